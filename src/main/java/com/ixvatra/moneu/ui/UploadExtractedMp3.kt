/*
 * Posts a text field and an MP3 file as one multipart request to the voice-clone upload endpoint,
 * sending the stored session as a cookie. The response is status-checked, any returned SESS and
 * user_id cookies replace the stored ones, and the body is parsed as CloneVoiceRet. A one-value
 * flow hands that result to its collector, which dismisses the wait dialog, deletes the MP3 and
 * updates the activity.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import android.view.View
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.data.CloneVoiceRet
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.WaitDialog
import io.ktor.client.call.receive
import io.ktor.client.request.forms.InputProvider
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import io.ktor.utils.io.streams.asInput
import kotlinx.coroutines.flow.flow
import java.io.File
import java.io.FileInputStream

/**
 * 上传提取的 MP3 文件和文本数据
 */
internal suspend fun MyVoiceCloneActivity.uploadExtractedMp3(mp3File: File, text: String) {
    // 表单字段
    val formFields = mapOf("text" to text)
    
    // 获取 SESS 和 user_id，用于请求的 Cookie
    val sess = SharedPreferencesUtil.getInstance().getString("userToken", "").trim()
    // Both values are trimmed, so a stored value of only whitespace counts as empty in the cookie
    // check below.
    val userId = SharedPreferencesUtil.getInstance().getAccount().trim()
    
    val path = "/moneu/android/voice/cloneVoiceUpload"
    val fileParamName = "cloneAudioFile"
    
    flow {
        try {
            val response = CsGO.longRunningClient.post<HttpResponse>(
                scheme = CsGO.scheme,
                host = CsGO.host,
                port = 0,
                path = path
            ) {
                CsGO.applyCommonHeaders(this)
                // 仅在登录信息齐全时附带 Cookie
                if (sess.isNotEmpty() && userId.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$sess; user_id=$userId")
                }
                body = MultiPartFormDataContent(formData {
                    for ((key, value) in formFields) {
                        append(key, value)
                    }
                    // The InputProvider opens the file only when the body is written, so the MP3
                    // is streamed instead of being read into memory first.
                    append(
                        fileParamName,
                        InputProvider { FileInputStream(mp3File).asInput() },
                        Headers.build {
                            append(HttpHeaders.ContentType, "audio/mpeg")
                            append(HttpHeaders.ContentDisposition, "filename=\"${mp3File.name}\"")
                        }
                    )
                })
                header(HttpHeaders.Accept, "*/*")
            }
            CsGO.checkHttpStatus(response)
            // 保存服务端返回的新会话信息
            for (cookie in response.setCookie()) {
                // Only the SESS and user_id cookies are kept and others are ignored; if a name
                // repeats, the later cookie overwrites the earlier one.
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
            val ret = response.receive<CloneVoiceRet>()
            CsGO.logApiResponse(path, response.status.value, ret)
            // Emits exactly one result, so the collect block runs once per upload.
            emit(ret)
        } catch (e: Exception) {
            // The exception is logged and then rethrown, so the caller sees the failure and the
            // collect block does not run.
            Log.e("Moneu", "文件上传请求失败", e)
            throw e
        }
    }.collect { response ->
        // 关闭加载对话框
        WaitDialog.dismiss()
        // 清理临时 MP3 文件
        if (mp3File.exists()) {
            mp3File.delete()
        }
        
        // Code 0 is the success value. Any other code keeps the previous cloneVoiceRetData and
        // leaves the listen button as it was.
        if (response.code == 0) {
            cloneVoiceRetData = response.data
            CustomToast.show(this@uploadExtractedMp3, getString(R.string.localized_upload_synthesis_success))
            clickToListenDemo?.visibility = View.VISIBLE
        } else {
            CustomToast.show(this@uploadExtractedMp3, getString(R.string.localized_upload_failed_retry))
        }
    }
}
