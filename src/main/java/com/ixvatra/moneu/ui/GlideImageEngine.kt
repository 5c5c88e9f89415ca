/*
 * Lets uCrop load images through Glide. Only the URL overload does any work; the overload taking a
 * Uri, size limits and a bitmap callback has an empty body.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yalantis.ucrop.UCropImageEngine

class GlideImageEngine : UCropImageEngine {
    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView
    ) {
        // Glide.with(context) ties the request to that context, and the loaded image is set on
        // imageView when Glide finishes.
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(
        context: Context?,
        uri: Uri?,
        maxWidth: Int,
        maxHeight: Int,
        call: UCropImageEngine.OnCallbackListener<Bitmap>?
    ) {
    }
}
