/*
 * Binds sheet_memory_agents, a LinearLayout root whose children are a close ImageButton, a
 * RecyclerView list, a ProgressBar, a message TextView, a state LinearLayout and a retry TextView.
 * inflate produces the tree and bind resolves the six children by id in order, failing on the
 * first one that is absent. The binding only holds references. Showing or hiding the list, spinner
 * or state container is left to the code that uses it.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class SheetMemoryAgentsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton closeAgentsSheet;

    @NonNull
    public final RecyclerView memoryAgentsList;

    /**
     * All six children are required. Even a view that callers may keep hidden, such as this
     * ProgressBar, must be in the layout or bind throws.
     */
    @NonNull
    public final ProgressBar memoryAgentsLoading;

    @NonNull
    public final TextView memoryAgentsMessage;

    @NonNull
    public final LinearLayout memoryAgentsState;

    /**
     * A TextView rather than a Button, so any click handling must be set on it by the caller.
     */
    @NonNull
    public final TextView retryMemoryAgents;

    /**
     * Only bind calls this, after each argument has passed its null check.
     */
    private SheetMemoryAgentsBinding(@NonNull final LinearLayout rootView,
            @NonNull final ImageButton closeAgentsSheet,
            @NonNull final RecyclerView memoryAgentsList,
            @NonNull final ProgressBar memoryAgentsLoading,
            @NonNull final TextView memoryAgentsMessage,
            @NonNull final LinearLayout memoryAgentsState,
            @NonNull final TextView retryMemoryAgents) {
        this.rootView = rootView;
        this.closeAgentsSheet = closeAgentsSheet;
        this.memoryAgentsList = memoryAgentsList;
        this.memoryAgentsLoading = memoryAgentsLoading;
        this.memoryAgentsMessage = memoryAgentsMessage;
        this.memoryAgentsState = memoryAgentsState;
        this.retryMemoryAgents = retryMemoryAgents;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SheetMemoryAgentsBinding inflate(@NonNull final LayoutInflater inflater) {
        // No parent and no attachment, so the root's layout params are not resolved against a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SheetMemoryAgentsBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // false stops the inflater from attaching, so the returned view is the sheet's own root,
        // which bind casts to LinearLayout.
        final View view = inflater.inflate(AppResources.layout.sheet_memory_agents, parent,
                false);
        // attachToParent true requires a non-null parent, otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SheetMemoryAgentsBinding bind(@NonNull final View view) {
        final ImageButton closeAgentsSheet;
        final RecyclerView memoryAgentsList;
        final ProgressBar memoryAgentsLoading;
        final TextView memoryAgentsMessage;
        final LinearLayout memoryAgentsState;
        final TextView retryMemoryAgents;
        // For example, if closeAgentsSheet and memoryAgentsList are found but memoryAgentsLoading
        // is not, id still holds memoryAgentsLoading's id when the chain falls through, and the
        // exception names it.
        int id;
        id = AppResources.id.closeAgentsSheet;
        closeAgentsSheet = (ImageButton) ViewBindings.findChildViewById(view, id);
        if (closeAgentsSheet != null) {
            id = AppResources.id.memoryAgentsList;
            memoryAgentsList = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (memoryAgentsList != null) {
                id = AppResources.id.memoryAgentsLoading;
                memoryAgentsLoading = (ProgressBar) ViewBindings.findChildViewById(view, id);
                if (memoryAgentsLoading != null) {
                    id = AppResources.id.memoryAgentsMessage;
                    memoryAgentsMessage = (TextView) ViewBindings.findChildViewById(view, id);
                    if (memoryAgentsMessage != null) {
                        id = AppResources.id.memoryAgentsState;
                        memoryAgentsState = (LinearLayout) ViewBindings.findChildViewById(view, id);
                        if (memoryAgentsState != null) {
                            id = AppResources.id.retryMemoryAgents;
                            retryMemoryAgents = (TextView) ViewBindings.findChildViewById(view, id);
                            if (retryMemoryAgents != null) {
                                // The root is cast to LinearLayout only after all six lookups
                                // succeed, so a wrong root type shows up here as
                                // ClassCastException.
                                return new SheetMemoryAgentsBinding((LinearLayout) view,
                                        closeAgentsSheet, memoryAgentsList, memoryAgentsLoading,
                                        memoryAgentsMessage, memoryAgentsState, retryMemoryAgents);
                            }
                        }
                    }
                }
            }
        }
        // Shared failure path. getResourceName expands the stored id into its full resource name.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}
