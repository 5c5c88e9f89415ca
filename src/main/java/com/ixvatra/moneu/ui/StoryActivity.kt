/*
 * Runs an interactive story screen. It loads the story detail and the saved script position from
 * the server, then pages script dialogues into a pending queue and reveals them one by one. Each
 * dialogue can bring optional spoken voice, branching options, background images and device
 * control commands, and special scenes (AI chat, audio or video) hold the story until the user
 * finishes or skips them. Startup runs loadAiDetail, then loadStoryScriptContext, then
 * loadStoryScriptList; after that, showNextPendingRecord is the only place that dequeues, and it
 * refuses to advance while the story is paused, waiting for the user, speaking, revealing text or
 * loading. Commands from dialogues, video cue points and quick-command buttons go to the connected
 * BLE products, and generation counters discard delayed callbacks that belong to an older switch
 * or request. Progress goes back to the server through uploadStoryScriptContext, whose success
 * normally fetches the next page.
 */
package com.ixvatra.moneu.ui

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import me.xfans.lib.voicewaveview.WaveMode
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.gif.GifOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.App
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.ChoiceDeviceListAdapter
import com.ixvatra.moneu.adapter.KuaiJieCommandListAdapter
import com.ixvatra.moneu.adapter.StoryAiMsgListAdapter
import com.ixvatra.moneu.adapter.StoryScenePlaybackState
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.BotDetailConfs
import com.ixvatra.moneu.data.ChatDetail
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.ChatVersion
import com.ixvatra.moneu.data.CommandConfigV2
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.Dialogue
import com.ixvatra.moneu.data.DialogueOption
import com.ixvatra.moneu.data.FuncCommandV2
import com.ixvatra.moneu.data.Interact
import com.ixvatra.moneu.data.OperateOption
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.ProductCommandV2
import com.ixvatra.moneu.data.RuntimeCommand
import com.ixvatra.moneu.data.SelectDevicesReq
import com.ixvatra.moneu.data.StoryScriptCommonCommand
import com.ixvatra.moneu.data.StoryScriptContext
import com.ixvatra.moneu.data.StoryScriptDialogue
import com.ixvatra.moneu.data.TtsReq
import com.ixvatra.moneu.data.VoicePlayConf
import com.ixvatra.moneu.databinding.ActivityStoryBinding
import com.ixvatra.moneu.event.AiMessage
import com.ixvatra.moneu.ui.chat.ChatTextFormatter
import com.ixvatra.moneu.utils.AudioControlHandoff
import com.ixvatra.moneu.utils.AutoDismissTipDialog
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.CommandConvertUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.DeviceManager
import com.ixvatra.moneu.utils.DurationStatTimer
import com.ixvatra.moneu.utils.GlobalBleStatusManager
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.SpeechEngineManager
import com.ixvatra.moneu.utils.TtsPlaybackManager
import com.ixvatra.moneu.utils.VerticalSpaceItemDecoration
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type
import java.util.Base64
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All state lives on the main thread. The nested listener and observer classes hold the activity
 * and read and write its private fields directly, so every flag below can change from those
 * classes as well as from the methods here.
 */
class StoryActivity : BaseActivity() {

    companion object {
        private const val TAG = "StoryActivity"

        private const val DIALOGUE_REQUEST_TIMEOUT_MS = 20_000L
        private const val DEVICE_COMMAND_SETTLE_DELAY_MS = 120L
        private const val AEC_MODEL_NAME = "aec.model"
        private val ASR_PERMISSIONS = listOf(
            Manifest.permission.RECORD_AUDIO,
        )
        
        // 语音识别状态常量
        private const val VOICE_STATE_ON = 1   // 开启语音识别
        private const val VOICE_STATE_OFF = 2  // 关闭语音识别
        
        private const val DIALOGUE_DISPLAY_INTERVAL = 1000L  // 对话显示间隔 1秒
        private const val SCROLL_DELAY = 300L      // 滚动延迟 300ms
        private const val BOTTOM_SHEET_PEEK_RATIO = 4
        private const val MAX_DIALOG_MESSAGE_COUNT = 20

        /**
         * Rebuilds the wave view's bar list from scratch on every call: the list is cleared first,
         * so repeated starts do not keep appending bars. It then restarts the animation. It is
         * reached through startVoiceWaveAnimation, which runs it on the UI thread.
         */
        private fun startVoiceWaveAnimationAction(instance: StoryActivity) {
            with(instance) {
                binding.musicWaveView03.visibility = View.VISIBLE
                binding.musicWaveView03.apply {
                    getBodyWaveList().clear()
                    setWaveMode(WaveMode.UP_DOWN)
                    setLineSpace(8f)
                    setDuration(1500)
                    setLineWidth(5f)
                    listOf(30, 20, 30, 10, 20, 50, 40, 30, 20, 30, 10, 20, 50, 40, 30, 20, 30, 10, 20, 50, 40).forEach { addBody(it) }
                    start()
                }
            }
        }
    }
    internal lateinit var binding: ActivityStoryBinding
    /**
     * Carries story pacing, debounced scrolls, page-request timeouts and delayed device
     * follow-ups. Pausing, reaching the end, resetting or destroying the screen clears it entirely
     * with removeCallbacksAndMessages(null), which drops all of these pending tasks at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept separate from mainHandler so that clearing all mainHandler messages does not stop the
     * 250 ms scene progress loop. Only onDestroy clears this handler.
     */
    private val sceneHandler = Handler(Looper.getMainLooper())

    //数据对象
    private var objId = ""//会话（房间）ID
    private var chatType = 1
    private var name = "" // 故事名称
    private var requiresMember: Boolean = false
    /**
     * 1 means bot messages are spoken as they appear, 2 means silent. toggleVoicePlayback flips
     * between the two, and the screen starts silent.
     */
    private var playVoice: Int = 2
    private var storyIng = false  // 故事播放中
    private var storyEnding = false  //故事即将结束
    /**
     * Filled from the intent when fromPage is 1, or by the pairing observer when a device
     * connects. connectedProductNos falls back to it when the BLE layer reports no connected
     * products.
     */
    internal var runtimeProductNo = "" //运行时产品编号
    private var ttsVoiceType = ""//TTS声音音色

    private var prompt = ""// 系统提示词
    private var version = 0 // 故事版本
    /**
     * FIFO queue of dialogues fetched but not yet shown. fetchNewRecords appends to it,
     * showNextPendingRecord removes from index 0, and a story reset clears it.
     */
    private val pendingRecords = mutableListOf<Dialogue>()//待显示的对话
    private var isSpeaking = false // 状态标志：当前是否正在播放对话文本
    private var isPlaying = false  // 控制对话循环的状态
    private var dialogueNo = "" // 对话编号
    /**
     * Cursor into the script. It holds the number of the last dequeued dialogue, or the saved
     * position from the context request. It is the begin point for the next forward page and the
     * position uploaded when the screen closes.
     */
    private var lastDialogueNo = ""  // 上一次剧本编号
    /**
     * Set only when a non-blank background is applied or the detail loads. Every context upload
     * sends it.
     */
    private var lastBgUrl = ""  // 上一次背景图片

    private var fromPage = 0 // 跳转页面
    /**
     * Number of the oldest history dialogue fetched so far. Pull-to-refresh uses it as the begin
     * point for older pages, and a history page whose first entry matches it is treated as already
     * handled and dropped.
     */
    private var beforeNo = ""
    private var isLoadMore = false // 是否查看更多
    /**
     * Stays 0 until the first non-empty history page has been scrolled to the bottom, so later
     * history pages do not yank the list down. A reset sets it back to 0.
     */
    private var firstLoadMore = 0
    /**
     * True while options are on screen or a special scene blocks the story. handleInteract, option
     * audio completion and scene completion clear it.
     */
    private var isWaitingForUser = false
    /**
     * Set when a bot message is added and cleared by the adapter's text-display-complete callback.
     * Until then the next dialogue is held back.
     */
    private var isDisplayingDialogueText = false
    private var isDialoguePaused = false
    internal var aiMsgAdapter: StoryAiMsgListAdapter? = null // AI消息列表适配器
    private var kuaijieCmds = ArrayList<ControlModelCommand>()
    /**
     * Set when the music track reaches its end, so that the next resume replays from zero instead
     * of resuming at the end.
     */
    private var isFirstEnd = false
    /**
     * Bot configurations keyed by bot number. A dialogue's sender is looked up here for its
     * avatar, nickname and voice. loadAiDetail adds entries and a story reset clears them.
     */
    private val mutableBotMap = mutableMapOf<String, BotDetailConfs>() // 存储Bot数据的集合
    private var storyDes = "" // 故事描述
    private var isCopy = false // 是否复制
    internal var runProduct: Product? = null //产品
    private var products: List<Product>? = null  //产品列表
    internal var kuaiJieCommandListAdapter01: KuaiJieCommandListAdapter? = null
    internal var kuaiJieCommandListAdapter02: KuaiJieCommandListAdapter? = null

    /**
     * Incremented on every story command switch, pause, quick-command takeover and destroy. A
     * delayed device follow-up runs only if the value it captured still matches.
     */
    private var deviceCommandGeneration = 0
    /**
     * Incremented for each dialogue page request and on timeout or destroy. Responses carrying an
     * older value are ignored.
     */
    private var dialogueRequestGeneration = 0
    /**
     * True while story-driven commands own the devices. A quick command checks it to decide
     * whether it must first stop every device.
     */
    private var storyDeviceCommandActive = false
    /**
     * Counter per function code. Each tap on a quick command bumps it, and a delayed send fires
     * only if it is still the latest tap for that code.
     */
    private val quickCommandGenerations = mutableMapOf<String, Int>()
    private var countdownTimer: CountDownTimer? = null
    private var isTimerRunning = false
    private var runtimeCommand: RuntimeCommand? = null  //运行命令
    /**
     * Allows only one page request at a time. loadStoryScriptList returns early while it is set,
     * and showNextPendingRecord does not advance while it is set.
     */
    private var isLoadingDialogues: Boolean = false // 是否正在加载下一段对话数据

    /**
     * A single shared instance, so that removeCallbacks can cancel a scroll already scheduled
     * before a new one is posted.
     */
    private val scrollRunnable = Runnable {
        scrollToBottom()
    } // 消息滚动执行的Runnable
    private lateinit var durationTimer: DurationStatTimer // 计时器

    private var audioTipDialog: AutoDismissTipDialog ?= null

    private var speechEngineManager: SpeechEngineManager? = null
    private var ttsPlaybackManager: TtsPlaybackManager? = null
    /**
     * Whether the current voice playback should move the story on when it finishes. It is false
     * for playback started by tapping a message while the story is paused.
     */
    private var activeSpeechAdvancesStory = false
    /**
     * Voice playback callbacks compare their record to this one by identity (===). Once a newer
     * playback or a stop replaces or clears it, callbacks from the earlier playback are ignored.
     */
    internal var activeRoleAudioRecord: ChatRecord? = null
    internal var activeRoleAudioUsesStream = false
    private lateinit var exoPlayer: ExoPlayer

