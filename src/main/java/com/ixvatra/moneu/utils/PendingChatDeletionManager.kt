/*
 * Keeps chat messages the user deleted locally in a pending list until the server's message ID is
 * known, then asks the server to delete them and drops each record once the server confirms.
 * markPending stores a record, handleAck fills in the server ID from an ACK packet and sends the
 * delete request, and retryResolved resends requests for records that already have an ID.
 * shouldHideServerRecord lets callers hide server records that are still pending. All records live
 * as one JSON list in shared preferences, which is read and rewritten while holding this object's
 * monitor. An in-memory set stops two requests for the same server ID from running at once.
 */
package com.ixvatra.moneu.utils

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.SseResponse
import unnamed.SseDataParser
import unnamed.UserMessageAck
import unnamed.UserMessageBizContent

/**
 * 持久化待删除的聊天记录，拿到服务端消息 ID 后请求服务端删除
 */
object PendingChatDeletionManager {
    private const val TAG = "PendingChatDeletion"
    private const val STORAGE_KEY = "pending_chat_message_deletions"
    /**
     * Seven days (604,800,000 ms): older records are dropped on every read, whether or not their
     * server ID ever arrived.
     */
    private const val RECORD_TTL_MS = 7L * 24 * 60 * 60 * 1000
    private const val MAX_RECORDS = 100

    private val gson = Gson()

    data class PendingDeletion(
        val userScope: String? = "",
        val localMessageId: String? = "",
        val objectId: String? = "",
        val chatType: Int = 0,
        val serverMessageId: Long = 0L,
        val createdAt: Long = System.currentTimeMillis()
    )

    data class DeleteRecordsRequest(
        val chatRecordIds: List<Long>
    )

    /**
     * Server IDs whose delete request has not yet returned, guarded by this object's monitor.
     * Success, fail and 401 all remove the ID, so a later retry can send it again.
     */
    private val inFlightServerIds = mutableSetOf<Long>()

    /** 最近已处理的 ACK：key 为“用户范围:本地消息 ID”，value 为处理时间 */
    private val recentlyHandledLocalIds = mutableMapOf<String, Long>()
    /**
     * Ten minutes (600,000 ms). cleanupHandledAcks drops older entries before each ACK lookup.
     */
    private const val HANDLED_ACK_TTL_MS = 10L * 60 * 1000

    private fun cleanupHandledAcks() {
        val now = System.currentTimeMillis()
        recentlyHandledLocalIds.entries.removeAll { now - it.value > HANDLED_ACK_TTL_MS }
    }

    /**
     * Every lookup compares against this scope, so records stored under another user are ignored
     * but kept. The scope is the debug user ID, else the stored account, else "anonymous".
     */
    private fun currentUserScope(): String {
        return DebugUserAuth.currentUserId()
            .ifBlank { SharedPreferencesUtil.getInstance().account }
            .ifBlank { "anonymous" }
    }

    /**
     * Not synchronized itself, so callers hold the monitor. Unparsable JSON gives an empty list,
     * and the next write replaces the broken cache. Records with blank IDs, a non-positive
     * createdAt, or an expired age are filtered out.
     */
    private fun readRecords(): MutableList<PendingDeletion> {
        val json = SharedPreferencesUtil.getInstance().getString(STORAGE_KEY, "")!!
        if (json.isBlank()) return mutableListOf()

        val type = object : TypeToken<List<PendingDeletion>>() {}.type
        val now = System.currentTimeMillis()
        val records = runCatching { gson.fromJson<List<PendingDeletion>>(json, type) ?: emptyList() }
            .onFailure { Log.w(TAG, "Failed to parse pending deletion cache", it) }
            .getOrDefault(emptyList())
            .filter {
                (it.localMessageId ?: "").isNotBlank() &&
                        (it.objectId ?: "").isNotBlank() &&
                        it.createdAt > 0L &&
                        now - it.createdAt <= RECORD_TTL_MS
            }
            .toMutableList()

        return records
    }

    @Synchronized
    fun markPending(
        localMessageId: String,
        objectId: String,
        chatType: Int
    ) {
        if (localMessageId.isBlank() || objectId.isBlank()) return
        val userScope = currentUserScope()
        val records = readRecords()
        // Marking the same local message again replaces its old record, so there is at most one
        // entry per scope and local ID. The new record starts with serverMessageId 0.
        records.removeAll { (it.userScope ?: "") == userScope && (it.localMessageId ?: "") == localMessageId }
        records.add(
            PendingDeletion(
                userScope = userScope,
                localMessageId = localMessageId,
                objectId = objectId,
                chatType = chatType
            )
        )
        // New records are appended, so index 0 is the oldest. For example, 101 records lose only
        // the first one.
        while (records.size > MAX_RECORDS) {
            records.removeAt(0)
        }
        writeRecords(records)
    }

    fun retryResolved(context: Context) {
        val userScope = currentUserScope()
        // Only records that already have a server ID are copied under the lock. The requests are
        // sent outside it.
        val pendingList = synchronized(this) {
            readRecords().filter {
                (it.userScope ?: "") == userScope && it.serverMessageId > 0L
            }
        }
        pendingList.forEach { requestServerDeletion(context.applicationContext, it) }
    }

