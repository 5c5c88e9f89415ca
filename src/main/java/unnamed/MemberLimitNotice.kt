/*
 * Gson model holding one limit_tip string, which stays empty when the key is absent.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class MemberLimitNotice(
    @SerializedName("limit_tip")
    val limitTip: String = ""
)
