/*
 * Holds the views of the activity_minor_mode layout, whose root is a LinearLayoutCompat rather
 * than a RelativeLayout. inflate hands the new root to bind, which looks up seven descendants by
 * id and uses the root itself as the main field. main and the private rootView are therefore one
 * object. The binding is built only when every lookup succeeds; otherwise bind throws a
 * NullPointerException naming the first absent id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixvatra.moneu.AppResources;

public final class ActivityMinorModeBinding {
    public final ImageView backBtn;
    public final LinearLayoutCompat bottomActionContainer;
    /**
     * Same object as rootView; set from the root cast in bind, not from an id lookup.
     */
    public final LinearLayoutCompat main;
    private final LinearLayoutCompat rootView;
    public final TextView title;
    public final RelativeLayout titleLayout;
    public final TextView tvChangePassword;
    public final TextView tvCloseOrOpenMinorMode;
    public final TextView tvOpenStatusHint;

    /**
     * Convenience overload with no parent and no attach.
     */
    public static ActivityMinorModeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static ActivityMinorModeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; a parent, when given, only shapes the root's layout
        // parameters.
        View root = inflater.inflate(AppResources.layout.activity_minor_mode, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayoutCompat getRootView() {
        return this.rootView;
    }

    private ActivityMinorModeBinding(LinearLayoutCompat rootView, ImageView backBtn, LinearLayoutCompat bottomActionContainer, LinearLayoutCompat main, TextView title, RelativeLayout titleLayout, TextView tvChangePassword, TextView tvCloseOrOpenMinorMode, TextView tvOpenStatusHint) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.bottomActionContainer = bottomActionContainer;
        this.main = main;
        this.title = title;
        this.titleLayout = titleLayout;
        this.tvChangePassword = tvChangePassword;
        this.tvCloseOrOpenMinorMode = tvCloseOrOpenMinorMode;
        this.tvOpenStatusHint = tvOpenStatusHint;
    }

    public static ActivityMinorModeBinding bind(View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id = AppResources.id.backBtn;
        ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (backBtn != null) {
            id = AppResources.id.bottomActionContainer;
            LinearLayoutCompat bottomActionContainer = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (bottomActionContainer != null) {
                // The root cast sits between lookups: an absent backBtn or bottomActionContainer
                // is reported as a missing view even if the root has the wrong class. A wrong root
                // class throws ClassCastException here once both were found.
                LinearLayoutCompat main = (LinearLayoutCompat) rootView;
                id = AppResources.id.title;
                TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                    id = AppResources.id.titleLayout;
                    RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                    if (titleLayout != null) {
                        id = AppResources.id.tvChangePassword;
                        TextView tvChangePassword = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (tvChangePassword != null) {
                            id = AppResources.id.tvCloseOrOpenMinorMode;
                            TextView tvCloseOrOpenMinorMode = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (tvCloseOrOpenMinorMode != null) {
                                id = AppResources.id.tvOpenStatusHint;
                                TextView tvOpenStatusHint = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (tvOpenStatusHint != null) {
                                    // main fills both the rootView and main parameters.
                                    return new ActivityMinorModeBinding(main, backBtn, bottomActionContainer, main, title, titleLayout, tvChangePassword, tvCloseOrOpenMinorMode, tvOpenStatusHint);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if tvChangePassword is absent, title and titleLayout pass, id keeps
        // tvChangePassword's value, and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
