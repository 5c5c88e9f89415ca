/*
 * Runs one screen that creates, views or edits an AI character, with the mode taken from the
 * TO_AI_CENTER_TYPE extra. In view and edit modes, loadAiDetail fills the form from the server and
 * seeds the fields that saveAi later sends: backUrl, productNos, visibleType, and the voice stored
 * in App. The avatar goes through initOSS, which uploads the file to OSS with server-signed
 * requests and stores the public URL in backUrl. The prompt field has a polish button driven by a
 * small state machine, and a bottom-sheet editor that writes its text back to the same field. The
 * selected voice lives in the shared fields App.voiceName and App.voiceCode, which onResume reads
 * and onDestroy clears.
 */
package com.ixvatra.moneu.ui

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.XXPermissions
import com.ixvatra.moneu.App
import com.ixvatra.moneu.MainActivity
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.AiDetail
import com.ixvatra.moneu.data.AiPolishData
import com.ixvatra.moneu.data.AiPolishDescribe
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.ObjectAi
import com.ixvatra.moneu.data.ReqEditAi
import com.ixvatra.moneu.databinding.ActivityAddAiBinding
import com.ixvatra.moneu.event.AICreate
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.NameInputValidator
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.WaitDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.suspendCoroutine
import java.lang.reflect.Type
import java.util.Date

class AddAiActivity : BaseActivity() {
    internal lateinit var binding: ActivityAddAiBinding
    /**
     * Screen mode read once in onCreate; loadAiDetail branches on it, and resetPlaySession sends
     * it as chatType.
     */
    private var type: Int = 0
    private var version: Int = 0
    /**
     * Avatar URL sent by saveAi; the detail response sets it in edit mode and a successful OSS
     * upload sets it in initOSS. saveAi rejects a new AI while it is blank.
     */
    private var backUrl: String = ""
    /**
     * Blank means a new AI; saveAi and aiSaveAnalytics treat a non-blank value as an edit of that
     * object.
     */
    var objId: String = ""
    /**
     * Visibility value sent on save, replaced by the server value when a detail loads.
     */
    var visibleType = 2
    /**
     * Copied from the genImgUrls extra, or an empty list when the extra is absent, so it is never
     * null after onCreate.
     */
    private var genImgUrls: List<String>? = null
    /**
     * Product numbers filled only from an edit-mode detail response and sent unchanged on save;
     * for a new AI the list stays empty.
     */
    private var productNos: MutableList<String> = mutableListOf()
    /**
     * Prompt text captured just before polishing starts, so that a click in the SUCCESS state can
     * restore it.
     */
    private var oldDescribe = ""

    /**
     * States of the polish button; the button's click handler and its styling both branch on these
     * values.
     */
    enum class AiPolishState {
        IDLE,
        POLISHING,
        SUCCESS,
        ERROR
    }

