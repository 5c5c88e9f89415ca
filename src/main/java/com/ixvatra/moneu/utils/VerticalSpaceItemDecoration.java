/*
 * RecyclerView decoration that spaces items vertically. Every item gets verticalSpaceHeight below
 * it, the first item also gets it above, and the last item uses bottomSpaceHeight below instead.
 */
package com.ixvatra.moneu.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpaceHeight;
    private final int bottomSpaceHeight;

    public VerticalSpaceItemDecoration(int verticalSpaceHeight, int bottomSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
        this.bottomSpaceHeight = bottomSpaceHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 默认所有项都留出底部空间
        outRect.bottom = verticalSpaceHeight;

        // 第一项（position == 0）额外留出顶部空间
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = verticalSpaceHeight;
        }

        // 最后一项单独设置底部空间
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = bottomSpaceHeight;
        }
    }
}
