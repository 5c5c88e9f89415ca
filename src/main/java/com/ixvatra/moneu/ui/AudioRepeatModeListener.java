/*
 * Applies a stored int either to an object passed to invoke or to window insets. Action 1 calls
 * onRepeatModeChanged(value) on the target cast to Q_2. Any other action writes value into field k
 * of the target cast to j, and also sets its u to true when value is 1. The insets path ignores
 * action and forwards value to AudioControlActivity.applySheetInsets.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import j0.Q_2;
import j0.S_2;
import m0.i_2;
import r0.a_2;
import r0.j;

/** Player listener event (repeat mode / position discontinuity) and window insets forwarder. */
public final class AudioRepeatModeListener implements OnApplyWindowInsetsListener, i_2 {
    public final int value;
    public final int action;

    public AudioRepeatModeListener(int value, int action) {
        this.action = action;
        this.value = value;
    }

    /**
     * Keeps only value and fixes action 2, which sends invoke to the default branch.
     */
    public AudioRepeatModeListener(a_2 adapter, int value, S_2 mediaItem, S_2 settings) {
        this.action = 2;
        this.value = value;
    }

    @Override
    public void invoke(Object target) {
        switch (action) {
            case 1: {
                ((Q_2) target).onRepeatModeChanged(value);
                return;
            }
            default: {
                j state = (j) target;
                // Only value 1 sets u. Other values leave u as it was, so this branch never clears
                // u.
                if (value == 1) {
                    state.u = true;
                }
                state.k = value;
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return AudioControlActivity.applySheetInsets(value, view, insets);
    }
}
