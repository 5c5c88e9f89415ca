package com.ixvatra.moneu.ui

import android.os.Bundle
import android.view.View
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.API
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.databinding.ActivityAuthenticationBinding
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type

/**
 * 创作者认证：填写各渠道的账号或店铺链接，提交到 user/author/auth。
 */
class AuthenticationActivity : BaseActivity() {
    private lateinit var binding: ActivityAuthenticationBinding

    /**
     * One field per channel of the form; a channel left blank is sent as "".
     */
    data class ReqAuthorAuth(
        val dyName: String,
        val ddWebUrl: String,
        val gzhName: String,
        val weiBoName: String,
        val xhsName: String,
        val xhsWebUrl: String,
        val tbWebUrl: String,
        val jdWebUrl: String,
        val tmWebUrl: String
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthenticationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleTv.text = getString(R.string.creator_authentication_text)
        binding.backBtn.setOnClickListener { onViewClicked(this, it) }
        binding.sendRemote.setOnClickListener { submit() }
    }

    private fun submit() {
        val req = ReqAuthorAuth(
            dyName = binding.dyName.text.toString().trim(),
            ddWebUrl = binding.ddWebUrl.text.toString().trim(),
            gzhName = binding.gzhName.text.toString().trim(),
            weiBoName = binding.weiBoName.text.toString().trim(),
            xhsName = binding.xhsName.text.toString().trim(),
            xhsWebUrl = binding.xhsWebUrl.text.toString().trim(),
            tbWebUrl = binding.tbWebUrl.text.toString().trim(),
            jdWebUrl = binding.jdWebUrl.text.toString().trim(),
            tmWebUrl = binding.tmWebUrl.text.toString().trim()
        )
        // At least one channel must be filled in before anything is sent.
        val filled = listOf(
            req.dyName, req.ddWebUrl, req.gzhName, req.weiBoName, req.xhsName,
            req.xhsWebUrl, req.tbWebUrl, req.jdWebUrl, req.tmWebUrl
        ).any { it.isNotEmpty() }
        if (!filled) {
            CustomToast.show(this, getString(R.string.please_fill_link_text))
            return
        }
        WaitDialog.show(this, getString(R.string.submit_info_text))
        Req.post(API.auth, req, object : Response<BaseResult>(this) {
            override fun success(t: BaseResult) {
                WaitDialog.dismiss()
                CustomToast.show(this@AuthenticationActivity, getString(R.string.authentication_success_tip_text))
                finish()
            }

            override fun fail(msg: String) {
                WaitDialog.dismiss()
                CustomToast.show(this@AuthenticationActivity, msg)
            }

            override fun getType(): Type = object : TypeToken<BaseResult>() {}.type
        })
    }

    companion object {
        /**
         * The back button of the title bar.
         */
        @JvmStatic
        fun onViewClicked(activity: AuthenticationActivity, view: View) {
            activity.finish()
        }
    }
}
