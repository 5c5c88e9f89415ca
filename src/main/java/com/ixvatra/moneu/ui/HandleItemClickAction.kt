/*
 * Opens MsgActivity for one AI item, passing its id, name, avatar, chat type and version as
 * extras.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import com.ixvatra.moneu.data.AiObjectObject

internal class HandleItemClickAction(private val fragment: MyFragment, private val data: AiObjectObject) : () -> Unit {

    override fun invoke() {
        val it = Intent(fragment.requireContext(), MsgActivity::class.java)
        it.putExtra("objectId", data.objectId)
        it.putExtra("name", data.name)
        it.putExtra("avatar", data.avatarUrl)
        it.putExtra("chatType", data.chatType)
        it.putExtra("version", data.version)
        // The source tag "my_ai" and TO_AI_CENTER_TYPE 2 set this launch apart from the group
        // launch, which sends "my_group" and 1.
        it.putExtra("analytics_entry_source", "my_ai")
        it.putExtra("TO_AI_CENTER_TYPE", 2)
        fragment.startActivity(it)
    }
}
