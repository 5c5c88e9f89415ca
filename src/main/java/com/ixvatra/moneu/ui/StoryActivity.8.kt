package com.ixvatra.moneu.ui

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import F2.b_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.ChoiceDeviceListAdapter
import com.ixvatra.moneu.adapter.StoryAiMsgListAdapter
import com.ixvatra.moneu.adapter.StoryScenePlaybackState
import com.ixvatra.moneu.data.BotDetailConfs
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.Dialogue
import com.ixvatra.moneu.data.DialogueOption
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.TtsReq
import com.ixvatra.moneu.data.VoicePlayConf
import com.ixvatra.moneu.databinding.ActivityStoryBinding
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.SpeechEngineManager
import com.ixvatra.moneu.utils.TtsPlaybackManager
import com.ixvatra.moneu.utils.VerticalSpaceItemDecoration

class StoryActivity : BaseActivity() {

    private var objId = ""
    private var playVoice = 2
    private var dialogueNo = ""
    private val mutableBotMap = mutableMapOf<String, BotDetailConfs>()
    private var storyDes = ""

    lateinit var binding: ActivityStoryBinding
    var aiMsgAdapter: StoryAiMsgListAdapter? = null
    private lateinit var scenePlayer: ExoPlayer
    private lateinit var ttsPlaybackManager: TtsPlaybackManager
    private var speechEngineManager: SpeechEngineManager? = null
    private lateinit var products :MutableList<Product>

    private val firedVideoCommandPoints = mutableSetOf<Int>()

    private var activeScene: Dialogue? = null
    private var activeRoleAudioRecord: ChatRecord? = null
    private var activeRoleAudioUsesStream = false
    private var awaitingSpecialSceneNo: String? = null
    private var isDialoguePaused = false
    private var isDisplayingDialogueText = false
    private var isWaitingForUser = false
    private val localOptionAudioSceneIds = linkedSetOf<String>()
    /**
     * Advances the story by one pending dialogue. Only a plain line with no options and no special
     * scene falls through to handle its interact and pull the next record. Special scenes and
     * option lists return early and leave the story waiting for the user.
     */
    private fun handleNextPendingDialogue(activity: StoryActivity, dialogue: Dialogue) {
        // While paused, the dialogue is left unprocessed and the story does not advance.
        if (activity.isDialoguePaused) {
            return
        }
        // A special scene stops the chain here. The step button stays disabled until the scene
        // finishes, so the next record is not requested.
        if (dialogue.isSpecialScene) {
            activity.applyStoryBackground(dialogue.interact?.bgUrl.orEmpty())
            activity.awaitingSpecialSceneNo = dialogue.dialogueNo.orEmpty()
            activity.addStorySceneRecord(dialogue)
            activity.isWaitingForUser = true
            activity.showSpecialScenePendingControls()
            return
        }
        if (!TextUtils.isEmpty(dialogue.content)) {
            // Lines from MONEU_USER are added as type 1. Every other sender is added as type 2
            // with that sender's avatar and nickname from mutableBotMap, or empty strings if the
            // sender is unknown.
            if (TextUtils.equals("MONEU_USER", dialogue.sender)) {
                activity.addChatRecord(dialogue.content ?: "", 1)
            } else {
                activity.isDisplayingDialogueText = true
                val botRecord = activity.addChatRecord(
                    dialogue.content ?: "", 2,
                    dialogueNo = dialogue.dialogueNo ?: "", sender = dialogue.sender ?: "",
                    avatar = activity.mutableBotMap[dialogue.sender ?: ""]?.avatar ?: "",
                    botNickName = activity.mutableBotMap[dialogue.sender ?: ""]?.botNickName ?: "")
                // Role audio plays only when playVoice is 1 and a speech engine exists. With the
                // default of 2, text is shown silently.
                if (activity.playVoice == 1 && activity.speechEngineManager!=null) {
                    activity.playRoleAudio(botRecord, true)
                }
            }
        }
        val dialogueOptions = dialogue.options
        // Options take priority over interact. The interact of a dialogue that has options is
        // never handled here, and the next record waits for a choice.
        if (!dialogueOptions.isNullOrEmpty()) {
            activity.isWaitingForUser = true
            activity.showOptionsToUser(dialogueOptions, dialogue.dialogueNo ?: "")
            return
        }
        dialogue.interact?.let(activity::handleInteract)
        activity.showNextPendingRecord()
    }

    private fun showOptionAudioScene(option: DialogueOption, sceneNo: String) {
        val interact = option.interact ?: return
        val musicUrl = interact.musicUrl.orEmpty()
        // A blank musicUrl returns before the background or any state changes, so the option
        // leaves no local scene.
        if (musicUrl.isBlank())
            return

        applyStoryBackground(interact.bgUrl.orEmpty())
        // Builds a scene id that is unique per option. For example, sceneNo "S1" with optionKey
        // "A" gives "S1-option-audio-A". A blank key falls back to the hex hash of musicUrl.
        val localSceneNo = StringBuilder()
            .append(sceneNo)
            .append("-option-audio-")
            .append(option.optionKey.orEmpty().ifBlank { Integer.toHexString(musicUrl.hashCode()) })
            .toString()
        val scene = Dialogue(
            dialogueContent = "",
            dialogueNo = localSceneNo,
            interact = interact,
            sender = "MONEU_SYSTEM"
        )
        // The id is recorded so this client-side scene can be told apart from scenes the story
        // itself supplies. The linked set drops duplicates and keeps insertion order.
        localOptionAudioSceneIds.add(localSceneNo)
        awaitingSpecialSceneNo = localSceneNo
        addStorySceneRecord(scene)
        isWaitingForUser = true
        showSpecialScenePendingControls()
    }

