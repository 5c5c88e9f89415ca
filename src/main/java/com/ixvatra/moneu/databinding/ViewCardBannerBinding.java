/*
 * Binds view_card_banner, a FrameLayout root with a single ImageView: inflate builds the tree and
 * bind checks that its one child is present.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ViewCardBannerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView cardImg;

    private ViewCardBannerBinding(@NonNull final FrameLayout rootView,
            @NonNull final ImageView cardImg) {
        this.rootView = rootView;
        this.cardImg = cardImg;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCardBannerBinding inflate(@NonNull final LayoutInflater inflater) {
        // No parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewCardBannerBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The inflater never attaches here, so the result is the FrameLayout root that bind casts.
        final View view = inflater.inflate(AppResources.layout.view_card_banner, parent,
                false);
        // Requires a non-null parent when true.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ViewCardBannerBinding bind(@NonNull final View view) {
        final ImageView cardImg;
        int id;
        id = AppResources.id.cardImg;
        cardImg = (ImageView) ViewBindings.findChildViewById(view, id);
        // With only one lookup, the null check is written inline rather than as a nested chain.
        // The message carries cardImg's full resource name.
        if (cardImg == null) {
            final String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Throws ClassCastException if the root is not a FrameLayout.
        return new ViewCardBannerBinding((FrameLayout) view, cardImg);

    }
}
