/*
 * Carries a dialogue option and its text to one of two StoryActivity handlers when the view is
 * clicked. Code 0 shows the option, and any other code dispatches it as selected. Both receive the
 * same activity, option, text and view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

import com.ixvatra.moneu.data.DialogueOption;

/** Click listener that forwards a dialogue option click to the StoryActivity handler selected by {@code action}. */
public final class StoryDialogueClickListener implements View.OnClickListener {
    public final DialogueOption option;
    public final StoryActivity activity;
    /**
     * Passed alongside the option unchanged. This listener never reads it.
     */
    public final String text;
    public final int action;

    public StoryDialogueClickListener(StoryActivity activity, DialogueOption option, String text, int action) {
        this.action = action;
        this.activity = activity;
        this.option = option;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                StoryActivity.onShowOptionClick(activity, option, text, view);
                return;
            // Every non-zero code treats the click as a selection.
            default:
                StoryActivity.dispatchOptionSelected(activity, option, text, view);
                return;
        }
    }
}
