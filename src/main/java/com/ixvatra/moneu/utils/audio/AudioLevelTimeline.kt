package com.ixvatra.moneu.utils.audio

/**
 * The signal of the decoded audio by stream time. The audio sink adds readings as it takes the
 * decoded buffers (ahead of what is heard), and the service reads the one at the playback
 * position. Thread-safe: the sink runs on the player's playback thread.
 */
class AudioLevelTimeline {
    private class Entry(val timeUs: Long, val endUs: Long, val reading: Double)

    private val entries = ArrayDeque<Entry>()

    @Synchronized
    fun add(timeUs: Long, durationUs: Long, reading: Double) {
        entries.addLast(Entry(timeUs, timeUs + durationUs, reading))
        while (entries.size > MAX_ENTRIES) entries.removeFirst()
    }

    /**
     * The reading that covers [positionUs], or the last one before it when that ended less than
     * [MAX_GAP_US] earlier; null when nothing was decoded around that time. Readings more than a
     * second behind the position are dropped.
     */
    @Synchronized
    fun readingAt(positionUs: Long): Double? {
        while (entries.size > 1 && entries.first().endUs < positionUs - KEEP_BEHIND_US) entries.removeFirst()
        var best: Entry? = null
        for (entry in entries) {
            if (entry.timeUs > positionUs) break
            best = entry
        }
        val found = best ?: return null
        return found.reading.takeIf { positionUs < found.endUs + MAX_GAP_US }
    }

    @Synchronized
    fun clear() {
        entries.clear()
    }

    private companion object {
        const val MAX_ENTRIES = 3_000
        const val KEEP_BEHIND_US = 1_000_000L
        const val MAX_GAP_US = 200_000L
    }
}
