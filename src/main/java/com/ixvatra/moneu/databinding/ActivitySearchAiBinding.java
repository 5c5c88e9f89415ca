/*
 * Binds the eighteen required views of the AI search layout to typed fields under a
 * ConstraintLayout root. Callers use one of the inflate overloads, which build the tree from the
 * layout resource and hand the root to bind, or call bind directly on an existing tree. bind
 * resolves the ids one after another in field order. It returns a binding only when all of them
 * are found; otherwise it throws a NullPointerException naming the first absent id. After
 * construction the fields never change.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;

/**
 * The private constructor leaves bind as the only way to create an instance, directly or through
 * inflate.
 */
public final class ActivitySearchAiBinding {
    /**
     * Typed as ConstraintLayout because bind casts the root to that class; a layout with a
     * different root class fails with ClassCastException after the child lookups.
     */
    private final ConstraintLayout rootView;

    public final RecyclerView aiListRv;

    public final TextView cancelSearchBtn;

    public final TextView clearRecentBtn;

    public final TextView confirmSelectionBtn;

    public final LinearLayout loadingContainer;

    public final LinearLayout recentChipContainer;

    public final LinearLayout recentSection;

    public final FrameLayout resultContent;

    public final TextView resultTitleTv;

    public final TextView retryBtn;

    public final EditText searchContent;

    public final LinearLayout searchHeader;

    public final LinearLayout searchSelectionActionLayout;

    public final TextView selectionSummaryTv;

    public final LinearLayout stateContainer;

    public final TextView stateDescriptionTv;

    public final ImageView stateIconIv;

    public final TextView stateTitleTv;

    /**
     * Stores references that bind has already found and null-checked. It performs no checks
     * itself, so it must not be handed nulls.
     */
    private ActivitySearchAiBinding(ConstraintLayout rootView, RecyclerView aiListRv, TextView cancelSearchBtn,
            TextView clearRecentBtn, TextView confirmSelectionBtn, LinearLayout loadingContainer,
            LinearLayout recentChipContainer, LinearLayout recentSection, FrameLayout resultContent,
            TextView resultTitleTv, TextView retryBtn, EditText searchContent, LinearLayout searchHeader,
            LinearLayout searchSelectionActionLayout, TextView selectionSummaryTv, LinearLayout stateContainer,
            TextView stateDescriptionTv, ImageView stateIconIv, TextView stateTitleTv) {
        this.rootView = rootView;
        this.aiListRv = aiListRv;
        this.cancelSearchBtn = cancelSearchBtn;
        this.clearRecentBtn = clearRecentBtn;
        this.confirmSelectionBtn = confirmSelectionBtn;
        this.loadingContainer = loadingContainer;
        this.recentChipContainer = recentChipContainer;
        this.recentSection = recentSection;
        this.resultContent = resultContent;
        this.resultTitleTv = resultTitleTv;
        this.retryBtn = retryBtn;
        this.searchContent = searchContent;
        this.searchHeader = searchHeader;
        this.searchSelectionActionLayout = searchSelectionActionLayout;
        this.selectionSummaryTv = selectionSummaryTv;
        this.stateContainer = stateContainer;
        this.stateDescriptionTv = stateDescriptionTv;
        this.stateIconIv = stateIconIv;
        this.stateTitleTv = stateTitleTv;
    }

