/*
 * Runs onSuccess straight away when checking is off, when the user is already verified, or, in
 * non-forced mode, when the age prompt has been shown before; these flags come from
 * SharedPreferencesUtil. Otherwise it shows an age-verification sheet instead of calling
 * onSuccess, and agreeing opens UserAgeVerificationActivity. In forced mode the sheet appears on
 * every call. The non-forced sheet appears at most once, because either button records that it was
 * seen.
 */
package com.ixvatra.moneu.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ixvatra.moneu.ui.UserAgeVerificationActivity

fun Context.runWithIdentityAuthCheck(
    enableCheck: Boolean,
    onSuccess: () -> Unit
) {
    val spUtil = SharedPreferencesUtil.getInstance()

    // 如果开启了身份认证检查
    if (enableCheck) {
        // 开启了认证，但是用户没认证
        if (!spUtil.getIdentityAuth()) {
            val nextStep = {
                val intent = Intent(this, UserAgeVerificationActivity::class.java)
                // 如果不是Activity上下文，添加对应标志
                if (this !is Activity) {
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            }
            // 强制身份认证
            if (spUtil.getForceIdentityAuth()) {
                // 直接显示年龄验证bottomSheet
                BottomSheetUtils.showAgeVerificationSheet(this, object : BottomSheetUtils.OnButtonClickListener {
                    override fun onAgreeClick() {
                        nextStep.invoke()
                    }

                    override fun onCancelClick() {
                    }
                })
            } else {
                // 如果没有弹bottomSheet
                if (!spUtil.getShowVerificationView()) {
                    // 年龄验证提示
                    BottomSheetUtils.showAgeVerificationSheet(this, object : BottomSheetUtils.OnButtonClickListener {
                        override fun onAgreeClick() {
                            // 设置已经弹出UI
                            spUtil.saveShowVerificationView(true)
                            nextStep.invoke()
                        }

                        override fun onCancelClick() {
                            // Cancelling also marks the prompt as shown, so the next call goes
                            // straight to onSuccess without verification.
                            spUtil.saveShowVerificationView(true)
                        }
                    })
                } else {
                    onSuccess.invoke()
                }
            }
        } else {
            // 用户已经认证，直接执行
            onSuccess.invoke()
        }
    } else {
        // 未开启身份认证检查时直接执行
        onSuccess.invoke()
    }
}
