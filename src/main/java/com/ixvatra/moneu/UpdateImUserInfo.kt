/*
 * Sends a new name and avatar to the NIM user service in a single updateUserInfo call and logs the
 * result. The result arrives later through the callback. The surrounding try only covers errors
 * thrown while the request is built and sent.
 */
package com.ixvatra.moneu

import android.util.Log
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum

internal fun MainActivity.updateIMUserInfo(name: String, avatar: String) {
    try {
        // 创建用户信息参数
        val fields = mapOf(
            UserInfoFieldEnum.Name to name,
            UserInfoFieldEnum.AVATAR to avatar
        )
        
        // 调用NIM SDK更新用户信息
        val updateResult = NIMClient.getService(UserService::class.java)
            .updateUserInfo(fields)
            
        // 设置回调
        updateResult.setCallback(object : RequestCallbackWrapper<Void>() {
            // A non-null exception is logged on its own and the code is not checked.
            override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                if (exception != null) {
                    // 更新失败
                    Log.e(TAG, "更新IM用户资料异常", exception)
                } else {
                    // Only code 200 counts as success; any other code is logged as a failure with
                    // its value.
                    if (code == 200) {
                        // 更新成功
                        Log.d(TAG, "更新IM用户资料成功：name=$name, avatar=$avatar")
                    } else {
                        // 更新失败
                        Log.e(TAG, "更新IM用户资料失败，错误码：$code")
                    }
                }
            }
        })
    } catch (e: Exception) {
        // Failures reported later through onResult never reach this catch.
        Log.e(TAG, "更新IM用户资料协程异常", e)
    }
}
