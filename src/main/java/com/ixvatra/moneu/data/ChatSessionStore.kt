/*
 * Keeps one in-memory chat session list for the resolved owner, exposes it as a StateFlow with a
 * separate error stream, and stores it as a JSON snapshot in shared preferences. Every public
 * entry point except invalidate first calls prepareForCurrentAccount, which resets state and
 * reloads that owner's snapshot whenever the owner changes. refresh decides whether to call
 * startRequest, which posts on the IO dispatcher and hands the result to a callback on Main. The
 * callback applies a result only while its request id is still the latest in requestGate and the
 * owner is unchanged. markRead and removeSession edit records locally and rewrite the snapshot.
 */
package com.ixvatra.moneu.data

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.utils.DebugUserAuth
import com.ixvatra.moneu.utils.LatestRequestGate
import com.ixvatra.moneu.utils.SessionCacheOwner
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 消息页会话列表：全局快照 + 单路最新请求。
 *
 * 所有会话 owner 只能从登录 user_id 读取。
 */
object ChatSessionStore {
    private const val TAG = "ChatSessionStore"
    private const val LEGACY_CACHE_KEY = "session_list_cache"
    private const val LEGACY_CACHE_OWNER_KEY = "session_list_cache_owner"
    private const val SNAPSHOT_KEY = "session_list_snapshot_v2"
    /**
     * A non-forced refresh is skipped while the last success is under 30 000 ms old; a success at
     * t followed by a refresh at t + 20 000 returns false without a request.
     */
    private const val CACHE_TTL_MS = 30_000L

    /**
     * Where the list stands: Idle before any load for the user, Loading while a first load has
     * nothing to show, Refreshing while a reload runs over shown records, Ready after a successful
     * load (or a restored snapshot), Error after a failed one.
     */
    enum class RefreshState { Idle, Loading, Refreshing, Ready, Error }

    /**
     * records can be empty while hasLoaded is true, so an empty list after a load stays distinct
     * from nothing loaded yet.
     */
    data class State(
        val records: List<ChatSessionRecord> = emptyList(),
        val isLoading: Boolean = false,
        val hasLoaded: Boolean = false,
        val refreshState: RefreshState = RefreshState.Idle,
        /** The owner the records belong to; null or blank while no account is signed in. */
        val userId: String? = null
    )

    /**
     * Only one snapshot is stored, under SNAPSHOT_KEY, written by whichever owner saved last;
     * readSnapshot ignores it when its owner differs from the one asked for.
     */
    data class Snapshot(
        val owner: String,
        val savedAtEpochMs: Long,
        val records: List<ChatSessionRecord>
    )

    private val gson = Gson()
    private val requestGate = LatestRequestGate()
    private val mutableState = MutableStateFlow(State())
    /**
     * With no replay, a message emitted while nothing collects is dropped; the one-slot buffer
     * lets tryEmit hand a message to a collector without suspending.
     */
    private val mutableErrors = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val state: StateFlow<State> = mutableState.asStateFlow()
    val errors: SharedFlow<String> = mutableErrors.asSharedFlow()

    /**
     * The account the current state and snapshot belong to; refresh starts nothing while it is
     * blank.
     */
    private var owner = ""

    /**
     * Zero makes the TTL check in refresh always stale, because the current time minus 0 is far
     * above 30 000 ms.
     */
    private var lastSuccessEpochMs = 0L
    /**
     * Non-null while a request is in flight; refresh uses it to avoid starting a second one, and
     * completeRequest matches against it.
     */
    private var activeRequestId: Long? = null
    private var activeRequestJob: Job? = null

