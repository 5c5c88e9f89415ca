package com.ixvatra.moneu.api

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The reply stream's event parser: an event's data lines, comments, ids, and the stream's end. */
class SseParserTest {

    @Test
    fun anEventSplitOverDataLinesIsJoinedAndTheLastOneEndsWithTheStream() {
        val parser = SseClient.SseParser()
        val lines = listOf(
            ": keep-alive",
            "id: 7",
            "data: {\"dialogueSseEvent\":{\"content\":\"Hel\"}}",
            "data:{\"dialogueSseEvent\":{\"content\":\"lo\"}}",
            "",
            "event: done",
            "data:  two spaces",
        )
        val events = lines.mapNotNull { parser.parseLine(it) }

        assertEquals(1, events.size)
        assertEquals("7", events[0].eventId)
        assertEquals("message", events[0].eventType)
        // two data lines make one data, one line each; only one space after the colon is dropped
        assertEquals(
            listOf("{\"dialogueSseEvent\":{\"content\":\"Hel\"}}", "{\"dialogueSseEvent\":{\"content\":\"lo\"}}"),
            events[0].data.split("\n")
        )
        val last = parser.finishEvent()!!
        assertEquals("done", last.eventType)
        assertEquals(" two spaces", last.data)
        assertNull(parser.finishEvent())
    }
}
