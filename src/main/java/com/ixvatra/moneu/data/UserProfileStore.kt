/*
 * Keeps the signed-in user's profile in memory for one account at a time and publishes it as a
 * StateFlow, with failure messages on a separate SharedFlow. Callers call refresh, which first
 * resets everything if the account owner has changed. It then either skips the request because the
 * cached profile is fresh, leaves an in-flight request alone, or starts a new POST. startRequest
 * runs the network call on the IO dispatcher and hands the parsed result to a Response callback on
 * the main thread. requestId and owner checks discard results from requests that were superseded
 * or belong to a previous account.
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
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UserProfileStore {
    /**
     * hasLoaded stays true after the first success for this owner, so a later failure keeps the
     * old profile visible instead of blanking it.
     */
    data class State(
        val profile: UserInfo? = null,
        val isLoading: Boolean = false,
        val hasLoaded: Boolean = false
    )

    /**
     * A successful load at t=0 suppresses non-forced refreshes until t=60,000 ms.
     */
    private const val CACHE_TTL_MS = 60_000L

    private val requestGate = LatestRequestGate()
    private val mutableState = MutableStateFlow(State())
    /**
     * With one extra buffer slot, tryEmit can hand a message to a slow collector without
     * suspending the main-thread callback.
     */
    private val mutableErrors = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /**
     * Blank means no resolved account, and refresh then does nothing.
     */
    private var owner = ""
    /**
     * Zero makes the TTL check in refresh always treat the cache as stale.
     */
    private var lastSuccessEpochMs = 0L
    /**
     * Non-null while a request is in flight; refresh uses it to avoid duplicate requests.
     */
    private var activeRequestId: Long? = null
    private var activeRequestJob: Job? = null

    val state: StateFlow<State> = mutableState.asStateFlow()
    val errors: SharedFlow<String> = mutableErrors.asSharedFlow()

    /**
     * Call this before reading state for a possibly different account; if the owner is unchanged
     * it keeps the cached profile and any running request.
     */
    fun prepareForCurrentAccount() {
        val nextOwner = SessionCacheOwner.resolve(
            DebugUserAuth.currentUserId(),
            SharedPreferencesUtil.getInstance().account
        )
        if (nextOwner == owner) return
        // Invalidating the gate before cancelling makes callbacks from the old request fail the
        // isLatest check, even if they are already queued on the main thread.
        requestGate.invalidate()
        activeRequestJob?.cancel()
        activeRequestJob = null
        owner = nextOwner
        lastSuccessEpochMs = 0L
        activeRequestId = null
        mutableState.value = State()
    }

    /**
     * Only marks the cache stale; the current profile stays published until the next refresh
     * replaces it.
     */
    fun invalidate() {
        lastSuccessEpochMs = 0L
    }

    fun clear() {
        requestGate.invalidate()
        activeRequestJob?.cancel()
        activeRequestJob = null
        owner = ""
        lastSuccessEpochMs = 0L
        activeRequestId = null
        mutableState.value = State()
    }

    /**
     * Returns true when a request is running or was started, and false when there is no owner or
     * the cache is still fresh.
     */
    fun refresh(context: Context, force: Boolean = false, showFailure: Boolean = false): Boolean {
        val appContext = context.applicationContext
        prepareForCurrentAccount()
        if (owner.isBlank()) return false
        if (activeRequestId != null) {
            // A forced refresh abandons the running request and starts a new one, so an older
            // response cannot overwrite newer data.
            if (force) {
                requestGate.invalidate()
                activeRequestJob?.cancel()
                activeRequestJob = null
                activeRequestId = null
                startRequest(appContext, showFailure)
            }
            return true
        }
        // With lastSuccessEpochMs of 0, the difference is the full current epoch time, far above
        // 60,000, so freshEnough is false.
        val freshEnough = System.currentTimeMillis() - lastSuccessEpochMs < CACHE_TTL_MS
        if (!force && mutableState.value.hasLoaded && freshEnough) return false
        startRequest(appContext, showFailure)
        return true
    }

    private fun startRequest(context: Context, showFailure: Boolean) {
        // Captured so that a response arriving after an account switch is ignored even if its
        // request id is still the latest.
        val requestOwner = owner
        val requestId = requestGate.nextRequestId()
        activeRequestId = requestId
        mutableState.value = mutableState.value.copy(isLoading = true)
        val callback = object : Response<User>(context) {
            override fun getType(): Type = object : TypeToken<User>() {}.type

            override fun success(t: User) {
                // Results from stale or foreign requests are dropped, but completeRequest still
                // runs to clear isLoading if this id is still active.
                if (requestGate.isLatest(requestId) && requestOwner == owner) {
                    val profile = t.data.userInfo
                    persistSharedProfile(profile)
                    lastSuccessEpochMs = System.currentTimeMillis()
                    mutableState.value = State(profile, isLoading = false, hasLoaded = true)
                }
                completeRequest(requestId)
            }

            override fun fail(msg: String) {
                // Failures are only surfaced when the caller asked for them; the existing profile
                // is never cleared on failure.
                if (requestGate.isLatest(requestId) && requestOwner == owner && showFailure) {
                    mutableErrors.tryEmit(msg.ifBlank {
                        context.getString(R.string.request_net_error_txt)
                    })
                }
                completeRequest(requestId)
            }

            override fun un401(msg: String) {
                // Runs before super so the loading state is cleared even if the base handling
                // navigates away or resets the session.
                completeRequest(requestId)
                super.un401(msg)
            }
        }
        val path = "/moneu/android/user/info"
        val requestObj: Any = BaseResult()
        activeRequestJob = Req.mainScope.launch(Dispatchers.IO) {
            val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
            val accountId = SharedPreferencesUtil.getInstance().account
            flow {
                CsGO.client.post<HttpResponse> {
                    url(CsGO.scheme, CsGO.host, 0, path)
                    method = HttpMethod.Post
                    body = EmptyContent
                    header(HttpHeaders.ContentType, ContentType.Application.Json)
                    // The session cookie is sent only when a token is stored; otherwise the server
                    // is expected to issue one via Set-Cookie.
                    if (token.isNotEmpty() && accountId!!.isNotEmpty()) {
                        header(HttpHeaders.Cookie, "SESS=$token; user_id=$accountId")
                    }
                    body = Gson().toJsonTree(requestObj)
                }.also { response ->
                    CsGO.checkHttpStatus(response)
                    // Without a stored token, take the session from the response cookies
                    if (TextUtils.isEmpty(token)) {
                        response.setCookie().forEach { cookie ->
                            when (cookie.name) {
                                "SESS" -> SharedPreferencesUtil.getInstance()
                                    .putString("userToken", cookie.value)

                                "user_id" -> SharedPreferencesUtil.getInstance()
                                    .saveAccount(cookie.value)
                            }
                        }
                    }
                    // The raw body is emitted so parsing happens in collect, where a malformed
                    // body becomes a fail rather than a transport error.
                    emit(response.receive<String>())
                }
            }.catch {
                withContext(Dispatchers.Main) {
                    when {
                        // A 401 is detected either by exception type or by the status text in the
                        // message.
                        it is UnauthorizedException || it.message?.contains("401") == true -> {
                            callback.un401("")
                        }

                        else -> callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
            }.collect { responseJson ->
                runCatching {
                    // A null parse result throws here and is routed to the onFailure branch.
                    Gson().fromJson<User>(responseJson, callback.type)!!
                }.fold(
                    onSuccess = { baseResult ->
                        withContext(Dispatchers.Main) {
                            // The application-level code in the body decides the outcome: 0 is
                            // success and 401 is an auth failure, even over an HTTP 200.
                            when (baseResult.code) {
                                0 -> callback.success(baseResult)
                                401 -> callback.un401(baseResult.message)
                                else -> callback.fail(baseResult.message)
                            }
                        }
                    },
                    onFailure = {
                        Log.e("API", "\u54cd\u5e94\u89e3\u6790\u5931\u8d25\uff1a$path", it)
                        withContext(Dispatchers.Main) {
                            callback.fail(App.instance.getString(R.string.request_net_error_txt))
                        }
                    }
                )
            }
        }
    }

    private fun completeRequest(requestId: Long) {
        // Ignores completions from requests that have already been replaced, so they cannot clear
        // the loading flag of the newer request.
        if (activeRequestId != requestId) return
        activeRequestJob = null
        activeRequestId = null
        mutableState.value = mutableState.value.copy(isLoading = false)
    }

    /**
     * Copies selected profile fields into shared preferences and the app-wide membership flag so
     * that other screens can read them without this store.
     */
    private fun persistSharedProfile(profile: UserInfo) {
        SharedPreferencesUtil.getInstance().apply {
            saveImAccount(profile.imAccountId)
            saveUserAvatar(profile.avatar)
            saveGender(profile.gender)
            saveIdentityAuth(profile.identityAuth)
        }
        // Any nonzero memberLevel counts as a member.
        App.isMember = profile.memberLevel != 0
    }
}
