package com.ixvatra.moneu.ui

fun canStartPendingProductBind(
    hasPending: Boolean,
    isIntl: Boolean,
    isBindingPending: Boolean,
    productNo: String,
    serialNum: String,
): Boolean {
    // A whitespace-only productNo or serialNum also prevents the bind.
    return hasPending && isIntl && !isBindingPending && productNo.isNotBlank() && serialNum.isNotBlank()
}
