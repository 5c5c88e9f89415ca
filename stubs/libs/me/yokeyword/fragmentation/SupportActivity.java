/*
 * Small replacement for the Fragmentation library (me.yokeyword.fragmentation), written for this app:
 * an AppCompatActivity with findFragment and loadRootFragment on the androidx FragmentManager, and
 * onBackPressedSupport as the place a screen overrides the back key.
 */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class SupportActivity extends AppCompatActivity {

    /** The fragment of exactly this class that the activity's FragmentManager holds, or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment byTag = fm.findFragmentByTag(fragmentClass.getName());
        if (byTag != null && byTag.getClass() == fragmentClass) {
            return fragmentClass.cast(byTag);
        }
        java.util.List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.getClass() == fragmentClass) {
                return fragmentClass.cast(f);
            }
        }
        return null;
    }

    /**
     * Adds the fragment to the container as the root, tagged with its class name, unless a fragment
     * of that class is already there (as after the framework restores the activity).
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = toFragment.getClass().getName();
        if (fm.findFragmentByTag(tag) != null) {
            return;
        }
        fm.beginTransaction()
                .add(containerId, (Fragment) toFragment, tag)
                .commitAllowingStateLoss();
    }

    /** Back goes through onBackPressedSupport, as in the library. */
    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** What back does unless a screen overrides it: the normal back of the activity. */
    @SuppressWarnings("deprecation")
    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
