package com.ixvatra.moneu.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.StoryAiMsgListAdapter
import com.ixvatra.moneu.adapter.StoryScenePlaybackState
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BotDetailConfs
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.Dialogue
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.RuntimeCommand
import com.ixvatra.moneu.data.StoryScriptDialogue
import com.ixvatra.moneu.databinding.ActivityStoryBinding
import com.ixvatra.moneu.ui.chat.ChatTextFormatter
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.DurationStatTimer
import com.ixvatra.moneu.utils.SpeechEngineManager
import com.ixvatra.moneu.utils.TtsPlaybackManager
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type

class StoryActivity : BaseActivity() {
    private lateinit var binding: ActivityStoryBinding
    private lateinit var exoPlayer: ExoPlayer
    private lateinit var scenePlayer: ExoPlayer
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var speechEngineManager: SpeechEngineManager
    private var ttsPlaybackManager: TtsPlaybackManager? = null
    private var aiMsgAdapter: StoryAiMsgListAdapter? = null
    private lateinit var durationTimer: DurationStatTimer
    private var isDialoguePaused = false
    private val mutableBotMap = linkedMapOf<String, BotDetailConfs>()
    private var runtimeCommand: RuntimeCommand? = null
    private var storyDeviceCommandActive = false
    private var deviceCommandGeneration = 0
    private var storyIng = false
    private var objId = ""
    private var version = 0
    private var dialogueNo = ""
    private var dialogueRequestGeneration = 0
    private var isLoadingDialogues = false
    private var isSpeaking = false
    private var activeRoleAudioRecord: ChatRecord? = null
    private var activeRoleAudioUsesStream = false
    private var activeSpeechAdvancesStory = false
    private var activeScene: Dialogue? = null
    private var sceneFullscreenDialog: Dialog? = null
    private var scenePlayerFullscreen = false
    private val completedSceneIds = linkedSetOf<String>()
    private var isCopy = false
    private var ttsVoiceType = ""

    private fun loadStoryScriptList(
        before: Boolean,
        dialogueNo: String,
        limit: Int = 10
    ) {
        if (dialogueNo.isEmpty() || isLoadingDialogues) return
        isLoadingDialogues = true
        // Responses or timeouts from an older request are ignored once the generation has moved on.
        val requestGeneration = ++dialogueRequestGeneration
        val productNos = connectedProductNos()
        Log.i(
            "StoryActivity",
            "request dialogues before=$before objectNo=$objId begin=$dialogueNo version=$version productNos=$productNos"
        )
        val timeoutRunnable = Runnable {
            // Fires only if this request is still the latest and has not answered yet.
            if (requestGeneration != dialogueRequestGeneration || !isLoadingDialogues) return@Runnable
            // Bumping the generation here makes a late success or fail for this request return
            // early, so a timed-out page is never applied.
            dialogueRequestGeneration++
            isLoadingDialogues = false
            WaitDialog.dismiss()
            Log.e("StoryActivity", "dialogue request timed out after 20000ms")
            CustomToast.show(this, getString(R.string.request_net_error_txt))
        }
        mainHandler.postDelayed(timeoutRunnable, 20_000)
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
                    // A stale answer also leaves its timeout in place, which then returns early
                    // because the generation no longer matches.
                    if (requestGeneration != dialogueRequestGeneration) return
                    mainHandler.removeCallbacks(timeoutRunnable)
                    isLoadingDialogues = false
                    WaitDialog.dismiss()
                    val dialogues = t.data.dialogues.orEmpty()
                    Log.i(
                        "StoryActivity",
                        "received dialogues count=${dialogues.size} ai=${dialogues.count { it.aiScene != null }} " +
                            "video=${dialogues.count { it.isVideoScene() }} audio=${dialogues.count { !it.interact?.musicUrl.isNullOrBlank() }}"
                    )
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
        // The duration timer is paused together with the player, so listening time stops counting
        // while audio is paused.
        durationTimer.pause()
        binding.yinpingStopBtn.setImageResource(R.mipmap.icon_yingping_stop)
        stopVoiceWaveAnimation()
    }

