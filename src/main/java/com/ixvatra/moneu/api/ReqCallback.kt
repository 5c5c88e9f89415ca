package com.ixvatra.moneu.api

import android.content.Context
import com.ixvatra.moneu.utils.CustomToast

/**
 * Callback of Req.post that receives only the envelope's data, parsed as T. Failures other than
 * a 401 (which logs out) reach onError, which shows the message unless overridden.
 */
abstract class ReqCallback<T>(val context: Context) {
    open fun onSuccess(data: T) {
    }

    open fun onError(msg: String) {
        CustomToast.show(context, msg)
    }
}
