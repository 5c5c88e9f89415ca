/*
 * Gson model for one dialogue stream chunk, mapping snake_case keys such as chunk_seq and reply_id
 * to camelCase properties.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Gson reads ext values typed as Any as nested maps, lists or Doubles by default.
 */
data class DialogueSseEvent(
    @SerializedName("chunk_seq")
    val chunkSequence: Int = 0,

    @SerializedName("message_id")
    val messageId: String = "",

    @SerializedName("reply_id")
    val replyId: String = "",

    @SerializedName("ext")
    val extension: Map<String, Any> = emptyMap(),

    @SerializedName("content")
    val content: String = "",

    @SerializedName("create_time")
    val createTime: Long = 0L
)
