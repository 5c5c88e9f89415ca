/*
 * Bundles the AI reply text with chat control info and a story response.
 */
package com.ixvatra.moneu.data

data class ChatAiData(
	val chatControlInfoVo: ChatControlInfoVo,
	val storyResp: StoryResp,
	val textResponse: String
)
