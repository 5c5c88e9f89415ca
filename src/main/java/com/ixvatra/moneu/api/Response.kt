/*
 * Base callback that hands subclasses parsed results and sends 401 results to the shared
 * session-expiry handler; subclasses must implement success, and fail does nothing unless
 * overridden.
 */
package com.ixvatra.moneu.api

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult
import java.lang.reflect.Type

/**
 * 所有 java callback 实现的基类：<br></br>
 * 1.将gson解析的过程封装，调用方直接拿到相应的结果 <br></br>
 * 2.处理未登录拦截 <br></br>
 */
abstract class Response<T>(private val context: Context) : IResponse<T> {

    /**
     * Returns the BaseResult type whatever T is, so override this to parse into another type.
     */
    override fun getType(): Type {
        return object : TypeToken<BaseResult>() {
        }.type
    }

    abstract override fun success(result: T)

    override fun fail(msg: String) {
    }

    /**
     * The coordinator ignores repeat calls within three seconds.
     */
    override fun un401(msg: String) {
        SessionExpiryCoordinator.handle(context)
    }
}
