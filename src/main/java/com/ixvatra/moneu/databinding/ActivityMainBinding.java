/*
 * Wraps a layout whose root is a FrameLayout and exposes that same root as content. There are no
 * child lookups, so bind only checks for null and casts.
 */
package com.ixvatra.moneu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvatra.moneu.AppResources;

public final class ActivityMainBinding {
    public final FrameLayout content;
    private final FrameLayout rootView;

    private ActivityMainBinding(FrameLayout rootView, FrameLayout content) {
        this.rootView = rootView;
        this.content = content;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public FrameLayout getRootLayout() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // Casting null would not fail, so without this check a binding with null fields could be
        // built.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // content is the root itself, so content and getRootLayout() return the same FrameLayout.
        FrameLayout content = (FrameLayout) rootView;
        return new ActivityMainBinding((FrameLayout) rootView, content);
    }
}
