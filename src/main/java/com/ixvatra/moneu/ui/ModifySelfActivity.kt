/*
 * Lets the signed-in user edit their own nickname, gender and avatar, then save them to the
 * server. On create it loads the current profile, which fills the fields, `backUrl` and
 * `selectedGenderCode`. Tapping the avatar checks four permissions, requesting them with an
 * explanatory toast if needed, then opens a one-image picker with crop and compression. The picked
 * file is previewed at once and uploaded to OSS, with each request signature fetched from the
 * server; only a successful upload replaces `backUrl`. Saving validates the fields, posts avatar
 * URL, gender code and name, and only after the server accepts does it update local preferences
 * and invalidate the profile store.
 */
package com.ixvatra.moneu.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.Toast

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.User
import com.ixvatra.moneu.data.UserProfileStore
import com.ixvatra.moneu.databinding.ActivityModifySelfBinding
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.GlideEngine
import com.ixvatra.moneu.utils.LongDurationToast
import com.ixvatra.moneu.utils.NameInputValidator
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.WaitDialog
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine

import com.bumptech.glide.request.RequestOptions
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

import java.io.File
import java.lang.reflect.Type
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.suspendCoroutine

class ModifySelfActivity : BaseActivity() {
    private lateinit var binding: ActivityModifySelfBinding
    /**
     * Avatar URL sent on save. It is empty until `loadUserInfo` succeeds, set from the server
     * profile, and replaced by the uploaded object's public URL only in the upload success
     * callback. Until then it still holds the earlier avatar even though the preview already shows
     * the new picture. An empty value stops `saveAi`.
     */
    private var backUrl = ""
    /**
     * Gender code sent on save, either "male" or "female". It is kept apart from the localized
     * label shown in `aiGenderEt`, so the label text is never parsed back.
     */
    private var selectedGenderCode = "male"
    /**
     * Created in `onCreate` before any click can show it. It is shown while permissions are
     * requested and dismissed by the permission callbacks.
     */
    private lateinit var longDurationToast: LongDurationToast


    /**
     * Body of the signing request; `key` carries the exact content string the OSS SDK asks to have
     * signed.
     */
    data class OssKeyReq(var key: String)

