package com.ixvatra.moneu.adapter

import F5.j
import com.ixvatra.moneu.data.ChatRecord

/**
 * Stateless singleton selector that yields null when the record's commandChannel is null.
 */
internal object RunningCommandChannelSelector : (ChatRecord) -> j? {
    override fun invoke(it: ChatRecord): j? = it.commandChannel
}
