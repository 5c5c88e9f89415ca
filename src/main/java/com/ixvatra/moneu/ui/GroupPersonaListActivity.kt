/*
 * Shows the user's own persona settings as a list and lets them add, edit or bind one to a chat.
 * onCreate reads the chat target from the intent and calls loadPersonas. That fetches the list
 * and, when a target is present, chains loadBoundPersona to learn which setting is bound. Both
 * paths end in completeLoading, which moves the bound entry first and rebuilds the rows. The
 * personas list and boundSettingNo are the shared state, and both are refreshed whenever the edit
 * screen returns RESULT_OK.
 */
package com.ixvatra.moneu.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.BindMinePromptSettingReq
import com.ixvatra.moneu.data.GetBoundMinePromptSettingReq
import com.ixvatra.moneu.data.GetBoundMinePromptSettingResponse
import com.ixvatra.moneu.data.ListMinePromptSettingReq
import com.ixvatra.moneu.data.ListMinePromptSettingResponse
import com.ixvatra.moneu.data.MinePromptSetting
import com.ixvatra.moneu.databinding.ActivityGroupPersonaListBinding
import com.ixvatra.moneu.databinding.LayoutPersonaListEntryBinding
import com.ixvatra.moneu.utils.UmengAnalytics
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type

class GroupPersonaListActivity : BaseActivity() {

    /**
     * The first three keys are read from the incoming intent; the last two carry the chosen
     * setting back in the result intent.
     */
    companion object {
        const val EXTRA_TARGET_ID = "targetId"
        const val EXTRA_CHAT_TYPE = "chatType"
        const val EXTRA_VERSION = "version"

        const val EXTRA_SETTING_NO = "settingNo"
        const val EXTRA_SETTING_NAME = "settingName"
    }

    private val binding: ActivityGroupPersonaListBinding by lazy {
        ActivityGroupPersonaListBinding.inflate(layoutInflater)
    }

    /**
     * Replaced only on a successful list load, so a failed reload keeps the previous rows.
     */
    private val personas = mutableListOf<MinePromptSetting>()
    /**
     * Empty means there is no chat target: the bound lookup is skipped and binding returns the
     * choice without a request.
     */
    private var targetId: String = ""
    private var chatType: Int = 0
    private var version: Int = 0
    /**
     * Empty means nothing is bound; no row is then marked or moved.
     */
    private var boundSettingNo: String = ""

    /**
     * Registered as a field initializer, because the activity result API requires registration
     * before the activity is started. A cancelled edit leaves the list as it is.
     */
    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            loadPersonas()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Missing extras fall back to an empty string and 0.
        targetId = intent.getStringExtra(EXTRA_TARGET_ID).orEmpty()
        chatType = intent.getIntExtra(EXTRA_CHAT_TYPE, 0)
        version = intent.getIntExtra(EXTRA_VERSION, 0)

        binding.header.titleTv.setText(R.string.group_chat_persona_title)
        binding.header.actionTv.setText(R.string.group_chat_add)
        binding.header.backBtn.setImageResource(R.drawable.ic_toolbar_back)
        binding.header.backBtn.setOnClickListener { finish() }
        binding.header.actionTv.setOnClickListener {
            trackPersonaAction("add", isBound = false)
            editLauncher.launch(Intent(this, GroupPersonaEditActivity::class.java))
        }

