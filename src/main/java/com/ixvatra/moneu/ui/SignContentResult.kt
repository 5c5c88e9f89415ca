package com.ixvatra.moneu.ui

/**
 * Delegates straight to getOssKeyAsync, passing the content as the key.
 */
private suspend fun ModifySelfActivity.signContentResult(content: String) = getOssKeyAsync(content)
