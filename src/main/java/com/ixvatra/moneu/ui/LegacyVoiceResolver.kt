/*
 * Wraps MsgActivity's bot TTS voice lookup as a plain function from BotDetailConfs to a nullable
 * voice.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.data.BotDetailConfs

private class LegacyVoiceResolver(
    private val activity: MsgActivity
) : Function1<BotDetailConfs, MsgActivity.MessageTtsVoice?> {
    override fun invoke(botDetail: BotDetailConfs): MsgActivity.MessageTtsVoice? {
        return activity.resolveBotTtsVoice(botDetail)
    }
}
