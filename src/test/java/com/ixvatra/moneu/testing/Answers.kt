package com.ixvatra.moneu.testing

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.util.Collections

/**
 * A LocalServer dispatcher for rule tests: answers each path with the envelope set for it
 * ({"code":0,"message":"","data":…} by default) and keeps every request with its body. A path with
 * no answer gets a 404.
 */
class Answers : Dispatcher() {
    private val answers = Collections.synchronizedMap(HashMap<String, () -> MockResponse>())
    val requests: MutableList<Pair<String, String>> = Collections.synchronizedList(ArrayList())

    /** data (JSON) under code 0 for path (without the /moneu/android prefix). */
    fun ok(path: String, data: String) = raw(path, """{"code":0,"message":"","data":$data}""")

    fun refuse(path: String, code: Int, message: String) = raw(path, """{"code":$code,"message":"$message"}""")

    fun raw(path: String, body: String) {
        answers[PREFIX + path] = { MockResponse().setHeader("Content-Type", "application/json").setBody(body) }
    }

    /** The bodies sent to path, oldest first. */
    fun sent(path: String): List<String> = synchronized(requests) { requests.filter { it.first == PREFIX + path }.map { it.second } }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        requests += path to request.body.readUtf8()
        return answers[path]?.invoke() ?: MockResponse().setResponseCode(404)
    }

    companion object {
        const val PREFIX = "/moneu/android/"
    }
}
