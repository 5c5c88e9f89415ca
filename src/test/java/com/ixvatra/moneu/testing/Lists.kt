package com.ixvatra.moneu.testing

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The row view at [position], after laying the list out on a phone-sized area (a list in a test window may not be laid out yet). */
fun RecyclerView.row(position: Int): View {
    measure(
        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
    )
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(position)!!.itemView
}