    /**
     * Builds a gallery picker limited to one image, with UCrop for cropping and Luban for
     * compression. The chosen file is shown as a circular preview and handed straight to `initOSS`
     * for upload.
     */
    private fun choiceImg() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(1)
            .setCropEngine(CropFileEngine { fragment, srcUri, destinationUri, dataSource, requestCode ->
                val uCrop = UCrop.of(srcUri, destinationUri, dataSource)
                // UCrop draws its own views through this engine, so both of its image loads go
                // through Glide.
                uCrop.setImageEngine(object : UCropImageEngine {
                    override fun loadImage(context: Context, url: String, imageView: ImageView) {
                        Glide.with(context).load(url).into(imageView)
                    }

                    override fun loadImage(
                        context: Context,
                        url: Uri,
                        maxWidth: Int,
                        maxHeight: Int,
                        call: UCropImageEngine.OnCallbackListener<Bitmap>
                    ) {
                        // Loads a bitmap no larger than `maxWidth` x `maxHeight` and hands it to
                        // UCrop's callback.
                        Glide.with(context).asBitmap().load(url).override(maxWidth, maxHeight)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    call.onCall(resource)
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    // A failed load still calls back, with null, so the crop
                                    // engine is not left waiting for a bitmap.
                                    call.onCall(null)
                                }

                                // No bitmap is kept here, so there is nothing to release when
                                // Glide clears the target.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    }
                })
                // Starting the crop from the picker's fragment with its `requestCode` routes the
                // crop result back to the picker, not to this activity.
                uCrop.start(fragment.requireContext(), fragment, requestCode)
            })
            .setCompressEngine(CompressFileEngine { context, source, call ->
                val builder = Luban.with(context)
                builder.load(source)
                // Luban leaves images below this size threshold (in KB) uncompressed.
                builder.ignoreBy(60)
                builder.setCompressListener(object : OnNewCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(source: String?, compressFile: File?) {
                        // Reports the compressed file's path for this source; `call` is nullable,
                        // so the safe call skips reporting when it is absent.
                        call?.onCallback(source, compressFile?.absolutePath)
                    }

                    override fun onError(source: String?, e: Throwable?) {
                        // On a compression error, the source is reported with no compressed path.
                        call?.onCallback(source, null)
                    }
                })
                builder.launch()
            })
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Only the first item is used, matching the one-image limit set above.
                override fun onResult(result: ArrayList<LocalMedia>) {
                    val requestOptions = RequestOptions.circleCropTransform()
                    Glide.with(this@ModifySelfActivity).load(File(result[0].availablePath))
                        .apply(requestOptions).into(binding.addAiAvatar)
                    // The upload starts at once. `backUrl` changes later on success, so the
                    // preview can differ from what a save would send.
                    initOSS(result[0].availablePath)
                }

                // Cancelling leaves both the preview and `backUrl` unchanged.
                override fun onCancel() {

                }
            })
    }

    /**
     * Turns the callback-style `Req.post` into a suspend call. The coroutine stays suspended until
     * `OssKeyCallback` resumes the continuation with the signature string. It runs on the IO
     * dispatcher, and its only caller blocks on it through `runBlocking`.
     */
    private suspend fun getOssKeyAsync(key: String): String {
        return withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                Req.post("/moneu/android/resource/oss/sign", OssKeyReq(key), OssKeyCallback(this@ModifySelfActivity, continuation))
            }
        }
    }

    private fun getPathFromUri(uri: Uri): String? {
        var filePath: String? = null
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            filePath = cursor.getString(columnIndex)
            cursor.close()
        } else {
            filePath = uri.path
        }
        return filePath
    }

    /**
     * Creates a new OSS client on every call and uploads `picPath` under a unique key. The key is
     * built from the stored account and the current milliseconds: account "u1" at time 1000 gives
     * "u1_1000.png", stored as "moneu-online/u1_1000.png".
     */
    private fun initOSS(picPath: String) {
        val endpoint = "https://oss-cn-beijing.aliyuncs.com"
        val objectKey = "${SharedPreferencesUtil.getInstance().account}_${Date().time}.png"
        val credentialProvider: OSSCredentialProvider =
            object : OSSCustomSignerCredentialProvider() {
                // The SDK calls this with the string to sign for a request. The server produces
                // the signature, and `runBlocking` holds whichever thread the SDK signs on until
                // the reply resumes `getOssKeyAsync`.
                override fun signContent(content: String): String {
                    val result = runBlocking {
                        getOssKeyAsync(content).toString()
                    }
                    return result
                }
            }
        val oss = OSSClient(applicationContext, endpoint, credentialProvider)
        // 构造上传请求。
        val put = PutObjectRequest("moneu", "moneu-online/${objectKey}", picPath)
        val meta = ObjectMetadata()
        // The public-read ACL is what lets the unsigned URL from `presignPublicObjectURL` be
        // loaded by anyone after upload.
        meta.setHeader("x-oss-object-acl", "public-read")
        put.setMetadata(meta)
        // 异步上传时可以设置进度回调。
        put.progressCallback = OSSProgressCallback { request, currentSize, totalSize ->
            Log.e(
                "PutObject",
                "currentSize: " + currentSize + " totalSize: " + totalSize
            )
        }
        val task = oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest?, PutObjectResult> {
                override fun onSuccess(
                    request: PutObjectRequest?,
                    result: PutObjectResult
                ) {
                    Log.d("PutObject", "UploadSuccess")
                    Log.d("ETag", result.eTag)
                    Log.d("RequestId", result.requestId)
                    // This runs on the SDK's callback thread, not the UI thread; `saveAi` reads
                    // `backUrl` later from the click handler. The URL is built from the same
                    // bucket and key as the upload.
                    backUrl =
                        oss.presignPublicObjectURL("moneu", "moneu-online/${objectKey}")
                    Log.d("backUrl", backUrl)
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientExcepion: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // 请求异常。
                    if (clientExcepion != null) {
                        // 本地异常，如网络异常等。
                        clientExcepion.printStackTrace()
                    }
                    if (serviceException != null) {
                        // 服务异常。
                        Log.e("ErrorCode", "${serviceException.errorCode}")
                        Log.e("RequestId", "${serviceException.requestId}")
                        Log.e("HostId", "${serviceException.hostId}")
                        Log.e("RawMessage", "${serviceException.rawMessage}")
                    }
                    // The preview goes back to the avatar that will be saved, and the user is told.
                    runOnUiThread {
                        // The failure callback can arrive after the screen is closed, and Glide
                        // must not load into a destroyed activity.
                        if (isDestroyed) return@runOnUiThread
                        // `backUrl` here is either the server avatar or the last successful
                        // upload, so the preview again matches what a save would send.
                        Glide.with(this@ModifySelfActivity).load(backUrl)
                            .apply(RequestOptions.circleCropTransform()).into(binding.addAiAvatar)
                        toast(getString(R.string.localized_upload_failed_retry))
                    }
                }
            })
    }

    /**
     * Built in `saveAi` from `backUrl`, `selectedGenderCode` and the trimmed name, in that order.
     */
    data class UserInfoReq(val avator: String, val gender: String, val nickName: String)

    /**
     * Posts an empty `BaseResult` to fetch the current profile. On success it fills the name,
     * gender label and avatar preview, sets `backUrl`, and caches avatar and gender in
     * preferences. A null gender becomes "male", and any value other than "male" is shown with the
     * woman label.
     */
    private fun loadUserInfo() {
        val userInfoResp = object : Response<User>(this) {
            override fun success(data: User) {
                val userInfo = data.data.userInfo
                binding.aiNameEt.setText(userInfo.nickName)
                selectedGenderCode = userInfo.gender ?: "male"
                binding.aiGenderEt.setText(
                    if (selectedGenderCode == "male") getString(R.string.modify_self_gender_male)
                    else getString(R.string.modify_self_gender_woman)
                )
                val requestOptions = RequestOptions.circleCropTransform()
                Glide.with(this@ModifySelfActivity).load(data.data.userInfo.avatar)
                    .apply(requestOptions).into(binding.addAiAvatar)
                backUrl = data.data.userInfo.avatar
                SharedPreferencesUtil.getInstance().saveUserAvatar(backUrl)
                SharedPreferencesUtil.getInstance().saveGender(selectedGenderCode)
            }

            override fun getType(): Type {
                // Gives the response handler the full `User` type to parse the reply into.
                return object : TypeToken<User>() {}.type
            }
        }
        val reqInfo = BaseResult()
        Req.post("/moneu/android/user/info", reqInfo, userInfoResp)
    }

    /**
     * Checks run in order: first any empty field, then name characters. For example, a name of "
     * " trims to "" and gets the empty-input tip. The wait dialog opens only after both checks, so
     * an early return never leaves it showing.
     */
    private fun saveAi() {
        val aiName = binding.aiNameEt.text.toString().trim()
        val aiAvatar = backUrl
        val aiGender = selectedGenderCode
        if (TextUtils.isEmpty(aiName) || TextUtils.isEmpty(aiAvatar) || TextUtils.isEmpty(aiGender)) {
            toast(getString(R.string.input_empty_tip_text))
            return
        }
        if (!NameInputValidator.isValid(aiName)) {
            toast(getString(R.string.name_invalid_characters))
            return
        }
        WaitDialog.show(this, getString(R.string.localized_saving))
        val req = UserInfoReq(aiAvatar, aiGender, aiName)
        val createAiResp = object : Response<BaseResult>(this@ModifySelfActivity) {
            override fun success(data: BaseResult) {
                // Local preferences change only after the server accepts the edit, so a failed
                // save leaves the cached avatar and gender as they were.
                SharedPreferencesUtil.getInstance().saveGender(aiGender)
                SharedPreferencesUtil.getInstance().saveUserAvatar(aiAvatar)
                UserProfileStore.invalidate()
                WaitDialog.dismiss()
                toast(getString(R.string.modify_success_text))
                finish()
            }

            // Keeps the base failure handling and closes the dialog. The screen stays open so the
            // user can try again.
            override fun fail(msg: String) {
                super.fail(msg)
                WaitDialog.dismiss()
            }
        }
        Req.post("/moneu/android/user/info/edit", req, createAiResp)
    }

    /**
     * Requests camera and the three media-read permissions together. Only a full grant dismisses
     * the toast and opens the picker; a partial grant only logs, and the toast stays up until its
     * timeout. On denial the toast is dismissed. With "don't ask again", the user is told why and
     * sent to the permission settings page for the denied permissions; otherwise only a failure
     * message is shown.
     */
    private fun permission() {
        val permissionRequest = XXPermissions.with(this)
        permissionRequest.permission(Manifest.permission.CAMERA)
        permissionRequest.permission(Manifest.permission.READ_MEDIA_IMAGES)
        permissionRequest.permission(Manifest.permission.READ_MEDIA_VIDEO)
        permissionRequest.permission(Manifest.permission.READ_MEDIA_AUDIO)
        permissionRequest.request(object : OnPermissionCallback {
            override fun onGranted(permission: List<String>, isAllGranted: Boolean) {
                if (isAllGranted) {
                    longDurationToast.dismiss()
                    choiceImg()
                } else {
                    Log.e("doNotAskAgain", "allGranted")
                }
            }

            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                longDurationToast.dismiss()
                if (doNotAskAgain) {
                    Log.e("doNotAskAgain", "doNotAskAgain")
                    CustomToast.show(
                        this@ModifySelfActivity,
                        this@ModifySelfActivity.getString(R.string.localized_authorize_camera_album_permissions),
                        Toast.LENGTH_LONG
                    )
                    XXPermissions.startPermissionActivity(
                        this@ModifySelfActivity,
                        permissions
                    )
                } else {
                    CustomToast.show(
                        this@ModifySelfActivity,
                        this@ModifySelfActivity.getString(R.string.localized_camera_album_permission_failed),
                        Toast.LENGTH_LONG
                    )
                }
            }
        })
    }

    /**
     * Option order decides the code: index 0 maps to "male" and any other index to "female". The
     * label and the code are set together so they stay in step.
     */
    private fun showGenderSelector() {
        BottomSheetUtils.showChoiceSheet(
            this,
            getString(R.string.modify_self_gender_text),
            arrayOf(
                getString(R.string.modify_self_gender_male),
                getString(R.string.modify_self_gender_woman)
            ),
            1,
            false,
            object : BottomSheetUtils.OnChoiceSelectedListener {
                override fun onChoiceSelected(index: Int, choice: String) {
                    binding.aiGenderEt.setText(choice)
                    selectedGenderCode = if (index == 0) "male" else "female"
                }
            }
        )
    }

    /**
     * Any OK result, whatever its `requestCode`, is treated as a picked image URI. It is resolved
     * to a path, previewed and uploaded just like a picker result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val picUri = data?.data
            // 处理选中的图片
            val picPath =
                picUri!!.let { getPathFromUri(it) }!!
            Log.e("picPath", picPath)
            binding.addAiAvatar.setImageURI(picUri)
            initOSS(picPath)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        longDurationToast= LongDurationToast(this)
        binding = ActivityModifySelfBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        binding.backBtn.setOnClickListener {
            finish()
        }
        binding.okBtn.setOnClickListener {
            saveAi()
        }
        // Checks the same four permissions that `permission()` requests. Only when all are held
        // does it open the picker directly. Otherwise an explanation toast is shown for 20 s (20 ×
        // 1000 ms), 60 from the top, while the request runs.
        binding.avatarContent.setOnClickListener {
            val isExternalStorageManager = XXPermissions.isGranted(this, Manifest.permission.CAMERA)
            val isExternalStorageManager0 =
                XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_IMAGES)
            val isExternalStorageManager1 =
                XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_VIDEO)
            val isExternalStorageManager2 =
                XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_AUDIO)
            if (isExternalStorageManager && isExternalStorageManager0 && isExternalStorageManager1 && isExternalStorageManager2) {
                choiceImg()
            } else {
                longDurationToast.setTitle(getString(R.string.camera_storage_permission_instructions_text))
                    .setMessage(getString(R.string.localized_avatar_permission_message))
                    .setTopMargin(60)
                    .show(20 * 1000L)
                permission()
            }
        }
        // Caps the name at 12 characters and adds the validator's own input handling, which
        // `saveAi` checks again on save.
        binding.aiNameEt.filters = arrayOf(InputFilter.LengthFilter(12))
        NameInputValidator.installOn(binding.aiNameEt)
        binding.aiGenderEt.setOnClickListener { showGenderSelector() }
        // Runs last, after the binding exists, because its success handler writes into these
        // views.
        loadUserInfo()

    }

    /**
     * Clears the app-wide `voiceName` and `voiceCode` whenever this screen is destroyed, whether
     * or not anything was saved.
     */
    override fun onDestroy() {
        super.onDestroy()
        App.voiceName = ""
        App.voiceCode = ""
    }

}