    /**
     * Invalidating the gate first makes callbacks from an in-flight request fail their isLatest
     * check, so they cannot write records back after the reset; the three preference keys are
     * blanked so readSnapshot finds nothing.
     */
    fun clear() {
        requestGate.invalidate()
        activeRequestJob?.cancel()
        activeRequestJob = null
        owner = ""
        lastSuccessEpochMs = 0L
        activeRequestId = null
        mutableState.value = State()
        val pref = SharedPreferencesUtil.getInstance()
        pref.putString(SNAPSHOT_KEY, "")
        pref.putString(LEGACY_CACHE_KEY, "")
        pref.putString(LEGACY_CACHE_OWNER_KEY, "")
    }

    /**
     * 只把该会话的旧未读数乐观清零，返回清零前的未读数。
     * 不删除历史会话，也不阻止后续服务端返回新的未读数。
     */
    fun markRead(context: Context, targetId: String): Int {
        // Blank ids and records with zero or negative unread counts return 0 and leave state and
        // snapshot untouched.
        if (targetId.isBlank()) return 0
        val appContext = context.applicationContext
        prepareForCurrentAccount(appContext)
        val current = mutableState.value.records
        val previousCount = current
            .firstOrNull { it.targetId == targetId }
            ?.unreadCount
            ?.takeIf { it > 0 }
            ?: 0
        if (previousCount == 0) return 0
        val updated = current.map {
            if (it.targetId == targetId) it.copy(unreadCount = 0) else it
        }
        // lastSuccessEpochMs is not updated here, so a read mark does not delay the next TTL-based
        // refresh.
        val now = System.currentTimeMillis()
        mutableState.value = mutableState.value.copy(records = updated, hasLoaded = true)
        persistSnapshot(owner, now, updated)
        return previousCount
    }

    /**
     * A no-op while the resolved owner is unchanged, so callers can run it before every operation
     * cheaply.
     */
    fun prepareForCurrentAccount(context: Context) {
        val nextOwner = resolveOwner()
        if (nextOwner == owner) return
        // Switching owner cancels any request for the previous owner so its result cannot land in
        // the new owner's state.
        requestGate.invalidate()
        activeRequestJob?.cancel()
        activeRequestJob = null
        activeRequestId = null
        owner = nextOwner
        lastSuccessEpochMs = 0L
        val appContext = context.applicationContext
        val snapshot = readSnapshot(appContext, nextOwner)
        if (snapshot == null) {
            mutableState.value = State(userId = nextOwner)
        } else {
            // Restoring the snapshot time means a snapshot saved under 30 000 ms ago suppresses an
            // immediate refresh, while one built from the LEGACY keys carries 0 and is reloaded at
            // once.
            lastSuccessEpochMs = snapshot.savedAtEpochMs
            mutableState.value = State(snapshot.records, hasLoaded = true, refreshState = RefreshState.Ready, userId = nextOwner)
        }
    }

    /**
     * Returns true when a request was started or is already running, false when skipped because
     * there is no owner or the loaded list is still fresh.
     */
    fun refresh(
        context: Context,
        force: Boolean = false,
        emitFailure: Boolean = false
    ): Boolean {
        val appContext = context.applicationContext
        prepareForCurrentAccount(appContext)
        if (owner.isBlank()) return false
        if (activeRequestId != null) {
            // A forced refresh during a running request cancels it and starts a new one; without
            // force the running request is kept and true is returned.
            if (force) {
                requestGate.invalidate()
                activeRequestJob?.cancel()
                activeRequestJob = null
                activeRequestId = null
                startRequest(appContext, emitFailure)
                return true
            }
            return true
        }
        // With the last success at 1 000 000 and now at 1 025 000 the gap is 25 000, under the
        // TTL, so a loaded list is not reloaded.
        val fresh = System.currentTimeMillis() - lastSuccessEpochMs < CACHE_TTL_MS
        if (!force && mutableState.value.hasLoaded && fresh) return false
        startRequest(appContext, emitFailure)
        return true
    }

