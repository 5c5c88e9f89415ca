/*
 * Gives typed access to the AI story screen's views. inflate turns the layout resource into a
 * RelativeLayout tree, and bind resolves eleven required children, including the connection header
 * wrapped in its own BleConnectHeaderViewBinding. Callers reach the back button, loading, state,
 * list and title views through the final fields, and getRoot returns the whole tree.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;

public final class FragmentAiStoryBinding {
    private final RelativeLayout rootView;

    public final ImageView backBtn;

    /**
     * Nested binding for the included header; its child views are reached through this object.
     */
    public final BleConnectHeaderViewBinding bleConnectHeaderView;

    public final ProgressBar storyLoadingView;

    public final RecyclerView storyModeListRv;

    public final TextView storyRetryButton;

    public final LinearLayout storyStateContent;

    public final TextView storyStateSubtitle;

    public final TextView storyStateTitle;

    public final FrameLayout storyStateView;

    public final RelativeLayout titleContent;

    public final TextView titleTv;

    /**
     * Shortcut for a detached tree with no parent layout parameters.
     */
    public static FragmentAiStoryBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FragmentAiStoryBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToParent) {
        // Inflated detached, with the parent used only for layout parameters, then attached by
        // hand if asked; a true attachToParent with a null viewGroup throws NullPointerException
        // at addView.
        View inflate = layoutInflater.inflate(AppResources.layout.fragment_ai_story, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Only bind calls this, after checking every view, so no field is null.
     */
    private FragmentAiStoryBinding(RelativeLayout rootView, ImageView backBtn,
            BleConnectHeaderViewBinding bleConnectHeaderView, ProgressBar storyLoadingView,
            RecyclerView storyModeListRv, TextView storyRetryButton, LinearLayout storyStateContent,
            TextView storyStateSubtitle, TextView storyStateTitle, FrameLayout storyStateView,
            RelativeLayout titleContent, TextView titleTv) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.bleConnectHeaderView = bleConnectHeaderView;
        this.storyLoadingView = storyLoadingView;
        this.storyModeListRv = storyModeListRv;
        this.storyRetryButton = storyRetryButton;
        this.storyStateContent = storyStateContent;
        this.storyStateSubtitle = storyStateSubtitle;
        this.storyStateTitle = storyStateTitle;
        this.storyStateView = storyStateView;
        this.titleContent = titleContent;
        this.titleTv = titleTv;
    }

    public static FragmentAiStoryBinding bind(View view) {
        // Declared before the chain so that the first condition can assign it inline.
        View bleConnectHeaderRoot;
        int viewId = AppResources.id.backBtn;
        ImageView backBtn = (ImageView) ViewBindings.findChildViewById(view, viewId);
        // The first two lookups share one condition. When backBtn is null, short-circuit
        // evaluation skips the header search and viewId still names backBtn. Otherwise viewId is
        // switched to the header id before that search.
        if (backBtn != null && (bleConnectHeaderRoot = ViewBindings.findChildViewById(
                view, (viewId = AppResources.id.bleConnectHeaderView))) != null) {
            // The header view is wrapped before the remaining checks; an exception from
            // BleConnectHeaderViewBinding.bind propagates and bypasses the missing-view message
            // below.
            BleConnectHeaderViewBinding bind = BleConnectHeaderViewBinding.bind(bleConnectHeaderRoot);
            // From here each step sets viewId before its lookup. The first absent view is
            // therefore the one named in the exception, for example storyStateTitle when all
            // earlier lookups succeed.
            viewId = AppResources.id.storyLoadingView;
            ProgressBar storyLoadingView = (ProgressBar) ViewBindings.findChildViewById(view, viewId);
            if (storyLoadingView != null) {
                viewId = AppResources.id.storyModeListRv;
                RecyclerView storyModeListRv = (RecyclerView) ViewBindings.findChildViewById(view, viewId);
                if (storyModeListRv != null) {
                    viewId = AppResources.id.storyRetryButton;
                    TextView storyRetryButton = (TextView) ViewBindings.findChildViewById(view, viewId);
                    if (storyRetryButton != null) {
                        viewId = AppResources.id.storyStateContent;
                        LinearLayout storyStateContent = (LinearLayout) ViewBindings.findChildViewById(view, viewId);
                        if (storyStateContent != null) {
                            viewId = AppResources.id.storyStateSubtitle;
                            TextView storyStateSubtitle = (TextView) ViewBindings.findChildViewById(view, viewId);
                            if (storyStateSubtitle != null) {
                                viewId = AppResources.id.storyStateTitle;
                                TextView storyStateTitle = (TextView) ViewBindings.findChildViewById(view, viewId);
                                if (storyStateTitle != null) {
                                    viewId = AppResources.id.storyStateView;
                                    FrameLayout storyStateView = (FrameLayout) ViewBindings.findChildViewById(view, viewId);
                                    if (storyStateView != null) {
                                        viewId = AppResources.id.titleContent;
                                        RelativeLayout titleContent = (RelativeLayout) ViewBindings.findChildViewById(view, viewId);
                                        if (titleContent != null) {
                                            viewId = AppResources.id.titleTv;
                                            TextView titleTv = (TextView) ViewBindings.findChildViewById(view, viewId);
                                            if (titleTv != null) {
                                                // The root is cast to RelativeLayout; a root of
                                                // another type throws ClassCastException here.
                                                return new FragmentAiStoryBinding((RelativeLayout) view, backBtn,
                                                        bind, storyLoadingView, storyModeListRv, storyRetryButton,
                                                        storyStateContent, storyStateSubtitle, storyStateTitle,
                                                        storyStateView, titleContent, titleTv);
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
        // Reached on the first null lookup; the message carries the resource name of whichever id
        // viewId last held.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(viewId)));
    }
}
