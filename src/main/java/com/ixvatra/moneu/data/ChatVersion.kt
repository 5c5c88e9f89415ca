/*
 * Pairs BaseResult's fields with a ChatVersionData payload in data.
 */
package com.ixvatra.moneu.data

data class ChatVersion(
    val data: ChatVersionData
): BaseResult()
