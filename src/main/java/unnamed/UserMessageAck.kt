/*
 * Holds a version number, object id, chat type and biz_content text read from snake_case JSON
 * keys.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class UserMessageAck(
    @SerializedName("version_id") val versionId: Int = 0,
    @SerializedName("object_id") val objectId: String = "",
    @SerializedName("chat_type") val chatType: Int = 0,
    @SerializedName("biz_content") val bizContent: String = "",
)
