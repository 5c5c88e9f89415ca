/*
 * Shared callback object whose target is cast to whichever screen owns the callback being invoked.
 * Swipe callbacks go to MsgFragment and HomeDeviceFragment, tab setup to AiMsgAndImFragment or
 * ModeActivity, insets to BaseActivity or LoginActivity, activity results to four screens, and
 * style clicks to SceneSkinActivity. An instance works only for callbacks whose cast fits its
 * target; the others throw ClassCastException if called.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.ixvatra.moneu.adapter.StyleAdapter;
import com.ixvatra.moneu.data.StoryX;

// One listener for several callback types; mode only selects the handler where a callback has more than one.
public final class MultiCallbackListener implements com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy, androidx.core.view.OnApplyWindowInsetsListener, androidx.activity.result.ActivityResultCallback,
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnChildScrollUpCallback, StyleAdapter.OnStyleClickListener {
    /**
     * Held as Object so one class can serve many owners; its run-time type must match the cast in
     * the callback it is registered for.
     */
    public final Object target;
    public final int mode;

    /**
     * Mode comes first and target second, unlike most listeners here, which take the mode last.
     */
    public MultiCallbackListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout swipeRefreshLayout, View view) {
        // Ignores mode, so any instance used for this callback must hold a MsgFragment.
        return MsgFragment.canChildScrollUp((MsgFragment) this.target, swipeRefreshLayout, view);
    }

    @Override
    public void onRefresh() {
        // Also ignores mode and needs a HomeDeviceFragment, so one instance cannot serve as both
        // this refresh listener and the scroll-up check above.
        HomeDeviceFragment.onSwipeRefreshTriggered((HomeDeviceFragment) this.target);
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int i) {
        // Mode 0 needs an AiMsgAndImFragment target; any other mode, such as 1, needs a
        // ModeActivity. The tab index i is passed unchanged.
        switch (this.mode) {
            case 0:
                AiMsgAndImFragment.configureTab((AiMsgAndImFragment) this.target, tab, i);
                return;
            default:
                ModeActivity.configureTab((ModeActivity) this.target, tab, i);
                return;
        }
    }

    /**
     * Only modes 2, 3 and 9 have cases. Mode 2 receives a Boolean and the others an androidx.activity.result.ActivityResult, while
     * every remaining mode goes to MyVoiceListActivity.
     */
    @Override
    public void onActivityResult(Object obj) {
        switch (this.mode) {
            case 2:
                ChatLongImagePreviewActivity.onStoragePermissionResult((ChatLongImagePreviewActivity) this.target, (Boolean) obj);
                return;
            case 3:
                GroupPersonaListActivity.onEditResult((GroupPersonaListActivity) this.target, (androidx.activity.result.ActivityResult) obj);
                return;
            case 9:
                MyFragment.onScanResult((MyFragment) this.target, (androidx.activity.result.ActivityResult) obj);
                return;
            default:
                MyVoiceListActivity.onRedeemResult((MyVoiceListActivity) this.target, (androidx.activity.result.ActivityResult) obj);
                return;
        }
    }

    @Override
    public androidx.core.view.F0_2 onApplyWindowInsets(View view, androidx.core.view.F0_2 insets) {
        // Only mode 1 uses BaseActivity; every other mode, including 0, casts the target to
        // LoginActivity. The handler's return value goes back to the view as the resulting insets.
        switch (this.mode) {
            case 1:
                return BaseActivity.applySystemBarInsets((BaseActivity) this.target, view, insets);
            default:
                return LoginActivity.applyWindowInsets((LoginActivity) this.target, view, insets);
        }
    }

    @Override
    public void onStyleClick(int i, StoryX storyX) {
        // Mode is ignored; the position and chosen StoryX go straight to SceneSkinActivity.
        SceneSkinActivity.onStyleSelected((SceneSkinActivity) this.target, i, storyX);
    }
}
