/*
 * Hosts a two-page voice screen in a ViewPager2: the first page clones a voice from a video picked
 * from the gallery, and the second designs a voice from a text description. On the clone page the
 * picked video is copied to a temp file and checked for duration, then converted to MP3 and
 * checked again for size and duration before it is uploaded with the preview text. One
 * ExoPlayerHelper serves both pages; each page's preview button toggles it, and switching pages
 * pauses it and resets both play icons. Results arrive in the public fields cloneVoiceRetData and
 * designedVoiceUrl/designedVoiceCode/designedVoiceFile. The save button reads the code for the
 * current page, asks for a name, and posts a save request that finishes the activity with
 * RESULT_OK.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.ixvatra.moneu.R
import com.ixvatra.moneu.adapter.VoicePagerAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.CloneVoiceRetData
import com.ixvatra.moneu.data.SaveVoiceRet
import com.ixvatra.moneu.databinding.ActivityVoiceCloneDesignBinding
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.ExoPlayerHelper
import com.ixvatra.moneu.utils.GlideEngine
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.VideoAudioExtractor
import com.ixvatra.moneu.utils.WaitDialog
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyVoiceCloneActivity : BaseActivity() {

    /**
     * Body of the save request: the voice code from the current page, paired with the name the
     * user typed.
     */
    data class ReqSaveVoice(val extVoiceCode: String, val voiceName: String)
    /**
     * Shape of a design reply: a status code, a message, and optional data holding the voice code
     * and the audio as a hex string.
     */
    data class VoiceDesignResponse(val code: Int, val message: String, val data: VoiceDesignData?)
    data class VoiceDesignData(val voiceCode: String, val voiceHex: String)

    /**
     * One player is shared by both pages, so its callbacks use the selected page to decide which
     * icon to update.
     */
    private lateinit var playerHelper: ExoPlayerHelper

    private lateinit var binding : ActivityVoiceCloneDesignBinding

    /**
     * Default preview text, loaded in onCreate before the pages bind, because both page
     * initializers read it.
     */
    private var tryListenText =""

    //UI
    private var tryEditEt : EditText?= null
    /**
     * Clone page views stay null until the adapter calls initClonePage, which is why they are
     * always accessed with ?.
     */
    private var limitTextTv : TextView?= null
    var clickToListenDemo : View?= null
    private var choiceIv : ImageView?= null
    private var buyResXieyiCb : CheckBox?= null
    private var uploadVoiceBtn : TextView?= null

    //声音定制
    private var tryEditEtVd : EditText?= null
    /**
     * Design page views stay null until initDesignPage runs for position 1.
     */
    private var tryEditEtVdListen : EditText?= null
    private var limitTextTvVd : TextView?= null
    private var tryTingtLimitTextTvVd : TextView?= null
    var clickToListenDemoVd : View?= null
    private var choiceIvVd : ImageView?= null
    private var uploadVoiceBtnVd : TextView?= null

    //声音克隆返回
    var cloneVoiceRetData : CloneVoiceRetData ?= null
    /**
     * Played by the design preview button; nothing happens while it is null.
     */
    var designedVoiceUrl : String? = null
    /**
     * Must be non-empty before saving from page 1; saveDiyDialog relies on this check before its
     * !! use.
     */
    var designedVoiceCode : String? = null
    /**
     * Holds the current local preview file; saveHexToTempFile replaces it and onDestroy deletes
     * it.
     */
    var designedVoiceFile: File? = null

    private companion object {
        /**
         * Audio limits: at least 10,000 ms, at most 5 × 60 × 1000 = 300,000 ms, and at most 20 ×
         * 1024 × 1024 = 20,971,520 bytes.
         */
        const val MIN_CLONE_AUDIO_DURATION_MS = 10_000L
        const val MAX_CLONE_AUDIO_DURATION_MS = 5 * 60 * 1000L
        const val MAX_CLONE_AUDIO_FILE_SIZE = 20L * 1024L * 1024L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoiceCloneDesignBinding.inflate(layoutInflater)
        setContentView(binding.root)

        tryListenText = getString(R.string.voice_text_shiting_text)

        // The player must exist before the page callback registers, since onPageSelected calls
        // playerHelper.pause().
        initAudioPlayer()
        // 初始化ViewPager2
        val adapter = VoicePagerAdapter { position, view ->
            if (position == 0) {
                // Position 0 builds the clone page; every other position builds the design page.
                initClonePage(view)
            } else {
                initDesignPage(view)
            }
        }
        binding.viewPager.adapter = adapter

        // 监听页面切换
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateTabUI(position)
                // 切换页面时停止播放
                playerHelper.pause()
                // Both icons are reset, so the page being left never keeps the playing icon.
                resetClonePlayerUI()
                resetDesignPlayerUI()
            }
        })

        // Tab按钮点击事件
        binding.voiceCloneBtn.setOnClickListener {
            binding.viewPager.currentItem = 0
        }

        binding.voiceDesignBtn.setOnClickListener {
            binding.viewPager.currentItem = 1
        }

        // 返回按钮
        binding.backBtn.setOnClickListener {
            finish()
        }

        binding.buyVoiceBtn.setOnClickListener {
            // Validation happens in saveDiyDialog, based on the page that is shown when it is
            // tapped.
            saveDiyDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放播放器资源
        playerHelper.release()
        // Removes the cached design preview file when the screen is destroyed.
        designedVoiceFile?.delete()
    }

    private fun initAudioPlayer() {
        // 初始化音频播放器
        playerHelper = ExoPlayerHelper(this)
        playerHelper.setPlaybackStateListener(object : ExoPlayerHelper.PlaybackStateListener {
            // The playing icon goes on the page selected now, which is also the page whose button
            // started playback, because switching pages pauses the player.
            override fun onPlaybackStart() {
                // 更新播放按钮状态
                if (binding.viewPager.currentItem == 0) {
                    choiceIv?.setImageResource(R.mipmap.icon_collect_mode_play)
                } else {
                    choiceIvVd?.setImageResource(R.mipmap.icon_collect_mode_play)
                }
            }

            override fun onPlaybackPause() {
                // 更新暂停按钮状态
                if (binding.viewPager.currentItem == 0) {
                    choiceIv?.setImageResource(R.mipmap.icon_collect_mode_pause)
                } else {
                    choiceIvVd?.setImageResource(R.mipmap.icon_collect_mode_pause)
                }
            }

            // Completion resets both pages, because it cannot tell which page started playback.
            override fun onPlaybackComplete() {
                // 播放完成，重置UI
                resetClonePlayerUI()
                resetDesignPlayerUI()
            }
        })
    }
    private fun initClonePage(view: View) {
        tryEditEt = view.findViewById(R.id.tryEditEt)
        limitTextTv = view.findViewById(R.id.limitTextTv)
        val xieyiTv = view.findViewById<TextView>(R.id.xieyiTv)
        clickToListenDemo = view.findViewById(R.id.clickToListenDemo)
        choiceIv = view.findViewById(R.id.choiceIv)
        buyResXieyiCb = view.findViewById(R.id.buyResXieyiCb)
        uploadVoiceBtn = view.findViewById(R.id.uploadVoiceBtn)

        // 初始化字数统计
        limitTextTv?.text = getString(
            R.string.character_count_format,
            tryListenText.length,
            300
        )

        // 设置输入过滤器，限制输入长度
        tryEditEt?.setText(tryListenText)
        // The 300-character filter matches the 300 passed to the counter format, so the counter
        // cannot pass its maximum.
        tryEditEt?.filters = arrayOf(InputFilter.LengthFilter(300))

        // 实时更新字数统计
        tryEditEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The counter is recomputed on every edit; a null sequence counts as 0.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val length = s?.length ?: 0
                limitTextTv?.text = getString(
                    R.string.character_count_format,
                    length,
                    300
                )

                // 如果达到300字，显示提示
                if (length >= 300) {
                    CustomToast.show(this@MyVoiceCloneActivity, getString(R.string.localized_max_300_chars_text))
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // 上传按钮
        uploadVoiceBtn?.setOnClickListener {
            // Only an unchecked box blocks the upload; if the checkbox view is absent, null ==
            // false is false and the picker still opens.
            if(buyResXieyiCb?.isChecked == false){
                CustomToast.show(this,getString(R.string.localized_check_agreement_first))
                return@setOnClickListener
            }

            // 从相册选择视频
            selectVideoFromGallery()
        }

        // 试听demo
        clickToListenDemo?.setOnClickListener {
            // Does nothing until a clone result with a non-null voiceUrl has been stored.
            cloneVoiceRetData?.let {
                it.voiceUrl?.let { url -> toggleAudioPlay(url) }
            }
        }

        xieyiTv.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            // The agreement page URL comes from shared preferences and is shown in
            // WebViewActivity.
            intent.putExtra("webview_url", SharedPreferencesUtil.getInstance().cloneVoiceAgreement)
            intent.putExtra("webview_title", getString(R.string.voice_clone_fun_xiyi_text))
            startActivity(intent)
        }
    }

    private fun initDesignPage(view: View) {
        tryEditEtVd = view.findViewById(R.id.tryEditEtVd)
        limitTextTvVd = view.findViewById(R.id.limitTextTvVd)
        tryEditEtVdListen = view.findViewById(R.id.tryEditEtVdListen)
        tryTingtLimitTextTvVd = view.findViewById(R.id.tryTingtLimitTextTvVd)
        clickToListenDemoVd = view.findViewById(R.id.clickToListenDemoVd)
        choiceIvVd = view.findViewById(R.id.choiceIvVd)
        uploadVoiceBtnVd = view.findViewById(R.id.uploadVoiceBtnVd)

        // 初始化声音定制页面
        tryEditEtVd?.setText(getString(R.string.localized_voice_design_example))
        tryEditEtVd?.filters = arrayOf(InputFilter.LengthFilter(300))
        // The design description counter has no limit toast, unlike the clone page.
        tryEditEtVd?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val length = p0?.length ?: 0
                limitTextTvVd?.text = getString(R.string.character_count_format, length, 300)
            }
            override fun afterTextChanged(p0: Editable?) {}
        })

        tryTingtLimitTextTvVd?.text = getString(R.string.character_count_format, tryListenText.length, 300)
        tryEditEtVdListen?.setText(tryListenText)
        tryEditEtVdListen?.filters = arrayOf(InputFilter.LengthFilter(300))
        // A second counter tracks the design page's preview text, which starts as the same default
        // text as the clone page.
        tryEditEtVdListen?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val length = p0?.length ?: 0
                tryTingtLimitTextTvVd?.text = getString(R.string.character_count_format, length, 300)
            }
            override fun afterTextChanged(p0: Editable?) {}
        })

        // 开始生成按钮
        uploadVoiceBtnVd?.setOnClickListener {
            generateDesignedVoice()
        }

        // 试听
        clickToListenDemoVd?.setOnClickListener {
            designedVoiceUrl?.let {
                toggleAudioPlay(it)
            }
        }
    }

    /**
     * Both the description and the preview text are required; an absent view reads as "" and fails
     * the same check.
     */
    private fun generateDesignedVoice() {
        val voiceDesc = tryEditEtVd?.text?.toString() ?: ""
        val previewText = tryEditEtVdListen?.text?.toString() ?: ""

        if (TextUtils.isEmpty(voiceDesc)) {
            CustomToast.show(this, getString(R.string.localized_enter_voice_desc))
            return
        }
        if (TextUtils.isEmpty(previewText)) {
            CustomToast.show(this, getString(R.string.localized_enter_preview_text))
            return
        }

        // The wait dialog is shown before launching; requestDesignedVoice runs in lifecycleScope,
        // so it is cancelled when the activity is destroyed.
        WaitDialog.show(this, getString(R.string.ai_coming_text))
        lifecycleScope.launch {
            requestDesignedVoice(this@MyVoiceCloneActivity, voiceDesc, previewText)
        }
    }

    fun saveDiyDialog() {
        // Page 0 needs a clone result with a voiceCode; page 1 needs designedVoiceCode; any other
        // page skips both checks.
        if (binding.viewPager.currentItem == 0) {
            if (cloneVoiceRetData == null || TextUtils.isEmpty(cloneVoiceRetData!!.voiceCode)) {
                CustomToast.show(this, getString(R.string.please_upload_and_clone_your_voice_text))
                return
            }
        } else if (binding.viewPager.currentItem == 1) {
            if (TextUtils.isEmpty(designedVoiceCode)) {
                CustomToast.show(this, getString(R.string.please_ai_design_save_text))
                return
            }
        }

        val dialogView = layoutInflater.inflate(R.layout.dialog_save_voice, null)
        val dialog = AlertDialog.Builder(this, R.style.AdDialogStyle)
            .setView(dialogView)
            .create()

        val voiceNameEditText = dialogView.findViewById<EditText>(R.id.voiceNameEditText)
        // Names are capped at 12 characters; the confirm handler trims them, so a name of only
        // spaces counts as empty.
        voiceNameEditText.filters = arrayOf(InputFilter.LengthFilter(12))
        voiceNameEditText.inputType = android.text.InputType.TYPE_CLASS_TEXT

        val cancelButton = dialogView.findViewById<TextView>(R.id.cancelButton)
        cancelButton.setOnClickListener { dialog.dismiss() }

        val confirmButton = dialogView.findViewById<TextView>(R.id.confirmButton)
        confirmButton.setOnClickListener {
            val voiceName = voiceNameEditText.text.toString().trim()
            if (TextUtils.isEmpty(voiceName)) {
                CustomToast.show(this, getString(R.string.voice_name_not_empyt_text))
                return@setOnClickListener
            }

            // The code is picked by the page selected when confirm is tapped.
            if (binding.viewPager.currentItem == 0) {
                saveVoice(cloneVoiceRetData!!.voiceCode, voiceName)
            } else if (binding.viewPager.currentItem == 1) {
                saveVoice(designedVoiceCode!!, voiceName)
            }
            dialog.dismiss()
        }

        dialog.show()
        // The dialog is 86% of the screen width; for example, 1080 px × 0.86 = 928.8, which
        // truncates to 928 px.
        dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.86f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * On success the wait dialog closes, RESULT_OK is set and the screen finishes; on failure
     * super.fail runs first, then the server message is shown in a toast.
     */
    private fun saveVoice(code: String, name: String) {
        WaitDialog.show(this, getString(R.string.save_voice_ing_text))
        val req = ReqSaveVoice(code, name)
        val response = object : Response<SaveVoiceRet>(this) {
            override fun success(data: SaveVoiceRet) {
                WaitDialog.dismiss()
                CustomToast.show(this@MyVoiceCloneActivity, getString(R.string.localized_save_success))
                setResult(RESULT_OK)
                finish()
            }
            override fun fail(msg: String) {
                super.fail(msg)
                WaitDialog.dismiss()
                CustomToast.show(this@MyVoiceCloneActivity, getString(R.string.localized_save_failed_with_msg, msg))
            }
            override fun getType(): Type {
                // The TypeToken supplies the full type that Response uses to parse SaveVoiceRet.
                return object : TypeToken<SaveVoiceRet>() {}.type
            }
        }

        // The POST is launched on Dispatchers.IO; the outcome is reported through the callbacks on
        // response.
        Req.mainScope.launch(Dispatchers.IO) {
            postRequest("/moneu/android/voice/saveVoice", req, response)
        }
    }

    /**
     * 从相册选择视频
     */
    private fun selectVideoFromGallery() {
        // Limited to a single video; the first result's availablePath is parsed as a Uri, and
        // cancelling does nothing.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofVideo())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (!result.isNullOrEmpty()) {
                        val videoUri = Uri.parse(result[0].availablePath)
                        if (videoUri != null) {
                            handleVideoUpload(videoUri)
                        }
                    }
                }

                override fun onCancel() {}
            })
    }
    /**
     * The duration is checked on the copied .mp4 before conversion, so clips outside 10 s to 5 min
     * are never converted; on that error the copy is deleted. On success the wait dialog stays
     * open while VideoUploadCallback handles the converted result.
     */
    private fun handleVideoUpload(videoUri: Uri) {
        WaitDialog.show(this, getString(R.string.reading_voice_file_text))
        val tempFile = VideoAudioExtractor.copyUriToTempFile(this, videoUri, ".mp4")
        if (tempFile == null || !tempFile.exists()) {
            WaitDialog.dismiss()
            CustomToast.show(this, getString(R.string.localized_video_read_failed))
            return
        }
        val durationError = cloneAudioDurationError(readMediaDuration(tempFile))
        if (durationError != null) {
            tempFile.delete()
            WaitDialog.dismiss()
            CustomToast.show(this, getString(durationError))
            return
        }

        VideoAudioExtractor.convertVideoToMp3(this, tempFile, VideoUploadCallback(this))
    }
    /**
     * Checks the extracted MP3 again for size and duration, then the clone preview text; every
     * failure closes the wait dialog and deletes the MP3. The call in the coroutine has two
     * arguments, so it resolves to another overload, not this method.
     */
    fun uploadExtractedMp3(mp3File: File) {
        val durationError = cloneAudioFileError(mp3File)
        if (durationError != null) {
            WaitDialog.dismiss()
            mp3File.delete()
            CustomToast.show(this, getString(durationError))
            return
        }
        val tryText = tryEditEt?.text?.toString() ?: ""
        if (TextUtils.isEmpty(tryText)) {
            WaitDialog.dismiss()
            mp3File.delete()
            CustomToast.show(this, getString(R.string.try_listen_text_not_null_text))
            return
        }

        WaitDialog.show(this, getString(R.string.upload_clone_file_text))
        lifecycleScope.launch {
            uploadExtractedMp3(mp3File, tryText)
        }
    }

    /**
     * Checks run in order: a missing or empty file means a read failure, then size, then duration;
     * for example, a 25 MiB file returns too_large without its duration being read.
     */
    private fun cloneAudioFileError(file: File): Int? {
        if (!file.isFile || file.length() <= 0) {
            return R.string.clone_audio_file_read_failed
        }
        if (file.length() > MAX_CLONE_AUDIO_FILE_SIZE) {
            return R.string.clone_audio_file_too_large
        }
        val durationMs = readMediaDuration(file)
        return cloneAudioDurationError(durationMs)
    }

    /**
     * Examples: null or 0 → read failed; 8,000 → too short; 300,000 → null (allowed); 300,001 →
     * too long.
     */
    private fun cloneAudioDurationError(durationMs: Long?): Int? {
        return when {
            durationMs == null || durationMs <= 0L -> R.string.clone_audio_file_read_failed
            durationMs < MIN_CLONE_AUDIO_DURATION_MS -> R.string.clone_audio_duration_too_short
            durationMs > MAX_CLONE_AUDIO_DURATION_MS -> R.string.clone_audio_duration_too_long
            else -> null
        }
    }

    /**
     * Returns null when setDataSource throws, when the duration key is missing, or when its value
     * is not numeric; the retriever is released in every case.
     */
    private fun readMediaDuration(file: File): Long? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
        } catch (e: Exception) {
            Log.e("VoiceClone", "读取音频时长失败: ${file.absolutePath}", e)
            null
        } finally {
            retriever.release()
        }
    }

    // 将十六进制音频数据写入缓存目录下的临时试听文件
    fun saveHexToTempFile(hex: String) {
        try {
            designedVoiceFile?.delete()
            designedVoiceFile = File.createTempFile("designed_voice_", ".mp3", cacheDir)
            val bytes = hexStringToByteArray(hex)
            FileOutputStream(designedVoiceFile).use { it.write(bytes) }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("VoiceDesign", "保存本地试听文件失败", e)
        }
    }

    /**
     * Each pair of hex digits becomes one byte, high digit first; for example, "4f" gives 4 shl 4
     * = 64, plus 15 = 79.
     */
    private fun hexStringToByteArray(s: String): ByteArray {
        val len = s.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            data[i / 2] = ((Character.digit(s[i], 16) shl 4) + Character.digit(s[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }

    /**
     * Any playback in progress is paused, whatever its URL; otherwise the given URL is played.
     */
    private fun toggleAudioPlay(audioUrl: String) {
        if (playerHelper.isPlaying()) {
            playerHelper.pause()
            return
        }
        playerHelper.play(audioUrl)
    }
    /**
     * 重置克隆页面播放UI
     */
    private fun resetClonePlayerUI() {
        // The pause icon is the idle state; onPlaybackStart switches to the play icon while audio
        // is playing.
        choiceIv?.setImageResource(R.mipmap.icon_collect_mode_pause)
    }

    /**
     * 重置设计页面播放UI
     */
    private fun resetDesignPlayerUI() {
        choiceIvVd?.setImageResource(R.mipmap.icon_collect_mode_pause)
    }
    /**
     * 更新Tab UI
     */
    private fun updateTabUI(position: Int) {
        // The selected tab gets the dark bold title and a visible underline; the other tab gets
        // the description colour, normal weight and an invisible underline.
        if (position == 0) {
            binding.cloneTitle.setTextColor(resources.getColor(R.color.app_text_title_dark))
            binding.cloneTitle.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
            binding.cloneTitleLine.visibility = android.view.View.VISIBLE
            binding.designTitle.setTextColor(resources.getColor(R.color.app_text_description))
            binding.designTitle.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
            binding.designTitleLine.visibility = android.view.View.INVISIBLE
        } else {
            binding.designTitle.setTextColor(resources.getColor(R.color.app_text_title_dark))
            binding.designTitle.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
            binding.designTitleLine.visibility = android.view.View.VISIBLE
            binding.cloneTitle.setTextColor(resources.getColor(R.color.app_text_description))
            binding.cloneTitle.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
            binding.cloneTitleLine.visibility = android.view.View.INVISIBLE
        }
    }
}
