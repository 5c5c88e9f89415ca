package com.ixvatra.moneu.ui

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.ixvatra.moneu.R
import com.ixvatra.moneu.databinding.ActivityChatLongImagePreviewBinding
import java.io.File

/**
 * Shows the long chat image MsgActivity generated (its cache path in [EXTRA_IMAGE_PATH]) and
 * saves it to the gallery or shares it through the app's FileProvider.
 */
class ChatLongImagePreviewActivity : BaseActivity() {

    companion object {
        const val EXTRA_IMAGE_PATH = "image_path"
        private const val MIME_PNG = "image/png"
    }

    private val binding by lazy { ActivityChatLongImagePreviewBinding.inflate(layoutInflater) }
    private var imageFile: File? = null

    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onStoragePermissionResult(granted)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        imageFile = intent.getStringExtra(EXTRA_IMAGE_PATH)?.let(::File)?.takeIf { it.exists() }
        if (imageFile == null) {
            toast(getString(R.string.chat_long_image_no_content))
            finish()
            return
        }
        Glide.with(this).load(imageFile).into(binding.longImagePreview)
        binding.previewBack.setOnClickListener { onPreviewBackClicked(it) }
        binding.saveImage.setOnClickListener { onSaveImageClicked(it) }
        binding.shareImage.setOnClickListener { onShareImageClicked(it) }
    }

    private fun onPreviewBackClicked(view: View) {
        finish()
    }

    /** Android 10 and later need no permission to add a picture; older ones ask first. */
    private fun onSaveImageClicked(view: View) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        saveToGallery()
    }

    private fun onStoragePermissionResult(granted: Boolean) {
        if (granted) saveToGallery() else toast(getString(R.string.chat_long_image_storage_denied))
    }

    private fun saveToGallery() {
        val file = imageFile ?: return
        val saved = runCatching {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Images.Media.MIME_TYPE, MIME_PNG)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
            }
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: error("no gallery entry")
            contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
                ?: error("gallery entry not writable")
        }.isSuccess
        toast(getString(if (saved) R.string.chat_long_image_saved else R.string.chat_long_image_save_failed))
    }

    private fun onShareImageClicked(view: View) {
        val file = imageFile ?: return
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType(MIME_PNG)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(send, getString(R.string.chat_long_image_share_chooser)))
    }
}
