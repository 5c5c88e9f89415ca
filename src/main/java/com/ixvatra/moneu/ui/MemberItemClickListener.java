/*
 * Implements two adapters' item-click interfaces with one object. Java picks the overload by the
 * second argument's type: a click carrying a List shows a gallery preview, and a click carrying a
 * MemberProductX selects a package. Both pass the position and the item.
 */
package com.ixvatra.moneu.ui;

import com.ixvatra.moneu.adapter.ActivationAdapter;
import com.ixvatra.moneu.adapter.BenefitAdapter;
import com.ixvatra.moneu.data.MemberProductX;

import java.util.List;

public final class MemberItemClickListener implements BenefitAdapter.OnItemClickListener, ActivationAdapter.OnItemClickListener {
    public final MemberCenterActivity activity;

    @Override
    public void onItemClick(int i, List list) {
        MemberCenterActivity.showGalleryPreview(this.activity, i, list);
    }

    @Override
    public void onItemClick(int i, MemberProductX memberProductX) {
        MemberCenterActivity.onPackageSelected(this.activity, i, memberProductX);
    }

    public MemberItemClickListener(MemberCenterActivity memberCenterActivity) {
        this.activity = memberCenterActivity;
    }
}
