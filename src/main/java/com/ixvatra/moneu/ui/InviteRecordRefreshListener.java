package com.ixvatra.moneu.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * a delegates the scroll-up check to InviteRecordActivity. b always reloads from the first page,
 * never from the current one.
 */
public final class InviteRecordRefreshListener implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnChildScrollUpCallback, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    public final InviteRecordActivity activity;

    public InviteRecordRefreshListener(InviteRecordActivity inviteRecordActivity) {
        this.activity = inviteRecordActivity;
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout swipeRefreshLayout, View view) {
        return InviteRecordActivity.canChildScrollUp(this.activity, swipeRefreshLayout, view);
    }

    @Override
    public void onRefresh() {
        InviteRecordActivity.refreshFirstPage(this.activity);
    }
}
