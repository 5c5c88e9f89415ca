/*
 * Response callback for the session top-state update: a success asks the fragment to refresh
 * sessions, and Gson parses with the BaseResult type token.
 */
package com.ixvatra.moneu.ui

import android.content.Context
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import java.lang.reflect.Type

/**
 * The non-null assertion throws at construction if context is null.
 */
class UpdateSessionTopStateCallback(private val fragment: MsgFragment, context: Context?) :
    Response<BaseResult>(context!!) {
    override fun success(t: BaseResult) {
        fragment.requestSessionRefresh()
    }

    override fun getType(): Type {
        val type = UpdateSessionTopStateTypeToken().type
        val value = type
        return value
    }
}
