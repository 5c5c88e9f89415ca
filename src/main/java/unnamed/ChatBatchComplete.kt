/*
 * Gson model that identifies a finished chat batch by its version, object and chat type.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class ChatBatchComplete(
    @SerializedName("version_id")
    val versionId: Int = 0,
    @SerializedName("object_id")
    val objectId: String = "",
    @SerializedName("chat_type")
    val chatType: Int = 0
)
