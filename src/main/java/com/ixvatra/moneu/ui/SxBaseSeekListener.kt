/*
 * Seek bar listener that, on each progress change, stores the value in the shared IntRef, vibrates
 * briefly, updates the thumb text and sends a command to the peer account through the activity.
 * Progress below 2 shows the pause label and sends the BLE pause command; higher values become a
 * two-digit hex intensity.
 */
package com.ixvatra.moneu.ui

import android.widget.SeekBar
import com.ixvatra.moneu.R
import com.ixvatra.moneu.utils.BLEConnectV2
import kotlin.jvm.internal.Ref

class SxBaseSeekListener(private val sxBaseV: Ref.IntRef, private val activity:RemoteActivity): SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        sxBaseV.element = progress
        val patten: LongArray //震动
        // Android pattern semantics: wait 0 ms, vibrate 20 ms, pause 50 ms, vibrate 20 ms.
        patten = longArrayOf(0,20,50,20)

        activity.vibrator!!.vibrate(patten, -1)  //第二个参数为 -1 代表不重复，
        // 0 代表一直重复

        if (progress<2) {
            activity.binding.seekBarSx.setThumbText(activity.getString(R.string.pause))
        } else {
            activity.binding.seekBarSx.setThumbText(sxBaseV.element.toString())
        }

        if (sxBaseV.element<2) {
            activity.sendMsg(activity.toAccId,"1002#${BLEConnectV2.getInstance().pauseCommand}")
        } else {
            // Scales progress and offsets it by 23, e.g. progress 2 gives 1+23=24, hex "18", and
            // progress 100 gives 77+23=100, hex "64".
            val pro = ((progress*0.77).toInt()+23)
            val sxStr = Integer.toHexString(pro)
            val temp = if (sxStr.length==1) {
                "0$sxStr"
            } else {
                sxStr
            }
            // Message is "1002#", then the device number, the hex intensity and a trailing "05".
            activity.sendMsg(activity.toAccId,"1002#${activity.deviceNo}$temp" +
                                        "05")
        }
    }
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
