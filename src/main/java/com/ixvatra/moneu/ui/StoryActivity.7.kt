package com.ixvatra.moneu.ui

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.media3.exoplayer.ExoPlayer

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.KuaiJieCommandListAdapter
import com.ixvatra.moneu.adapter.StoryAiMsgListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.BotDetailConfs
import com.ixvatra.moneu.data.Dialogue
import com.ixvatra.moneu.data.ProductCommandV2
import com.ixvatra.moneu.databinding.ActivityStoryBinding
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CommandConvertUtils
import com.ixvatra.moneu.utils.DurationStatTimer

import java.lang.reflect.Type

import q0.A_2

/**
 * 情景播放
 */
class StoryActivity : BaseActivity() {

    private lateinit var binding: ActivityStoryBinding
    private var aiMsgAdapter: StoryAiMsgListAdapter? = null

    private var objId = ""
    private var version = 0
    private lateinit var exoPlayer: ExoPlayer
    private lateinit var scenePlayer: ExoPlayer
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var durationTimer: DurationStatTimer

    private val pendingRecords = mutableListOf<Dialogue>()
    private var activeScene: Dialogue? = null
    private var pendingAiScene: Dialogue? = null
    private var awaitingSpecialSceneNo: String? = null
    private var isDialoguePaused = false
    private var isWaitingForUser = false
    private var storyIng = false
    private var isSpeaking = false
    private var isDisplayingDialogueText = false
    private var isFirstEnd = false
    private var firstLoadMore = 0 //初始加载了几组对话
    private var dialogueNo = ""
    private var lastDialogueNo = ""
    private val mutableBotMap = mutableMapOf<String, BotDetailConfs>()

    private val quickCommandGenerations = mutableMapOf<String, Int>()
    private var kuaiJieCommandListAdapter01: KuaiJieCommandListAdapter? = null

    private var kuaiJieCommandListAdapter02: KuaiJieCommandListAdapter? = null
    private val firedVideoCommandPoints = mutableSetOf<Int>()
    private val completedSceneIds = mutableSetOf<String>()
    private val localOptionAudioSceneIds = mutableSetOf<String>()
    private val scrollRunnable = Runnable {
        aiMsgAdapter?.let { adapter ->
            val count = adapter.itemCount
            // An empty list is skipped, since count - 1 would be -1.
            if (count > 0) binding.aiMessageList.smoothScrollToPosition(count - 1)
        }
    }

    /**
     * 从头播放音频
     */
    private fun replayAudio() {
        exoPlayer.seekTo(0L)
        (exoPlayer as A_2).T(true)
        binding.yinpingStopBtn.setImageResource(R.mipmap.ic_yinp_bofang)
        durationTimer.start()
        exoPlayer.play()
        startVoiceWaveAnimation()
    }

    /**
     * 重置快捷命令列表选中状态
     */
    private fun resetCommandListStatus() {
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
        (exoPlayer as A_2).M()
    }

