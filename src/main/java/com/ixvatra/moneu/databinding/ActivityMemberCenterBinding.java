/*
 * Binds the layout rooted in a NestedScrollView to eleven typed views: two RecyclerViews, a
 * CheckBox with a neighbouring TextView, ImageViews, TextViews and a LinearLayout. inflate reads
 * the layout resource and passes the root to bind. bind resolves each id in a fixed order and
 * builds the binding only if every lookup succeeds. Otherwise it throws, naming the first id that
 * was not found.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;

/**
 * Only holds references; adapters for the RecyclerViews and any listeners have to be set by the
 * code that owns this binding.
 */
public final class ActivityMemberCenterBinding {
    public final TextView activateButton;
    public final RecyclerView activationRecyclerView;
    public final ImageView backBtn;
    public final RecyclerView benefitsRecyclerView;
    public final CheckBox cbReadPerson;
    public final TextView cbReadPersonBtn;
    public final TextView expiryDate;
    public final TextView memberLevel;
    public final LinearLayout memberXiyiView;
    public final ImageView previewBtn;
    public final TextView title;
    /**
     * The scrolling container is the root itself, so getRoot returns the NestedScrollView and not
     * one of its children.
     */
    private final NestedScrollView rootView;

    /**
     * Parameter order must match the call in bind; the TextView and ImageView parameters are
     * interchangeable by type and would compile if swapped.
     */
    private ActivityMemberCenterBinding(NestedScrollView rootView, TextView activateButton, RecyclerView activationRecyclerView, ImageView backBtn, RecyclerView benefitsRecyclerView, CheckBox cbReadPerson, TextView cbReadPersonBtn, TextView expiryDate, TextView memberLevel, LinearLayout memberXiyiView, ImageView previewBtn, TextView title) {
        this.rootView = rootView;
        this.activateButton = activateButton;
        this.activationRecyclerView = activationRecyclerView;
        this.backBtn = backBtn;
        this.benefitsRecyclerView = benefitsRecyclerView;
        this.cbReadPerson = cbReadPerson;
        this.cbReadPersonBtn = cbReadPersonBtn;
        this.expiryDate = expiryDate;
        this.memberLevel = memberLevel;
        this.memberXiyiView = memberXiyiView;
        this.previewBtn = previewBtn;
        this.title = title;
    }

    /**
     * Returns getRootLayout's NestedScrollView typed as View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public NestedScrollView getRootLayout() {
        return rootView;
    }

    /**
     * No parent means the root's XML layout attributes are not applied as layout params until it
     * is attached.
     */
    public static ActivityMemberCenterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent for addView.
     */
    public static ActivityMemberCenterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout root itself, which is the view bind
        // expects. The parent only supplies layout params here.
        View root = inflater.inflate(AppResources.layout.activity_member_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * May be called on any root containing these ids, not only one from inflate.
     */
    public static ActivityMemberCenterBinding bind(View rootView) {
        int id;
        // Any null lookup breaks out of this block to the throw after it, so partial bindings are
        // never constructed.
        missingId: {
            // Ids for the button and both RecyclerViews use underscore names, while their fields
            // use camel case.
            id = AppResources.id.activate_button;
            TextView activateButton = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (activateButton == null) {
                break missingId;
            }
            id = AppResources.id.activation_recycler_view;
            // Both lists are cast to RecyclerView, so the layout must declare RecyclerView or a
            // subclass at these two ids.
            RecyclerView activationRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (activationRecyclerView == null) {
                break missingId;
            }
            id = AppResources.id.backBtn;
            ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }
            id = AppResources.id.benefits_recycler_view;
            RecyclerView benefitsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (benefitsRecyclerView == null) {
                break missingId;
            }
            id = AppResources.id.cb_read_person;
            CheckBox cbReadPerson = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (cbReadPerson == null) {
                break missingId;
            }
            id = AppResources.id.cb_read_person_btn;
            TextView cbReadPersonBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (cbReadPersonBtn == null) {
                break missingId;
            }
            id = AppResources.id.expiryDate;
            TextView expiryDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (expiryDate == null) {
                break missingId;
            }
            id = AppResources.id.memberLevel;
            TextView memberLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (memberLevel == null) {
                break missingId;
            }
            id = AppResources.id.memberXiyiView;
            // Cast to LinearLayout, so the layout must use LinearLayout or a subclass at this id.
            LinearLayout memberXiyiView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (memberXiyiView == null) {
                break missingId;
            }
            id = AppResources.id.previewBtn;
            ImageView previewBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (previewBtn == null) {
                break missingId;
            }
            id = AppResources.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // Reached only when all eleven views were found; the root cast to NestedScrollView
            // happens last.
            return new ActivityMemberCenterBinding((NestedScrollView) rootView, activateButton, activationRecyclerView, backBtn, benefitsRecyclerView, cbReadPerson, cbReadPersonBtn, expiryDate, memberLevel, memberXiyiView, previewBtn, title);
        }
        // id still holds the failed lookup, and getResourceName turns it into the full resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so failure propagates through inflate to its caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
