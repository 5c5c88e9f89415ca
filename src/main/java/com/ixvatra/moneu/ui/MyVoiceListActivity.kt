/*
 * Shows the user's owned voices in a list fetched by a POST to the voice-list endpoint. Tapping a
 * row streams a spoken preview of a fixed localized text in that voice through TtsPlaybackManager.
 * The count returned with the list decides whether the create button opens the clone screen or the
 * purchase screen. The list reloads after purchase or clone screens return RESULT_OK, and after
 * the redeem page returns with any result. Playback state lives in currentPlayingPosition, which
 * startStreamPlay sets and stopPlay resets to -1, each time asking the adapter to refresh that
 * row.
 */
package com.ixvatra.moneu.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.MyVoiceListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.MyVoiceRes
import com.ixvatra.moneu.data.MyVoiceResource
import com.ixvatra.moneu.data.TtsReq
import com.ixvatra.moneu.databinding.ActivityMyVoiceListBinding
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.TtsPlaybackManager
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.VerticalSpaceItemDecoration
import java.lang.reflect.Type

class MyVoiceListActivity : BaseActivity() {

    companion object {
        /**
         * Shared by the purchase and clone launches, so onActivityResult cannot tell them apart
         * and reloads the list for either.
         */
        private const val REQUEST_CODE_SAVE_VOICE = 1001

        private val ASR_PERMISSIONS = listOf(
            Manifest.permission.RECORD_AUDIO
        )
    }

    private lateinit var binding: ActivityMyVoiceListBinding
    private lateinit var ttsPlaybackManager: TtsPlaybackManager
    /**
     * Count from the last successful load, not the list size; it starts at 0, so tapping create
     * before the first load finishes opens the purchase screen.
     */
    private var voiceCount = 0
    /**
     * Adapter position of the row whose preview is playing, or -1 when none is.
     */
    private var currentPlayingPosition = -1

    /**
     * Lazy so getString runs on first use, after the activity has a context, rather than during
     * field initialization.
     */
    private val tryListenText by lazy {
        getString(R.string.localized_voice_preview_default)
    }

    // Reloads the list when returning from the redeem page
    private val redeemLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            loadVoiceList()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyVoiceListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ttsPlaybackManager = TtsPlaybackManager(lifecycleScope)
        binding.backBtn.setOnClickListener {
            finish()
        }

        binding.buyVoiceBtn.setOnClickListener {
            UmengAnalytics.trackEvent(
                this,
                "feature_click",
                mapOf("feature_name" to "voice_purchase", "source" to "voice_list")
            )
            startActivityForResult(
                Intent(this, BuyVoiceResActivity::class.java),
                REQUEST_CODE_SAVE_VOICE
            )
        }

        binding.redeemVoiceBtn.setOnClickListener {
            UmengAnalytics.trackEvent(
                this,
                "feature_click",
                mapOf("feature_name" to "resource_redeem", "source" to "voice_list")
            )
            // A blank stored URL only shows a toast and returns without opening the web page.
            val redeemUrl = SharedPreferencesUtil.getInstance().redeemUrl!!
            if (redeemUrl.isBlank()) {
                CustomToast.show(this, getString(R.string.resource_redeem_unavailable_text))
                return@setOnClickListener
            }
            // Goes through redeemLauncher, which reloads on any result code, unlike the purchase
            // and clone launches.
            redeemLauncher.launch(Intent(this, WebViewActivity::class.java).also {
                it.putExtra("webview_url", redeemUrl)
                it.putExtra("webview_title", getString(R.string.resource_redeem_text))
            })
        }

        binding.createVoiceBtn.setOnClickListener {
            if (voiceCount != 0) {
                startActivityForResult(
                    Intent(this, MyVoiceCloneActivity::class.java),
                    REQUEST_CODE_SAVE_VOICE
                )
            } else {
                startActivityForResult(
                    Intent(
                        this,
                        BuyVoiceResActivity::class.java
                    ), REQUEST_CODE_SAVE_VOICE
                )
            }

        }

