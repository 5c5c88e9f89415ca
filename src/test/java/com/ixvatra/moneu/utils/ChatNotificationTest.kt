package com.ixvatra.moneu.utils

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import com.google.gson.Gson
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.WebSocketManager
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.ReqChatAi
import com.ixvatra.moneu.data.ReqChatAiContext
import com.ixvatra.moneu.data.SseResponse
import com.ixvatra.moneu.testing.Session
import com.ixvatra.moneu.testing.ToyRun
import com.ixvatra.moneu.ui.MsgActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ChatMsgWsEvent
import unnamed.MsgServerChatDataWsEvent
import unnamed.SseDataParser
import java.util.Collections

/**
 * Job 11 on the backend stand-in: a reply to a chat that is not open comes over the WebSocket as
 * packType 13 and becomes a notification that opens the chat.
 */
@RunWith(RobolectricTestRunner::class)
class ChatNotificationTest {

    @Test
    fun aReplyPushedForAClosedChatIsNotifiedAndOpensTheChat() {
        Session.logIn()
        val app = ToyRun.app()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val frames = Collections.synchronizedList(ArrayList<SseResponse>())
        val socket = WebSocketManager(app)
        socket.setMessageListener { frames += Gson().fromJson(it, SseResponse::class.java) }
        socket.connect()
        ToyRun.runUntil { socket.getConnectionState() == WebSocketManager.State.CONNECTED }

        // a message whose reply nobody streams: the chat is not open
        Req.post<ReqChatAi, BaseResult>(
            "/moneu/android/chat/object",
            ReqChatAi("Good night", "", 1, 0, ReqChatAiContext(runtimeProductNo = ""), "ai_1001")
        ) {}
        // the stand-in waits three seconds of real time for a stream before it pushes
        ToyRun.runUntil(maxMs = 600_000) { frames.any { it.packType == 13 } }
        socket.disconnect()

        // the push names the reply and its speaker, as MainActivity reads them
        val event = SseDataParser.gson.fromJson(frames.first { it.packType == 13 }.data, MsgServerChatDataWsEvent::class.java)
        val speaker = SseDataParser.gson.fromJson(event.content, ChatMsgWsEvent::class.java)
        ChatNotificationUtils.sendChatNotification(
            speaker.characterName, event.fullDialogueContent, speaker.characterAvatar, speaker.chatType,
            speaker.version, event.objectId, event.s2sSupport, app
        )
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val manager = shadowOf(notifications)
        ToyRun.runUntil { manager.allNotifications.isNotEmpty() }
        val notification = manager.allNotifications.single()
        // its channel is there from the app's start (Android 8 and later drop a notification without one)
        assertNotNull(notifications.getNotificationChannel(notification.channelId))
        assertEquals("Luna", notification.extras.getString("android.title"))
        assertEquals(event.fullDialogueContent, notification.extras.getCharSequence("android.text").toString())

        // a tap opens that chat
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MsgActivity::class.java.name, open.component!!.className)
        assertEquals("ai_1001", open.getStringExtra("objectId"))
        assertEquals("notification", open.getStringExtra("analytics_entry_source"))
    }
}
