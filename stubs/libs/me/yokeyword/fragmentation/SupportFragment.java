/*
 * Small replacement for the Fragmentation library (me.yokeyword.fragmentation), written for this app:
 * an androidx Fragment that reports onSupportVisible/onSupportInvisible the way the library does,
 * from onResume/onPause/onHiddenChanged/setUserVisibleHint, passing the change on to child fragments.
 */
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;

/**
 * Tracks visibility from resume, hidden, user-hint and parent state, calling onSupportVisible or
 * onSupportInvisible only on a change and passing it to child SupportFragments; unlike
 * Fragmentation's class, this stub has no start, pop, back handling or onLazyInitView.
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    private boolean supportVisible;

    @Override
    public void onResume() {
        super.onResume();
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    @Override
    public final boolean isSupportVisible() {
        return supportVisible;
    }

    @SuppressWarnings("deprecation")
    private boolean computeVisible() {
        if (!isResumed() || isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof ISupportFragment) {
            return ((ISupportFragment) parent).isSupportVisible();
        }
        return parent == null || (parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint());
    }

    private void updateSupportVisible() {
        boolean visible = computeVisible();
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            onSupportVisible();
            dispatchToChildren();
        } else {
            dispatchToChildren();
            onSupportInvisible();
        }
    }

    private void dispatchToChildren() {
        if (!isAdded()) {
            return;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).updateSupportVisible();
            }
        }
    }
}
