/*
 * Reports the generic network error string through callback.fail without switching dispatcher, so
 * the caller decides the thread.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.CoroutineScope

class AddAiActivityDeleteAiInlinedPost1Flow3Flow1 internal constructor(private val callback: Response<*>) {
    suspend operator fun invoke(scope: CoroutineScope) {
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}