    private fun showOptionsToUser(options: List<DialogueOption>, dialogueNo: String) {
        // At most three options are shown, and any beyond the third are ignored. An empty list
        // leaves the current controls unchanged.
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
                // The listener is cleared so a hidden button cannot fire the closure left over
                // from an earlier option set.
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
        // products must be assigned before this runs, because reading the lateinit field earlier
        // throws.
        if (products.isEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }
        choiceDeviceListView.layoutManager = LinearLayoutManager(this@StoryActivity)
        val choiceDeviceListAdapter = ChoiceDeviceListAdapter(this.products, false)
        choiceDeviceListView.adapter = choiceDeviceListAdapter
        choiceDeviceListView.addItemDecoration(
            VerticalSpaceItemDecoration(
                DensityUtil.dip2px(this@StoryActivity, 10f),
                DensityUtil.dip2px(this@StoryActivity, 10f)
            )
        )
        val selectDeviceSheetDialog = BottomSheetDialog(this@StoryActivity)
        selectDeviceSheetDialog.setContentView(selectDeviceSheetView)
        // The view only has a parent after setContentView, so the cast depends on the line above.
        val parent = selectDeviceSheetView.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        behavior.peekHeight = getPeekHeight()
        choiceDeviceListAdapter.setOnItemClick(DeviceSelectClickListener(selectDeviceSheetDialog,this@StoryActivity))
        
        selectDeviceSheetDialog.show()
    }

    private fun showSpecialScenePendingControls() {
        // Earlier audio is stopped before the pending-scene controls replace the option view.
        stopLegacyAudioPlayback()
        binding.optionView.visibility = View.GONE
        binding.controlStoryView.visibility = View.VISIBLE
        binding.inputView.visibility = View.VISIBLE
        binding.musicView.visibility = View.GONE
        binding.continueBtn.visibility = View.GONE
        binding.restart.visibility = View.GONE
        binding.storyStepBtn.visibility = View.VISIBLE
        // The step button shows the pending hint but is disabled, so the user cannot advance until
        // the scene is finished or skipped.
        binding.storyStepBtn.isEnabled = false
        binding.storyStepBtn.alpha = 1f
        binding.storyStepBtn.setBackgroundResource(R.drawable.bg_story_scene_pending_hint)
        binding.storyStepBtn.setTextColor(getColor(R.color.app_brand_text_primary))
        binding.storyStepBtn.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        binding.storyStepBtn.setText(R.string.story_scene_pending_hint)
        configureStoryActionLayout(false)
    }

    private fun showStoryBoard(){
        val selectDeviceSheetView =
            View.inflate(
                this@StoryActivity,
                R.layout.msg_connet_device_select_item,
                null
            )
        val titleText =selectDeviceSheetView.findViewById<TextView>(R.id.title_text)
        // This local view shadows the field of the same name, so the field's text is read through
        // this.storyDes.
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
        // Scenes with an aiScene cannot be skipped here, and nothing is changed for them.
        if (dialogue.aiScene != null) {
            return
        }
        if (dialogue.isVideoScene) {
            // 跳过视频时，所有命令点都视为已触发
            dialogue.videoConf?.cmds.orEmpty().indices.forEach { index ->
                firedVideoCommandPoints.add(index)
            }
        }
        // Media is stopped only when the skipped scene is the one currently active. A scene that
        // is not active is only marked finished.
        if (activeScene?.dialogueNo == dialogue.dialogueNo) {
            if (dialogue.isVideoScene) {
                (scenePlayer as b_2).j()
            } else {
                stopActiveSceneMedia(clearRecord = true)
                aiMsgAdapter?.updateScenePlayback(
                    dialogue.dialogueNo.orEmpty(),
                    null,
                    StoryScenePlaybackState(finished = true)
                )
            }
        }
        pauseStoryDeviceCommands()
        finishSpecialSceneIfNeeded(dialogue)
    }

    /**
     * 回调流式播放
     */
    private fun startRoleStreamAudio(record: ChatRecord, roleCode: String, content: String) {
        activeRoleAudioUsesStream = true
        // Text sent to TTS is capped at 500 characters, and the rest is not spoken.
        val clipContent = content.take(500)
        // Pitch, speed and volume are read per objId, so each character keeps its own voice
        // settings.
        val voicePitch = SharedPreferencesUtil.getInstance().getVoicePitch(objId)
        val voiceSpeed = SharedPreferencesUtil.getInstance().getVoiceSpeed(objId)
        val voiceVol = SharedPreferencesUtil.getInstance().getVoiceVol(objId)

        val voicePlayConf = VoicePlayConf(voicePitch, voiceSpeed, voiceVol)
        ttsPlaybackManager.playTts("/moneu/android/voice/streamTts", TtsReq(clipContent,roleCode ,voicePlayConf), object : TtsPlaybackManager.PlaybackCallback {
            override fun onAudioStart() {
                // Identity checks drop callbacks from playback that a newer record has replaced,
                // so a stale stream cannot change the current state.
                if (activeRoleAudioRecord === record) {
                    aiMsgAdapter?.updateRoleVoiceState(record, isPaused = true)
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
        }
    }

}
