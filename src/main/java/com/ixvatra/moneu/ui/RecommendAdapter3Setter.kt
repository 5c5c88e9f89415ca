/*
 * Lets a MsgActivity be passed as a function that stores each RecommendCommandAdapter it receives
 * into recommendAdapter3.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.adapter.RecommendCommandAdapter

internal class RecommendAdapter3Setter(private val activity: MsgActivity) : (RecommendCommandAdapter) -> Unit {
    override fun invoke(it: RecommendCommandAdapter) {
        activity.recommendAdapter3 = it
    }
}
