/*
 * One click listener class serves ten entries in MyFragment. The index fixed at construction
 * selects which static handler receives the fragment and the clicked view.
 */
package com.ixvatra.moneu.ui;

import android.view.View;

public final class MyFragmentClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final MyFragment fragment;

    public MyFragmentClickListener(MyFragment myFragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = myFragment;
    }

    @Override
    public final void onClick(View view) {
        // Indices 0 to 8 map in order to the first nine entry handlers. The mapping is purely
        // positional, so reordering cases moves clicks to different entries.
        switch (this.caseIndex) {
            case 0:
                MyFragment.onFirstEntryClick(this.fragment, view);
                return;
            case 1:
                MyFragment.onSecondEntryClick(this.fragment, view);
                return;
            case 2:
                MyFragment.onThirdEntryClick(this.fragment, view);
                return;
            case 3:
                MyFragment.onFourthEntryClick(this.fragment, view);
                return;
            case 4:
                MyFragment.onFifthEntryClick(this.fragment, view);
                return;
            case 5:
                MyFragment.onSixthEntryClick(this.fragment, view);
                return;
            case 6:
                MyFragment.onSeventhEntryClick(this.fragment, view);
                return;
            case 7:
                MyFragment.onEighthEntryClick(this.fragment, view);
                return;
            case 8:
                MyFragment.onNinthEntryClick(this.fragment, view);
                return;
            // Index 9 and every unmatched value, including negatives, reach the tenth handler; a
            // new entry needs an explicit case added above this default.
            default:
                MyFragment.onTenthEntryClick(this.fragment, view);
                return;
        }
    }
}
