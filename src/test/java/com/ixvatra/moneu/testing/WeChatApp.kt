package com.ixvatra.moneu.testing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixvatra.moneu.wxapi.WXEntryActivity
import com.ixvatra.moneu.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.a.b as checksum
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import org.robolectric.Robolectric

/**
 * Plays the WeChat app, which is not installed here: it opens the app's WXEntryActivity with a
 * login answer, or its WXPayEntryActivity with a payment result, the way WeChat does (the SDK's
 * message extras, token and checksum), so the SDK in the app accepts it.
 */
object WeChatApp {
    private const val WECHAT_PACKAGE = "com.tencent.mm"

    fun returnPayResult(errCode: Int, prepayId: String = "") {
        answer(WXPayEntryActivity::class.java, PayResp().apply {
            this.errCode = errCode
            this.prepayId = prepayId
        })
    }

    /** The user allowed the login in WeChat: its auth code comes back to WXEntryActivity, which is returned. */
    fun returnLoginCode(code: String): Activity = answer(WXEntryActivity::class.java, SendAuth.Resp().apply {
        errCode = BaseResp.ErrCode.ERR_OK
        this.code = code
        state = "moneu_login"
    })

    private fun answer(entry: Class<out Activity>, resp: BaseResp): Activity {
        val extras = Bundle()
        resp.toBundle(extras)
        val content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        val intent = Intent(ToyRun.app(), entry)
            .putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", WECHAT_PACKAGE)
            .putExtra("_mmessage_checksum", checksum.a(content, Build.SDK_INT, WECHAT_PACKAGE))
        return Robolectric.buildActivity(entry, intent).setup().get()
    }
}
