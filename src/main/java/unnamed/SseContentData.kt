/*
 * Envelope for one SSE payload: Gson fills whichever of the six event or request fields appear
 * under their JSON keys and leaves the absent ones null, so callers check each field to learn what
 * arrived.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class SseContentData(
    @SerializedName("chatMsgWsEvent") val chatMsgEvent: ChatMsgWsEvent? = null,
    @SerializedName("chatReq") val chatRequest: ChatRequest? = null,
    @SerializedName("dialogueContentMsgSseEvent") val dialogueContentMsgEvent: DialogueContentMsgSseEvent? = null,
    @SerializedName("dialogueContentSseEvent") val dialogueContentEvent: DialogueContentSseEvent? = null,
    @SerializedName("dialogueSseEvent") val dialogueEvent: DialogueSseEvent? = null,
    @SerializedName("msgServerChatDataWsEvent") val msgServerChatDataEvent: MsgServerChatDataWsEvent? = null,
)
