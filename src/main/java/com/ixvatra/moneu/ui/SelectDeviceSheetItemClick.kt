/*
 * Handles taps in a bottom sheet's device list. A non-null product is stored on the activity along
 * with its product number. Every tap closes the sheet, even one with a null product. Long presses
 * are ignored.
 */
package com.ixvatra.moneu.ui

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvatra.moneu.adapter.ChoiceDeviceListAdapter
import com.ixvatra.moneu.data.Product

class SelectDeviceSheetItemClick(
    private val bottomSheetDialog: BottomSheetDialog,
    private val activity: StoryActivity
): ChoiceDeviceListAdapter.OnItemClick {
    override fun handleItemClick(position: Int, product: Product?) {
        if (product != null) {
            activity.runtimeProductNo = product.productNo;
            activity.runProduct = product;
        }
        bottomSheetDialog.dismiss();
    }

    override fun handleLongItemClick(position: Int, product: Product?) = Unit
}
