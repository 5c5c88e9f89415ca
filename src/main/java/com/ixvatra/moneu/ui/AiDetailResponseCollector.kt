/*
 * Each emitted response string ends in one callback call on Dispatchers.Main, whether parsing
 * succeeds or fails.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * 响应收集器
 *
 * 从 [fetchAiDetailFlow] emit 的原始 JSON 字符串中解析为 [BaseResult]，
 * 根据 code 值在主线程上分发对应的业务回调：
 * - code == 0 → success
 * - code == 401 → un401
 * - 其他 → fail
 * 解析失败时记录日志并触发网络错误提示
 */
internal class AiDetailResponseCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // callback.type sets the class Gson builds, and the !! turns a null result, as from an
        // empty body, into a failure that takes the parse-failure branch.
        runCatching { Gson().fromJson<BaseResult>(value, callback.type)!! }.apply {
            exceptionOrNull()?.also {
                // The message names the URL, so a failing endpoint can be found in the log.
                val msg = "响应解析失败：$url"
                Log.e("API", msg, it)
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            } ?: getOrThrow().also { base ->
                withContext(Dispatchers.Main) {
                    when (base.code) {
                        // The cast lets success take the parsed result despite the star-projected
                        // callback type.
                        0 -> (callback as Response<Any?>).success(base!!)
                        401 -> callback.un401(base.message)
                        else -> callback.fail(base.message)
                    }
                }
            }
        }
    }
}
