/*
 * Request keyed by a required target id and an integer chatType.
 */
package com.ixvatra.moneu.data

data class GetBoundMinePromptSettingReq(val targetId: String, val chatType: Int)
