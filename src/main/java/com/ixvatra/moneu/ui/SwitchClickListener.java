/*
 * Click listener for several confirm and option buttons. It holds three untyped slots and a mode
 * that decides both the handler and how each slot is cast. The general constructor fills host,
 * primary and secondary in that order, while two shorter constructors fix modes 4 and 5 and place
 * their arguments where those handlers read them. A slot holding the wrong type for its mode fails
 * with ClassCastException only when the button is clicked.
 */
package com.ixvatra.moneu.ui;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.ixvatra.moneu.data.Dialogue;
import com.ixvatra.moneu.data.PointsMallProduct;

import java.util.List;

public final class SwitchClickListener implements View.OnClickListener {
    public final int mode;
    public final Object primary;
    public final Object secondary;
    /**
     * Typed as KeyEvent.Callback so it can hold an Activity or a View such as a Chip or TextView,
     * all of which implement that interface.
     */
    public final KeyEvent.Callback host;

    /**
     * Arguments arrive as host, primary, secondary, mode, but handlers read them in their own
     * order; mode 1, for example, passes the Chip host first and the AudioControlActivity primary
     * second.
     */
    public SwitchClickListener(KeyEvent.Callback callback, Object primary, Object secondary, int i) {
        this.mode = i;
        this.host = callback;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Sets mode 4 and stores the EditText as primary, the activity as host and the i.h_2 as
     * secondary, matching how case 4 reads them back.
     */
    public SwitchClickListener(EditText editText, MyVoiceCloneActivity myVoiceCloneActivity, i.h_2 dialog) {
        this.mode = 4;
        this.primary = editText;
        this.host = myVoiceCloneActivity;
        this.secondary = dialog;
    }

    /**
     * Sets mode 5 with the product as primary; as in modes 0, 2 and 3, the bottom sheet goes in
     * the secondary slot.
     */
    public SwitchClickListener(com.google.android.material.bottomsheet.BottomSheetDialog sheet, PointsCenterActivity pointsCenterActivity, PointsMallProduct pointsMallProduct) {
        this.mode = 5;
        this.secondary = sheet;
        this.host = pointsCenterActivity;
        this.primary = pointsMallProduct;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                AddAiActivity.savePromptFromEditor((AddAiActivity) this.host, (EditText) this.primary, (com.google.android.material.bottomsheet.BottomSheetDialog) this.secondary, view);
                return;
            case 1:
                AudioControlActivity.onFunctionChipClick((Chip) this.host, (AudioControlActivity) this.primary, (String) this.secondary, view);
                return;
            case 2:
                ControlModeFragment.onDiySaveClicked((TextView) this.host, (ControlModeFragment) this.primary, (com.google.android.material.bottomsheet.BottomSheetDialog) this.secondary, view);
                return;
            case 3:
                FrequencyControlFragment.onSaveDialogConfirmClick((TextView) this.host, (FrequencyControlFragment) this.primary, (com.google.android.material.bottomsheet.BottomSheetDialog) this.secondary, view);
                return;
            case 4:
                MyVoiceCloneActivity.onSaveVoiceConfirmClick((EditText) this.primary, (MyVoiceCloneActivity) this.host, (i.h_2) this.secondary, view);
                return;
            case 5:
                PointsCenterActivity.onConfirmExchangeClick((com.google.android.material.bottomsheet.BottomSheetDialog) this.secondary, (PointsCenterActivity) this.host, (PointsMallProduct) this.primary, view);
                return;
            case 6:
                // Mode 6 and the default both need a StoryActivity host; they differ in whether
                // the other slots hold a List and a String or a Dialogue and a Dialog.
                StoryActivity.dispatchShowOptions((StoryActivity) this.host, (List) this.primary, (String) this.secondary, view);
                return;
            // Mode 7 and any unlisted value land here.
            default:
                StoryActivity.onPresentVideoFullscreenClick((StoryActivity) this.host, (Dialogue) this.primary, (Dialog) this.secondary, view);
                return;
        }
    }
}
