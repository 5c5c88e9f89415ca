package com.ixvatra.moneu.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * a delegates the scroll-up check to InviteRecordActivity. b always reloads from the first page,
 * never from the current one.
 */
public final class InviteRecordRefreshListener implements androidx.swiperefreshlayout.widget.i_2, androidx.swiperefreshlayout.widget.j {
    public final InviteRecordActivity activity;

    public InviteRecordRefreshListener(InviteRecordActivity inviteRecordActivity) {
        this.activity = inviteRecordActivity;
    }

    @Override
    public boolean a(SwipeRefreshLayout swipeRefreshLayout, View view) {
        return InviteRecordActivity.canChildScrollUp(this.activity, swipeRefreshLayout, view);
    }

    @Override
    public void b() {
        InviteRecordActivity.refreshFirstPage(this.activity);
    }
}
