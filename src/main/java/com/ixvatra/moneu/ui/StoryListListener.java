/*
 * Forwards three kinds of callback to StoryActivity from one instance. A swipe refresh goes to
 * dispatchInitClickActivity, and an ActivityResult goes to onAiSceneChatResultLambda. A
 * quick-command item click is routed by action.
 */
package com.ixvatra.moneu.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvatra.moneu.adapter.KuaiJieCommandListAdapter;
import com.ixvatra.moneu.data.ControlModelCommand;

/** Forwards refresh, activity result and quick command clicks to StoryActivity. */
public final class StoryListListener implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback, KuaiJieCommandListAdapter.OnItemClick {
    public final StoryActivity activity;
    /**
     * Read only by handleItemClick. The refresh and result paths ignore it.
     */
    public final int action;

    public StoryListListener(StoryActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onRefresh() {
        StoryActivity.dispatchInitClickActivity(activity);
    }

    @Override
    public void handleItemClick(int position, ControlModelCommand command) {
        switch (action) {
            // Code 2 forwards to forwardQuickCommand01, and every other code, including 0 and 1,
            // forwards to forwardQuickCommand02.
            case 2:
                StoryActivity$getSelectDevice$1.forwardQuickCommand01(activity, position, command);
                return;
            default:
                StoryActivity$getSelectDevice$1.forwardQuickCommand02(activity, position, command);
                return;
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // The cast expects a launcher whose contract yields ActivityResult.
        StoryActivity.onAiSceneChatResultLambda(activity, (ActivityResult) result);
    }
}
