/*
 * Turns one inflated screen layout, whose root is a LinearLayout, into typed references to fifteen
 * descendant views, including two NestedScrollView areas and a LinearLayout container for records.
 * Both inflate overloads read the layout resource and pass its root to bind. bind looks up each id
 * in a fixed order. It either builds the binding through the private constructor or throws, naming
 * the first id it could not find. Every field is final and set once, so an instance exists only
 * when every listed view was present and castable to its declared type.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.ixvatra.moneu.AppResources;

/**
 * Holds view references only and sets no text, listeners or visibility, so callers fill the views
 * after binding. The constructor is private, so inflate and bind are the only ways to get an
 * instance.
 */
public final class ActivityInviteRewardBinding {
    public final ImageView backBtn;
    public final TextView copyCodeBtn;
    public final TextView emptyRecords;
    public final NestedScrollView homeScroll;
    public final TextView inviteBtn;
    public final TextView inviteCodeText;
    public final TextView inviteCount;
    public final TextView openRecordsBtn;
    public final TextView pageTitle;
    public final LinearLayout recordListContainer;
    public final TextView recordsInviteCount;
    public final NestedScrollView recordsScroll;
    public final TextView recordsTotalRewardPoints;
    public final RelativeLayout titleLayout;
    public final TextView totalRewardPoints;
    /**
     * Kept private and reached through getRoot or getRootLayout. bind casts the given root to
     * LinearLayout, so a layout with another root type fails with ClassCastException.
     */
    private final LinearLayout rootView;

    private ActivityInviteRewardBinding(LinearLayout rootView, ImageView backBtn, TextView copyCodeBtn, TextView emptyRecords, NestedScrollView homeScroll, TextView inviteBtn, TextView inviteCodeText, TextView inviteCount, TextView openRecordsBtn, TextView pageTitle, LinearLayout recordListContainer, TextView recordsInviteCount, NestedScrollView recordsScroll, TextView recordsTotalRewardPoints, RelativeLayout titleLayout, TextView totalRewardPoints) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.copyCodeBtn = copyCodeBtn;
        this.emptyRecords = emptyRecords;
        this.homeScroll = homeScroll;
        this.inviteBtn = inviteBtn;
        this.inviteCodeText = inviteCodeText;
        this.inviteCount = inviteCount;
        this.openRecordsBtn = openRecordsBtn;
        this.pageTitle = pageTitle;
        this.recordListContainer = recordListContainer;
        this.recordsInviteCount = recordsInviteCount;
        this.recordsScroll = recordsScroll;
        this.recordsTotalRewardPoints = recordsTotalRewardPoints;
        this.titleLayout = titleLayout;
        this.totalRewardPoints = totalRewardPoints;
    }

    /**
     * Returns the same object as getRootLayout, widened to View, the type that
     * Activity.setContentView(View) accepts.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return rootView;
    }

    /**
     * Inflating without a parent means the root's layout attributes from the XML are not turned
     * into layout params until something attaches it.
     */
    public static ActivityInviteRewardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null, since addView is called on it.
     */
    public static ActivityInviteRewardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach always false so that the call returns the layout's own root instead
        // of the parent. parent is still passed so the root gets layout params suited to that
        // container.
        View root = inflater.inflate(AppResources.layout.activity_invite_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after the optional addView, so if a view is missing the exception is thrown
        // with the root already added to parent.
        return bind(root);
    }

    /**
     * Accepts any view that already holds this layout, not only one from inflate, and does no
     * inflating itself.
     */
    public static ActivityInviteRewardBinding bind(View rootView) {
        // id is overwritten before each lookup, so after a break it still holds the id that came
        // back null.
        int id;
        // A break out of this labeled block skips the constructor and falls to the throw below.
        // Reaching the return inside the block is the only success path.
        missingId: {
            id = AppResources.id.backBtn;
            // findChildViewById searches the views under rootView. Each cast assumes the layout
            // declares exactly that view class at the id, and throws ClassCastException otherwise.
            ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }
            id = AppResources.id.copyCodeBtn;
            TextView copyCodeBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (copyCodeBtn == null) {
                break missingId;
            }
            id = AppResources.id.emptyRecords;
            TextView emptyRecords = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyRecords == null) {
                break missingId;
            }
            id = AppResources.id.homeScroll;
            // homeScroll and recordsScroll are separate ids with the same type, and both must
            // exist for the binding to be built.
            NestedScrollView homeScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (homeScroll == null) {
                break missingId;
            }
            id = AppResources.id.inviteBtn;
            TextView inviteBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (inviteBtn == null) {
                break missingId;
            }
            id = AppResources.id.inviteCodeText;
            TextView inviteCodeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (inviteCodeText == null) {
                break missingId;
            }
            id = AppResources.id.inviteCount;
            TextView inviteCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (inviteCount == null) {
                break missingId;
            }
            id = AppResources.id.openRecordsBtn;
            TextView openRecordsBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (openRecordsBtn == null) {
                break missingId;
            }
            id = AppResources.id.pageTitle;
            TextView pageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (pageTitle == null) {
                break missingId;
            }
            id = AppResources.id.recordListContainer;
            LinearLayout recordListContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (recordListContainer == null) {
                break missingId;
            }
            id = AppResources.id.recordsInviteCount;
            TextView recordsInviteCount = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (recordsInviteCount == null) {
                break missingId;
            }
            id = AppResources.id.recordsScroll;
            NestedScrollView recordsScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (recordsScroll == null) {
                break missingId;
            }
            id = AppResources.id.recordsTotalRewardPoints;
            TextView recordsTotalRewardPoints = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (recordsTotalRewardPoints == null) {
                break missingId;
            }
            id = AppResources.id.titleLayout;
            RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }
            id = AppResources.id.totalRewardPoints;
            TextView totalRewardPoints = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (totalRewardPoints == null) {
                break missingId;
            }
            // Reached only after all fifteen lookups returned non-null. Arguments follow the
            // constructor's parameter order, which matters because several neighbours share the
            // TextView type and would compile if swapped.
            return new ActivityInviteRewardBinding((LinearLayout) rootView, backBtn, copyCodeBtn, emptyRecords, homeScroll, inviteBtn, inviteCodeText, inviteCount, openRecordsBtn, pageTitle, recordListContainer, recordsInviteCount, recordsScroll, recordsTotalRewardPoints, titleLayout, totalRewardPoints);
        }
        // Converts the numeric id into its full package:type/entry resource name so the message
        // identifies which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is an unchecked NullPointerException, so callers of bind and inflate are not
        // forced to catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
