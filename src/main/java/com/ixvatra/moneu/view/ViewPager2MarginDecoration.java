/*
 * Item decoration that gives every RecyclerView item the same margin on all four sides.
 */
package com.ixvatra.moneu.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewPager2MarginDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public ViewPager2MarginDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Each of two neighbouring items adds its own margin, so they sit twice the margin apart.
        // For example, a margin of 8 leaves a 16 px gap.
        super.getItemOffsets(outRect, view, parent, state);
        
        // 为每个item设置四周间距
        outRect.left = margin;
        outRect.right = margin;
        outRect.top = margin;
        outRect.bottom = margin;
    }
}
