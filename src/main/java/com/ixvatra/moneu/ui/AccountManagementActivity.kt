/*
 * Account screen where the user can deregister. The deregister button opens a confirmation bottom
 * sheet, and agreeing logs out of the NIM service and posts to the logoff endpoint. postRequest
 * runs each call on an IO coroutine from Req.mainScope and wraps sendRaw in a flow. It parses the
 * body with Gson into the type the Response declares, then calls success, un401 or fail on the
 * main thread. After a successful logoff, stored preferences and the session cache are cleared and
 * the login screen opens in a fresh task.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.ixvatra.moneu.App
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.User
import com.ixvatra.moneu.databinding.ActivityAccountManagementBinding
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountManagementActivity : BaseActivity() {

    /**
     * Inflated on first access; setContentView in onCreate touches it first, so the views exist
     * before initView wires the click listeners.
     */
    private val binding: ActivityAccountManagementBinding by lazy {
        ActivityAccountManagementBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initView()
    }

    private fun initView() {
        binding.backBtn.setOnClickListener { v -> onBackClick(this, v) }
        binding.logoffBtn.setOnClickListener { v -> onLogoffClick(this, v) }
    }

    private fun loadUserInfo() {
        // 加载用户信息的逻辑
        val baseResult = BaseResult()
        val loadUser = object : Response<User>(this) {
            override fun success(obj: User) {
                obj.data.userInfo
            }
            // postRequest asks the Response for this Type to pick Gson's target class, because the
            // generic T is erased at runtime.
            override fun getType(): java.lang.reflect.Type {
                return object : TypeToken<User>() {}.type
            }
        }
        postRequest("/moneu/android/user/info", baseResult, loadUser)
    }

    private fun onBackClick(activity: AccountManagementActivity, view: View) {
        // 点击返回按钮，关闭当前页面
        activity.finish()
    }

    private fun onLogoffClick(activity: AccountManagementActivity, view: View) {
        BottomSheetUtils.showBottomSheet(
            activity,
            activity.getString(com.ixvatra.moneu.R.string.logout_account_text),
            activity.getString(com.ixvatra.moneu.R.string.confirm_logout_account_text),
            object : BottomSheetUtils.OnButtonClickListener {
                override fun onAgreeClick() {
                    // 用户点击了“确认注销”按钮
                    activity.logoff()
                }

                override fun onCancelClick() {
                    // 用户点击了“取消”按钮
                }
            }
        )
    }

    /**
     * The IM logout happens before the request is sent, so it takes effect whatever the server
     * answers; intentLoginUI repeats it after a successful logoff.
     */
    fun logoff() {
        logoutIM()
        val dataResult = object : Response<BaseResult>(this@AccountManagementActivity) {
            override fun success(obj: BaseResult) {
                // 注销成功后的操作
                intentLoginUI()
            }

            override fun getType(): Type {
                return object : TypeToken<BaseResult>() {}.type
            }
        }
        postRequest("/moneu/android/user/logoff", BaseResult(), dataResult)
    }

    private fun logoutIM() {
        NIMClient.getService(AuthService::class.java).logout()
    }

    private fun intentLoginUI() {
        this@AccountManagementActivity.logoutIM()
        UmengAnalytics.signOut()
        // 清除登录信息并跳转到登录页面的代码
        SharedPreferencesUtil.getInstance().clearAll()
        // 清除会话缓存
        MsgFragment.clearSessionCache()

        // 跳转到登录页面
        val loginIntent = Intent(this@AccountManagementActivity, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, this one included,
        // so pressing back on the login screen cannot return here.
        loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(loginIntent)

    }



    /**
     * base is serialized as the JSON request body; T is bounded by BaseResult so the parsed
     * reply's code can be checked before it is handed to success.
     */
    private fun <T : BaseResult> postRequest(api: String, base: Any, response: Response<T>) {
        Req.mainScope.launch(Dispatchers.IO) {
            val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
            val account = SharedPreferencesUtil.getInstance().getAccount()
            flow { emit(sendRaw(api, token, account, base)) }
                .catch { e ->
                    withContext(Dispatchers.Main) {
                        // A thrown error counts as unauthorized when it is an
                        // UnauthorizedException or its message contains "401"; any other error,
                        // such as a dropped connection, reports the generic network error string.
                        if (e is UnauthorizedException || (e.message ?: "").contains("401")) {
                            response.un401("")
                        } else {
                            response.fail(App.instance.getString(com.ixvatra.moneu.R.string.request_net_error_txt))
                        }
                    }
                }.collect {
                    var data: BaseResult
                    try {
                        // A body that is not valid JSON or does not fit the declared type lands in
                        // the catch below, which logs it, reports fail and returns so nothing else
                        // is dispatched.
                        data = Gson().fromJson(it, response.getType()) as BaseResult
                    } catch (e: Throwable) {
                        Log.e("API", "响应解析失败：" + api, e)
                        withContext(Dispatchers.Main) {
                            response.fail(App.instance.getString(com.ixvatra.moneu.R.string.request_net_error_txt))
                        }
                        return@collect
                    }
                    withContext(Dispatchers.Main) {
                        // Code 0 means success; 401 goes to un401 with the server's message; any
                        // other code, for example 500, goes to fail with that message.
                        if (data.code == 0) {
                            @Suppress("UNCHECKED_CAST")
                            response.success(data as T)
                        } else if (data.code == 401) {
                            response.un401(data.message)
                        } else {
                            response.fail(data.message)
                        }
                    }
                }

        }
    }

    private suspend fun sendRaw(api: String, token: String, account: String?, base: Any): String {
        val client = CsGO.client
        val httpResponse = client.post<HttpResponse>(CsGO.scheme, CsGO.host, 0, api) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // The cookie is sent only when both values are non-empty; && short-circuits, so
            // account is not read when the token is empty.
            if (token.length > 0 && account!!.length > 0) {
                header(HttpHeaders.Cookie, "SESS=" + token + "; user_id=" + account)
            }
            body = Gson().toJsonTree(base)
        }

        // 检测是否有 HTTP 错误
        CsGO.checkHttpStatus(httpResponse)
        // With no stored token (first login), the SESS and user_id cookies from the response are
        // saved so later calls can send them at the header step above.
        if (TextUtils.isEmpty(token)) {
            httpResponse.setCookie().forEach {
                if (it.name == "SESS") SharedPreferencesUtil.getInstance()
                    .putString("userToken", it.value)
                else if (it.name == "user_id") SharedPreferencesUtil.getInstance().saveAccount(it.value)
            }
        }

        // Returns the raw body text; parsing happens in postRequest so that parse failures are
        // handled there.
        return httpResponse.receive<String>()
    }
}
