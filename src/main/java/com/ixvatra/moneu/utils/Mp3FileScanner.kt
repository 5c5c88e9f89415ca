/*
 * Lists the device's MP3 audio and formats values for display. It queries the MediaStore external
 * audio table for rows with MIME type audio/mpeg, newest modified first. Each row whose display
 * name ends in ".mp3" becomes an Mp3FileInfo. Any failure during the scan is printed, and the rows
 * already collected are still returned. The two formatting helpers turn a byte count and a
 * millisecond timestamp into text; the scan stores times in milliseconds so they can go straight
 * to formatTime.
 */
package com.ixvatra.moneu.utils

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.ixvatra.moneu.data.Mp3FileInfo
import java.util.Calendar
import java.util.Locale

object Mp3FileScanner {

    /**
     * 扫描手机上所有 MP3 音频文件
     */
    fun scanAllMp3Files(context: Context): List<Mp3FileInfo> {
        val mp3Files = mutableListOf<Mp3FileInfo>()
        val contentResolver: ContentResolver = context.contentResolver

        // 定义媒体数据库的查询变量
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATE_MODIFIED
        )

        // 筛选出常见的 MP3 格式
        val selection = "${MediaStore.Audio.Media.MIME_TYPE} = ?"
        // Binds the "?" placeholder in the selection, so only rows tagged audio/mpeg are returned.
        val selectionArgs = arrayOf("audio/mpeg")
        // The result list keeps this newest-first order, because rows are appended in cursor
        // order.
        val sortOrder = "${MediaStore.Audio.Media.DATE_MODIFIED} DESC"

        var cursor: Cursor? = null
        try {
            // The query can return null; the cursor?.use below then does nothing and an empty list
            // is returned.
            cursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )

            cursor?.use { curs ->
                val idColumn = curs.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                // getColumnIndexOrThrow throws if a column is absent; the catch below then ends
                // the scan with an empty list.
                val nameColumn = curs.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                val dataColumn = curs.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                val sizeColumn = curs.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                val modifiedColumn = curs.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)

                while (curs.moveToNext()) {
                    val id = curs.getLong(idColumn)
                    val name = curs.getString(nameColumn)
                    val path = curs.getString(dataColumn)
                    val size = curs.getLong(sizeColumn)
                    // MediaStore stores this column in seconds, so 1,000 becomes 1,000,000 ms, the
                    // unit formatTime expects.
                    val modified = curs.getLong(modifiedColumn) * 1000L // 秒转毫秒

                    // 为了规范，再次检查文件扩展名是否为 mp3
                    if (name.endsWith(".mp3", ignoreCase = true)) {
                        mp3Files.add(
                            Mp3FileInfo(
                                id = id,
                                name = name,
                                path = path,
                                size = size,
                                modifyTime = modified
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception stops the loop, but files added before it stay in the returned list.
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

        return mp3Files
    }

    /**
     * 格式化文件大小 (B, KB, MB)
     */
    fun formatFileSize(sizeBytes: Long): String {
        // Uses 1024-based steps, for example 1536 gives "1.50 KB" and 1048576 gives "1.00 MB"; the
        // decimal separator follows the default locale.
        return when {
            sizeBytes < 1024 -> "$sizeBytes B"
            sizeBytes < 1024 * 1024 -> String.format(Locale.getDefault(), "%.2f KB", sizeBytes / 1024.0)
            else -> String.format(Locale.getDefault(), "%.2f MB", sizeBytes / (1024.0 * 1024.0))
        }
    }

    /**
     * 格式化时间
     */
    fun formatTime(timeMillis: Long): String {
        // Calendar.getInstance uses the default time zone, so the same millis can print
        // differently on devices set to different zones.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMillis
        // Calendar months are zero-based, hence the +1 on MONTH; the output pattern looks like
        // 2-digit padded "y-MM-dd HH:mm:ss".
        return String.format(
            Locale.getDefault(),
            "%d-%02d-%02d %02d:%02d:%02d",
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH),
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            calendar.get(Calendar.SECOND)
        )
    }
}
