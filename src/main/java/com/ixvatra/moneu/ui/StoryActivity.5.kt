package com.ixvatra.moneu.ui

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.StoryAiMsgListAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BotDetailConfs
import com.ixvatra.moneu.data.ChatDetail
import com.ixvatra.moneu.data.ChatRecord
import com.ixvatra.moneu.data.ChatVersion
import com.ixvatra.moneu.data.Dialogue
import com.ixvatra.moneu.data.OperateOption
import com.ixvatra.moneu.data.Product
import com.ixvatra.moneu.data.StoryScriptContext
import com.ixvatra.moneu.databinding.ActivityStoryBinding
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SpeechEngineManager

import java.lang.reflect.Type

class StoryActivity : BaseActivity() {

    private lateinit var binding: ActivityStoryBinding

    internal var runtimeProductNo = ""

    private var objId: String = ""
    private var name: String = ""
    private var prompt: String = ""
    private var chatType: Int = 1
    private var version: Int = 0
    private var lastDialogueNo: String = ""
    private var lastBgUrl: String = ""
    private var ttsVoiceType: String = ""
    private var fromPage: Int = 0
    private var isCopy: Boolean = false
    private var isDialoguePaused: Boolean = false
    private var isDisplayingDialogueText: Boolean = false
    private var storyIng: Boolean = false
    private var storyEnding: Boolean = false
    private var products: List<Product>? = null
    private lateinit var speechEngineManager: SpeechEngineManager

    private var pendingAiScene: Dialogue? = null
    private val mutableBotMap = mutableMapOf<String, BotDetailConfs>()
    private var storyDes = ""
    private val sceneHandler = Handler(Looper.getMainLooper())

    internal var aiMsgAdapter: StoryAiMsgListAdapter? = null

    private lateinit var scenePlayer: ExoPlayer
    private var sceneFullscreenDialog: Dialog? = null

    private var activeScene: Dialogue? = null

