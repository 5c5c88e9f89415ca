/*
 * Wraps a list of ControlModelCommand items read from the controlModelCommands JSON key.
 */
package unnamed

import com.google.gson.annotations.SerializedName
import com.ixvatra.moneu.data.ControlModelCommand

data class RuntimeCommand(
    @SerializedName("controlModelCommands") val controlModelCommands: List<ControlModelCommand> = emptyList()
)
