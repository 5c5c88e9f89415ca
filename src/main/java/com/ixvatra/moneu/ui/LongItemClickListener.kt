/*
 * On agree, has the fragment collect the item's modelNo; cancel does nothing.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.data.PlazaModel
import com.ixvatra.moneu.utils.BottomSheetUtils

class LongItemClickListener(private val item: PlazaModel?, private val fragment: AiCollectFragment) : BottomSheetUtils.OnButtonClickListener {
    override fun onAgreeClick() {
        // A null item throws; a null modelNo skips collect.
        item!!.modelNo?.let { fragment.collect(it) } }

    override fun onCancelClick() {

    }
}
