/*
 * Gson model for a chat data event carrying identifiers, a version and dialogue text, mapping
 * snake_case keys to camelCase.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * s2sSupport is the one key left in camelCase; absent keys leave versionId at 0 and s2sSupport
 * false.
 */
data class MsgServerChatDataWsEvent(
    @SerializedName("version_id")
    val versionId: Long = 0L,

    @SerializedName("object_id")
    val objectId: String = "",

    @SerializedName("dialogue_id")
    val dialogueId: String = "",

    @SerializedName("full_dialogue_content")
    val fullDialogueContent: String = "",

    @SerializedName("s2sSupport")
    val s2sSupport: Boolean = false,

    @SerializedName("dialogue_type")
    val dialogueType: String = "",

    @SerializedName("content")
    val content: String = ""
)
