package com.ixvatra.moneu.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * canChildScrollUp asks InviteRecordActivity whether the list can scroll up; onRefresh always reloads the first page,
 * not the next one.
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