    private fun initSpeechEngine() {
        speechEngineManager = SpeechEngineManager.getInstance(this)
            .bindLifecycle(lifecycle)
            .setCallback(
                SpeechCallback(this)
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

    private fun initScenePlayer() {
        scenePlayer = ExoPlayer.Builder(this).build()
        scenePlayer.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                publishActiveSceneState()
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // When playback ends, close fullscreen and mark the scene finished first, so the
                // published state shows the scene as done.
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
        // The runnable reposts itself, so this single post starts a main-thread progress loop that
        // keeps running until it is removed from sceneHandler.
        sceneHandler.post(sceneProgressRunnable)
    }

    // Refreshes the active scene's progress every 250 ms
    private val sceneProgressRunnable = object : Runnable {
        override fun run() {
            updateActiveSceneProgress()
            sceneHandler.postDelayed(this, 250)
        }
    }

    /**
     * Registered as a property initializer so the launcher exists before the activity starts,
     * which registerForActivityResult requires.
     */
    private val aiSceneChatLauncher = registerForActivityResult(StartActivityForResult()) { activityResult ->
        if (activityResult.resultCode != RESULT_OK) return@registerForActivityResult

        // pendingAiScene is a plain field and is not saved, so a result that arrives with no scene
        // recorded is dropped. Any result other than RESULT_OK leaves the scene unfinished.
        val scene = pendingAiScene ?: return@registerForActivityResult
        scene.isSpecialSceneFinished = true
        publishActiveSceneState()
    }

    private fun initRecyclerView() {
        aiMsgAdapter = StoryAiMsgListAdapter(ArrayList(), legacySpeechMode = true)
        val layoutManager = LinearLayoutManager().apply {
            orientation = RecyclerView.VERTICAL
        }
        binding.aiMessageList.layoutManager = layoutManager
        binding.aiMessageList.adapter = aiMsgAdapter
        (binding.aiMessageList.itemAnimator as? SimpleItemAnimator)?.apply {
            // Scene rows are refreshed every 250 ms; change animations would cross-fade the row on
            // each refresh.
            supportsChangeAnimations = false
        }

        aiMsgAdapter?.onItemClick = object : StoryAiMsgListAdapter.OnItemClick {
            override fun handleLongItemClick(view: View?, record: ChatRecord?) {}

            override fun handleItemClick(view: View?, record: ChatRecord?) {
                // Only role 2 records that are not special scenes and have non-blank text play
                // audio on tap.
                record
                    ?.takeIf { it.role == 2 && it.storyDialogue?.isSpecialScene != true && !it.content.isBlank() }
                    ?.let { playRoleAudio(it, false) }
            }

            override fun handleOptionAClick(view: View?, option: OperateOption?) {}

            override fun handleOptionBClick(view: View?, option: OperateOption?) {}
        }
        // Advance to the next queued record only while the story is running and not paused;
        // otherwise the queue waits.
        aiMsgAdapter?.onTextDisplayComplete = {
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

            override fun onVideoSeekStart(dialogue: Dialogue) {
                // Seeks on rows other than the active video scene must not pause the shared
                // player.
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
        // Not null here, because the adapter is assigned at the top of this method.
        aiMsgAdapter!!.showAll = true
    }

    private fun launchAiSceneChat(scene: Dialogue) {
        pendingAiScene = scene
        val intent = Intent(this, MsgActivity::class.java).apply {
            putExtra("objectId", scene.dialogueNo.orEmpty())
            putExtra("name", scene.aiScene?.title.orEmpty())
            putExtra("avatar", scene.aiScene?.bannerImgUrl.orEmpty())
            putExtra("chatType", 4)
            // Passes this story's current version so the scene chat opens against the same
            // version.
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
                // Uses the first item flagged latest, or 0 if none is flagged. The prompt appears
                // only when that version is strictly newer than the loaded one.
                val latestVersion = t.data.versionItems.firstOrNull { it.latest }?.version ?: 0
                if (latestVersion > this@StoryActivity.version) {
                    BottomSheetUtils.showBottomSheet(
                        this@StoryActivity,
                        getString(R.string.update_available_title_text),
                        getString(R.string.update_available_message_text),
                        object : ActionInterface {
                            override fun confirm() {
                                val nextVersion = latestVersion
                                // The version is updated before reloading, so loadAiDetail and the
                                // script context request ask for the new version.
                                version = nextVersion
                                loadAiDetail()
                            }

                            override fun cancel() {}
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
                // Keyed by botNo: a duplicate botNo keeps the last entry. The map is not cleared,
                // so entries from earlier loads remain.
                for (botDetailConf in t.data.`object`.botDetailConfs) {
                    mutableBotMap[botDetailConf.botNo] = botDetailConf
                }
                // The first bot supplies the voice and prompt. With no bots, the previous values
                // stay in place.
                val role = t.data.`object`.botDetailConfs.firstOrNull()
                if (role != null) {
                    // A null voiceResource leaves ttsVoiceType and isCopy unchanged.
                    role.voiceResource?.let {
                        ttsVoiceType = it.extVoiceCode
                        isCopy = it.custom
                    }
                    prompt = base64ToString(role.prompt)
                    Log.e("prompt", prompt)
                }

                lastBgUrl = t.data.`object`.bg
                storyDes = t.data.`object`.desc

                // Shown until loadStoryScriptContext replaces it with the script's own background.
                Glide.with(this@StoryActivity)
                    .load(lastBgUrl)
                    .fitCenter()
                    .into(binding.aiImageIv)

                products = t.data.`object`.products
                // Chained here so the context request runs after the detail for the same version
                // has loaded.
                loadStoryScriptContext()
            }

            override fun getType(): Type {
                return object : TypeToken<ChatDetail>() {}.type
            }
        }

        Req.post("/moneu/android/chat/chatDetail", req, response)
    }

    private fun loadData() {
        loadAiDetail()
        // Only entries from page 1 also fetch the selected device for runtimeProductNo.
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
                lastDialogueNo = t.data.dialogueNo
                loadStoryScriptList(true, lastDialogueNo)
                // The step button text depends on storyEnding, so the flag is set before the text
                // is refreshed.
                storyEnding = t.data.ending
                updateStoryStepBtnText()
            }

            override fun getType(): Type {
                return object : TypeToken<StoryScriptContext>() {}.type
            }
        }
        Req.post("/moneu/android/story/script/context", req, response)
    }

}
