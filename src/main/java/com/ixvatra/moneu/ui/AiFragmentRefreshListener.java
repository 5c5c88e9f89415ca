/*
 * Serves as both SwipeRefreshLayout callbacks for AiFragment. The layout asks canChildScrollUp
 * before it allows the pull gesture, and calls onRefresh once a pull completes; each call goes to
 * a static AiFragment method.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class AiFragmentRefreshListener implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnChildScrollUpCallback, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    public final AiFragment fragment;

    public AiFragmentRefreshListener(AiFragment aiFragment) {
        this.fragment = aiFragment;
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout swipeRefreshLayout, View view) {
        // Returning true tells the layout the content can still scroll up, so the pull does not
        // start a refresh.
        return AiFragment.canScrollUpForRefresh(this.fragment, swipeRefreshLayout, view);
    }

    @Override
    public void onRefresh() {
        AiFragment.onSwipeRefresh(this.fragment);
    }
}
