/*
 * Wraps one of twenty-four MsgActivity steps as a Runnable, so each can be handed on as a plain
 * Runnable to run later. The index fixed at construction picks the step, and each step receives
 * only the held activity. Most steps are static methods on MsgActivity. Index 0 and the default
 * instead call into MsgActivity$initViews$4 and MsgActivity$initTextWatcher$1.
 */
package com.ixvatra.moneu.ui;

public final class MsgActivityRunnable2 implements Runnable {
    public final int caseIndex;
    public final MsgActivity activity;

    public MsgActivityRunnable2(MsgActivity msgActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = msgActivity;
    }

    @Override
    public final void run() {
        // Every index maps to exactly one step, and nothing is shared between cases. Changing the
        // numbering silently redirects any caller that still passes the old index.
        switch (this.caseIndex) {
            case 0:
                MsgActivity$initViews$4.afterViewsInitialized(this.activity);
                return;
            case 1:
                // Indices 1 and 9 reach two separate margin-adjusting methods; they are different
                // targets, not aliases.
                MsgActivity.adjustMessageListBottomMargin(this.activity);
                return;
            case 2:
                MsgActivity.checkPermissionsDeferred(this.activity);
                return;
            case 3:
                // Indices 3 and 10 likewise call two separate scroll methods, one for an immediate
                // scroll and one for a smooth one.
                MsgActivity.scrollToBottomNow(this.activity);
                return;
            case 4:
                MsgActivity.finishCreate(this.activity);
                return;
            case 5:
                MsgActivity.initDataDeferred(this.activity);
                return;
            case 6:
                MsgActivity.updateAccostFragment(this.activity);
                return;
            case 7:
                MsgActivity.startCall(this.activity);
                return;
            case 8:
                MsgActivity.handleReceived(this.activity);
                return;
            case 9:
                MsgActivity.adjustListBottomMargin(this.activity);
                return;
            case 10:
                MsgActivity.scrollToBottomSmooth(this.activity);
                return;
            case 11:
                MsgActivity.resetAccostFragment(this.activity);
                return;
            case 12:
                MsgActivity.refreshAccostFragment(this.activity);
                return;
            case 13:
                MsgActivity.showStoryDialog(this.activity);
                return;
            case 14:
                MsgActivity.addAiFilter(this.activity);
                return;
            case 15:
                MsgActivity.clearAllPhotos(this.activity);
                return;
            case 16:
                MsgActivity.handleBack(this.activity);
                return;
            case 17:
                MsgActivity.dismissPhotoDialog(this.activity);
                return;
            case 18:
                MsgActivity.showPhotoDialog(this.activity);
                return;
            case 19:
                MsgActivity.releaseOnDestroy(this.activity);
                return;
            case 20:
                MsgActivity.exitStoryDialog(this.activity);
                return;
            case 21:
                MsgActivity.endCall(this.activity);
                return;
            case 22:
                MsgActivity.openPhotoDialog(this.activity);
                return;
            // Index 23 and any value outside 0 to 22 land here, so a mistyped index runs the
            // text-watcher step.
            default:
                MsgActivity$initTextWatcher$1.onTextChangedDelayed(this.activity);
                return;
        }
    }
}
