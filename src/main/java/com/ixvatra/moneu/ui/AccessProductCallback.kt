/*
 * Callback for requests parsed as BaseResult: getType hands Gson a TypeToken-derived type, and a
 * successful result is ignored.
 */
package com.ixvatra.moneu.ui

import android.content.Context

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

import java.lang.reflect.Type

/**
 * 回调
 */
class AccessProductCallback(context: Context) : Response<BaseResult>(context) {
    override fun getType(): Type = AccessProductGetTypeToken().type

    override fun success(t: BaseResult) {

    }
}
