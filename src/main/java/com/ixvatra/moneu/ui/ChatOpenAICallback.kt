package com.ixvatra.moneu.ui

import android.content.Context

/**
 * OnFailure for the AI plaza requests (chat/plaza): onFinish follows onSuccess or onFailed once per
 * request. With logoutOnUnauthorized false, a 401 only reaches onFailed instead of logging out.
 */
abstract class ChatOpenAICallback<T>(
    val context: Context,
    val logoutOnUnauthorized: Boolean,
) : OnFailure<T> {
    open fun onFinish() {
    }
}
