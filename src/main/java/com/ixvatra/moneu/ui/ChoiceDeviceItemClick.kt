/*
 * Handles taps in the device-choice list: a non-null product makes the activity connect its device
 * and records it as the running product; long presses do nothing.
 */
package com.ixvatra.moneu.ui

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvatra.moneu.adapter.ChoiceDeviceListAdapter
import com.ixvatra.moneu.data.Product

internal class ChoiceDeviceItemClick(
    private val bottomSheetDialog: BottomSheetDialog,
    private val activity: MsgActivity
): ChoiceDeviceListAdapter.OnItemClick {
    override fun handleItemClick(position: Int, product: Product?) {
        product?.let { product ->
            activity.connectDevice(product.deviceNo)
            activity.runtimeProductNo = product.productNo
            activity.runProduct = product
        }
        // Closes the sheet even for a null product.
        bottomSheetDialog.dismiss()
    }

    override fun handleLongItemClick(position: Int, product: Product?) {

    }
}
