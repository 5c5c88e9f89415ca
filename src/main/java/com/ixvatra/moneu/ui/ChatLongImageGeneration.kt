/*
 * Renders a chat transcript into one long bitmap, writes it to the cache and returns the file with
 * a truncation flag, wrapping any failure in a Result.
 */
package com.ixvatra.moneu.ui

import android.graphics.Bitmap
import com.ixvatra.moneu.R
import com.ixvatra.moneu.ui.chat.ChatLongImageGenerator
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import java.io.File

class ChatLongImageGeneration(
    private val activity: MsgActivity,
    private val imageTitle: String,
    private val messages: List<ChatLongImageGenerator.ShareMessage>,
    private val headerArtwork: Bitmap?,
) {
    /**
     * Both bitmaps are recycled in finally blocks, so the header artwork passed in is unusable
     * after run returns, whether it succeeds or fails.
     */
    fun run(): kotlin.Result<Pair<File, Boolean>> = runCatching {
        try {
            // The stored download URL and the string resource both go to resolveDownloadUrl, which
            // picks the one to use.
            val downloadUrl = SharedPreferencesUtil.getInstance().downloadUrl
            val rendered = ChatLongImageGenerator.generate(
                activity.applicationContext,
                imageTitle,
                messages,
                ChatLongImageGenerator.resolveDownloadUrl(
                    downloadUrl,
                    activity.getString(R.string.chat_long_image_download_url),
                ),
                headerArtwork,
            )
            try {
                val file = ChatLongImageGenerator.writeToCache(activity.applicationContext, rendered.bitmap)
                file to rendered.truncated
            } finally {
                rendered.bitmap.recycle()
            }
        } finally {
            headerArtwork?.recycle()
        }
    }

}
