/*
 * Groups a chapter, its list of operation options, the spoken text and the speaker role into one
 * reply; none of these may be null.
 */
package com.ixvatra.moneu.data

data class StoryResp(
    val chapter: Chapter,
    val operateOption: List<OperateOption>,
    val speakContent: String,
    val speakerRoleVo: SpeakerRoleVo
)
