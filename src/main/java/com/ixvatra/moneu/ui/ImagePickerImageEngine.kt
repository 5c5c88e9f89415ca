/*
 * Gives uCrop an image engine whose URL-to-ImageView loading goes through Glide.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yalantis.ucrop.UCropImageEngine

class ImagePickerImageEngine : UCropImageEngine {
    override fun loadImage(
        context: Context,
        uri: Uri,
        width: Int,
        height: Int,
        call: UCropImageEngine.OnCallbackListener<Bitmap>
    ) {
    }

    override fun loadImage(context: Context, imageUrl: String, imageView: ImageView) {
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context).load(imageUrl).into(imageView)
    }
}
