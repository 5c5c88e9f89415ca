/*
 * The constructor casts its f_2 argument to Fragment, so a non-Fragment argument throws
 * ClassCastException.
 */
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;

import fragmentstate.FragmentState;

public final class a_2 extends b_2 {
    public a_2(f_2 support) {
        Fragment fragment = (Fragment) support;
        new FragmentState();
    }
}
