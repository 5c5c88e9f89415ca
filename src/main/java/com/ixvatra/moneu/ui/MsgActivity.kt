/*
 * Runs the AI chat screen for a single character, a group or a story scene, and streams each reply
 * into one list adapter. A send adds a local row and a typing row and records the pair in
 * pendingSends. The WebSocket acknowledgement swaps in the server id and queues a ReplyStream, and
 * the SSE lines of that stream go through processSseJsonArray, dispatchStreamLine and
 * appendReplyText into rows of their own. Member settings from loadChatDetail, kept in botConfs,
 * feed the mention popup, the names on group chunks and the voice used to read a reply. Reading
 * uses voice/streamTts or the speech engine, whose delayed stop holds later taps in
 * pendingLegacyTtsRecord. Voice input and the voice call share one recognition engine, and while
 * callId is set each spoken reply restarts listening.
 */
package com.ixvatra.moneu.ui

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.speech.speechengine.SpeechEngineGenerator
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.AiMsgListAdapter
import com.ixvatra.moneu.adapter.KuaiJieCommandListAdapter
import com.ixvatra.moneu.api.API
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.SseClient
import com.ixvatra.moneu.api.WebSocketManager
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.BotDetailConfs
import com.ixvatra.moneu.data.CallCreate
import com.ixvatra.moneu.data.CallEnd
import com.ixvatra.moneu.data.ChatAi
import com.ixvatra.moneu.data.ChatDetail
import com.ixvatra.moneu.data.ChatDetailDataObject
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.ChatSessionStore
import com.ixvatra.moneu.data.ChatVersion
import com.ixvatra.moneu.data.GroupReqChatAi
import com.ixvatra.moneu.data.GroupReqChatAiContext
import com.ixvatra.moneu.data.InspirationReplyData
import com.ixvatra.moneu.data.MsgContent
import com.ixvatra.moneu.data.OperateOption
import com.ixvatra.moneu.data.OptionCommand
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.ReqAiChatRecord
import com.ixvatra.moneu.data.ReqAiChatRecordKt
import com.ixvatra.moneu.data.ReqChatAi
import com.ixvatra.moneu.data.ReqChatAiContext
import com.ixvatra.moneu.data.ReqChatRecord
import com.ixvatra.moneu.data.RuntimeCommand
import com.ixvatra.moneu.data.RuntimeCommandV2
import com.ixvatra.moneu.data.S2sContent
import com.ixvatra.moneu.data.S2sSpeakContent
import com.ixvatra.moneu.data.SelectDevicesReq
import com.ixvatra.moneu.data.SseResponse
import com.ixvatra.moneu.data.TtsReq
import com.ixvatra.moneu.data.UserSpeakContent
import com.ixvatra.moneu.data.VoicePlayConf
import com.ixvatra.moneu.databinding.ActivityMsgBinding
import com.ixvatra.moneu.databinding.ItemGroupMentionMemberBinding
import com.ixvatra.moneu.databinding.LayoutGroupMentionPopupBinding
import com.ixvatra.moneu.databinding.PopupMsgBubbleMenuBinding
import com.ixvatra.moneu.ui.chat.ChatLongImageGenerator
import com.ixvatra.moneu.ui.chat.ChatTextFormatter
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.ChatEntranceTransition
import com.ixvatra.moneu.utils.CommandConvertUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.GlobalBleStatusManager
import com.ixvatra.moneu.utils.MuCmdStreamProcessor
import com.ixvatra.moneu.utils.PendingChatDeletionManager
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.SpeechEngineManager
import com.ixvatra.moneu.utils.TtsPlaybackManager
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ChatBatchComplete
import unnamed.ChatMsgWsEvent
import unnamed.DialogueContentMsgSseEvent
import unnamed.DialogueContentSseEvent
import unnamed.DialogueSseEvent
import unnamed.MemberLimitNotice
import unnamed.MsgServerChatDataWsEvent
import unnamed.RiskRecallNotice
import unnamed.SseDataParser
import unnamed.ToolInvocation
import unnamed.ToolResult
import unnamed.UserMessageAck
import unnamed.UserMessageBizContent

/**
 * Decides with no activity state, only the two flags passed in, and STOP wins over waiting. For
 * example, playing=true with a stop pending gives STOP; playing=false with a stop pending gives
 * WAIT_FOR_LEGACY_STOP; both false gives START.
 */
fun resolveMessageTtsClickAction(
    ttsPlaying: Boolean,
    legacyTtsStopRequested: Boolean
): MessageTtsClickAction {
    return when {
        ttsPlaying -> MessageTtsClickAction.STOP
        legacyTtsStopRequested -> MessageTtsClickAction.WAIT_FOR_LEGACY_STOP
        else -> MessageTtsClickAction.START
    }
}

/**
 * The result keeps a fixed order, the always-control scene first. For example, (true, true) gives
 * [alwaysControl, singleChunk], (false, true) gives [singleChunk] and (false, false) gives an
 * empty list. postChatMessage passes the inverse of the multi-reply preference as the second flag.
 */
internal fun buildChatScenes(
    alwaysControl: Boolean,
    enableSingleChunk: Boolean,
): List<String> = buildList {
    if (alwaysControl) add(ALWAYS_CONTROL_SCENE)
    if (enableSingleChunk) add(SINGLE_CHUNK_SCENE)
}

/**
 * The preference that isMultiReply reads; while it is true the single-chunk scene is left out of
 * every chat request.
 */
internal const val MULTI_REPLY_PREFERENCE_KEY = "multChunk"

/**
 * The scene value sent on the wire; it has the same text as ALWAYS_CONTROL_PREFERENCE_KEY, but the
 * two are used apart, one as a request value and one as a preference key.
 */
internal const val ALWAYS_CONTROL_SCENE = "alwaysControl"

internal const val SINGLE_CHUNK_SCENE = "singleChunk"

/**
 * What a tap on a reply's play button does: stop the voice that is playing, wait until the legacy
 * engine has stopped (the tap is then played once it has), or start reading the reply.
 */
enum class MessageTtsClickAction {
    STOP,
    /**
     * The tapped record is parked in pendingLegacyTtsRecord, and completePendingLegacyTts starts
     * it after the engine reports its stop; a later tap replaces the parked one.
     */
    WAIT_FOR_LEGACY_STOP,
    START
}

/**
 * The AI chat: one character (chatType 1), a group of characters (2) or a story scene (4). A sent
 * message goes to chat/object; the server acknowledges it over the WebSocket (packType 15 with the
 * message's server id) and the reply is then read from the SSE stream of that id, chunk by chunk.
 * Replies can be read aloud (voice/streamTts, or the speech engine for its own voices), copied,
 * edited, regenerated and deleted.
 */
class MsgActivity : BaseActivity() {

    /**
     * The voice a reply is read with: useLegacyEngine is true for the speech engine's own voices
     * (their ext codes), false for the app's voices, which voice/streamTts plays.
     */
    data class MessageTtsVoice(
        val voiceCode: String,
        val useLegacyEngine: Boolean,
        val custom: Boolean
    )

    /**
     * Shared body of the chat detail, version list, version switch and call/create requests;
     * version is 0 when not given.
     */
    data class ReqChatDetail(val objectId: String, val chatType: Int, val version: Int = 0)

    /**
     * chatRecordId is the reply's string id converted with toLong, so regenerateRecord is reached
     * only from the menu, which offers it only for ids isServerId accepts.
     */
    data class ReqRegenerateChatRecord(
        val chatRecordId: Long,
        val objectId: String,
        val chatType: Int,
        val version: Int
    )

    data class ReqInspirationReply(val objectId: String, val chatType: Int, val version: Int)

    /**
     * Its fields come in a different order from ReqChatDetail: chatType first, then objectId.
     */
    data class ReqResetPlaySession(val chatType: Int, val objectId: String, val version: Int)

    /**
     * The reply stream of one sent message. messages collects the reply text shown so far and
     * isLast turns true once the server has said the batch is complete.
     */
    private class ReplyStream(val inputDialogueId: String, val loadingId: String) {
        /**
         * A Ref rather than a plain field, so appendReplyText and the SSE handler and callbacks
         * given stream.messages all read and write the same cell.
         */
        val messages = Ref.ObjectRef<String>().apply { element = "" }
        /**
         * Set by a dialogueContentMsgSseEvent with isEnd or by chatBatchComplete; the same cell
         * goes to the SSE handler and to SseEndedCallback, and processSseJsonArray drops lines
         * once it is true.
         */
        val isLast = Ref.BooleanRef()
        /**
         * Id of the row now taking chunks; null between replies, so the next chunk with any id
         * opens a new row.
         */
        var currentMessageId: String? = null
        /**
         * One processor per reply row: created when the row opens, finished and dropped in
         * finishCurrentReply.
         */
        var processor: MuCmdStreamProcessor? = null
        /**
         * Counts member messages in a group batch and builds ids for messages that arrive whole,
         * for example "<inputId>_0" and then "<inputId>_1".
         */
        var characterIndex = 0
        /**
         * Every row this stream opened, in order. The last one is read aloud at the end, and while
         * the stream is queued handleChatData leaves their text alone.
         */
        val replyIds = mutableListOf<String>()
    }

    companion object {
        /**
         * Log tag used for unreadable SSE lines and the progress log in processSseJsonArray.
         */
        private const val TAG = "MsgActivity"
        const val CHAT_TYPE_SINGLE = 1
        const val CHAT_TYPE_GROUP = 2
        const val CHAT_TYPE_STORY_SCENE = 4
        private const val LOCAL_PROLOGUE_ID = "local_prologue"
        /**
         * Passed to TtsPlaybackManager.playTts for voices that are not the speech engine's own.
         */
        private const val STREAM_TTS_PATH = "/moneu/android/voice/streamTts"
        private const val CHAT_RECORDS_PATH = "/moneu/android/chat/listChatRecords"
        private const val ALWAYS_CONTROL_PREFERENCE_KEY = "alwaysControl"
        private const val AUTO_READ_PREFERENCE_KEY = "chatAutoRead"
        /** The legacy engine reads at most this many characters of a reply. */
        private const val TTS_TEXT_LIMIT = 500
        /**
         * packType values checked in handleSocketMessage; frames of any other packType are
         * ignored.
         */
        private const val PACK_CHAT_DATA = 13
        private const val PACK_USER_MESSAGE_ACK = 15
        /**
         * Directives are sent with sendDirective and events arrive as listener types, two separate
         * sets, so 1001 means stop when sent and started when received.
         */
        private const val ASR_DIRECTIVE_START = 1000
        private const val ASR_DIRECTIVE_STOP = 1001
        private const val ASR_EVENT_STARTED = 1001
        private const val ASR_EVENT_STOPPED = 1002
        private const val ASR_EVENT_ERROR = 1003
        private const val ASR_EVENT_RESULT = 1204

        /**
         * Builds a new formatter on each call; the text is local time to the second and is the
         * time of every row and call exchange made on this screen.
         */
        private fun now(): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    }

