/*
 * Describes a memory agent whose nullable fields are checked before use; callers read canOpen,
 * then use matches to find the agent for an exact identity.
 */
package com.ixvatra.moneu.data

data class MemoryAgent(
    val objectId: String?,
    val chatType: Int?,
    val version: Int?,
    val name: String?,
    val avatarUrl: String?,
    val memoryStatus: String?,
    val memoryStatusDesc: String?,
    val closeTime: String? = null,
) {
    /**
     * True only for a non-blank objectId, a chatType above zero and a version of zero or more;
     * chatType 0 fails.
     */
    val canOpen: Boolean
        get() = !objectId.isNullOrBlank() &&
            chatType != null && chatType > 0 &&
            version != null && version >= 0

    /**
     * Requires canOpen, then exact equality on all three fields, so an agent that cannot be opened
     * never matches.
     */
    fun matches(objectId: String, chatType: Int, version: Int): Boolean =
        canOpen &&
            this.objectId == objectId &&
            this.chatType == chatType &&
            this.version == version
}
