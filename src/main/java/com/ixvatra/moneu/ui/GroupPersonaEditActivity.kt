/*
 * Lets the user create or edit a group chat persona, which is a nickname plus a description whose
 * length is shown against MAX_DESCRIPTION_LENGTH. onCreate reads the intent extras into isEditMode
 * and settingNo, then initView fills the form and binds the buttons. Saving and deleting each
 * build a request and a Response callback, then launch a coroutine on Req.mainScope. That
 * coroutine posts JSON, keeps SESS and user_id cookies when no token is stored, and hands the
 * parsed BaseResult to the callback on the main thread. On success the screen returns RESULT_OK
 * with EXTRA_ACTION set to ACTION_SAVE or ACTION_DELETE and finishes.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.DeleteMinePromptSettingReq
import com.ixvatra.moneu.data.EditMinePromptSettingReq
import com.ixvatra.moneu.databinding.ActivityGroupPersonaEditBinding
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.WaitDialog
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.setCookie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * 群聊人设编辑页。
 *
 * 编辑模式用于展示和修改已有人设，并可删除；新增模式复用同一套表单。
 */
class GroupPersonaEditActivity : BaseActivity() {

    /**
     * Inflated on first access, which is setContentView in onCreate, so initView and the request
     * methods work on the same view tree that is on screen.
     */
    private val binding by lazy { ActivityGroupPersonaEditBinding.inflate(layoutInflater) }
    /**
     * Set once in onCreate from EXTRA_IS_EDIT and defaults to false, so an intent without the
     * extra opens the add form.
     */
    private var isEditMode = false
    /**
     * Empty when EXTRA_SETTING_NO is absent; deletePersona returns early on a blank value, while
     * savePersona sends it as is.
     */
    private var settingNo = ""