    /**
     * Set first in onCreate; every other method assumes it is ready.
     */
    lateinit var binding: ActivityMsgBinding

    /**
     * Nullable, so most methods return early while it is missing; it is created in initViews.
     */
    var aiMsgAdapter: AiMsgListAdapter? = null
    var kuaiJieCommandListAdapter01: KuaiJieCommandListAdapter? = null
    var kuaiJieCommandListAdapter02: KuaiJieCommandListAdapter? = null
    /**
     * The last plain commands run from a reply; ReqChatAiContext sends it back with the next
     * message.
     */
    var runtimeCommand: RuntimeCommand? = null
    /**
     * The last routed product commands run from a reply, sent back like runtimeCommand.
     */
    var runtimeCommandV2: RuntimeCommandV2? = null
    /**
     * Filled by the connection observer and blank while no device is connected; postChatMessage
     * turns blank into an empty productNos list.
     */
    var runtimeProductNo = ""
    var runProduct: Product? = null
    /**
     * Cleared, together with both lists' selections, by resetCommandListStatus.
     */
    var isClickedCommand = false
    var isShowQuickCommand = false
    /** False once the server says this chat can't go on (a disbanded group, a removed AI). */
    var conversationAvailable = true

    // Legacy speech engine state (its voices are played by SpeechEngineManager)
    internal var mConnectionCreated = false
    internal var mPlayerPaused = false
    /**
     * True from startVoiceEngineBtnClicked until finishMessageTtsPlayback; playMessageTts counts
     * it as playing and onDestroy stops the engine only when it is set.
     */
    internal var isPlayingMessageTTS = false
    /**
     * The text handed to the engine, cut to TTS_TEXT_LIMIT characters in startMessageTts.
     */
    internal var mCurTtsText = ""
    internal var messageTTSOriginalText = ""
    /**
     * Set while an engine stop is pending, so a tap then waits instead of starting at once;
     * cleared by completePendingLegacyTts.
     */
    private var legacyTtsStopRequested = false
    private var pendingLegacyTtsRecord: ChatRecord? = null

    /**
     * The chat's object id from the intent; it is compared with the objectId of every WebSocket
     * and SSE event to drop other chats' traffic.
     */
    private var objId = ""
    private var name = ""
    private var avatar = ""
    /**
     * 1 single, 2 group, 4 story scene; a group sends GroupReqChatAi and a story scene reports
     * completion in finish.
     */
    private var chatType = CHAT_TYPE_SINGLE
    /**
     * Sent in every request; switchChatVersion and the group edit result can change it.
     */
    private var version = 0
    /**
     * Read from the intent; without the extra it is true exactly when chatType is 2.
     */
    private var isGroupChat = false
    private var entrySource = ""
    /** How the AI's page opens from the header: 1 to view it, 2 to edit it (the user's own AI). */
    private var toAiCenterType = 1
    /**
     * Null until loadChatDetail succeeds; showPrologueIfEmpty returns until it is set.
     */
    private var chatDetail: ChatDetailDataObject? = null
    /**
     * Keyed by botNo and kept in server order, so values.firstOrNull() is the first member. A
     * repeated botNo keeps the entry seen last.
     */
    private val botConfs = linkedMapOf<String, BotDetailConfs>()
    /**
     * Guards against overlapping history loads and stops the prologue from being added while the
     * first page is on its way.
     */
    private var isLoadingHistory = false
    /**
     * False once a page comes back shorter than the page size; pulls then only stop the refresh
     * spinner.
     */
    private var hasMoreHistory = true
    /**
     * Set when a reply stream ends with at least one reply row; finish reads it for story scenes.
     */
    private var replyReceived = false

    private var sseClient: SseClient? = null
    private var webSocketManager: WebSocketManager? = null
    /**
     * Open streams in the order they were queued; processSseJsonArray feeds the first one, and
     * onReplyStreamEnded removes a stream so the next becomes first.
     */
    private val replyStreams = ArrayDeque<ReplyStream>()
    /** Local ids of messages sent and not yet acknowledged, with the loading row shown for each. */
    private val pendingSends = linkedMapOf<String, String>()
    /**
     * Every reply id streamed on this screen, never cleared; handleChatData uses it to update a
     * reply rather than add a second row.
     */
    private val streamedDialogueIds = mutableSetOf<String>()
    private var ttsPlaybackManager: TtsPlaybackManager? = null
    private var speechEngineManager: SpeechEngineManager? = null
    /**
     * Id of the record being read; each playback callback compares against it, so a late callback
     * for an earlier record can't change the row now playing.
     */
    private var playingTtsRecordId: String? = null
    private var entranceTransition: ChatEntranceTransition? = null
    private var mentionPopup: PopupWindow? = null
    private var asrEngine: SpeechEngine? = null
    /**
     * Set by the engine's started event and cleared by its stopped or error event, not by the tap
     * that asks for the stop.
     */
    private var isListening = false
    /** The voice call: its id while one is on, its time limit, and what was said in it (for chat/s2s/callback). */
    private var callId: String? = null
    private var callTimer: ActivityCountdownTimer? = null
    var isTimerRunning = false
    /**
     * One entry per utterance in the call; onReplyStreamEnded fills the reply into the last entry,
     * and endCall posts and clears the list.
     */
    private val callExchange = mutableListOf<S2sContent>()

