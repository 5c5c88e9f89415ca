/*
 * One dialogue step whose fields are all nullable; its scene flags come from which optional parts
 * are present.
 */
package com.ixvatra.moneu.data

data class Dialogue(

    val content: String? = null,

    val dialogueNo: String? = null,

    val interact: Interact? = null,

    val options: List<DialogueOption>? = null,

    val sender: String? = null,

    val aiScene: StoryScriptAiScene? = null,

    val videoConf: StoryScriptVideoConf? = null,
) {
    /**
     * True when videoConf is set or interact has a non-blank videoUrl; a null interact counts as
     * no video.
     */
    val isVideoScene: Boolean
        get() = videoConf != null || interact?.videoUrl.isNullOrBlank().not()

    // Special scenes are video scenes, AI scenes or scenes with music
    val isSpecialScene: Boolean
        get() = isVideoScene || aiScene != null || interact?.musicUrl.isNullOrBlank().not()
}