    /**
     * 初始化标题、表单内容和点击事件。
     */
    private fun initView() {
        with(binding) {
            // The action text is always the delete label, but the next lines hide it outside edit
            // mode, so the delete path is only reachable when editing.
            header.titleTv.setText(if (isEditMode) R.string.group_persona_edit_title else R.string.group_persona_add_title)
            header.actionTv.setText(R.string.group_chat_delete)
            header.actionTv.setTextColor(getColor(R.color.delete_btn))
            header.actionTv.visibility = if (isEditMode) View.VISIBLE else View.GONE
            header.backBtn.setOnClickListener { finish() }
            header.actionTv.setOnClickListener { confirmDelete() }
            // orEmpty turns a missing extra into an empty field instead of passing null to
            // setText.
            nicknameEt.setText(intent.getStringExtra(EXTRA_NICKNAME).orEmpty())
            descriptionEt.setText(intent.getStringExtra(EXTRA_DESCRIPTION).orEmpty())
            // Needed because the prefilled text was set before the watcher is attached, so
            // afterTextChanged never fires for it; a prefilled 120-character description shows 120
            // against 1000 from the start.
            countTv.text = getString(R.string.character_count_format, descriptionEt.length(), MAX_DESCRIPTION_LENGTH)
            descriptionEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // A null Editable counts as 0; this watcher only refreshes the counter and
                    // does not change the text.
                    countTv.text = getString(R.string.character_count_format, s?.length ?: 0, MAX_DESCRIPTION_LENGTH)
                }
            })
            completeTv.setOnClickListener { savePersona() }
        }
    }

    /**
     * 弹出删除确认框，确认后删除当前人设。
     */
    private fun confirmDelete() {
        // Only the agree button leads to deletePersona; cancel is a no-op and leaves the screen
        // unchanged.
        BottomSheetUtils.showBottomSheet(
            this,
            getString(R.string.group_persona_delete_title),
            getString(R.string.group_persona_delete_confirm),
            object : BottomSheetUtils.OnButtonClickListener {
                override fun onAgreeClick() {
                    deletePersona()
                }

                override fun onCancelClick() = Unit
            }
        )
    }

    /**
     * 调用删除接口，成功后带删除结果关闭页面。
     */
    private fun deletePersona() {
        // Guards the add flow, where no setting number exists yet; no dialog or request is started
        // in that case.
        if (settingNo.isBlank()) return
        WaitDialog.show(this, getString(R.string.localized_loading))
        val request = DeleteMinePromptSettingReq(settingNo)
        // Its methods are invoked from the coroutine below on the main thread; success and fail
        // both dismiss the wait dialog shown above.
        val callback = object : Response<BaseResult>(this) {
            override fun success(t: BaseResult) {
                WaitDialog.dismiss()
                toast(getString(R.string.delete_success_text))
                setResult(RESULT_OK, Intent().putExtra(EXTRA_ACTION, ACTION_DELETE))
                finish()
            }

            override fun fail(msg: String) {
                super.fail(msg)
                WaitDialog.dismiss()
                toast(msg)
            }
        }
        // Runs in Req.mainScope on the IO dispatcher, so the network call stays off the main
        // thread and later UI work switches back with withContext.
        Req.mainScope.launch(Dispatchers.IO) {
            val path = "/moneu/android/user/promptSetting/delete"
            // The token and account are read once per request; an empty token also decides whether
            // response cookies are stored later.
            val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
            val user_id = SharedPreferencesUtil.getInstance().getAccount()
            flow {
                val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, 0, path) {
                    contentType(ContentType.Application.Json)
                    // The Cookie header is sent only when both the token and the account are
                    // non-empty; otherwise the request goes out without it.
                    if (token.isNotEmpty()) {
                        if (user_id!!.isNotEmpty()) {
                            header(HttpHeaders.Cookie, "SESS=$token; user_id=$user_id")
                        }
                    }
                    body = Gson().toJsonTree(request)
                }
                // Runs before cookies or body are read, so anything it throws skips the rest of
                // the block and lands in catch below.
                CsGO.checkHttpStatus(response)
                // 未登录时从响应 Cookie 中保存会话和账号
                if (TextUtils.isEmpty(token)) {
                    // Only the SESS and user_id cookies are kept; any other Set-Cookie entries are
                    // ignored.
                    for (cookie in response.setCookie()) {
                        when (cookie.name) {
                            "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                            "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                        }
                    }
                }
                // The raw body is logged with the path and status, then emitted once for parsing
                // in collect.
                val body = response.receive<String>()
                CsGO.logApiResponse(path, response.status.value, body)
                emit(body)
            }.catch {
                // Every transport or status failure is mapped to a callback here.
                // UnauthorizedException, or any exception whose message contains 401, goes to
                // un401 with an empty message. For example, a message of HTTP 401 ends in un401,
                // while a timeout gets the generic network error text.
                withContext(Dispatchers.Main) {
                    when {
                        it !is UnauthorizedException -> if (!(it.message ?: "").contains("401")) {
                            callback.fail(App.instance.getString(R.string.request_net_error_txt))
                        } else {
                            callback.un401("")
                        }

                        else -> callback.un401("")
                    }
                }
            }.collect { resp ->
                val parsed = runCatching { Gson().fromJson<BaseResult>(resp, callback.getType())!! }
                // The non-null assertion inside runCatching makes a null parse result, such as
                // Gson returns for an empty body, count as a failure just like malformed JSON.
                val error = parsed.exceptionOrNull()
                if (error == null) {
                    val base = parsed.getOrThrow()
                    withContext(Dispatchers.Main) {
                        // The business code decides the outcome: 0 is success, 401 goes to un401
                        // with the server message, and any other code is passed to fail with that
                        // message.
                        if (base.code == 0) {
                            callback.success(base)
                        } else if (base.code == 401) {
                            callback.un401(base.message)
                        } else {
                            callback.fail(base.message)
                        }
                    }
                } else {
                    // Parse failures are logged with the path and the exception, but the user only
                    // sees the generic network error.
                    Log.e("API", "响应解析失败：$path", error)
                    withContext(Dispatchers.Main) {
                        callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
            }
        }
    }

    /**
     * 校验人设名称和内容后调用编辑接口，成功后带保存结果关闭页面。
     */
    private fun savePersona() {
        // Trimming means a nickname of only spaces is rejected like an empty one.
        val nickname = binding.nicknameEt.text.toString().trim()
        if (nickname.isEmpty()) {
            toast(getString(R.string.group_persona_name_required))
            return
        }

        val description = binding.descriptionEt.text.toString().trim()
        if (description.isEmpty()) {
            // Focus moves to the description only; an empty nickname above shows a toast without
            // moving focus.
            binding.descriptionEt.requestFocus()
            toast(getString(R.string.group_persona_content_required))
            return
        }

        WaitDialog.show(this, getString(R.string.loading_save_text))
        // In add mode settingNo is empty, so the same edit request is used for both creating and
        // updating.
        val request = EditMinePromptSettingReq(settingNo, nickname, description)
        val callback = object : Response<BaseResult>(this) {
            override fun success(t: BaseResult) {
                WaitDialog.dismiss()
                toast(getString(R.string.localized_save_success))
                setResult(RESULT_OK, Intent().putExtra(EXTRA_ACTION, ACTION_SAVE))
                finish()
            }

            override fun fail(msg: String) {
                super.fail(msg)
                WaitDialog.dismiss()
                toast(msg)
            }
        }
        // Same request pipeline as deletePersona; only the path, the request object and the
        // callback differ, so a change to one usually needs the same change in the other.
        Req.mainScope.launch(Dispatchers.IO) {
            val path = "/moneu/android/user/promptSetting/edit"
            val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
            val user_id = SharedPreferencesUtil.getInstance().getAccount()
            flow {
                val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, 0, path) {
                    contentType(ContentType.Application.Json)
                    if (token.isNotEmpty()) {
                        if (user_id!!.isNotEmpty()) {
                            header(HttpHeaders.Cookie, "SESS=$token; user_id=$user_id")
                        }
                    }
                    body = Gson().toJsonTree(request)
                }
                // A failed status check skips cookie storage and body parsing and goes to catch.
                CsGO.checkHttpStatus(response)
                // 未登录时从响应 Cookie 中保存会话和账号
                if (TextUtils.isEmpty(token)) {
                    for (cookie in response.setCookie()) {
                        when (cookie.name) {
                            "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                            "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                        }
                    }
                }
                val body = response.receive<String>()
                CsGO.logApiResponse(path, response.status.value, body)
                emit(body)
            }.catch {
                withContext(Dispatchers.Main) {
                    when {
                        it !is UnauthorizedException -> if (!(it.message ?: "").contains("401")) {
                            callback.fail(App.instance.getString(R.string.request_net_error_txt))
                        } else {
                            callback.un401("")
                        }

                        else -> callback.un401("")
                    }
                }
            }.collect { resp ->
                val parsed = runCatching { Gson().fromJson<BaseResult>(resp, callback.getType())!! }
                val error = parsed.exceptionOrNull()
                if (error == null) {
                    val base = parsed.getOrThrow()
                    withContext(Dispatchers.Main) {
                        // Code 0 leads to success, which returns ACTION_SAVE to the caller and
                        // closes the screen.
                        if (base.code == 0) {
                            callback.success(base)
                        } else if (base.code == 401) {
                            callback.un401(base.message)
                        } else {
                            callback.fail(base.message)
                        }
                    }
                } else {
                    Log.e("API", "响应解析失败：$path", error)
                    withContext(Dispatchers.Main) {
                        callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The extras must be read before initView, because the title, the delete action visibility
        // and the prefilled fields all depend on them.
        isEditMode = intent.getBooleanExtra(EXTRA_IS_EDIT, false)
        settingNo = intent.getStringExtra(EXTRA_SETTING_NO).orEmpty()
        initView()
    }

    /**
     * Callers use these keys to start the screen and to read EXTRA_ACTION from the RESULT_OK
     * result, telling a save apart from a delete.
     */
    companion object {
        const val EXTRA_IS_EDIT = "isEdit"
        const val EXTRA_SETTING_NO = "settingNo"
        const val EXTRA_NICKNAME = "nickname"
        const val EXTRA_DESCRIPTION = "description"
        const val EXTRA_ACTION = "action"
        const val ACTION_SAVE = "save"
        const val ACTION_DELETE = "delete"
        /**
         * Used only for the counter text; nothing in this class enforces it on the input.
         */
        private const val MAX_DESCRIPTION_LENGTH = 1000
    }
}
