/*
 * Item decoration that puts a right-hand gap of margin after every RecyclerView item except the
 * last, with no offset on the other sides.
 */
package com.ixvatra.moneu.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewPager3MarginDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public ViewPager3MarginDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();

        // With no items, the offsets set by the superclass are left as they are.
        if (itemCount == 0) {
            return;
        }

        // 设置左右间距，最后一个item右侧不需要margin
        outRect.left = 0;
        // Example: with 3 items, positions 0 and 1 get the margin on the right and position 2 gets
        // 0. A view with NO_POSITION (-1) also gets the margin, because -1 is less than itemCount
        // - 1.
        outRect.right = (position < itemCount - 1) ? margin : 0;
        outRect.top = 0;
        outRect.bottom = 0;
    }
}