    /**
     * 从当前账号的全局快照中删除会话。
     */
    fun removeSession(context: Context, sessionId: String) {
        if (sessionId.isBlank()) return
        val appContext = context.applicationContext
        prepareForCurrentAccount(appContext)
        val currentRecords = mutableState.value.records
        val updatedRecords = currentRecords.filter { it.sessionId != sessionId }
        // Equal sizes mean no record had this session id, so nothing changes and nothing is
        // written.
        if (updatedRecords.size == currentRecords.size) return
        val now = System.currentTimeMillis()
        // Stamping now as a success makes a refresh within 30 000 ms skip, so the server list does
        // not immediately bring back the removed session.
        lastSuccessEpochMs = now
        mutableState.value = mutableState.value.copy(
            records = updatedRecords,
            hasLoaded = true
        )
        persistSnapshot(owner, now, updatedRecords)
    }

    /**
     * Only clears the freshness stamp so the next refresh reloads; it neither cancels a running
     * request nor touches records.
     */
    fun invalidate() {
        lastSuccessEpochMs = 0L
    }

    private fun startRequest(context: Context, showFailure: Boolean) {
        // The owner and id are captured now so callbacks can detect an owner switch or a newer
        // request that happened while this one ran.
        val requestOwner = owner
        val requestId = requestGate.nextRequestId()
        activeRequestId = requestId
        mutableState.value = mutableState.value.copy(
            isLoading = true,
            refreshState = if (mutableState.value.hasLoaded) RefreshState.Refreshing else RefreshState.Loading
        )

        val callback = object : Response<ChatSessionAi>(context) {
            override fun success(t: ChatSessionAi) {
                // Both checks are needed: the gate rejects superseded requests and the owner check
                // rejects results arriving after an account switch.
                if (requestGate.isLatest(requestId) && requestOwner == owner) {
                    val records = t.data.chatSessionRecords.toList()
                    lastSuccessEpochMs = System.currentTimeMillis()
                    // The state is rebuilt from the server list, so unread clears or removals made
                    // while the request ran are replaced.
                    mutableState.value = State(records, isLoading = true, hasLoaded = true, refreshState = RefreshState.Ready, userId = requestOwner)
                    persistSnapshot(requestOwner, lastSuccessEpochMs, records)
                    Log.d(TAG, "会话数据更新成功：${records.size} 条")
                }
                // Called even for stale results; completeRequest ignores ids that are no longer
                // active.
                completeRequest(requestId)
            }

            override fun fail(msg: String) {
                if (requestGate.isLatest(requestId) && requestOwner == owner) {
                    mutableState.value = mutableState.value.copy(refreshState = RefreshState.Error)
                }
                if (requestGate.isLatest(requestId) &&
                    requestOwner == owner &&
                    showFailure
                ) {
                    // A blank failure message is replaced by the generic network error text before
                    // emitting.
                    mutableErrors.tryEmit(msg.ifBlank { context.getString(R.string.request_net_error_txt) })
                }
                Log.e(TAG, "会话数据加载失败：$msg")
                completeRequest(requestId)
            }

            override fun getType(): Type = object : TypeToken<ChatSessionAi>() {}.type

            // Request markers are cleared before the base handling runs.
            override fun un401(msg: String) {
                completeRequest(requestId)
                super.un401(msg)
            }
        }

        val requestObj = BaseResult()
        // The Job is kept so clear, an owner switch or a forced refresh can cancel it.
        activeRequestJob = Req.mainScope.launch(Dispatchers.IO) {
            val uri = "/moneu/android/chat/session/list"
            val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
            val userId = SharedPreferencesUtil.getInstance().getAccount()
            flow {
                val resp = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = uri) {
                    header(HttpHeaders.ContentType, ContentType.Application.Json)
                    // The Cookie header is sent only when both the stored token and account are
                    // present.
                    if (token.isNotEmpty() && userId.isNotEmpty()) {
                        header(HttpHeaders.Cookie, "SESS=$token; user_id=$userId")
                    }
                    body = Gson().toJsonTree(requestObj)
                }
                CsGO.checkHttpStatus(resp)
                // 本地没有 token 时，从响应 Cookie 中保存登录态
                if (TextUtils.isEmpty(token)) {
                    resp.setCookie().forEach { cookie ->
                        when (cookie.name) {
                            "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                            "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                        }
                    }
                }
                val responseData = resp.call.receive<String>()
                // Exceptions thrown up to this point are turned by catch into un401 when they are
                // UnauthorizedException or mention 401, and into fail with the generic error text
                // otherwise.
                CsGO.checkBusinessUnauthorized(resp, uri, responseData)
                emit(responseData)
            }.catch {
                withContext(Dispatchers.Main) {
                    if (it is UnauthorizedException || it.message?.contains("401") == true) {
                        callback.un401("")
                    } else {
                        callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
            }.collect { value ->
                runCatching { Gson().fromJson<ChatSessionAi>(value, callback.getType())!! }
                    .fold(
                        onSuccess = { result ->
                            withContext(Dispatchers.Main) {
                                // Code 0 is success, 401 goes to un401 with the server message,
                                // and any other code goes to fail.
                                when (result.code) {
                                    0 -> callback.success(result)
                                    401 -> callback.un401(result.message)
                                    else -> callback.fail(result.message)
                                }
                            }
                        },
                        onFailure = { throwable ->
                            Log.e("API", "响应解析失败：$uri", throwable)
                            withContext(Dispatchers.Main) {
                                callback.fail(App.instance.getString(R.string.request_net_error_txt))
                            }
                        }
                    )
            }
        }
    }

    /**
     * A late finish from a superseded request returns here without clearing the newer request's
     * markers or its loading flag.
     */
    private fun completeRequest(requestId: Long) {
        if (activeRequestId != requestId) return
        activeRequestJob = null
        activeRequestId = null
        mutableState.value = mutableState.value.copy(isLoading = false)
    }

    private fun persistSnapshot(snapshotOwner: String, savedAtEpochMs: Long, records: List<ChatSessionRecord>) {
        // Write failures are only logged, so callers keep the in-memory update even when the
        // snapshot is not saved.
        if (snapshotOwner.isBlank()) return
        runCatching {
            val snapshot = Snapshot(snapshotOwner, savedAtEpochMs, records)
            val json = gson.toJson(snapshot)
            SharedPreferencesUtil.getInstance().putString(SNAPSHOT_KEY, json)
        }.onFailure { Log.w(TAG, "会话缓存写入失败", it) }
    }

    /**
     * Prefers the stored snapshot when its owner matches, otherwise falls back to the LEGACY keys
     * with savedAtEpochMs 0; any parse error or owner mismatch yields null.
     */
    private fun readSnapshot(context: Context, expectedOwner: String): Snapshot? {
        if (expectedOwner.isBlank()) return null
        val pref = SharedPreferencesUtil.getInstance(context)
        val current = runCatching {
            val json = pref.getString(SNAPSHOT_KEY, "")
            if (json.isBlank()) null else gson.fromJson(json, Snapshot::class.java)
        }.getOrNull()
        if (current?.owner == expectedOwner) return current
        return runCatching {
            val cachedOwner = pref.getString(LEGACY_CACHE_OWNER_KEY, "")
            val json = pref.getString(LEGACY_CACHE_KEY, "")
            // These returns leave readSnapshot itself, because runCatching is inline.
            if (cachedOwner.isBlank() || json.isBlank()) return null
            if (cachedOwner != expectedOwner) {
                return null
            }
            val legacy = gson.fromJson(json, ChatSessionAi::class.java)
            Snapshot(
                owner = expectedOwner,
                savedAtEpochMs = 0L,
                records = legacy.data.chatSessionRecords
            )
        }.getOrNull()
    }

    private fun resolveOwner(): String {
        return SessionCacheOwner.resolve(
            userId = DebugUserAuth.currentUserId(),
            account = SharedPreferencesUtil.getInstance().getAccount()
        )
    }

}
