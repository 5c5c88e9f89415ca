/*
 * Click listener that sends a click to AiFragment's search opener or device-list opener, chosen by
 * mode. It passes the captured context and fragment plus the clicked view.
 */
package com.ixvatra.moneu.ui;

import android.content.Context;
import android.view.View;

public final class AiContextClickListener implements View.OnClickListener {
    public final Context context;
    public final AiFragment fragment;
    public final int mode;

    public AiContextClickListener(Context context, AiFragment aiFragment, int i) {
        this.mode = i;
        this.context = context;
        this.fragment = aiFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 opens search; every other mode, such as 1 or 7, opens the device list.
        switch (this.mode) {
            case 0:
                AiFragment.openSearchAi(this.context, this.fragment, view);
                return;
            default:
                AiFragment.openDeviceList(this.context, this.fragment, view);
                return;
        }
    }
}
