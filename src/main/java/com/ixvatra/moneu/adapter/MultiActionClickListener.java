/*
 * Handles clicks that need only an owner object and a row position, across four adapters, three
 * activities and an option picker dialog. Each code from 0 to 6 casts the owner to one type and
 * calls its static handler with the position. Any other code treats the owner as picker state,
 * reports the clicked option if it changed and then closes the dialog.
 */
package com.ixvatra.moneu.adapter;

import android.view.View;

import com.ixvatra.moneu.ui.AudioControlActivity;
import com.ixvatra.moneu.ui.GroupChatEditActivity;
import com.ixvatra.moneu.ui.VerifyPasswordActivity;

import picker.OptionPicker;
import picker.OptionPickerState;

// Position-based click listener shared by adapters, activities and the option picker
public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;
    public final int position;

    /**
     * This is the general constructor: position comes first and owner last, with the action
     * between them.
     */
    public MultiActionClickListener(int position, int action, Object owner) {
        this.action = action;
        this.owner = owner;
        this.position = position;
    }

    /**
     * Fixes the action at 5, the member removal case, so callers for this activity need not pass a
     * code.
     */
    public MultiActionClickListener(GroupChatEditActivity owner, int position) {
        this.action = 5;
        this.position = position;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                BenefitAdapter.handleViewClick((BenefitAdapter) this.owner, this.position, view);
                return;
            case 1:
                DiyModeListAdapter.invokeItemClick((DiyModeListAdapter) this.owner, this.position, view);
                return;
            case 2:
                GenderPickerAdapter.selectPosition((GenderPickerAdapter) this.owner, this.position, view);
                return;
            case 3:
                PlazaAIModeListAdapter.invokeClickHandler((PlazaAIModeListAdapter) this.owner, this.position, view);
                return;
            case 4:
                AudioControlActivity.onSensitivityClick((AudioControlActivity) this.owner, this.position, view);
                return;
            case 5:
                {
                    GroupChatEditActivity activity = (GroupChatEditActivity) this.owner;
                    // This handler takes the position before the activity, the reverse of the
                    // other cases.
                    GroupChatEditActivity.onRemoveMemberClick(this.position, activity, view);
                    return;
                }
            case 6:
                VerifyPasswordActivity.onConfirmClick((VerifyPasswordActivity) this.owner, this.position, view);
                return;
            default:
                {
                    OptionPickerState state = (OptionPickerState) this.owner;
                    // Example: with three options and selectedIndex 1, a click at position 1 only
                    // dismisses the dialog, while a click at position 2 first passes options[2] to
                    // the picker.
                    int selectedIndex = state.selectedIndex;
                    int clickedPosition = this.position;
                    OptionPicker optionPicker = state.picker;
                    // Only report a change when a different option was picked
                    if (clickedPosition != selectedIndex) {
                        // The position indexes the options array directly, so it must be within
                        // its bounds, or an ArrayIndexOutOfBoundsException is thrown before the
                        // dialog is dismissed.
                        OptionPicker.selectOption(optionPicker, state.options[clickedPosition]);
                    }
                    // Dismissal runs in both branches, so tapping the current choice again still
                    // closes the dialog.
                    optionPicker.dialog.dismiss();
                    return;
                }
        }
    }
}
