/*
 * Binds remote_script_content, a LinearLayout root with a ShapeableImageView, an indicator
 * ImageView, and title and description TextViews. bind searches for four children by id in order.
 * For topCardView it makes no search and keeps the root itself, so topCardView and getRoot()
 * return the same object and no id check can fail for it. inflate builds the tree without
 * attaching it, adds it to a parent only on request, then calls bind.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvatra.moneu.AppResources;

public final class RemoteScriptContentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ShapeableImageView ivImg;

    @NonNull
    public final ImageView ivIndicateIcon;

    /**
     * The same instance as rootView, so a change made through either reference affects the one
     * view.
     */
    @NonNull
    public final LinearLayout topCardView;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvTitle;

    private RemoteScriptContentBinding(@NonNull final LinearLayout rootView,
            @NonNull final ShapeableImageView ivImg, @NonNull final ImageView ivIndicateIcon,
            @NonNull final LinearLayout topCardView, @NonNull final TextView tvDesc,
            @NonNull final TextView tvTitle) {
        this.rootView = rootView;
        this.ivImg = ivImg;
        this.ivIndicateIcon = ivIndicateIcon;
        this.topCardView = topCardView;
        this.tvDesc = tvDesc;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RemoteScriptContentBinding inflate(@NonNull final LayoutInflater inflater) {
        // No parent and no attachment, so the root's layout params are not resolved against a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RemoteScriptContentBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // false keeps the inflater from attaching, so the returned view is this layout's root and
        // can be cast to LinearLayout in bind.
        final View view = inflater.inflate(AppResources.layout.remote_script_content, parent,
                false);
        // Needs a non-null parent when true, otherwise addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static RemoteScriptContentBinding bind(@NonNull final View view) {
        final ShapeableImageView ivImg;
        final ImageView ivIndicateIcon;
        final LinearLayout topCardView;
        final TextView tvDesc;
        final TextView tvTitle;
        // Because topCardView needs no lookup, id never holds an id for it. The failure message
        // can name only ivImg, ivIndicateIcon, tvDesc or tvTitle.
        int id;
        id = AppResources.id.ivImg;
        ivImg = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
        if (ivImg != null) {
            id = AppResources.id.ivIndicateIcon;
            ivIndicateIcon = (ImageView) ViewBindings.findChildViewById(view, id);
            if (ivIndicateIcon != null) {
                // The root layout itself is the top card view
                topCardView = (LinearLayout) view;
                id = AppResources.id.tvDesc;
                tvDesc = (TextView) ViewBindings.findChildViewById(view, id);
                if (tvDesc != null) {
                    id = AppResources.id.tvTitle;
                    tvTitle = (TextView) ViewBindings.findChildViewById(view, id);
                    if (tvTitle != null) {
                        // The root was already cast for topCardView. A root that is not a
                        // LinearLayout throws ClassCastException at that earlier cast, once the
                        // first two lookups succeed.
                        return new RemoteScriptContentBinding((LinearLayout) view, ivImg,
                                ivIndicateIcon, topCardView, tvDesc, tvTitle);
                    }
                }
            }
        }
        // Reached when any of the four lookups returns null, and id still holds that view's id.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}
