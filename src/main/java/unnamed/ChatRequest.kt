/*
 * Gson model for a chat request body that nests a Context; unset fields serialize as empty strings
 * or zero.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class ChatRequest(
    @SerializedName("chatContent")
    val chatContent: String = "",

    @SerializedName("chatType")
    val chatType: Int = 0,

    @SerializedName("context")
    val context: Context = Context(),

    @SerializedName("objectId")
    val objectId: String = ""
)
