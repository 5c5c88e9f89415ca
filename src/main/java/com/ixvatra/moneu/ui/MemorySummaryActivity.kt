/*
 * Shows one chat's status summary or, for two function codes, a local on/off preference, chosen
 * from the launching intent's extras. initIntent reads objectId, funCode, chatType and version. It
 * then either binds a SharedPreferences boolean to the switch or asks the server for the summary.
 * The open, close, load and edit calls all post the same identifiers and redraw the card in their
 * success callbacks. Opening reloads the summary, closing goes through a bottom-sheet
 * confirmation, and a saved edit finishes the screen. A lower-level flow-based post with cookie
 * handling and result dispatch also reports back through the same Response callback methods.
 */
package com.ixvatra.moneu.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.view.isVisible
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.MemorySummary
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.ReqAiChatRecord
import com.ixvatra.moneu.databinding.ActivityMemorySummaryBinding
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.WaitDialog
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class MemorySummaryActivity : BaseActivity() {

    companion object {
        /**
         * Function codes from the "funCode" extra that switch the screen to a local preference
         * toggle; any other value, including a missing extra, loads the server summary instead.
         */
        const val FUN_CODE_SENTENCE_CONTROL = "01"
        const val FUN_CODE_REPLY_MODE = "02"
    }

    private val binding by lazy {
        ActivityMemorySummaryBinding.inflate(layoutInflater)
    }
    /**
     * Identifiers from the launching intent, sent unchanged in every server request; objId and
     * funCode become empty strings when their extras are absent.
     */
    private var objId = ""
    private var funCode = ""

    /**
     * Defaults used when the intent lacks the extras: chatType 1 and version 0.
     */
    private var chatType = 1
    private var version = 0

    // Preference key toggled by the switch when this screen shows a local setting instead of the summary
    private var localSettingKey: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initIntent()
        initViewListener()
    }

    private fun initIntent() {
        objId = intent.getStringExtra("objectId").orEmpty()
        funCode = intent.getStringExtra("funCode").orEmpty()
        chatType = intent.getIntExtra("chatType", 1)
        version = intent.getIntExtra("version", 0)
        Log.i("Memory_Vault", "objectId: $objId, chatType: $chatType, version: $version")

        // Mode selection. For example, funCode "02" binds the switch to the "multChunk" preference
        // and hides the summary views, so no network request is made on open.
        when (funCode) {
            FUN_CODE_SENTENCE_CONTROL -> {
                configureLocalSetting(
                    key = "alwaysControl",
                    titleRes = R.string.sentence_control_text,
                    switchRes = R.string.localized_open_sentence_control,
                    descRes = R.string.localized_memory_sentence_control_desc
                )
            }
            FUN_CODE_REPLY_MODE -> {
                configureLocalSetting(
                    key = "multChunk",
                    titleRes = R.string.reply_mode_text,
                    switchRes = R.string.localized_open_multi_reply,
                    descRes = R.string.localized_multi_reply_desc
                )
            }
            else -> {
                loadSummaryInfo()
            }
        }

        // The text is trimmed first, so input of only spaces counts as empty and is rejected with
        // a toast without calling the server.
        binding.editingCompleted.setOnClickListener {
            val content = binding.memoryEditEt.text.toString().trim()
            if (content.isEmpty()) {
                CustomToast.show(this, getString(R.string.localized_content_empty))
                return@setOnClickListener
            }
            editMemorySummary(content)
        }
    }

    /**
     * Setting localSettingKey is what makes the switch listener treat clicks as a local preference
     * change. The switch starts from the stored boolean, and the summary editor, delete button and
     * bottom actions are hidden.
     */
    private fun configureLocalSetting(
        key: String,
        titleRes: Int,
        switchRes: Int,
        descRes: Int
    ) {
        localSettingKey = key
        binding.isOpenMemory.isChecked = SharedPreferencesUtil.getInstance().getBoolean(key)
        binding.cardTitle.setText(titleRes)
        binding.isOpenMemory.setText(switchRes)
        binding.funDesTv.setText(descRes)
        binding.summaryContentView.isVisible = false
        binding.deleteMemoryBtn.isVisible = false
        binding.bottomActionContainer.isVisible = false
    }

    private fun initViewListener() {
        binding.backBtn.setOnClickListener { finish() }
        // With a local key the switch writes the preference directly. Otherwise an unchecked
        // switch asks the server to open the summary, and the switch is checked only in that
        // call's success. In every other case the switch is set back to unchecked, so closing goes
        // through the delete button.
        binding.isOpenMemory.setOnClickListener {
            val key = localSettingKey
            if (key != null) {
                val checked = !binding.isOpenMemory.isChecked
                SharedPreferencesUtil.getInstance().putBoolean(key, checked)
                binding.isOpenMemory.isChecked = checked
                return@setOnClickListener
            }
            if (!binding.isOpenMemory.isChecked) {
                openMemory()
                return@setOnClickListener
            }
            binding.isOpenMemory.isChecked = false
        }
        // Delete asks for confirmation in a bottom sheet; only its agree button reaches
        // closeMemory.
        binding.deleteMemoryBtn.setOnClickListener {
            BottomSheetUtils.showBottomSheet(
                this,
                getString(R.string.localized_close_summary_title),
                getString(R.string.localized_close_summary_confirm),
                InitViewListenerCallback(this)
            )
        }
    }

    // 加载状态摘要
    private fun loadSummaryInfo() {
        // Requests the first page ("0") with page size 10 for this object, chat type and version.
        val req = ReqAiChatRecord(
            objId,
            chatType,
            version,
            PageInfo("0", pageSize = 10)
        )
        Req.post(
            "/moneu/android/chat/getStatusSummary",
            req,
            object : Response<MemorySummary>(this@MemorySummaryActivity) {
                override fun success(data: MemorySummary) {
                    // The open flag chooses between two layouts: the editable summary with the
                    // delete and bottom actions, or the description with an emptied editor. An
                    // empty statusSummary leaves the editor's current text in place.
                    if (data.data.open) {
                        binding.descriptionLayout.isVisible = false
                        binding.summaryContentView.isVisible = true
                        binding.cardTitle.setText(R.string.state_summary_text)
                        if (!TextUtils.isEmpty(data.data.statusSummary)) {
                            binding.memoryEditEt.setText(data.data.statusSummary)
                        }
                        binding.deleteMemoryBtn.isVisible = true
                        binding.bottomActionContainer.isVisible = true
                    } else {
                        binding.descriptionLayout.isVisible = true
                        binding.summaryContentView.isVisible = false
                        binding.cardTitle.setText(R.string.edit_status_summary_text)
                        binding.memoryEditEt.text?.clear()
                        binding.deleteMemoryBtn.isVisible = false
                        binding.bottomActionContainer.isVisible = false
                    }
                }

                // Gives Response the MemorySummary type token used for the reply.
                override fun getType(): Type = object : TypeToken<MemorySummary>() {}.type
            })
    }

    // 关闭状态摘要
    fun closeMemory() {
        // Sends a default PageInfo. On success it resets the card to the same closed layout that
        // loadSummaryInfo shows when open is false, and unchecks the switch.
        val req = ReqAiChatRecord(objId, chatType, version, PageInfo())
        Req.post("/moneu/android/chat/closeStatusSummary", req, object : Response<BaseResult>(this@MemorySummaryActivity) {
            override fun success(data: BaseResult) {
                binding.descriptionLayout.isVisible = true
                binding.summaryContentView.isVisible = false
                binding.deleteMemoryBtn.isVisible = false
                binding.bottomActionContainer.isVisible = false
                binding.isOpenMemory.isChecked = false
                binding.memoryEditEt.text?.clear()
                binding.cardTitle.setText(R.string.edit_status_summary_text)
            }

            override fun getType(): Type = object : TypeToken<BaseResult>() {}.type
        })
    }

    // 开启状态摘要
    private fun openMemory() {
        // After the server confirms, the switch is checked and the summary is reloaded, which then
        // lays out the card from the server's open flag.
        val req = ReqAiChatRecord(objId, chatType, version, PageInfo())
        Req.post("/moneu/android/chat/openStatusSummary", req, object : Response<BaseResult>(this@MemorySummaryActivity) {
            override fun success(data: BaseResult) {
                binding.descriptionLayout.isVisible = false
                binding.isOpenMemory.isChecked = true
                loadSummaryInfo()
            }

            override fun getType(): Type = object : TypeToken<BaseResult>() {}.type
        })
    }

    // 编辑状态摘要
    private fun editMemorySummary(content: String) {
        // The wait dialog is dismissed in both success and fail; success also closes the screen
        // after its toast.
        val tips = getString(R.string.localized_saving)
        WaitDialog.show(this, tips)
        // Argument order follows this class's constructor (chatType, content, version, objectId),
        // not the ReqAiChatRecord order used by the other requests.
        val req = ReqEditMemorySummary(chatType, content, version, objId)

        Req.post("/moneu/android/chat/editStatusSummary", req, object : Response<BaseResult>(this@MemorySummaryActivity) {
            override fun success(data: BaseResult) {
                WaitDialog.dismiss()
                CustomToast.show(this@MemorySummaryActivity, this@MemorySummaryActivity.getString(R.string.msg_edit_success_text))
                this@MemorySummaryActivity.finish()
            }

            override fun fail(msg: String) {
                WaitDialog.dismiss()
                CustomToast.show(this@MemorySummaryActivity, this@MemorySummaryActivity.getString(R.string.msg_edit_fail_text))
            }

            override fun getType(): Type = object : TypeToken<BaseResult>() {}.type
        })
    }

    data class ReqEditMemorySummary(val chatType: Int, val content: String, val version: Int, val objectId: String)

    /**
     * Runs a POST through the flow below and delivers the outcome to callback on the main thread.
     * Token and account are read once from preferences. A thrown request error goes to
     * loadSummaryInfoError, a body Gson cannot parse becomes the generic network error, and a
     * parsed result is routed by handleResult. The launches use this CoroutineScope receiver.
     */
    private suspend inline fun CoroutineScope.editMemorySummaryPost(
        path: String,
        obj: Any?,
        callback: Response<BaseResult>
    ) {
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().getAccount()
        flow<String> {
            loadSummaryInfoFlow(path, token, account, obj)
        }.catch { e ->
            loadSummaryInfoError(e, callback)
        }.collect { body ->
            val ret = try {
                Gson().fromJson<BaseResult>(body, EditMemorySummaryType().type)
            } catch (e: Exception) {
                launch(Dispatchers.Main) { showRequestNetError(callback) }
                return@collect
            }
            launch(Dispatchers.Main) { handleResult(ret, callback) }
        }
    }

    private suspend inline fun FlowCollector<String>.loadSummaryInfoFlow(
        path: String, token: String, account: String?, obj: Any?
    ) {
        // The Cookie header is added only when both the token and the account are non-empty; the
        // request object is sent as a Gson JSON tree.
        val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, 0, path) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            if (token.isNotEmpty()) {
                if (account!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
                }
            }
            body = Gson().toJsonTree(obj)
        }
        // Any exception from checkHttpStatus ends the flow before cookies are stored or the body
        // is read.
        CsGO.checkHttpStatus(response)
        // Without a stored token, keep the session cookies sent back by the server
        if (TextUtils.isEmpty(token)) {
            // Only the SESS and user_id cookies are kept, saved as the token and account that
            // later requests put back into the Cookie header.
            response.setCookie().forEach {
                if (it.name == "SESS") {
                    SharedPreferencesUtil.getInstance()
                        .putString("userToken", it.value)
                } else if (it.name == "user_id") {
                    SharedPreferencesUtil.getInstance().saveAccount(it.value)
                }
            }
        }
        // The raw body is logged with the status code and emitted as the flow's single value.
        val rawBody = response.receive<String>()
        CsGO.logApiResponse(path, response.status.value, rawBody)
        emit(rawBody)
    }

    /**
     * Switches to the main thread before calling back. An UnauthorizedException, or any message
     * containing "401", goes to un401 with an empty message; everything else gets the generic
     * network error text.
     */
    private suspend inline fun loadSummaryInfoError(e: Throwable, callback: Response<BaseResult>) {
        withContext(Dispatchers.Main) {
            if (e is UnauthorizedException || (e.message ?: "").contains("401")) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }

    private fun showRequestNetError(callback: Response<BaseResult>) {
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }

    /**
     * Dispatches on the server's result code: 0 is success, 401 is unauthorized with the server's
     * message, and any other code, e.g. 500, fails with that message.
     */
    private inline fun handleResult(result: BaseResult, callback: Response<BaseResult>) {
        when (result.code) {
            0 -> callback.success(result)
            401 -> callback.un401(result.message)
            else -> callback.fail(result.message)
        }
    }

    /**
     * Named TypeToken subclass that carries BaseResult's generic Type for Gson parsing.
     */
    private class EditMemorySummaryType : TypeToken<BaseResult>()

    /**
     * Bottom-sheet listener for the delete confirmation: agreeing closes the summary on the
     * server, while cancelling changes nothing.
     */
    private class InitViewListenerCallback(val activity: MemorySummaryActivity) :
        BottomSheetUtils.OnButtonClickListener {
        override fun onAgreeClick() {
            activity.closeMemory()
        }

        override fun onCancelClick() {

        }
    }
}