    /**
     * 收到 ACK 后调用：若匹配到本地待删除记录，则补上服务端消息 ID 并请求服务端删除。
     *
     * @return 是否匹配到了本地待删除记录，或该消息的 ACK 近期已处理过
     */
    fun handleAck(context: Context, sse: SseResponse): Boolean {
        // Any other packType returns false at once.
        if (sse.packType != 15) return false

        val ack = runCatching { SseDataParser.gson.fromJson(sse.data, UserMessageAck::class.java) }.getOrNull() ?: return false
        val bizContent = runCatching { SseDataParser.gson.fromJson(ack.bizContent, UserMessageBizContent::class.java) }.getOrNull() ?: return false
        val localMessageId = bizContent.localMessageId ?: ""
        val objectId = ack.objectId ?: ""
        if (localMessageId.isBlank() || objectId.isBlank()) return false

        // The ID must parse to a positive Long, so "abc" or "0" returns false.
        val serverMessageId = bizContent.userInputDialogueId.toLongOrNull()?.takeIf { it > 0 }
            ?: return false

        val userScope = currentUserScope()
        val handledKey = "$userScope:$localMessageId"
        // This is read before the current ACK is recorded. A repeated ACK within ten minutes
        // therefore still returns true after its record has been deleted.
        val alreadyHandled: Boolean

        var resolvedRecord: PendingDeletion? = null
        synchronized(this) {
            cleanupHandledAcks()
            alreadyHandled = handledKey in recentlyHandledLocalIds
            val records = readRecords()
            // The ACK must match on scope, local ID, objectId and chatType.
            val index = records.indexOfFirst {
                (it.userScope ?: "") == userScope &&
                    (it.localMessageId ?: "") == localMessageId &&
                    (it.objectId ?: "") == objectId &&
                    it.chatType == ack.chatType
            }
            if (index >= 0) {
                val updated = records[index].copy(serverMessageId = serverMessageId)
                records[index] = updated
                resolvedRecord = updated
                recentlyHandledLocalIds[handledKey] = System.currentTimeMillis()
                writeRecords(records)
            }
        }

        // The request is sent after the lock is released.
        resolvedRecord?.let { requestServerDeletion(context.applicationContext, it) }

        return alreadyHandled || resolvedRecord != null
    }

    /** 服务端记录是否对应本地仍待删除的记录，是则应隐藏 */
    @Synchronized
    fun shouldHideServerRecord(objectId: String, chatType: Int, serverMessageId: String): Boolean {
        // A non-numeric or non-positive ID never hides a record.
        val id = serverMessageId.toLongOrNull()?.takeIf { it > 0 } ?: return false
        val userScope = currentUserScope()
        return readRecords().any {
            (it.userScope ?: "") == userScope &&
                (it.objectId ?: "") == objectId &&
                it.chatType == chatType &&
                it.serverMessageId == id
        }
    }

    /**
     * An empty list removes the key instead of storing "[]".
     */
    private fun writeRecords(records: List<PendingDeletion>) {
        if (records.isEmpty()) {
            SharedPreferencesUtil.getInstance().removeKey(STORAGE_KEY)
            return
        }
        SharedPreferencesUtil.getInstance().putString(STORAGE_KEY, gson.toJson(records))
    }

    private fun requestServerDeletion(context: Context, pending: PendingDeletion) {
        val serverMessageId = pending.serverMessageId
        if (serverMessageId <= 0) return

        synchronized(this) {
            // add returns false when the ID is already in flight, so a second caller returns
            // without sending.
            if (!inFlightServerIds.add(serverMessageId)) return
        }

        val url = "/moneu/android/chat/removeChatRecords"
        val params = DeleteRecordsRequest(chatRecordIds = listOf(serverMessageId))
        Req.post(url, params, object : Response<BaseResult>(context) {
            override fun success(t: BaseResult) {
                synchronized(PendingChatDeletionManager) {
                    inFlightServerIds.remove(serverMessageId)
                    val records = PendingChatDeletionManager.readRecords()
                    // The server ID must match. A record re-marked while the request was running
                    // has serverMessageId 0, so it is kept.
                    records.removeAll {
                        (it.userScope ?: "") == (pending.userScope ?: "") &&
                            (it.localMessageId ?: "") == (pending.localMessageId ?: "") &&
                            it.serverMessageId == serverMessageId
                    }
                    PendingChatDeletionManager.writeRecords(records)
                }
            }

            // The record stays stored with its server ID, so retryResolved can resend it until it
            // expires.
            override fun fail(msg: String) {
                synchronized(PendingChatDeletionManager) {
                    inFlightServerIds.remove(serverMessageId)
                }
                Log.w(TAG, "Delete chat record failed, keep for retry: id=$serverMessageId, msg=$msg")
            }

            // Only the in-flight flag is cleared before the base handling runs, and the record
            // stays stored.
            override fun un401(msg: String) {
                synchronized(PendingChatDeletionManager) {
                    inFlightServerIds.remove(serverMessageId)
                }
                super.un401(msg)
            }

            override fun getType(): java.lang.reflect.Type =
                object : TypeToken<BaseResult>() {}.type
        })
    }
}
