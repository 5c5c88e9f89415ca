package com.ixvatra.moneu.ui

import android.util.Log
import com.ixvatra.moneu.utils.CountDownManager

/**
 * 倒计时回调：打印全局剩余时间。
 */
internal val CountDownLogger: (Long) -> Unit = { remaining ->
    Log.d("MessageCountDown", "全局剩余时间：${CountDownManager.formatTime(remaining)}")
}