        loadPersonas()
    }

    private fun loadPersonas() {
        // This dialog is dismissed by completeLoading or by a failure. When there is a target, it
        // stays up across both chained requests.
        WaitDialog.show(this, getString(R.string.localized_loading))
        val req = ListMinePromptSettingReq()
        Req.post(
            "/moneu/android/user/promptSetting/list",
            req,
            object : Response<ListMinePromptSettingResponse>(this@GroupPersonaListActivity) {
                override fun getType(): Type = object : TypeToken<ListMinePromptSettingResponse>() {}.type

                override fun success(t: ListMinePromptSettingResponse) {
                    personas.clear()
                    personas.addAll(t.data.settings)
                    // Without a target there is nothing to look up as bound, so rendering happens
                    // at once.
                    if (targetId.isBlank()) {
                        boundSettingNo = ""
                        completeLoading()
                    } else {
                        loadBoundPersona()
                    }
                }

                override fun fail(msg: String) {
                    super.fail(msg)
                    WaitDialog.dismiss()
                    toast(msg)
                }
            })
    }

    private fun loadBoundPersona() {
        val req = GetBoundMinePromptSettingReq(targetId = targetId, chatType = chatType)
        Req.post(
            "/moneu/android/user/promptSetting/getBound",
            req,
            object : Response<GetBoundMinePromptSettingResponse>(this@GroupPersonaListActivity) {
                override fun getType(): Type = object : TypeToken<GetBoundMinePromptSettingResponse>() {}.type

                override fun success(t: GetBoundMinePromptSettingResponse) {
                    // A null data object or setting number becomes empty, which is treated as
                    // nothing bound.
                    boundSettingNo = t.data?.settingNo.orEmpty()
                    completeLoading()
                }

                // A failed bound lookup still renders the list, just without a bound marker.
                override fun fail(msg: String) {
                    super.fail(msg)
                    boundSettingNo = ""
                    completeLoading()
                    toast(msg)
                }
            })
    }

    private fun completeLoading() {
        if (boundSettingNo.isNotBlank()) {
            // Move the bound persona to the top of the list.
            personas.sortWith { left, right ->
                val leftBound = left.settingNo == boundSettingNo
                val rightBound = right.settingNo == boundSettingNo
                // Booleans order false before true, so a bound element sorts ahead of an unbound
                // one. For example, left bound and right not gives false.compareTo(true) = -1, so
                // left comes first. The sort is stable, so the other entries keep their server
                // order.
                rightBound.compareTo(leftBound)
            }
        }
        WaitDialog.dismiss()
        renderPersonas()
    }

    private fun renderPersonas() {
        // Cleared first so that a re-render after a reload does not append duplicate rows.
        binding.personaContainer.removeAllViews()
        personas.forEachIndexed { index, setting ->
            val itemBinding = LayoutPersonaListEntryBinding.inflate(
                layoutInflater,
                binding.personaContainer,
                false
            )
            // The blank check stops a setting with an empty settingNo from matching when nothing
            // is bound.
            val isBound = boundSettingNo.isNotBlank() && setting.settingNo == boundSettingNo
            itemBinding.entryTitle.text = if (isBound) {
                buildBoundPersonaTitle(setting.settingName)
            } else {
                setting.settingName
            }
            itemBinding.entryTitle.setTypeface(null, Typeface.NORMAL)
            itemBinding.entryHint.setText(R.string.group_persona_edit_action)
            itemBinding.entryHint.setOnClickListener {
                trackPersonaAction("edit", isBound)
                editPersona(setting)
            }
            // Only unbound rows show the bind button, which is why its tracking always passes
            // isBound = false.
            itemBinding.bindAction.isVisible = !isBound
            itemBinding.bindAction.setOnClickListener {
                trackPersonaAction("bind", isBound = false)
                bindPersona(setting)
            }
            itemBinding.root.apply {
                // The row itself takes no clicks; only the hint and the bind button respond.
                isClickable = false
                isFocusable = false
                setOnClickListener(null)
            }

            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.group_chat_entry_height)
            )
            // Gaps go only between rows. For example, three rows get two top margins and the first
            // row gets none.
            if (index > 0) {
                params.topMargin = resources.getDimensionPixelSize(R.dimen.group_chat_entry_gap)
            }
            binding.personaContainer.addView(itemBinding.root, params)
        }
    }

    private fun buildBoundPersonaTitle(personaName: String): CharSequence {
        val fullTitle = getString(R.string.group_persona_current_bound, personaName)
        // Text after the persona name is shown smaller and in the auxiliary color.
        val smallTextStart = personaName.length.coerceAtMost(fullTitle.length)
        return SpannableString(fullTitle).apply {
            setSpan(
                RelativeSizeSpan(0.8f),
                smallTextStart,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(getColor(R.color.app_text_auxiliary)),
                smallTextStart,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun bindPersona(persona: MinePromptSetting) {
        // With no target, the pick is handed straight back to the caller with no request, and it
        // is still tracked as a success.
        if (targetId.isBlank()) {
            trackPersonaBindResult("success")
            setResult(
                RESULT_OK,
                Intent()
                    .putExtra(EXTRA_SETTING_NO, persona.settingNo)
                    .putExtra(EXTRA_SETTING_NAME, persona.settingName)
            )
            finish()
            return
        }

        WaitDialog.show(this, getString(R.string.group_persona_binding))
        // The version comes unchanged from the launching intent.
        val req = BindMinePromptSettingReq(
            settingNo = persona.settingNo,
            targetId = targetId,
            chatType = chatType,
            version = version
        )
        Req.post("/moneu/android/user/promptSetting/bind", req, object : Response<BaseResult>(this@GroupPersonaListActivity) {
            override fun success(t: BaseResult) {
                WaitDialog.dismiss()
                trackPersonaBindResult("success")
                toast(getString(R.string.group_persona_bind_success))
                setResult(
                    RESULT_OK,
                    Intent()
                        .putExtra(EXTRA_SETTING_NO, persona.settingNo)
                        .putExtra(EXTRA_SETTING_NAME, persona.settingName)
                )
                finish()
            }

            // The screen stays open on failure so the user can pick again.
            override fun fail(msg: String) {
                super.fail(msg)
                WaitDialog.dismiss()
                trackPersonaBindResult("fail")
                toast(msg)
            }
        })
    }

    private fun editPersona(setting: MinePromptSetting) {
        editLauncher.launch(
            Intent(this, GroupPersonaEditActivity::class.java).apply {
                // The isEdit flag and the current values prefill the edit screen; the add path
                // launches it with no extras.
                putExtra("isEdit", true)
                putExtra("settingNo", setting.settingNo)
                putExtra("nickname", setting.settingName)
                putExtra("description", setting.content)
            }
        )
    }

    private fun analyticsChatType(): String {
        // Only chatType 2 is reported as group; any other value, including the default 0, is
        // reported as single.
        return if (chatType == 2) "group" else "single"
    }

    /**
     * The is_current field records 1 when the row tapped is the bound one, otherwise 0.
     */
    private fun trackPersonaAction(action: String, isBound: Boolean) {
        UmengAnalytics.trackEvent(
            this,
            "persona_action_click",
            mapOf(
                "action" to action,
                "chat_type" to analyticsChatType(),
                "is_current" to if (isBound) 1 else 0
            )
        )
    }

    /**
     * Called with "success" from both binding paths and with "fail" only when the bind request
     * fails.
     */
    private fun trackPersonaBindResult(result: String) {
        UmengAnalytics.trackEvent(
            this,
            "persona_bind_result",
            mapOf(
                "chat_type" to analyticsChatType(),
                "result" to result
            )
        )
    }
}