    /**
     * Only updateAiPolishButtonState changes this, so the stored state and the button's look
     * always match.
     */
    private var currentPolishState = AiPolishState.IDLE
    /**
     * Holds the button label for each state (not drawables); ERROR shows the same label as IDLE.
     * It is lazy because getString needs the activity's resources, which are not ready at field
     * initialisation.
     */
    private val aiPolishButtonDrawables by lazy {
        mapOf(
            AiPolishState.IDLE to getString(R.string.ai_add_state_idle_txt),
            AiPolishState.POLISHING to getString(R.string.ai_add_polishing_txt),
            AiPolishState.SUCCESS to getString(R.string.ai_add_reback_txt),
            AiPolishState.ERROR to getString(R.string.ai_add_state_idle_txt)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddAiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Attaches the name validator to the name field before any text is set, so text loaded
        // later also passes through it.
        NameInputValidator.installOn(binding.aiNameEt)

        type = intent.getIntExtra("TO_AI_CENTER_TYPE", 0) // 0 添加   1 查看  2编辑
        Log.e("TO_AI_CENTER_TYPE", type.toString())
        // View mode: hides the editing controls and turns the avatar image inert. The touch
        // listener returns true, which consumes every touch, so the avatar's click listener set
        // below can never fire.
        if (type == 1) {
            objId = intent.getStringExtra("objectId") as String
            version = intent.getIntExtra("version", 0)
            loadAiDetail()
            binding.aiPolishBtn.visibility = View.GONE
            binding.promptExpandBtn.visibility = View.GONE
            binding.addIcon.visibility = View.GONE
            binding.uploadAvatarTxt.visibility = View.GONE
            binding.aiPolishBtn.visibility = View.GONE
            binding.addAiRoleImg.isClickable = false //设置不可点击
            binding.addAiRoleImg.isFocusable = false //设置不可聚焦
            binding.addAiRoleImg.setOnTouchListener { v, event -> true }
        } else if (type == 2) {
            // Edit mode needs the objectId extra as well; a missing extra makes the cast to String
            // throw. version is left at 0 in this mode.
            objId = intent.getStringExtra("objectId") as String
            loadAiDetail()
            binding.deleteAi.visibility = View.VISIBLE
            binding.aiPolishBtn.visibility = View.VISIBLE
            binding.okBtn.text = getString(R.string.edit_ai_btn_text)
        }
        val urls = intent.getStringArrayListExtra("genImgUrls")
        genImgUrls = if (urls != null) {
            urls.toList()
        } else {
            emptyList()
        }

        binding.deleteAi.setOnClickListener {
            BottomSheetUtils.showBottomSheet(
                this,
                getString(R.string.delete_my_ai_txt),
                getString(R.string.are_you_delete_ai_txt),
                DeleteAiListener(this)
            )
        }

        binding.backBtn.setOnClickListener {
            finish()
        }

        binding.addAiRoleImg.setOnClickListener {
            permission()
        }

        binding.goVoiceBtn.setOnClickListener {
            startActivity(Intent(this, MiniMaxVoiceListActivity::class.java))
        }

        binding.aiPolishBtn.setOnClickListener {
            aiPolishSetting()
        }

        binding.promptExpandBtn.setOnClickListener {
            showPromptEditor()
        }

        // Stops the parent scroll view from taking the gesture, so drags scroll inside the
        // multi-line prompt field. Returning false lets the EditText still handle the touch
        // normally.
        binding.promptEt.setOnTouchListener { v, _ ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }


        binding.okBtn.setOnClickListener {
            saveAi()
        }

        binding.isOpenBtn.setOnClickListener {
            BottomSheetUtils.showChoiceSheet(
                this,
                getString(R.string.is_public),
                arrayOf(getString(R.string.public_visible_to_all), getString(R.string.private_only_me)),
                1,
                false,
                VisibleChoiceListener(this),
            )
        }

        // Registered last, so the focus listeners are added after all other view setup is done.
        setupInputFocusAutoScroll()
    }

    override fun onDestroy() {
        super.onDestroy()
        // These shared fields hold the chosen voice across screens; clearing them here stops the
        // next AI form from starting with this one's voice.
        App.voiceName = ""
        App.voiceCode = ""
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so a voice stored in App while another activity was
        // on top shows up here.
        if (TextUtils.isEmpty(App.voiceName)) {
            binding.voiceNameTv.text = getString(R.string.select_text)
        } else {
            binding.voiceNameTv.text = App.voiceName
        }
    }

    /**
     * Called only from onCreate in modes 1 and 2, so productNos is filled once per screen. The
     * wait dialog is dismissed only in success.
     */
    private fun loadAiDetail() {
        WaitDialog.show(this@AddAiActivity, getString(R.string.localized_loading))
        // The anonymous TypeToken subclass gives Gson the full AiDetail type for parsing the
        // response.
        Req.post("/moneu/android/object/detail", AiDetailReq(objId), object : Response<AiDetail>(this@AddAiActivity) {
            override fun getType(): Type {
                return object : TypeToken<AiDetail>() {}.type
            }

            override fun success(t: AiDetail) {
                WaitDialog.dismiss()
                var temp = ""
                val data = t.data.`object`
                // View mode: shows the data read-only and hides the bind section and the save
                // button. An empty prologue is replaced by the default welcome text.
                if (this@AddAiActivity.type == 1) {
                    visibleType = data.visibleType
                    binding.aiNameEt.isEnabled = false
                    binding.promptEt.isEnabled = false
                    binding.aiDesEt.isEnabled = false
                    binding.aiPrologueEt.isEnabled = false
                    binding.aiNameEt.setText(data.name)
                    binding.promptEt.setText(data.prompt)
                    binding.aiDesEt.setText(data.desc)
                    if (TextUtils.isEmpty(data.prologue)) {
                        binding.aiPrologueEt.setText(
                            getString(
                                R.string.welcome_messages_text
                            )
                        )
                    } else {
                        binding.aiPrologueEt.setText(data.prologue)
                    }
                    binding.bindContent.visibility = View.GONE
                    binding.okBtn.visibility = View.GONE
                    binding.titleTv.text = data.name

                    for (td in data.products) {
                        temp += "${td.productName}、"
                    }

                    Glide.with(this@AddAiActivity)
                        .load(data.avatarUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .into(binding.addAiRoleImg)
                } else if (this@AddAiActivity.type == 2) {
                    // Edit mode copies the server values into the fields that saveAi reads, so
                    // saving without changes sends back what was loaded.
                    visibleType = data.visibleType
                    binding.aiNameEt.setText(data.name)
                    if (TextUtils.isEmpty(data.prologue)) {
                        binding.aiPrologueEt.setText(
                            getString(
                                R.string.welcome_messages_text
                            )
                        )
                    } else {
                        binding.aiPrologueEt.setText(data.prologue)
                    }
                    binding.okBtn.visibility = View.VISIBLE
                    // Keeps the existing avatar URL, so the avatar check in saveAi passes without
                    // a new upload.
                    backUrl = data.avatarUrl
                    binding.titleTv.text = data.name
                    // Writing the voice into App lets the voiceCode check in saveAi pass and lets
                    // onResume show the name later.
                    if (data.voiceResource != null) {
                        binding.voiceNameTv.text = data.voiceResource.voiceName
                        App.voiceName = data.voiceResource.voiceName
                        App.voiceCode = data.voiceResource.voiceCode
                    }
                    Glide.with(this@AddAiActivity)
                        .load(data.avatarUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .into(binding.addAiRoleImg)
                    binding.promptEt.setText(data.prompt)
                    binding.aiDesEt.setText(data.desc)
                    binding.isVisibleChoiceTv.text = data.visibleTypeDesc

                    // Appends each product number in server order; the concatenated names in temp
                    // are not shown on screen.
                    if (data.products.isNotEmpty()) {
                        for (td in data.products) {
                            productNos.add(td.productNo)
                            temp += "${td.productName}、"
                        }
                    }
                }
            }
        })
    }

    /**
     * Click handler for the polish button. The blank-text check runs before any state check, so an
     * empty prompt only shows a toast in every state.
     */
    private fun aiPolishSetting() {
        val data = binding.promptEt.text.toString()
        if (data.isBlank()) {
            toast(getString(R.string.input_runse_text))
            return
        }

        // The original text is saved only when starting from IDLE, so a later polish cannot
        // overwrite the copy that a restore uses.
        if (currentPolishState == AiPolishState.IDLE) {
            oldDescribe = data
        }

        // 处理润色中状态的重复点击
        if (currentPolishState == AiPolishState.POLISHING) {
            // Ignores repeat clicks while a polish request is in flight, so only one request runs
            // at a time.
            return
        }

// 处理成功状态的恢复操作
        if (currentPolishState == AiPolishState.SUCCESS) {
            // A second click after a successful polish restores the original text and returns to
            // IDLE, so the button acts as an undo.
            binding.promptEt.setText(oldDescribe)
            resetAiPolishButton()
            return
        }

// 开始润色请求
        updateAiPolishButtonState(AiPolishState.POLISHING)
        // The state becomes POLISHING before the request is posted, so a click during the request
        // hits the early return above.
        Req.post(
            "/moneu/android/object/polishSetting",
            AiPolishData(data),
            object : Response<AiPolishDescribe>(this@AddAiActivity) {
                override fun getType(): Type {
                    return object : TypeToken<AiPolishDescribe>() {}.type
                }

                override fun success(t: AiPolishDescribe) {
                    val setting = t.data?.setting
                    // An empty or missing result resets to IDLE and leaves the text as it was; a
                    // non-empty result replaces the text and arms the undo.
                    if (setting.isNullOrEmpty()) {
                        resetAiPolishButton()
                    } else {
                        updateAiPolishButtonState(AiPolishState.SUCCESS)
                        binding.promptEt.setText(setting)
                    }
                }

                override fun fail(msg: String) {
                    resetAiPolishButton()
                }
            })
    }

    /**
     * Builds the properties for the save analytics event. Example: editing with a loaded avatar
     * and voice code "v1" gives mode=edit, has_avatar=1, has_voice=1. The null-safe check makes
     * has_voice 0 both for a null code and for a blank one.
     */
    private fun aiSaveAnalytics(result: String): Map<String, Any> {
        val mode = if (objId.isBlank()) "create" else "edit"
        return mapOf(
            "mode" to mode,
            "result" to result,
            "visible_type" to visibleType,
            "has_avatar" to if (backUrl.isBlank()) 0 else 1,
            "has_voice" to if (App.voiceCode?.isBlank() == false) 1 else 0,
        )
    }

    /**
     * Checks run in a fixed order and each one stops at its first failure with its own toast:
     * avatar (new AI only), name, name characters, prologue, prompt, voice, description. The name
     * is trimmed; the other fields are sent as typed.
     */
    private fun saveAi() {
        val aiName = binding.aiNameEt.text.toString().trim()
        val prompt = binding.promptEt.text.toString()
        val aiDes = binding.aiDesEt.text.toString()
        val aiPrologue = binding.aiPrologueEt.text.toString()

        // Only a new AI needs an avatar here; in edit mode an existing object may be saved with
        // whatever backUrl holds.
        if (objId.isBlank() && backUrl.isBlank()) {
            CustomToast.show(this@AddAiActivity, getString(R.string.add_ai_avatar_tip))
            return
        }

        if (TextUtils.isEmpty(aiName)) {
            CustomToast.show(this@AddAiActivity, getString(R.string.add_ai_name_tip))
            return
        }
        if (!NameInputValidator.isValid(aiName)) {
            CustomToast.show(this@AddAiActivity, getString(R.string.name_invalid_characters))
            return
        }

        if (TextUtils.isEmpty(aiPrologue)) {
            CustomToast.show(this@AddAiActivity, getString(R.string.add_ai_prologue_tip))
            return
        }

        if (TextUtils.isEmpty(prompt)) {
            CustomToast.show(this@AddAiActivity, getString(R.string.add_ai_prompt_tip))
            return
        }

        // The voice must have been chosen through App.voiceCode; edit mode fills it from the
        // detail response.
        if (TextUtils.isEmpty(App.voiceCode)) {
            CustomToast.show(this@AddAiActivity, getString(R.string.add_ai_voice_tip))
            return
        }

        if (TextUtils.isEmpty(aiDes)) {
            CustomToast.show(this@AddAiActivity, getString(R.string.des_is_not_empty_text))
            return
        }

        // Shown only after all checks pass; both callbacks below dismiss it.
        WaitDialog.show(this@AddAiActivity, getString(R.string.loading_save_text))

        // The same edit endpoint handles create and update; a blank objectId in ObjectAi is what
        // separates the two cases. status is always sent as 1.
        Req.post("/moneu/android/object/edit", ReqEditAi(
            ObjectAi(
                avatarUrl = backUrl,
                desc = aiDes,
                name = aiName,
                objectId = objId,
                productNos = productNos,
                prompt = prompt,
                prologue = aiPrologue,
                status = 1,
                visibleType = visibleType,
                voiceCode = App.voiceCode.orEmpty()
            )
        ), object : Response<BaseResult>(this@AddAiActivity) {

            override fun success(t: BaseResult) {
                WaitDialog.dismiss()
                UmengAnalytics.trackEvent(this@AddAiActivity, "ai_save_result", aiSaveAnalytics("success"))
                CustomToast.show(this@AddAiActivity, getString(R.string.create_edit_success_text))
                // Tells subscribers that an AI was created or edited before the screen closes.
                EventBus.getDefault().post(AICreate(true))
                finish()
            }

            override fun fail(msg: String) {
                super.fail(msg)
                WaitDialog.dismiss()
                UmengAnalytics.trackEvent(this@AddAiActivity, "ai_save_result", aiSaveAnalytics("fail"))
                toast(msg)
            }
        })
    }

    /**
     * Return to IDLE restores the default icon, gradient and label through the single state
     * setter.
     */
    private fun resetAiPolishButton() {
        updateAiPolishButtonState(AiPolishState.IDLE)
    }

    /**
     * Edits the prompt in a full-height bottom sheet. Cancel drops the changes; save copies the
     * text back to the inline field and puts the cursor at its end.
     */
    private fun showPromptEditor() {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.bottom_sheet_ai_prompt_editor, null)
        val promptEt = view.findViewById<EditText>(R.id.promptDialogEt)
        val cancelBtn = view.findViewById<View>(R.id.promptCancelBtn)
        val saveBtn = view.findViewById<View>(R.id.promptSaveBtn)

        // Starts from the current inline text with the cursor at the end, so typing continues
        // where the text stops.
        promptEt.setText(binding.promptEt.text)
        promptEt.setSelection(promptEt.text?.length ?: 0)
        view.isFocusableInTouchMode = true
        view.requestFocus()

        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }
        saveBtn.setOnClickListener {
            binding.promptEt.setText(promptEt.text?.toString().orEmpty())
            binding.promptEt.setSelection(binding.promptEt.text?.length ?: 0)
            dialog.dismiss()
        }

        dialog.setContentView(view)
        // Sheet setup runs on show, when the design_bottom_sheet container exists. The window
        // resizes for the keyboard, and the container is made transparent and full height.
        dialog.setOnShowListener {
            val window = dialog.window
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                it.setBackgroundColor(Color.TRANSPARENT)
                val layoutParams = it.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                it.layoutParams = layoutParams
                val behavior = BottomSheetBehavior.from(it)
                // Skipping the collapsed state and forcing EXPANDED makes the sheet open at full
                // height instead of a peek height.
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        dialog.show()
    }

    /**
     * Sets the state first, then the icon, gradient and label for it. Each icon is bounded to 14dp
     * square with 4dp padding; at density 3 that is 42px by 42px with 12px padding.
     */
    private fun updateAiPolishButtonState(state: AiPolishState) {
        currentPolishState = state
        when (state) {
            // IDLE and ERROR share the default icon and the default gradient, which
            // setGradientColor applies when called without arguments.
            AiPolishState.IDLE, AiPolishState.ERROR -> {
                // 设置默认样式
                val drawable = getDrawable(R.mipmap.icon_add_runse)
                drawable?.setBounds(0, 0, DensityUtil.dip2px(this, 14.0f), DensityUtil.dip2px(this, 14.0f))
                binding.aiPolishBtn.setCompoundDrawables(drawable, null, null, null)
                binding.aiPolishBtn.compoundDrawablePadding = DensityUtil.dip2px(this, 4.0f)
                binding.aiPolishBtn.setGradientColor()
            }

            AiPolishState.POLISHING -> {
                // 设置润色中样式
                val drawable = getDrawable(R.mipmap.icon_add_runsing).apply {
                    this?.setBounds(0, 0, DensityUtil.dip2px(this@AddAiActivity, 14.0f), DensityUtil.dip2px(this@AddAiActivity, 14.0f))
                }
                binding.aiPolishBtn.setCompoundDrawables(drawable, null, null, null)
                binding.aiPolishBtn.compoundDrawablePadding = DensityUtil.dip2px(this, 4.0f)
                binding.aiPolishBtn.setGradientColor(
                    Color.parseColor("#80FF00F2"),
                    Color.parseColor("#80537EFF")
                )
            }

            AiPolishState.SUCCESS -> {
                // 设置成功样式
                val drawable = getDrawable(R.mipmap.icon_add_fuyuan).apply {
                    this?.setBounds(0, 0, DensityUtil.dip2px(this@AddAiActivity, 14.0f), DensityUtil.dip2px(this@AddAiActivity, 14.0f))
                }
                binding.aiPolishBtn.setCompoundDrawables(drawable, null, null, null)
                binding.aiPolishBtn.compoundDrawablePadding = DensityUtil.dip2px(this, 4.0f)
                binding.aiPolishBtn.setSingleColor(resources.getColor(R.color.app_text_secondary_description))
            }
        }
        // A label lookup for every state; if a state had no entry, the text would stay as it was.
        val action = aiPolishButtonDrawables[state]
        action?.let { binding.aiPolishBtn.text = it }
    }

    // Two thirds of the screen height
    fun getPeekHeight(): Int {
        // Integer division rounds the third down. Example: 1920px gives 1920 - 640 = 1280px;
        // 1000px gives 1000 - 333 = 667px.
        val heightPixels = resources.displayMetrics.heightPixels
        return heightPixels - heightPixels / 3
    }

    /**
     * Requests the camera and media-read permissions together through XXPermissions; the result
     * goes to PermissionCallback with this activity.
     */
    private fun permission() {
        val permission = XXPermissions.with(this)
        permission.permission(Manifest.permission.CAMERA)
        permission.permission(Manifest.permission.READ_MEDIA_IMAGES)
        permission.permission(Manifest.permission.READ_MEDIA_VIDEO)
        permission.permission(Manifest.permission.READ_MEDIA_AUDIO)
        permission.request(PermissionCallback(this))
    }

    /**
     * Scrolls so that the given container sits 16dp below the top of the scroll view. The work is
     * posted so that it runs after the pending layout pass.
     */
    private fun scrollToContainerTop(container: View) {
        binding.scrollView.post {
            val offsetRect = Rect()
            container.getDrawingRect(offsetRect)
            binding.scrollView.offsetDescendantRectToMyCoords(container, offsetRect)
            val topPadding = DensityUtil.dip2px(this, 16f)
            // Converts the container's bounds to scroll-view coordinates, then clamps at 0 so the
            // view never scrolls above its start. Example: top 900px, padding 48px, scrollY 300
            // gives target 852 and a vertical scroll of 552.
            val targetY = (offsetRect.top - topPadding).coerceAtLeast(0)
            // Both arguments are deltas from the current position; the horizontal one brings
            // scrollX back to 0.
            binding.scrollView.smoothScrollBy(
                0 - binding.scrollView.scrollX,
                targetY - binding.scrollView.scrollY
            )
        }
    }

    /**
     * Pairs each input with the container it belongs to; focusing the input scrolls its container
     * to the top. The description field has no entry here.
     */
    private fun setupInputFocusAutoScroll() {
        val inputGroups = listOf(
            binding.aiNameEt to binding.aiNameContent,
            binding.aiPrologueEt to binding.aiPrologueContent,
            binding.promptEt to binding.xinggeContent,
        )
        inputGroups.forEach { (editText, container) ->
            editText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Scrolling waits 200ms after the input gains focus, then measures the
                    // container's position. Losing focus does nothing.
                    binding.scrollView.postDelayed({ scrollToContainerTop(container) }, 200)
                }
            }
        }
    }