        loadVoiceList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed returns leave the current list untouched.
        if (requestCode == REQUEST_CODE_SAVE_VOICE && resultCode == RESULT_OK) {
            loadVoiceList()
        }
    }

    private fun loadVoiceList() {
        // Each successful load builds a new adapter and click handler, replacing the previous
        // ones.
        class ResponseListener : Response<MyVoiceRes>(this@MyVoiceListActivity) {
            override fun getType(): Type = object : TypeToken<MyVoiceRes>() {}.type

            override fun success(t: MyVoiceRes) {
                // The empty hint follows the list contents, while the button text below follows
                // the separate count field.
                if (t.data.voiceResources.isEmpty()) {
                    binding.emptyDesTv.visibility = View.VISIBLE
                } else {
                    binding.emptyDesTv.visibility = View.GONE
                }
                voiceCount = t.data.count

                // For example, a count of 3 shows the create text formatted with 3; a count of 0
                // or below shows the buy text.
                binding.createVoiceBtn.text = if (voiceCount > 0) {
                    getString(R.string.create_voice_text_code, voiceCount)
                } else {
                    getString(R.string.right_now_to_buy_text)
                }

                val adapter = MyVoiceListAdapter(t.data.voiceResources)
                val linearLayoutManager = LinearLayoutManager(this@MyVoiceListActivity)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                binding.voiceListRv.layoutManager = linearLayoutManager
                // loadVoiceList can run several times on the same RecyclerView, and without this
                // check each reload would add another spacing decoration and stack the gaps.
                if (binding.voiceListRv.itemDecorationCount == 0) {
                    binding.voiceListRv.addItemDecoration(
                        VerticalSpaceItemDecoration(
                            DensityUtil.dip2px(this@MyVoiceListActivity, 8f),
                            DensityUtil.dip2px(this@MyVoiceListActivity, 8f)
                        )
                    )
                }
                binding.voiceListRv.adapter = adapter
                adapter.setOnItemClick(object : MyVoiceListAdapter.OnItemClick {
                    override fun handleItemClick(position: Int, soundModel: MyVoiceResource?) {
                        if (soundModel?.voiceCode == null) {
                            return
                        }
                        val playerId = soundModel.voiceCode
                        // If row 2 is playing, tapping row 2 only stops it; tapping row 4 stops
                        // row 2, refreshes it, then starts row 4.
                        if (ttsPlaybackManager.isCurrentlyPlaying() && currentPlayingPosition == position) {
                            stopPlay(adapter)
                        } else {
                            stopPlay(adapter)
                            startStreamPlay(playerId!!, position, adapter)
                        }
                    }

                    override fun handleLongItemClick(position: Int, soundModel: MyVoiceResource?) {

                    }

                })
            }

        }

        val listener = ResponseListener()
        Req.post(
            url = "/moneu/android/voice/listMyVoice",
            requestObj = BaseResult(),
            callback = listener
        )
    }

    /**
     * Sends the preview text with the voice code to the streaming endpoint, then records the
     * position and refreshes that row. Completion or error both go through stopPlay, so the row is
     * reset either way.
     */
    fun startStreamPlay(
        currentVoiceCode: String,
        position: Int,
        adapter: MyVoiceListAdapter,
    ) {
        ttsPlaybackManager.playTts(
            "/moneu/android/voice/streamTts",
            TtsReq(tryListenText, currentVoiceCode),
            object : TtsPlaybackManager.PlaybackCallback {
                override fun onComplete() {
                    stopPlay(adapter)
                }

                override fun onError(e: Exception) {
                    stopPlay(adapter)
                }
            }
        )
        currentPlayingPosition = position
        adapter.itemNotifyState(position)
    }

    /**
     * Without an adapter it only stops the manager and clears the position; with one it also
     * refreshes the previously playing row.
     */
    fun stopPlay(adapter: MyVoiceListAdapter? = null) {
        ttsPlaybackManager.stop()
        if (adapter != null && currentPlayingPosition != -1) {
            adapter.itemNotifyState(currentPlayingPosition)
        }
        currentPlayingPosition = -1
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the playback manager created in onCreate, so no stream keeps running after the
        // screen is gone.
        ttsPlaybackManager.release()
    }
}
