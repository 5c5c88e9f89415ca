/*
 * Callback contract with visibility hooks, lazy-init and new-bundle hooks, a result callback
 * carrying request and result codes, and an animator factory.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;

import anim.FragmentAnimator;

public interface f_2 {
    l_2 getSupportDelegate();

    boolean isSupportVisible();

    /**
     * Returns a boolean, unlike the void back-press hook in e_2.
     */
    boolean onBackPressedSupport();

    FragmentAnimator onCreateFragmentAnimator();

    void onEnterAnimationEnd(Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle bundle);

    void onLazyInitView(Bundle bundle);

    void onNewBundle(Bundle bundle);

    void onSupportInvisible();

    void onSupportVisible();
}