    /**
     * Returns the root passed to bind, which is not attached anywhere when attachToParent was
     * false.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent and no attach, so the root's layout_ attributes produce no LayoutParams.
     */
    public static ActivitySearchAiBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySearchAiBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false here even when attaching is requested: the parent only shapes the
        // LayoutParams, and the manual addView below attaches the root. inflate then returns the
        // new root rather than the parent.
        View root = inflater.inflate(AppResources.layout.activity_search_ai, parent, false);
        // A true flag with a null parent makes addView throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so when an id is missing the root has already been attached
        // before the exception propagates.
        return bind(root);
    }

    public static ActivitySearchAiBinding bind(View rootView) {
        // Tracks the id being looked up; after a failed check it identifies which view was
        // missing.
        int id;
        // Each null check breaks to the code after this block, which reports the failure; only
        // success reaches the return inside it.
        missingId: {
            // Order matters for the error: if both aiListRv and retryBtn were missing, aiListRv is
            // checked first, so only it is reported.
            id = AppResources.id.aiListRv;
            // findChildViewById looks among the descendants of rootView rather than at the root
            // itself. The cast fails with ClassCastException if the layout puts another view class
            // under this id.
            RecyclerView aiListRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (aiListRv == null) {
                break missingId;
            }

            id = AppResources.id.cancelSearchBtn;
            TextView cancelSearchBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (cancelSearchBtn == null) {
                break missingId;
            }

            id = AppResources.id.clearRecentBtn;
            TextView clearRecentBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (clearRecentBtn == null) {
                break missingId;
            }

            id = AppResources.id.confirmSelectionBtn;
            TextView confirmSelectionBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (confirmSelectionBtn == null) {
                break missingId;
            }

            id = AppResources.id.loadingContainer;
            LinearLayout loadingContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (loadingContainer == null) {
                break missingId;
            }

            id = AppResources.id.recentChipContainer;
            LinearLayout recentChipContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (recentChipContainer == null) {
                break missingId;
            }

            id = AppResources.id.recentSection;
            LinearLayout recentSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (recentSection == null) {
                break missingId;
            }

            id = AppResources.id.resultContent;
            FrameLayout resultContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (resultContent == null) {
                break missingId;
            }

            id = AppResources.id.resultTitleTv;
            TextView resultTitleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (resultTitleTv == null) {
                break missingId;
            }

            id = AppResources.id.retryBtn;
            TextView retryBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (retryBtn == null) {
                break missingId;
            }

            id = AppResources.id.searchContent;
            // The cast requires an EditText or subclass under this id.
            EditText searchContent = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (searchContent == null) {
                break missingId;
            }

            id = AppResources.id.searchHeader;
            LinearLayout searchHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (searchHeader == null) {
                break missingId;
            }

            id = AppResources.id.searchSelectionActionLayout;
            // Same check pattern as the rest; as with every id, a missing view here ends bind
            // before the later state views are examined.
            LinearLayout searchSelectionActionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (searchSelectionActionLayout == null) {
                break missingId;
            }

            id = AppResources.id.selectionSummaryTv;
            TextView selectionSummaryTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (selectionSummaryTv == null) {
                break missingId;
            }

            id = AppResources.id.stateContainer;
            LinearLayout stateContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (stateContainer == null) {
                break missingId;
            }

            id = AppResources.id.stateDescriptionTv;
            TextView stateDescriptionTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stateDescriptionTv == null) {
                break missingId;
            }

            id = AppResources.id.stateIconIv;
            ImageView stateIconIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (stateIconIv == null) {
                break missingId;
            }

            id = AppResources.id.stateTitleTv;
            TextView stateTitleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stateTitleTv == null) {
                break missingId;
            }

            // Reached only after all eighteen lookups succeed; the ConstraintLayout cast of the
            // root happens here, last.
            return new ActivitySearchAiBinding((ConstraintLayout) rootView, aiListRv, cancelSearchBtn,
                    clearRecentBtn, confirmSelectionBtn, loadingContainer, recentChipContainer, recentSection,
                    resultContent, resultTitleTv, retryBtn, searchContent, searchHeader,
                    searchSelectionActionLayout, selectionSummaryTv, stateContainer, stateDescriptionTv,
                    stateIconIv, stateTitleTv);
        }
        // getResourceName converts the stored numeric id into its package:type/entry form, so the
        // message shows the layout's id name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing loudly instead of returning null keeps callers from working with a partially
        // bound screen.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
