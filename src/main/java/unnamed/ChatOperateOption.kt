/*
 * Gson model of one entry in ChatAboutEvent.operateOption, pairing the option's text and number
 * with an OptionCommand.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class ChatOperateOption(
    @SerializedName("optionCommand")
    val optionCommand: OptionCommand = OptionCommand(),
    @SerializedName("optionContent")
    val optionContent: String = "",
    @SerializedName("optionNo")
    val optionNumber: String = ""
)
