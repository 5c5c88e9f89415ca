/*
 * Holds the local message id and user input dialogue id read from snake_case JSON keys.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class UserMessageBizContent(
    @SerializedName("local_message_id") val localMessageId: String,
    @SerializedName("user_input_dialogue_id") val userInputDialogueId: String = "",
)
