/*
 * Gives typed, final references to the eighteen views of the activity_memory_vault layout,
 * including the RecyclerView memoryVaultList and the selection and toolbar controls. inflate turns
 * the layout into a tree, optionally adds it to a parent, and hands the root to bind. bind finds
 * each view by id in a fixed order, the same order as the constructor's parameters, and calls the
 * private constructor only after all are found. A returned binding therefore has no null fields,
 * and the first id that cannot be found aborts binding with a NullPointerException naming it.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;

public final class ActivityMemoryVaultBinding {
    public final ImageView backBtn;
    public final TextView batchDeleteMemoryBtn;
    public final LinearLayoutCompat btnLayout;
    public final TextView cancelSelectionBtn;
    public final LinearLayoutCompat descriptionLayout;
    public final TextView emptyText;
    public final CheckedTextView isOpenMemory;
    public final TextView manageMemoryBtn;
    public final TextView memoryRuleDesc;
    /**
     * Declared as LinearLayout while btnLayout, descriptionLayout and selectionActionLayout are
     * LinearLayoutCompat; LinearLayoutCompat does not extend LinearLayout, so each field type must
     * match the class used in the layout or bind throws ClassCastException.
     */
    public final LinearLayout memoryToolbarActions;
    /**
     * Typed as RecyclerView, so the layout element with this id must be a RecyclerView or a
     * subclass of it.
     */
    public final RecyclerView memoryVaultList;
    public final TextView openedMemoryAgentsBtn;
    public final TextView selectAllMemoryBtn;
    public final LinearLayoutCompat selectionActionLayout;
    public final TextView title;
    public final RelativeLayout titleLayout;
    public final TextView tvAddedMemory;
    public final TextView tvClose;
    /**
     * Private; read via getRootView for the RelativeLayout type or getRoot for a plain View.
     */
    private final RelativeLayout rootView;

    /**
     * Convenience overload with a null parent and no attach, leaving the root without container
     * layout parameters until someone adds it.
     */
    public static ActivityMemoryVaultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static ActivityMemoryVaultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach; a non-null parent only supplies layout
        // parameters, and the attach is done below with addView.
        View root = inflater.inflate(AppResources.layout.activity_memory_vault, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // If bind throws here after an attach, the root stays in parent even though no binding is
        // returned.
        return bind(root);
    }

    /**
     * Returns the root with its concrete RelativeLayout type, unlike getRoot.
     */
    public RelativeLayout getRootView() {
        return this.rootView;
    }

    /**
     * Stores the arguments unchanged; the parameter order follows the order bind looks views up,
     * with the root first.
     */
    private ActivityMemoryVaultBinding(RelativeLayout rootView, ImageView backBtn, TextView batchDeleteMemoryBtn, LinearLayoutCompat btnLayout, TextView cancelSelectionBtn, LinearLayoutCompat descriptionLayout, TextView emptyText, CheckedTextView isOpenMemory, TextView manageMemoryBtn, TextView memoryRuleDesc, LinearLayout memoryToolbarActions, RecyclerView memoryVaultList, TextView openedMemoryAgentsBtn, TextView selectAllMemoryBtn, LinearLayoutCompat selectionActionLayout, TextView title, RelativeLayout titleLayout, TextView tvAddedMemory, TextView tvClose) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.batchDeleteMemoryBtn = batchDeleteMemoryBtn;
        this.btnLayout = btnLayout;
        this.cancelSelectionBtn = cancelSelectionBtn;
        this.descriptionLayout = descriptionLayout;
        this.emptyText = emptyText;
        this.isOpenMemory = isOpenMemory;
        this.manageMemoryBtn = manageMemoryBtn;
        this.memoryRuleDesc = memoryRuleDesc;
        this.memoryToolbarActions = memoryToolbarActions;
        this.memoryVaultList = memoryVaultList;
        this.openedMemoryAgentsBtn = openedMemoryAgentsBtn;
        this.selectAllMemoryBtn = selectAllMemoryBtn;
        this.selectionActionLayout = selectionActionLayout;
        this.title = title;
        this.titleLayout = titleLayout;
        this.tvAddedMemory = tvAddedMemory;
        this.tvClose = tvClose;
    }

    /**
     * Each lookup runs only if all earlier ones found their view, so a call detects at most one
     * absent view, the first in order.
     */
    public static ActivityMemoryVaultBinding bind(View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id = AppResources.id.backBtn;
        // findChildViewById searches the descendants of rootView; each cast assumes the layout
        // declares that class or a subclass, otherwise a ClassCastException replaces the
        // missing-view message.
        ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (backBtn != null) {
            id = AppResources.id.batchDeleteMemoryBtn;
            TextView batchDeleteMemoryBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (batchDeleteMemoryBtn != null) {
                id = AppResources.id.btnLayout;
                LinearLayoutCompat btnLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                if (btnLayout != null) {
                    id = AppResources.id.cancelSelectionBtn;
                    TextView cancelSelectionBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (cancelSelectionBtn != null) {
                        id = AppResources.id.descriptionLayout;
                        LinearLayoutCompat descriptionLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                        if (descriptionLayout != null) {
                            id = AppResources.id.emptyText;
                            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (emptyText != null) {
                                id = AppResources.id.isOpenMemory;
                                CheckedTextView isOpenMemory = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
                                if (isOpenMemory != null) {
                                    id = AppResources.id.manageMemoryBtn;
                                    TextView manageMemoryBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (manageMemoryBtn != null) {
                                        id = AppResources.id.memoryRuleDesc;
                                        TextView memoryRuleDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (memoryRuleDesc != null) {
                                            id = AppResources.id.memoryToolbarActions;
                                            LinearLayout memoryToolbarActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (memoryToolbarActions != null) {
                                                id = AppResources.id.memoryVaultList;
                                                // The RecyclerView is stored as found; this class
                                                // sets no adapter or layout manager on it.
                                                RecyclerView memoryVaultList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                if (memoryVaultList != null) {
                                                    id = AppResources.id.openedMemoryAgentsBtn;
                                                    TextView openedMemoryAgentsBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (openedMemoryAgentsBtn != null) {
                                                        id = AppResources.id.selectAllMemoryBtn;
                                                        TextView selectAllMemoryBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (selectAllMemoryBtn != null) {
                                                            id = AppResources.id.selectionActionLayout;
                                                            LinearLayoutCompat selectionActionLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                                                            if (selectionActionLayout != null) {
                                                                id = AppResources.id.title;
                                                                TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (title != null) {
                                                                    id = AppResources.id.titleLayout;
                                                                    RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (titleLayout != null) {
                                                                        id = AppResources.id.tvAddedMemory;
                                                                        TextView tvAddedMemory = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (tvAddedMemory != null) {
                                                                            id = AppResources.id.tvClose;
                                                                            TextView tvClose = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (tvClose != null) {
                                                                                // Reached only after all eighteen lookups succeeded;
                                                                                // the root itself is cast to RelativeLayout, so a
                                                                                // layout with another root class fails here with
                                                                                // ClassCastException.
                                                                                return new ActivityMemoryVaultBinding((RelativeLayout) rootView, backBtn, batchDeleteMemoryBtn, btnLayout, cancelSelectionBtn, descriptionLayout, emptyText, isOpenMemory, manageMemoryBtn, memoryRuleDesc, memoryToolbarActions, memoryVaultList, openedMemoryAgentsBtn, selectAllMemoryBtn, selectionActionLayout, title, titleLayout, tvAddedMemory, tvClose);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if emptyText and tvClose are both absent, the chain stops at the emptyText
        // check, id still holds AppResources.id.emptyText, and the message names that entry rather
        // than tvClose.
        String missingId = rootView.getResources().getResourceName(id);
        // The message uses getResourceName's package:type/entry form, joined by concat to the
        // fixed prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
