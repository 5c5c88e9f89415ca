/*
 * Function object returning a record's commandChannel pair, or null, unchanged.
 */
package com.ixvatra.moneu.adapter

import com.ixvatra.moneu.data.ChatRecord

internal object RunningCommandChannelSelector : (ChatRecord) -> Pair<String, String>? {
    override fun invoke(it: ChatRecord): Pair<String, String>? = it.commandChannel
}
