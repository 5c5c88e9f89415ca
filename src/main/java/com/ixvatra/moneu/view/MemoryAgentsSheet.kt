/*
 * Shows a bottom sheet that fetches the user's memory agents from the server and lists them so one
 * can be picked. Showing the sheet sizes and expands it, then calls loadAgents, which runs one
 * POST on an IO coroutine and passes the parsed reply to an anonymous Response callback on the
 * main thread. The callback fills the shared agents list that the inner adapter reads, or switches
 * the state panel to the empty or error message with a retry button. Dismissing the sheet cancels
 * the request job, and tapping an openable row dismisses the sheet and reports the agent through
 * onSelect unless it is already the current one.
 */
package com.ixvatra.moneu.view

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.MemoryAgent
import com.ixvatra.moneu.data.MemoryAgents
import com.ixvatra.moneu.databinding.ItemMemoryAgentBinding
import com.ixvatra.moneu.databinding.SheetMemoryAgentsBinding
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.UmengAnalytics
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import java.lang.reflect.Type

/**
 * objectId, chatType and version identify the chat that is open now; the adapter passes them to
 * MemoryAgent.matches to mark that row as current, and onSelect is called only for other rows.
 */
class MemoryAgentsSheet(
    private val activity: Activity,
    private val objectId: String,
    private val chatType: Int,
    private val version: Int,
    private val onSelect: (MemoryAgent) -> Unit
) : BottomSheetDialog(
    activity,
) {
    private val binding = SheetMemoryAgentsBinding.inflate(
        LayoutInflater.from(activity),
    )
    /**
     * Holds the running load so loadAgents can refuse a second start and the dismiss listener can
     * cancel it.
     */
    private var request: Job? = null
    /**
     * Replaced as a whole by a successful load and read by the adapter by position, so it must be
     * reassigned before notifyDataSetChanged.
     */
    private var agents: List<MemoryAgent> = emptyList()
    private val adapter = MemoryAgentsAdapter()

    init {
        setContentView(binding.root)
        binding.memoryAgentsList.layoutManager = LinearLayoutManager(context)
        binding.memoryAgentsList.adapter = adapter
        binding.closeAgentsSheet.setOnClickListener {
            dismiss()
        }
        binding.retryMemoryAgents.setOnClickListener {
            UmengAnalytics.trackEvent(
                context, "memory_agents_action", mapOf("action" to "retry")
            )
            loadAgents()
        }
        // Loading starts on every show, not at construction, so reopening the same sheet fetches a
        // fresh list.
        setOnShowListener {
            UmengAnalytics.trackEvent(
                context, "memory_agents_action", mapOf("action" to "open")
            )
            val sheetView = findViewById<View>(R.id.design_bottom_sheet)
            if (sheetView != null) {
                sheetView.setBackgroundResource(R.drawable.points_sheet_bg)
                val layoutParams = sheetView.layoutParams
                // The sheet height is fixed at 65% of the screen; for example a 2000-pixel-high
                // display gives int(1300.0) = 1300 pixels.
                layoutParams.height =
                    (this@MemoryAgentsSheet.activity.resources.displayMetrics.heightPixels * 0.65).toInt()
                sheetView.layoutParams = layoutParams
                val behavior = BottomSheetBehavior.from<View>(sheetView)
                // With skipCollapsed set and the state set to expanded, the sheet opens straight
                // at full height and a downward drag hides it instead of stopping at a peek
                // height.
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            if (window != null) {
                window!!.setDimAmount(0.28f)
            }
            loadAgents()
        }
        setOnDismissListener {
            request?.cancel()
        }
    }

    private fun loadAgents() {
        // A retry tap while a load is still running does nothing, so two responses never race to
        // fill the list.
        if (request?.isActive == true) {
            return
        }
        // The list is hidden and the state panel shows the spinner and loading text until one of
        // the callbacks below replaces them.
        binding.memoryAgentsList.visibility = View.GONE
        binding.memoryAgentsState.visibility = View.VISIBLE
        binding.memoryAgentsLoading.visibility = View.VISIBLE
        binding.memoryAgentsMessage.setText(R.string.memory_agents_loading)
        binding.retryMemoryAgents.visibility = View.GONE
        val requestObj = emptyMap<String, Any>()
        val responseCallback: Response<MemoryAgents> = object : Response<MemoryAgents>(
            activity
        ) {
            override fun success(responseBody: MemoryAgents) {
                // The reply can arrive after the sheet was dismissed or the activity destroyed, so
                // updating the views is skipped in those cases.
                if (!isShowing || this@MemoryAgentsSheet.activity.isDestroyed) {
                    return
                }
                val data = responseBody.data
                if (data == null) {
                    // A reply with code 0 but no data section is handled as a failure, which shows
                    // the error text and the retry button.
                    fail("")
                    return
                }
                // Null entries are removed so the adapter never binds a missing agent, and a
                // missing list becomes empty, which shows the empty message instead of the list.
                agents = data.memoryAgents.orEmpty().filterNotNull()
                UmengAnalytics.trackEvent(
                    context,
                    "memory_agents_result",
                    mapOf(
                        "result" to "success",
                        "has_agents" to if (agents.isNotEmpty()) 1 else 0,
                        "has_close_time" to if (agents.any { !it.closeTime.isNullOrBlank() }) 1 else 0
                    )
                )
                binding.memoryAgentsLoading.visibility = View.GONE
                binding.memoryAgentsMessage.setText(R.string.memory_agents_empty)
                binding.memoryAgentsState.visibility = if (agents.isEmpty()) View.VISIBLE else View.GONE
                binding.memoryAgentsList.visibility = if (agents.isEmpty()) View.GONE else View.VISIBLE
                adapter.notifyDataSetChanged()
            }

            override fun fail(msg: String) {
                if (!isShowing || this@MemoryAgentsSheet.activity.isDestroyed) {
                    return
                }
                UmengAnalytics.trackEvent(
                    context, "memory_agents_result", mapOf("result" to "fail")
                )
                binding.memoryAgentsLoading.visibility = View.GONE
                binding.memoryAgentsMessage.setText(R.string.memory_agents_error)
                binding.retryMemoryAgents.visibility = View.VISIBLE
            }

            // Gives Gson the concrete reply class; the collect step below parses with it, which
            // makes the later cast to MemoryAgents hold.
            override fun getType(): Type {
                return object : TypeToken<MemoryAgents>() {
                }.type
            }

            // The sheet is dismissed before the inherited 401 handling runs.
            override fun un401(msg: String) {
                dismiss()
                super.un401(msg)
            }
        }
        request = Req.mainScope.launch(Dispatchers.IO) {
            val path = "/moneu/android/chat/listMemoryAgent"
            // Stored token and account are read on the IO thread before the request is built.
            val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
            val account = SharedPreferencesUtil.getInstance().getAccount()
            flow {
                val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, path = path) {
                    header(HttpHeaders.ContentType, ContentType.Application.Json)
                    // The session cookie is only sent when both a token and an account are stored;
                    // otherwise the request goes out without a Cookie header.
                    if (token.isNotEmpty()) {
                        if (account!!.isNotEmpty()) {
                            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
                        }
                    }
                    body = Gson().toJsonTree(requestObj)
                }
                CsGO.checkHttpStatus(response)
                // Store the session cookies the server hands out when no token is known yet
                if (TextUtils.isEmpty(token)) {
                    response.setCookie().forEach { cookie ->
                        if (cookie.name == "SESS") {
                            SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                        } else if (cookie.name == "user_id") {
                            SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                        }
                    }
                }
                val responseBodyString = response.receive<String>()
                CsGO.logApiResponse(path, response.status.value, responseBodyString)
                emit(responseBodyString)
            }.catch { e ->
                withContext(Dispatchers.Main) {
                    val exceptionMessage = e.message ?: ""
                    if (e is UnauthorizedException || exceptionMessage.contains("401")) {
                        responseCallback.un401("")
                    } else {
                        responseCallback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
            }.collect { responseBodyString ->
                val baseResult = runCatching {
                    // The non-null assertion turns an empty body, for which Gson returns null,
                    // into a parse failure.
                    Gson().fromJson<BaseResult>(responseBodyString, responseCallback.type)!!
                }
                val parseError = baseResult.exceptionOrNull()
                if (parseError != null) {
                    Log.e("API", "响应解析失败：$path", parseError)
                    withContext(Dispatchers.Main) {
                        responseCallback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                    return@collect
                }
                val resultData = baseResult.getOrThrow()
                withContext(Dispatchers.Main) {
                    // Only code 0 counts as success; 401 goes to the logout path with the server
                    // message, and any other code shows that message through fail.
                    when (resultData.code) {
                        0 -> responseCallback.success(resultData as MemoryAgents)
                        401 -> responseCallback.un401(resultData.message)
                        else -> responseCallback.fail(resultData.message)
                    }
                }
            }
        }
    }

    /**
     * Reads the enclosing sheet's agents and context directly, so it must stay an inner class.
     */
    private inner class MemoryAgentsAdapter :
        RecyclerView.Adapter<AgentHolder?>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): AgentHolder {
            return AgentHolder(
                ItemMemoryAgentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }

        override fun onBindViewHolder(holder: AgentHolder, position: Int) {
            val agent = agents[position]
            val current = agent.matches(objectId, chatType, version)
            val binding = holder.binding
            // A name that is missing, empty or only spaces falls back to the unnamed label; for
            // example "  " trims to "" and shows the fallback.
            binding.agentName.text = agent.name?.trim().takeUnless { it.isNullOrEmpty() }
                ?: context.getString(R.string.memory_agents_unnamed)
            // The status row collapses when the trimmed status is empty, so it takes no space.
            binding.agentMemoryStatus.text = agent.memoryStatusDesc?.trim() ?: ""
            binding.agentMemoryStatus.visibility =
                if (binding.agentMemoryStatus.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            val closeTime = agent.closeTime?.trim()
            // Close time is trimmed and formatted into the close-time string; when it is empty the
            // row is hidden instead.
            binding.agentCloseTime.text =
                if (closeTime.isNullOrEmpty()) "" else context.getString(
                    R.string.memory_agents_close_time, closeTime
                )
            binding.agentCloseTime.visibility = if (closeTime.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.agentCurrent.visibility = if (current) View.VISIBLE else View.GONE
            // The same role image serves as placeholder and as error image, so a missing or
            // failing avatarUrl still shows a picture.
            Glide.with(binding.agentAvatar).load(agent.avatarUrl)
                .placeholder(R.mipmap.create_ai_role_img).error(R.mipmap.create_ai_role_img)
                .centerCrop().into(binding.agentAvatar)
            // A listener is attached on every bind so a recycled holder never keeps the agent of
            // its previous position.
            binding.root.setOnClickListener {
                // Rows that cannot be opened ignore taps; clickable and focusable are also set
                // from canOpen below.
                if (!agent.canOpen) {
                    return@setOnClickListener
                }
                UmengAnalytics.trackEvent(
                    context, "memory_agents_action", mapOf(
                        "action" to "select",
                        "is_current" to if (current) 1 else 0
                    )
                )
                // The sheet is dismissed before onSelect runs, and choosing the current agent only
                // closes the sheet.
                dismiss()
                if (!current) {
                    onSelect(agent)
                }
            }
            binding.root.isClickable = agent.canOpen
            binding.root.isFocusable = agent.canOpen
        }

        override fun getItemCount(): Int {
            return agents.size
        }
    }

    /**
     * Nested but not inner, so holders keep only their item binding and no reference to the sheet.
     */
    class AgentHolder(val binding: ItemMemoryAgentBinding) :
        RecyclerView.ViewHolder(binding.root)
}
