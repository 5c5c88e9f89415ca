/*
 * Forwards content to the activity's getOssKeyAsync and returns its result unchanged.
 */
package com.ixvatra.moneu.ui

suspend fun GroupChatEditActivity.signContent(content: String): Any? {
    return getOssKeyAsync(content)
}
