/*
 * Click handler for a MemoryAgent that, only when canOpen is true, starts another
 * MemoryVaultActivity with the agent's objectId, chatType and version as extras.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import com.ixvatra.moneu.data.MemoryAgent

/**
 * 点击存档后的打开动作。
 */
internal class OpenAgentAction(
    private val activity: MemoryVaultActivity
) : (MemoryAgent) -> Unit {

    override fun invoke(agent: MemoryAgent) {
        if (agent.canOpen) {
            activity.startActivity(Intent(activity, MemoryVaultActivity::class.java).apply {
                putExtra("objectId", agent.objectId)
                // A null chatType or version throws IllegalArgumentException.
                putExtra("chatType", requireNotNull(agent.chatType))
                putExtra("version", requireNotNull(agent.version))
            })
            return
        }
    }
}
