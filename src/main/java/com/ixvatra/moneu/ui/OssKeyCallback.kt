package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.OssKey
import java.lang.reflect.Type
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

private class OssKeyCallback(
    activity: AddAiActivity,
    private val continuation: Continuation<String>
) : Response<OssKey>(activity) {
    override fun success(t: OssKey) {
        // This resumes the waiting coroutine with the sign key. A continuation may be resumed only
        // once.
        continuation.resume(t.data.signkey)
    }

    /**
     * The anonymous TypeToken keeps the full type, so Gson can parse into OssKey.
     */
    override fun getType(): Type = object : TypeToken<OssKey>() {}.type
}
