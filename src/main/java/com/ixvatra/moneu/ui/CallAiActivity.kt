/*
 * Runs streaming speech recognition while the call screen is open. onCreate prepares the speech
 * engine environment, configures one engine through string options, initializes it, registers this
 * activity as its listener and sends directives. Each engine message arrives in onSpeechMessage,
 * is decoded, and is parsed on the UI thread into lastSentence and totalText. The engine is torn
 * down by the close button or by onDestroy, whichever comes first.
 */
package com.ixvatra.moneu.ui

import android.os.Bundle
import android.util.Log
import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.ixvatra.moneu.databinding.ActivityCallAiBinding
import com.ixvatra.moneu.utils.SpeechStreamRecorder
import org.json.JSONException
import org.json.JSONObject

class CallAiActivity : BaseActivity(), SpeechEngine.SpeechListener {

    /**
     * Latest text from the engine; it is added to totalText when an empty result follows it.
     */
    private var lastSentence: String = ""
    private var totalText: String = ""

    private lateinit var binding: ActivityCallAiBinding

    private var engine: SpeechEngine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCallAiBinding.inflate(layoutInflater)
        setContentView(binding.root)

        SpeechEngineGenerator.PrepareEnvironment(applicationContext, application)

        // Create and initialize SpeechEngine
        var engine = SpeechEngineGenerator.getInstance()
        this.engine = engine
        engine.setOptionString("engine_name", "asr")
        engine.setOptionString("uid", "moneu_userid")
        engine.setOptionString("appid", "YOUR_APP_ID")
        engine.setOptionString("token", "Bearer;YOUR_ACCESS_TOKEN")
        engine.setOptionString("asr_address", "wss://openspeech.bytedance.com")
        engine.setOptionString("asr_uri", "/api/v2/asr")
        engine.setOptionString("asr_cluster", "volcengine_input_common")
        engine.setOptionString("recorder_data_source_type", "Recorder")
        engine.setContext(applicationContext)
        // All string options are set before this call; a nonzero code is only logged and setup
        // goes on.
        val initEngineCode = engine.initEngine()
        if (initEngineCode != 0) {
            Log.e("CALL", "Init Engine Faile: " + initEngineCode)
        }
        engine.setListener(this)
        engine.sendDirective(2001, "")
        engine.sendDirective(1000, "")
        engine.setOptionBoolean("asr_auto_stop", true)

        SpeechStreamRecorder()

        binding.closeCallIv.setOnClickListener {
            // 关闭
            engine.destroyEngine()
            // Nulling both the local and the field makes onDestroy skip a second destroyEngine
            // call.
            engine = null
            this.engine = null

            finish()
        }
    }

    override fun onDestroy() {
        engine?.destroyEngine()
        engine = null
        super.onDestroy()
    }

    override fun onSpeechMessage(type: Int, data: ByteArray?, len: Int) {
        // Bytes are decoded as UTF-8 on the engine's callback; parsing runs on the UI thread, so
        // the sentence fields are only touched there.
        val message = String(data!!, Charsets.UTF_8)
        runOnUiThread {
            parseSpeechResult(message)
        }
    }

    private fun parseSpeechResult(json: String) {
        try {
            val jsonObject = JSONObject(json)
            if (jsonObject.has("result")) {
                val text = jsonObject.getJSONArray("result")
                    .getJSONObject(0)
                    .getString("text")
                // An empty result closes the previous sentence
                if (text.isEmpty()) {
                    // For example, texts "hel", "hello", then "" add "hello" to totalText and
                    // leave lastSentence empty.
                    if (lastSentence.isNotEmpty()) {
                        totalText += lastSentence
                    }
                }
                lastSentence = text
                Log.e("CALL", text)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
