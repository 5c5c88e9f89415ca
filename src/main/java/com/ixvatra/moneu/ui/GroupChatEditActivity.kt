/*
 * Creates a new group chat or edits an existing one: its name, background image, setting text,
 * narrator switch, and up to four chosen AI members alongside the current user. onCreate seeds
 * state from intent extras, and in edit mode loadStoryDetail then overwrites that state from the
 * server and only afterwards enables the save action. The setting text and member picks return
 * through two activity-result launchers, while the background goes through permission check,
 * gallery pick, crop, compress and OSS upload, which sets avatarUrl and clears isUploadingAvatar.
 * complete validates the fields and posts one edit request; on success edit mode returns results
 * to the caller and create mode opens the new chat. Disbanding is confirmed in a bottom sheet that
 * gets a DisbandGroupListener bound to this activity, and disbandGroup posts the delete request.
 */
package com.ixvatra.moneu.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.activity.result.contract.ActivityResultContracts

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
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.DeleteObjectRequest
import com.ixvatra.moneu.data.DetailStoryRequest
import com.ixvatra.moneu.data.DetailStoryResponse
import com.ixvatra.moneu.data.EditStoryResponse
import com.ixvatra.moneu.data.LeadingRole
import com.ixvatra.moneu.data.ReqEditStory
import com.ixvatra.moneu.data.StoryChapter
import com.ixvatra.moneu.data.StoryEditSetting
import com.ixvatra.moneu.data.StoryRole
import com.ixvatra.moneu.databinding.ActivityGroupChatEditBinding
import com.ixvatra.moneu.databinding.ItemGroupChatMemberBinding
import com.ixvatra.moneu.event.AICreate
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.GlideEngine
import com.ixvatra.moneu.utils.NameInputValidator
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.WaitDialog
import com.yalantis.ucrop.UCrop
import org.greenrobot.eventbus.EventBus
import com.yalantis.ucrop.UCropImageEngine

import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

import java.io.File
import java.util.Date

import kotlinx.coroutines.runBlocking

class GroupChatEditActivity : BaseActivity() {

    /**
     * Extra keys are shared with callers; EXTRA_GROUP_NAME, EXTRA_AVATAR, EXTRA_VERSION and
     * EXTRA_DISBANDED are also used as keys in the result Intent this screen returns.
     */
    companion object {
        const val EXTRA_IS_EDIT = "isEdit"
        const val EXTRA_OBJECT_NO = "objectNo"
        const val EXTRA_AVATAR = "avatar"
        const val EXTRA_GROUP_NAME = "groupName"
        const val EXTRA_CHAPTER_PROMPT = "chapterPrompt"
        const val EXTRA_STORY_ABSTRACT = "storyAbstract"
        const val EXTRA_VERSION = "version"
        const val EXTRA_CHAPTER_NAME = "chapterName"
        const val EXTRA_BG_MUSIC = "bgMusic"
        const val EXTRA_BG_IMAGE = "bgImg"
        const val EXTRA_VISIBLE_TYPE = "visibleType"
        const val EXTRA_DISBANDED = "disbanded"

        /**
         * MAX_MEMBERS counts the owner, so OWNER_COUNT is always subtracted first: at most 5 - 1 =
         * 4 selected members can be held.
         */
        private const val MAX_MEMBERS = 5
        private const val OWNER_COUNT = 1
        /**
         * Used as the fallback chat type after creation, as the chat type of the delete request,
         * and to decide the isGroupChat flag passed to MsgActivity.
         */
        private const val GROUP_CHAT_TYPE = 2
    }

    /**
     * Inflated lazily on first access, which is setContentView in onCreate, so no view is touched
     * before that.
     */
    private val binding by lazy { ActivityGroupChatEditBinding.inflate(layoutInflater) }

    private var isEditMode = false
    private var objectNo = ""
    /**
     * Holds the current setting text; complete copies it into chapterPrompt, so it wins over
     * whatever storyChapter already carries.
     */
    private var groupSetting = ""
    /**
     * Carries chapter name, music and image fields that this screen never edits; they are sent
     * back unchanged except for chapterPrompt.
     */
    private var storyChapter = StoryChapter()
    /**
     * Holds only the chosen members; the owner row is built on the fly in renderMembers and is
     * never sent as a role.
     */
    private val members = mutableListOf<GroupMember>()

