/*
 * Reads the saved token and account, sends UserInfoFlow's values into UserInfoCollector, and
 * routes upstream errors to UserInfoErrorHandler with the same callback.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 提交用户信息到后端，结果与错误交给 [callback] 处理。
 */
suspend inline fun postUserInfo(url: String, requestObj: Any, callback: Response<*>) = coroutineScope {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()

    // catch handles only upstream failures; exceptions thrown by UserInfoCollector escape
    // coroutineScope to the caller.
    flow { UserInfoFlow(url, token, account, requestObj).collect(this) }
        .catch { UserInfoErrorHandler(callback).handle(it) }
        .collect(UserInfoCollector<Any>(this, url, callback))
}
