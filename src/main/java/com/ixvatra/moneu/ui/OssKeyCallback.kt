package com.ixvatra.moneu.ui

import android.content.Context
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.OssKey
import java.lang.reflect.Type
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Hands the OSS sign key of /moneu/android/resource/oss/sign to the coroutine waiting on
 * continuation (AddAiActivity, ModifySelfActivity, GroupChatEditActivity).
 */
class OssKeyCallback(
    context: Context,
    private val continuation: Continuation<String>
) : Response<OssKey>(context) {
    override fun success(t: OssKey) {
        // 为 Continuation 设置结果
        // This resumes the waiting coroutine with the sign key. A continuation may be resumed only
        // once.
        continuation.resume(t.data.signkey)
    }

    // A failed request surfaces as a RuntimeException from getOssKeyAsync, which
    // runBlocking rethrows inside signContent.
    override fun fail(msg: String) {
        // 为 Continuation 设置异常
        continuation.resumeWithException(RuntimeException(msg))
    }

    // A 401 also resumes the coroutine (after the session's expiry is handled), or signContent's
    // runBlocking never returns.
    override fun un401(msg: String) {
        super.un401(msg)
        continuation.resumeWithException(RuntimeException(msg))
    }

    /**
     * The OssKeyType token keeps the full type, so Gson can parse into OssKey.
     */
    override fun getType(): Type = OssKeyType().type
}
