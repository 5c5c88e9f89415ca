/*
 * Gson model for a chapter's background image and music references, both defaulting to empty
 * strings.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class Chapter(
    @SerializedName("bgImg")
    val backgroundImage: String = "",
    @SerializedName("bgMusic")
    val backgroundMusic: String = ""
)
