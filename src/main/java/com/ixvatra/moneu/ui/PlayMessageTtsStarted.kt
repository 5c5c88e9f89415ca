/*
 * Starts the activity's voice engine with this TTS voice's voiceCode and custom value.
 */
package com.ixvatra.moneu.ui

private suspend fun playMessageTtsStarted(mMsgActivity: MsgActivity, mMessageTtsVoice: MsgActivity.MessageTtsVoice,) =
    mMsgActivity.startVoiceEngineBtnClicked(mMessageTtsVoice.voiceCode, mMessageTtsVoice.custom)
