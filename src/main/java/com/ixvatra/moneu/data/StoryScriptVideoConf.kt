package com.ixvatra.moneu.data

/**
 * A video scene of a story: the video, its cover, and the device commands that fire as playback
 * passes each command's start second.
 */
data class StoryScriptVideoConf(
    val url: String? = null,
    val bannerImgUrl: String? = null,
    val cmds: List<Cmd>? = null
) {
    data class Cmd(
        val beginSec: Double? = null,
        val commonAbsCmdVo: StoryScriptCommonCommand? = null
    )
}
