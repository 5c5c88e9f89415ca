/*
 * Wraps the collect mode layout. inflate builds the LinearLayout tree, and bind requires its one
 * RecyclerView, keeping both in final fields for the caller.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;

public final class FragmentCollectModeBinding {
    private final LinearLayout rootView;

    public final RecyclerView collectModeListRv;

    public static FragmentCollectModeBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflated detached and added to viewGroup by hand only when attachToParent is true, which
     * then requires a non-null viewGroup.
     */
    public static FragmentCollectModeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToParent) {
        View inflate = layoutInflater.inflate(AppResources.layout.fragment_collect_mode, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    private FragmentCollectModeBinding(LinearLayout rootView, RecyclerView collectModeListRv) {
        this.rootView = rootView;
        this.collectModeListRv = collectModeListRv;
    }

    /**
     * Uses the same collectModeListRv id as FragmentAiModeBinding but expects a LinearLayout root.
     * A missing list throws with that id's resource name.
     */
    public static FragmentCollectModeBinding bind(View view) {
        int viewId = AppResources.id.collectModeListRv;
        RecyclerView collectModeListRv = (RecyclerView) ViewBindings.findChildViewById(view, viewId);
        if (collectModeListRv != null) {
            return new FragmentCollectModeBinding((LinearLayout) view, collectModeListRv);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(viewId)));
    }
}