    /**
     * The special scene currently bound to scenePlayer, or null when none is bound. Progress
     * updates, seeks, cue points and fullscreen all act only on this scene.
     */
    private var activeScene: Dialogue? = null
    private lateinit var scenePlayer: ExoPlayer
    private var scenePlayerFullscreen = false
    private var sceneFullscreenDialog: Dialog? = null
    /**
     * Registered while the activity is being constructed, which the Activity Result API requires
     * before the activity starts. pendingAiScene is captured and cleared whatever the result. Only
     * an OK result carrying the completion flag finishes the scene; any other return leaves the
     * story waiting on that scene.
     */
    private val aiSceneChatLauncher =
        registerForActivityResult(StartActivityForResult()) { result ->
            val scene = pendingAiScene
            pendingAiScene = null
            // AI 场景页回传完成标记时结束当前特殊场景
            if (result.resultCode == RESULT_OK &&
                result.data?.getBooleanExtra("storySceneCompleted", false) == true &&
                scene != null
            ) {
                finishSpecialSceneIfNeeded(scene)
            }
        }
    /**
     * Indexes into the active video scene's command list that were already sent or deliberately
     * skipped. It is cleared when a scene is bound or replayed from the start.
     */
    private val firedVideoCommandPoints = mutableSetOf<Int>()
    /**
     * Includes scenes found in history pages, so scenes already finished before this visit show as
     * completed and cannot be entered again.
     */
    private val completedSceneIds = mutableSetOf<String>()
    /**
     * Numbers of the local scenes that showOptionAudioScene creates for option music. Finishing
     * one of these does not upload script context, because the option choice was already uploaded.
     */
    private val localOptionAudioSceneIds = mutableSetOf<String>()
    /**
     * The scene that currently blocks the story. onDestroy skips its final context upload while
     * this scene is not in completedSceneIds.
     */
    private var awaitingSpecialSceneNo: String? = null
    private var pendingAiScene: Dialogue? = null
    /**
     * Playback position at the previous progress tick. It is the lower bound of the window in
     * which a video cue point fires, and seeks and rebinding reset it.
     */
    private var lastVideoPositionMs = 0L

    /**
     * Reposts itself every 250 ms from initScenePlayer until onDestroy clears sceneHandler, so
     * scene cards and cue points are refreshed four times a second while the screen lives.
     */
    private val sceneProgressRunnable = object : Runnable {
        override fun run() {
            updateActiveSceneProgress()
            sceneHandler.postDelayed(this, 250)
        }
    }

    /**
     * 创建聊天记录
     */
    private fun addChatRecord(content: String, type: Int, cmds: List<ControlModelCommand> = emptyList(), dialogueNo: String = "",
        role: String = "", botAvatar: String = "", botName: String = ""): ChatRecord {
        val chatRecord = ChatRecord("", content = content, id = dialogueNo,
                    role = type, displayed = false, controlModelCommands = ArrayList(cmds), botName = botName, botAvatar = botAvatar, senderId = role)
        this.aiMsgAdapter?.addItem(chatRecord)
        // 移除之前未执行的滚动任务（避免快速连续调用导致重复滚动）
        mainHandler.removeCallbacks(scrollRunnable)
        // 延迟300ms执行，让视图更新和滚动更平滑
        mainHandler.postDelayed(scrollRunnable, SCROLL_DELAY)
        return chatRecord
    }

    /**
     * Role 1 is used when the sender is the user marker and role 2 otherwise; bot name and avatar
     * come from mutableBotMap. The dialogue is attached as storyDialogue so the adapter can show
     * scene controls for it. The scroll here is immediate rather than debounced.
     */
    private fun addStorySceneRecord(dialogue: Dialogue) {
        val isUser = TextUtils.equals("MONEU_USER", dialogue.sender)
        aiMsgAdapter?.addItem(
            ChatRecord(
                "",
                content = dialogue.content.orEmpty(),
                role = if (isUser) 1 else 2,
                displayed = true,
                id = dialogue.dialogueNo.orEmpty(),
                controlModelCommands = emptyList(),
                botName = if (isUser) "" else mutableBotMap[dialogue.sender.orEmpty()]?.botNickName.orEmpty(),
                botAvatar = if (isUser) "" else mutableBotMap[dialogue.sender.orEmpty()]?.avatar.orEmpty(),
                senderId = if (isUser) "" else dialogue.sender.orEmpty(),
                storyDialogue = dialogue
            )
        )
        scrollToBottom()
    }

    /**
     * Trimmed text sets the list header. Blank input hides the header and passes null as its
     * content.
     */
    private fun addWelcomeMessage(welcomeMessage: String) {
        val message = welcomeMessage.trim()
        aiMsgAdapter?.setHeaderData(
            message.takeIf { it.isNotEmpty() },
            message.isNotEmpty()
        )
    }

    /**
     * Blank URLs are ignored, so the current background stays and lastBgUrl is not overwritten.
     * lastBgUrl is updated before the load starts, so later uploads report it even if the image
     * fails to load. GIF animation is turned off and RGB_565 decoding is requested for both
     * bitmaps and GIFs.
     */
    private fun applyStoryBackground(imageUrl: String) {
        if (imageUrl.isBlank()) {
            return
        }
        lastBgUrl = imageUrl
        Glide.with(this)
            .asDrawable()
            .load(imageUrl)
            .placeholder(AppResources.color.ts)
            .set(GifOptions.DISABLE_ANIMATION, true)
            .set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
            .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
            .clone()
            .into(binding.aiImageIv)
    }

    // 去掉设备编号前缀后取两位功能码，不足两位时返回 null
    internal fun commandFuncCode(command: ControlModelCommand): String? {
        // Example: deviceNo "A1" and command "A10305" give "0305" after the drop and "03" after
        // take(2). A blank deviceNo still skips two characters. A command "A1" leaves nothing and
        // returns null.
        val deviceLength = command.deviceNo.takeIf { it.isNotBlank() }?.length ?: 2
        return command.command.drop(deviceLength)
            .take(2)
            .takeIf { it.length == 2 }
    }

    /**
     * When the restart button is visible, the step button is placed at its start side with a 12 dp
     * gap; otherwise the rule and margin are removed. Assigning layoutParams back makes the change
     * take effect.
     */
    private fun configureStoryActionLayout(showRestartButton: Boolean) {
        val params = binding.storyStepBtn.layoutParams as RelativeLayout.LayoutParams
        if (showRestartButton) {
            params.addRule(RelativeLayout.START_OF, AppResources.id.restart)
            params.marginEnd = DensityUtil.dip2px(this, 12f)
        } else {
            params.removeRule(RelativeLayout.START_OF)
            params.marginEnd = 0
        }
        binding.storyStepBtn.layoutParams = params
    }

    /**
     * Example: two connected products that share a product number produce one entry. With nothing
     * connected and runtimeProductNo set, the list holds only that number; with both missing, it
     * is empty.
     */
    private fun connectedProductNos(): List<String> {
        return BLEConnectV2.getInstance().connectedProducts
            .mapNotNull { product -> product.productNo.takeIf { it.isNotBlank() } }
            .distinct()
            .ifEmpty {
                runtimeProductNo.takeIf { it.isNotBlank() }
                    ?.let { listOf(it) }
                    .orEmpty()
            }
    }

    /**
     * The BLE check comes first, so a disconnected non-member is sent to device search rather than
     * to the member centre. Each failure shows a toast, opens the matching screen and returns
     * false.
     */
    private fun ensureStoryCanRun(): Boolean {
        if (!BLEConnectV2.getInstance().isConnected) {
            CustomToast.show(this, getString(AppResources.string.please_connect_device_text))
            startActivity(Intent(this@StoryActivity, SearchDeviceListActivity::class.java))
            return false
        }
        if (requiresMember && !App.isMember) {
            CustomToast.show(this, getString(AppResources.string.only_for_members_text))
            startActivity(Intent(this@StoryActivity, MemberCenterActivity::class.java))
            return false
        }
        return true
    }

    /**
     * Scenes without an AI part or without a number are ignored. A completed scene only shows a
     * hint. Music and scene media are stopped before the chat screen opens so nothing keeps
     * playing underneath it.
     */
    private fun enterAiScene(scene: Dialogue) {
        val sceneNo = scene.dialogueNo.orEmpty()
        if (scene.aiScene == null || sceneNo.isBlank()) {
            return
        }
        if (completedSceneIds.contains(sceneNo)) {
            CustomToast.show(
                this,
                getString(AppResources.string.story_scene_already_completed_hint)
            )
            return
        }
        stopLegacyAudioPlayback()
        stopActiveSceneMedia(true)
        launchAiSceneChat(scene)
    }

    /**
     * Version-2 product commands win over legacy control commands. When a dialogue has neither,
     * device commands are paused so the previous scene's patterns do not keep running.
     */
    private fun executeDialogueCommands(dialogue: Dialogue) {
        val productCommands = dialogue.interact?.runCommandV2?.productCommands.orEmpty()
        if (productCommands.isNotEmpty()) {
            switchStoryDeviceCommands {
                sendRoutedCommands(productCommands)
            }
            return
        }
        val commands = dialogue.interact?.runCommand?.controlModelCommands.orEmpty()
        if (commands.isEmpty()) {
            pauseStoryDeviceCommands()
            return
        }
        switchStoryDeviceCommands {
            sendStoryCommands(commands)
        }
    }

    /**
     * Fallback example: if a product has three functions and the command has two items, zip pairs
     * item 0 with function 0 and item 1 with function 1, and the third function gets nothing.
     * Grouped example: items (D1,01), (D1,01), (D1,02) become one product D1 with function 01
     * holding two configs and function 02 holding one. globalTime is copied onto every product.
     */
    private fun executeVideoCommand(command: StoryScriptCommonCommand?) {
        val items = command?.items ?: emptyList()
        if (items.isEmpty()) return

        // 有未指定设备或功能码不是两位的指令时，按当前已连接的设备下发；否则按指令中的设备和功能码分组下发
        val productCommands = if (items.any { item ->
                item.deviceNo.isNullOrBlank() || (item.funcCode ?: "").length != 2
            }) {
            val bleConnect = BLEConnectV2.getInstance()
            listOfNotNull(
                bleConnect.primaryProduct.takeIf { bleConnect.isConnected },
                bleConnect.secondaryProduct.takeIf { bleConnect.isSecondaryConnected }
            ).distinctBy { it.deviceNo }.mapNotNull { product ->
                val funcCommands = product.productFunc.zip(items).map { (funcData, item) ->
                    FuncCommandV2(listOf(CommandConfigV2(item.strength ?: 0, item.time ?: 0)), funcData.funcCode)
                }
                ProductCommandV2(product.deviceNo, funcCommands, (command?.globalTime ?: 0).toLong())
                    .takeIf { funcCommands.isNotEmpty() }
            }
        } else {
            items.groupBy { it.deviceNo ?: "" }.map { (deviceNo, deviceItems) ->
                val funcCommands = deviceItems.groupBy { it.funcCode ?: "" }.map { (funcCode, funcItems) ->
                    FuncCommandV2(funcItems.map { CommandConfigV2(it.strength ?: 0, it.time ?: 0) }, funcCode)
                }
                ProductCommandV2(deviceNo, funcCommands, (command?.globalTime ?: 0).toLong())
            }
        }

        switchStoryDeviceCommands { sendRoutedCommands(productCommands) }
    }

    /**
     * Three quarters of the screen height: a 2400 px display gives 2400 - 600 = 1800.
     */
    private fun getPeekHeight(): Int {
        return resources.displayMetrics.heightPixels - (resources.displayMetrics.heightPixels / 4)
    }

    /**
     * Sends a single device number to the server; StoryActivitySelectDeviceResponse handles the
     * reply.
     */
    private fun getSelectDevice(deviceNo: String) {
        val req = SelectDevicesReq(mutableListOf(deviceNo))
        val callback = StoryActivitySelectDeviceResponse(this)

        Req.post("/moneu/android/chat/v2/selectDevice", req, callback)
    }

    /**
     * The pending queue may already hold entries; new ones go behind them.
     */
    private fun fetchNewRecords(dialogues: List<Dialogue>) {
        pendingRecords.addAll(dialogues)
        showNextPendingRecord()
    }