    /**
     * Both are written by the upload callbacks on the UI thread; complete refuses to save while
     * isUploadingAvatar is true.
     */
    internal var avatarUrl = ""
    internal var isUploadingAvatar = false
    /**
     * Stays at its default until loadStoryDetail replaces it, and is passed through to the save
     * request untouched.
     */
    private var leadingRole = LeadingRole()
    private var visibleType = 1
    /**
     * Only a RESULT_OK return is applied; a missing "description" extra becomes an empty string
     * and so clears the setting.
     */
    private val settingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            groupSetting = result.data?.getStringExtra("description").orEmpty()
            updateSettingHint()
        }
    }
    private val memberLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            val intent = result.data ?: return@registerForActivityResult
            // Prefers the multi-select id list; an absent or empty list falls back to the
            // single-id extra, and if neither is present nothing is added.
            val objectIds = intent.getStringArrayListExtra("selectedObjectIds")
                ?.takeIf { it.isNotEmpty() }
                ?: intent.getStringExtra("selectedObjectId")
                    ?.let { listOf(it) }
                ?: emptyList()
            // The names, avatars and versions lists are read by the same index as the ids; a
            // missing entry falls back to the matching single-value extra.
            val objectNames = intent.getStringArrayListExtra("selectedObjectNames").orEmpty()
            val objectAvatars = intent.getStringArrayListExtra("selectedObjectAvatars").orEmpty()
            val objectVersions = intent.getIntegerArrayListExtra("selectedObjectVersions").orEmpty()
            var added = 0
            objectIds.forEachIndexed { index, selectedObjectId ->
                if (members.size + OWNER_COUNT >= MAX_MEMBERS) {
                    return@forEachIndexed
                }
                // Blank ids and ids already in members are skipped, so picking the same AI twice
                // never adds a duplicate.
                if (selectedObjectId.isBlank() || members.any { it.objectId == selectedObjectId }) {
                    return@forEachIndexed
                }
                members.add(
                    GroupMember(
                        objectId = selectedObjectId,
                        version = objectVersions.getOrNull(index)
                            ?: intent.getIntExtra("selectedObjectVersion", 0),
                        name = objectNames.getOrNull(index)
                            ?: intent.getStringExtra("selectedObjectName").orEmpty(),
                        avatarUrl = objectAvatars.getOrNull(index)
                            ?: intent.getStringExtra("selectedObjectAvatar").orEmpty()
                    )
                )
                added += 1
            }
            // The list is redrawn and the count toasted only when at least one member was actually
            // added.
            if (added > 0) {
                renderMembers()
                toast(getString(R.string.group_chat_members_added, added))
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        isEditMode = intent.getBooleanExtra(EXTRA_IS_EDIT, false)
        objectNo = intent.getStringExtra(EXTRA_OBJECT_NO).orEmpty()
        // The chapter prompt is preferred; a blank one falls back to the story abstract, the same
        // rule loadStoryDetail applies.
        groupSetting = intent.getStringExtra(EXTRA_CHAPTER_PROMPT)
            .orEmpty()
            .ifBlank { intent.getStringExtra(EXTRA_STORY_ABSTRACT).orEmpty() }
        avatarUrl = intent.getStringExtra(EXTRA_AVATAR).orEmpty()
        // chapterPrompt starts as groupSetting; the other chapter fields come straight from extras
        // and default to empty strings.
        storyChapter = StoryChapter(
            chapterName = intent.getStringExtra(EXTRA_CHAPTER_NAME).orEmpty(),
            chapterPrompt = groupSetting,
            bgMusic = intent.getStringExtra(EXTRA_BG_MUSIC).orEmpty(),
            bgImg = intent.getStringExtra(EXTRA_BG_IMAGE).orEmpty()
        )
        visibleType = intent.getIntExtra(EXTRA_VISIBLE_TYPE, 1)
        initView()

        // In edit mode the server detail replaces the extras; until that call succeeds the save
        // action stays disabled.
        if (isEditMode) {
            loadStoryDetail()
        }
    }

    private fun initView() = binding.run {
        header.backBtn.setOnClickListener { finish() }
        header.titleTv.setText(
            if (isEditMode) R.string.group_chat_edit_title else R.string.group_chat_create_title
        )
        header.actionTv.visibility = View.VISIBLE
        // Save is disabled and dimmed in edit mode until loadStoryDetail succeeds, so a failed
        // load leaves it unusable.
        header.actionTv.isEnabled = !isEditMode
        header.actionTv.alpha = if (isEditMode) 0.4f else 1f
        disbandTv.visibility = if (isEditMode) View.VISIBLE else View.GONE
        nameEt.setText(intent.getStringExtra(EXTRA_GROUP_NAME).orEmpty())
        // The validator is installed while typing, and complete checks isValid again before
        // saving.
        NameInputValidator.installOn(nameEt)

        settingEntry.entryTitle.setText(R.string.group_chat_setting)
        updateSettingHint()

        // Starts off; in edit mode the loaded detail sets it, defaulting to on when the server
        // sends no setting.
        narratorSwitch.isChecked = false
        narratorSwitch.setOnClickListener {
            narratorSwitch.isChecked = !narratorSwitch.isChecked
        }
        // An avatar passed by the caller is shown circle-cropped at once; create mode usually
        // starts without one.
        if (avatarUrl.isNotBlank()) {
            Glide.with(this@GroupChatEditActivity)
                .load(avatarUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(avatarIv)
        }

        header.actionTv.setOnClickListener { complete() }
        // Disbanding is never done directly from the click; it goes through a confirmation bottom
        // sheet first.
        disbandTv.setOnClickListener {
            BottomSheetUtils.showBottomSheet(
                this@GroupChatEditActivity,
                getString(R.string.group_chat_disband),
                getString(R.string.group_chat_disband_confirm),
                DisbandGroupListener(this@GroupChatEditActivity)
            )
        }
        avatarContainer.setOnClickListener { chooseGroupBackground() }
        addMemberTv.setOnClickListener { addMember() }
        // The current setting text is sent under "description", the same key settingLauncher reads
        // back.
        settingEntry.root.setOnClickListener {
            settingLauncher.launch(
                Intent(this@GroupChatEditActivity, GroupSettingEditActivity::class.java).putExtra(
                    "description",
                    groupSetting
                )
            )
        }

        // Draws the owner row and the count before any member is chosen or loaded.
        renderMembers()
    }

    /**
     * The hint shows at most the first 8 characters, so "A long persona" shows as "A long p";
     * blank text shows the choose prompt.
     */
    private fun updateSettingHint() = binding.settingEntry.entryHint.run {
        text = if (groupSetting.isBlank()) {
            getString(R.string.group_chat_persona_choose)
        } else {
            groupSetting.take(8)
        }
    }

    private fun chooseGroupBackground() {
        // All four permissions must already be granted to open the picker directly; if any one is
        // missing the whole set is requested.
        if (XXPermissions.isGranted(this, Manifest.permission.CAMERA) &&
            XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_IMAGES) &&
            XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_VIDEO) &&
            XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_AUDIO)
        ) {
            openImagePicker()
        } else {
            requestImagePermission()
        }
    }

    /**
     * Removes and rebuilds every row on each call, so row indices always match the current members
     * list.
     */
    private fun renderMembers(): Unit = binding.run {
        memberContainer.removeAllViews()
        // The owner row has a blank objectId and version 0 and shows the avatar saved for the
        // signed-in user.
        val ownerMember = GroupMember(
            objectId = "",
            version = 0,
            name = getString(R.string.group_chat_current_user),
            avatarUrl = SharedPreferencesUtil.getInstance(this@GroupChatEditActivity).userAvatar
        )
        (listOf(ownerMember) + members).forEachIndexed { index, member ->
            val item = ItemGroupChatMemberBinding.inflate(layoutInflater, memberContainer, false)
            item.nameTv.text = member.name
            // Row 0 is always the owner: it shows the owner badge and no remove button.
            item.ownerTv.visibility = if (index == 0) View.VISIBLE else View.GONE
            item.removeTv.visibility = if (index == 0) View.GONE else View.VISIBLE
            if (member.avatarUrl.isNotBlank()) {
                Glide.with(item.avatarIv)
                    .load(member.avatarUrl)
                    .circleCrop()
                    .into(item.avatarIv)
            } else {
                item.avatarIv.setImageResource(R.mipmap.icon_default_avatar)
            }
            // Row i maps to members[i - 1] because the owner sits at row 0, so tapping row 2
            // removes members[1]; the full redraw afterwards keeps the captured indices valid.
            item.removeTv.setOnClickListener {
                if (index > 0) {
                    members.removeAt(index - 1)
                }
                renderMembers()
            }
            memberContainer.addView(item.root)
        }
        // The count includes the owner, so 2 members show as 3.
        memberCountTv.text = getString(R.string.group_chat_member_count, members.size + 1)
    }

    private fun complete() {
        // Checks run in order: an upload in progress, then a missing background in create mode,
        // then the name, then members. Only the first failing check shows its toast.
        if (isUploadingAvatar) {
            toast(getString(R.string.group_chat_background_uploading))
            return
        }
        // A background is required only when creating; edit mode may save with whatever avatar is
        // already set.
        if (!isEditMode && avatarUrl.isBlank()) {
            toast(getString(R.string.group_chat_background_required))
            return
        }
        val objectName = binding.nameEt.text.toString().trim()
        if (objectName.isEmpty()) {
            toast(getString(R.string.group_chat_name_required))
            return
        }
        if (!NameInputValidator.isValid(objectName)) {
            toast(getString(R.string.name_invalid_characters))
            return
        }
        // At least one chosen member is required, since the owner alone does not count.
        if (members.isEmpty()) {
            toast(getString(R.string.group_chat_role_required))
            return
        }

        // storyAbstract is always sent empty and the setting travels as chapterPrompt; roles carry
        // only id and version, with names and avatars left out.
        val req = ReqEditStory(
            objectNo = objectNo,
            storyChapter = storyChapter.copy(chapterPrompt = groupSetting),
            storyName = objectName,
            storyAbstract = "",
            avatar = avatarUrl,
            leadingRole = leadingRole,
            roles = members.map { StoryRole(objectId = it.objectId, version = it.version) },
            visibleType = visibleType,
            setting = StoryEditSetting(showNarratage = binding.narratorSwitch.isChecked)
        )

        // The wait dialog is dismissed in both success and fail, so each path must reach one of
        // them.
        WaitDialog.show(this@GroupChatEditActivity, getString(R.string.loading_save_text))
        val respond = object: Response<EditStoryResponse>(this) {
            override fun success(response: EditStoryResponse) {
                WaitDialog.dismiss()
                UmengAnalytics.trackEvent(
                    this@GroupChatEditActivity,
                    "group_save_result",
                    groupSaveAnalytics("success")
                )
                toast(getString(R.string.group_chat_saved))
                // Edit mode hands back the name, the avatar and the version returned by the
                // server, then closes.
                if (isEditMode) {
                    setResult(
                        RESULT_OK,
                        Intent()
                            .putExtra(EXTRA_GROUP_NAME, objectName)
                            .putExtra(EXTRA_AVATAR, avatarUrl)
                            .putExtra(EXTRA_VERSION, response.data.version)
                    )
                    finish()
                } else {
                    openCreatedGroupChat(response, objectName)
                }
            }

            override fun fail(msg: String) {
                super.fail(msg)
                WaitDialog.dismiss()
                UmengAnalytics.trackEvent(
                    this@GroupChatEditActivity,
                    "group_save_result",
                    groupSaveAnalytics("fail")
                )
                toast(msg)
            }

            // Gives the response handler the concrete type to parse the body into.
            override fun getType() = object : TypeToken<EditStoryResponse>() {}.type
        }
        Req.post("/moneu/android/object/editStory", req, respond)
    }

    private fun loadStoryDetail() {
        // Without an objectNo nothing is fetched and the save action stays disabled.
        if (objectNo.isBlank()) {
            return
        }
        WaitDialog.show(this@GroupChatEditActivity, getString(R.string.localized_loading))
        val req = DetailStoryRequest(objectId = objectNo)
        val respond = object : Response<DetailStoryResponse>(this) {
            override fun success(response: DetailStoryResponse) {
                WaitDialog.dismiss()
                val detail = response.data.`object`
                // A blank objectNo from the server keeps the one passed in by the caller.
                objectNo = detail.objectNo.ifBlank { objectNo }
                storyChapter = detail.storyChapter
                // As in onCreate, a blank chapter prompt falls back to the story abstract.
                groupSetting = detail.storyChapter.chapterPrompt.ifBlank { detail.storyAbstract }
                avatarUrl = detail.avatar
                leadingRole = detail.leadingRole
                visibleType = detail.visibleType
                binding.nameEt.setText(detail.storyName)
                // A missing setting object turns the narrator on, while a new group starts with it
                // off.
                binding.narratorSwitch.isChecked = detail.setting?.showNarratage ?: true
                updateSettingHint()
                if (avatarUrl.isNotBlank()) {
                    Glide.with(this@GroupChatEditActivity)
                        .load(avatarUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .into(binding.avatarIv)
                }
                // Server roles replace the list completely rather than being merged with any
                // earlier picks.
                members.clear()
                members.addAll(detail.roles.map {
                    GroupMember(
                        objectId = it.objectId,
                        version = it.version,
                        name = it.name,
                        avatarUrl = it.avatar
                    )
                })
                renderMembers()
                // Only a successful load enables and brightens the save action.
                binding.header.actionTv.isEnabled = true
                binding.header.actionTv.alpha = 1f
            }

            override fun fail(msg: String) {
                super.fail(msg)
                WaitDialog.dismiss()
                toast(msg)
            }

            override fun getType() = object : TypeToken<DetailStoryResponse>() {}.type
        }
        Req.post("/moneu/android/object/detailStory", req, respond)
    }

    private fun openCreatedGroupChat(response: EditStoryResponse, objectName: String) {
        // A blank storyNo means there is no chat to open, so only the name is returned and the
        // screen closes.
        val objectId = response.data.storyNo
        if (objectId.isBlank()) {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_GROUP_NAME, objectName))
            finish()
            return
        }
        // A chatType of 0 or less falls back to GROUP_CHAT_TYPE, so 0 becomes 2 and isGroupChat is
        // true.
        val chatType = response.data.chatType.takeIf { it > 0 } ?: GROUP_CHAT_TYPE
        startActivity(
            Intent(this@GroupChatEditActivity, MsgActivity::class.java)
                .putExtra("objectId", objectId)
                .putExtra("name", objectName)
                .putExtra("avatar", avatarUrl)
                .putExtra("chatType", chatType)
                .putExtra("version", response.data.version)
                .putExtra("isGroupChat", chatType == GROUP_CHAT_TYPE)
                .putExtra("analytics_entry_source", "group_create")
                .putExtra("TO_AI_CENTER_TYPE", 1)
        )
        // Finishing after startActivity removes the editor, so backing out of the new chat does
        // not land here.
        finish()
    }

    /**
     * member_count includes the owner and the flags are sent as 1 or 0, e.g. 2 members with the
     * narrator on give member_count 3 and narrator_enabled 1.
     */
    private fun groupSaveAnalytics(result: String): Map<String, Any> {
        val mode = if (isEditMode) "edit" else "create"
        return mapOf(
            "mode" to mode,
            "result" to result,
            "member_count" to members.size + OWNER_COUNT,
            "narrator_enabled" to if (binding.narratorSwitch.isChecked) 1 else 0,
            "has_avatar" to if (avatarUrl.isNotBlank()) 1 else 0,
            "has_setting" to if (groupSetting.isNotBlank()) 1 else 0,
            "visible_type" to visibleType,
        )
    }

    private fun requestImagePermission() {
        XXPermissions.with(this)
            .permission(Manifest.permission.CAMERA)
            .permission(Manifest.permission.READ_MEDIA_IMAGES)
            .permission(Manifest.permission.READ_MEDIA_VIDEO)
            .permission(Manifest.permission.READ_MEDIA_AUDIO)
            .request(object : OnPermissionCallback {
                // The picker opens only when every permission is granted; a partial grant does
                // nothing.
                override fun onGranted(permissions: List<String>, isAllGranted: Boolean) {
                    if (isAllGranted) {
                        openImagePicker()
                    }
                }

                override fun onDenied(permissions: List<String>, isProhibited: Boolean) {
                    // A permanently denied permission sends the user to the settings page through
                    // XXPermissions; any other denial only shows a toast.
                    if (isProhibited) {
                        toast(getString(R.string.localized_authorize_camera_album_permissions))
                        XXPermissions.startPermissionActivity(this@GroupChatEditActivity, permissions)
                    } else {
                        toast(getString(R.string.localized_camera_album_permission_failed))
                    }
                }
            })
    }

    private fun openImagePicker() {
        // Only one image can be chosen; it is cropped and compressed before onResult sees it.
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(1)
            .setCropEngine(CropFileEngine { fragment, srcUri, destinationUri, dataSource, requestCode ->
                UCrop.of(srcUri, destinationUri, dataSource).apply {
                    // uCrop needs its own image loader; both overloads delegate to Glide.
                    setImageEngine(object : UCropImageEngine {
                        override fun loadImage(context: Context, url: String, imageView: ImageView) {
                            Glide.with(context).load(url).into(imageView)
                        }

                        override fun loadImage(
                            context: Context,
                            url: Uri,
                            maxWidth: Int,
                            maxHeight: Int,
                            call: UCropImageEngine.OnCallbackListener<Bitmap>?
                        ) {
                            Glide.with(context)
                                .asBitmap()
                                .load(url)
                                .override(maxWidth, maxHeight)
                                .into(object : CustomTarget<Bitmap>() {
                                    // A loaded bitmap goes to uCrop's callback, and a failed load
                                    // calls the same callback with null.
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        call?.onCall(resource)
                                    }

                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        call?.onCall(null)
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }
                                })
                        }
                    })
                    // Fixes the crop frame at 9:16 portrait.
                    withAspectRatio(9F, 16F)
                    // The crop is started from the picker's fragment with the picker's request
                    // code, so the result returns to PictureSelector.
                    start(fragment.requireContext(), fragment, requestCode)
                }
            })
            .setCompressEngine(CompressFileEngine { context, source, call ->
                Luban.with(context)
                    .load(source)
                    .ignoreBy(60)
                    .setCompressListener(object : OnNewCompressListener {
                        override fun onStart() = Unit

                        override fun onSuccess(source: String?, compressFile: File?) {
                            call?.onCallback(source, compressFile?.absolutePath)
                        }

                        override fun onError(source: String?, e: Throwable?) {
                            // On a compression error the picker gets a null compressed path for
                            // this source.
                            call?.onCallback(source, null)
                        }
                    })
                    .launch()
            })
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() = Unit

                override fun onResult(result: ArrayList<LocalMedia>) {
                    // An empty result or a media item without an available path ends silently.
                    val localMedia = result.firstOrNull() ?: return
                    val imagePath = localMedia.availablePath ?: return
                    // The local file is shown as a preview at once; avatarUrl changes only after
                    // the upload succeeds.
                    Glide.with(this@GroupChatEditActivity).load(File(imagePath)).apply(RequestOptions.circleCropTransform()).into(binding.avatarIv)
                    uploadGroupBackground(imagePath)
                }
            })
    }

    private fun uploadGroupBackground(imagePath: String) {
        // The flag is set before the upload starts and cleared in both callbacks, so complete
        // waits for the outcome either way.
        isUploadingAvatar = true
        WaitDialog.show(this@GroupChatEditActivity, getString(R.string.group_chat_background_uploading))
        val pro = object : OSSCustomSignerCredentialProvider() {
            // Signing is a suspend call, so runBlocking holds whichever thread OSS signs on until
            // getOssKeyAsync returns.
            override fun signContent(content: String): String = runBlocking { getOssKeyAsync(content) }
        }
        val oss: OSS = OSSClient(
            this@GroupChatEditActivity.applicationContext,
            "https://oss-cn-beijing.aliyuncs.com",
            pro
        )
        val bucketName = "moneu"
        // The key joins the account and the current time in milliseconds, so each upload gets a
        // new object; account u1 at 123 gives moneu-online/u1_123.png.
        val objectKey = "moneu-online/" + SharedPreferencesUtil.getInstance().account + "_" + Date().time + ".png"
        val put = PutObjectRequest(bucketName, objectKey, imagePath)
        val metadata = ObjectMetadata()
        // Marks the object public-read, which the unsigned public URL built on success relies on.
        metadata.setHeader("x-oss-object-acl", "public-read")
        put.metadata = metadata
        // Progress is only logged; no UI is updated.
        put.setProgressCallback { _, currentSize, totalSize ->
            Log.d("GroupBackground", "upload: $currentSize/$totalSize")
        }
        // The OSS callbacks are not on the main thread, hence runOnUiThread before touching
        // fields, dialogs or toasts.
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // The public URL is built from bucket and key only after the put succeeds.
                val url = oss.presignPublicObjectURL(bucketName, objectKey)
                runOnUiThread {
                    isUploadingAvatar = false
                    WaitDialog.dismiss()
                    // A null URL is stored as empty, which in create mode makes complete reject
                    // the save as having no background.
                    avatarUrl = url.orEmpty()
                }
            }

            // On failure avatarUrl keeps its previous value even though the preview shows the
            // newly picked image.
            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                clientException?.printStackTrace()
                serviceException?.printStackTrace()
                runOnUiThread {
                    isUploadingAvatar = false
                    WaitDialog.dismiss()
                    toast(getString(R.string.bg_upload_failed))
                }
            }
        })
    }

    // Fetches the signature for the OSS request content off the main thread
    internal suspend fun getOssKeyAsync(content: String): String = Req.getOssSign(this, OssKeyReq(content))

    internal fun disbandGroup() {
        // Without an objectNo there is nothing to delete and no request is sent.
        if (objectNo.isBlank()) {
            return
        }
        WaitDialog.show(this@GroupChatEditActivity, getString(R.string.loading_save_text))
        // The delete request always carries GROUP_CHAT_TYPE as its chat type.
        val req = DeleteObjectRequest(objectId = objectNo, chatType = GROUP_CHAT_TYPE)
        val respond = object : Response<BaseResult>(this) {
            override fun success(response: BaseResult) {
                WaitDialog.dismiss()
                UmengAnalytics.trackEvent(
                    this@GroupChatEditActivity,
                    "group_disband_result",
                    mapOf("result" to "success")
                )
                // The caller receives EXTRA_DISBANDED = true, and the AICreate event is posted on
                // the default EventBus before the screen closes.
                setResult(RESULT_OK, Intent().putExtra(EXTRA_DISBANDED, true))
                EventBus.getDefault().post(AICreate(false, false, true))
                toast(getString(R.string.group_chat_disbanded))
                finish()
            }

            override fun fail(msg: String) {
                super.fail(msg)
                WaitDialog.dismiss()
                UmengAnalytics.trackEvent(
                    this@GroupChatEditActivity,
                    "group_disband_result",
                    mapOf("result" to "fail")
                )
                toast(msg)
            }
        }
        Req.post("/moneu/android/object/delete", req, respond)
    }

    /**
     * Wraps the content to be signed as the request body for Req.getOssSign.
     */
    data class OssKeyReq(
        val key: String
    )

    /**
     * Only objectId and version are sent when saving; name and avatarUrl are used just to draw the
     * member rows.
     */
    data class GroupMember(
        val objectId: String,
        val version: Int,
        val name: String,
        val avatarUrl: String,
    )

    // ── 动作处理 ─────────────────────────────────────

    private fun addMember() {
        /**
         * The same cap as in memberLauncher is checked before the search screen opens: 4 members
         * plus the owner counts as full.
         */
        if (members.size + OWNER_COUNT >= MAX_MEMBERS) {
            toast(getString(R.string.group_chat_member_full))
            return
        }
        /**
         * Existing ids are passed so the search screen can exclude them, and maxSelectCount is the
         * slots left: with 1 member it is 5 - 1 - 1 = 3, and currentMemberCount is 2.
         */
        memberLauncher.launch(
            Intent(this, SearchAiActivity::class.java)
                .putExtra("selectMode", true)
                .putExtra("showMyAiOnEnter", true)
                .putStringArrayListExtra(
                    "existingObjectIds",
                    ArrayList(members.map { it.objectId })
                )
                .putExtra("maxSelectCount", MAX_MEMBERS - OWNER_COUNT - members.size)
                .putExtra("currentMemberCount", members.size + OWNER_COUNT)
        )
    }

}
