/*
 * Gson model for a dialogue message event; isEnd defaults to false, so a payload without is_end
 * reads as unfinished.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class DialogueContentMsgSseEvent(
    @SerializedName("character")
    val character: String = "",

    @SerializedName("character_id")
    val characterId: String = "",

    @SerializedName("msg")
    val message: String = "",

    @SerializedName("is_end")
    val isEnd: Boolean = false
)