    /**
     * advancesStory is read before the state is cleared. The next dialogue is posted only when
     * this playback was meant to advance the story and the story is still running and not paused.
     * Posting, rather than calling directly, moves the advance out of the playback callback.
     */
    internal fun finishRoleAudioPlayback() {
        val advancesStory = activeSpeechAdvancesStory
        activeRoleAudioRecord = null
        activeSpeechAdvancesStory = false
        activeRoleAudioUsesStream = false
        isSpeaking = false
        aiMsgAdapter?.updateRoleVoiceState(null)
        if (advancesStory && storyIng && !isDialoguePaused) {
            mainHandler.post { showNextPendingRecord() }
        }
    }

    /**
     * completedSceneIds.add returns false for a duplicate, so a second call for the same scene
     * (for example, player end followed by skip) only refreshes the card. For a server scene, an
     * empty queue means the upload's success fetches the next page. A non-empty queue means the
     * upload only records progress and the local queue continues. A local option-audio scene
     * uploads nothing and only continues the queue.
     */
    private fun finishSpecialSceneIfNeeded(dialogue: Dialogue) {
        val dialogueNo = dialogue.dialogueNo ?: ""
        if (dialogueNo.isBlank()) return

        val isLocalOptionAudio = localOptionAudioSceneIds.contains(dialogueNo)
        if (!completedSceneIds.add(dialogueNo)) {
            // 场景已经处理过，只刷新界面状态
            aiMsgAdapter?.markSceneCompleted(dialogueNo)
            return
        }

        // The player is paused but activeScene stays bound, so the card keeps showing progress and
        // the completed state.
        if (activeScene?.dialogueNo == dialogue.dialogueNo) {
            scenePlayer.pause()
            publishActiveSceneState(true)
        }
        aiMsgAdapter?.markSceneCompleted(dialogueNo)
        if (awaitingSpecialSceneNo == dialogueNo) {
            awaitingSpecialSceneNo = null
        }
        isWaitingForUser = false
        isDialoguePaused = false
        storyIng = true
        restoreStoryControlsAfterScene()

        if (!isLocalOptionAudio) {
            if (pendingRecords.isEmpty()) {
                uploadStoryScriptContext("", dialogueNo)
                return
            }
            uploadStoryScriptContext("", dialogueNo, true)
            showNextPendingRecord()
            return
        }

        localOptionAudioSceneIds.remove(dialogueNo)
        if (pendingRecords.isNotEmpty()) {
            showNextPendingRecord()
        }
    }

    private fun handleBeforeDialogues(dialogues: List<Dialogue>, preLastId: String?) {
        binding.swipeLayout.isRefreshing = false

        // An empty history means a fresh start: the welcome header, the start button and no
        // restart button.
        if (dialogues.isEmpty()) {
            addWelcomeMessage(storyDes)
            binding.storyStepBtn.text = getString(R.string.start_story_directly_text)
            binding.inputView.visibility = View.VISIBLE
            binding.restart.visibility = View.GONE
            configureStoryActionLayout(false)
        } else {
            // 判断新拉取下来的历史记录是否已经处理过
            val dialogueNo = dialogues.reversed()[0].dialogueNo ?: ""
            if (beforeNo == dialogueNo){
                return
            }else beforeNo = dialogueNo
            val records =
                dialogues.reversed().mapNotNull {
                    // Empty non-scene dialogues are dropped, and so is the anchor dialogue that
                    // the page was requested from. Scenes are kept even with empty content and are
                    // recorded as completed.
                    if (TextUtils.isEmpty(it.content) && !it.isSpecialScene ||
                        preLastId == it.dialogueNo
                    ) {
                        null
                    } else {
                        if (it.isSpecialScene) completedSceneIds.add(it.dialogueNo ?: "")
                        val isUser = TextUtils.equals("MONEU_USER", it.sender)
                        val t = if (isUser) 1 else 2
                        val confs = if (isUser) null else mutableBotMap[it.sender ?: ""]
                        ChatRecord("", it.content ?: "", it.dialogueNo ?: "", t, false, mutableListOf(), mutableListOf(), false, false,
                            confs?.avatar ?: "", confs?.botNickName ?: "",
                            senderId = if (isUser) "" else it.sender ?: "",
                            storyDialogue = if (it.isSpecialScene) it else null)
                    }
                }

            aiMsgAdapter?.addMessages(records)

            records.mapNotNull { it.storyDialogue?.dialogueNo }.forEach {
                aiMsgAdapter?.markSceneCompleted(it)
            }

            if (firstLoadMore == 0) {
                scrollToBottom()
                firstLoadMore++
            }

            updateStoryStepBtnText()
            binding.inputView.visibility = View.VISIBLE

        }
    }

    /**
     * An empty forward page is treated as the end of the story. All mainHandler tasks are cleared,
     * including queued dialogue displays, scrolls and any pending timeout. The step button then
     * shows the to-be-continued text next to the restart button.
     */
    private fun handleCurrentDialogues(dialogues: List<Dialogue>) {
        if (dialogues.isNotEmpty()) {
            fetchNewRecords(dialogues)
        } else {
            // 剧情真正播完了
            mainHandler.removeCallbacksAndMessages(null)

            storyEnding = true
            binding.storyStepBtn.text = getString(R.string.to_be_continued_text)
            binding.storyStepBtn.visibility = View.VISIBLE

            binding.restart.text = getString(R.string.start_from_beginning_text)
            binding.restart.visibility = View.VISIBLE

            configureStoryActionLayout(true)

            binding.continueBtn.visibility = View.GONE
            binding.musicView.visibility = View.GONE
            binding.inputView.visibility = View.VISIBLE
        }
    }

    /**
     * Marks the track finished so resumeAudioPlayback replays from zero, resets the timer and puts
     * the play button back in its stopped look.
     */
    private fun handleAudioPlaybackEnd() {
        isFirstEnd = true
        durationTimer.reset()
        resetPlayerState()
    }

    /**
     * Waiting is cleared before the null check, so even an interaction without data releases the
     * story. Version-2 commands win over legacy ones. The legacy path records runtimeCommand
     * inside the deferred block, so it is set only if the switch is not superseded.
     */
    private fun handleInteract(interact: Interact?) {
        isWaitingForUser = false
        interact ?: return
        applyStoryBackground(interact.bgUrl.orEmpty())
        val productCommands = interact.runCommandV2?.productCommands ?: emptyList()
        if (productCommands.isNotEmpty()) {
            switchStoryDeviceCommands { sendRoutedCommands(productCommands) }
            return
        }
        val controlCommands = interact.runCommand?.controlModelCommands
        if (!controlCommands.isNullOrEmpty()) {
            switchStoryDeviceCommands {
                runtimeCommand = RuntimeCommand(controlCommands)
                sendStoryCommands(controlCommands)
            }
        }
    }

    /**
     * The chosen option is echoed as a user message. With music, a local audio scene keeps
     * isWaitingForUser set until it finishes; otherwise the interaction runs and waiting is
     * cleared. Either way, the choice is uploaded, and the upload's success loads the dialogues
     * that follow the current node.
     */
    private fun handleOptionSelect(option: DialogueOption, currentNodeId: String) {
        addChatRecord(option.content.orEmpty(), 1)
        binding.optionView.visibility = View.GONE
        binding.controlStoryView.visibility = View.VISIBLE
        val musicUrl = option.interact?.musicUrl
        if (!musicUrl.isNullOrBlank()) {
            showOptionAudioScene(option, currentNodeId)
        } else {
            handleInteract(option.interact)
        }
        uploadStoryScriptContext(option.optionKey.orEmpty(), currentNodeId)
    }

    internal fun handleQuickCommand(adapter: KuaiJieCommandListAdapter?, product: Int, productCommand: ControlModelCommand?) {
        // The function code is the first non-empty command string in the adapter's list. Without
        // one, the tap is ignored.
        val funcCode = (adapter?.commands.orEmpty()).asSequence().mapNotNull { it.command.takeIf(String::isNotEmpty) }.firstOrNull() ?: return
        val generation = (quickCommandGenerations[funcCode] ?: 0) + 1
        quickCommandGenerations[funcCode] = generation
        val instance = BLEConnectV2.getInstance()
        // Stop case: no product, no command, an unclicked state or an empty command. The loop for
        // that code stops, the code's pause command is sent if one exists, and the buttons are
        // cleared.
        if (product == 0 || productCommand == null || !productCommand.click || productCommand.command.isEmpty()) {
            instance.stopLooperCommandFunc(funcCode)
            instance.getPauseCommandByFuncCode(funcCode)
                .takeUnless { it.isNullOrBlank() }
                ?.let(instance::sendConnectCommand)
            adapter?.resetSelection()
            return
        }
        // Taking over from story commands marks them inactive and bumps deviceCommandGeneration,
        // so any pending story follow-up is dropped. All devices are then stopped before the quick
        // command is sent 120 ms later.
        val wasStoryDeviceCommandActive = storyDeviceCommandActive
        if (wasStoryDeviceCommandActive) {
            storyDeviceCommandActive = false
            deviceCommandGeneration++
        }
        // Checked again at send time. A newer tap on the same code, a reset that cleared the map,
        // or the button being unclicked meanwhile all cancel the send.
        val sendQuickCommand = {
            if (quickCommandGenerations[funcCode] == generation && productCommand.click) {
                instance.stopLooperCommandFunc(funcCode)
                instance.sendConnectCommand(productCommand.command)
                runtimeCommand = RuntimeCommand(listOf(productCommand))
            }
        }
        if (wasStoryDeviceCommandActive) instance.stopAndPauseAllConnectedDevices { stopped ->
            if (stopped) mainHandler.postDelayed({ sendQuickCommand() }, 120L)
            else if (quickCommandGenerations[funcCode] == generation) adapter?.resetSelection()
        } else sendQuickCommand()
    }

    /**
     * Switches the controls to music mode: the step and restart buttons are hidden and the
     * continue button is shown. The continue listener is removed before the player is set up and
     * attached at the end.
     */
    private fun initAudioPlayback(musicUrl: String) {
        binding.inputView.visibility = View.VISIBLE
        binding.musicView.visibility = View.VISIBLE
        binding.continueBtn.visibility = View.VISIBLE
        binding.storyStepBtn.visibility = View.GONE
        binding.restart.visibility = View.GONE
        binding.optionView.visibility = View.GONE
        binding.continueBtn.setOnClickListener(null)
        exoPlayer.setMediaItem(MediaItem.fromUri(musicUrl))
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
        binding.yinpingStopBtn.setImageResource(R.mipmap.ic_yinp_bofang)
        durationTimer.start()
        exoPlayer.play()
        startVoiceWaveAnimation()
        isPlaying = true
        binding.continueBtn.setOnClickListener { onAudioContinueClick() }
    }

    private fun initCallTime() {
        durationTimer = DurationStatTimer({ formattedTime ->
            binding.musicTimeTv.text = formattedTime.substring(3)
        })
    }

    /**
     * Ends music mode: the music is paused, the step button shows the pause action, and the story
     * resumes from the pending queue.
     */
    private fun onAudioContinueClick() {
        isDialoguePaused = false
        isWaitingForUser = false
        binding.restart.visibility = View.GONE
        binding.storyStepBtn.visibility = View.VISIBLE
        binding.storyStepBtn.text = getString(R.string.story_pause_action)
        binding.continueBtn.visibility = View.GONE
        binding.musicView.visibility = View.GONE
        binding.inputView.visibility = View.VISIBLE
        configureStoryActionLayout(false)
        pauseAudioPlayback()
        isPlaying = false
        storyIng = true
        showNextPendingRecord()
    }

    private fun initBaseComponents() {
        // Keeps the screen on for the activity's whole life; the flag is never cleared here.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        audioTipDialog = AutoDismissTipDialog(this).apply { showWithAutoDismiss() }
    }

