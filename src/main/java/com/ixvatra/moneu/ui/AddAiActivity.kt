package com.ixvatra.moneu.ui

import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AddAiActivity {
    suspend fun getOssKeyAsync(key: String) = withContext(Dispatchers.IO) {
        // Req.post reports through a callback, so the coroutine waits here until success or fail
        // resumes it. Resuming it a second time throws IllegalStateException.
        suspendCoroutine { cont ->
            Req.post(
                "/moneu/android/resource/oss/sign",
                OssKeyReq(key),
                object : Response<OssSignBaseResult>() {
                    override fun success(data: OssSignBaseResult) {
                        // 为 Continuation 设置结果
                        cont.resume(data)
                    }

                    // A failed request surfaces as a RuntimeException from getOssKeyAsync, which
                    // runBlocking rethrows inside signContent. msg may be null.
                    override fun fail(msg: String?) {
                        // 为 Continuation 设置异常
                        cont.resumeWithException(RuntimeException(msg))
                    }
                }
            )
        }
    }

    private fun initOSS() {
        val credentialProvider = object : OSSCustomSignerCredentialProvider() {
            override fun signContent(content: String): String? {
                // The OSS SDK calls this synchronously, so block until the server has signed the content
                val result = runBlocking { getOssKeyAsync(content) }
                return result.data
            }
        }
    }
}
