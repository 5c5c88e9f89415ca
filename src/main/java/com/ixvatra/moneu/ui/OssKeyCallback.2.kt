/*
 * Turns a Response callback into a coroutine result. success resumes the suspended continuation
 * with the sign key from the parsed OssKey, and getType tells the parser to build an OssKey.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.OssKey
import java.lang.reflect.Type
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class OssKeyCallback(
    rememberCoroutineScope: ModifySelfActivity,
    private val continuation: Continuation<String>
) : Response<OssKey>(
    rememberCoroutineScope
) {
    override fun success(t: OssKey) {
        continuation.resume(t.data.signkey)
    }


    override fun getType(): Type {
        return OssKeyType().type
    }
}
