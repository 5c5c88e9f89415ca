/*
 * Binds the layout rooted in a RelativeLayout to eight typed views: an AppCompatImageView, a
 * FrameLayout, a RelativeLayout header, three TextViews, a LinearLayoutCompat and an EditText.
 * Both inflate overloads read the layout resource and delegate to bind. bind checks each id in
 * order and constructs the binding only when all eight are present, otherwise throwing with the
 * missing id's name.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixvatra.moneu.AppResources;

/**
 * Exposes views only; reading the EditText or reacting to clicks is left to the owner of the
 * binding.
 */
public final class ActivityMemoryEditBinding {
    /**
     * Typed as AppCompatImageView, so bind's cast needs that class or a subclass at this id.
     */
    public final AppCompatImageView backBtn;
    public final FrameLayout bottomActionContainer;
    public final RelativeLayout cardHeader;
    public final TextView cardTitle;
    public final TextView deleteMemoryBtn;

    public final TextView editingCompleted;
    public final LinearLayoutCompat memoryContentCard;
    public final EditText memoryEditEt;
    /**
     * bind casts the supplied root to RelativeLayout before storing it here.
     */
    private final RelativeLayout rootView;

    /**
     * Arguments must arrive in this order; the three TextView parameters could be swapped without
     * a compile error.
     */
    private ActivityMemoryEditBinding(RelativeLayout rootView, AppCompatImageView backBtn, FrameLayout bottomActionContainer, RelativeLayout cardHeader, TextView cardTitle, TextView deleteMemoryBtn, TextView editingCompleted, LinearLayoutCompat memoryContentCard, EditText memoryEditEt) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.bottomActionContainer = bottomActionContainer;
        this.cardHeader = cardHeader;
        this.cardTitle = cardTitle;
        this.deleteMemoryBtn = deleteMemoryBtn;
        this.editingCompleted = editingCompleted;
        this.memoryContentCard = memoryContentCard;
        this.memoryEditEt = memoryEditEt;
    }

    /**
     * Same object as getRootLayout, typed as View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public RelativeLayout getRootLayout() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root has no container layout params yet.
     */
    public static ActivityMemoryEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must not be null, because addView is called on it.
     */
    public static ActivityMemoryEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.activity_memory_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is bound after any attach, so a missing view throws with the root already
        // added.
        return bind(root);
    }

    /**
     * Looks up views under rootView; it does not inflate anything.
     */
    public static ActivityMemoryEditBinding bind(View rootView) {
        int id;
        // A break from any lookup leaves this block and reaches the throw; only full success
        // returns.
        missingId: {
            id = AppResources.id.backBtn;
            AppCompatImageView backBtn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }
            id = AppResources.id.bottomActionContainer;
            FrameLayout bottomActionContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomActionContainer == null) {
                break missingId;
            }
            id = AppResources.id.cardHeader;
            RelativeLayout cardHeader = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (cardHeader == null) {
                break missingId;
            }
            id = AppResources.id.cardTitle;
            TextView cardTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (cardTitle == null) {
                break missingId;
            }
            id = AppResources.id.deleteMemoryBtn;
            TextView deleteMemoryBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (deleteMemoryBtn == null) {
                break missingId;
            }

            id = AppResources.id.editingCompleted;
            TextView editingCompleted = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (editingCompleted == null) {
                break missingId;
            }
            id = AppResources.id.memoryContentCard;
            // Cast to the AppCompat LinearLayoutCompat, so a plain LinearLayout at this id fails
            // with ClassCastException.
            LinearLayoutCompat memoryContentCard = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (memoryContentCard == null) {
                break missingId;
            }
            id = AppResources.id.memoryEditEt;
            EditText memoryEditEt = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (memoryEditEt == null) {
                break missingId;
            }
            // Only reached once all eight lookups returned non-null.
            return new ActivityMemoryEditBinding((RelativeLayout) rootView, backBtn, bottomActionContainer, cardHeader, cardTitle, deleteMemoryBtn, editingCompleted, memoryContentCard, memoryEditEt);
        }
        // Resolves the failed id to its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
