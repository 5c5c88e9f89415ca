/*
 * Routes a click from a dialog to one of three confirm handlers, chosen by the integer actionType
 * fixed at construction. The four captured values are held as Any and cast inside each handler to
 * the types that handler expects. The caller must therefore pass them in the order and types that
 * match the chosen type, or the click fails with a ClassCastException. Types 0 and 1 pass the
 * values and the clicked view to static confirm methods on two activities. Any other type rebuilds
 * the billing parameters itself and then closes the popup.
 */
package com.ixvatra.moneu.ui

import android.view.View
import billing.ProductInfo
import billing.PurchaseParams
import capability.SubscriptionCapability
import checkout.BillingActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.x_2
import pricing.PriceUtils
import purchase.PurchaseDialogHelper
import purchase.PurchaseItem

/**
 * DialogActionClickListener -- click listener shared by several dialog actions.
 *
 * The [actionType] selects which method runs.
 */
class DialogActionClickListener(
    val capturedA: Any,
    val capturedB: Any,
    val capturedC: Any,
    val capturedRef: Any,
    val actionType: Int
) : View.OnClickListener {

    /**
     * The view is forwarded only to the type 0 and type 1 handlers, and every other actionType
     * value falls through to purchaseItemConfirm.
     */
    override fun onClick(v: View?) {
        when (actionType) {
            0 -> buyResConfirm(capturedA, capturedB, capturedC, capturedRef, v)
            1 -> memberPayTypeConfirm(capturedA, capturedB, capturedC, capturedRef, v)
            else -> purchaseItemConfirm(capturedA, capturedB, capturedC, capturedRef)
        }
    }

    // Type 0: confirm action of the BuyVoiceResActivity dialog
    private fun buyResConfirm(
        resultRef: Any, activityRef: Any, textRef: Any,
        dialogRef: Any, sourceView: View?
    ) {
        BuyVoiceResActivity.onBuyConfirmClick(
            resultRef as x_2,
            activityRef as BuyVoiceResActivity,
            textRef as String,
            dialogRef as BottomSheetDialog,
            sourceView
        )
    }

    // Type 1: confirm action of the MemberCenterActivity dialog
    private fun memberPayTypeConfirm(
        resultRef: Any, activityRef: Any, textRef: Any,
        dialogRef: Any, sourceView: View?
    ) {
        MemberCenterActivity.onPayTypeConfirmClick(
            resultRef as x_2,
            activityRef as MemberCenterActivity,
            textRef as String,
            dialogRef as BottomSheetDialog,
            sourceView
        )
    }

    // Any other type: apply the selected item and close the popup
    private fun purchaseItemConfirm(
        helperRef: Any, activityRef: Any, productRef: Any,
        itemRef: Any
    ) {
        val helper = helperRef as PurchaseDialogHelper
        val activity = activityRef as SubscriptionCapability
        // When the capability check with 29 fails, this returns before the BillingActivity cast or
        // any parameter change, so nothing is applied and the popup stays open.
        if (!activity.isAvailable(29)) return

        val billingActivity = activity as BillingActivity
        // Starts from a builder made from the current parameters, so only the price params and one
        // group's disabled flag change before the result is written back.
        val controller = billingActivity.currentParameters().toBuilder()

        val item = itemRef as PurchaseItem
        val priceDetails = PriceUtils.of(item.position)

        val hostRef = productRef as ProductInfo
        val params = PurchaseParams(hostRef, priceDetails)
        val withParams = controller.withParams(params)

        // Passing false re-enables the type of the selected item's group.
        val purchaseInfo = withParams.setDisabled(item.groupInfo.group.type, false)
        val handle = purchaseInfo.build()
        billingActivity.setParameters(handle)

        helper.onItemSelected(item.label)
        // The popup is dismissed last, after the selected label has been reported to the helper.
        helper.owner.popup.dismiss()
    }
}
