/*
 * Gives typed access to the activity_splash layout, whose root is a RelativeLayout holding one
 * required ImageView, banner. Both inflate methods end in bind. bind builds the object only when
 * banner is found and otherwise throws with that view's resource name.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvatra.moneu.AppResources;

public final class ActivitySplashBinding {
    public final ImageView banner;
    private final RelativeLayout rootView;

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootLayout();
    }

    public RelativeLayout getRootLayout() {
        return this.rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout root, not parent, is returned. parent must be
        // non-null if attachToParent is true.
        View root = inflater.inflate(AppResources.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private ActivitySplashBinding(RelativeLayout rootView, ImageView banner) {
        this.rootView = rootView;
        this.banner = banner;
    }

    public static ActivitySplashBinding bind(View rootView) {
        int id = AppResources.id.banner;
        ImageView banner = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (banner != null) {
            // The root cast runs only after banner is found. A root of another type throws
            // ClassCastException here.
            return new ActivitySplashBinding((RelativeLayout) rootView, banner);
        }
        // The only failure path: banner was not found under the root, so the message names the
        // banner id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
