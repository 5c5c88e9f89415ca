/*
 * Nested request context that maps Kotlin property names to shorter JSON keys such as optionNo and
 * runtimeProductNo.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class Context(
    @SerializedName("optionNo")
    val optionNumber: String = "",

    @SerializedName("runtimeCommand")
    val runtimeCommand: RuntimeCommand = RuntimeCommand(),

    @SerializedName("runtimeProductNo")
    val runtimeProductNumber: String = ""
)