    /**
     * The edit screen returns message_id and message_content; only the list row changes here, and
     * an empty id changes nothing.
     */
    private val editMessageLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != RESULT_OK) return@registerForActivityResult
            val id = result.data?.getStringExtra("message_id").orEmpty()
            val content = result.data?.getStringExtra("message_content").orEmpty()
            if (id.isNotEmpty()) aiMsgAdapter?.updateMessageContent(id, content)
        }

    private val groupEditLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleAiGroupEditResult(result.resultCode, result.data)
        }

    /**
     * readExtras must come first, since initViews reads isGroupChat, name and avatar.
     * entranceTransition exists before loadChatDetail, which shows the background through it. The
     * detail, first history page and version list are requested together and may answer in any
     * order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMsgBinding.inflate(layoutInflater)
        setContentView(binding.root)
        readExtras()
        entranceTransition = ChatEntranceTransition(
            this, binding.aiImageIv, listOf(binding.contentLayout), savedInstanceState != null
        )
        initViews()
        initConnections()
        ttsPlaybackManager = TtsPlaybackManager(lifecycleScope)
        loadChatDetail()
        loadHistory(firstPage = true)
        listChatVersions()
        UmengAnalytics.trackEvent(
            this, "chat_enter",
            mapOf("source" to entrySource, "chat_type" to if (isGroupChat) "group" else "single")
        )
    }

    /**
     * Missing string extras become "", chatType falls back to single, and version to 0.
     */
    private fun readExtras() {
        objId = intent.getStringExtra("objectId").orEmpty()
        name = intent.getStringExtra("name").orEmpty()
        avatar = intent.getStringExtra("avatar").orEmpty()
        chatType = intent.getIntExtra("chatType", CHAT_TYPE_SINGLE)
        version = intent.getIntExtra("version", 0)
        isGroupChat = intent.getBooleanExtra("isGroupChat", chatType == CHAT_TYPE_GROUP)
        entrySource = intent.getStringExtra("analytics_entry_source").orEmpty()
        toAiCenterType = intent.getIntExtra("TO_AI_CENTER_TYPE", 1)
    }

    // ── Views ─────────────────────────────────────

    private fun initViews() {
        showTitle(name, avatar)
        // Starts empty; history, the prologue and sent messages are added to it later.
        aiMsgAdapter = AiMsgListAdapter(mutableListOf(), true, isGroupChat)
        binding.aiMessageList.layoutManager = LinearLayoutManager(this)
        binding.aiMessageList.adapter = aiMsgAdapter
        aiMsgAdapter?.setOnItemClick(MessageClickHandler())
        aiMsgAdapter?.setOnRiskReeditActionClick(ReeditTextHandler(this))
        binding.swipeLayout.setOnRefreshListener { onChatRefresh() }

        binding.msgContentEt.addTextChangedListener(MsgTextWatcher(this))
        // Returning true consumes the action, so the keyboard does not run its own send handling
        // as well.
        binding.msgContentEt.setOnEditorActionListener { _, actionId, _ ->
            // The send key takes the send button's path.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                binding.inputAiBtn.performClick()
                true
            } else false
        }
        binding.msgContentEt.setOnFocusChangeListener { _, hasFocus -> onInputFocusChange(hasFocus) }
        binding.inputAiBtn.setOnClickListener { onSendClick() }
        binding.btnParentheses.setOnClickListener { insertBrackets() }
        binding.backBtn.setOnClickListener { finish() }
        // Toggles the tools panel and closes the keyboard, so the panel is not covered.
        binding.ivMoreOptions.setOnClickListener {
            binding.moreOptionsLayout.visibility =
                if (binding.moreOptionsLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            hideSoftKeyboard()
        }
        binding.showQuickCommand.setOnClickListener { toggleQuickCommands() }
        binding.volumeBtn.setOnClickListener { toggleAutoRead() }
        updateAutoReadIcon()
        binding.voiceWaiFangIv.setOnClickListener { toggleVoiceInput() }
        // A group has no voice call of its own.
        binding.callAiBtn.visibility = if (isGroupChat) View.GONE else View.VISIBLE
        binding.callAiBtn.setOnClickListener { startCall() }
        // Stops only the speaking; while callId is set, finishMessageTtsPlayback then starts
        // listening again.
        binding.interruptCallBtn.setOnClickListener { stopMessageTts() }
        binding.closeCallIv.setOnClickListener { endCall() }
        // The call's answer reads on its own ground: the chat's picture blurred under the card's shade.
        binding.callReplyCard.setupWith(binding.chatBackdropTarget).setBlurRadius(18f)
        binding.callReplyCard.outlineProvider = ViewOutlineProvider.BACKGROUND
        binding.callReplyCard.clipToOutline = true
        // An inspiration is sent at once and never goes through the input field.
        binding.inspirationReplyContent.onAnswerSelected = { answer ->
            binding.inspirationReplyContent.visibility = View.GONE
            sendMessage(answer)
        }

        // Tools
        binding.btnMemoryVault.setOnClickListener {
            startActivity(chatIntent(MemoryVaultActivity::class.java))
        }
        binding.btnStateSummary.setOnClickListener {
            startActivity(chatIntent(MemorySummaryActivity::class.java))
        }
        binding.btnGroupPersona.setOnClickListener {
            startActivity(
                Intent(this, GroupPersonaListActivity::class.java)
                    .putExtra(GroupPersonaListActivity.EXTRA_TARGET_ID, objId)
                    .putExtra(GroupPersonaListActivity.EXTRA_CHAT_TYPE, chatType)
                    .putExtra(GroupPersonaListActivity.EXTRA_VERSION, version)
            )
        }
        binding.btnGroupSetting.visibility = if (isGroupChat) View.VISIBLE else View.GONE
        binding.btnGroupSetting.setOnClickListener { openGroupSetting() }
        // Both are local switches, set on the summary screen in its setting mode.
        binding.btnReplyMode.setOnClickListener {
            startActivity(chatIntent(MemorySummaryActivity::class.java).putExtra("funCode", MemorySummaryActivity.FUN_CODE_REPLY_MODE))
        }
        binding.btnSentenceControl.setOnClickListener {
            startActivity(chatIntent(MemorySummaryActivity::class.java).putExtra("funCode", MemorySummaryActivity.FUN_CODE_SENTENCE_CONTROL))
        }
        binding.btnResetChat.setOnClickListener {
            BottomSheetUtils.showBottomSheet(
                this,
                getString(R.string.reset_chat_record_text),
                getString(R.string.reset_chatting_records_hint),
                ResetChatConfirmListener(this)
            )
        }
        binding.btnChatLongImage.setOnClickListener { openChatLongImage() }
        binding.btnSecondaryControl.setOnClickListener { binding.secondaryControlOverlay.openFromPanel() }
        // Passes the first member's voice code, or "" when no voice resolves or the detail has not
        // loaded yet.
        binding.btnVoiceSet.setOnClickListener {
            startActivity(
                Intent(this, VoiceSettingActivity::class.java)
                    .putExtra("objectId", objId)
                    .putExtra("voiceCode", botConfs.values.firstOrNull()?.let { resolveBotTtsVoice(it) }?.voiceCode.orEmpty())
            )
        }
        // A group is no character of its own: its page is the group setting.
        binding.userCenterBtn.visibility = if (isGroupChat) View.GONE else View.VISIBLE
        binding.userCenterBtn.setOnClickListener {
            startActivity(
                Intent(this, AddAiActivity::class.java)
                    .putExtra("TO_AI_CENTER_TYPE", toAiCenterType)
                    .putExtra("objectId", objId)
                    .putExtra("version", version)
            )
        }

        // The device header, as the story list shows it: the connected product and its battery, or a tap to connect.
        binding.bleHeaderContainer.visibility = View.VISIBLE
        binding.bleConnectHeaderView.headerRight.setOnClickListener {
            startActivity(Intent(this, SearchDeviceListActivity::class.java))
        }
        // Runs on each connection state the observer receives. While connected it fills the
        // header, keeps the product and calls connectDevice again. On disconnect it clears the
        // product, so the next message carries no productNos, and it hides the quick command
        // views.
        GlobalBleStatusManager.getInstance().connectionStateLiveData.observe(this) { state ->
            if (state.isConnected) {
                binding.bleConnectHeaderView.headerRightIcon.visibility = View.GONE
                binding.bleConnectHeaderView.ivProductIcon.visibility = View.VISIBLE
                Glide.with(this).load(state.currentProduct?.avatarUrl).circleCrop().into(binding.bleConnectHeaderView.ivProductIcon)
                binding.bleConnectHeaderView.headerRightText.text = state.currentProduct?.productName
                binding.bleConnectHeaderView.batteryProgressBar.visibility = View.VISIBLE
                runtimeProductNo = state.currentProduct?.productNo.orEmpty()
                runProduct = state.currentProduct
                state.currentProduct?.productNo?.let { connectDevice(it) }
            } else {
                binding.bleConnectHeaderView.ivProductIcon.visibility = View.GONE
                binding.bleConnectHeaderView.headerRightText.setText(R.string.home_header_connecting_device_text)
                binding.bleConnectHeaderView.headerRightIcon.visibility = View.VISIBLE
                binding.bleConnectHeaderView.batteryProgressBar.visibility = View.GONE
                binding.bleConnectHeaderView.batteryProgressBar.progress = 0f
                runtimeProductNo = ""
                runProduct = null
                binding.showQuickCommand.visibility = View.GONE
                binding.qCommandList01.visibility = View.GONE
                binding.qCommandList02.visibility = View.GONE
            }
        }
        // The battery percent fills the header's bar; a disconnect resets it to 0 in the observer
        // above.
        GlobalBleStatusManager.getInstance().batteryStateLiveData.observe(this) { state ->
            binding.bleConnectHeaderView.batteryProgressBar.progress = state.batteryPercent.toFloat()
        }
        updateInputActionVisibility()
    }

    /**
     * A blank avatar leaves whatever image the header already shows.
     */
    private fun showTitle(title: String, avatarUrl: String) {
        binding.aiNameTv.text = title
        if (avatarUrl.isNotBlank()) {
            Glide.with(this).load(avatarUrl).circleCrop().into(binding.aiAvatarIv)
        }
    }

    /**
     * Every screen opened through this gets the same three extras: objectId, chatType and version.
     */
    private fun <T> chatIntent(screen: Class<T>): Intent =
        Intent(this, screen)
            .putExtra("objectId", objId)
            .putExtra("chatType", chatType)
            .putExtra("version", version)

    /**
     * The send button shows only while there is text to send; the speaker toggle takes its place
     * otherwise.
     */
    fun updateInputActionVisibility() {
        val hasText = binding.msgContentEt.text.isNotEmpty()
        binding.inputAiBtn.visibility = if (hasText) View.VISIBLE else View.GONE
        binding.voiceWaiFangIv.visibility = if (hasText) View.GONE else View.VISIBLE
    }

    /** Keeps the input bar tall enough for the lines typed (up to the edit text's maximum). */
    fun updateInputViewHeight() {
        // lineCount is 0 before the first layout, so it is clamped to at least 1. For example, 3
        // lines of height 40 with paddings 10 and 10 give a minimum height of 140.
        val lines = binding.msgContentEt.lineCount.coerceIn(1, binding.msgContentEt.maxLines)
        val lineHeight = binding.msgContentEt.lineHeight
        binding.msgContentEt.minHeight = lines * lineHeight + binding.msgContentEt.paddingTop +
            binding.msgContentEt.paddingBottom
        binding.inputView.requestLayout()
    }

    /**
     * In a group chat a typed "@" at the end of the text offers the members to mention; anything
     * else closes the offer.
     */
    fun updateGroupMentionPopup(s: Editable) {
        // The popup is rebuilt from botConfs on each text change that ends with "@", so members
        // loaded later still appear.
        if (!isGroupChat || botConfs.isEmpty() || !s.endsWith("@")) {
            mentionPopup?.dismiss()
            return
        }
        val popupBinding = LayoutGroupMentionPopupBinding.inflate(layoutInflater)
        for (bot in botConfs.values) {
            val item = ItemGroupMentionMemberBinding.inflate(layoutInflater, popupBinding.memberContainer, false)
            item.nameTv.text = bot.botNickName
            Glide.with(this).load(bot.avatar).circleCrop().into(item.avatarIv)
            item.root.setOnClickListener { dispatchGroupMentionClick(bot) }
            popupBinding.memberContainer.addView(item.root)
        }
        mentionPopup?.dismiss()
        // The width is at least 1 because the input bar measures 0 before its layout. The window
        // is not focusable, so typing stays in the edit text.
        mentionPopup = PopupWindow(
            popupBinding.root,
            binding.inputView.width.coerceAtLeast(1),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).apply {
            isOutsideTouchable = true
            // Anchored to the input bar and moved up by the bar's own height.
            showAsDropDown(binding.inputView, 0, -binding.inputView.height, Gravity.TOP)
        }
    }

    private fun dispatchGroupMentionClick(bot: BotDetailConfs) {
        val editable = binding.msgContentEt.text
        // The typed "@" is completed to "@name ".
        if (editable.endsWith("@")) editable.delete(editable.length - 1, editable.length)
        editable.append("@").append(bot.botNickName).append(" ")
        binding.msgContentEt.setSelection(editable.length)
        mentionPopup?.dismiss()
    }

    private fun onInputFocusChange(hasFocus: Boolean) {
        if (hasFocus) {
            binding.moreOptionsLayout.visibility = View.GONE
            binding.inspirationReplyContent.visibility = View.GONE
            scrollToBottom()
        }
    }

    /**
     * A selection is replaced by the pair and the caret goes between them. For example, with
     * "abcdefg" selected 2 to 5 the text becomes "ab（）fg" with the caret at 3.
     */
    private fun insertBrackets() {
        val editText = binding.msgContentEt
        // selectionStart and selectionEnd are -1 without a selection, so they are clamped to 0.
        val start = maxOf(0, editText.selectionStart)
        val end = maxOf(0, editText.selectionEnd)
        val from = minOf(start, end)
        editText.text.replace(from, maxOf(start, end), "（）")
        editText.setSelection(from + 1)
        editText.requestFocus()
    }

    fun showSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.msgContentEt, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.msgContentEt.windowToken, 0)
    }

    fun scrollToBottom() {
        val count = aiMsgAdapter?.itemCount ?: 0
        // The last row is the footer, so count - 1 is always a real position.
        if (count > 0) binding.aiMessageList.scrollToPosition(count - 1)
    }

    /**
     * Visibility follows the first list: both open or both close together, and a list without an
     * adapter stays hidden.
     */
    private fun toggleQuickCommands() {
        val show = binding.qCommandList01.visibility != View.VISIBLE
        binding.qCommandList01.visibility =
            if (show && kuaiJieCommandListAdapter01 != null) View.VISIBLE else View.GONE
        binding.qCommandList02.visibility =
            if (show && kuaiJieCommandListAdapter02 != null) View.VISIBLE else View.GONE
    }

    /**
     * Off unless the user turned it on.
     */
    private fun isAutoRead() = SharedPreferencesUtil.getInstance().getBoolean(AUTO_READ_PREFERENCE_KEY, false)

    private fun toggleAutoRead() {
        SharedPreferencesUtil.getInstance().putBoolean(AUTO_READ_PREFERENCE_KEY, !isAutoRead())
        updateAutoReadIcon()
    }

    private fun updateAutoReadIcon() {
        val on = isAutoRead()
        binding.volumeBtn.setImageResource(if (on) R.mipmap.icon_volume else R.mipmap.icon_volume_close)
    }

    // ── Voice input ───────────────────────────────

    private val recordPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) startVoiceInput() else toast(getString(R.string.check_rec_permission))
        }

    /** The microphone button starts listening; a second tap stops and keeps what was heard. */
    private fun toggleVoiceInput() {
        // The stop is only asked for here; the engine's stopped event resets the state and the
        // button.
        if (isListening) {
            asrEngine?.sendDirective(ASR_DIRECTIVE_STOP, "")
            return
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            return
        }
        startVoiceInput()
    }

    /**
     * The engine is made once and kept in asrEngine. A failed init destroys it and returns before
     * it is stored, so the next tap tries again. A non-zero answer to the start directive shows
     * the busy hint.
     */
    private fun startVoiceInput() {
        val engine = asrEngine ?: SpeechEngineGenerator.getInstance().also { engine ->
            engine.createEngine()
            engine.setContext(applicationContext)
            engine.setOptionString("engine_name", "asr")
            engine.setOptionString("recorder_data_source_type", "Recorder")
            engine.setOptionString("asr_result_type", "full")
            engine.setOptionBoolean("asr_auto_stop", true)
            if (engine.initEngine() != 0) {
                toast(getString(R.string.hint_setup_failure))
                engine.destroyEngine()
                return
            }
            // Event payloads arrive as bytes and are decoded as UTF-8 before reaching
            // onVoiceInputMessage.
            engine.setListener { type, data, _ -> onVoiceInputMessage(type, String(data, Charsets.UTF_8)) }
            asrEngine = engine
        }
        if (engine.sendDirective(ASR_DIRECTIVE_START, "") != 0) toast(getString(R.string.hint_engine_busy))
    }

    /** Engine events arrive on the engine's thread. */
    private fun onVoiceInputMessage(type: Int, data: String) = runOnUiThread {
        when (type) {
            ASR_EVENT_STARTED -> {
                isListening = true
                binding.resultText.visibility = View.VISIBLE
                binding.resultText.setText(R.string.asr_input_hint)
                binding.voiceWaiFangIv.setImageResource(R.drawable.voice_press_btn_bg)
            }
            ASR_EVENT_RESULT -> {
                // Takes the text of the first result. For example, {"result":[{"text":"hi"}]}
                // gives "hi". Unparsable data gives "" and is ignored.
                val text = runCatching {
                    JsonParser.parseString(data).asJsonObject.getAsJsonArray("result")
                        .firstOrNull()?.asJsonObject?.get("text")?.asString
                }.getOrNull().orEmpty()
                if (callId != null && text.isNotBlank()) {
                    // In a call what was said goes to the AI at once; the call waits for its reply.
                    callExchange.add(S2sContent(userSpeakContent = UserSpeakContent(now(), text, SharedPreferencesUtil.getInstance().account)))
                    sendMessage(text)
                } else if (text.isNotBlank()) {
                    // Recognised text is appended after what was typed, and the caret moves to the
                    // end.
                    binding.msgContentEt.append(text)
                    binding.msgContentEt.setSelection(binding.msgContentEt.text.length)
                }
            }
            ASR_EVENT_STOPPED, ASR_EVENT_ERROR -> {
                isListening = false
                binding.resultText.visibility = View.GONE
                binding.voiceWaiFangIv.setImageResource(R.drawable.voice_btn_bg)
                if (type == ASR_EVENT_ERROR) toast(getString(R.string.hint_setup_failure))
                // In a call the engine listens again, unless what was said still waits for the reply.
                if (callId != null && callExchange.lastOrNull()?.s2sSpeakContent?.isEmpty() != true) startVoiceInput()
            }
        }
    }

    // ── Voice call ────────────────────────────────

    /**
     * call/create answers the call's id and the minutes left today: the call view shows them, the
     * time limit counts them down and the speech engine listens.
     */
    private fun startCall() {
        // Minutes become milliseconds for the timer, so 5 remaining minutes give 300000.
        // toggleVoiceInput starts listening, and asks for the microphone permission when it is
        // missing.
        val callback = object : Response<CallCreate>(this) {
            override fun getType(): Type = CallCreateTypeToken().type

            override fun success(result: CallCreate) {
                val audio = result.data.audioInfo
                callId = result.data.callId
                binding.chatTimeAllTv.text = getString(R.string.call_minutes_left, audio.remainingTimeMinute, audio.totalTimeMinute)
                binding.callListeningText.text = ""
                binding.callView.visibility = View.VISIBLE
                toggleVoiceInput()
                isTimerRunning = true
                callTimer = ActivityCountdownTimer(audio.remainingTimeMinute * 60_000L, this@MsgActivity).also { it.start() }
            }

            override fun fail(msg: String) {
                toast(msg)
            }
        }
        lifecycleScope.launch(Dispatchers.IO) {
            callCreatePost(API.call_create, ReqChatDetail(objId, chatType, version), callback)
        }
    }

    /**
     * Hangs up: listening and speaking stop, what was said goes to the chat's history
     * (chat/s2s/callback), then the call ends on the server, which answers the minutes left.
     */
    private fun endCall() {
        // callId is cleared first, so the stopped event and finishMessageTtsPlayback that follow
        // do not start listening again. A second tap finds null and returns.
        val id = callId ?: return
        callId = null
        if (isTimerRunning) callTimer?.cancel()
        isTimerRunning = false
        asrEngine?.sendDirective(ASR_DIRECTIVE_STOP, "")
        stopMessageTts()
        binding.callView.visibility = View.GONE
        // The record takes a copy of the exchange before the list is cleared.
        val record = ReqChatRecord(chatType, objId, callExchange.toList(), version)
        callExchange.clear()
        lifecycleScope.launch(Dispatchers.IO) {
            // join waits for the history post to finish before call/end is sent; an empty exchange
            // skips the post.
            if (record.s2sContents.isNotEmpty()) {
                Req.post(API.s2s_callback, record, object : Response<BaseResult>(this@MsgActivity) {
                    override fun success(result: BaseResult) = Unit

                    override fun fail(msg: String) {
                        toast(msg)
                    }
                }).join()
            }
            CallEndPostRequest(API.call_end, mapOf("callId" to id), object : Response<CallEnd>(this@MsgActivity) {
                override fun getType(): Type = CallEndTypeToken().type

                override fun success(result: CallEnd) {
                    val audio = result.data.audioInfo
                    toast(getString(R.string.call_minutes_left, audio.remainingTimeMinute, audio.totalTimeMinute))
                }

                override fun fail(msg: String) {
                    toast(msg)
                }
            }).run(this)
        }
    }

    /** The day's call minutes are used up: the call ends and a sheet says so. */
    fun showTimeUpDialog() {
        // endCall returns at once when no call is on, and the sheet is shown either way.
        endCall()
        BottomSheetUtils.showBottomSheet(
            this, getString(R.string.daily_call_limit_text), getString(R.string.call_limit_alert_text), null
        )
    }

    private fun isMultiReply() = SharedPreferencesUtil.getInstance().getBoolean(MULTI_REPLY_PREFERENCE_KEY)

    private fun isAlwaysControl() = SharedPreferencesUtil.getInstance().getBoolean(ALWAYS_CONTROL_PREFERENCE_KEY)

    // ── Detail, history, versions ─────────────────

    private fun loadChatDetail() {
        // The answer fills botConfs, the title, the background and the prologue. A name or avatar
        // from the intent stays unless it was blank.
        Req.post(
            "/moneu/android/chat/chatDetail",
            ReqChatDetail(objId, chatType, version),
            object : Response<ChatDetail>(this) {
                override fun getType(): Type = chatDetailType()

                override fun success(t: ChatDetail) {
                    val detail = t.data.`object`
                    chatDetail = detail
                    botConfs.clear()
                    // Cleared first, so a reload after a version switch or group edit holds only
                    // the current members.
                    detail.botDetailConfs.orEmpty().forEach { botConfs[it.botNo] = it }
                    if (name.isBlank()) name = detail.name
                    if (avatar.isBlank()) avatar = detail.avatarUrl
                    showTitle(name, avatar)
                    if (!detail.bg.isNullOrBlank()) entranceTransition?.showBackground(detail.bg)
                    // Only an explicit false stops the chat; a missing value lets it go on.
                    if (detail.couldChat == false) setConversationUnavailable()
                    showPrologueIfEmpty()
                }

                override fun fail(msg: String) {
                    toast(msg)
                }
            }
        )
    }

    /**
     * Disables the field and clears it; sendMessage also refuses once conversationAvailable is
     * false.
     */
    private fun setConversationUnavailable() {
        conversationAvailable = false
        binding.msgContentEt.isEnabled = false
        binding.msgContentEt.setText("")
        binding.msgContentEt.hint = getString(R.string.chat_dissolved_input_hint)
    }

    /** A chat without history opens with the character's prologue (one per member in a group). */
    private fun showPrologueIfEmpty() {
        // Called after both the detail and the first history page. Whichever answers last adds the
        // prologue, because the other call returns on a null detail or an unfinished load. A list
        // that already has rows gets none.
        val adapter = aiMsgAdapter ?: return
        val detail = chatDetail ?: return
        if (isLoadingHistory || adapter.getMessages().isNotEmpty()) return
        if (isGroupChat && detail.prologues.isNotEmpty()) {
            // Blank prologues are dropped before numbering, so ids run local_prologue_0,
            // local_prologue_1 and on without gaps. Such ids fail isServerId, so these rows can't
            // be edited or regenerated.
            detail.prologues.filter { it.content.isNotBlank() }.forEachIndexed { index, prologue ->
                val bot = botConfs[prologue.objectId]
                adapter.addItem(
                    ChatRecord(
                        now(), prologue.content, "${LOCAL_PROLOGUE_ID}_$index", 2, true, emptyList(),
                        botAvatar = bot?.avatar.orEmpty(), botName = bot?.botNickName.orEmpty(),
                        senderId = prologue.objectId
                    )
                )
            }
        } else if (detail.prologue.isNotBlank()) {
            adapter.addItem(
                ChatRecord(
                    now(), detail.prologue, LOCAL_PROLOGUE_ID, 2, true, emptyList(),
                    botAvatar = avatar, botName = name
                )
            )
        }
    }

    /**
     * Loads one page of history: the latest page first, then, on each pull, the page before the
     * oldest message shown.
     */
    private fun loadHistory(firstPage: Boolean) {
        // A pull reads before the oldest server message shown; without one, or after a short page,
        // it only stops the spinner.
        if (isLoadingHistory) return
        val adapter = aiMsgAdapter ?: return
        val before = if (firstPage) null else adapter.getOldestServerMessageId()
        if (!firstPage && (before == null || !hasMoreHistory)) {
            binding.swipeLayout.isRefreshing = false
            return
        }
        isLoadingHistory = true
        // The first page starts from "0"; later pages start from the oldest id, for example
        // "1532".
        val pageInfo = PageInfo(begin = before?.toString() ?: "0", offset = ReqAiChatRecordKt.CHAT_HISTORY_PAGE_SIZE)
        Req.post(
            CHAT_RECORDS_PATH,
            ReqAiChatRecord(objId, chatType, version, pageInfo),
            object : Response<MsgContent>(this) {
                override fun getType(): Type = MsgContentTypeToken().type

                override fun success(t: MsgContent) {
                    isLoadingHistory = false
                    binding.swipeLayout.isRefreshing = false
                    val records = t.data.chatRecords.orEmpty()
                        .map { it.normalizeLegacyNulls() }
                        .filterNot {
                            // Records whose deletion is still pending stay hidden when history
                            // comes back.
                            PendingChatDeletionManager.shouldHideServerRecord(objId, chatType, it.id)
                        }
                    records.forEach { it.isServer = true; it.displayed = true }
                    // A page of exactly the page size leaves more to fetch; one record fewer ends
                    // the pulls.
                    hasMoreHistory = records.size >= ReqAiChatRecordKt.CHAT_HISTORY_PAGE_SIZE
                    if (firstPage) {
                        adapter.addMessages(records)
                        showPrologueIfEmpty()
                        scrollToBottom()
                    } else {
                        adapter.addMessages(records)
                    }
                }

                override fun fail(msg: String) {
                    isLoadingHistory = false
                    binding.swipeLayout.isRefreshing = false
                    toast(msg)
                }
            }
        )
    }

    private fun onChatRefresh() {
        loadHistory(firstPage = false)
    }

    private fun listChatVersions() {
        Req.post(
            "/moneu/android/chat/listChatVersions",
            ReqChatDetail(objId, chatType, version),
            object : Response<ChatVersion>(this) {
                override fun getType(): Type = object : TypeToken<ChatVersion>() {}.type

                override fun success(t: ChatVersion) {
                    // The prompt appears only when the version flagged latest is newer than ours.
                    val latest = t.data.versionItems.firstOrNull { it.latest }?.version ?: 0
                    if (latest > version) {
                        BottomSheetUtils.showBottomSheet(
                            this@MsgActivity,
                            getString(R.string.update_available_title_text),
                            getString(R.string.update_available_message_text),
                            MsgActivityListChatVersionListener(this@MsgActivity, latest)
                        )
                    }
                }
            }
        )
    }

    /**
     * version changes only on success. Clearing name lets loadChatDetail fill in the new version's
     * name, and hasMoreHistory is reset before the first page loads again.
     */
    fun switchChatVersion(latestVersion: Int) {
        Req.post(
            "/moneu/android/chat/switchChatVersion",
            ReqChatDetail(objId, chatType, latestVersion),
            object : Response<BaseResult>(this) {
                override fun getType(): Type = object : TypeToken<BaseResult>() {}.type

                override fun success(t: BaseResult) {
                    toast(getString(R.string.switch_new_version_success_text))
                    version = latestVersion
                    // The title shows the name of the version switched to.
                    name = ""
                    aiMsgAdapter?.refresh()
                    hasMoreHistory = true
                    loadChatDetail()
                    loadHistory(firstPage = true)
                }

                override fun fail(msg: String) {
                    toast(msg)
                }
            }
        )
    }

    /**
     * Both outcomes dismiss the wait dialog. On success, playback stops, open SSE requests are
     * cancelled and the stream and send records are dropped. A late acknowledgement then finds no
     * pending entry and is ignored.
     */
    fun resetPlaySession() {
        val callback = object : Response<BaseResult>(this) {
            override fun getType(): Type = object : TypeToken<BaseResult>() {}.type

            override fun success(t: BaseResult) {
                WaitDialog.dismiss()
                toast(getString(R.string.reset_chatting_records_success_hint))
                stopMessageTts()
                sseClient?.cancelAllRequests()
                replyStreams.clear()
                pendingSends.clear()
                aiMsgAdapter?.refresh()
                hasMoreHistory = true
                showPrologueIfEmpty()
            }

            override fun fail(msg: String) {
                WaitDialog.dismiss()
                toast(msg.ifBlank { getString(R.string.reset_chatting_records_fail_hint) })
            }
        }
        lifecycleScope.launch(Dispatchers.IO) {
            resetPlaySessionRequest(
                "/moneu/android/chat/resetPlaySession",
                ReqResetPlaySession(chatType, objId, version),
                callback
            )
        }
    }

    /** Posts the reset through the reset pieces; the outcome reaches callback on the main thread. */
    private suspend fun resetPlaySessionRequest(path: String, requestObj: Any, callback: Response<BaseResult>) {
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().account
        flow<String> { resetPlaySessionCollect(this, path, token, account, requestObj) }
            .catch { resetPlaySessionErrorHandler(it, callback) }
            .collect { body ->
                val ret = runCatching { Gson().fromJson<BaseResult>(body, callback.type) }.getOrNull()
                withContext(Dispatchers.Main) {
                    if (ret == null) showResetPlaySessionNetError(callback)
                    else handleResetPlaySessionResult(ret, callback)
                }
            }
    }

    // ── Sending ───────────────────────────────────

    private fun onSendClick() {
        // Empty text sends nothing; the field is cleared only after sendMessage was called.
        val text = binding.msgContentEt.text.toString()
        if (text.isNotEmpty()) {
            sendMessage(text)
            binding.msgContentEt.text.clear()
        }
    }

    /**
     * Shows the message with a local id and a typing row under it, then posts it. The server
     * echoes the local id in its acknowledgement, which swaps in the server id and opens the reply
     * stream.
     */
    fun sendMessage(content: String, optionNo: String = "") {
        // For example, the ids are "local_<uuid>" and "loading_local_<uuid>". The typing row's
        // content is the literal "loading", which the menu and the long image skip.
        if (!conversationAvailable) {
            toast(getString(R.string.chat_dissolved_input_hint))
            return
        }
        val adapter = aiMsgAdapter ?: return
        binding.inspirationReplyContent.visibility = View.GONE
        val localId = "local_" + UUID.randomUUID().toString()
        val loadingId = "loading_$localId"
        adapter.addItem(ChatRecord(now(), content, localId, 1, true, emptyList()))
        adapter.addItem(ChatRecord(now(), "loading", loadingId, 2, false, ArrayList(), botAvatar = avatar, botName = name))
        pendingSends[localId] = loadingId
        scrollToBottom()
        postChatMessage(content, optionNo, localId, loadingId)
    }

    private fun postChatMessage(content: String, optionNo: String, localId: String, loadingId: String) {
        // bizContent carries the local id for the server to echo in its acknowledgement, which is
        // how handleUserMessageAck finds the pending send.
        val bizContent = Gson().toJson(UserMessageBizContent(localId))
        val scenes = buildChatScenes(isAlwaysControl(), !isMultiReply())
        val productNos = if (runtimeProductNo.isBlank()) emptyList() else listOf(runtimeProductNo)
        // A group request sends only the product number and scenes; the runtime commands go with
        // single and story chats only.
        val request: Any = if (chatType == CHAT_TYPE_GROUP) {
            GroupReqChatAi(
                content, chatType,
                GroupReqChatAiContext(runtimeProductNo, productNos, scenes = scenes),
                objId, optionNo, version, bizContent
            )
        } else {
            ReqChatAi(
                content, optionNo, chatType, version,
                ReqChatAiContext(runtimeCommand, runtimeCommandV2, runtimeProductNo, productNos, scenes),
                objId, bizContent
            )
        }
        Req.post("/moneu/android/chat/object", request, object : Response<ChatAi>(this) {
            override fun getType(): Type = object : TypeToken<ChatAi>() {}.type

            override fun success(t: ChatAi) {
                // A success removes any retry mark left on the row from an earlier failure.
                aiMsgAdapter?.setSendRetry(localId, null)
                // The messages tab lists this chat when the user comes back, wherever it was opened from.
                ChatSessionStore.invalidate()
                UmengAnalytics.trackEvent(this@MsgActivity, "chat_send", mapOf("result" to "success"))
            }

            override fun fail(msg: String) {
                // On failure the pending entry and typing row go, and the row gets a retry that
                // removes it and sends the same text again under a new local id.
                pendingSends.remove(localId)
                aiMsgAdapter?.removeItem(loadingId)
                aiMsgAdapter?.setSendRetry(localId) {
                    aiMsgAdapter?.removeItem(localId)
                    sendMessage(content, optionNo)
                }
                toast(getString(R.string.send_failed_with_error_message_text, msg))
            }
        })
    }

    // ── WebSocket and reply stream ────────────────

    private fun initConnections() {
        // The SSE client is only set up here; streams are queued later, once per acknowledgement.
        sseClient = SseClient(this).apply {
            setGlobalEventListener(GlobalSseEventLogger)
            setStateListener(SseStateLogger)
        }
        webSocketManager = WebSocketManager(applicationContext).apply {
            setStateListener(WebSocketStateLogger)
            // Socket messages are handed to the UI thread, so every adapter change from the socket
            // runs there.
            setMessageListener { message -> runOnUiThread { handleSocketMessage(message) } }
            connect()
        }
    }

    private fun handleSocketMessage(message: String) {
        // Frames that can't be parsed are dropped, and packTypes other than 13 and 15 are ignored.
        val frame = runCatching { Gson().fromJson(message, SseResponse::class.java) }.getOrNull() ?: return
        when (frame.packType) {
            PACK_USER_MESSAGE_ACK -> handleUserMessageAck(frame)
            PACK_CHAT_DATA -> handleChatData(frame)
        }
    }

    private fun handleUserMessageAck(frame: SseResponse) {
        val ack = runCatching { SseDataParser.gson.fromJson(frame.data, UserMessageAck::class.java) }.getOrNull() ?: return
        // Acknowledgements for other chats are ignored, and so is a biz content without a local
        // id.
        if (ack.objectId != objId) return
        val biz = runCatching {
            SseDataParser.gson.fromJson(ack.bizContent, UserMessageBizContent::class.java)
        }.getOrNull() ?: return
        val localId = biz.localMessageId ?: return
        val serverId = biz.userInputDialogueId
        // A message deleted before its acknowledgement came is now deleted on the server too.
        if (PendingChatDeletionManager.handleAck(applicationContext, frame)) {
            pendingSends.remove(localId)?.let { aiMsgAdapter?.removeItem(it) }
            return
        }
        // A local id no longer pending (its send failed, or the chat was reset) is ignored. The
        // entry is removed before the blank-id check, so a blank server id also ends it.
        val loadingId = pendingSends.remove(localId) ?: return
        if (serverId.isBlank()) return
        aiMsgAdapter?.replaceMessageId(localId, serverId)
        startReplyStream(serverId, loadingId)
    }

    /**
     * A finished reply pushed over the WebSocket: a reply already streamed gets its final text,
     * any other one (sent while no stream was open) is added.
     */
    private fun handleChatData(frame: SseResponse) {
        val event = runCatching {
            SseDataParser.gson.fromJson<MsgServerChatDataWsEvent>(frame.data, MsgServerChatDataWsEventTypeToken().type)
        }.getOrNull() ?: return
        if (event.objectId != objId || event.dialogueId.isBlank()) return
        val content = runCatching {
            SseDataParser.gson.fromJson<ChatMsgWsEvent>(event.content, ChatMsgWsEventTypeToken().type)
        }.getOrNull()
        val adapter = aiMsgAdapter ?: return
        // While a live stream lists the id, its own events carry the final text, so this frame
        // leaves the row alone. After the stream ends, a frame replaces the text. For example, a
        // late frame for "<id>_reply" becomes the row's final text.
        val known = adapter.getMessages().any { it.id == event.dialogueId }
        if (known || event.dialogueId in streamedDialogueIds) {
            if (replyStreams.none { event.dialogueId in it.replyIds }) {
                adapter.updateMessageContent(event.dialogueId, event.fullDialogueContent)
            }
        } else if (event.fullDialogueContent.isNotBlank()) {
            adapter.addItem(
                ChatRecord(
                    now(), event.fullDialogueContent, event.dialogueId, 2, false, emptyList(),
                    botAvatar = content?.characterAvatar?.ifBlank { avatar } ?: avatar,
                    botName = content?.characterName?.ifBlank { name } ?: name,
                    senderId = content?.characterId.orEmpty()
                )
            )
            scrollToBottom()
        }
        // Options and commands are attached even when the row was already known.
        content?.let { applyChatEvent(it, event.dialogueId) }
    }

    private fun startReplyStream(inputDialogueId: String, loadingId: String) {
        val stream = ReplyStream(inputDialogueId, loadingId)
        replyStreams.addLast(stream)
        // The stream is queued before its request, so the queue and the SSE client agree on order.
        sseClient?.enqueueRequest(
            SseClient.SseRequest(
                url = SseClient.SSE_URL + inputDialogueId,
                eventListener = EnqueueSseRequestHandler(this, stream.messages, stream.isLast),
                // The end is marked on the UI thread, behind the events still queued there, so
                // none of them is dropped as a late repeat.
                completionListener = { success, error ->
                    runOnUiThread {
                        // Order matters: the raw text is handed on first, then the end is marked,
                        // and only then is the stream removed from the queue.
                        EnqueueSseRequestCallback(stream.messages).invoke(success, error)
                        SseEndedCallback(stream.isLast).invoke(success)
                        onReplyStreamEnded(stream, success)
                    }
                }
            )
        )
    }

    /**
     * Handles the data lines of one SSE event of the current reply stream. Each line is a JSON
     * object whose single key names what it carries: a text chunk, a group member's message, the
     * chat's options and commands, a memory search, a notice, or the end of the batch.
     */
    fun processSseJsonArray(jsonStrings: List<String>, messages: String, isLast: Boolean) {
        // Lines belong to the first queued stream; with no stream open they are dropped. The
        // messages argument is only used for the log line.
        val stream = replyStreams.firstOrNull() ?: return
        // Lines that arrive after the batch was declared complete are late repeats.
        if (isLast) return
        for (line in jsonStrings) {
            if (line.isBlank()) continue
            // An unreadable line is logged and skipped, and the rest of the event's lines are
            // still handled.
            val json = runCatching { JsonParser.parseString(line).asJsonObject }.getOrNull()
            if (json == null) {
                Log.w(TAG, "Unreadable SSE line: $line")
                continue
            }
            dispatchStreamLine(stream, json)
        }
        Log.d(TAG, "reply so far: ${stream.messages.element.length} chars (was ${messages.length})")
    }

    private fun dispatchStreamLine(stream: ReplyStream, json: JsonObject) {
        val gson = SseDataParser.gson
        // Checked in this order and only the first matching key is handled, so a line with two
        // keys acts on the first.
        when {
            json.has("dialogueSseEvent") -> {
                val event = gson.fromJson(json.get("dialogueSseEvent"), DialogueSseEvent::class.java)
                // A blank messageId falls back to "<inputId>_reply", so chunks without ids all go
                // to one row.
                val messageId = event.messageId.ifBlank { stream.inputDialogueId + "_reply" }
                // In a group the chunk names the member who speaks.
                val senderId = event.extension["character_id"] as? String ?: ""
                val bot = botConfs[senderId]
                appendReplyText(
                    stream, messageId, event.content,
                    (event.extension["character_name"] as? String)?.ifBlank { null } ?: bot?.botNickName ?: name,
                    (event.extension["character_avatar"] as? String)?.ifBlank { null } ?: bot?.avatar ?: avatar,
                    senderId
                )
            }
            json.has("dialogueContentMsgSseEvent") -> {
                // A member's whole message: it closes the message streamed for it, or stands as a
                // message of its own when none was; is_end closes the batch.
                val event = gson.fromJson(json.get("dialogueContentMsgSseEvent"), DialogueContentMsgSseEvent::class.java)
                // Added only when no chunks were streamed for this member; otherwise the streamed
                // row stands and is only closed.
                if (stream.currentMessageId == null && event.message.isNotBlank()) {
                    val bot = botConfs[event.characterId]
                    appendReplyText(
                        stream, "${stream.inputDialogueId}_${stream.characterIndex}", event.message,
                        event.character.ifBlank { bot?.botNickName.orEmpty() }, bot?.avatar.orEmpty(), event.characterId
                    )
                }
                // The row is closed and the index moved on, so the next member opens a new row,
                // for example "<inputId>_1" after "<inputId>_0".
                finishCurrentReply(stream)
                stream.characterIndex++
                if (event.isEnd) stream.isLast.element = true
            }
            json.has("dialogueContentSseEvent") -> {
                val event = gson.fromJson(json.get("dialogueContentSseEvent"), DialogueContentSseEvent::class.java)
                // Appends to the open row, or to "<inputId>_reply" when none is open, always under
                // the chat's own name and avatar.
                val messageId = stream.currentMessageId ?: (stream.inputDialogueId + "_reply")
                appendReplyText(stream, messageId, event.content, name, avatar, "")
            }
            json.has("chatMsgWsEvent") -> {
                val event = gson.fromJson<ChatMsgWsEvent>(json.get("chatMsgWsEvent"), ChatMsgWsEventTypeToken().type)
                // Options go to the open row or, between rows, to the last row this stream opened.
                applyChatEvent(event, stream.currentMessageId ?: stream.replyIds.lastOrNull())
            }
            json.has("msgServerChatDataWsEvent") -> {
                val event = gson.fromJson(json.get("msgServerChatDataWsEvent"), MsgServerChatDataWsEvent::class.java)
                // The final text of a reply replaces what was streamed for it.
                if (event.dialogueId.isNotBlank() && event.fullDialogueContent.isNotBlank()) {
                    aiMsgAdapter?.updateMessageContent(event.dialogueId, event.fullDialogueContent)
                }
            }
            json.has("toolInvocation") -> {
                val event = gson.fromJson(json.get("toolInvocation"), ToolInvocation::class.java)
                handleToolInvocation(stream, event)
            }
            json.has("toolResult") -> {
                val event = gson.fromJson(json.get("toolResult"), ToolResult::class.java)
                handleToolResult(stream, event)
            }
            json.has("memberLimitNotice") -> {
                val event = gson.fromJson(json.get("memberLimitNotice"), MemberLimitNotice::class.java)
                showMemberLimitNotice(stream, event)
            }
            json.has("riskRecallNotice") -> {
                val event = gson.fromJson(json.get("riskRecallNotice"), RiskRecallNotice::class.java)
                showRiskRecallNotice(event)
            }
            json.has("chatBatchComplete") -> {
                val event = gson.fromJson(json.get("chatBatchComplete"), ChatBatchComplete::class.java)
                // A blank objectId counts as this chat; another chat's completion leaves the
                // stream open.
                if (event.objectId.isBlank() || event.objectId == objId) {
                    finishCurrentReply(stream)
                    stream.isLast.element = true
                }
            }
            json.has("chapter") -> {
                val chapter = gson.fromJson(json.get("chapter"), unnamed.Chapter::class.java)
                showChapter(chapter)
            }
        }
    }

    private fun appendReplyText(
        stream: ReplyStream,
        messageId: String,
        text: String,
        botName: String,
        botAvatar: String,
        senderId: String
    ) {
        val adapter = aiMsgAdapter ?: return
        // A new id closes the previous row first. The typing row is removed only here; once it is
        // gone, later removals find nothing.
        if (stream.currentMessageId != messageId) {
            finishCurrentReply(stream)
            // The first reply takes the typing row's place; later ones get rows of their own.
            adapter.removeItem(stream.loadingId)
            adapter.prepareStreamingMessage(messageId, botName, botAvatar, senderId = senderId)
            stream.currentMessageId = messageId
            stream.replyIds.add(messageId)
            streamedDialogueIds.add(messageId)
            // The listener builds the shown text in displayed, while stream.messages keeps the raw
            // chunks as they came. For example, chunks "Hi" and " there" leave "Hi there" in
            // messages.
            val displayed = StringBuilder()
            stream.processor = MuCmdStreamProcessor().apply {
                setListener(StreamCommandListener(this@MsgActivity, displayed, messageId))
            }
        }
        stream.messages.element = stream.messages.element + text
        stream.processor?.processChunk(text)
    }

    /**
     * finish lets the processor hand on what it still holds before it is dropped; clearing the id
     * makes the next chunk open a new row.
     */
    private fun finishCurrentReply(stream: ReplyStream) {
        stream.processor?.finish()
        stream.processor = null
        stream.currentMessageId = null
    }

    /**
     * The stream leaves the queue first, so lines for the next stream go to it. The typing row
     * goes even when no reply came.
     */
    private fun onReplyStreamEnded(stream: ReplyStream, success: Boolean) {
        replyStreams.remove(stream)
        finishCurrentReply(stream)
        val adapter = aiMsgAdapter ?: return
        adapter.removeItem(stream.loadingId)
        adapter.stopLoadingAnimation()
        // A failure after some text arrived keeps that text and shows no error.
        if (!success && stream.replyIds.isEmpty()) {
            toast(getString(R.string.request_net_error_txt))
            return
        }
        if (stream.replyIds.isNotEmpty()) replyReceived = true
        // With auto read on, or in a call, the last reply of the batch is read aloud.
        val lastReply = stream.replyIds.lastOrNull()?.let { id -> adapter.getMessages().lastOrNull { it.id == id } }
        if (lastReply != null && callId != null) {
            binding.callListeningText.text = lastReply.content
            // The reply is stored in the call's last exchange, credited to its member or, when the
            // member is blank, to the chat's object id.
            callExchange.lastOrNull()?.s2sSpeakContent =
                listOf(S2sSpeakContent(now(), lastReply.content, lastReply.senderId.ifBlank { objId }))
        }
        if (lastReply != null && (isAutoRead() || callId != null)) playMessageTts(lastReply)
    }

    private fun handleToolInvocation(stream: ReplyStream, invocation: ToolInvocation) {
        // Only the typing row can show the search; once a reply has replaced it, the invocation
        // changes nothing.
        val record = aiMsgAdapter?.getMessages()?.lastOrNull { it.id == stream.loadingId } ?: return
        record.isSearchingMemory = true
        record.memoryTip = invocation.tip.ifBlank { getString(R.string.localized_memory_searching) }
        aiMsgAdapter?.notifyDataSetChanged()
    }

    private fun handleToolResult(stream: ReplyStream, result: ToolResult) {
        val messages = aiMsgAdapter?.getMessages() ?: return
        // Falls back to the open reply row when the typing row is gone; with neither, the result
        // is dropped.
        val record = messages.lastOrNull { it.id == stream.loadingId }
            ?: messages.lastOrNull { it.id == stream.currentMessageId }
            ?: return
        record.isSearchingMemory = false
        record.retrievedMemory = result.result
        aiMsgAdapter?.notifyDataSetChanged()
    }

    /**
     * The notice takes the typing row's place; its id "member_limit_<uuid>" fails isServerId, so
     * it has no edit or regenerate.
     */
    private fun showMemberLimitNotice(stream: ReplyStream, notice: MemberLimitNotice) {
        val adapter = aiMsgAdapter ?: return
        adapter.removeItem(stream.loadingId)
        adapter.addItem(
            ChatRecord(
                now(), notice.limitTip.ifBlank { getString(R.string.chat_member_limit_default) },
                "member_limit_" + UUID.randomUUID(), 2, true, emptyList(), isMemberLimitNotice = true
            )
        )
        scrollToBottom()
    }

    /** Withdrawn replies leave the list; a notice offers to edit the message again. */
    private fun showRiskRecallNotice(notice: RiskRecallNotice) {
        val adapter = aiMsgAdapter ?: return
        adapter.removeItemsByIds(notice.dialogueIds.orEmpty())
        adapter.addItem(
            ChatRecord(
                now(), notice.riskTip?.ifBlank { null } ?: getString(R.string.localized_reply_recalled),
                "risk_recall_" + UUID.randomUUID(), 2, true, emptyList(),
                isRiskRecallNotice = true, reeditText = notice.reeditText.orEmpty()
            )
        )
        scrollToBottom()
    }

    /**
     * A blank background leaves the current one.
     */
    private fun showChapter(chapter: unnamed.Chapter) {
        if (chapter.backgroundImage.isNotBlank()) entranceTransition?.showBackground(chapter.backgroundImage)
    }

    /** Options and device commands that came with a reply are attached to it. */
    private fun applyChatEvent(event: ChatMsgWsEvent, replyId: String?) {
        // A story event is used only when there is no chat event. The chapter is shown even when
        // no row can be found.
        val about = event.chatAboutEvent ?: event.storyChatAboutEvent ?: return
        about.chapter?.let { showChapter(it) }
        val record = replyId?.let { id -> aiMsgAdapter?.getMessages()?.lastOrNull { it.id == id } } ?: return
        val options = about.operateOption.orEmpty().map {
            OperateOption(OptionCommand(it.optionCommand.controlModelCommands), it.optionContent, it.optionNumber)
        }
        // An empty option list keeps the options the row already had.
        if (options.isNotEmpty()) record.options = options
        // As in StoryActivity, v2 product commands (routed to the device they name) take precedence over runCommand.
        val productCommands = about.runCommandV2?.productCommands.orEmpty()
        val commands = about.runCommand?.controlModelCommands.orEmpty()
        // Nothing runs without wantControl. For example, with both kinds present only the product
        // commands run and runtimeCommand keeps its old value.
        if (about.wantControl && productCommands.isNotEmpty()) {
            runtimeCommandV2 = RuntimeCommandV2(productCommands)
            for (batch in CommandConvertUtils.getRoutedControlCommands(productCommands)) {
                BLEConnectV2.getInstance().sendRoutedLooperCommand(batch.commands, batch.funcCode, batch.deviceNo)
            }
        } else if (about.wantControl && commands.isNotEmpty()) {
            runtimeCommand = RuntimeCommand(commands)
            runCommands(commands)
        }
        aiMsgAdapter?.notifyDataSetChanged()
    }

    /**
     * Only the first non-blank command is sent, and nothing is sent without a connection. For
     * example, ["", "A", "B"] sends "A".
     */
    private fun runCommands(commands: List<com.ixvatra.moneu.data.ControlModelCommand>) {
        if (!BLEConnectV2.getInstance().isConnected) return
        commands.firstOrNull { it.command.isNotBlank() }?.let {
            BLEConnectV2.getInstance().sendConnectCommand(it.command)
        }
    }

    // ── Quick commands (the connected device) ─────

    /** Asks for the quick commands of the connected product; SelectDeviceCallback shows them. */
    fun connectDevice(productNo: String) {
        // A blank product number sends nothing; the observer calls this with every connected
        // state.
        if (productNo.isBlank()) return
        Req.post("/moneu/android/chat/v2/selectDevice", SelectDevicesReq(listOf(productNo)), SelectDeviceCallback(this))
    }

    fun resetCommandListStatus() {
        isClickedCommand = false
        kuaiJieCommandListAdapter01?.resetSelection()
        kuaiJieCommandListAdapter02?.resetSelection()
    }

    // ── Message actions ───────────────────────────

    private inner class MessageClickHandler : AiMsgListAdapter.OnItemClick {
        override fun handleItemClick(view: View, item: ChatRecord?) {
            hideSoftKeyboard()
        }

        override fun handleOptionAClick(view: View, item: OperateOption?) = onOptionClick(item)

        override fun handleOptionBClick(view: View, item: OperateOption?) = onOptionClick(item)

        override fun onAiSuggestClick(record: ChatRecord?) = loadInspirations()

        /**
         * Toggles the row's state. Starting runs its first command; stopping sends the
         * connection's pause command.
         */
        override fun onCommandPlaybackClick(record: ChatRecord?) {
            record ?: return
            val running = !record.isCommandRunning
            aiMsgAdapter?.updateCommandPlaybackStatus(record, running)
            if (running) runCommands(record.controlModelCommands)
            else BLEConnectV2.getInstance().sendConnectCommand(BLEConnectV2.getInstance().pauseCommand)
        }

        override fun onTTSPlayClick(record: ChatRecord?) {
            record?.let { playMessageTts(it) }
        }

        override fun handleLongItemClick(view: View, item: ChatRecord?, position: Int) {
            item?.let { showRecordMenu(view, it) }
        }
    }

    /**
     * The option's commands run before its text is sent with its option number.
     */
    private fun onOptionClick(option: OperateOption?) {
        option ?: return
        runCommands(option.optionCommand.controlModelCommands)
        sendMessage(option.optionContent, option.optionNo)
    }

    private fun showRecordMenu(anchor: View, record: ChatRecord) {
        // Typing rows ("loading") and regenerating rows ("...") get no menu.
        if (record.content == "loading" || record.content == "...") return
        val menu = PopupMsgBubbleMenuBinding.inflate(LayoutInflater.from(this))
        val popup = PopupWindow(menu.root, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val isAi = record.role == 2
        // Only the character's replies can be edited or regenerated.
        menu.editOption.visibility = if (isAi && isServerId(record.id)) View.VISIBLE else View.GONE
        menu.replyOption.visibility = if (isAi && isServerId(record.id)) View.VISIBLE else View.GONE
        menu.copyOption.setOnClickListener { popup.dismiss(); copyRecord(record) }
        menu.deleteOption.setOnClickListener { popup.dismiss(); deleteRecord(record) }
        menu.editOption.setOnClickListener { popup.dismiss(); editRecord(record) }
        menu.replyOption.setOnClickListener { popup.dismiss(); regenerateRecord(record) }
        popup.isOutsideTouchable = true
        popup.showAsDropDown(anchor, 0, -anchor.height, Gravity.TOP or Gravity.START)
    }

    /**
     * Only positive numeric ids count as known to the server. For example, "123" passes, while
     * "local_x", "0" and "-5" fail.
     */
    private fun isServerId(id: String) = (id.toLongOrNull() ?: 0L) > 0L

    /**
     * The control content shown in bubbles is stripped from the copied text.
     */
    private fun copyRecord(record: ChatRecord) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(
            ClipData.newPlainText("message", ChatTextFormatter.stripAiDisplayControlContent(record.content))
        )
        toast(getString(R.string.popup_copy_success_text))
    }

    /**
     * A message the server knows is removed there first; one still waiting for its
     * acknowledgement is hidden now and removed on the server once the acknowledgement names it.
     */
    private fun deleteRecord(record: ChatRecord) {
        val adapter = aiMsgAdapter ?: return
        // Server rows leave the list only after the server confirms. Local rows go at once, and a
        // user message still waiting for its acknowledgement is also marked for deletion.
        if (isServerId(record.id)) {
            lifecycleScope.launch(Dispatchers.IO) {
                requestDeleteChatRecordPost(
                    lifecycleScope,
                    "/moneu/android/chat/removeChatRecords",
                    PendingChatDeletionManager.DeleteRecordsRequest(listOf(record.id.toLong())),
                    object : Response<BaseResult>(this@MsgActivity) {
                        override fun success(result: BaseResult) {
                            adapter.removeItem(record.id)
                            toast(getString(R.string.delete_success_text))
                        }

                        override fun fail(msg: String) {
                            toast(msg)
                        }
                    }
                )
            }
        } else {
            if (record.role == 1 && pendingSends.containsKey(record.id)) {
                PendingChatDeletionManager.markPending(record.id, objId, chatType)
            }
            adapter.removeItem(record.id)
        }
    }

    /**
     * Only the list row changes after the edit, through editMessageLauncher.
     */
    private fun editRecord(record: ChatRecord) {
        editMessageLauncher.launch(
            Intent(this, AiMsgEditActivity::class.java)
                .putExtra("message_id", record.id)
                .putExtra("message_content", record.content)
        )
    }

    /**
     * The reply is made again: its text is replaced by the typing dots and the new text is read
     * from the reply's own stream.
     */
    private fun regenerateRecord(record: ChatRecord) {
        // The reply's own id is the stream's input id, so chunks without a message id go to
        // "<id>_reply". The "..." placeholder also hides the row's menu while the new text comes.
        val adapter = aiMsgAdapter ?: return
        Req.post(
            "/moneu/android/chat/regenerateChatRecord",
            ReqRegenerateChatRecord(record.id.toLong(), objId, chatType, version),
            object : Response<BaseResult>(this) {
                override fun getType(): Type = object : TypeToken<BaseResult>() {}.type

                override fun success(t: BaseResult) {
                    adapter.updateMessageContent(record.id, "...")
                    startReplyStream(record.id, "loading_regenerate_" + record.id)
                }

                override fun fail(msg: String) {
                    toast(msg)
                }
            }
        )
    }

    /**
     * Blank suggestions are dropped; when none are left, nothing is shown and the keyboard stays.
     */
    private fun loadInspirations() {
        Req.post(
            "/moneu/android/chat/inspirationReply",
            ReqInspirationReply(objId, chatType, version),
            object : Response<InspirationReplyData>(this) {
                override fun getType(): Type = InspirationReplyTypeToken().type

                override fun success(t: InspirationReplyData) {
                    val answers = t.data?.inspirations.orEmpty().filter { it.isNotBlank() }
                    if (answers.isEmpty()) return
                    hideSoftKeyboard()
                    binding.inspirationReplyContent.updateAnswers(answers)
                    binding.inspirationReplyContent.visibility = View.VISIBLE
                }

                override fun fail(msg: String) {
                    toast(msg)
                }
            }
        )
    }

    // ── Reading replies aloud ─────────────────────

    /**
     * The voice of the member who wrote the reply: its V2 voice code, then its legacy voice code,
     * both played by voice/streamTts; without either, its V2 or legacy ext code, which only the
     * speech engine speaks.
     */
    fun resolveBotTtsVoice(confs: BotDetailConfs): MessageTtsVoice? {
        // Voice codes come before ext codes, and V2 before legacy at each level. For example, a
        // blank V2 voice code with a legacy voice code "x" gives ("x", streamTts) with the legacy
        // resource's custom flag.
        confs.voiceResourceV2?.voiceCode?.takeIf { it.isNotBlank() }?.let {
            return MessageTtsVoice(it, false, confs.voiceResourceV2.custom)
        }
        confs.voiceResource?.voiceCode?.takeIf { it.isNotBlank() }?.let {
            return MessageTtsVoice(it, false, confs.voiceResource.custom)
        }
        confs.voiceResourceV2?.extVoiceCode?.takeIf { it.isNotBlank() }?.let {
            return MessageTtsVoice(it, true, confs.voiceResourceV2.custom)
        }
        return confs.voiceResource?.extVoiceCode?.takeIf { it.isNotBlank() }
            ?.let { MessageTtsVoice(it, true, confs.voiceResource.custom) }
    }

    /**
     * The member is matched by sender id, then by name, then taken as the first member; with no
     * members there is no voice.
     */
    private fun voiceFor(record: ChatRecord): MessageTtsVoice? {
        val bot = botConfs[record.senderId]
            ?: botConfs.values.firstOrNull { it.botNickName == record.botName }
            ?: botConfs.values.firstOrNull()
        return bot?.let { resolveBotTtsVoice(it) }
    }

    /**
     * Playing counts only for the same record. A tap on another record therefore starts it, and
     * startMessageTts stops the first.
     */
    fun playMessageTts(record: ChatRecord) {
        val ttsPlaying = playingTtsRecordId == record.id &&
            (ttsPlaybackManager?.isCurrentlyPlaying() == true || isPlayingMessageTTS || record.isTtsLoading)
        when (resolveMessageTtsClickAction(ttsPlaying, legacyTtsStopRequested)) {
            MessageTtsClickAction.STOP -> stopMessageTts()
            MessageTtsClickAction.WAIT_FOR_LEGACY_STOP -> pendingLegacyTtsRecord = record
            MessageTtsClickAction.START -> startMessageTts(record)
        }
    }

    private fun startMessageTts(record: ChatRecord) {
        val adapter = aiMsgAdapter ?: return
        stopMessageTts()
        val voice = voiceFor(record)
        if (voice == null || voice.voiceCode.isBlank()) {
            toast(getString(R.string.localized_select_voice_first))
            return
        }
        // ttsContent is used when it is present, otherwise the shown content. The second argument
        // is true for streamTts voices and false for the engine's.
        val text = ChatTextFormatter.cleanForTts(record.ttsContent.orEmpty().ifBlank { record.content }, !voice.useLegacyEngine)
        if (text.isBlank()) return
        playingTtsRecordId = record.id
        adapter.updatePlayVoiceLoading(record.id, true)
        if (voice.useLegacyEngine) {
            // The engine gets at most the first 500 characters; streamTts gets the whole text.
            mCurTtsText = text.take(TTS_TEXT_LIMIT)
            startVoiceEngineBtnClicked(voice.voiceCode, voice.custom)
            return
        }
        // Pitch, speed and volume are the ones stored for this chat's object id.
        val voicePlayConf = VoicePlayConf(
            SharedPreferencesUtil.getInstance().getVoicePitch(objId),
            SharedPreferencesUtil.getInstance().getVoiceSpeed(objId),
            SharedPreferencesUtil.getInstance().getVoiceVol(objId)
        )
        val recordId = record.id
        ttsPlaybackManager?.playTts(
            STREAM_TTS_PATH,
            TtsReq(text, voice.voiceCode, voicePlayConf),
            object : TtsPlaybackManager.PlaybackCallback {
                override fun onAudioStart() {
                    if (playingTtsRecordId == recordId) aiMsgAdapter?.updatePlayVoiceStatus(recordId, true)
                }

                override fun onComplete() {
                    if (playingTtsRecordId == recordId) finishMessageTtsPlayback()
                }

                override fun onError(e: Exception) {
                    if (playingTtsRecordId != recordId) return
                    toast(getString(R.string.voice_playback_failed_text, e.message.orEmpty()))
                    finishMessageTtsPlayback()
                }
            }
        )
    }

    /** Reads mCurTtsText with one of the speech engine's voices. */
    fun startVoiceEngineBtnClicked(voiceCode: String, custom: Boolean) {
        // The manager is fetched once; the callback is replaced on each start, so only the latest
        // record's events are handled.
        val engine = speechEngineManager ?: SpeechEngineManager.getInstance(applicationContext).also {
            speechEngineManager = it
        }
        messageTTSOriginalText = mCurTtsText
        isPlayingMessageTTS = true
        engine.setCallback(object : SpeechEngineManager.SpeechEngineCallback {
            override fun onEngineStart(message: String?) {
                mConnectionCreated = true
            }

            override fun onStartPlaying(message: String?) {
                runOnUiThread { playingTtsRecordId?.let { aiMsgAdapter?.updatePlayVoiceStatus(it, true) } }
            }

            override fun onEngineStop(message: String?) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // While the screen is finishing the stop is handled silently.
                    if (isFinishing) onSpeechVoiceStopFinishedSilently() else onSpeechVoiceStopFinished()
                }
            }

            override fun onStartFailed(message: String?, errorCode: Int) {
                runOnUiThread {
                    toast(getString(R.string.voice_playback_failed_text, message.orEmpty()))
                    finishMessageTtsPlayback()
                }
            }
        })
        engine.config { config ->
            config.ttsVoiceType = voiceCode
            config.ttsText = mCurTtsText
            config.isCopy = custom
        }
        engine.start()
    }

    /**
     * Clears the flag even when no record is playing; the row status and restarted listening need
     * a playing record id.
     */
    internal fun finishMessageTtsPlayback() {
        isPlayingMessageTTS = false
        val id = playingTtsRecordId ?: return
        playingTtsRecordId = null
        aiMsgAdapter?.updatePlayVoiceStatus(id, false)
        // In a call the engine listens again once the reply is spoken (or interrupted).
        if (callId != null) startVoiceInput()
    }

    /** A tap made while the legacy engine was stopping is played now that it has stopped. */
    internal fun completePendingLegacyTts() {
        legacyTtsStopRequested = false
        val record = pendingLegacyTtsRecord ?: return
        pendingLegacyTtsRecord = null
        startMessageTts(record)
    }

    /**
     * Both players are asked to stop. finishMessageTtsPlayback then runs at once, even while the
     * engine's own stop report is still to come.
     */
    private fun stopMessageTts() {
        ttsPlaybackManager?.stop()
        if (isPlayingMessageTTS && mConnectionCreated) {
            // The engine reports its stop later; taps until then wait for it.
            legacyTtsStopRequested = true
            speechEngineManager?.stopEngine()
        }
        finishMessageTtsPlayback()
    }

    // ── Tools that open other screens ─────────────

    private fun openGroupSetting() {
        groupEditLauncher.launch(
            Intent(this, GroupChatEditActivity::class.java)
                .putExtra(GroupChatEditActivity.EXTRA_IS_EDIT, true)
                .putExtra(GroupChatEditActivity.EXTRA_OBJECT_NO, objId)
                .putExtra(GroupChatEditActivity.EXTRA_AVATAR, avatar)
                .putExtra(GroupChatEditActivity.EXTRA_GROUP_NAME, name)
                .putExtra(GroupChatEditActivity.EXTRA_VERSION, version)
        )
    }

    /** A renamed group shows its new name; a disbanded one can't be written to any more. */
    private fun handleAiGroupEditResult(resultCode: Int, data: Intent?) {
        // A disbanded group closes this screen and hands the flag to the caller. Otherwise only
        // non-blank names and avatars replace the current ones, and a missing version keeps the
        // current one.
        if (resultCode != RESULT_OK || data == null) return
        if (data.getBooleanExtra(GroupChatEditActivity.EXTRA_DISBANDED, false)) {
            setConversationUnavailable()
            setResult(RESULT_OK, Intent().putExtra(GroupChatEditActivity.EXTRA_DISBANDED, true))
            finish()
            return
        }
        data.getStringExtra(GroupChatEditActivity.EXTRA_GROUP_NAME)?.takeIf { it.isNotBlank() }?.let { name = it }
        data.getStringExtra(GroupChatEditActivity.EXTRA_AVATAR)?.takeIf { it.isNotBlank() }?.let { avatar = it }
        version = data.getIntExtra(GroupChatEditActivity.EXTRA_VERSION, version)
        showTitle(name, avatar)
        loadChatDetail()
    }

    private fun openChatLongImage() {
        val messages = aiMsgAdapter?.getMessages().orEmpty()
            .filter { !it.isMemberLimitNotice && !it.isRiskRecallNotice && it.content != "loading" && it.content != "..." }
            .map {
                ChatLongImageGenerator.ShareMessage(
                    isUser = it.role == 1,
                    senderName = if (it.role == 1) getString(R.string.group_chat_current_user) else it.botName.ifBlank { name },
                    content = ChatTextFormatter.stripAiDisplayControlContent(it.content)
                )
            }
            .filter { it.content.isNotBlank() }
        if (messages.isEmpty()) {
            toast(getString(R.string.chat_long_image_no_content))
            return
        }
        WaitDialog.show(this, getString(R.string.chat_long_image_generating))
        // The image is built off the main thread, and the dialog and results are handled back on
        // it.
        lifecycleScope.launch(Dispatchers.Default) {
            val result = ChatLongImageGeneration(this@MsgActivity, name, messages, null).run()
            launch(Dispatchers.Main) {
                WaitDialog.dismiss()
                result.onSuccess { (file, truncated) ->
                    if (truncated) toast(getString(R.string.chat_long_image_truncated))
                    startActivity(
                        Intent(this@MsgActivity, ChatLongImagePreviewActivity::class.java)
                            .putExtra(ChatLongImagePreviewActivity.EXTRA_IMAGE_PATH, file.absolutePath)
                    )
                }.onFailure {
                    toast(getString(R.string.chat_long_image_save_failed))
                }
            }
        }
    }

    // ── Lifecycle ─────────────────────────────────

    override fun finish() {
        // A story scene tells the story it was played once a reply came.
        if (chatType == CHAT_TYPE_STORY_SCENE && replyReceived) {
            setResult(RESULT_OK, Intent().putExtra("storySceneCompleted", true))
        }
        super.finish()
    }

    /**
     * Releases in order: popups and the timer, the call, playback, streams and the socket, then
     * the recognition engine. The legacy engine is stopped only while it plays.
     */
    override fun onDestroy() {
        mentionPopup?.dismiss()
        callTimer?.cancel()
        isTimerRunning = false
        callId?.let { id ->
            callId = null
            // The screen's own scope is gone by now, so the call is ended on a scope of its own.
            CoroutineScope(Dispatchers.IO).launch {
                CallEndPostRequest(API.call_end, mapOf("callId" to id), object : Response<CallEnd>(this@MsgActivity) {
                    override fun getType(): Type = CallEndTypeToken().type

                    override fun success(result: CallEnd) = Unit

                    override fun fail(msg: String) = Unit
                }).run(this)
            }
        }
        entranceTransition?.dispose()
        ttsPlaybackManager?.release()
        if (isPlayingMessageTTS) speechEngineManager?.stopEngine()
        sseClient?.cancelAllRequests()
        webSocketManager?.releaseResources()
        // Destroyed and cleared, so no engine survives the screen.
        asrEngine?.destroyEngine()
        asrEngine = null
        aiMsgAdapter?.stopLoadingAnimation()
        super.onDestroy()
    }
}
