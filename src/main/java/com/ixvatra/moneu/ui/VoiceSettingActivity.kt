/*
 * Edits volume, speed and pitch for the voice tied to an object id, previews them through a
 * streamed TTS request, and saves them to shared preferences when the upload button is tapped. In
 * test mode, the screen adds an editable voice code and a switch between text input and raw audio
 * input. Raw input is hex or binary text, parsed into bytes and played directly. Each seek bar's
 * integer progress maps to a decimal value, and the same formula is used when loading, in its
 * listener, in the preview and when saving. The isRawAudioMode flag decides the counter format,
 * the length filter and the play path, and switching modes swaps the edit box's content with a
 * stored buffer.
 */
package com.ixvatra.moneu.ui

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import com.ixvatra.moneu.R
import com.ixvatra.moneu.data.TtsReq
import com.ixvatra.moneu.data.VoicePlayConf
import com.ixvatra.moneu.databinding.ActivityVoiceSettingBinding
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.TtsPlaybackManager
import java.util.Locale
import java.util.regex.Pattern

class VoiceSettingActivity : BaseActivity() {
    private val binding by lazy { ActivityVoiceSettingBinding.inflate(layoutInflater) }
    /**
     * Preferences key for the loaded and saved settings; it stays empty when the intent has no
     * such extra.
     */
    private var objId: String = ""
    private var voiceCode: String = ""
    private var tryListenText: String = ""
    /**
     * Holds the text-mode content while raw mode is showing, so switching back can restore it.
     */
    private var ttsPreviewText: String = ""
    /**
     * Holds the raw hex or binary input while text mode is showing.
     */
    private var rawAudioText: String = ""
    private var isTtsTestMode: Boolean = false
    private var isRawAudioMode: Boolean = false
    
    companion object {
        private const val TTS_TEXT_MAX_LENGTH = 300
        /**
         * Counts input characters, not bytes: 200000 hex digits give 100000 bytes, and the same
         * count of binary digits gives 25000 bytes.
         */
        private const val RAW_AUDIO_MAX_LENGTH = 200000
        const val EXTRA_TEST_MODE = "tts_test_mode"
    }

    private lateinit var ttsPlaybackManager: TtsPlaybackManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        
        tryListenText = getString(R.string.voice_text_shiting_text)
        // Created before initView, because the click listeners set up there use it.
        ttsPlaybackManager = TtsPlaybackManager(lifecycleScope)

