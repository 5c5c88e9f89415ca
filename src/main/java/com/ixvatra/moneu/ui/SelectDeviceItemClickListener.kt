/*
 * Implements ChoiceDeviceListAdapter's item click callbacks with empty bodies, so taps and long
 * presses on an item do nothing.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.adapter.ChoiceDeviceListAdapter
import com.ixvatra.moneu.data.Product

class SelectDeviceItemClickListener: ChoiceDeviceListAdapter.OnItemClick {
    override fun handleItemClick(
        posVal: Int,
        item: Product
    ) {
    }

    override fun handleLongItemClick(
        posVal: Int,
        item: Product
    ) {

    }
}
