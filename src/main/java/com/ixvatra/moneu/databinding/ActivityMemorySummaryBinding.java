/*
 * Wraps the views of the activity_memory_summary layout as final public fields, so callers reach
 * them without repeated lookups. Either inflate overload builds the tree from that layout and
 * hands its root to bind. bind finds each required descendant by id in a fixed order and passes
 * them all to the private constructor. Only bind creates instances, and only after every lookup
 * returned a view, so no field of a returned binding is null. A view that cannot be found ends
 * bind with a NullPointerException naming that id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ixvatra.moneu.AppResources;

public final class ActivityMemorySummaryBinding {
    public final AppCompatImageView backBtn;
    public final FrameLayout bottomActionContainer;
    public final RelativeLayout cardHeader;
    public final TextView cardTitle;
    public final TextView deleteMemoryBtn;
    public final LinearLayoutCompat descriptionLayout;
    public final TextView editingCompleted;
    public final TextView funDesTv;
    public final CheckedTextView isOpenMemory;
    public final EditText memoryEditEt;
    /**
     * Kept private and read through getRootView or getRoot; it is the same object bind received,
     * cast to RelativeLayout.
     */
    private final RelativeLayout rootView;
    public final LinearLayoutCompat summaryContentView;

    /**
     * Inflates with no parent and no attaching, so the root gets no layout parameters from a
     * container until something adds it.
     */
    public static ActivityMemorySummaryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static ActivityMemorySummaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passes false to the inflater even when attachToParent is true; a non-null parent still
        // lets the inflater build layout parameters for the root, and the attach is done below by
        // hand.
        View root = inflater.inflate(AppResources.layout.activity_memory_summary, parent, false);
        // parent must be non-null whenever attachToParent is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so if a required view is absent, bind throws while the
        // root stays added to parent.
        return bind(root);
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    private ActivityMemorySummaryBinding(RelativeLayout rootView, AppCompatImageView backBtn, FrameLayout bottomActionContainer, RelativeLayout cardHeader, TextView cardTitle, TextView deleteMemoryBtn, LinearLayoutCompat descriptionLayout, TextView editingCompleted, TextView funDesTv, CheckedTextView isOpenMemory, EditText memoryEditEt, LinearLayoutCompat summaryContentView) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.bottomActionContainer = bottomActionContainer;
        this.cardHeader = cardHeader;
        this.cardTitle = cardTitle;
        this.deleteMemoryBtn = deleteMemoryBtn;
        this.descriptionLayout = descriptionLayout;
        this.editingCompleted = editingCompleted;
        this.funDesTv = funDesTv;
        this.isOpenMemory = isOpenMemory;
        this.memoryEditEt = memoryEditEt;
        this.summaryContentView = summaryContentView;
    }

    public static ActivityMemorySummaryBinding bind(View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id = AppResources.id.backBtn;
        // findChildViewById searches beneath rootView; the cast expects the layout's backBtn to be
        // an AppCompatImageView or subclass, otherwise a ClassCastException occurs instead of the
        // missing-view message.
        AppCompatImageView backBtn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (backBtn != null) {
            id = AppResources.id.bottomActionContainer;
            FrameLayout bottomActionContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomActionContainer != null) {
                id = AppResources.id.cardHeader;
                RelativeLayout cardHeader = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                if (cardHeader != null) {
                    id = AppResources.id.cardTitle;
                    TextView cardTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (cardTitle != null) {
                        id = AppResources.id.deleteMemoryBtn;
                        TextView deleteMemoryBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (deleteMemoryBtn != null) {
                            id = AppResources.id.descriptionLayout;
                            LinearLayoutCompat descriptionLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                            if (descriptionLayout != null) {
                                id = AppResources.id.editingCompleted;
                                TextView editingCompleted = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (editingCompleted != null) {
                                    id = AppResources.id.funDesTv;
                                    TextView funDesTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (funDesTv != null) {
                                        id = AppResources.id.isOpenMemory;
                                        CheckedTextView isOpenMemory = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (isOpenMemory != null) {
                                            id = AppResources.id.memoryEditEt;
                                            EditText memoryEditEt = (EditText) ViewBindings.findChildViewById(rootView, id);
                                            if (memoryEditEt != null) {
                                                id = AppResources.id.summaryContentView;
                                                LinearLayoutCompat summaryContentView = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                                                if (summaryContentView != null) {
                                                    // Reached only when all eleven lookups succeeded;
                                                    // casting rootView throws ClassCastException if the
                                                    // layout root is not a RelativeLayout.
                                                    return new ActivityMemorySummaryBinding((RelativeLayout) rootView, backBtn, bottomActionContainer, cardHeader, cardTitle, deleteMemoryBtn, descriptionLayout, editingCompleted, funDesTv, isOpenMemory, memoryEditEt, summaryContentView);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if cardTitle and funDesTv are both absent, the cardTitle check fails first, so
        // only cardTitle is named; getResourceName gives the package:type/entry form, so the
        // message ends in id/cardTitle.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so callers of bind and inflate need no throws clause.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