        initIntent()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases playback resources held by the manager once the screen is gone.
        ttsPlaybackManager.release()
    }

    private fun initIntent() {
        intent.extras?.let {
            // Missing keys become empty strings rather than null.
            objId = it.getString("objectId").orEmpty()
            voiceCode = it.getString("voiceCode").orEmpty()
            isTtsTestMode = it.getBoolean(EXTRA_TEST_MODE, false)
        }
    }

    private fun initView() {
        if (isTtsTestMode) {
            binding.title.text = getString(R.string.tts_test_title)
            binding.voiceCodeEt.visibility = View.VISIBLE
            binding.ttsTestModeGroup.visibility = View.VISIBLE
            binding.voiceCodeEt.setText(voiceCode)
            binding.voiceCodeEt.setSelection(binding.voiceCodeEt.text.length)
            binding.tryEditEt.hint = getString(R.string.tts_test_content_hint)
            // Seeds the text buffer with the default sample, so a first switch to raw and back has
            // something to restore.
            ttsPreviewText = tryListenText
            updateTestInputLayout()

            binding.summaryContentView.layoutParams =
                binding.summaryContentView.layoutParams.apply {
                    this.height = getDp(200)
                }
            binding.uploadVoiceBtn.visibility = View.GONE
        }

        // Set by hand because the watcher is attached only after the initial setText, so it never
        // counts the starting text.
        binding.limitTextTv.text = getString(R.string.character_count_format, tryListenText.length, TTS_TEXT_MAX_LENGTH)

        binding.tryEditEt.setText(tryListenText)
        binding.tryEditEt.filters = arrayOf(InputFilter.LengthFilter(TTS_TEXT_MAX_LENGTH))
        binding.tryEditEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val currentLength = s?.length ?: 0
                binding.limitTextTv.text = if (isRawAudioMode) {
                    getString(R.string.tts_test_raw_count_format, currentLength)
                } else {
                    getString(R.string.character_count_format, currentLength, TTS_TEXT_MAX_LENGTH)
                }

                // The length filter stops input at 300, so this toast fires on each edit that
                // leaves the box full.
                if (!isRawAudioMode && currentLength >= TTS_TEXT_MAX_LENGTH) {
                    CustomToast.show(this@VoiceSettingActivity, getString(R.string.localized_max_300_chars_text))
                }
            }
            
            override fun afterTextChanged(s: Editable?) {}
        })

        if (isTtsTestMode) {
            // Only the raw radio button gives true, and any other checked id switches back to text
            // mode.
            binding.ttsTestModeGroup.setOnCheckedChangeListener { _, checkedId ->
                switchTestInputMode(checkedId == binding.ttsRawAudioModeRadio.id)
            }
        }

        binding.backBtn.setOnClickListener {
            finish()
        }

        binding.uploadVoiceBtn.setOnClickListener {
            settingVoice()
        }

        binding.resetDefaultBtn.setOnClickListener {
            // Progress 9, 5 and 12 map to volume (9+1)/10 = 1.0, speed (5+5)/10 = 1.0 and pitch
            // 12-12 = 0, which match the labels set below.
            binding.yinliangSeekBar.progress = 9
            binding.yusuSeekBar.progress = 5
            binding.yudiaoSeekBar.progress = 12
            
            binding.yinliangValueTv.text = "1.0"
            binding.yusuValueTv.text = "1.0"
            binding.yudiaoValueTv.text = "0"

            CustomToast.show(this@VoiceSettingActivity, getString(R.string.localized_reset_voice_default_tip))
        }

        val sp = SharedPreferencesUtil.getInstance()
        val volStr = sp.getVoiceVol(objId)
        val speedStr = sp.getVoiceSpeed(objId)
        val pitchStr = sp.getVoicePitch(objId)
        
        // Unparsable or missing stored values fall back to the same neutral settings that reset
        // applies.
        val vol = volStr.toFloatOrNull() ?: 1.0f
        val speed = speedStr.toFloatOrNull() ?: 1.0f
        val pitch = pitchStr.toIntOrNull() ?: 0
        
        // Seek bars: volume 0.1..10.0, speed 0.5..2.0, pitch -12..12
        binding.yinliangSeekBar.progress = (Math.round(vol * 10.0).toInt() - 1).coerceIn(0, 99)
        // A speed of 1.5 gives round(15.0) - 5 = 10, and the listener maps that back to (10+5)/10
        // = 1.5.
        binding.yusuSeekBar.progress = (Math.round(speed * 10.0).toInt() - 5).coerceIn(0, 15)
        // A pitch of -3 gives progress 9, and coerceIn keeps out-of-range stored values at the bar
        // ends.
        binding.yudiaoSeekBar.progress = (pitch + 12).coerceIn(0, 24)
        
        // These labels are set directly because progress is assigned before any listener exists.
        binding.yinliangValueTv.text = String.format(Locale.US, "%.1f", vol)
        binding.yusuValueTv.text = String.format(Locale.US, "%.1f", speed)
        binding.yudiaoValueTv.text = pitch.toString()

        binding.yinliangSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.yinliangValueTv.text = String.format(Locale.US, "%.1f", (progress + 1) / 10.0)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        binding.yusuSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.yusuValueTv.text = String.format(Locale.US, "%.1f", (progress + 5) / 10.0)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        binding.yudiaoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.yudiaoValueTv.text = (progress - 12).toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        binding.clickToListenDemo.setOnClickListener {
            // A tap during playback only stops it, so two taps never overlap two streams.
            if (ttsPlaybackManager.isCurrentlyPlaying()) {
                ttsPlaybackManager.stop()
                binding.choiceIv.setImageResource(R.mipmap.icon_collect_mode_pause)
                return@setOnClickListener
            }

            if (isTtsTestMode && isRawAudioMode) {
                playRawAudioInput()
                return@setOnClickListener
            }

            // Trimmed, so text made only of whitespace is rejected as empty.
            val text = binding.tryEditEt.text.toString().trim()
            if (TextUtils.isEmpty(text)) {
                CustomToast.show(this, getString(R.string.localized_enter_preview_text))
                return@setOnClickListener
            }
            
            // Outside test mode, the preview always uses the voice code from the intent.
            val selectedVoiceCode = if (isTtsTestMode) {
                binding.voiceCodeEt.text.toString().trim()
            } else {
                voiceCode
            }
            if (isTtsTestMode && selectedVoiceCode.isEmpty()) {
                CustomToast.show(this, getString(R.string.tts_test_voice_code_required))
                return@setOnClickListener
            }
            
            binding.choiceIv.setImageResource(R.mipmap.icon_collect_mode_play)

            // The preview reads the current bars rather than the saved values, so changes can be
            // heard before they are saved.
            val baseVol = ((binding.yinliangSeekBar.progress + 1) / 10.0).toFloat()
            val baseSpeed = ((binding.yusuSeekBar.progress + 5) / 10.0).toFloat()
            val basePitch = (binding.yudiaoSeekBar.progress - 12).toString()
            
            // Locale.US keeps a dot as the decimal separator, giving "1.5" rather than "1,5" on
            // locales that use a comma.
            val formattedVol = String.format(Locale.US, "%.1f", baseVol)
            val formattedSpeed = String.format(Locale.US, "%.1f", baseSpeed)
            
            val composeTtsReq = TtsReq(
                text,
                selectedVoiceCode,
                VoicePlayConf(
                    basePitch,
                    formattedSpeed,
                    formattedVol,
                )
            )
            ttsPlaybackManager.playTts("/moneu/android/voice/streamTts", composeTtsReq, object : TtsPlaybackManager.PlaybackCallback {
                override fun onAudioStart() {
                    // runOnUiThread puts the view updates on the main thread, whichever thread the
                    // manager calls back on.
                    runOnUiThread {
                        binding.choiceIv.setImageResource(R.mipmap.icon_collect_mode_play)
                    }
                }
                override fun onComplete() {
                    runOnUiThread {
                        binding.choiceIv.setImageResource(R.mipmap.icon_collect_mode_pause)
                    }
                }
                override fun onError(e: Exception) {
                    runOnUiThread {
                        binding.choiceIv.setImageResource(R.mipmap.icon_collect_mode_pause)
                        CustomToast.show(this@VoiceSettingActivity, getString(R.string.localized_play_failed_retry))
                    }
                }
            })
        }
    }

    private fun playRawAudioInput() {
        val inputText = binding.tryEditEt.text.toString().trim()
        if (inputText.isEmpty()) {
            CustomToast.show(this, getString(R.string.tts_test_raw_empty))
            return
        }

        // Any state other than binary, including no format chosen, is parsed as hex.
        val isBinary = binding.rawBinaryRadio.isChecked
        // Both parsers signal bad input only through IllegalArgumentException, and that becomes a
        // toast that names the chosen format.
        val audioData = try {
            if (isBinary) binaryStringToByteArray(inputText) else hexStringToByteArray(inputText)
        } catch (e: IllegalArgumentException) {
            CustomToast.show(
                this,
                getString(
                    if (isBinary) R.string.tts_test_raw_invalid_binary
                    else R.string.tts_test_raw_invalid_hex
                )
            )
            return
        }

        binding.choiceIv.setImageResource(R.mipmap.icon_collect_mode_play)
        ttsPlaybackManager.playRawAudio(audioData, object : TtsPlaybackManager.PlaybackCallback {
            override fun onComplete() {
                runOnUiThread {
                    binding.choiceIv.setImageResource(R.mipmap.icon_collect_mode_pause)
                }
            }

            override fun onError(e: Exception) {
                runOnUiThread {
                    binding.choiceIv.setImageResource(R.mipmap.icon_collect_mode_pause)
                    CustomToast.show(this@VoiceSettingActivity, getString(R.string.tts_test_raw_play_failed))
                }
            }
        })
    }

    private fun settingVoice() {
        // Uses the same progress-to-value formulas as the preview, so what was heard is what gets
        // stored.
        val vol = ((binding.yinliangSeekBar.progress + 1) / 10.0).toFloat()
        val speed = ((binding.yusuSeekBar.progress + 5) / 10.0).toFloat()
        val pitch = binding.yudiaoSeekBar.progress - 12

        val formattedVol = String.format(Locale.US, "%.1f", vol)
        val formattedSpeed = String.format(Locale.US, "%.1f", speed)
        val pitchStr = pitch.toString()

        // Stored as formatted strings such as "1.0", "1.0" and "0", which the loading code parses
        // back with toFloatOrNull and toIntOrNull.
        SharedPreferencesUtil.getInstance().saveVoiceSettings(objId, formattedVol, formattedSpeed, pitchStr)
        CustomToast.show(this, getString(R.string.localized_voice_setting_saved))

        // RESULT_OK tells the launching screen that settings were saved. Leaving with the back
        // button sets no result.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun hexStringToByteArray(input: String): ByteArray {
        // Whitespace is removed first, then one leading 0x or 0X, so "0x 1A ff" becomes "1Aff".
        val cleaned = Pattern.compile("\\s+").matcher(input).replaceAll("")
            .removePrefix("0x")
            .removePrefix("0X")
        // Empty input, an odd digit count or any non-hex character is rejected before conversion,
        // so every pair decodes.
        if (cleaned.isEmpty() || cleaned.length % 2 != 0 || cleaned.any { Character.digit(it, 16) < 0 }) {
            throw IllegalArgumentException("invalid hex audio data")
        }
        // Each pair becomes high nibble * 16 + low nibble: "1A" gives 26, and "ff" gives 255,
        // stored as the signed byte -1.
        return ByteArray(cleaned.length / 2) { index ->
            ((Character.digit(cleaned[index * 2], 16) shl 4) + Character.digit(cleaned[index * 2 + 1], 16)).toByte()
        }
    }

    private fun binaryStringToByteArray(input: String): ByteArray {
        // Every "0b" in any case is stripped anywhere in the text, not just at the start, before
        // whitespace is removed.
        val cleaned = Pattern.compile("\\s+").matcher(input.replace("0b", "", ignoreCase = true)).replaceAll("")
        if (cleaned.isEmpty() || cleaned.length % 8 != 0 || cleaned.any { it != '0' && it != '1' }) {
            throw IllegalArgumentException("invalid binary audio data")
        }
        // Each group of eight digits is one byte, most significant bit first: "00000001 00000010"
        // gives [1, 2], and "11111111" gives -1.
        return ByteArray(cleaned.length / 8) { index ->
            cleaned.substring(index * 8, index * 8 + 8).toInt(2).toByte()
        }
    }

    private fun switchTestInputMode(rawMode: Boolean) {
        // Ignores repeated calls for the mode already active, so the buffers are not overwritten
        // with the wrong content.
        if (!isTtsTestMode || isRawAudioMode == rawMode) {
            return
        }

        if (rawMode) {
            ttsPreviewText = binding.tryEditEt.text.toString()
            // The flag is set before setText, because setText fires the watcher, and the counter
            // must already use the raw format.
            isRawAudioMode = true
            // The raw limit is set before the saved data comes back, since setText applies the
            // filters and the text limit would cut it.
            binding.tryEditEt.filters = arrayOf(InputFilter.LengthFilter(RAW_AUDIO_MAX_LENGTH))
            binding.tryEditEt.setText(rawAudioText)
            binding.tryEditEt.hint = getString(R.string.tts_test_raw_input_hint)
            binding.rawAudioFormatGroup.visibility = View.VISIBLE
            binding.tryListenTitle.text = getString(R.string.tts_test_raw_title)
        } else {
            rawAudioText = binding.tryEditEt.text.toString()
            isRawAudioMode = false
            // An empty text buffer falls back to the default sample. The raw filter is still
            // active here, so the restored text is not cut before the 300 limit returns below.
            binding.tryEditEt.setText(ttsPreviewText.ifEmpty { tryListenText })
            binding.tryEditEt.hint = getString(R.string.tts_test_content_hint)
            binding.tryEditEt.filters = arrayOf(InputFilter.LengthFilter(TTS_TEXT_MAX_LENGTH))
            binding.rawAudioFormatGroup.visibility = View.GONE
            binding.tryListenTitle.text = getString(R.string.try_listen_voice_text)
        }

        // Puts the cursor at the end of the swapped-in content.
        binding.tryEditEt.setSelection(binding.tryEditEt.text.length)
        updateTestInputLayout()
    }

    private fun updateTestInputLayout() {
        if (!isTtsTestMode) {
            return
        }
        val params = binding.tryListenTitle.layoutParams as RelativeLayout.LayoutParams
        val anchorId = if (isRawAudioMode) binding.rawAudioFormatGroup.id else binding.ttsTestModeGroup.id
        // addRule replaces the earlier BELOW anchor, so the title follows whichever group is
        // visible for the current mode.
        params.addRule(RelativeLayout.BELOW, anchorId)
        params.topMargin = getDp(4)
        // Assigning the params back makes the view lay out again with the new rule and margin.
        binding.tryListenTitle.layoutParams = params
    }

    private fun getDp(dp: Int): Int {
        // Truncates toward zero: 200 dp at density 2.75 gives 550 px.
        return (dp * resources.displayMetrics.density).toInt()
    }

}
