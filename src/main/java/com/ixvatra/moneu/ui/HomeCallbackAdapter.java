/*
 * Implements four unrelated callback interfaces, and each method casts owner and arg to a
 * different pair of types. apply feeds a speech config to StoryActivity, onRefresh goes to
 * MsgFragment, handleItemClick to MsgActivity and onPull to HomeDeviceFragment. Only the method
 * whose cast types match the stored pair can run without a ClassCastException.
 */
package com.ixvatra.moneu.ui;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvatra.moneu.adapter.RecommendCommandAdapter;
import com.ixvatra.moneu.data.RecommendItem;
import com.ixvatra.moneu.utils.SpeechEngineManager;
import com.ixvatra.moneu.view.HomePullRefreshLayout;

/** Shared callback holding an owner and an argument; each interface method forwards to its own owner type. */
public final class HomeCallbackAdapter implements SpeechEngineManager.Action, HomePullRefreshLayout.OnPullListener, RecommendCommandAdapter.OnItemClick, SwipeRefreshLayout.OnRefreshListener {
    public final Object owner;
    public final Object arg;

    public HomeCallbackAdapter(Object owner, Object arg) {
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public void apply(Object value) {
        // The incoming config is passed on with owner as a StoryTtsVoice and arg as a String.
        SpeechEngineManager.SpeechConfig config = (SpeechEngineManager.SpeechConfig) value;
        StoryActivity.configureRoleVoiceSpeech((StoryActivity.StoryTtsVoice) owner, (String) arg, config);
    }

    @Override
    public void onRefresh() {
        MsgFragment.onSessionRefresh((MsgFragment) owner, (SwipeRefreshLayout) arg);
    }

    @Override
    public void handleItemClick(int position, RecommendItem item) {
        MsgActivity.handleRecommendItemClick((MsgActivity) owner, (String) arg, position, item);
    }

    @Override
    public void onPull(float progress, boolean refreshing) {
        // Here arg must be a Context, unlike the String expected by apply and handleItemClick.
        HomeDeviceFragment.onPullProgressChanged((HomeDeviceFragment) owner, (Context) arg, progress, refreshing);
    }
}
