/*
 * Wraps the AI mode layout, whose root is a RelativeLayout holding one required RecyclerView.
 * inflate creates the tree, and bind finds the list and stores it with the root.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;

public final class FragmentAiModeBinding {
    private final RelativeLayout rootView;

    public final RecyclerView collectModeListRv;

    /**
     * Delegates with a null parent and no attachment, so the root carries no parent layout
     * parameters.
     */
    public static FragmentAiModeBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FragmentAiModeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToParent) {
        // Inflated detached; when attachToParent is true the view is added by hand, which requires
        // a non-null viewGroup.
        View inflate = layoutInflater.inflate(AppResources.layout.fragment_ai_mode, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    private FragmentAiModeBinding(RelativeLayout rootView, RecyclerView collectModeListRv) {
        this.rootView = rootView;
        this.collectModeListRv = collectModeListRv;
    }

    /**
     * If collectModeListRv is absent, the exception names that id. FragmentCollectModeBinding
     * looks up the same id, but here the root must be a RelativeLayout.
     */
    public static FragmentAiModeBinding bind(View view) {
        int viewId = AppResources.id.collectModeListRv;
        RecyclerView collectModeListRv = (RecyclerView) ViewBindings.findChildViewById(view, viewId);
        if (collectModeListRv != null) {
            return new FragmentAiModeBinding((RelativeLayout) view, collectModeListRv);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(viewId)));
    }
}
