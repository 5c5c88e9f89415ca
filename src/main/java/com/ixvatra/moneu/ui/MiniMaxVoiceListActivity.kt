/*
 * Shows a list of agent voices, lets the user preview each one as a streamed TTS sample, and
 * stores the chosen voice in App-level fields before closing. The list is fetched again on every
 * resume, so coming back from MyVoiceListActivity refreshes it. Tapping a row records its code and
 * name, then starts or stops playback. currentPlayingPosition links the playing audio to the row
 * the adapter marks as playing. The playback manager is built on lifecycleScope and released in
 * onDestroy.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.VoiceListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.AgentVoiceListData
import com.ixvatra.moneu.data.AgentVoiceResource
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.TtsReq
import com.ixvatra.moneu.databinding.ActivityVoiceAiBinding
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.TtsPlaybackManager
import com.ixvatra.moneu.utils.VerticalSpaceItemDecoration
import java.lang.reflect.Type

class MiniMaxVoiceListActivity : BaseActivity() {
    /**
     * voiceCode and voiceName hold the last tapped row and stay empty until a tap. Save refuses to
     * go on while either one is empty.
     */
    private var voiceCode: String = ""
    private var voiceName: String = ""
    /**
     * Adapter position of the row marked as playing, or -1 when no row is. itemNotifyState is
     * called on this position both when playback starts and when it stops.
     */
    private var currentPlayingPosition: Int = -1
    private lateinit var ttsPlaybackManager: TtsPlaybackManager
    /**
     * Sample text sent to the TTS stream, read once in onCreate from stored preferences.
     */
    private var tryListenText: String = ""
    private lateinit var adapter1: VoiceListAdapter
    private lateinit var binding: ActivityVoiceAiBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoiceAiBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ttsPlaybackManager = TtsPlaybackManager(lifecycleScope)
        tryListenText = SharedPreferencesUtil.getInstance().voiceDemo

        binding.backBtn.setOnClickListener {
            // Leaving by the back button clears the App-level selection instead of keeping the
            // previous one.
            App.voiceName = ""
            App.voiceCode = ""
            ttsPlaybackManager.stop()
            finish()
        }

        binding.saveVoiceBtn.setOnClickListener {
            if (voiceCode.isEmpty() || voiceName.isEmpty()) {
                CustomToast.show(
                    this,
                    getString(R.string.localized_select_voice_first)
                )
                return@setOnClickListener
            }

            App.voiceName = voiceName
            App.voiceCode = voiceCode
            ttsPlaybackManager.stop()
            CustomToast.show(
                this,
                getString(R.string.localized_save_success)
            )
            finish()
        }

        binding.addAiVoiceBtn.setOnClickListener {
            // Stops playback and redraws the marked row before the other screen opens.
            stopPlay(adapter1)
            startActivity(Intent(this, MyVoiceListActivity::class.java))
        }

        // The adapter starts empty. Its data arrives from loadVoiceList, which onResume calls
        // after onCreate.
        adapter1 = VoiceListAdapter(arrayListOf())
        binding.voiceListRv.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        binding.voiceListRv.addItemDecoration(
            VerticalSpaceItemDecoration(
                DensityUtil.dip2px(this, 8f),
                DensityUtil.dip2px(this, 8f)
            )
        )
        binding.voiceListRv.adapter = adapter1

        adapter1.setOnItemClick(object : VoiceListAdapter.OnItemClick {
            override fun handleItemClick(
                position: Int,
                m: AgentVoiceResource?
            ) {
                // A click on a null item returns here and leaves the earlier selection unchanged.
                val voiceCode1 = m?.voiceCode ?: return
                voiceCode = voiceCode1
                voiceName = m.voiceName
                // Clicking the item that is already playing stops it; otherwise switch playback to it
                if (ttsPlaybackManager.isCurrentlyPlaying() && currentPlayingPosition == position) {
                    stopPlay(adapter1)
                } else {
                    // When switching rows, the old row is stopped first, so its mark is redrawn
                    // before the new index is marked.
                    stopPlay(adapter1)
                    startStreamPlay(voiceCode1, position, adapter1)
                }
            }
        })
    }

    /**
     * Marks the row through itemNotifyState before streaming. Both completion and error go through
     * stopPlay, which redraws the same row and resets the position to -1.
     */
    private fun startStreamPlay(voiceId: String, index: Int, adapter: VoiceListAdapter) {
        currentPlayingPosition = index
        adapter.itemNotifyState(index)
        ttsPlaybackManager.playTts("/moneu/android/voice/streamTts",
            TtsReq(tryListenText, voiceId),
            object : TtsPlaybackManager.PlaybackCallback {
                override fun onComplete() {
                    stopPlay(adapter)
                }

                override fun onError(e: Exception) {
                    stopPlay(adapter)
                }
            })
    }

    /**
     * Stops the audio, then notifies the adapter for the marked row, if there is one, so it is
     * redrawn. With a null adapter only the audio stops and the position resets. A second call
     * skips the notify because the position is already -1.
     */
    private fun stopPlay(adapter: VoiceListAdapter? = null) {
        ttsPlaybackManager.stop()
        adapter?.apply {
            if (currentPlayingPosition != -1) {
                itemNotifyState(currentPlayingPosition)
            }
        }
        currentPlayingPosition = -1
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume, so voices added on the other screen appear when the user
        // returns.
        loadVoiceList()
    }

    override fun onDestroy() {
        super.onDestroy()
        ttsPlaybackManager.release()
    }

    private fun loadVoiceList() {
        Req.post("/moneu/android/voice/listAgentVoice",
            BaseResult(),
            object : Response<AgentVoiceListData>(this) {
                // The anonymous TypeToken subclass keeps the full type, so the response parses
                // into AgentVoiceListData.
                override fun getType(): Type = object : TypeToken<AgentVoiceListData>() {}.type
                override fun success(t: AgentVoiceListData) {
                    // Replaces the adapter contents with the voice resources from the response.
                    adapter1.setMsgs(t.data.voiceResources)
                }
            })
    }
}
