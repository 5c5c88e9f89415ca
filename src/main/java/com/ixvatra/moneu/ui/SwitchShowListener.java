/*
 * Dialog show listener that, once a bottom sheet appears, passes the stored sheet and Android's
 * DialogInterface to one of three screens by mode: AddAiActivity (0), MimiRemoteActivity (1), or
 * PointsCenterActivity (any other value).
 */
package com.ixvatra.moneu.ui;

import android.content.DialogInterface;

public final class SwitchShowListener implements DialogInterface.OnShowListener {
    public final int mode;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    public SwitchShowListener(com.google.android.material.bottomsheet.BottomSheetDialog sheet, int i) {
        this.mode = i;
        this.sheet = sheet;
    }

    /**
     * Android calls onShow after the dialog is shown, so the handler sees a sheet whose window is
     * already attached.
     */
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                AddAiActivity.configurePromptSheet(this.sheet, dialogInterface);
                return;
            case 1:
                MimiRemoteActivity.onConfirmDialogShow(this.sheet, dialogInterface);
                return;
            default:
                PointsCenterActivity.onExchangeSheetShow(this.sheet, dialogInterface);
                return;
        }
    }
}
