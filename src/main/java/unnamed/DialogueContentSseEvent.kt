/*
 * Gson model wrapping one content string, which stays empty when the key is absent.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class DialogueContentSseEvent(
    @SerializedName("content")
    val content: String = ""
)
