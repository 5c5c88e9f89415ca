/*
 * Gson model holding a list of ControlModelCommand entries, which defaults to empty when the key
 * is absent.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.ixvatra.moneu.data.ControlModelCommand

data class OptionCommand(
    @SerializedName("controlModelCommands")
    val controlModelCommands: List<ControlModelCommand> = emptyList()
)
