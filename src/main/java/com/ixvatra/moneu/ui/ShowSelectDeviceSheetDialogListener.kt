/*
 * Handles taps in the device-choice bottom sheet: a tapped product starts a device connection and
 * becomes the activity's running product, then the sheet closes.
 */
package com.ixvatra.moneu.ui

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvatra.moneu.adapter.ChoiceDeviceListAdapter
import com.ixvatra.moneu.data.Product

/**
 * 选择设备底部弹窗的列表点击回调。
 *
 * @param owner Activity 强引用
 * @param bottomSheetDialog 列表所在的底部弹窗
 */
internal class ShowSelectDeviceSheetDialogListener(
    private val bottomSheetDialog: BottomSheetDialog,
    private val owner: MsgActivity
) : ChoiceDeviceListAdapter.OnItemClick {
    override fun handleItemClick(pos: Int, d: Product?) {
        d?.let { item ->
            owner.connectDevice(item.deviceNo)
            owner.runtimeProductNo = item.productNo
            owner.runProduct = item
        }
        // Dismissal runs even when the item is null, so every tap closes the sheet.
        bottomSheetDialog.dismiss()
    }

    override fun handleLongItemClick(pos: Int, d: Product?) = Unit
}
