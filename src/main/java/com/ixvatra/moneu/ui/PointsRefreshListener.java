/*
 * Both SwipeRefreshLayout callbacks for PointsCenterActivity's records. The layout first asks
 * whether the records can scroll up, and only when they cannot and the user pulls does it call
 * onRefresh, which hands off to onRecordsRefresh.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class PointsRefreshListener implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnChildScrollUpCallback, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    public final PointsCenterActivity activity;

    public PointsRefreshListener(PointsCenterActivity pointsCenterActivity) {
        this.activity = pointsCenterActivity;
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout swipeRefreshLayout, View view) {
        // A true result blocks the pull-to-refresh gesture while the list is not at its top.
        return PointsCenterActivity.canRecordsScrollUp(this.activity, swipeRefreshLayout, view);
    }

    @Override
    public void onRefresh() {
        PointsCenterActivity.onRecordsRefresh(this.activity);
    }
}
