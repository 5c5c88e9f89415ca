package com.ixvatra.moneu.api

import okhttp3.mockwebserver.MockWebServer
import org.robolectric.shadows.ShadowLooper
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * A local HTTP server in place of the backend: CsGO's requests go to http://127.0.0.1 (port 0 in
 * Req means the scheme's default, so it listens on 80) until close() puts the host back.
 */
class LocalServer : AutoCloseable {
    val server = MockWebServer()
    private val scheme = CsGO.scheme
    private val host = CsGO.host

    init {
        server.start(InetAddress.getByName("127.0.0.1"), 80)
        CsGO.scheme = "http"
        CsGO.host = "127.0.0.1"
    }

    override fun close() {
        CsGO.scheme = scheme
        CsGO.host = host
        server.shutdown()
    }

    companion object {
        /** Runs the main looper (where Req delivers its callbacks) until done() or 10 s pass. */
        fun awaitMain(done: () -> Boolean) {
            val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
            while (!done()) {
                check(System.nanoTime() < deadline) { "timed out" }
                ShadowLooper.idleMainLooper()
                Thread.sleep(10)
            }
        }
    }
}
