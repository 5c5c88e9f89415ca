/*
 * Wraps PointsCenterActivity as a (PointsMallProduct) -> Unit, passing each invoked product to
 * confirmExchange.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.data.PointsMallProduct

private class MallProductHandler(private val receiver: PointsCenterActivity) : (PointsMallProduct) -> Unit {
    override fun invoke(product: PointsMallProduct) {
        receiver.confirmExchange(product)
    }
}
