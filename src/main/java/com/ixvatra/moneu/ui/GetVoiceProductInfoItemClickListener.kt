/*
 * Handles taps on voice package items: a non-null product has its amount and name written as
 * "amount : name" into the activity's payInfo, its code into code, and a selection analytics event
 * sent; a null product does nothing.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.adapter.VoiceProductListAdapter
import com.ixvatra.moneu.data.VoiceResDesProduct
import com.ixvatra.moneu.utils.UmengAnalytics

class GetVoiceProductInfoItemClickListener(private val activity: BuyVoiceResActivity) :
    VoiceProductListAdapter.OnItemClickListener {
    override fun onItemClick(position: Int, product: VoiceResDesProduct?) {
        product?.let {
            activity.payInfo = "${product.amount} : ${product.name}"
            activity.code=product.code
            UmengAnalytics.trackEvent(
                activity,
                "voice_package_select",
                "package_code",
                product.code
            )
        }

    }
}
