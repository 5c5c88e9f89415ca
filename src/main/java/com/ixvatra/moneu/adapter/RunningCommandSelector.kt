/*
 * Function object reading a record's isCommandRunning flag, usable as a predicate.
 */
package com.ixvatra.moneu.adapter

import com.ixvatra.moneu.data.ChatRecord

internal object RunningCommandSelector : (ChatRecord) -> Boolean {
    override fun invoke(it: ChatRecord): Boolean = it.isCommandRunning
}
