/*
 * Relays speech engine events to StoryActivity's role-audio playback, moving every UI change onto
 * the main thread with runOnUiThread. Engine errors, start failures and the end of playback all
 * close playback through finishRoleAudioPlayback. They do so only when the active role audio is
 * not streamed, and streamed playback is left alone by these callbacks.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.ixvatra.moneu.R
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SpeechEngineManager

/**
 * 语音引擎回调实现，统一处理音色加载、播放状态与播放异常。
 */
class StoryActivitySpeechEngineCallback(private val activity: StoryActivity) : SpeechEngineManager.SpeechEngineCallback {

    override fun onEngineError(message: String, code: Int) {
        super.onEngineError(message, code)
        Log.e("VoiceSwitch", "引擎错误，错误码：$code，原因：$message")
        activity.runOnUiThread {
            // The flag is read inside the posted block, so its value when the block runs decides
            // whether the toast and finishing are skipped.
            if (activity.activeRoleAudioUsesStream) {
                return@runOnUiThread
            }
            CustomToast.show(
                activity,
                activity.getString(R.string.voice_engine_error_text, message)
            )
            activity.finishRoleAudioPlayback()
        }
    }

    override fun onInitSucceeded(elapsed: Long) {
        Log.d("VoiceSwitch", "音色初始化成功，耗时：$elapsed ms")
    }

    override fun onStartFailed(message: String, code: Int) {
        Log.e("VoiceSwitch", "切换失败，错误码：$code，原因：$message")
        activity.runOnUiThread {
            if (activity.activeRoleAudioUsesStream) {
                return@runOnUiThread
            }
            CustomToast.show(
                activity,
                activity.getString(R.string.voice_playback_failed_text, message)
            )
            activity.finishRoleAudioPlayback()
        }
    }

    override fun onStartPlaying(data: String) {
        activity.runOnUiThread {
            // With no active record there is no item to mark, so the start event is dropped.
            val record = activity.activeRoleAudioRecord ?: return@runOnUiThread
            if (activity.activeRoleAudioUsesStream) {
                return@runOnUiThread
            }
            activity.aiMsgAdapter?.updateRoleVoiceState(record, isPlaying = true)
        }
    }

    override fun onFinishPlaying(data: String) {
        Log.d("VoiceSwitch", "当前音色播放结束")
        activity.runOnUiThread {
            if (!activity.activeRoleAudioUsesStream) {
                activity.finishRoleAudioPlayback()
            }
        }
    }
}