    /**
     * 初始化点击事件监听器
     */
    private fun initClickListeners() {
        // The action numbers passed here select the branches in StoryClickListener.onClick; 6 is
        // attached to the music play button in initExoPlayer. Both LiveData observers are bound to
        // this activity's lifecycle.
        binding.bleConnectHeaderView.headerRight.setOnClickListener(StoryClickListener(this, 0))

        // 返回
        binding.backBtn.setOnClickListener(StoryClickListener(this, 1))

        // 播放
        binding.storyStepBtn.setOnClickListener(StoryClickListener(this, 2))

        // 重新开始
        binding.restart.setOnClickListener(StoryClickListener(this, 3))

        // BLE连接监听
        GlobalBleStatusManager.getInstance().connectionStateLiveData.observe(
            this@StoryActivity,
            StoryPairingObserver(this)
        )

        // 监听BLE设备电量
        GlobalBleStatusManager.getInstance().batteryStateLiveData.observe(
            this@StoryActivity,
            StoryPairingBatteryObserver(this)
        )

        // 用户中心
        binding.userCenterBtn.setOnClickListener(StoryClickListener(this, 4))

        // 播放音频
        binding.volumeBtn.setOnClickListener(StoryClickListener(this, 5))

        // 刷新更多数据
        binding.swipeLayout.setOnRefreshListener(StoryListListener(this, 0))
    }

