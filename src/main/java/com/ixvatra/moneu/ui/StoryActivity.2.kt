package com.ixvatra.moneu.ui

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.media3.exoplayer.ExoPlayer
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.StoryAiMsgListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.data.BotDetailConfs
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.CommandConfigV2
import com.ixvatra.moneu.data.Dialogue
import com.ixvatra.moneu.data.FuncCommandV2
import com.ixvatra.moneu.data.ProductCommandV2
import com.ixvatra.moneu.data.SelectDevicesReq
import com.ixvatra.moneu.data.StoryScriptCommonCommand
import com.ixvatra.moneu.databinding.ActivityStoryBinding
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.DurationStatTimer

// Declared elsewhere in this class and used here:
//   private fun addWelcomeMessage(message: String)
//   private fun configureStoryActionLayout(isEnding: Boolean)
//   private fun publishActiveSceneState(isActive: Boolean)
//   private fun resetPlayerState()
//   private fun restoreStoryControlsAfterScene()
//   private fun scrollToBottom()
//   private fun sendRoutedCommands(commands: List<ProductCommandV2>)
//   private fun showNextPendingRecord()
//   private fun switchStoryDeviceCommands(action: () -> Unit)
//   private fun updateStoryStepBtnText()
//   private fun uploadStoryScriptContext(context: String, dialogueNo: String, isFinishUI: Boolean = ...)
class StoryActivity : BaseActivity() {

    internal lateinit var binding: ActivityStoryBinding

    internal var aiMsgAdapter: StoryAiMsgListAdapter? = null
    private lateinit var scenePlayer: ExoPlayer

    private lateinit var durationTimer: DurationStatTimer // 用于获取当前播放时长的工具类
    private var activeScene: Dialogue? = null

    private var storyIng = false            // 设定标志，判断剧情流程是否正在执行
    private var isWaitingForUser = false
    private var isDialoguePaused = false
    private var storyEnding: Boolean = false
    private var isSpeaking = false                            // 专门标记音频播放状态的标志

    private var isFirstEnd = false

    internal var activeRoleAudioRecord: ChatRecord? = null       // 当前 AI 角色音频占用的消息
    internal var activeRoleAudioUsesStream: Boolean = false      // 当前播放音频是否为流式播放
    private var activeSpeechAdvancesStory: Boolean = false      // 当前语音播放完成后是否需要继续推进剧情
    private var awaitingSpecialSceneNo: String? = null          // 正在等待结束的特殊场景编号
    private val completedSceneIds = linkedSetOf<String>()       // 记录已经完成的场景
    private val localOptionAudioSceneIds = linkedSetOf<String>()// 播放本地选项音频的场景，结束时不上传上下文
    private var firstLoadMore = 0   // 用于记录是否是第一次加载历史记录，以便决定是否滚动到底部


    private val mutableBotMap = mutableMapOf<String, BotDetailConfs>()

    private val mainHandler = Handler(Looper.getMainLooper())
    private val pendingRecords = ArrayList<Dialogue>()
    private var beforeNo: String = ""
    private var storyDes: String = ""


    private fun executeVideoCommand(command: StoryScriptCommonCommand?) {
        val items = command?.items ?: emptyList()
        if (items.isEmpty()) return

        // 有未指定设备或功能码不是两位的指令时，按当前已连接的设备下发；否则按指令中的设备和功能码分组下发
        val productCommands = if (items.any { item ->
                item.deviceNo.isNullOrBlank() || (item.funcCode ?: "").length != 2
            }) {
            // Fallback path: each connected device gets the script items paired with its own
            // functions by position. zip stops at the shorter list, so 3 items on a 2-function
            // device send only the first 2, and a device with no functions is dropped by takeIf.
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
            // Every item reaching this branch has a non-blank deviceNo and a two-character
            // funcCode, so the "" defaults never become keys here. Items sharing both are merged
            // into one FuncCommandV2 in list order.
            items.groupBy { it.deviceNo ?: "" }.map { (deviceNo, deviceItems) ->
                val funcCommands = deviceItems.groupBy { it.funcCode ?: "" }.map { (funcCode, funcItems) ->
                    FuncCommandV2(funcItems.map { CommandConfigV2(it.strength ?: 0, it.time ?: 0) }, funcCode)
                }
                ProductCommandV2(deviceNo, funcCommands, (command?.globalTime ?: 0).toLong())
            }
        }

        switchStoryDeviceCommands { sendRoutedCommands(productCommands) }
    }

    private fun getPeekHeight(): Int {
        // Three quarters of the screen height, e.g. 2400 px gives 2400 - 600 = 1800.
        return resources.displayMetrics.heightPixels - (resources.displayMetrics.heightPixels / 4)
    }

