/*
 * Implements the nimlib RequestCallback for send results; every handler body is empty, so all
 * outcomes are ignored.
 */
package com.ixvatra.moneu.ui

import com.netease.nimlib.sdk.RequestCallback

class SendMsgCallback: RequestCallback<Void> {
    override fun onSuccess(param: Void?) {
    }
    override fun onFailed(code: Int) {
    }
    override fun onException(exception: Throwable) {
    }
}
