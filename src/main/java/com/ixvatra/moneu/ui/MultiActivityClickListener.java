/*
 * One click listener class is shared by eleven handler classes. The branch chooses which class's
 * static handler runs, and the untyped target is cast to that class before the call. Branches 0 to
 * 9 each name one class, and every other value goes to VerifyPasswordActivity.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

import com.ixvatra.moneu.databinding.ActivityGroupChatEditBinding;

public final class MultiActivityClickListener implements View.OnClickListener {
    public final int branch;
    public final Object target;

    /**
     * The branch and target must be paired correctly here, because a target of the wrong type for
     * its branch throws ClassCastException on the first click.
     */
    public MultiActivityClickListener(int branch, Object target) {
        this.branch = branch;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (branch) {
            case 0:
                AuthenticationActivity.onViewClicked((AuthenticationActivity) target, view);
                return;
            case 1:
                CardBannerActivity.onViewClicked((CardBannerActivity) target, view);
                return;
            case 2:
                CustomScanActivity.onViewClicked((CustomScanActivity) target, view);
                return;
            case 3:
                ExclusiveCardListActivity.onViewClicked((ExclusiveCardListActivity) target, view);
                return;
            case 4:
                GalleryPreviewDialogFragment.onViewClicked((GalleryPreviewDialogFragment) target, view);
                return;
            // Branch 5 is the only case whose target is a view binding rather than an activity or
            // fragment, so callers pass the ActivityGroupChatEditBinding object.
            case 5:
                GroupChatEditActivity.onBindingViewClicked((ActivityGroupChatEditBinding) target, view);
                return;
            case 6:
                InviteRecordActivity.onViewClicked((InviteRecordActivity) target, view);
                return;
            case 7:
                MsgFragment.onViewClicked((MsgFragment) target, view);
                return;
            case 8:
                PhotoViewActivity.onViewClicked((PhotoViewActivity) target, view);
                return;
            case 9:
                SearchDeviceListActivity.onViewClicked((SearchDeviceListActivity) target, view);
                return;
            default:
                VerifyPasswordActivity.onViewClicked((VerifyPasswordActivity) target, view);
                return;
        }
    }
}
