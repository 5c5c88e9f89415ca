/*
 * Spaces the items of a two-column product list by position parity: even positions sit in the left
 * column and get a right inset, odd ones get a left inset, so two neighbouring cells are separated
 * by both insets, and every item gets a bottom inset.
 */
package com.ixvatra.moneu.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GetVoiceProductInfoItemDecoration(private val activity: BuyVoiceResActivity) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Views that have no adapter position get no offsets.
        if (position == RecyclerView.NO_POSITION) return

        val spaceWidth = activity.dp(5)

        // 横向间距
        if (position % 2 == 0) {// 左列
            outRect.right = spaceWidth
        } else {// 右列
            outRect.left = spaceWidth
        }

        // 纵向
        val spaceHeight = activity.dp(10)
        outRect.bottom = spaceHeight
    }

}
