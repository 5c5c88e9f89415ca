/*
 * Wraps a list of ControlModelCommand entries; Java serialization succeeds only if that list and
 * its elements are serializable too.
 */
package com.ixvatra.moneu.data

import java.io.Serializable

data class CommandInfo(
    val controlModelCommands: List<ControlModelCommand>
) : Serializable
