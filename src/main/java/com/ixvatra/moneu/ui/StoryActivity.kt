package com.ixvatra.moneu.ui

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.media3.exoplayer.ExoPlayer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.gif.GifOptions
import com.ixvatra.moneu.App
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.adapter.KuaiJieCommandListAdapter
import com.ixvatra.moneu.adapter.StoryAiMsgListAdapter
import com.ixvatra.moneu.data.BotDetailConfs
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.Dialogue
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.RuntimeCommand
import com.ixvatra.moneu.databinding.ActivityStoryBinding
import com.ixvatra.moneu.utils.AutoDismissTipDialog
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.DurationStatTimer
import com.ixvatra.moneu.utils.SpeechEngineManager
import com.ixvatra.moneu.utils.TtsPlaybackManager
import G5.C_2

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
    }
    internal lateinit var binding: ActivityStoryBinding
    private val mainHandler = Handler(Looper.getMainLooper())
    private val sceneHandler = Handler(Looper.getMainLooper())

    //数据对象
    private var objId = ""//会话（房间）ID
    private var chatType = 1
    private var name = "" // 故事名称
    private var requiresMember: Boolean = false
    private var playVoice: Int = 2
    private var storyIng = false  // 故事播放中
    private var storyEnding = false  //故事即将结束
    internal var runtimeProductNo = "" //运行时产品编号
    private var ttsVoiceType = ""//TTS声音音色

    private var prompt = ""// 系统提示词
    private var version = 0 // 故事版本
    private val pendingRecords = mutableListOf<Dialogue>()//待显示的对话
    private var isSpeaking = false // 状态标志：当前是否正在播放对话文本
    private var isPlaying = false  // 控制对话循环的状态
    private var dialogueNo = "" // 对话编号
    private var lastDialogueNo = ""  // 上一次剧本编号
    private var lastBgUrl = ""  // 上一次背景图片

    private var fromPage = 0 // 跳转页面
    private var beforeNo = ""
    private var isLoadMore = false // 是否查看更多
    private var firstLoadMore = 0
    private var isWaitingForUser = false
    private var isDisplayingDialogueText = false
    private var isDialoguePaused = false
    private var aiMsgAdapter: StoryAiMsgListAdapter? = null // AI消息列表适配器
    private var kuaijieCmds = ArrayList<ControlModelCommand>()
    private var isFirstEnd = false
    private val mutableBotMap = mutableMapOf<String, BotDetailConfs>() // 存储Bot数据的集合
    private var storyDes = "" // 故事描述
    private var isCopy = false // 是否复制
    private var runProduct: Product? = null //产品
    private var products: List<Product>? = null  //产品列表
    private var kuaiJieCommandListAdapter01: KuaiJieCommandListAdapter? = null
    private var kuaiJieCommandListAdapter02: KuaiJieCommandListAdapter? = null

    private var deviceCommandGeneration = 0
    private var dialogueRequestGeneration = 0
    private var storyDeviceCommandActive = false
    private val quickCommandGenerations = mutableMapOf<String, Int>()
    private var countdownTimer: CountDownTimer? = null
    private var isTimerRunning = false
    private var runtimeCommand: RuntimeCommand? = null  //运行命令
    private var isLoadingDialogues: Boolean = false // 是否正在加载下一段对话数据

    private val scrollRunnable = Runnable {
        scrollToBottom()
    } // 消息滚动执行的Runnable
    private var durationTimer: DurationStatTimer? = null // 计时器

    private var audioTipDialog: AutoDismissTipDialog ?= null

    private var speechEngineManager: SpeechEngineManager? = null
    private var ttsPlaybackManager: TtsPlaybackManager? = null
    private var activeSpeechAdvancesStory = false
    internal var activeRoleAudioRecord: ChatRecord? = null
    internal var activeRoleAudioUsesStream = false
    private var exoPlayer: ExoPlayer? = null

    private var activeScene: Dialogue? = null
    private var scenePlayer: ExoPlayer? = null
    private var scenePlayerFullscreen = false
    private var sceneFullscreenDialog: Dialog? = null
    private val aiSceneChatLauncher =
        registerForActivityResult(StartActivityForResult()) { result ->
            val scene = pendingAiScene
            // Clear the pending scene before checking the result, so a cancelled or failed return
            // does not leave a stale scene behind.
            pendingAiScene = null
            // AI 场景页回传完成标记时结束当前特殊场景
            if (result.resultCode == RESULT_OK &&
                result.data?.getBooleanExtra("storySceneCompleted", false) == true &&
                scene != null
            ) {
                finishSpecialSceneIfNeeded(scene)
            }
        }
    private val firedVideoCommandPoints = mutableSetOf<Int>()
    private val completedSceneIds = mutableSetOf<String>()
    private val localOptionAudioSceneIds = mutableSetOf<String>()
    private var awaitingSpecialSceneNo: String? = null
    private var pendingAiScene: Dialogue? = null
    private var lastVideoPositionMs = 0L

    private val sceneProgressRunnable = object : Runnable {
        override fun run() {
            updateActiveSceneProgress()
            // The runnable reposts itself every 250 ms, so progress keeps updating until the
            // runnable is removed from sceneHandler.
            sceneHandler.postDelayed(this, 250)
        }
    }


    /**
     * 创建聊天记录
     */
    private fun addChatRecord(content: String, type: Int, cmds: List<ControlModelCommand> = emptyList(), dialogueNo: String = "",
        role: String = "", botAvatar: String = "", botName: String = ""): ChatRecord {
        // The commands are copied into a new ArrayList, so later changes to the caller's list do
        // not alter the record.
        val chatRecord = ChatRecord("", content = content, dialogueNo = dialogueNo,
                    type = type, isGroup = false, botName = botName, botAvatar = botAvatar, cmds = ArrayList(cmds), role = role)
        this.aiMsgAdapter?.addItem(chatRecord)
        // 移除之前未执行的滚动任务（避免快速连续调用导致重复滚动）
        mainHandler.removeCallbacks(scrollRunnable)
        // 延迟300ms执行，让视图更新和滚动更平滑
        mainHandler.postDelayed(scrollRunnable, SCROLL_DELAY)
        return chatRecord
    }

    private fun addStorySceneRecord(dialogue: Dialogue) {
        // The sender "MONEU_USER" marks a user line (type 1). Any other sender is a bot (type 2),
        // and its name and avatar are looked up in mutableBotMap, falling back to empty strings
        // when the sender is unknown.
        val isUser = TextUtils.equals("MONEU_USER", dialogue.sender)
        aiMsgAdapter?.addItem(
            ChatRecord(
                "",
                content = dialogue.content.orEmpty(),
                type = if (isUser) 1 else 2,
                isGroup = true,
                dialogueNo = dialogue.dialogueNo.orEmpty(),
                cmds = emptyList(),
                botName = if (isUser) "" else mutableBotMap[dialogue.sender.orEmpty()]?.botNickName.orEmpty(),
                botAvatar = if (isUser) "" else mutableBotMap[dialogue.sender.orEmpty()]?.avatar.orEmpty(),
                role = if (isUser) "" else dialogue.sender.orEmpty(),
                dialogue = dialogue
            )
        )
        // Unlike addChatRecord, this scrolls at once instead of through the delayed, de-duplicated
        // scrollRunnable.
        scrollToBottom()
    }

    private fun addWelcomeMessage(welcomeMessage: String) {
        // A message that is blank after trimming hides the header instead of showing an empty one.
        val message = welcomeMessage.trim()
        aiMsgAdapter?.setHeaderData(
            message.takeIf { it.isNotEmpty() },
            message.isNotEmpty()
        )
    }

    private fun applyStoryBackground(imageUrl: String) {
        // A blank URL keeps the current background, and lastBgUrl is left unchanged.
        if (imageUrl.isBlank()) {
            return
        }
        lastBgUrl = imageUrl
        // GIF animation is off, so only a still frame is shown. RGB_565 uses 2 bytes per pixel
        // instead of 4 and drops alpha.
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
    private fun ControlModelCommand.commandFuncCode(): String? {
        // A blank deviceNo is treated as a 2-character prefix. For example, with deviceNo "A1B2"
        // and command "A1B203FF", dropping 4 characters leaves "03FF", and the function code is
        // "03". A command "A1B20" yields "0", so the result is null.
        val deviceLength = deviceNo.takeIf { it.isNotBlank() }?.length ?: 2
        return command.drop(deviceLength)
            .take(2)
            .takeIf { it.length == 2 }
    }

    private fun configureStoryActionLayout(showRestartButton: Boolean) {
        val params = binding.storyStepBtn.layoutParams as RelativeLayout.LayoutParams
        if (showRestartButton) {
            params.addRule(RelativeLayout.START_OF, AppResources.id.restart)
            params.marginEnd = DensityUtil.dip2px(this, 12f)
        } else {
            params.removeRule(RelativeLayout.START_OF)
            params.marginEnd = 0
        }
        // Assigning the params back is needed so the changed rules and margin trigger a new layout
        // pass.
        binding.storyStepBtn.layoutParams = params
    }

    private fun connectedProductNos(): List<String> {
        // Product numbers of connected devices are used first, with blank ones skipped.
        return C_2.q(
            BLEConnectV2.getInstance().connectedProducts
                .mapNotNull { product -> product.productNo.takeIf { it.isNotBlank() } }
        )
            .ifEmpty {
                // If nothing comes from the connected devices, fall back to the runtime product.
                // The result is an empty list when that is blank too.
                runtimeProductNo.takeIf { it.isNotBlank() }
                    ?.let { listOf(it) }
                    .orEmpty()
            }
    }

    private fun ensureStoryCanRun(): Boolean {
        // Connection is checked before membership. Each failure shows a toast, opens the screen
        // that resolves it, and returns false.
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

    private fun enterAiScene(scene: Dialogue) {
        val sceneNo = scene.dialogueNo.orEmpty()
        // Scenes without aiScene data or without a scene number are ignored silently.
        if (scene.aiScene == null || sceneNo.isBlank()) {
            return
        }
        // A scene that has already been completed shows a hint instead of being entered again.
        if (completedSceneIds.contains(sceneNo)) {
            CustomToast.show(
                this,
                getString(AppResources.string.story_scene_already_completed_hint)
            )
            return
        }
        // Audio and scene media are stopped before launching, so nothing keeps playing behind the
        // AI scene page.
        stopLegacyAudioPlayback()
        stopActiveSceneMedia(true)
        launchAiSceneChat(scene)
    }

    private fun executeDialogueCommands(dialogue: Dialogue) {
        // V2 product commands take precedence. The legacy controlModelCommands are read only when
        // the V2 list is empty or absent.
        val productCommands = dialogue.interact?.runCommandV2?.productCommands.orEmpty()
        if (productCommands.isNotEmpty()) {
            switchStoryDeviceCommands {
                sendRoutedCommands(productCommands)
            }
            return
        }
        val commands = dialogue.interact?.runCommand?.controlModelCommands.orEmpty()
        // A dialogue that carries no commands of either kind pauses device commands, so actions
        // from the previous dialogue do not keep running.
        if (commands.isEmpty()) {
            pauseStoryDeviceCommands()
            return
        }
        switchStoryDeviceCommands {
            sendStoryCommands(commands)
        }
    }

}
