/*
 * Binds view_device_banner, a FrameLayout root with one TextView and two ImageViews. inflate
 * creates the tree without attaching it and adds it to a parent only on request. bind then fetches
 * the three children in order, deviceNameTv, devicePicIv and gsProductIv, and stops at the first
 * missing one, naming it in a NullPointerException. The resulting object holds just these
 * references and the root.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ViewDeviceBannerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView deviceNameTv;

    @NonNull
    public final ImageView devicePicIv;

    @NonNull
    public final ImageView gsProductIv;

    /**
     * Only bind calls this, after all three lookups have returned non-null.
     */
    private ViewDeviceBannerBinding(@NonNull final FrameLayout rootView,
            @NonNull final TextView deviceNameTv, @NonNull final ImageView devicePicIv,
            @NonNull final ImageView gsProductIv) {
        this.rootView = rootView;
        this.deviceNameTv = deviceNameTv;
        this.devicePicIv = devicePicIv;
        this.gsProductIv = gsProductIv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewDeviceBannerBinding inflate(@NonNull final LayoutInflater inflater) {
        // No parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewDeviceBannerBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating with false returns this layout's root, which bind expects to be a FrameLayout.
        final View view = inflater.inflate(AppResources.layout.view_device_banner, parent,
                false);
        // attachToParent true with a null parent throws NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ViewDeviceBannerBinding bind(@NonNull final View view) {
        final TextView deviceNameTv;
        final ImageView devicePicIv;
        final ImageView gsProductIv;
        // For example, if devicePicIv is missing, id holds devicePicIv's id, the message names it,
        // and gsProductIv is never looked up.
        int id;
        id = AppResources.id.deviceNameTv;
        deviceNameTv = (TextView) ViewBindings.findChildViewById(view, id);
        if (deviceNameTv != null) {
            id = AppResources.id.devicePicIv;
            devicePicIv = (ImageView) ViewBindings.findChildViewById(view, id);
            if (devicePicIv != null) {
                id = AppResources.id.gsProductIv;
                gsProductIv = (ImageView) ViewBindings.findChildViewById(view, id);
                if (gsProductIv != null) {
                    // The root cast happens only after all three lookups succeed, and a
                    // non-FrameLayout root throws ClassCastException here.
                    return new ViewDeviceBannerBinding((FrameLayout) view, deviceNameTv,
                            devicePicIv, gsProductIv);
                }
            }
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}
