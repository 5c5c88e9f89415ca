/*
 * Opens MsgActivity for one group entry, passing its objectNo as objectId, along with its name,
 * avatar and version.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import com.ixvatra.moneu.data.StoryListEntry

internal class GroupClickAction(private val fragment: MyFragment, private val group: StoryListEntry) : () -> Unit {

    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(), MsgActivity::class.java).also {
            it.putExtra("objectId", group.objectNo)
            it.putExtra("name", group.name)
            it.putExtra("avatar", group.avatarUrl)
            // The fixed chatType 2 and isGroupChat true mark this launch as a group chat. The
            // per-AI launch passes the item's own chatType instead.
            it.putExtra("chatType", 2)
            it.putExtra("version", group.version)
            it.putExtra("isGroupChat", true)
            it.putExtra("analytics_entry_source", "my_group")
            it.putExtra("TO_AI_CENTER_TYPE", 1)
        })
    }
}