    private fun pauseStoryDeviceCommands() {
        // Incremented before the early return, so the value changes on every call even when no
        // device command is running.
        deviceCommandGeneration++
        if (!storyDeviceCommandActive) return
        storyDeviceCommandActive = false
        runtimeCommand = null
        resetCommandListStatus()
        BLEConnectV2.getInstance().stopAndPauseAllConnectedDevices()
    }

    private fun playRoleAudio(record: ChatRecord, advanceAfterPlaying: Boolean) {
        if (!::speechEngineManager.isInitialized || record.content.isBlank()) return
        // Tapping the record that is already loading or speaking stops it instead of restarting
        // it.
        if (activeRoleAudioRecord === record) {
            if (record.isTtsLoading() || record.isPlayVoice() || speechEngineManager.isEngineRunning() ||
                ttsPlaybackManager?.isCurrentlyPlaying == true) {
                // Passes on whether the story is running and not paused.
                stopRoleAudioPlayback(storyIng && !isDialoguePaused)
                return
            }
        }
        val shouldAutoPlay = advanceAfterPlaying || (storyIng && !isDialoguePaused)
        // Any earlier role audio is stopped before the new record takes over the active slot.
        stopRoleAudioPlayback(false)
        // Voice lookup tries the sender id first, then the bot nickname, then any bot; with no
        // bots it uses the screen-wide voice settings.
        val botConf = mutableBotMap[record.senderId]
            ?: mutableBotMap.values.firstOrNull { it.botNickName == record.botName }
            ?: mutableBotMap.values.firstOrNull()
        val voice = botConf?.let(::resolveRoleTtsVoice) ?: StoryTtsVoice(ttsVoiceType, true, isCopy)
        if (voice.voiceCode.isBlank()) {
            CustomToast.show(this, getString(R.string.voice_playback_failed_text, getString(R.string.request_net_error_txt)))
            // Posting the advance keeps an auto-playing story from stalling on a record that
            // cannot be voiced.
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
        if (voice.useLegacyEngine) {
            activeRoleAudioUsesStream = false
            speechEngineManager.config { config ->
                config.ttsVoiceType = voice.voiceCode
                // The legacy engine only ever receives the first 500 characters.
                config.ttsText = text.take(500)
                config.isCopy = voice.custom
            }
            speechEngineManager.start()
        } else {
            startRoleStreamAudio(record, voice.voiceCode, text)
        }
    }

    private fun presentVideoFullscreen(dialogue: Dialogue) {
        if (!dialogue.isVideoScene()) return
        // The loaded player is reused only when it already holds this dialogue and has media in
        // its timeline.
        val hasReadyPlayer = activeScene?.dialogueNo == dialogue.dialogueNo && scenePlayer.currentTimeline.windowCount != 0
        if (!hasReadyPlayer) toggleSpecialScenePlayback(dialogue)
        // Loading may still leave the timeline empty; no fullscreen dialog is shown in that case.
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
        dialog.setOnDismissListener {
            // Detaching the view releases scenePlayer from the dismissed dialog's surface, while
            // the player itself keeps its state.
            nativePlayerView.player = null
            scenePlayerFullscreen = false
            aiMsgAdapter?.setSceneFullscreen(false)
            sceneFullscreenDialog = null
        }
        sceneFullscreenDialog = dialog
        dialog.show()
    }

    private fun publishActiveSceneState(forceFinished: Boolean) {
        val scene = activeScene ?: return
        // An unknown or zero duration counts as 0, so progress falls back to 0 without dividing.
        val duration = scenePlayer.duration.takeIf { it > 0 } ?: 0L
        val position = scenePlayer.currentPosition.coerceAtLeast(0L)
        // Progress is in thousandths, for example 30000 ms of 120000 ms gives 250.
        val progress = if (duration > 0) ((position * 1000L) / duration).toInt() else 0
        aiMsgAdapter?.updateScenePlayback(
            scene.dialogueNo.orEmpty(),
            scenePlayer,
            StoryScenePlaybackState(
                progress = progress.coerceIn(0, 1000),
                playing = scenePlayer.isPlaying,
                finished = forceFinished || completedSceneIds.contains(scene.dialogueNo.orEmpty())
            ),
            scenePlayerFullscreen
        )
    }

}
