/*
 * Resumes a suspended coroutine from callback results: success yields the OssKey sign key, while
 * failure reports through the base Response and then yields an empty string. A null activity
 * throws on construction.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.OssKey
import java.lang.reflect.Type
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class OssKeyResponse(activity: GroupChatEditActivity?, private val continuation: Continuation<String>) : Response<OssKey>(activity!!) {
    public override fun success(t: OssKey) {
        continuation.resume(t.data.signkey)
    }

    override fun fail(msg: String) {
        super.fail(msg)
        continuation.resume("")
    }

    override fun getType(): Type = OssKeyTypeToken().type
}
