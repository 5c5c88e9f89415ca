package com.ixvatra.moneu.ui

fun resolveMessageTtsClickAction(
    ttsPlaying: Boolean,
    legacyTtsStopRequested: Boolean
): MessageTtsClickAction {
    // Playback is checked first, so a click while playing always stops, even with a legacy stop
    // pending.
    return when {
        ttsPlaying -> MessageTtsClickAction.STOP
        legacyTtsStopRequested -> MessageTtsClickAction.WAIT_FOR_LEGACY_STOP
        else -> MessageTtsClickAction.START
    }
}

internal fun buildChatScenes(
    alwaysControl: Boolean,
    enableSingleChunk: Boolean,
): List<String> = buildList {
    // Returns an empty list when both flags are false.
    if (alwaysControl) add(ALWAYS_CONTROL_SCENE)
    if (enableSingleChunk) add(SINGLE_CHUNK_SCENE)
}

internal const val MULTI_REPLY_PREFERENCE_KEY = "multChunk"

internal const val ALWAYS_CONTROL_SCENE = "alwaysControl"

internal const val SINGLE_CHUNK_SCENE = "singleChunk"
