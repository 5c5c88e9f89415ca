package com.ixvatra.moneu.testing

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.CommonLink
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import java.lang.reflect.Type

/**
 * Stores the links of common/commonLinks (agreements, the voice demo sentence, the redeem page, the
 * identity-auth gates) the way MainActivity does at start, for tests that open a screen behind it.
 */
object CommonLinks {
    fun load() {
        var done = false
        Req.get("/moneu/android/common/commonLinks", object : Response<CommonLink>(ToyRun.app()) {
            override fun getType(): Type = object : TypeToken<CommonLink>() {}.type

            override fun success(data: CommonLink) {
                val info = data.data
                SharedPreferencesUtil.getInstance().saveCommonLinkData(
                    info.aboutUrl, info.customerServiceUrl, info.feedbackUrl, info.cloneVoiceAgreement,
                    info.voicePurchaseAgreement, info.voiceRuleDesc, info.memoryRuleDesc,
                    info.voiceDemo, info.userPrivacyUrl, info.redeemUrl, info.downloadUrl,
                    info.ubServiceUrl, info.forceIdentityAuth, info.pageIdentityAuth,
                )
                done = true
            }

            override fun fail(msg: String) = error("commonLinks: $msg")
        })
        ToyRun.runUntil { done }
    }
}
