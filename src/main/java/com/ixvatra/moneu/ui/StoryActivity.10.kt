package com.ixvatra.moneu.ui

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.media3.exoplayer.ExoPlayer
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.databinding.ActivityStoryBinding
import com.ixvatra.moneu.event.AiMessage
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.DurationStatTimer
import com.ixvatra.moneu.utils.TtsPlaybackManager
import java.lang.reflect.Type
import java.util.Base64
import app.media.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoryActivity : BaseActivity() {
    companion object

    lateinit var binding: ActivityStoryBinding
    private lateinit var durationTimer: DurationStatTimer
    private lateinit var ttsPlaybackManager: TtsPlaybackManager

    private var objId: String = ""
    private var dialogueNo: String = ""
    private var lastDialogueNo: String = ""
    private var lastBgUrl: String = ""
    private val completedSceneIds = mutableSetOf<String>()
    private var awaitingSpecialSceneNo: String? = null

    private lateinit var exoPlayer: ExoPlayer
    private lateinit var scenePlayer: ExoPlayer
    private var sceneFullscreenDialog: Dialog? = null

    private var version: Int = 0
    private var deviceCommandGeneration: Int = 0
    private var dialogueRequestGeneration: Int = 0
    private var isLoadingDialogues: Boolean = false

    private val mainHandler = Handler(Looper.getMainLooper())
    private val sceneHandler = Handler(Looper.getMainLooper())

    var kuaijieCmds: ArrayList<ControlModelCommand> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initBaseComponents()
        initData()
        initViews()
        initEventBus()
        initMediaComponents()
        loadData()
    }

    override fun onDestroy() {
        // Bumping the generation first makes the counter differ from any value captured before
        // teardown began.
        dialogueRequestGeneration++
        isLoadingDialogues = false
        sceneFullscreenDialog?.dismiss()
        // A null token removes every pending callback, so no scene callback runs after the players
        // are released.
        sceneHandler.removeCallbacksAndMessages(null)
        stopRoleAudioPlayback(false)
        // lateinit fields are guarded because reading one before assignment throws.
        if (::ttsPlaybackManager.isInitialized) ttsPlaybackManager.release()
        if (::scenePlayer.isInitialized) scenePlayer.release()
        if (::exoPlayer.isInitialized) exoPlayer.release()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        mainHandler.removeCallbacksAndMessages(null)
        // 没有仍在等待完成的特殊场景时，上报退出时的剧情上下文
        val current = awaitingSpecialSceneNo?.takeUnless { it in completedSceneIds }
        if (current == null) {
            // isFinishUI is true so a successful upload does not reload the script list on an
            // activity being destroyed.
            uploadStoryScriptContext("", lastDialogueNo, isFinishUI = true)
        }
        durationTimer.destroy()
        stopCountdown()
        // Advance the device generation before stopping all connected devices.
        deviceCommandGeneration++
        BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
        super.onDestroy()
    }

    /**
     * Sticky, so the last posted AiMessage is delivered as soon as this activity registers. The
     * user line is added first as type 1, then the AI reply as type 2.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onGetIntentMsg(mode: AiMessage) {
        val userContent = mode.userContent
        addChatRecord(userContent, 1)
        val aiContent = mode.aiContent
        addChatRecord(aiContent, 2)
    }

    data class StoryTtsVoice(
        val voiceCode: String,
        val useLegacyEngine: Boolean,
        val custom: Boolean
    )

    data class ReqStoryScriptList(
        var before: Boolean,
        var objectNo: String,
        var productNo: String,
        var productNos: List<String>,
        var version: Int,
        var pageInfo: PageInfo
    )

    data class ReqStoryScriptContext(
        var objectNo: String,
        var version: Int
    )

    data class ReqUploadStoryScriptContext(
        var bgUrl: String,
        var choice: String,
        var dialogueNo: String,
        var objectNo: String,
        var version: Int
    )

    private fun uploadStoryScriptContext(choice: String, dialogueNo: String, isFinishUI: Boolean = false) {
        /**
         * With no dialogue number there is nothing to report, so no request is sent.
         */
        if (TextUtils.isEmpty(dialogueNo)) {
            return
        }
        Req.post(
            "/moneu/android/story/uploadScriptContext",
            ReqUploadStoryScriptContext(
                lastBgUrl,
                choice,
                dialogueNo,
                objId,
                version
            ),
            object : Response<BaseResult>(this@StoryActivity) {
                override fun success(t: BaseResult) {
                    // For ordinary uploads, a success reloads the script list from the dialogue
                    // just reported, passing false for before.
                    if (!isFinishUI) this@StoryActivity.loadStoryScriptList(false, dialogueNo)
                }

                override fun getType(): Type {
                    return object : TypeToken<BaseResult>() {}.type
                }
            }
        )
    }

    /**
     * Never returns null: invalid input, such as URL-safe '-' or '_' characters or line breaks, is
     * caught and yields "". For example, "aGk=" gives "hi".
     */
    fun base64ToString(base64Str: String): String? {
        return try {
            val decodedBytes = Base64.getDecoder().decode(base64Str)
            String(decodedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
