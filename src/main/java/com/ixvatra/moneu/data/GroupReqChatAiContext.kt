/*
 * Context for GroupReqChatAi: one required runtimeProductNo, with the lists and sceneCode
 * defaulting to empty.
 */
package com.ixvatra.moneu.data

data class GroupReqChatAiContext(
    val runtimeProductNo: String,
    val runtimeProductNos: List<String> = emptyList(),
    val sceneCode: String = "",
    val scenes: List<String> = emptyList()
)
