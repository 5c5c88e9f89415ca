/*
 * Lets the user either upload a picked image or request server-side image generation from a text
 * description plus a chosen style, then hands the resulting image URLs to AddAiActivity. Picking
 * goes through a runtime permission request, then a single-image gallery selection that is cropped
 * to 9:16 and compressed, previewed, and uploaded to OSS with each request signature fetched from
 * the app server. A successful upload stores its public URL in backUrl, which onNextClick later
 * appends to imgUrl before either forwarding the list or calling the generation endpoint,
 * depending on genType. The companion handlers read and write the activity's private state
 * directly, so onCreate must create imgUrl and the style adapter before any click or network
 * callback arrives.
 */
package com.ixvatra.moneu.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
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
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.ixvatra.moneu.adapter.AiImageStyleAdapter
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.AvatarInstance
import com.ixvatra.moneu.data.GenImgRst
import com.ixvatra.moneu.data.GenImgStyle
import com.ixvatra.moneu.data.OssKey
import com.ixvatra.moneu.databinding.ActivityCreateAiImgBinding
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.DensityUtil
import com.ixvatra.moneu.utils.GlideEngine
import com.ixvatra.moneu.utils.GridDeco
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.WaitDialog
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import java.io.File
import java.lang.reflect.Type
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

class CreateAiImgActivity : BaseActivity() {
    lateinit var binding: ActivityCreateAiImgBinding
    /**
     * Collects the URLs sent onward: it is created in onCreate and receives backUrl at most once,
     * through onNextClick.
     */
    private var imgUrl: java.util.ArrayList<String>? = null
    private lateinit var styleAdapter: com.ixvatra.moneu.adapter.AiImageStyleAdapter
    /**
     * Stays empty until a style is tapped, and genImg refuses to run while it is empty.
     */
    private var styleCode: String = ""
    /**
     * Set only by a successful upload, to the object's public URL; an empty value means no upload
     * has finished yet.
     */
    private var backUrl = ""
    private var genImgUrl = ""
    /**
     * 1 is the upload-your-own mode, where diyImg is shown, and 2 is the AI mode, where aiContent
     * is shown; it decides what Next does and which button previews the picked image.
     */
    var genType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateAiImgBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backIv.setOnClickListener {
            onBackClick(this@CreateAiImgActivity, it)
        }

        // The companion handlers dereference this with !!, so it has to exist before any listener
        // can fire.
        imgUrl = java.util.ArrayList()

        binding.nextBtn.setOnClickListener { v ->
            onNextClick(this@CreateAiImgActivity, v)
        }

