/*
 * Callback contract with a void back-press hook, animator getters and an accessor returning h_2.
 */
package me.yokeyword.fragmentation;

import anim.FragmentAnimator;

public interface e_2 {
    FragmentAnimator getFragmentAnimator();

    h_2 getSupportDelegate();

    void onBackPressedSupport();

    FragmentAnimator onCreateFragmentAnimator();
}
