/*
 * Carries the result string of a tool, read from the result JSON key.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class ToolResult(
    @SerializedName("result") val result: String = ""
)
