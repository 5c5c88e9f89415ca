/*
 * Extracts the audio track of a video into a mono 32000 Hz MP3 in the cache directory by running
 * FFmpegKit asynchronously. copyUriToTempFile can first copy a content Uri into a cache file,
 * which is then passed to convertVideoToMp3. That method splits the command into an argument array
 * and hands the finished session to handleConversionResult. The handler deletes the source video
 * on every outcome, so the file passed in must be a disposable copy, and onResult runs only when
 * the session completes.
 */
package com.ixvatra.moneu.utils

import android.content.Context
import android.net.Uri
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object VideoAudioExtractor {

    /**
     * 使用 FFmpegKit 提取音频
     * @param context 上下文
     * @param videoFile 源视频文件
     * @param onResult 回调 (isSuccess, audioFile)
     */
    fun convertVideoToMp3(
        context: Context,
        videoFile: File,
        onResult: (isSuccess: Boolean, audioFile: File?) -> Unit
    ) {
        // 输出文件路径
        val outputFile = File(context.cacheDir, "extracted_${System.currentTimeMillis()}.mp3")
        
        // 构建 FFmpeg 命令
        // -vn: 禁用视频
        // -acodec libmp3lame: 使用 mp3 编码
        // -ar 32000: 设置采样率为 32000Hz
        // -ac 1: 设置为单声道（1对应单声道，2对应立体声）
        val command = "-y -i \"${videoFile.absolutePath}\" -vn -acodec libmp3lame -ar 32000 -ac 1 \"${outputFile.absolutePath}\""

        // 按空格拆分参数，引号内的空格保留，未转义的引号本身去掉
        val arguments = ArrayList<String>()
        // A quote preceded by a backslash is kept as a literal character, along with the
        // backslash. A quote of the other kind inside a quoted span is also kept. For example, -i
        // "/a b.mp4" yields the two arguments -i and /a b.mp4.
        var current = StringBuilder()
        var inSingleQuotes = false
        var inDoubleQuotes = false
        for (index in command.indices) {
            val previous: Char? = if (index > 0) command[index - 1] else null
            val ch = command[index]
            if (ch == ' ') {
                if (!inSingleQuotes && !inDoubleQuotes) {
                    if (current.isNotEmpty()) {
                        arguments.add(current.toString())
                        // A new builder starts the next token. The isNotEmpty check means a run of
                        // spaces adds no empty arguments.
                        current = StringBuilder()
                    }
                } else {
                    current.append(ch)
                }
            } else if (ch == '\'' && (previous == null || previous != '\\')) {
                if (inSingleQuotes) {
                    inSingleQuotes = false
                } else if (inDoubleQuotes) {
                    current.append(ch)
                } else {
                    inSingleQuotes = true
                }
            } else if (ch == '"' && (previous == null || previous != '\\')) {
                if (inDoubleQuotes) {
                    inDoubleQuotes = false
                } else if (inSingleQuotes) {
                    current.append(ch)
                } else {
                    inDoubleQuotes = true
                }
            } else {
                current.append(ch)
            }
        }
        // Adds the last token, because the command does not end with a space.
        if (current.isNotEmpty()) {
            arguments.add(current.toString())
        }
        // The pre-split array is what keeps a path containing spaces as a single argument.
        val argumentArray = arguments.toTypedArray()

        // 执行命令
        FFmpegKit.executeWithArgumentsAsync(argumentArray) { completedSession ->
            handleConversionResult(videoFile, onResult, outputFile, completedSession)
        }
    }

    private fun handleConversionResult(
        file: File,
        onResult: (Boolean, File?) -> Unit,
        outputFile: File,
        session: FFmpegSession
    ) {
        val returnCode = session.returnCode
        
        // 处理完成后，清理临时文件
        if (file.exists()) {
            // The source video is deleted whether conversion succeeded or failed.
            file.delete()
        }

        // A null return code, like any nonzero value, takes the failure branch.
        if (returnCode?.value == 0) {
            // Success: 返回音频文件
            onResult(true, outputFile)
        } else {
            // Fail: 返回 null
            if (outputFile.exists()) {
                outputFile.delete() // 清理半成品文件
            }
            onResult(false, null)
        }
    }

    /**
    * 将 Uri 复制到临时文件以便 FFmpeg 处理
    */
    fun copyUriToTempFile(context: Context, uri: Uri, suffix: String): File? {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        return try {
            // If the resolver gives no stream, this returns null before any temp file is created,
            // and finally still runs.
            inputStream = context.contentResolver.openInputStream(uri) ?: return null
            // createTempFile inserts a unique part between the prefix and the suffix, so repeated
            // copies get distinct names.
            val tempFile = File.createTempFile("temp_source_video_", suffix, context.cacheDir)
            outputStream = FileOutputStream(tempFile)
            inputStream.copyTo(outputStream)
            tempFile
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including a read error partway through the copy, returns null.
            null
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }
}
