/*
 * Prompt setting with number, content and name, each defaulting to empty.
 */
package com.ixvatra.moneu.data

data class MinePromptSetting(
	val settingNo: String = "",
	val content: String = "",
	val settingName: String = ""
)
