/*
 * Click action that opens ExclusiveCardListActivity from the fragment; requireContext throws if
 * the fragment is detached.
 */
package com.ixvatra.moneu.ui

import android.content.Intent

internal class ExclusiveCardClickAction(private val fragment: MyFragment) : () -> Unit {

    override fun invoke() {
        fragment.startActivity(Intent(fragment.requireContext(), ExclusiveCardListActivity::class.java))
    }
}