    /**
     * Request body for the signing endpoint; key carries the content that OSS needs signed.
     */
    data class OssKeyReq(
        var key: String,
    )

    /**
     * Uploads the local file named by endpoint, passed as the PutObjectRequest upload path, to the
     * moneu bucket. On success the object's public URL is stored in backUrl for saveAi. Failure
     * only logs, so backUrl keeps its previous value.
     */
    internal fun initOSS(endpoint: String) {
        val credentialProvider: OSSCustomSignerCredentialProvider =
            object : OSSCustomSignerCredentialProvider() {
                // The SDK calls this for each request it signs. runBlocking holds the calling
                // thread until the server returns the signature from getOssKeyAsync.
                override fun signContent(content: String): String {
                    val result: String = runBlocking { getOssKeyAsync(content) }
                    return result
                }
            }
        val oss: OSS = OSSClient(
            applicationContext,
            "http://oss-cn-beijing.aliyuncs.com",
            credentialProvider
        )
        // 构造上传请求
        val bucketName = "moneu"
        /**
         * The name is built from the account and the current time in milliseconds, so two uploads
         * by one account get different keys unless they fall in the same millisecond.
         */
        val objectKey = "moneu-online/${SharedPreferencesUtil.getInstance().account}_${Date().time}.png"
        val put = PutObjectRequest(bucketName, objectKey, endpoint)

        val metadata = ObjectMetadata()
        /**
         * The public-read ACL is what lets presignPublicObjectURL produce a usable URL without a
         * signature.
         */
        metadata.setHeader("x-oss-object-acl", "public-read")
        put.metadata = metadata

// 设置上传过程中的进度回调
        put.setProgressCallback { _, currentSize, totalSize ->
            Log.e("PutObject", "currentSize: $currentSize totalSize: $totalSize")
        }

// 异步上传并注册回调获取结果
        oss.asyncPutObject(put, object: OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                Log.d("PutObject", "UploadSuccess")
                Log.d("ETag", result.eTag)
                Log.d("RequestId", result.requestId)
                // Assigned from the SDK's callback thread; saveAi reads it later when the user
                // taps save.
                backUrl = oss.presignPublicObjectURL(bucketName, objectKey)
                Log.d("backUrl", backUrl)
            }

            override fun onFailure(
                request: PutObjectRequest?,
                clientExcepion: ClientException?,
                serviceException: ServiceException?
            ) {
                // 请求异常
                clientExcepion?.printStackTrace()
                // Either exception can be null: a client error (such as a network error) arrives
                // with no service exception, and a server error arrives with no client exception.
                if (serviceException != null) {
                    Log.e("ErrorCode", "${serviceException.errorCode}")
                    Log.e("RequestId", "${serviceException.requestId}")
                    Log.e("HostId", "${serviceException.hostId}")
                    Log.e("RawMessage", "${serviceException.rawMessage}")
                }
            }
        })
    }

    /**
     * Turns the callback-based Req.post into a suspending call on the IO dispatcher.
     */
    private suspend fun getOssKeyAsync(key: String): String = withContext(Dispatchers.IO) {
        // The continuation is passed to OssKeyCallback, and the coroutine stays suspended until
        // that callback resumes it. If it never resumes, the runBlocking caller in signContent
        // waits indefinitely.
        suspendCoroutine { cont ->
            Req.post(
                "/moneu/android/resource/oss/sign",
                OssKeyReq(key),
                OssKeyCallback(this@AddAiActivity, cont)
            )
        }
    }

    /**
     * Sends the status change for the object. On success it broadcasts an AICreate event with the
     * third flag set and returns to MainActivity.
     */
    internal fun deleteAi(objectId: String) {
        Req.post(
            "/moneu/android/object/changeStatus",
            MyFragment.ReqDeleteAi(objectId),
            object : Response<BaseResult>(this@AddAiActivity) {
                override fun success(t: BaseResult) {
                    CustomToast.show(this@AddAiActivity, getString(R.string.delete_success_text))
                    EventBus.getDefault().post(AICreate(false, false, true))

                    // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing
                    // MainActivity and reuses that instance instead of creating a new one.
                    val intent = Intent(this@AddAiActivity, MainActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                    finish()
                }
            })
    }

    /**
     * Body of the detail request, keyed only by the object id.
     */
    data class AiDetailReq(val objectId: String)

    /**
     * Body of the session reset: chatType takes the screen mode, and version is the extra read in
     * view mode (0 otherwise).
     */
    data class ReqResetPlaySession(val chatType: Int, val objectId: String, val version: Int)

    /**
     * Posts the reset for the current object. On success it marks the result RESULT_OK for the
     * caller; both callbacks dismiss the wait dialog and show a toast.
     */
    private fun resetPlaySession() {
        val session = ReqResetPlaySession(type, objId, version)
        Req.post("/moneu/android/chat/resetPlaySession", session, object : Response<BaseResult>(this@AddAiActivity) {
            override fun getType(): Type {
                return object : TypeToken<BaseResult>() {}.type
            }

            override fun success(t: BaseResult) {
                WaitDialog.dismiss()
                Log.d("ResetPlaySession", "重置会话成功")
                // RESULT_OK reaches the caller only if this activity was started for a result.
                setResult(RESULT_OK)

                CustomToast.show(this@AddAiActivity, getString(R.string.reset_chatting_records_success_hint))
            }

            override fun fail(msg: String) {
                WaitDialog.dismiss()
                CustomToast.show(this@AddAiActivity, getString(R.string.reset_chatting_records_fail_hint))
            }
        })
    }
}