        binding.genImgEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence, i: Int, i1: Int, i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence, i: Int, i1: Int, i2: Int
            ) {

            }

            // Caps input at 500 characters. For example, pasting 520 characters truncates the text
            // to 500; setText fires this watcher again, and that second pass writes "500/500". The
            // early return skips writing the stale 520 count, and setSelection(500) keeps the
            // cursor at the end.
            override fun afterTextChanged(editable: Editable) {
                val text = editable.toString()
                if (text.length > 500) {
                    val substring = text.substring(0, 500)
                    binding.genImgEt.setText(substring)
                    binding.genImgEt.setSelection(500)
                    return
                }
                binding.desLimitText.text = text.length.toString() + "/500"
            }
        })

        binding.switchCreateTv.setOnClickListener {
            onSwitchCreateClick(this@CreateAiImgActivity, it)
        }

        binding.uploadExpImgBtn.setOnClickListener {
            onUploadExpClick(this@CreateAiImgActivity, it)
        }

        binding.uploadDiyImgBtn.setOnClickListener {
            onPermissionClick(this@CreateAiImgActivity, it)
        }

        // 初始化人物类型
        initRecyclerView()
        // 获取人物类型
        loadGenImgStyle()
    }

    /**
     * The handlers take the activity explicitly and change its fields, because they live outside
     * the instance.
     */
    companion object {

        fun onNextClick(activity: CreateAiImgActivity, v: View) {
            // The uploaded URL is added before the mode branch so that an AI request also carries
            // it as a reference image. The contains check stops a second press of Next, for
            // example after a failed generation, from adding it twice.
            if (activity.backUrl.length > 0 && !activity.imgUrl!!.contains(activity.backUrl)) {
                activity.imgUrl!!.add(activity.backUrl)
            }

            // AI mode does not require an upload; genImg does its own checks on the description
            // and the style.
            if (activity.genType == 2) {
                activity.genImg()
                return
            }

            // In upload mode, Next does nothing useful until the OSS upload has succeeded and set
            // backUrl.
            if (activity.backUrl.length == 0) {
                CustomToast.show(activity, "请上传图片")
                return
            }

            val intent = Intent(activity, AddAiActivity::class.java)
            intent.putStringArrayListExtra("genImgUrls", activity.imgUrl)
            // Finishing means that going back from AddAiActivity does not return to this screen.
            activity.startActivity(intent)
            activity.finish()
        }

        fun onStyleSelected(activity: CreateAiImgActivity, position: Int, data: AvatarInstance) {
            // Only the style code is kept, so each tap replaces the previous choice.
            activity.styleCode = data.code
        }

        fun onBackClick(activity: CreateAiImgActivity, view: View) {
            activity.finish()
        }
        fun onPermissionClick(activity: CreateAiImgActivity, view: View) {
            activity.permission()
        }


        /**
         * Called through PictureSelector's crop engine. It opens UCrop fixed at a 9:16 aspect
         * ratio and reports the result back to the given fragment under requestCode, so
         * PictureSelector receives the cropped file. The string-URL image loader draws crop
         * previews with Glide.
         */
        fun cropImage(fragment: Fragment, seurce: Uri, dest: Uri, dataSource: java.util.ArrayList<String>, requestCode: Int) {
            val uc = UCrop.of(seurce, dest, dataSource)
            uc.setImageEngine(object : UCropImageEngine {

                override fun loadImage(context: Context, url: String, imageView: ImageView) {
                    Glide.with(context).load(url).into(imageView)
                }

                override fun loadImage(context: Context?, url: Uri?, p2: Int, p3: Int, call: UCropImageEngine.OnCallbackListener<Bitmap>?) {

                }
            })
            uc.withAspectRatio(9f, 16f)
            uc.start(fragment.requireContext(), fragment, requestCode)
        }

        /**
         * Both upload buttons run the same permission-and-pick flow; onResult uses genType to
         * decide which button shows the preview.
         */
        fun onUploadExpClick(activity: CreateAiImgActivity, view: View) {
            activity.permission()
        }

        /**
         * Flips between the two modes. The label is set to the name of the mode the next tap
         * switches to, and only one content panel is visible at a time.
         */
        fun onSwitchCreateClick(activity: CreateAiImgActivity, view: View) {
            if (activity.genType == 1) {
                activity.genType = 2
                activity.binding.switchCreateTv.text = "自定义生成"
                activity.binding.diyImg.visibility = View.GONE
                activity.binding.aiContent.visibility = View.VISIBLE
            } else {
                activity.genType = 1
                activity.binding.switchCreateTv.text = "AI生成"
                activity.binding.aiContent.visibility = View.GONE
                activity.binding.diyImg.visibility = View.VISIBLE
            }
        }

        /**
         * Serves as PictureSelector's compress engine. Each source is reported to the callback
         * with its compressed file path, or with null when Luban fails for that source.
         */
        fun compressAndCallback(ctx: Context, srcPaths: java.util.ArrayList<Uri>, callback: OnKeyValueResultCallbackListener?) {
            val builder = Luban.with(ctx)
            builder.load(srcPaths)
            // Replaces the builder's default of 100, so 60 is the threshold in place when launch
            // runs.
            builder.ignoreBy(60)
            builder.setCompressListener(object : OnNewCompressListener {
                override fun onStart() {}
                override fun onSuccess(source: String?, compressFile: File?) {
                    callback?.onCallback(source, compressFile!!.absolutePath)
                }

                override fun onError(source: String?, e: Throwable?) {
                    callback?.onCallback(source, null)
                }
            })
            builder.launch()
        }
    }

    /**
     * Sends the description, the style code and imgUrl, which may be empty or hold the uploaded
     * URL. On success, it forwards the server's generated URL list, not imgUrl, to AddAiActivity.
     * The wait dialog is dismissed on both outcomes so it cannot stay on screen.
     */
    private fun genImg() {
        val desc = binding.genImgEt.text.toString()
        // Both fields are required; a single message covers either one being missing.
        if (desc.isEmpty() || styleCode.isEmpty()) {
            CustomToast.show(this, "请选择形象风格或描述")
            return
        }
        WaitDialog.show(this, "生成中...")

        Req.post("/moneu/android/resource/genImg", ReqGenImg(desc, styleCode, imgUrl!!), object : Response<GenImgRst>(this) {
            override fun getType(): Type {
                val token = object : TypeToken<GenImgRst>() {}
                return token.getType()
            }

            override fun success(data: GenImgRst) {
                WaitDialog.dismiss()
                val intent = Intent(this@CreateAiImgActivity, AddAiActivity::class.java)
                intent.putStringArrayListExtra("genImgUrls", data.data.urls)
                startActivity(intent)

                finish()
            }

            override fun fail(msg: String) {
                super.fail(msg)
                WaitDialog.dismiss()
            }
        })
    }

    data class ReqGenImg(var desc: String, val styleCode: String, val imgUrl: ArrayList<String>)

    /**
     * Fills the style grid from the server. It has to run after initRecyclerView, because
     * styleAdapter is lateinit and success writes to it.
     */
    private fun loadGenImgStyle() {
        Req.get("/moneu/android/resource/listGenImgStyle", object : Response<GenImgStyle>(this) {
            override fun getType(): Type {
                val token = object : TypeToken<GenImgStyle>() {}
                return token.getType()
            }

            override fun success(data: GenImgStyle) {

                styleAdapter.setData(data.data.avatarInstances)
            }

        })
    }

    /**
     * Sets up a 3-column grid with 10dp spacing horizontally and vertically. Style taps only
     * record the code through onStyleSelected.
     */
    private fun initRecyclerView() {
        styleAdapter = com.ixvatra.moneu.adapter.AiImageStyleAdapter(binding.aiImgStyleRv)
        binding.aiImgStyleRv.layoutManager = GridLayoutManager(this, 3)
        binding.aiImgStyleRv.adapter = styleAdapter
        binding.aiImgStyleRv.addItemDecoration(
            GridDeco(
                3,
                DensityUtil.dip2px(this, 10f),
                DensityUtil.dip2px(this, 10f)
            )
        )

        styleAdapter.setOnStyleClickListener { position, data ->
            onStyleSelected(this@CreateAiImgActivity, position, data)
        }

    }


    /**
     * Requests camera and media-read permissions together. The gallery opens only when all of them
     * are granted; a partial grant just logs. A permanent denial shows a toast and opens the
     * system permission page; any other denial only shows a toast.
     */
    private fun permission() {
        val rq = XXPermissions.with(this)
        rq.permission(Manifest.permission.CAMERA)
        rq.permission(Manifest.permission.READ_MEDIA_IMAGES)
        rq.permission(Manifest.permission.READ_MEDIA_VIDEO)
        rq.permission(Manifest.permission.READ_MEDIA_AUDIO)
        rq.request(object: OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                if (!allGranted) {
                    Log.e(
                        "doNotAskAgain",
                        "allGranted"
                    )
                    return
                }
                PictureSelector.create(this@CreateAiImgActivity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setMaxSelectNum(1)
                    .setCropEngine(CropFileEngine { fragment, srcUri, destinationUri, dataSource, requestCode ->
                        cropImage(fragment, srcUri, destinationUri, dataSource, requestCode)
                    })
                    .setCompressEngine(CompressFileEngine { context, source, call ->
                        compressAndCallback(context, source, call)
                    })
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        // The max selection of 1 makes index 0 the only result. availablePath
                        // points at the processed file, which is shown as the preview and then
                        // uploaded.
                        override fun onResult(result: ArrayList<LocalMedia?>) {
                            if (genType == 2) {
                                Glide.with(this@CreateAiImgActivity).load(File(result[0]!!.availablePath)).into(binding.uploadExpImgBtn)
                            } else {
                                Glide.with(this@CreateAiImgActivity).load(File(result[0]!!.availablePath)).into(binding.uploadDiyImgBtn)
                            }

                            // The upload starts at once. backUrl stays unchanged until it
                            // succeeds, so pressing Next too early in upload mode still finds it
                            // empty.
                            initOSS(result[0]!!.availablePath)
                        }

                        override fun onCancel() {

                        }
                    })

            }

            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                if (doNotAskAgain) {
                    Log.e("doNotAskAgain", "doNotAskAgain")
                    CustomToast.show(this@CreateAiImgActivity, "请授权相机和相册权限")
                    XXPermissions.startPermissionActivity(
                        this@CreateAiImgActivity,
                        permissions
                    )
                } else {
                    CustomToast.show(this@CreateAiImgActivity, "相机和相册权限获取失败")
                }
            }
        })
    }

    /**
     * Carries the content string that the server is asked to sign.
     */
    data class OssKeyReq(var key: String)

    /**
     * Wraps the callback-based Req.post in a suspending call that resumes with the server's
     * signkey for the given content string. A failed or 401 request resumes it with "".
     */
    suspend fun getOssKeyAsync(key: String): String {

        /**
         * The request is issued from the IO dispatcher. The continuation completes from Req's
         * success, fail or un401 callback.
         */
        return withContext(Dispatchers.IO) {
            // Each of the three callbacks resumes the continuation once. Resuming with an empty
            // string on failure or 401 lets the waiting caller continue instead of waiting
            // forever.
            suspendCoroutine { continuation ->
                Req.post("/moneu/android/resource/oss/sign", OssKeyReq(key), object : Response<OssKey>(this@CreateAiImgActivity) {
                    override fun getType(): Type {
                        val token = object : TypeToken<OssKey?>() {}
                        return token.getType()
                    }

                    override fun success(data: OssKey) {
                        continuation.resume(data.data.signkey)
                    }

                    override fun fail(msg: String) {
                        super.fail(msg)
                        continuation.resume("")
                    }

                    override fun un401(msg: String) {
                        super.un401(msg)
                        continuation.resume("")
                    }
                })
            }
        }
    }

    /**
     * Builds a new OSS client for every upload, using a custom signer that asks the app server to
     * sign each request. The object is named from the account and the current epoch milliseconds
     * under moneu-online. On success, backUrl becomes the object's public URL; on failure, details
     * are only logged and backUrl keeps any earlier value.
     */
    private fun initOSS(path: String) {

        val credentialProvider: OSSCredentialProvider = object : OSSCustomSignerCredentialProvider() {
            // The SDK's signing hook is synchronous, so runBlocking waits for getOssKeyAsync. An
            // empty result means the signature request failed.
            override fun signContent(content: String): String {
                val result = runBlocking {
                    getOssKeyAsync(content)
                }
                return result
            }
        }
        val oss: OSS = OSSClient(applicationContext, "https://oss-cn-beijing.aliyuncs.com", credentialProvider)

        // For example, account "u1" at time 1700000000000 gives "u1_1700000000000.png", stored as
        // "moneu-online/u1_1700000000000.png".
        val key = SharedPreferencesUtil.getInstance().account + "_" + Date().time + ".png"
        val bucket = "moneu"
        val objectKey = "moneu-online/$key"
        val put = PutObjectRequest(bucket, objectKey, path)

        val ometadata = ObjectMetadata()

        // Public-read ACL lets the unsigned URL from presignPublicObjectURL be opened without
        // credentials.
        ometadata.setHeader("x-oss-object-acl", "public-read") //private,public-read,public-read-write

        put.setMetadata(ometadata)
        // Progress is only logged; nothing on screen reflects it.
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
            Log.e("PutObject", "currentSize: $currentSize totalSize: $totalSize")
        }

        val task = oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                Log.d("PutObject", "UploadSuccess")

                Log.d("ETag", result.eTag)
                Log.d("RequestId", result.requestId)
                // This is the single place backUrl is written; onNextClick reads it later to
                // decide whether an image is available.
                backUrl =  oss.presignPublicObjectURL(bucket, objectKey)
                Log.d("backUrl", backUrl)

            }

            // Logs the client-side error and the server-side error fields separately; either
            // exception may be null.
            override fun onFailure(
                request: PutObjectRequest?,
                clientExcepion: ClientException?,
                serviceException: ServiceException?
            ) {
                // 请求异常。
                clientExcepion?.printStackTrace()

                Log.e("ErrorCode", "${serviceException?.errorCode}")
                Log.e("RequestId", "${serviceException?.requestId}")
                Log.e("HostId", "${serviceException?.hostId}")
                Log.e("RawMessage", "${serviceException?.rawMessage}")
            }
        })
    }
}
