/*
 * Describes one tool call read from JSON, with its id, name and tip text.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class ToolInvocation(
    @SerializedName("tip") val tip: String = "",
    @SerializedName("name") val name: String? = null,
    @SerializedName("id") val id: String = "",
)