    /**
     * 重置剧本上下文
     */
    private fun resetStoryScriptContext() {
        Req.post(
            "/moneu/android/story/resetScriptContext",
            ReqStoryScriptContext(objId, version),
            object : Response<BaseResult>(this@StoryActivity) {
                override fun success(t: BaseResult) {
                    // Local state is cleared only inside success, after the server has accepted
                    // the reset.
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
                    // Clears delayed entries and scrolls still pending from the previous run, so
                    // none of them fire after the reset.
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

    private fun resolveRoleTtsVoice(confs: BotDetailConfs): StoryTtsVoice {
        // Voice lookup order is: V2 ext code, V2 code, legacy ext code, then legacy code. Blank
        // codes are skipped, and the boolean is true only for an ext code.
        confs.voiceResourceV2.extVoiceCode?.takeIf { it.isNotBlank() }?.let {
            return StoryTtsVoice(it, true, confs.voiceResourceV2.custom)
        }
        confs.voiceResourceV2.voiceCode?.takeIf { it.isNotBlank() }?.let {
            return StoryTtsVoice(it, false, confs.voiceResourceV2.custom)
        }
        confs.voiceResource.extVoiceCode?.takeIf { it.isNotBlank() }?.let {
            return StoryTtsVoice(it, true, confs.voiceResource.custom)
        }
        // The last fallback yields an empty code when the legacy voiceCode is null.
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
        // After the first end, a resume restarts from 0 instead of staying at the end. The flag is
        // cleared so later resumes continue from the current position.
        if (isFirstEnd) {
            replayAudio()
            isFirstEnd = false
            return
        }

        (exoPlayer as A_2).T(true)
        binding.yinpingStopBtn.setImageResource(R.mipmap.ic_yinp_bofang)
        durationTimer.start()
        exoPlayer.play()
        startVoiceWaveAnimation()
    }

    private var isPlaying = false
    private var isLoadingDialogues = false
    private var lastVideoPositionMs = 0L

    private var storyEnding = false

    private fun scrollToBottom() {
        mainHandler.postDelayed(scrollRunnable, 300)
    }

    private fun seekSpecialScene(dialogue: Dialogue, experienceProgress: Float, allowFiring: Boolean) {
        // Ignore seeks for any scene other than the active one, so a late progress value cannot
        // move the current scene's player.
        if (activeScene?.dialogueNo != dialogue.dialogueNo) return
        // Duration is not positive until the media is ready; the seek is skipped then rather than
        // jumping to an invalid target.
        val durationMs = scenePlayer.duration.takeIf { it > 0L } ?: return
        val progress = experienceProgress.coerceIn(0f, 1f)
        // Progress is clamped to 0..1 first; for example 0.25 on a 40000 ms scene gives a target
        // of 10000 ms.
        val targetMs = (progress * durationMs.toFloat()).toLong()

        if (dialogue.isVideoScene) {
            val cmds = dialogue.videoConf?.cmds ?: emptyList()
            if (targetMs > scenePlayer.currentPosition) {
                // 向后拖动：跳过的命令点视为已触发
                cmds.forEachIndexed { index, command ->
                    val commandMs = ((command.beginSec ?: 0.0) * 1000).toLong()
                    // Seeking forward marks the command points in (current, target] as fired, so
                    // they are not run together after the jump. For example, from 5000 ms to 12000
                    // ms, a point at 8.0 s is marked, while one at exactly 5000 ms is not. A
                    // missing beginSec counts as 0 ms.
                    if (commandMs in (scenePlayer.currentPosition + 1)..targetMs) {
                        firedVideoCommandPoints.add(index)
                    }
                }
            } else {
                // 向前拖动：目标位置之后的命令点可再次触发
                cmds.forEachIndexed { index, command ->
                    val commandMs = ((command.beginSec ?: 0.0) * 1000).toLong()
                    // Seeking backward re-arms only the points after the target; points at or
                    // before it keep their fired state.
                    if (commandMs > targetMs) firedVideoCommandPoints.remove(index)
                }
            }
            lastVideoPositionMs = targetMs
        }
        scenePlayer.seekTo(targetMs)
        // Only video scenes are restarted here, and only when firing is allowed.
        if (dialogue.isVideoScene && allowFiring) scenePlayer.play()
        publishActiveSceneState()
    }

    private fun sendRoutedCommands(products: List<ProductCommandV2>) {
        for (batch in CommandConvertUtils.getRoutedControlCommands(products)) {
            BLEConnectV2.getInstance().sendRoutedLooperCommand(
                batch.commands,
                batch.funcCode,
                batch.deviceNo
            )
        }
    }

    private fun showNextPendingRecord() {
        // Only one entry is shown at a time. Any pause, wait, speech, text display or load in
        // progress stops the queue until this is called again.
        if (isDialoguePaused || isWaitingForUser || isSpeaking || isDisplayingDialogueText || isLoadingDialogues) return
        if (pendingRecords.isEmpty()) {
            // An empty queue fetches the next batch after the last dialogueNo taken from the
            // queue.
            if (!isLoadingDialogues) loadStoryScriptList(false, lastDialogueNo)
            return
        }

        // Entries are taken in order. lastDialogueNo is set when the entry is removed, before the
        // delay, so a load started in the meantime continues after it.
        val dialogue = pendingRecords.removeAt(0)
        lastDialogueNo = dialogue.dialogueNo.orEmpty()

        // Each entry appears after 1000 ms. Posting on mainHandler lets the reset drop it through
        // removeCallbacksAndMessages.
        mainHandler.postDelayed({
            when (dialogue.type) {
                1, 3, 5 -> presentStoryEntry(dialogue)
                2 -> {
                    aiMsgAdapter?.add(dialogue)
                    scrollToBottom()
                    // Type 2 needs no presentation step, so the queue moves on right away.
                    showNextPendingRecord()
                }
            }
        }, 1000)
    }

}
