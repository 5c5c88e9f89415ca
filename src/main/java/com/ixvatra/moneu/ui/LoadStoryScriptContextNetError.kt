/*
 * Reports the app's localized network-error text through the callback's fail, without looking at
 * any cause.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.AppResources
import com.ixvatra.moneu.api.Response

private suspend fun loadStoryScriptContextNetError(callback: Response<*>) {
    callback.fail(
        App.instance.getString(
            AppResources
                .string
                .request_net_error_txt
        )
    )
}
