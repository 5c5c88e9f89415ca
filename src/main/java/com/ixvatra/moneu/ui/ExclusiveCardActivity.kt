/*
 * Shows a promotional card identified by a serialNum query parameter on the launching URI and lets
 * a logged-in user activate it or, once owned, open a chat from it. onCreate checks login before
 * anything else, then parseExternalUri fetches the card, and the response fills exclusiveCard,
 * which the image, button text and click handling all read. Activation marks the card owned
 * locally and flips the image from bg1 to bg2 instead of fetching the card again.
 */
package com.ixvatra.moneu.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.data.ExclusiveCard
import com.ixvatra.moneu.data.ExclusiveCardData
import com.ixvatra.moneu.databinding.ActivityExclusiveCardBinding
import com.ixvatra.moneu.utils.ChatEntranceTransition
import com.ixvatra.moneu.utils.CustomToast
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.ixvatra.moneu.utils.WaitDialog
import java.lang.reflect.Type

class ExclusiveCardActivity : BaseActivity() {

    private val binding by lazy { ActivityExclusiveCardBinding.inflate(layoutInflater) }
    /**
     * Null when the URI has no serialNum; then no card is fetched, and activation would send an
     * empty string.
     */
    private var serialNum: String? = null
    /**
     * Assigned only by a successful fetch; after that, only activation changes it, by setting
     * owned to true.
     */
    private var exclusiveCard: ExclusiveCard? = null

    /**
     * Body for both the fetch and the activation request.
     */
    data class ExclusiveCRequest(val cardSerialNumber: String)

    private fun activateExclusiveCard(serialNum:String) {
        WaitDialog.show(
            this@ExclusiveCardActivity,
            getString(R.string.localized_activate_exclusive_card_wait)
        )
        Req.post("/moneu/android/promotion/exclusiveCard/receive", ExclusiveCRequest(serialNum), object :
            Response<BaseResult>(this) {
            override fun getType(): Type = object : TypeToken<BaseResult>() {}.type

            override fun success(t: BaseResult) {
                WaitDialog.dismiss()
                // The owned flag is changed locally and not re-read from the server, so the button
                // switches to the chat action at once.
                exclusiveCard?.owned = true
                updateButtonText()
                val url = exclusiveCard?.extInfo?.bg2
                // With no bg2 the card keeps showing bg1, though it is now owned.
                if (url!=null) {
                    flipAndReplaceImage(url)
                }
                CustomToast.show(this@ExclusiveCardActivity, getString(R.string.localized_activate_success))
            }

            override fun fail(msg: String) {
                WaitDialog.dismiss()
                CustomToast.show(this@ExclusiveCardActivity, getString(R.string.localized_activate_failed))
            }
        })
    }

    private fun checkLoginStatus(): Boolean {
        val isLoggedIn = SharedPreferencesUtil.getInstance().getBoolean("isLogin")
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val userId = SharedPreferencesUtil.getInstance().account
        // Any one of the three missing sends the user to login, and onCreate stops early.
        if (!isLoggedIn || token.isEmpty() || userId.isEmpty()) {
            Log.w("ExclusiveCardActivity", "用户未登录，跳转到登录页")
            navigateToLogin()
            return false
        }
        return true
    }

