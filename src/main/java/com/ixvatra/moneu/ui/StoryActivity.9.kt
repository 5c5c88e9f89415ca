package com.ixvatra.moneu.ui

import android.app.Dialog
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.StoryAiMsgListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.Dialogue
import com.ixvatra.moneu.databinding.ActivityStoryBinding
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SpeechEngineManager
import com.ixvatra.moneu.utils.TtsPlaybackManager

import java.lang.reflect.Type

class StoryActivity : BaseActivity() {
    var aiMsgAdapter: StoryAiMsgListAdapter? = null
    var activeRoleAudioRecord: ChatRecord? = null
    var activeRoleAudioUsesStream = false
    private var activeScene: Dialogue? = null
    private var activeSpeechAdvancesStory = false
    lateinit var binding: ActivityStoryBinding
    private var countdownTimer: CountDownTimer? = null
    private val completedSceneIds = linkedSetOf<String>()
    private var deviceCommandGeneration = 0
    private lateinit var exoPlayer: ExoPlayer
    private val firedVideoCommandPoints = linkedSetOf<Int>()
    private var isDialoguePaused = false
    private var isPlaying = false
    private var isSpeaking = false
    private var isTimerRunning = false
    private var lastVideoPositionMs = 0L
    private val mainHandler = Handler(Looper.getMainLooper())
    private var objId = ""
    private var chatType = 1
    private var playVoice = 2
    private var dialogueNo = ""
    private var sceneFullscreenDialog: Dialog? = null
    private lateinit var scenePlayer: ExoPlayer
    private var speechEngineManager: SpeechEngineManager? = null
    private var storyDeviceCommandActive = false
    private var storyEnding = false
    private var storyIng = false
    private var ttsPlaybackManager: TtsPlaybackManager? = null
    private var version = 0

    private fun stopActiveSceneMedia(restartNarration: Boolean) {
        // Does nothing until scenePlayer exists. Only a narration restart forgets the active
        // scene; otherwise the scene stays set with its media cleared.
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
        activeRoleAudioRecord = null
        activeSpeechAdvancesStory = false
        activeRoleAudioUsesStream = false
        isSpeaking = false
        aiMsgAdapter?.updateRoleVoiceState(null)
        ttsPlaybackManager?.stop()
        speechEngineManager?.stopEngine()
        if (resume && storyIng && !isDialoguePaused) {
            // Posted rather than called directly, so the next dialogue starts after this stop has
            // returned; it resumes only while the story runs and is not paused.
            mainHandler.post(Runnable { startNextDialogue() })
        }
    }

    private fun stopVoiceWaveAnimation() {
        // Posted to the UI thread so this can be called from any thread.
        runOnUiThread {
            binding.musicWaveView03.c()
            binding.musicWaveView03.visibility = View.GONE
        }
    }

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
                    // The local version changes only after the server accepts the switch.
                    version = latestVersion
                    aiMsgAdapter?.refresh()
                }

                override fun getType(): Type = typeToken<BaseResult>()
            })
    }

    private fun switchStoryDeviceCommands(afterSwitch: () -> Unit) {
        // Pre-increment so this call's generation is the newest; a later call bumps the counter
        // and makes any pending follow-up from this one do nothing.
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
                // On an unscheduled stop, clear the active flag only if no newer switch has taken
                // over; an older failure must not reset a newer switch's state.
                if (generation == deviceCommandGeneration) {
                    storyDeviceCommandActive = false
                }
                resetCommandListStatus()
            }
        }
    }

    private fun toggleSpecialScenePlayback(scene: Dialogue) {
        // The URL falls back from videoConf to interact video to interact music; blank counts as
        // missing.
        val mediaUrl = scene.videoConf?.url.orEmpty()
            .ifBlank { scene.interact?.videoUrl.orEmpty() }
            .ifBlank { scene.interact?.musicUrl.orEmpty() }
        if (mediaUrl.isBlank()) {
            CustomToast.show(this, getString(R.string.story_scene_invalid_media))
            return
        }
        // A different scene, or a player with no media loaded, starts the scene fresh; otherwise
        // the call toggles pause and play.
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
            // Scene commands are sent on every fresh start, and again on a replay below, together
            // with clearing the fired set.
            executeDialogueCommands(scene)
            scenePlayer.play()
            publishActiveSceneState()
            return
        }

        scenePlayer.let { player ->
            if (player.isPlaying) {
                player.pause()
            } else {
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
        playVoice = if (playVoice == 1) {
            2
        } else {
            1
        }
        // playVoice 1 means voice on and 2 means off; muting stops any speech in progress and lets
        // the story move on.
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
     * The anonymous subclass keeps the generic argument at runtime so Gson can read the full type.
     */
    private inline fun <reified T> typeToken(): Type = object : TypeToken<T>() {}.type

    private fun updateActiveSceneProgress() {
        val scene = activeScene ?: return
        if (scene.isVideoScene()) {
            scenePlayer.let { player ->
                if (player.isPlaying) {
                    val currentPosition = player.currentPosition.coerceAtLeast(0L)
                    // After a backward seek nothing fires on this tick; the position below is
                    // still stored, so later ticks measure from the new spot.
                    if (currentPosition >= lastVideoPositionMs) {
                        // Fire each command point once when playback passes its start time
                        scene.videoConf?.cmds.orEmpty().forEachIndexed { index, cmd ->
                            if (index !in firedVideoCommandPoints) {
                                // A null beginSec counts as 0, so that command fires at the first
                                // progress tick.
                                val targetMs = ((cmd.beginSec ?: 0.0) * 1000).toLong()
                                // A point fires when it is no more than 250 ms ahead of the
                                // playhead and was not already behind the previous position.
                                // Example: last 900 ms, now 1100 ms, beginSec 1.3 gives target
                                // 1300, which fires because 1300 <= 1350 and 900 <= 1300.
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

    companion object {
        private fun startVoiceWaveAnimationAction(instance: StoryActivity) {
            with(instance) {
                binding.musicWaveView03.visibility = View.VISIBLE
                binding.musicWaveView03.apply {
                    getBodyWaveList().clear()
                    setWaveMode(e6.c_2.UP_DOWN)
                    setLineSpace(8f)
                    setDuration(1500)
                    setLineWidth(5f)
                    listOf(30, 20, 30, 10, 20, 50, 40, 30, 20, 30, 10, 20, 50, 40, 30, 20, 30, 10, 20, 50, 40).forEach { a(it) }
                    b()
                }
            }
        }
    }
}
