/*
 * Feeds TtsPlaybackManager event-stream bodies from a LocalServer and checks the bytes that reach
 * ShadowAudioTrack and the order of the callbacks. play enqueues one response, collects written
 * audio through a listener it adds and runs the manager on a Main-dispatched scope. It waits until
 * a callback other than start is logged. The listener and scope are released in finally, even when
 * an assertion fails.
 */
package com.ixvatra.moneu.utils

import com.ixvatra.moneu.api.LocalServer
import com.ixvatra.moneu.data.TtsReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack
import java.io.ByteArrayOutputStream

/**
 * Streamed TTS: each "data:" line's hex audio reaches the AudioTrack in arrival order, playback
 * starting once two chunks are in (or at the end of a shorter stream), then onComplete.
 */
@RunWith(RobolectricTestRunner::class)
class TtsPlaybackTest {

    /**
     * Logs the callbacks as strings, so a whole run compares with one list equality; an error
     * keeps its message after error:.
     */
    private class Events : TtsPlaybackManager.PlaybackCallback {
        val log = ArrayList<String>()
        override fun onAudioStart() { log += "start" }
        override fun onComplete() { log += "complete" }
        override fun onError(e: Exception) { log += "error:${e.message}" }
    }

    private fun play(server: LocalServer, body: String): Pair<ByteArray, List<String>> {
        server.server.enqueue(MockResponse().setHeader("Content-Type", "text/event-stream").setBody(body))
        val written = ByteArrayOutputStream()
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> synchronized(written) { written.write(data) } }
        ShadowAudioTrack.addAudioDataListener(listener)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        val events = Events()
        try {
            val manager = TtsPlaybackManager(scope)
            manager.playTts("/moneu/android/voice/streamTts", TtsReq("hi", "v1"), events)
            // Waits for complete or an error, not start, so the run has ended before the asserts.
            LocalServer.awaitMain { events.log.any { it != "start" } }
            assertEquals(false, manager.isCurrentlyPlaying())
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener)
            scope.cancel()
        }
        return synchronized(written) { written.toByteArray() } to events.log
    }

    @Test
    fun hexChunksPlayInOrder() {
        LocalServer().use { server ->
            val (bytes, log) = play(
                server,
                "data: {\"audio\":\"0102\"}\n\n: comment\n\ndata: {\"audio\":\"\"}\n\ndata: {\"audio\":\"0304\"}\n\ndata:{\"audio\":\"05ff\"}\n\n"
            )
            // 0102, 0304 and 05ff arrive in order, and data: without a space is read too. The
            // comment line and the empty chunk add nothing. 0xff is -1 as a Kotlin Byte.
            assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, -1), bytes)
            assertEquals(listOf("start", "complete"), log)
            // takeRequest gives this server's first request, the one sent by the first play call.
            val sent = server.server.takeRequest()
            assertEquals(true, sent.getHeader("Accept")!!.startsWith("text/event-stream"))
            assertEquals("{\"text\":\"hi\",\"voiceCode\":\"v1\"}", sent.body.readUtf8())

            // a single chunk never reaches the two-chunk threshold, and still plays at the end
            val (single, singleLog) = play(server, "data: {\"audio\":\"0a0b\"}\n\n")
            assertArrayEquals(byteArrayOf(10, 11), single)
            assertEquals(listOf("start", "complete"), singleLog)

            // a chunk that isn't hex stops playback with onError
            val (_, badLog) = play(server, "data: {\"audio\":\"0g\"}\n\n")
            // The log holds only the error: no start came before it.
            assertEquals(1, badLog.size)
            assertEquals(true, badLog[0].startsWith("error:"))
        }
    }
}
