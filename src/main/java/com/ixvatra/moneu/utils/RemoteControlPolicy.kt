package com.ixvatra.moneu.utils

/**
 * The decisions of a remote-control session (RemoteMsgActivity): which peer messages count, when
 * controls work, what the status line shows and which commands may reach the local toy.
 */
object RemoteControlPolicy {

    enum class StatusKind {
        /** The peer has no device to control: chat only. */
        CHAT_AVAILABLE,
        /** The peer's device is known but the peer isn't connected now. */
        TARGET_DISCONNECTED,
        /** Connected, but this side paused the controls. */
        PAUSED,
        /** Connected with a device to control. */
        ACTIVE
    }

    /** Live messages of these types act on the toy, so they must come from the peer's current page entry. */
    private val ENTRY_BOUND_TYPES = setOf("REMOTE_COMMAND", "REMOTE_BASE_COMMAND", "REMOTE_PRODUCT_INFO")
    private val HEX = Regex("[0-9a-fA-F]{8}")

    /**
     * A slider command counts when its gesture is newer than the last one taken, or the same gesture
     * with a higher sequence. A non-numeric msgId or a sequence of 0 or less can't be ordered and
     * is taken.
     */
    fun isNewerSliderCommand(msgId: String, sequence: Long, latestGestureId: Long, latestSequence: Long): Boolean {
        val gestureId = msgId.toLongOrNull() ?: return true
        if (sequence <= 0) return true
        return gestureId > latestGestureId || (gestureId == latestGestureId && sequence > latestSequence)
    }

    fun controlsAvailable(peerConnected: Boolean, controlsPaused: Boolean): Boolean = peerConnected && !controlsPaused

    /** Leaving asks first while a peer is there or the session's end still has to be reported. */
    fun shouldConfirmExit(peerConnected: Boolean, shouldReportDisconnect: Boolean): Boolean =
        peerConnected || shouldReportDisconnect

    /** 0 for the first local function's list, 1 for the second's, -1 when the code is neither. */
    fun quickCommandRow(returnedFuncCode: String, firstFuncCode: String?, secondFuncCode: String?): Int = when (returnedFuncCode) {
        firstFuncCode -> 0
        secondFuncCode -> 1
        else -> -1
    }

    fun requiresCurrentEntry(msgType: String?): Boolean = msgType in ENTRY_BOUND_TYPES

    /** True only once the peer's entry is known and the message carries that same entry. */
    fun isCurrentEntry(peerEntryId: String, messageEntryId: String?): Boolean =
        peerEntryId.isNotEmpty() && messageEntryId == peerEntryId

    /** The product is announced when it changed since the last notice, or when forced; never an empty one. */
    fun shouldSendProductStatus(productNo: String, lastNotifiedProductNo: String, forceSend: Boolean): Boolean =
        productNo.isNotEmpty() && (forceSend || productNo != lastNotifiedProductNo)

    fun statusKind(peerConnected: Boolean, controlsPaused: Boolean, hasControlProduct: Boolean): StatusKind = when {
        !hasControlProduct -> StatusKind.CHAT_AVAILABLE
        !peerConnected -> StatusKind.TARGET_DISCONNECTED
        controlsPaused -> StatusKind.PAUSED
        else -> StatusKind.ACTIVE
    }

    /**
     * A peer's command ("DDFFSSxx": device, function, strength, tail) rewritten for the local
     * device: null unless it is eight hex digits with a function this product has; the device part
     * becomes the local device's first two characters.
     */
    fun normalizedCommand(command: String?, deviceNo: String, expectedFunctions: Set<String>): String? {
        val cmd = command?.trim() ?: return null
        if (deviceNo.length < 2 || !HEX.matches(cmd)) return null
        val funcCode = cmd.substring(2, 4)
        if (expectedFunctions.none { it.equals(funcCode, ignoreCase = true) }) return null
        return deviceNo.take(2) + cmd.substring(2)
    }
}
