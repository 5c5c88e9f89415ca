/*
 * Holds a risk recall notice read from JSON, where Gson accepts either camelCase or snake_case
 * keys for the tip and the reedit text.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class RiskRecallNotice(
    @SerializedName("dialogue_ids") val dialogueIds: List<String>? = emptyList(),
    @SerializedName(value = "riskTip", alternate = ["risk_tip"]) val riskTip: String? = "",
    @SerializedName(value = "reeditText", alternate = ["reedit_text"]) val reeditText: String? = "",
    @SerializedName("object_id") val objectId: String? = "",
    @SerializedName("chat_type") val chatType: Int = 0,
)