    private fun flipAndReplaceImage(newImageUrl: String) {
        val imageView = binding.imageCard
        // The first half turns the view edge-on, at 90 degrees, where swapping its image is not
        // visible.
        val firstHalfFlip = ObjectAnimator.ofFloat(imageView, "rotationX", 0f, 90f).apply {
            duration = 500
        }
        // Starting at -90 rather than 90 makes the view seem to keep turning the same way, for
        // 1000 ms in total.
        val secondHalfFlip = ObjectAnimator.ofFloat(imageView, "rotationX", -90f, 0f).apply {
            duration = 500
        }
        firstHalfFlip.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                Glide.with(this@ExclusiveCardActivity)
                    .load(newImageUrl)
                    .into(imageView)
                // Glide loads asynchronously, so the new image may arrive partway through the
                // second half rather than before it.
                secondHalfFlip.start()
            }
        })
        firstHalfFlip.start()
    }
    private fun getExclusiveCard(serialNumber: String) {
        WaitDialog.show(this@ExclusiveCardActivity,getString(R.string.localized_get_card_info_wait))
        Req.post("/moneu/android/common/exclusiveCard/get", ExclusiveCRequest(serialNumber), object : Response<ExclusiveCardData>(this) {
            override fun getType(): Type = object : TypeToken<ExclusiveCardData>() {}.type

            override fun success(t: ExclusiveCardData) {
                WaitDialog.dismiss()
                exclusiveCard = t.data?.exclusiveCard
                // The local copy lets the null check smart-cast, which the mutable property itself
                // would not allow.
                val exclusiveCard = exclusiveCard
                if (exclusiveCard==null) {
                    CustomToast.show(this@ExclusiveCardActivity,getString(R.string.data_load_failed_text))
                    return
                }
                // Owned cards show bg2 and others bg1; a missing URL becomes an empty string
                // handed to Glide.
                loadCardImage(if (exclusiveCard.owned==true) exclusiveCard.extInfo?.bg2 ?:"" else exclusiveCard.extInfo?.bg1 ?:"")
                updateButtonText()
            }

            override fun fail(msg: String) {
                // On failure exclusiveCard stays null, so a later click shows the network error
                // toast.
                WaitDialog.dismiss()
            }
        })
    }

    private fun handleActivateClick() {
        val card = exclusiveCard
        // Reached when the fetch failed, returned no card, or never ran because serialNum was
        // absent.
        if (card == null) {
            CustomToast.show(this@ExclusiveCardActivity, getString(R.string.request_net_error_txt))
            return
        }
        if (card.owned == true) {
            val userSingleChat = Intent(this@ExclusiveCardActivity, MsgActivity::class.java).apply {
                putExtra("objectId", card.objectId)
                putExtra("chatType", card.chatType)
                putExtra("version", card.version)
                putExtra("analytics_entry_source", "exclusive_card")
                putExtra("TO_AI_CENTER_TYPE", 1)
            }
            ChatEntranceTransition.open(
                this@ExclusiveCardActivity,
                userSingleChat,
                binding.imageCard,
                card.extInfo?.bg2
            )
        } else {
            // An absent serialNum is sent as an empty string.
            activateExclusiveCard(serialNum ?:"")
        }
    }

    private fun initView() {
        binding.backBtn.setOnClickListener { finish() }
        binding.btnActivate.setOnClickListener { handleActivateClick() }
    }
    private fun loadCardImage(imageUrl: String) {
        Glide.with(this)
            .load(imageUrl)
            .into(binding.imageCard)
    }
    private fun navigateToLogin() {
        // The deep link is forwarded as redirect_uri so the login screen can return to this card.
        val originalIntentData = intent.data?.toString()
        val loginIntent = Intent(this, LoginActivity::class.java).apply {
            if (!originalIntentData.isNullOrEmpty()) {
                putExtra("redirect_uri", originalIntentData)
            }
            // The task is cleared so this card screen is not left under the login screen.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(loginIntent)
        finish()
    }

    private fun parseExternalUri() {
        val uriData = intent.data
        serialNum = uriData?.getQueryParameter("serialNum")
        serialNum?.let {  getExclusiveCard(it) }
        Log.i(
            "UserExclusiveCard", "uriData: $uriData" +
                    "   serialNum ${serialNum}"
        )
    }

    private fun updateButtonText() {
        // An owned value of null counts as not owned.
        binding.btnActivate.text = if (exclusiveCard?.owned == true) {
            getString(R.string.start_chatting_now_text)
        } else {
            getString(R.string.activate_now_text)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning before setContentView means the lazy binding is never inflated and no request
        // is made when logged out.
        if (!checkLoginStatus()) return
        setContentView(binding.root)
        initView()
        parseExternalUri()
    }
}
