/*
 * Handles the result of a permission request made for AddAiActivity. When every permission is
 * granted, it opens a gallery that allows a single image. Cropping goes through uCrop at 9:16 and
 * compression through Luban, both supplied by the companion functions. The picked file is shown as
 * a circular image in addAiRoleImg, and its path is passed to initOSS. A denial shows a toast, and
 * a permanent denial also opens the permission settings.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.GlideEngine
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import com.bumptech.glide.request.RequestOptions
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

class PermissionCallback(private val activity: AddAiActivity): OnPermissionCallback{
    override fun onDenied(permission: MutableList<String>, doNotAskAgain: Boolean) {
        if (doNotAskAgain){
            Log.e("doNotAskAgain","doNotAskAgain")
            CustomToast.show(activity,
                activity.getString(com.ixvatra.moneu.AppResources.string.localized_authorize_camera_album_permissions)
            )
            // Permanently denied: send the user to the permission settings
            XXPermissions.startPermissionActivity(activity, permission)
        }else{
            // An ordinary denial only shows the failure toast and does not open the picker.
            CustomToast.show(activity,
                activity.getString(com.ixvatra.moneu.AppResources.string.localized_camera_album_permission_failed)
            )
        }
    }

    override fun onGranted(permission: MutableList<String>, allGranted: Boolean) {
        // If onGranted arrives with allGranted false, only some permissions were granted, so the
        // picker stays closed and only a log line is written.
        if (allGranted) {
            PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(1)
                .setCropEngine(CropFileEngine { fragment, srcUri, destinationUri, dataSource, requestCode ->
                    startCrop(this, fragment, srcUri, destinationUri, dataSource, requestCode)
                })
                .setCompressEngine(CompressFileEngine { context, source, call ->
                    openPictureSelector(this, context, source, call)
                })
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: java.util.ArrayList<LocalMedia?>) {
                        // setMaxSelectNum(1) limits the result to one item, so only index 0 is
                        // read.
                        val resultsUriStr = result[0]!!.getAvailablePath()
                        // The image is loaded from the local file path and cropped to a circle
                        // before it goes into addAiRoleImg.
                        Glide
                            .with(activity)
                            .asDrawable()
                            .load(File(resultsUriStr))
                            .apply(RequestOptions.circleCropTransform())
                            .into(activity.binding.addAiRoleImg)
                        activity.initOSS(result[0]!!.getAvailablePath())
                    }

                    // Cancelling the gallery leaves the current image and the activity state
                    // unchanged.
                    override fun onCancel() {

                    }

                })

        } else {
            Log.e("doNotAskAgain","allGranted")

        }
    }
    companion object {
        fun openPictureSelector(
            callback: PermissionCallback,
            context: Context?,
            imgAdd: ArrayList<Uri>?,
            listener: OnKeyValueResultCallbackListener?
        ) {

            // Luban compresses each Uri in imgAdd, and ignoreBy(60) leaves files under 60 KB
            // uncompressed.
            val builder = Luban.with(context)
            builder.load(imgAdd)
            builder.ignoreBy(60)
            builder.setCompressListener(object : OnNewCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(newPath: String?, file: File?) {
                    // Each compressed file is reported back under the key newPath, so the selector
                    // can match it to the source item.
                    listener?.onCallback(newPath, file!!.absolutePath)
                }

                override fun onError(newPath: String?, error: Throwable?) {
                    // On failure, null is reported for that key instead of a compressed path.
                    listener?.onCallback(newPath, null)
                }
            })
            builder.launch()
        }


        fun startCrop(callback: PermissionCallback,
            fragment: Fragment,
            sourceUri: Uri,
            uCropOutputPath: Uri,
            options: ArrayList<String>?,
            cropRequestCode: Int) {
            val crop = UCrop.of(sourceUri, uCropOutputPath, options)
            // The string-URL variant loads through Glide; the bitmap variant is empty and never
            // invokes call.
            crop.setImageEngine(object : UCropImageEngine {
                override fun loadImage(context: Context, url: String, imageView: ImageView) {
                    Glide.with(context).load(url).into(imageView)
                }

                override fun loadImage(
                    context: Context,
                    url: Uri, maxWidth: Int,maxHeight : Int,
                    call: UCropImageEngine.OnCallbackListener<Bitmap>?
                ) {

                }
            })
            // A 9:16 ratio fixes the crop frame to portrait, 9 units wide for every 16 units high.
            crop.withAspectRatio(9f,16f)
            // Because the crop is started through the fragment, its result is delivered to that
            // fragment under cropRequestCode.
            crop.start(fragment.requireContext(), fragment, cropRequestCode)
        }
    }
}
