package com.ixvatra.moneu.api

import okhttp3.mockwebserver.MockWebServer
import org.robolectric.shadows.ShadowLooper
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * A local HTTP server in place of the backend: CsGO's requests go to http://127.x.y.z (port 0 in
 * Req means the scheme's default, so it listens on 80) until close() puts the host back.
 */
class LocalServer : AutoCloseable {
    val server = MockWebServer()
    private val scheme = CsGO.scheme
    private val host = CsGO.host

    init {
        // A loopback address of its own (127.x.y.z, z > 1, apart from the backend stand-in's 127.x.y.1), so
        // that tests of other checkouts running at the same time don't take the same port 80.
        val random = java.util.Random()
        val address = InetAddress.getByName("127.${1 + random.nextInt(254)}.${random.nextInt(256)}.${2 + random.nextInt(253)}")
        server.start(address, 80)
        CsGO.scheme = "http"
        CsGO.host = address.hostAddress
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