    private fun getSelectDevice(deviceNo: String) {
        val req = SelectDevicesReq(mutableListOf(deviceNo))
        val callback = SelectDeviceCallback(this)

        Req.post("/moneu/android/chat/v2/selectDevice", req, callback)
    }

    private fun fetchNewRecords(dialogues: List<Dialogue>) {
        // Appends to the queue, so records still waiting are shown before these.
        pendingRecords.addAll(dialogues)
        showNextPendingRecord()
    }

    internal fun finishRoleAudioPlayback() {
        // Captured before the reset below clears it, otherwise the story would never advance after
        // speech ends.
        val advancesStory = activeSpeechAdvancesStory
        activeRoleAudioRecord = null
        activeSpeechAdvancesStory = false
        activeRoleAudioUsesStream = false
        isSpeaking = false
        aiMsgAdapter?.updateRoleVoiceState(null)
        if (advancesStory && storyIng && !isDialoguePaused) {
            // Posted rather than called so the next record starts after the current playback
            // callback returns. handleCurrentDialogues removes it if the story has ended
            // meanwhile.
            mainHandler.post { showNextPendingRecord() }
        }
    }

    private fun finishSpecialSceneIfNeeded(dialogue: Dialogue) {
        val dialogueNo = dialogue.dialogueNo ?: ""
        if (dialogueNo.isBlank()) return

        // Read before the completed check so the local-audio mark is still present. It is removed
        // further down only on the first completion.
        val isLocalOptionAudio = localOptionAudioSceneIds.contains(dialogueNo)
        // add returns false when the scene was already recorded. This also covers special scenes
        // seeded from history, so a scene never uploads context or advances the story twice.
        if (!completedSceneIds.add(dialogueNo)) {
            // 场景已经处理过，只刷新界面状态
            aiMsgAdapter?.markSceneCompleted(dialogueNo)
            return
        }

        if (activeScene?.dialogueNo == dialogue.dialogueNo) {
            (scenePlayer as F2.b_2).j()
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

        // Scenes that played local option audio skip the context upload and only continue any
        // queued records.
        if (!isLocalOptionAudio) {
            if (pendingRecords.isEmpty()) {
                uploadStoryScriptContext("", dialogueNo)
                return
            }
            // With records still queued, the upload is flagged and playback continues locally
            // instead of waiting for the response.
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

        if (dialogues.isEmpty()) {
            addWelcomeMessage(storyDes)
            binding.storyStepBtn.text = getString(R.string.start_story_directly_text)
            binding.inputView.visibility = View.VISIBLE
            binding.restart.visibility = View.GONE
            configureStoryActionLayout(false)
        } else {
            // 判断新拉取下来的历史记录是否已经处理过
            val dialogueNo = dialogues.reversed()[0].dialogueNo ?: ""
            // The list's last dialogueNo identifies the page. An identical repeat is ignored so
            // the same history is not inserted twice.
            if (beforeNo == dialogueNo){
                return
            }else beforeNo = dialogueNo
            val records =
                dialogues.reversed().mapNotNull {
                    // Skips empty non-scene entries and the entry matching preLastId, which is
                    // already on screen.
                    if (TextUtils.isEmpty(it.content) && !it.isSpecialScene ||
                        preLastId == it.dialogueNo
                    ) {
                        null
                    } else {
                        // Special scenes in history are already finished. Recording them keeps
                        // finishSpecialSceneIfNeeded from re-running them.
                        if (it.isSpecialScene) completedSceneIds.add(it.dialogueNo ?: "")
                        val isUser = TextUtils.equals("MONEU_USER", it.sender)
                        val t = if (isUser) 1 else 2
                        val confs = if (isUser) null else mutableBotMap[it.sender ?: ""]
                        ChatRecord("", it.content ?: "", it.dialogueNo ?: "", t, false, mutableListOf(), null, false, false,
                            confs?.avatar ?: "", confs?.botNickName ?: "",
                            sender = if (isUser) "" else it.sender ?: "",
                            storyDialogue = if (it.isSpecialScene) it else null)
                    }
                }

            aiMsgAdapter?.addMessages(records)

            records.mapNotNull { it.storyDialogue?.dialogueNo }.forEach {
                aiMsgAdapter?.markSceneCompleted(it)
            }


            // Only the first history load scrolls to the bottom. Later pull-to-refresh pages keep
            // the user's position.
            if (firstLoadMore == 0) {
                scrollToBottom()
                firstLoadMore++
            }

            updateStoryStepBtnText()
            binding.inputView.visibility = View.VISIBLE

        }
    }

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

    private fun handleAudioPlaybackEnd() {
        isFirstEnd = true
        durationTimer.reset()
        resetPlayerState()
    }

}