    /**
     * One listener type for all buttons, dispatched by action number: 0 device search, 1 back, 2
     * start or pause the story, 3 reset, 4 outline sheet, 5 voice toggle, 6 music play or pause.
     */
    private class StoryClickListener(private val activity: StoryActivity, private val action: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            when (action) {
                0 -> onSearchDeviceClick(activity, v)
                1 -> onBackClick(activity, v)
                2 -> onStoryControlClick(activity, v)
                3 -> onResetStoryClick(activity, v)
                4 -> onStoryBoardsClick(activity, v)
                5 -> activity.toggleVoicePlayback()
                6 -> onInitExoPlayerClick(activity, v)
            }
        }
        private fun onSearchDeviceClick(activity: StoryActivity, v: View) {
            activity.startActivity(Intent(activity, SearchDeviceListActivity::class.java))
        }
        private fun onBackClick(activity: StoryActivity, v: View) {
            activity.finish()
        }
        /**
         * Ignored once the story has ended. While running, it pauses: every mainHandler task is
         * dropped (queued dialogue, scrolls, timeouts) and music, voice and device commands are
         * stopped. Otherwise it starts or continues the story after the device and membership
         * checks. If the queue is empty and nothing is loading, a wait dialog is shown while the
         * next page is loaded from the cursor.
         */
        private fun onStoryControlClick(activity: StoryActivity, v: View) {
            if (activity.storyEnding) return
            if (activity.storyIng) {
                activity.isDialoguePaused = true
                activity.storyIng = false
                activity.binding.storyStepBtn.text = activity.getString(R.string.story_continue_action)
                activity.mainHandler.removeCallbacksAndMessages(null)
                if (activity.isPlaying) activity.pauseAudioPlayback()
                if (activity.speechEngineManager != null && activity.isSpeaking) activity.stopRoleAudioPlayback(false)
                activity.pauseStoryDeviceCommands()
                activity.binding.restart.visibility = View.VISIBLE
                activity.configureStoryActionLayout(true)
            } else {
                if (!activity.ensureStoryCanRun()) return
                // When the handoff helper intercepts the start, the method returns here. The
                // lambda given to it puts the screen into the paused look and stops media and
                // commands, but it neither sets isDialoguePaused nor clears mainHandler.
                if (AudioControlHandoff.intercept(activity) { activity.storyIng = false; activity.binding.storyStepBtn.text = activity.getString(R.string.story_continue_action); if (activity.isPlaying) activity.pauseAudioPlayback(); if (activity.speechEngineManager != null && activity.isSpeaking) activity.stopRoleAudioPlayback(false); activity.pauseStoryDeviceCommands(); activity.binding.restart.visibility = View.VISIBLE; activity.configureStoryActionLayout(true) }) return
                activity.isDialoguePaused = false
                activity.storyIng = true
                activity.binding.storyStepBtn.text = activity.getString(R.string.story_pause_action)
                if (activity.pendingRecords.isEmpty() && !activity.isLoadingDialogues) {
                    WaitDialog.show(activity, activity.getString(R.string.loading_story_text))
                    activity.loadStoryScriptList(false, activity.lastDialogueNo)
                } else {
                    activity.showNextPendingRecord()
                }
                activity.binding.inputView.visibility = View.VISIBLE
                activity.binding.restart.visibility = View.GONE
                activity.configureStoryActionLayout(false)
            }
        }
        private fun onResetStoryClick(activity: StoryActivity, v: View) {
            // Reset asks the server to drop the script context and reloads from the start, after
            // the user confirms in the bottom sheet.
            BottomSheetUtils.showBottomSheet(activity, activity.getString(R.string.reset_story_text), activity.getString(R.string.confirm_reset_story_text), StoryActivityAgreeListener(activity))
        }
        private fun onStoryBoardsClick(activity: StoryActivity, v: View) {
            activity.loadStoryBoards(activity.objId)
        }
        /**
         * The current isPlaying value picks the action, and the flag is flipped afterwards.
         */
        private fun onInitExoPlayerClick(activity: StoryActivity, v: View) {
            if (activity.isPlaying) activity.pauseAudioPlayback() else activity.resumeAudioPlayback()
            activity.isPlaying = !activity.isPlaying
        }
    }

    /**
     * On connect, the header shows the product's avatar, name and battery bar, and the product
     * becomes the runtime product and is registered with the server. On disconnect, DeviceManager
     * is told to disconnect and the header returns to the connecting state with the battery at 0.
     */
    private class StoryPairingObserver(private val activity: StoryActivity) : Observer<GlobalBleStatusManager.ConnectionState> {
        override fun onChanged(state: GlobalBleStatusManager.ConnectionState) {
            if (state.isConnected) {
                activity.binding.bleConnectHeaderView.headerRightIcon.visibility = View.GONE
                activity.binding.bleConnectHeaderView.ivProductIcon.visibility = View.VISIBLE
                Glide.with(activity).load(state.currentProduct?.avatarUrl).circleCrop().into(activity.binding.bleConnectHeaderView.ivProductIcon)
                activity.binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                activity.binding.bleConnectHeaderView.headerRightText.text = state.currentProduct?.productName
                activity.binding.bleConnectHeaderView.batteryProgressBar.visibility = View.VISIBLE
                activity.runtimeProductNo = state.currentProduct?.productNo ?: ""
                activity.runProduct = state.currentProduct
                activity.getSelectDevice(state.currentProduct.productNo)
            } else {
                DeviceManager.getInstance(activity).disDeviceConnect()
                activity.binding.bleConnectHeaderView.ivProductIcon.visibility = View.GONE
                activity.binding.bleConnectHeaderView.headerRightText.visibility = View.VISIBLE
                activity.binding.bleConnectHeaderView.headerRightText.setText(R.string.home_header_connecting_device_text)
                activity.binding.bleConnectHeaderView.headerRightIcon.visibility = View.VISIBLE
                activity.binding.bleConnectHeaderView.batteryProgressBar.visibility = View.GONE
                activity.binding.bleConnectHeaderView.batteryProgressBar.progress = 0f
            }
        }
    }

    private class StoryPairingBatteryObserver(private val activity: StoryActivity) : Observer<GlobalBleStatusManager.BatteryState> {
        override fun onChanged(info: GlobalBleStatusManager.BatteryState) {
            Log.d("BLE", "当前电量: " + info.batteryStr)
            activity.binding.bleConnectHeaderView.batteryProgressBar.progress = info.batteryPercent.toFloat()
        }
    }

    /**
     * A null adapter counts as one item. Older history is requested only when the list holds more
     * than one item, 40 dialogues before beforeNo; otherwise the spinner is stopped.
     */
    private class StoryListListener(private val activity: StoryActivity, private val action: Int) : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            when (action) {
                0 -> {
                    val snapSize = activity.aiMsgAdapter?.itemCount ?: 1
                    if (snapSize > 1) {
                        activity.loadStoryScriptList(true, activity.beforeNo, 40)
                        activity.isLoadMore = true
                    } else {
                        activity.binding.swipeLayout.isRefreshing = false
                    }
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Without extras, the defaults stay in place: empty id and name, chat type 1, version 0.
        // The product number is read only when fromPage is 1.
        val bundle = intent.extras
        if (bundle != null) {
            objId = bundle.getString("objectId") ?: ""
            name = bundle.getString("name") ?: ""
            chatType = bundle.getInt("chatType", 1)
            version = bundle.getInt("version", 0)
            fromPage = bundle.getInt("fromPage", 0)
            requiresMember = bundle.getBoolean("requiresMember", false)
            if (fromPage == 1) {
                runtimeProductNo = bundle.getString("productNo") ?: ""
            }
        }
        products = emptyList()
        // The TTS manager runs on lifecycleScope, so its coroutines end with the activity.
        ttsPlaybackManager = TtsPlaybackManager(lifecycleScope)
        initSpeechEngine()
    }

    /**
     * 初始化事件总线
     */
    private fun initEventBus() {
        // The guard is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 初始化 ExoPlayer（纯音频播放，不显示视频）
     */
    private fun initExoPlayer() {
        exoPlayer = ExoPlayer.Builder(this).build()

        binding.yinpingStopBtn.setOnClickListener(StoryClickListener(this, 6))

        // Only the ended state and errors are handled; every other callback is intentionally
        // empty.
        exoPlayer.addListener(object : Player.Listener {

            @Deprecated("Deprecated in Java")
            override fun onCues(cues: MutableList<Cue>) {
            }

            @Deprecated("Deprecated in Java")
            override fun onPositionDiscontinuity(i: Int) {
            }

            override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
            }

            override fun onAudioSessionIdChanged(i: Int) {
            }

            override fun onAvailableCommandsChanged(commands: Player.Commands) {
            }

            override fun onCues(cueGroup: CueGroup) {
            }

            override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
            }

            override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
            }

            override fun onEvents(player: Player, events: Player.Events) {
            }

            override fun onIsLoadingChanged(isLoading: Boolean) {
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
            }

            @Deprecated("Deprecated in Java")
            override fun onLoadingChanged(isLoading: Boolean) {
            }

            override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            }

            override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
            }

            override fun onMetadata(metadata: Metadata) {
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Natural end of the music track.
                if (playbackState == Player.STATE_ENDED) handleAudioPlaybackEnd()
            }

            override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
            }

            override fun onPlayerError(error: PlaybackException) {
                Log.e("StoryActivity", "音频播放错误：${error.message}")
                resetPlayerState()
                CustomToast.show(this@StoryActivity, getString(R.string.audio_playback_failed_please_retry_text))
            }

            override fun onPlayerErrorChanged(error: PlaybackException?) {
            }

            @Deprecated("Deprecated in Java")
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            }

            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
            }

            override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {
            }

            override fun onRenderedFirstFrame() {
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
            }

            override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
            }

            override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            }

            override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
            }

            override fun onSurfaceSizeChanged(width: Int, height: Int) {
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            }

            override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
            }

            override fun onTracksChanged(tracks: Tracks) {
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
            }

            override fun onVolumeChanged(volume: Float) {
            }
        })
    }

    /**
     * 初始化语音 & 视频管理器
     */
    private fun initMediaComponents() {
        initCallTime()
        initExoPlayer()
        initScenePlayer()
    }

    /**
     * The speech engine is a shared instance bound to this lifecycle, with
     * StoryActivitySpeechEngineCallback handling its events. The TTS text starts empty;
     * playRoleAudio sets the voice and text before each start.
     */
    private fun initSpeechEngine() {
        speechEngineManager = SpeechEngineManager.getInstance(this)
            .bindLifecycle(lifecycle)
            .setCallback(
                StoryActivitySpeechEngineCallback(this)
            )
            .config { config ->
                config.ttsText = ""
            }
    }

    private fun initViews() {
        binding.titleTv.text = name

        initRecyclerView()
        initClickListeners()
    }

    /**
     * The scene player is separate from the music player. A finished scene closes fullscreen and
     * completes the scene, and every state change refreshes the scene card. The progress loop
     * starts here.
     */
    private fun initScenePlayer() {
        scenePlayer = ExoPlayer.Builder(this).build()
        scenePlayer.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                publishActiveSceneState()
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    sceneFullscreenDialog?.dismiss()
                    activeScene?.let { scene -> finishSpecialSceneIfNeeded(scene) }
                }
                publishActiveSceneState()
            }

            override fun onPlayerError(error: PlaybackException) {
                Log.e("StoryActivity", "情景媒体播放失败", error)
                publishActiveSceneState()
                CustomToast.show(this@StoryActivity, getString(R.string.story_scene_play_failed))
            }
        })
        sceneHandler.post(sceneProgressRunnable)
    }

    /**
     * Change animations are turned off so the frequent updates to scene cards and voice state do
     * not trigger change animations.
     */
    private fun initRecyclerView() {
        aiMsgAdapter = StoryAiMsgListAdapter(ArrayList())
        val layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        binding.aiMessageList.layoutManager = layoutManager
        binding.aiMessageList.adapter = aiMsgAdapter
        (binding.aiMessageList.itemAnimator as? SimpleItemAnimator)?.apply {
            supportsChangeAnimations = false
        }

        aiMsgAdapter?.setOnItemClick(object : StoryAiMsgListAdapter.OnItemClick {
            override fun handleLongItemClick(view: View, record: ChatRecord?) {}

            // Only bot messages that are not special scenes and have text respond to taps, and the
            // voice started this way does not advance the story.
            override fun handleItemClick(view: View, record: ChatRecord?) {
                record
                    ?.takeIf { it.role == 2 && it.storyDialogue?.isSpecialScene != true && !it.content.isBlank() }
                    ?.let { playRoleAudio(it, false) }
            }

            override fun handleOptionAClick(view: View, option: OperateOption?) {}

            override fun handleOptionBClick(view: View, option: OperateOption) {}
        })
        // This is where a fully revealed bot message releases the queue.
        aiMsgAdapter?.setOnTextDisplayComplete {
            isDisplayingDialogueText = false
            if (storyIng && !isDialoguePaused) {
                showNextPendingRecord()
            }
        }
        aiMsgAdapter?.setOnSceneAction(object : StoryAiMsgListAdapter.OnSceneAction {
            override fun onPrimaryAction(dialogue: Dialogue) {
                enterAiScene(dialogue)
            }

            override fun onPlayPause(dialogue: Dialogue) {
                toggleSpecialScenePlayback(dialogue)
            }

            override fun onSeek(dialogue: Dialogue, fraction: Float, fromUser: Boolean) {
                seekSpecialScene(dialogue, fraction, fromUser)
            }

            // Playback pauses while the user drags a video's progress bar; onSeek may restart it
            // afterwards.
            override fun onVideoSeekStart(dialogue: Dialogue) {
                if (activeScene?.dialogueNo == dialogue.dialogueNo && dialogue.isVideoScene) {
                    scenePlayer.pause()
                    publishActiveSceneState()
                }
            }

            override fun onSkip(dialogue: Dialogue) {
                skipSpecialScene(dialogue)
            }

            override fun onFullscreen(dialogue: Dialogue) {
                presentVideoFullscreen(dialogue)
            }
        })
        aiMsgAdapter!!.setShowAll(true)
    }

    /**
     * pendingAiScene must be set before launch because the result callback reads it. The chat
     * screen receives the scene number as its object id and chat type 4.
     */
    private fun launchAiSceneChat(scene: Dialogue) {
        pendingAiScene = scene
        val intent = Intent(this, MsgActivity::class.java).apply {
            putExtra("objectId", scene.dialogueNo.orEmpty())
            putExtra("name", scene.aiScene?.title.orEmpty())
            putExtra("avatar", scene.aiScene?.bannerImgUrl.orEmpty())
            putExtra("chatType", 4)
            putExtra("version", version)
        }
        aiSceneChatLauncher.launch(intent)
    }

    private fun listChatVersion() {
        val req = AiPlazaFragment.ChatDetailReq(
            objectId = objId,
            chatType = chatType
        )
        val response = object : Response<ChatVersion>(this) {
            override fun success(t: ChatVersion) {
                // The version flagged as latest is compared with the open one; if none is flagged
                // the value is 0, so no prompt appears. Agreeing only changes the local version
                // and reloads the detail.
                val latestVersion = t.data.versionItems.firstOrNull { it.latest }?.version ?: 0
                if (latestVersion > this@StoryActivity.version) {
                    BottomSheetUtils.showBottomSheet(
                        this@StoryActivity,
                        getString(R.string.update_available_title_text),
                        getString(R.string.update_available_message_text),
                        object : BottomSheetUtils.OnButtonClickListener {
                            override fun onAgreeClick() {
                                val nextVersion = latestVersion
                                version = nextVersion
                                loadAiDetail()
                            }

                            override fun onCancelClick() {}
                        }
                    )
                }
            }

            override fun getType(): Type {
                return object : TypeToken<ChatVersion>() {}.type
            }
        }

        Req.post("/moneu/android/chat/listChatVersions", req, response)
    }

    private fun loadAiDetail() {
        val req = AiPlazaFragment.ChatDetailReq(
            objectId = objId,
            chatType = chatType,
            version = version
        )
        val response = object : Response<ChatDetail>(this) {
            override fun success(t: ChatDetail) {
                // Later bots with the same number overwrite earlier ones. The map is not cleared
                // here; resetStoryScriptContext clears it before calling this method.
                for (botDetailConf in t.data.`object`.botDetailConfs) {
                    mutableBotMap[botDetailConf.botNo] = botDetailConf
                }
                // The first bot supplies the default voice, the custom-voice flag and the system
                // prompt. The prompt arrives Base64-encoded and decodes to "" if it is invalid.
                val role = t.data.`object`.botDetailConfs.firstOrNull()
                if (role != null) {
                    role.voiceResource?.let {
                        ttsVoiceType = it.extVoiceCode.orEmpty()
                        isCopy = it.custom
                    }
                    prompt = base64ToString(role.prompt)
                    Log.e("prompt", prompt)
                }

                lastBgUrl = t.data.`object`.bg
                storyDes = t.data.`object`.desc

                Glide.with(this@StoryActivity)
                    .load(lastBgUrl)
                    .fitCenter()
                    .into(binding.aiImageIv)

                products = t.data.`object`.products
                // Chained here so the script position is requested only after bots and products
                // are known.
                loadStoryScriptContext()
            }

            override fun getType(): Type {
                return object : TypeToken<ChatDetail>() {}.type
            }
        }

        Req.post("/moneu/android/chat/chatDetail", req, response)
    }

    private fun loadData() {
        // Detail and version list are requested at the same time; the version prompt can appear
        // before or after the story loads.
        loadAiDetail()
        // A newer version of the story is offered once the page is open.
        listChatVersion()
        if (fromPage == 1) {
            getSelectDevice(runtimeProductNo)
        }
    }

    private fun loadStoryBoards(scriptNo: String) {
        showStoryBoard()
    }

    private fun loadStoryScriptContext() {
        val req = ReqStoryScriptContext(objId, version)
        val response = object : Response<StoryScriptContext>(this) {
            override fun success(t: StoryScriptContext) {
                Glide.with(this@StoryActivity)
                    .load(t.data.bgUrl)
                    .fitCenter()
                    .into(binding.aiImageIv)
                // The saved position becomes the cursor, and history before it is loaded first.
                // The step button text follows the ending flag from the server.
                lastDialogueNo = t.data.dialogueNo
                loadStoryScriptList(true, lastDialogueNo)
                storyEnding = t.data.ending
                updateStoryStepBtnText()
            }

            override fun getType(): Type {
                return object : TypeToken<StoryScriptContext>() {}.type
            }
        }
        Req.post("/moneu/android/story/script/context", req, response)
    }

    private fun loadStoryScriptList(
        before: Boolean,
        dialogueNo: String,
        limit: Int = 10
    ) {
        // A blank cursor or a request already in flight makes the call a no-op, so nothing is
        // queued for later.
        if (dialogueNo.isEmpty() || isLoadingDialogues) return
        isLoadingDialogues = true
        // Responses or timeouts from an older request are ignored once the generation has moved on.
        val requestGeneration = ++dialogueRequestGeneration
        val productNos = connectedProductNos()
        Log.i(
            "StoryActivity",
            "request dialogues before=$before objectNo=$objId begin=$dialogueNo version=$version productNos=$productNos"
        )
        // Acts only if this is still the current request. Bumping the generation makes a late
        // response from it ignored.
        val timeoutRunnable = Runnable {
            if (requestGeneration != dialogueRequestGeneration || !isLoadingDialogues) return@Runnable
            dialogueRequestGeneration++
            isLoadingDialogues = false
            WaitDialog.dismiss()
            Log.e("StoryActivity", "dialogue request timed out after 20000ms")
            CustomToast.show(this, getString(R.string.request_net_error_txt))
        }
        mainHandler.postDelayed(timeoutRunnable, 20_000)
        // productNo is the first connected product or empty; the full list goes in productNos.
        val request = ReqStoryScriptList(
            before = before,
            objectNo = objId,
            productNo = productNos.firstOrNull().orEmpty(),
            productNos = productNos,
            version = version,
            pageInfo = PageInfo(begin = dialogueNo, offset = limit),
        )
        Req.post(
            "/moneu/android/story/script/dialogue/list",
            request,
            object : Response<StoryScriptDialogue>(this@StoryActivity) {
                override fun success(t: StoryScriptDialogue) {
                    // A response for an outdated request is dropped without touching the loading
                    // flag, which the newer request owns.
                    if (requestGeneration != dialogueRequestGeneration) return
                    mainHandler.removeCallbacks(timeoutRunnable)
                    isLoadingDialogues = false
                    WaitDialog.dismiss()
                    val dialogues = t.data.dialogues.orEmpty()
                    Log.i(
                        "StoryActivity",
                        "received dialogues count=${dialogues.size} ai=${dialogues.count { it.aiScene != null }} " +
                            "video=${dialogues.count { it.isVideoScene }} audio=${dialogues.count { !it.interact?.musicUrl.isNullOrBlank() }}"
                    )
                    // before=true appends history to the list, otherwise the dialogues are queued
                    // for playback.
                    if (before) {
                        handleBeforeDialogues(dialogues, dialogueNo)
                    } else {
                        handleCurrentDialogues(dialogues)
                    }
                }

                override fun fail(msg: String) {
                    if (requestGeneration != dialogueRequestGeneration) return
                    mainHandler.removeCallbacks(timeoutRunnable)
                    isLoadingDialogues = false
                    WaitDialog.dismiss()
                    Log.e("StoryActivity", "dialogue request failed: $msg")
                    CustomToast.show(this@StoryActivity, msg)
                }

                override fun getType(): Type = object : TypeToken<StoryScriptDialogue>() {}.type
            }
        )
    }

    private fun pauseAudioPlayback() {
        exoPlayer.pause()
        durationTimer.pause()
        binding.yinpingStopBtn.setImageResource(R.mipmap.icon_yingping_stop)
        stopVoiceWaveAnimation()
    }

    private fun pauseStoryDeviceCommands() {
        // Always bumped, even when story commands are inactive, so that a switch still waiting out
        // its 120 ms delay is cancelled.
        deviceCommandGeneration++
        if (!storyDeviceCommandActive) return
        storyDeviceCommandActive = false
        runtimeCommand = null
        resetCommandListStatus()
        BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
    }

    private fun playRoleAudio(record: ChatRecord, advanceAfterPlaying: Boolean) {
        if (speechEngineManager == null || record.content.isBlank()) return
        // Tapping the record that is loading or playing stops it and resumes the story if it is
        // running.
        if (activeRoleAudioRecord === record) {
            if (record.isTtsLoading || record.isPlayVoice || speechEngineManager?.isEngineRunning() == true ||
                ttsPlaybackManager?.isCurrentlyPlaying() == true) {
                stopRoleAudioPlayback(storyIng && !isDialoguePaused)
                return
            }
        }
        val shouldAutoPlay = advanceAfterPlaying || (storyIng && !isDialoguePaused)
        stopRoleAudioPlayback(false)
        // Voice lookup order: bot by sender id, then by nickname, then the first bot. With no bots
        // at all, the story's default voice goes to the legacy engine.
        val botConf = mutableBotMap[record.senderId]
            ?: mutableBotMap.values.firstOrNull { it.botNickName == record.botName }
            ?: mutableBotMap.values.firstOrNull()
        val voice = botConf?.let(::resolveRoleTtsVoice) ?: StoryTtsVoice(ttsVoiceType, true, isCopy)
        // Both failure paths post the next dialogue when autoplay was expected, so a missing voice
        // or empty text does not stall the story.
        if (voice.voiceCode.isBlank()) {
            CustomToast.show(this, getString(R.string.voice_playback_failed_text, getString(R.string.request_net_error_txt)))
            if (shouldAutoPlay) mainHandler.post { showNextPendingRecord() }
            return
        }
        val text = ChatTextFormatter.cleanForTts(
            record.ttsContent.orEmpty().ifBlank { record.content },
            !voice.useLegacyEngine
        )
        if (text.isBlank()) {
            if (shouldAutoPlay) mainHandler.post { showNextPendingRecord() }
            return
        }
        activeRoleAudioRecord = record
        activeSpeechAdvancesStory = shouldAutoPlay
        isSpeaking = true
        aiMsgAdapter?.updateRoleVoiceState(record, true)
        // Legacy engine text is capped at 500 characters; the stream path applies the same cap in
        // startRoleStreamAudio.
        if (voice.useLegacyEngine) {
            activeRoleAudioUsesStream = false
            speechEngineManager?.config { config ->
                config.ttsVoiceType = voice.voiceCode
                config.ttsText = text.take(500)
                config.isCopy = voice.custom
            }
            speechEngineManager?.start()
        } else {
            startRoleStreamAudio(record, voice.voiceCode, text)
        }
    }

    private fun presentVideoFullscreen(dialogue: Dialogue) {
        if (!dialogue.isVideoScene) return
        // If the player is not bound to this scene or has no media, toggling first binds and
        // starts it. If there is still no timeline after that, fullscreen is not opened.
        val hasReadyPlayer = activeScene?.dialogueNo == dialogue.dialogueNo && scenePlayer.currentTimeline.windowCount != 0
        if (!hasReadyPlayer) toggleSpecialScenePlayback(dialogue)
        if (scenePlayer.currentTimeline.windowCount == 0) return
        scenePlayer.play()
        sceneFullscreenDialog?.dismiss()
        scenePlayerFullscreen = true
        aiMsgAdapter?.setSceneFullscreen(true)
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val root = FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
        }
        val nativePlayerView = PlayerView(this).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            useController = true
            player = scenePlayer
        }
        val skipButton = TextView(this).apply {
            setText(R.string.story_scene_skip)
            textSize = 14f
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundResource(R.drawable.bg_story_scene_video_skip)
            setOnClickListener {
                skipSpecialScene(dialogue)
                dialog.dismiss()
            }
        }
        root.addView(nativePlayerView)
        root.addView(
            skipButton,
            FrameLayout.LayoutParams(
                DensityUtil.dip2px(this, 64f),
                DensityUtil.dip2px(this, 36f),
                Gravity.TOP or Gravity.END
            ).apply {
                topMargin = DensityUtil.dip2px(this@StoryActivity, 18f)
                marginEnd = DensityUtil.dip2px(this@StoryActivity, 18f)
            }
        )
        dialog.setContentView(root)
        // The player is shared with the inline card. Dismissing detaches the fullscreen view and
        // clears the fullscreen flags, and the inline view takes over again.
        dialog.setOnDismissListener {
            nativePlayerView.player = null
            scenePlayerFullscreen = false
            aiMsgAdapter?.setSceneFullscreen(false)
            sceneFullscreenDialog = null
        }
        sceneFullscreenDialog = dialog
        dialog.show()
    }

    private fun publishActiveSceneState(forceFinished: Boolean = false) {
        val scene = activeScene ?: return
        // An unknown duration, which the player reports as non-positive, counts as 0 and makes
        // progress 0.
        val duration = scenePlayer.duration.takeIf { it > 0 } ?: 0L
        val position = scenePlayer.currentPosition.coerceAtLeast(0L)
        // Progress is in thousandths: 30000 ms of 120000 ms gives 30000 * 1000 / 120000 = 250.
        val progress = if (duration > 0) ((position * 1000L) / duration).toInt() else 0
        aiMsgAdapter?.updateScenePlayback(
            scene.dialogueNo.orEmpty(),
            scenePlayer,
            StoryScenePlaybackState(
                progress = progress.coerceIn(0, 1000),
                isPlaying = scenePlayer.isPlaying,
                isCompleted = forceFinished || completedSceneIds.contains(scene.dialogueNo.orEmpty())
            ),
            scenePlayerFullscreen
        )
    }

    /**
     * 从头播放音频
     */
    private fun replayAudio() {
        exoPlayer.seekTo(0L)
        exoPlayer.playWhenReady = true
        binding.yinpingStopBtn.setImageResource(R.mipmap.ic_yinp_bofang)
        durationTimer.start()
        exoPlayer.play()
        startVoiceWaveAnimation()
    }

    /**
     * 重置快捷命令列表选中状态
     */
    private fun resetCommandListStatus() {
        // Clearing the map also cancels delayed quick-command sends, because their generation
        // check then compares against a missing entry.
        quickCommandGenerations.clear()
        kuaiJieCommandListAdapter01?.resetSelection()
        kuaiJieCommandListAdapter02?.resetSelection()
    }

    /**
     * 重置播放器状态
     */
    private fun resetPlayerState() {
        stopVoiceWaveAnimation()
        isPlaying = false
        binding.yinpingStopBtn.setImageResource(R.mipmap.icon_yingping_stop)
        exoPlayer.pause()
    }

    /**
     * 重置剧本上下文
     */
    internal fun resetStoryScriptContext() {
        Req.post(
            "/moneu/android/story/resetScriptContext",
            ReqStoryScriptContext(objId, version),
            object : Response<BaseResult>(this@StoryActivity) {
                // After the server drops the context, all local queue, scene, playback and pacing
                // state is cleared before reloading. The chain then runs detail, then context,
                // then history.
                override fun success(t: BaseResult) {
                    mutableBotMap.clear()
                    pendingRecords.clear()
                    completedSceneIds.clear()
                    localOptionAudioSceneIds.clear()

                    pendingAiScene = null
                    awaitingSpecialSceneNo = null
                    stopActiveSceneMedia(true)

                    isDialoguePaused = false
                    storyIng = false
                    isSpeaking = false
                    isDisplayingDialogueText = false
                    isWaitingForUser = false
                    isPlaying = false

                    isFirstEnd = false
                    storyEnding = false
                    isLoadingDialogues = false

                    firstLoadMore = 0
                    mainHandler.removeCallbacksAndMessages(null)

                    loadAiDetail()
                    aiMsgAdapter?.refresh()

                    binding.restart.visibility = View.GONE
                    configureStoryActionLayout(false)
                }

                override fun getType(): Type {
                    return object : TypeToken<BaseResult>() {}.type
                }
            }
        )
    }

    /**
     * Priority: version-2 external code, version-2 code, version-1 external code, then version-1
     * code. External codes use the legacy speech engine, plain codes use the stream endpoint.
     * Example: a blank v2 external code but a set v2 code "X" gives ("X", false). The last
     * fallback may be blank, which playRoleAudio treats as a failure.
     */
    private fun resolveRoleTtsVoice(confs: BotDetailConfs): StoryTtsVoice {
        confs.voiceResourceV2.extVoiceCode?.takeIf { it.isNotBlank() }?.let {
            return StoryTtsVoice(it, true, confs.voiceResourceV2.custom)
        }
        confs.voiceResourceV2.voiceCode?.takeIf { it.isNotBlank() }?.let {
            return StoryTtsVoice(it, false, confs.voiceResourceV2.custom)
        }
        confs.voiceResource.extVoiceCode?.takeIf { it.isNotBlank() }?.let {
            return StoryTtsVoice(it, true, confs.voiceResource.custom)
        }
        return StoryTtsVoice(confs.voiceResource.voiceCode.orEmpty(), false, confs.voiceResource.custom)
    }

    /**
     * 场景结束后恢复剧情控制区
     */
    private fun restoreStoryControlsAfterScene() {
        binding.inputView.visibility = View.VISIBLE
        binding.storyStepBtn.visibility = View.VISIBLE
        binding.storyStepBtn.isEnabled = true
        binding.storyStepBtn.alpha = 1f

        binding.storyStepBtn.setBackgroundResource(R.drawable.brand_primary_gradient_button_bg)

        binding.storyStepBtn.setTextColor(Color.WHITE)
        binding.storyStepBtn.setText(R.string.story_pause_action)
        binding.restart.visibility = View.GONE
        configureStoryActionLayout(false)
        binding.musicView.visibility = View.GONE
        binding.continueBtn.visibility = View.GONE
    }

    /**
     * 恢复音频播放
     */
    private fun resumeAudioPlayback() {
        // After a natural end, the track replays from zero instead of resuming at its end.
        if (isFirstEnd) {
            replayAudio()
            isFirstEnd = false
            return
        }

        exoPlayer.playWhenReady = true
        binding.yinpingStopBtn.setImageResource(R.mipmap.ic_yinp_bofang)
        durationTimer.start()
        exoPlayer.play()
        startVoiceWaveAnimation()
    }

    private fun scrollToBottom() {
        aiMsgAdapter?.let { adapter ->
            val count = adapter.itemCount
            // Targets the last adapter position; an empty list is left alone.
            if (count > 0) binding.aiMessageList.smoothScrollToPosition(count - 1)
        }
    }

    private fun seekSpecialScene(dialogue: Dialogue, experienceProgress: Float, allowFiring: Boolean) {
        if (activeScene?.dialogueNo != dialogue.dialogueNo) return
        // A seek on a scene that is not active, or while the duration is unknown, is ignored.
        val durationMs = scenePlayer.duration.takeIf { it > 0L } ?: return
        val progress = experienceProgress.coerceIn(0f, 1f)
        val targetMs = (progress * durationMs.toFloat()).toLong()

        if (dialogue.isVideoScene) {
            val cmds = dialogue.videoConf?.cmds ?: emptyList()
            // Example: 60000 ms duration and fraction 0.5 give a target of 30000 ms. Seeking
            // forward from 5000 ms marks a cue at 12.5 s (12500 ms) as fired without sending it.
            // Seeking back to 10000 ms re-arms every cue after 10000 ms.
            if (targetMs > scenePlayer.currentPosition) {
                // 向后拖动：跳过的命令点视为已触发
                cmds.forEachIndexed { index, command ->
                    val commandMs = ((command.beginSec ?: 0.0) * 1000).toLong()
                    if (commandMs in (scenePlayer.currentPosition + 1)..targetMs) {
                        firedVideoCommandPoints.add(index)
                    }
                }
            } else {
                // 向前拖动：目标位置之后的命令点可再次触发
                cmds.forEachIndexed { index, command ->
                    val commandMs = ((command.beginSec ?: 0.0) * 1000).toLong()
                    if (commandMs > targetMs) firedVideoCommandPoints.remove(index)
                }
            }
            lastVideoPositionMs = targetMs
        }
        scenePlayer.seekTo(targetMs)
        // Only a user seek on a video resumes playback; programmatic seeks keep the current play
        // state.
        if (dialogue.isVideoScene && allowFiring) scenePlayer.play()
        publishActiveSceneState()
    }

    private fun sendRoutedCommands(products: List<ProductCommandV2>) {
        // CommandConvertUtils splits the products into batches, one looped send per function code
        // and device.
        for (batch in CommandConvertUtils.getRoutedControlCommands(products)) {
            BLEConnectV2.getInstance().sendRoutedLooperCommand(
                batch.commands,
                batch.funcCode,
                batch.deviceNo
            )
        }
    }

    // 旧版指令：按功能码分组（取不到功能码的归入 "legacy"），逐组交给设备循环下发
    private fun sendStoryCommands(commands: List<ControlModelCommand>) {
        commands.groupBy { commandFuncCode(it) ?: "legacy" }.forEach { (funcCode, funcCommands) ->
            BLEConnectV2.getInstance().sendAutoRoutedLooperCommand(funcCommands, funcCode)
        }
    }

    private fun showNextPendingRecord() {
        // Any blocking flag stops advancement. The paths that clear those flags (text display
        // complete, voice finished, scene finished, continue tapped) call back in here.
        if (isDialoguePaused || isWaitingForUser || isSpeaking || isDisplayingDialogueText || isLoadingDialogues) return
        // An empty queue triggers a forward page load from the cursor, which refills the queue and
        // calls back in here.
        if (pendingRecords.isEmpty()) {
            if (!isLoadingDialogues) loadStoryScriptList(false, lastDialogueNo)
            return
        }

        val dialogue = pendingRecords.removeAt(0)
        // The cursor moves as soon as a dialogue leaves the queue, before it is shown.
        lastDialogueNo = dialogue.dialogueNo.orEmpty()

        // One-second gap between dialogues. The delayed task checks the pause flag again, because
        // a pause may land during the wait.
        mainHandler.postDelayed({ handleNextPendingDialogue(this, dialogue) }, 1000)
    }

    /**
     * Always called with this activity. A special scene shows its card and blocks. User text is
     * echoed, and bot text blocks until the reveal completes, with voice if enabled. Options block
     * until one is chosen. Otherwise the interaction runs and the next dialogue is requested; that
     * call returns at once if a display or voice flag is still set.
     */
    private fun handleNextPendingDialogue(activity: StoryActivity, dialogue: Dialogue) {
        if (activity.isDialoguePaused) {
            return
        }
        if (dialogue.isSpecialScene) {
            activity.applyStoryBackground(dialogue.interact?.bgUrl.orEmpty())
            activity.awaitingSpecialSceneNo = dialogue.dialogueNo.orEmpty()
            activity.addStorySceneRecord(dialogue)
            activity.isWaitingForUser = true
            activity.showSpecialScenePendingControls()
            return
        }
        if (!TextUtils.isEmpty(dialogue.content)) {
            if (TextUtils.equals("MONEU_USER", dialogue.sender)) {
                activity.addChatRecord(dialogue.content ?: "", 1)
            } else {
                activity.isDisplayingDialogueText = true
                val botRecord = activity.addChatRecord(
                    dialogue.content ?: "", 2,
                    dialogueNo = dialogue.dialogueNo ?: "", role = dialogue.sender ?: "",
                    botAvatar = activity.mutableBotMap[dialogue.sender ?: ""]?.avatar ?: "",
                    botName = activity.mutableBotMap[dialogue.sender ?: ""]?.botNickName ?: "")
                if (activity.playVoice == 1 && activity.speechEngineManager!=null) {
                    activity.playRoleAudio(botRecord, true)
                }
            }
        }
        val dialogueOptions = dialogue.options
        if (!dialogueOptions.isNullOrEmpty()) {
            activity.isWaitingForUser = true
            activity.showOptionsToUser(dialogueOptions, dialogue.dialogueNo ?: "")
            return
        }
        dialogue.interact?.let(activity::handleInteract)
        activity.showNextPendingRecord()
    }

    /**
     * Builds a local scene so option music gets the same card, controls and completion path as
     * server scenes. Its number joins the node number, a fixed tag and the option key, or a hex
     * hash of the music URL when the key is blank. For example, node "D12" with key "B" gives
     * "D12-option-audio-B".
     */
    private fun showOptionAudioScene(option: DialogueOption, sceneNo: String) {
        val interact = option.interact ?: return
        val musicUrl = interact.musicUrl.orEmpty()
        if (musicUrl.isBlank())
            return

        applyStoryBackground(interact.bgUrl.orEmpty())
        val localSceneNo = StringBuilder()
            .append(sceneNo)
            .append("-option-audio-")
            .append(option.optionKey.orEmpty().ifBlank { Integer.toHexString(musicUrl.hashCode()) })
            .toString()
        val scene = Dialogue(
            content = "",
            dialogueNo = localSceneNo,
            interact = interact,
            sender = "MONEU_SYSTEM"
        )
        localOptionAudioSceneIds.add(localSceneNo)
        awaitingSpecialSceneNo = localSceneNo
        addStorySceneRecord(scene)
        isWaitingForUser = true
        showSpecialScenePendingControls()
    }

    /**
     * At most three options are shown and further ones are ignored. Unused buttons are hidden and
     * their listeners cleared, so clicks bound to options from an earlier prompt cannot fire.
     */
    private fun showOptionsToUser(options: List<DialogueOption>, dialogueNo: String) {
        if (!options.isNullOrEmpty()) {
            binding.optionView.visibility = View.VISIBLE
            binding.controlStoryView.visibility = View.GONE
            //第一个选项
            binding.option1.text = options[0].showText ?: ""
            binding.option1.setOnClickListener {
                handleOptionSelect(options[0], dialogueNo)
            }

            //第二个选项
            val option2 = options.getOrNull(1)
            if (null != option2) {
                binding.option2.visibility = View.VISIBLE
                binding.option2.text = option2.showText ?: ""
                binding.option2.setOnClickListener {
                    handleOptionSelect(option2, dialogueNo)
                }
            } else {
                binding.option2.visibility = View.GONE
                binding.option2.setOnClickListener(null)
            }

            //第三个选项
            val option3 = options.getOrNull(2)
            if (null != option3) {
                binding.option3.visibility = View.VISIBLE
                binding.option3.text = option3.showText ?: ""
                binding.option3.setOnClickListener {
                    handleOptionSelect(option3, dialogueNo)
                }
            } else {
                binding.option3.visibility = View.GONE
                binding.option3.setOnClickListener(null)
            }
        }

    }

    private fun showSelectDeviceSheetDialog() {
        val selectDeviceSheetView =
            View.inflate(
                this@StoryActivity,
                R.layout.msg_connet_device_select_item,
                null
            )
        val choiceDeviceListView = selectDeviceSheetView.findViewById<RecyclerView>(R.id.dialog_recycleView)
        val emptyView = selectDeviceSheetView.findViewById<TextView>(R.id.emptyViewTv)
        // products is null until the story detail has loaded; the sheet then shows the empty view.
        if (products.isNullOrEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }
        choiceDeviceListView.layoutManager = LinearLayoutManager(this@StoryActivity)
        val choiceDeviceListAdapter = ChoiceDeviceListAdapter(this.products.orEmpty(), false)
        choiceDeviceListView.adapter = choiceDeviceListAdapter
        choiceDeviceListView.addItemDecoration(
            VerticalSpaceItemDecoration(
                DensityUtil.dip2px(this@StoryActivity, 10f),
                DensityUtil.dip2px(this@StoryActivity, 10f)
            )
        )
        val selectDeviceSheetDialog = BottomSheetDialog(this@StoryActivity)
        selectDeviceSheetDialog.setContentView(selectDeviceSheetView)
        val parent = selectDeviceSheetView.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        behavior.peekHeight = getPeekHeight()
        choiceDeviceListAdapter.setOnItemClick(SelectDeviceSheetItemClick(selectDeviceSheetDialog,this@StoryActivity))
        
        selectDeviceSheetDialog.show()
    }

    /**
     * The step button is disabled and shows a hint, so the story can move on only by finishing or
     * skipping the scene.
     */
    private fun showSpecialScenePendingControls() {
        stopLegacyAudioPlayback()
        binding.optionView.visibility = View.GONE
        binding.controlStoryView.visibility = View.VISIBLE
        binding.inputView.visibility = View.VISIBLE
        binding.musicView.visibility = View.GONE
        binding.continueBtn.visibility = View.GONE
        binding.restart.visibility = View.GONE
        binding.storyStepBtn.visibility = View.VISIBLE
        binding.storyStepBtn.isEnabled = false
        binding.storyStepBtn.alpha = 1f
        binding.storyStepBtn.setBackgroundResource(R.drawable.bg_story_scene_pending_hint)
        binding.storyStepBtn.setTextColor(getColor(R.color.app_brand_text_primary))
        binding.storyStepBtn.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        binding.storyStepBtn.setText(R.string.story_scene_pending_hint)
        configureStoryActionLayout(false)
    }

    /**
     * Reuses the device-selection layout as an outline sheet, filling its title, mode description
     * and the story description.
     */
    private fun showStoryBoard(){
        val selectDeviceSheetView =
            View.inflate(
                this@StoryActivity,
                R.layout.msg_connet_device_select_item,
                null
            )
        val titleText =selectDeviceSheetView.findViewById<TextView>(R.id.title_text)
        val storyDes = selectDeviceSheetView.findViewById<TextView>(R.id.storyDes)
        val titleDes = selectDeviceSheetView.findViewById<TextView>(R.id.title_des)
        titleText.text = getString(R.string.plot_outline_text)
        storyDes.visibility = View.VISIBLE
        titleDes.text = getString(R.string.long_story_mode_description)
        storyDes.text = this.storyDes

        val selectDeviceSheetDialog = BottomSheetDialog(this@StoryActivity)
        selectDeviceSheetDialog.setContentView(selectDeviceSheetView)
        val parent = selectDeviceSheetView.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        behavior.peekHeight = getPeekHeight()

        selectDeviceSheetDialog.show()
    }

    private fun skipSpecialScene(dialogue: Dialogue) {
        // AI scenes cannot be skipped here; they end only through the chat screen's result.
        if (dialogue.aiScene != null) {
            return
        }
        if (dialogue.isVideoScene) {
            // 跳过视频时，所有命令点都视为已触发
            dialogue.videoConf?.cmds.orEmpty().indices.forEach { index ->
                firedVideoCommandPoints.add(index)
            }
        }
        // A video is paused and stays bound. An audio scene is unloaded and unbound, and its card
        // is marked completed directly because publishActiveSceneState no longer has a scene to
        // report.
        if (activeScene?.dialogueNo == dialogue.dialogueNo) {
            if (dialogue.isVideoScene) {
                scenePlayer.pause()
            } else {
                stopActiveSceneMedia(restartNarration = true)
                aiMsgAdapter?.updateScenePlayback(
                    dialogue.dialogueNo.orEmpty(),
                    null,
                    StoryScenePlaybackState(isCompleted = true)
                )
            }
        }
        // Device patterns from the skipped scene stop before the story continues.
        pauseStoryDeviceCommands()
        finishSpecialSceneIfNeeded(dialogue)
    }

    /**
     * 回调流式播放
     */
    private fun startRoleStreamAudio(record: ChatRecord, roleCode: String, content: String) {
        activeRoleAudioUsesStream = true
        val clipContent = content.take(500)
        // Pitch, speed and volume are stored per story id.
        val voicePitch = SharedPreferencesUtil.getInstance().getVoicePitch(objId)
        val voiceSpeed = SharedPreferencesUtil.getInstance().getVoiceSpeed(objId)
        val voiceVol = SharedPreferencesUtil.getInstance().getVoiceVol(objId)

        val voicePlayConf = VoicePlayConf(voicePitch, voiceSpeed, voiceVol)
        ttsPlaybackManager?.playTts("/moneu/android/voice/streamTts", TtsReq(clipContent,roleCode ,voicePlayConf), object : TtsPlaybackManager.PlaybackCallback {
            override fun onAudioStart() {
                // Each callback first checks that its record is still the active one, so callbacks
                // from a stopped or replaced playback change nothing.
                if (activeRoleAudioRecord === record) {
                    aiMsgAdapter?.updateRoleVoiceState(record, isPlaying = true)
                }
            }

            override fun onComplete() {
                if (activeRoleAudioRecord === record) {
                    finishRoleAudioPlayback()
                }
            }

            override fun onError(throwable: Exception) {
                if (activeRoleAudioRecord !== record) {
                    return
                }
                CustomToast.show(
                    this@StoryActivity,
                    getString(
                        R.string.voice_playback_failed_text,
                        throwable.message.orEmpty()
                    )
                )
                finishRoleAudioPlayback()
            }
        })
    }

    private fun startVoiceWaveAnimation() {
        runOnUiThread {
            startVoiceWaveAnimationAction(this)
        }
    }

    private fun stopActiveSceneMedia(restartNarration: Boolean) {
        // The guard allows calls before initScenePlayer has run. The player is emptied either way,
        // but activeScene is cleared only when restartNarration is true.
        if (::scenePlayer.isInitialized) {
            scenePlayer.apply {
                pause()
                clearMediaItems()
            }
            sceneFullscreenDialog?.dismiss()
            if (restartNarration) {
                activeScene = null
            }
        }
    }

    private fun stopCountdown() {
        countdownTimer?.cancel()
        isTimerRunning = false
    }

    private fun stopLegacyAudioPlayback() {
        // Can run before initExoPlayer, so the uninitialised player is skipped.
        if (!::exoPlayer.isInitialized) {
            return
        }
        exoPlayer.pause()
        isPlaying = false
        binding.musicView.visibility = View.GONE
        binding.continueBtn.visibility = View.GONE
        stopVoiceWaveAnimation()
    }

    private fun stopRoleAudioPlayback(resume: Boolean) {
        // State is cleared before the engines stop, so callbacks from the stopped playback fail
        // the identity check in startRoleStreamAudio.
        activeRoleAudioRecord = null
        activeSpeechAdvancesStory = false
        activeRoleAudioUsesStream = false
        isSpeaking = false
        aiMsgAdapter?.updateRoleVoiceState(null)
        ttsPlaybackManager?.stop()
        speechEngineManager?.stopEngine()
        if (resume && storyIng && !isDialoguePaused) {
            mainHandler.post(Runnable { showNextPendingRecord() })
        }
    }

    private fun stopVoiceWaveAnimation() {
        runOnUiThread {
            binding.musicWaveView03.stop()
            binding.musicWaveView03.visibility = View.GONE
        }
    }

    /**
     * Asks the server to switch this story to the given version, then updates the local version
     * and refreshes the list.
     */
    fun switchChatVersion(latestVersion: Int) {
        val req = AiPlazaFragment.ChatDetailReq(
            objId, chatType, latestVersion
        )
        Req.post(
            "/moneu/android/chat/switchChatVersion",
            req,
            object : Response<BaseResult>(this) {
                override fun success(t: BaseResult) {
                    CustomToast.show(
                        this@StoryActivity, getString(R.string.switch_new_version_success_text)
                    )
                    version = latestVersion
                    aiMsgAdapter?.refresh()
                }

                override fun getType(): Type = typeToken<BaseResult>()
            })
    }

    /**
     * Example: switch A takes generation 5 and switch B takes 6 before A's 120 ms delay ends. A's
     * block then sees 5 ≠ 6 and skips, and only B's commands are sent. If stopping fails, the
     * active flag is cleared only for the latest switch, and the quick-command buttons are reset
     * in every case.
     */
    private fun switchStoryDeviceCommands(afterSwitch: () -> Unit) {
        val generation = ++deviceCommandGeneration
        storyDeviceCommandActive = true
        resetCommandListStatus()
        BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices { scheduled ->
            if (scheduled) {
                // Run the follow-up only if no newer switch has started meanwhile
                mainHandler.postDelayed({
                    if (generation == deviceCommandGeneration) {
                        afterSwitch()
                    }
                }, 120L)
            } else {
                if (generation == deviceCommandGeneration) {
                    storyDeviceCommandActive = false
                }
                resetCommandListStatus()
            }
        }
    }

    private fun toggleSpecialScenePlayback(scene: Dialogue) {
        // Media source priority: the video config URL, then the interaction's video URL, then its
        // music URL.
        val mediaUrl = scene.videoConf?.url.orEmpty()
            .ifBlank { scene.interact?.videoUrl.orEmpty() }
            .ifBlank { scene.interact?.musicUrl.orEmpty() }
        if (mediaUrl.isBlank()) {
            CustomToast.show(this, getString(R.string.story_scene_invalid_media))
            return
        }
        // A new scene, or one whose media was cleared, is rebound from scratch. The previous scene
        // and the music stop, cue state is reset, the dialogue's device commands are sent, and
        // playback starts.
        if (activeScene?.dialogueNo != scene.dialogueNo || scenePlayer.currentTimeline.windowCount == 0) {
            stopActiveSceneMedia(restartNarration = true)
            stopLegacyAudioPlayback()
            activeScene = scene
            lastVideoPositionMs = 0L
            firedVideoCommandPoints.clear()
            scenePlayer.run {
                setMediaItem(MediaItem.fromUri(mediaUrl))
                prepare()
            }
            executeDialogueCommands(scene)
            scenePlayer.play()
            publishActiveSceneState()
            return
        }

        scenePlayer.let { player ->
            if (player.isPlaying) {
                player.pause()
            } else {
                // Within 250 ms of the end counts as finished. For example, with a 60000 ms
                // duration, any position at or past 59750 ms restarts from zero and sends the
                // commands again.
                val playerDuration = player.duration.takeIf { it > 0L }
                // Replay from the start when the scene has already been played through
                val fullyPlayed = (scene.dialogueNo ?: "") in completedSceneIds ||
                    player.playbackState == Player.STATE_ENDED ||
                    (playerDuration != null && player.currentPosition >= playerDuration - 250L)
                if (fullyPlayed) {
                    player.seekTo(0L)
                    lastVideoPositionMs = 0L
                    firedVideoCommandPoints.clear()
                    executeDialogueCommands(scene)
                }
                player.play()
            }
            publishActiveSceneState()
        }
    }

    private fun toggleVoicePlayback() {
        // Toggles between 1 (on) and 2 (off). Turning voice on does not speak the message already
        // on screen.
        playVoice = if (playVoice == 1) {
            2
        } else {
            1
        }
        // Turning voice off mid-sentence stops the speech and resumes the story if it is running.
        if (playVoice == 2 && isSpeaking) {
            stopRoleAudioPlayback(resume = storyIng && !isDialoguePaused)
        }
        binding.volumeBtn.setImageResource(
            if (playVoice == 1) {
                R.mipmap.icon_volume
            } else {
                R.mipmap.icon_volume_close
            }
        )
    }

    /**
     * Reified so the Gson type keeps its generic argument at runtime.
     */
    private inline fun <reified T> typeToken(): Type = object : TypeToken<T>() {}.type

    /**
     * Called every 250 ms. Cue points fire only while a video plays forward; a backward jump just
     * lowers lastVideoPositionMs. A cue fires once its time lies between the previous tick and 250
     * ms past the current position. For example, with last=4800 and current=5000, a cue at 5.2 s
     * (5200 ms) fires now rather than on the next tick.
     */
    private fun updateActiveSceneProgress() {
        val scene = activeScene ?: return
        if (scene.isVideoScene) {
            scenePlayer.let { player ->
                if (player.isPlaying) {
                    val currentPosition = player.currentPosition.coerceAtLeast(0L)
                    if (currentPosition >= lastVideoPositionMs) {
                        // Fire each command point once when playback passes its start time
                        scene.videoConf?.cmds.orEmpty().forEachIndexed { index, cmd ->
                            if (index !in firedVideoCommandPoints) {
                                val targetMs = ((cmd.beginSec ?: 0.0) * 1000).toLong()
                                if (targetMs <= currentPosition + 250L &&
                                    lastVideoPositionMs <= targetMs
                                ) {
                                    firedVideoCommandPoints += index
                                    executeVideoCommand(cmd.commonAbsCmdVo)
                                }
                            }
                        }
                    }
                    lastVideoPositionMs = currentPosition
                }
            }
            publishActiveSceneState()
            return
        }
        publishActiveSceneState()
    }

    /**
     * Also shows the restart button beside the step button.
     */
    private fun updateStoryStepBtnText() {
        binding.storyStepBtn.text = getString(
            if (storyEnding) {
                R.string.to_be_continued_text
            } else {
                R.string.continue_to_story_text
            }
        )
        binding.restart.visibility = View.VISIBLE
        configureStoryActionLayout(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding must exist before any view setup. initData runs before initViews because the
        // title uses the name. Players and the timer are created before loadData, since its
        // responses use them.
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
        // Bumping the generation makes any in-flight page response ignored after the activity is
        // gone.
        dialogueRequestGeneration++
        isLoadingDialogues = false
        sceneFullscreenDialog?.dismiss()
        sceneHandler.removeCallbacksAndMessages(null)
        stopRoleAudioPlayback(false)
        ttsPlaybackManager?.release()
        if (::scenePlayer.isInitialized) scenePlayer.release()
        if (::exoPlayer.isInitialized) exoPlayer.release()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        mainHandler.removeCallbacksAndMessages(null)
        // 没有仍在等待完成的特殊场景时，上报退出时的剧情上下文
        val current = awaitingSpecialSceneNo?.takeUnless { it in completedSceneIds }
        if (current == null) {
            uploadStoryScriptContext("", lastDialogueNo, isFinishUI = true)
        }
        durationTimer.destroy()
        stopCountdown()
        // The bump cancels any delayed story command follow-up before all devices are stopped.
        deviceCommandGeneration++
        BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
        super.onDestroy()
    }

    /**
     * Sticky, so an event posted before this screen registered is delivered on registration. Each
     * event adds a user message and a bot message.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onGetIntentMsg(mode: AiMessage) {
        val userContent = mode.userContent
        addChatRecord(userContent, 1)
        val aiContent = mode.aiContent
        addChatRecord(aiContent, 2)
    }

    /**
     * useLegacyEngine true routes playback to the speech engine, false to the stream TTS endpoint;
     * custom is passed through as the copy flag.
     */
    data class StoryTtsVoice(
        val voiceCode: String,
        val useLegacyEngine: Boolean,
        val custom: Boolean
    )

    /**
     * pageInfo begin is the anchor dialogue and offset the page size. before picks history or
     * forward direction.
     */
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

    /**
     * A blank dialogue number sends nothing. The choice is the option key, or empty when no option
     * was picked. On success the next forward page after dialogueNo loads, unless isFinishUI is
     * set.
     */
    private fun uploadStoryScriptContext(choice: String, dialogueNo: String, isFinishUI: Boolean = false) {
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
                    if (!isFinishUI) this@StoryActivity.loadStoryScriptList(false, dialogueNo)
                }

                override fun getType(): Type {
                    return object : TypeToken<BaseResult>() {}.type
                }
            }
        )
    }

    fun base64ToString(base64Str: String): String {
        // Invalid Base64 prints the stack trace and returns "".
        return try {
            val decodedBytes = Base64.getDecoder().decode(base64Str)
            String(decodedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
