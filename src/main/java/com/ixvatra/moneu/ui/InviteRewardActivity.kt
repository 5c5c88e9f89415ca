/*
 * Shows the invite-reward screen: on creation it requests the user's info to get the invite code
 * and requests a one-item page of invite records to read the invite totals. The trimmed code is
 * kept in inviteCode, which the copy buttons, the share sheet, the link builder and the share text
 * all read when clicked. Until a user-info request succeeds, inviteCode stays empty, so each
 * action checks for a blank code first. Sharing tries a WeChat webpage card and falls back to the
 * system chooser if WeChat is missing, no thumbnail fits, or sendReq fails.
 */
package com.ixvatra.moneu.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.core.view.WindowCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.InviteRecordListRequest
import com.ixvatra.moneu.data.InviteRecordListResponse
import com.ixvatra.moneu.data.PageInfo
import com.ixvatra.moneu.data.User
import com.ixvatra.moneu.databinding.ActivityInviteRewardBinding
import com.ixvatra.moneu.databinding.BottomSheetInviteShareBinding
import com.ixvatra.moneu.utils.CustomToast
import java.io.ByteArrayOutputStream
import java.lang.reflect.Type
import java.text.NumberFormat

class InviteRewardActivity : BaseActivity() {

    private val binding by lazy { ActivityInviteRewardBinding.inflate(layoutInflater) }
    /**
     * Lazy, so the WeChat API is created and registered only on first use, which is the install
     * check in shareInvite.
     */
    private val wechatApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).also { api ->
            api.registerApp("YOUR_WECHAT_APP_ID")
        }
    }

    /**
     * Empty until loadUserInfo succeeds. A blank value means no code, and copy and share then
     * refuse with a toast.
     */
    private var inviteCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
        window.navigationBarColor = getColor(R.color.app_brand_page_background)
        // Both requests are sent independently and write to separate views, so their responses can
        // arrive in either order.
        initClicks()
        loadUserInfo()
        loadSummary()
    }

    private fun initClicks() {
        binding.backBtn.setOnClickListener { finish() }
        binding.copyCodeBtn.setOnClickListener {
            // Covers a click before the user-info response arrives, or a code that came back
            // blank.
            if (inviteCode.isBlank()) {
                CustomToast.show(this, getString(R.string.invite_no_code))
                return@setOnClickListener
            }
            copyToClipboard(inviteCode, getString(R.string.invite_code_copied))
        }
        binding.openRecordsBtn.setOnClickListener {
            startActivity(Intent(this, InviteRecordActivity::class.java))
        }
        binding.inviteBtn.setOnClickListener { showShareSheet() }
    }

    private fun loadUserInfo() {
        // A bare BaseResult is posted as the request body.
        val request = BaseResult()
        Req.post("/moneu/android/user/info", request, object : Response<User>(this@InviteRewardActivity) {
            override fun getType(): Type {
                return object : TypeToken<User>() {}.type
            }

            override fun success(t: User) {
                // orEmpty turns a null code into "", and trim makes a whitespace-only code blank.
                // For example, "  " shows the placeholder and disables the copy button.
                inviteCode = t.data.userInfo.inviteCode.orEmpty().trim()
                binding.inviteCodeText.text = inviteCode.ifBlank {
                    getString(R.string.invite_code_placeholder)
                }
                binding.copyCodeBtn.isEnabled = inviteCode.isNotBlank()
            }

            // inviteCode keeps its previous value here, which is still "" on the first load, so
            // the share actions stay blocked too.
            override fun fail(msg: String) {
                binding.inviteCodeText.text = getString(R.string.invite_code_placeholder)
                binding.copyCodeBtn.isEnabled = false
            }
        })
    }

    private fun loadSummary() {
        // Only inviteCount and totalRewardPoints are read from the response, so one record per
        // page is enough.
        val request = InviteRecordListRequest(
            pageInfo = PageInfo(currentPage = 1, pageSize = 1)
        )
        Req.post("/moneu/android/user/invite/record/list", request, object : Response<InviteRecordListResponse>(this@InviteRewardActivity) {
            override fun getType(): Type {
                return object : TypeToken<InviteRecordListResponse>() {}.type
            }

            override fun success(t: InviteRecordListResponse) {
                renderSummary(
                    inviteCount = t.data.inviteCount,
                    totalRewardPoints = t.data.totalRewardPoints
                )
            }

            // On failure the summary views keep whatever text they had.
            override fun fail(msg: String) {
            }
        })
    }

    /**
     * Each total is formatted with the default locale's digit grouping. In an English locale,
     * 12345 becomes "12,345".
     */
    private fun renderSummary(inviteCount: Long, totalRewardPoints: Long) {
        binding.inviteCount.text = inviteCount.formatNumber()
        binding.totalRewardPoints.text = totalRewardPoints.formatNumber()
    }

    private fun showShareSheet() {
        if (inviteCode.isBlank()) {
            CustomToast.show(this, getString(R.string.invite_no_code))
            return
        }

        // A new dialog and binding are built on every call. The listeners read inviteCode when
        // clicked, not when the sheet is built.
        val dialog = BottomSheetDialog(this)
        val sheetBinding = BottomSheetInviteShareBinding.inflate(layoutInflater)
        dialog.setContentView(sheetBinding.root)

        sheetBinding.shareCode.text = inviteCode
        sheetBinding.copyShareCodeBtn.setOnClickListener {
            copyToClipboard(inviteCode, getString(R.string.invite_code_copied))
        }
        sheetBinding.copyInviteLinkBtn.setOnClickListener {
            copyToClipboard(buildInviteLink(), getString(R.string.invite_link_copied))
        }
        // Only the share button closes the sheet. The copy buttons leave it open.
        sheetBinding.shareInviteBtn.setOnClickListener {
            shareInvite()
            dialog.dismiss()
        }
        sheetBinding.cancelBtn.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun shareInvite() {
        val inviteLink = buildInviteLink()
        // Any exception from the install check counts as not installed.
        val isWechatInstalled = runCatching { wechatApi.isWXAppInstalled }.getOrDefault(false)
        if (!isWechatInstalled) {
            CustomToast.show(this, getString(R.string.invite_wechat_not_installed_fallback))
            shareInviteWithSystem(inviteLink)
            return
        }

        val webpage = WXWebpageObject().apply {
            webpageUrl = inviteLink
        }
        // The thumbnail is decoded only after WeChat is known to be installed. A null result means
        // no size fit the byte limit.
        val thumb = buildWechatThumbnail()
        if (thumb == null) {
            CustomToast.show(this, getString(R.string.invite_wechat_share_failed_fallback))
            shareInviteWithSystem(inviteLink)
            return
        }

        val message = WXMediaMessage(webpage).apply {
            title = getString(R.string.invite_share_title)
            description = getString(R.string.invite_wechat_card_description, inviteCode)
            thumbData = thumb
        }
        val request = SendMessageToWX.Req().apply {
            // The millisecond timestamp makes each transaction string distinct across separate
            // taps.
            transaction = "invite_webpage_" + System.currentTimeMillis()
            this.message = message
            // WXSceneSession sends the card to a chat, not to the timeline.
            scene = SendMessageToWX.Req.WXSceneSession
        }
        // A false return or a thrown exception both lead to the system-share fallback.
        val sent = runCatching { wechatApi.sendReq(request) }.getOrDefault(false)
        if (!sent) {
            CustomToast.show(this, getString(R.string.invite_wechat_share_failed_fallback))
            shareInviteWithSystem(inviteLink)
        }
    }

    private fun shareInviteWithSystem(inviteLink: String) {
        // The share text is formatted with the code and the full link.
        val text = getString(R.string.invite_share_text, inviteCode, inviteLink)
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TITLE, getString(R.string.invite_share_title))
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // A failure to start the chooser, such as ActivityNotFoundException, is caught and
        // reported with a toast.
        runCatching {
            startActivity(Intent.createChooser(sendIntent, getString(R.string.invite_share_title)))
        }.onFailure {
            CustomToast.show(this, getString(R.string.invite_system_share_failed))
        }
    }

    /**
     * appendQueryParameter encodes the code, and encodedFragment keeps the slash unescaped. A code
     * "AB12" gives the base URL followed by "?inviteCode=AB12#/index".
     */
    private fun buildInviteLink(): String {
        return Uri.parse("https://www.app.example/")
            .buildUpon()
            .appendQueryParameter("inviteCode", inviteCode)
            .encodedFragment("/index")
            .build()
            .toString()
    }

    /**
     * Returns PNG bytes at the largest listed size that fits WECHAT_THUMB_LIMIT_BYTES. Returns
     * null if the icon cannot be decoded or no size fits.
     */
    private fun buildWechatThumbnail(): ByteArray? {
        val source = BitmapFactory.decodeResource(
            resources,
            R.mipmap.icon_my_invite_glass
        ) ?: return null
        try {
            // Try decreasing sizes until the PNG fits WeChat's thumbnail limit
            for (size in WECHAT_THUMB_SIZES) {
                val compressed = Bitmap.createScaledBitmap(source, size, size, true)
                val bytes = ByteArrayOutputStream().use { output ->
                    compressed.compress(Bitmap.CompressFormat.PNG, 100, output)
                    output.toByteArray()
                }
                // createScaledBitmap can return the source itself. Recycling it here would break
                // the next iteration, so the source is recycled only in the finally block.
                if (compressed !== source) {
                    compressed.recycle()
                }
                // For example, if a 96-pixel PNG comes to 40,000 bytes, it exceeds 32,768 and the
                // loop tries 72.
                if (bytes.size <= WECHAT_THUMB_LIMIT_BYTES) {
                    return bytes
                }
            }
            return null
        } finally {
            if (!source.isRecycled) {
                source.recycle()
            }
        }
    }

    private fun copyToClipboard(text: String, message: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is fixed. Only the text changes between the code and the link.
        clipboard.setPrimaryClip(ClipData.newPlainText("moneu_invite", text))
        CustomToast.show(this, message)
    }

    private fun Long.formatNumber(): String {
        return NumberFormat.getIntegerInstance().format(this)
    }

    companion object {
        /**
         * 32 * 1024 = 32,768 bytes, the largest thumbnail buildWechatThumbnail will return.
         */
        private const val WECHAT_THUMB_LIMIT_BYTES = 32 * 1024
        /**
         * Square edge lengths in pixels, tried largest first, so the first size that fits wins.
         */
        private val WECHAT_THUMB_SIZES = intArrayOf(96, 72, 48)
    }
}
