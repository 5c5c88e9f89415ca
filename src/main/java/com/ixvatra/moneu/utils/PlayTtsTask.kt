/*
 * Streams TTS responses for the request, decodes each JSON message's hex "audio" field into bytes
 * and feeds them to the manager's stream player. Playback starts once two chunks are buffered, or
 * when the stream ends if fewer arrived; starting and all callbacks run on the main dispatcher.
 * After waiting for playback to finish, it stops the manager and reports completion, or stops and
 * reports any other exception; cancellation is rethrown.
 */
package com.ixvatra.moneu.utils

import android.text.TextUtils
import android.util.Log
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.data.TtsReq
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** TTS 流式请求：解码每段 hex 音频并写入 [StreamAudioPlayer]，预缓冲两段后开始播放 */
internal class PlayTtsTask(
    private val manager: TtsPlaybackManager,
    private val path: String,
    private val ttsReq: TtsReq,
    private val callback: TtsPlaybackManager.PlaybackCallback?
) {
    suspend fun run() {
        var isStarted = false
        val tempQueue = ArrayList<ByteArray>()
        try {
            CsGO.streamTts(path, ttsReq).collect { jsonStr ->
                if (!manager.isPlaying) return@collect

                val json = JSONObject(jsonStr)
                val hexAudio = json.optString("audio")
                if (TextUtils.isEmpty(hexAudio)) return@collect

                val audioBytes = manager.hexStringToByteArray(hexAudio)

                if (isStarted) {
                    manager.streamAudioPlayer?.write(audioBytes)
                } else {
                    tempQueue.add(audioBytes)
                    // Example: the first chunk only waits; the second triggers start, and both are
                    // then written in arrival order.
                    if (tempQueue.size >= 2) {
                        withContext(Dispatchers.Main) {
                            manager.streamAudioPlayer?.start()
                            callback?.onAudioStart()
                        }
                        isStarted = true
                        for (chunk in tempQueue) {
                            manager.streamAudioPlayer?.write(chunk)
                        }
                        tempQueue.clear()
                    }
                }
            }

            // Reached when the stream ended with only one buffered chunk, so a short reply still
            // plays.
            if (!isStarted && tempQueue.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    manager.streamAudioPlayer?.start()
                    callback?.onAudioStart()
                }
                isStarted = true
                for (chunk in tempQueue) {
                    manager.streamAudioPlayer?.write(chunk)
                }
                tempQueue.clear()
            }

            if (isStarted) {
                // Waits for the player, passing the manager's isPlaying check as a lambda.
                manager.streamAudioPlayer?.awaitPlaybackComplete { manager.isPlaying }
            }

            // If playback was stopped elsewhere, stop and onComplete are not issued again.
            if (!manager.isPlaying) return

            withContext(Dispatchers.Main) {
                manager.stop()
                callback?.onComplete()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("TtsPlaybackManager", "流式接收或播发出错", e)
            withContext(Dispatchers.Main) {
                manager.stop()
                callback?.onError(e)
            }
        }
    }
}
