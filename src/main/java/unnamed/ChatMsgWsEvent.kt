/*
 * Gson model of a character's chat message event, nesting ChatAboutEvent for both chat and story
 * data.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * npcMsgDetail is untyped, so Gson fills it with generic values, such as nested maps, and doubles
 * for numbers.
 */
data class ChatMsgWsEvent(
    @SerializedName("character_name")
    val characterName: String = "",
    @SerializedName("character_id")
    val characterId: String = "",
    @SerializedName("version")
    val version: Int = 0,
    @SerializedName("chat_type")
    val chatType: Int = 0,
    @SerializedName("character_avatar")
    val characterAvatar: String = "",
    @SerializedName("npc_msg_detail")
    val npcMsgDetail: Map<String, Any>? = emptyMap(),
    @SerializedName("chatAboutEvent")
    val chatAboutEvent: ChatAboutEvent? = null,
    @SerializedName("storyChatAboutEvent")
    val storyChatAboutEvent: ChatAboutEvent? = null
)
