/*
 * Gson model of the extra event data a chat message may carry, used by ChatMsgWsEvent for both its
 * chat and story events.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.ixvatra.moneu.data.CommandInfoV2
import com.ixvatra.moneu.data.RuntimeCommand

/**
 * Every key is optional, so absent objects stay null and absent flags stay false.
 */
data class ChatAboutEvent(
    @SerializedName("chapter")
    val chapter: Chapter? = null,
    @SerializedName("operateOption")
    val operateOption: List<ChatOperateOption>? = null,
    @SerializedName("runCommand")
    val runCommand: RuntimeCommand? = null,
    @SerializedName("runCommandV2")
    val runCommandV2: CommandInfoV2? = null,
    @SerializedName("wantControl")
    val wantControl: Boolean = false,
    @SerializedName("s2sSpeak")
    val s2sSpeak: Boolean = false,
    @SerializedName("usageConsult")
    val usageConsult: Boolean = false
)
