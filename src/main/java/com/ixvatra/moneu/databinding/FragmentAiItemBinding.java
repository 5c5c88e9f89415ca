/*
 * Wraps the AI item layout. inflate builds it from its layout resource, and bind checks for the
 * one required RecyclerView, storing it with the LinearLayout root.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;

public final class FragmentAiItemBinding {
    private final LinearLayout rootView;

    public final RecyclerView aiListRv;

    public static FragmentAiItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FragmentAiItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToParent) {
        // Inflated detached and attached by hand only when asked, so attachToParent true needs a
        // non-null viewGroup.
        View inflate = layoutInflater.inflate(AppResources.layout.fragment_ai_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    private FragmentAiItemBinding(LinearLayout rootView, RecyclerView aiListRv) {
        this.rootView = rootView;
        this.aiListRv = aiListRv;
    }

    /**
     * With one lookup, viewId can only be aiListRv when the exception is thrown. If the list is
     * found but the root is not a LinearLayout, the cast fails instead.
     */
    public static FragmentAiItemBinding bind(View view) {
        int viewId = AppResources.id.aiListRv;
        RecyclerView aiListRv = (RecyclerView) ViewBindings.findChildViewById(view, viewId);
        if (aiListRv != null) {
            return new FragmentAiItemBinding((LinearLayout) view, aiListRv);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(viewId)));
    }
}
