/*
 * Wraps one MsgContentData payload as data on top of BaseResult.
 */
package com.ixvatra.moneu.data

data class MsgContent(
    val data: MsgContentData
) : BaseResult()
