package com.ixvatra.moneu.ui

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.ixvatra.moneu.databinding.ActivityPhotoViewBinding

/**
 * Full-screen view of one chat photo. The caller passes the photo's local path or URL as
 * "image_path"; a tap anywhere closes the screen.
 */
class PhotoViewActivity : BaseActivity() {

    private val binding: ActivityPhotoViewBinding by lazy {
        ActivityPhotoViewBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        val imagePath = intent.getStringExtra("image_path").orEmpty()
        Glide.with(this).load(imagePath).into(binding.photoView)
        binding.photoView.setOnClickListener { onViewClicked(it) }
        binding.main.setOnClickListener { onViewClicked(it) }
    }

    private fun onViewClicked(view: View) {
        finish()
    }
}
