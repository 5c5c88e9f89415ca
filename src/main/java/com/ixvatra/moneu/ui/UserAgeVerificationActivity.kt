/*
 * Collects a real name and ID number, checks that neither is empty, and posts them to the
 * identity-auth endpoint while a wait dialog shows. The anonymous Response reads the reply as
 * RespVer through a Gson TypeToken. When data.auth is true, it saves the flag, invalidates
 * UserProfileStore and closes the screen; otherwise it shows a retry toast and stays open.
 */
package com.ixvatra.moneu.ui

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.UserProfileStore
import com.ixvatra.moneu.databinding.ActivityUserAgeVerificationBinding
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type

class UserAgeVerificationActivity : BaseActivity() {
    private lateinit var binding: ActivityUserAgeVerificationBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserAgeVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backBtn.setOnClickListener { finish() }
        binding.okBtn.setOnClickListener { verification() }
    }


    /**
     * TextUtils.isEmpty only checks for zero length, so whitespace-only input passes. Each early
     * return comes before WaitDialog.show, so the dialog appears only when a request is sent.
     */
    fun verification() {
        val realName = binding.realNameEt.text.toString()
        val realNo = binding.realNoEt.text.toString()
        if(TextUtils.isEmpty(realName)) {
            CustomToast.show(this, getString(R.string.localized_name_cannot_empty))
            return
        }
        if(TextUtils.isEmpty(realNo)) {
            CustomToast.show(this, getString(R.string.localized_id_card_cannot_empty))
            return
        }
        WaitDialog.show(this, getString(R.string.localized_verifying))
        val req = ReqVerification(realName, realNo)
        val resp = object : Response<RespVer>(this) {
            override fun success(t: RespVer) {
                // The dialog is dismissed before the branch, so it closes on both auth outcomes.
                WaitDialog.dismiss()
                if(t.data.auth) {
                    // Settings and the identity gate read the stored flag; the cached profile is refetched next time.
                    SharedPreferencesUtil.getInstance().saveIdentityAuth(true)
                    UserProfileStore.invalidate()
                    CustomToast.show(this@UserAgeVerificationActivity, getString(R.string.localized_verification_success))
                    // The screen closes only on success. On false it stays open with the typed
                    // values kept for another try.
                    finish()
                } else {
                    CustomToast.show(
                        this@UserAgeVerificationActivity,
                        getString(R.string.localized_verification_failed_retry)
                    )
                }
            }

            // The message is shown and the dialog dismissed after super.fail runs.
            override fun fail(msg: String) {
                super.fail(msg)
                CustomToast.show(this@UserAgeVerificationActivity, msg)
                WaitDialog.dismiss()
            }

            // The TypeToken's anonymous subclass keeps RespVer available as a runtime Type.
            override fun getType(): Type = object : TypeToken<RespVer>() {}.type

        }
        Req.post(url = "/moneu/android/user/identityAuth", requestObj = req, callback = resp)
    }


    /**
     * The form's realNo is passed in as idCardNumber.
     */
    data class ReqVerification(
        val realName: String,
        val idCardNumber: String
    )

    data class RespVer(
        val data: RespVerData
    ) : BaseResult()

    data class RespVerData(
        val auth: Boolean
    )
}
