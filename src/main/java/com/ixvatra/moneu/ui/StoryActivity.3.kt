package com.ixvatra.moneu.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.KuaiJieCommandListAdapter
import com.ixvatra.moneu.data.ControlModelCommand
import com.ixvatra.moneu.data.DialogueOption
import com.ixvatra.moneu.data.Interact
import com.ixvatra.moneu.data.RuntimeCommand
import com.ixvatra.moneu.databinding.ActivityStoryBinding
import com.ixvatra.moneu.utils.AutoDismissTipDialog
import com.ixvatra.moneu.utils.BLEConnectV2
import com.ixvatra.moneu.utils.DurationStatTimer

class StoryActivity : BaseActivity() {
    internal lateinit var binding: ActivityStoryBinding
    private lateinit var exoPlayer: ExoPlayer
    private var runtimeCommand: RuntimeCommand? = null
    private var isWaitingForUser = false
    private var isDialoguePaused = false
    private var storyIng = false
    private var isPlaying = false
    private lateinit var audioTipDialog: AutoDismissTipDialog
    private lateinit var durationTimer: com.ixvatra.moneu.utils.DurationStatTimer
    private var storyDeviceCommandActive = false
    private var deviceCommandGeneration = 0
    private val mainHandler = Handler(Looper.getMainLooper())

    // Latest generation per function code; a delayed quick command only runs if it is still the newest.
    private val quickCommandGenerations: MutableMap<String, Int> = LinkedHashMap()

    private fun handleInteract(interact: Interact?) {
        // This is cleared even when interact is null.
        isWaitingForUser = false
        interact ?: return
        applyStoryBackground(interact.bgUrl.orEmpty())
        val productCommands = interact.runCommandV2?.productCommands ?: emptyList()
        // V2 product commands take precedence, and runCommand is ignored whenever they are
        // present.
        if (productCommands.isNotEmpty()) {
            switchStoryDeviceCommands { sendRoutedCommands(productCommands) }
            return
        }
        val controlCommands = interact.runCommand?.controlModelCommands
        if (!controlCommands.isNullOrEmpty()) {
            switchStoryDeviceCommands { runtimeCommand = RuntimeCommand(controlCommands) }
        }
    }

    private fun handleOptionSelect(option: DialogueOption, currentNodeId: String) {
        addChatRecord(option.content.orEmpty(), 1)
        binding.optionView.visibility = View.GONE
        binding.controlStoryView.visibility = View.VISIBLE
        val musicUrl = option.interact?.musicUrl
        // Options with music go through the audio scene rather than straight to handleInteract,
        // and the script context is uploaded in both cases.
        if (!musicUrl.isNullOrBlank()) {
            showOptionAudioScene(option, currentNodeId)
        } else {
            handleInteract(option.interact)
        }
        uploadStoryScriptContext(option.optionKey.orEmpty(), currentNodeId)
    }

    internal fun handleQuickCommand(adapter: KuaiJieCommandListAdapter?, product: Int, productCommand: ControlModelCommand?) {
        // The first non-empty command in the adapter's list keys the generation map; with none,
        // the tap is ignored.
        val funcCode = (adapter?.commands.orEmpty()).asSequence().mapNotNull { it.command.takeIf(String::isNotEmpty) }.firstOrNull() ?: return
        // Each tap on a function code bumps its generation, so two quick taps give 1 then 2 and
        // only the send from generation 2 still runs.
        val generation = (quickCommandGenerations[funcCode] ?: 0) + 1
        quickCommandGenerations[funcCode] = generation
        val instance = BLEConnectV2.getInstance()
        // A product of 0, a missing command, an unclicked command or an empty command means "turn
        // off": stop the loop, send the pause command if there is one, and clear the selection.
        if (product == 0 || productCommand == null || !productCommand.click || productCommand.command.isEmpty()) {
            instance.stopLooperCommandFunc(funcCode)
            instance.getPauseCommandByFuncCode(funcCode)
                .takeUnless { it.isNullOrBlank() }
                ?.let(instance::sendConnectCommand)
            adapter?.resetSelection()
            return
        }
        // The flag is read before it is cleared, so the branch below still knows whether story
        // commands had been driving the devices.
        val wasStoryDeviceCommandActive = storyDeviceCommandActive
        if (wasStoryDeviceCommandActive) {
            storyDeviceCommandActive = false
            deviceCommandGeneration++
        }
        val sendQuickCommand = {
            if (quickCommandGenerations[funcCode] == generation && productCommand.click) {
                instance.stopLooperCommandFunc(funcCode)
                instance.sendConnectCommand(productCommand.command)
                runtimeCommand = RuntimeCommand(listOf(productCommand))
            }
        }
        // While story commands were active, all devices are stopped first and the quick command
        // follows 120 ms after a successful stop; on failure the selection resets only if this tap
        // is still the newest.
        if (wasStoryDeviceCommandActive) instance.stopAndPauseAllConnectedDevices { stopped ->
            if (stopped) mainHandler.postDelayed({ sendQuickCommand() }, 120L)
            else if (quickCommandGenerations[funcCode] == generation) adapter?.resetSelection()
        } else sendQuickCommand()
    }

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
        durationTimer = com.ixvatra.moneu.utils.DurationStatTimer({ formattedTime ->
            binding.musicTimeTv.text = formattedTime.substring(3)
        })
    }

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
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        audioTipDialog = AutoDismissTipDialog(this).apply { showWithAutoDismiss() }
    }
}
