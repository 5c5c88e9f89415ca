/*
 * Holds direct references to the views of the AI fragment layout so callers skip repeated id
 * searches. inflate builds the tree from the layout resource and passes it to bind. bind looks up
 * thirteen required children in a fixed order and builds the binding through the private
 * constructor. One child, the connection header, is wrapped in its own
 * BleConnectHeaderViewBinding, so its views are reached through that nested object. All fields are
 * final and set once.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.ixvatra.moneu.AppResources;

public final class FragmentAiBinding {
    private final FrameLayout rootView;

    public final TextView aiEmptyRetry;

    public final LinearLayout aiEmptyState;

    public final TextView aiEmptyTitle;

    public final TextView aiGeneratedTip;

    public final RecyclerView aiGridRecyclerView;

    public final LinearLayout aiLeftControls;

    public final ViewPager2 aiPageViewPager2;

    public final SwipeRefreshLayout aiSwipeRefreshLayout;

    /**
     * Binding of the included header layout rather than a plain view; bind builds it from the
     * header's root view.
     */
    public final BleConnectHeaderViewBinding bleConnectHeaderView;

    public final AppCompatImageButton displayModeBtn;

    public final TextView displayModeHint;

    /**
     * Typed as plain View, so no cast is applied when it is looked up.
     */
    public final View gridHeaderBackground;

    public final AppCompatImageButton searchBtn;

    /**
     * Shortcut for a detached tree with no parent layout parameters.
     */
    public static FragmentAiBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FragmentAiBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToParent) {
        // Inflated detached, with the parent supplying only layout parameters, and attached by
        // hand when asked; attachToParent true with a null viewGroup throws NullPointerException
        // at addView.
        View inflate = layoutInflater.inflate(AppResources.layout.fragment_ai, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the FrameLayout that bind received as its argument.
     */
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Private, so instances come only from bind, which has checked that every argument is
     * non-null.
     */
    private FragmentAiBinding(FrameLayout rootView, TextView aiEmptyRetry, LinearLayout aiEmptyState,
            TextView aiEmptyTitle, TextView aiGeneratedTip, RecyclerView aiGridRecyclerView,
            LinearLayout aiLeftControls, ViewPager2 aiPageViewPager2, SwipeRefreshLayout aiSwipeRefreshLayout,
            BleConnectHeaderViewBinding bleConnectHeaderView,
            AppCompatImageButton displayModeBtn, TextView displayModeHint, View gridHeaderBackground,
            AppCompatImageButton searchBtn) {
        this.rootView = rootView;
        this.aiEmptyRetry = aiEmptyRetry;
        this.aiEmptyState = aiEmptyState;
        this.aiEmptyTitle = aiEmptyTitle;
        this.aiGeneratedTip = aiGeneratedTip;
        this.aiGridRecyclerView = aiGridRecyclerView;
        this.aiLeftControls = aiLeftControls;
        this.aiPageViewPager2 = aiPageViewPager2;
        this.aiSwipeRefreshLayout = aiSwipeRefreshLayout;
        this.bleConnectHeaderView = bleConnectHeaderView;
        this.displayModeBtn = displayModeBtn;
        this.displayModeHint = displayModeHint;
        this.gridHeaderBackground = gridHeaderBackground;
        this.searchBtn = searchBtn;
    }

    public static FragmentAiBinding bind(View view) {
        // Declared ahead of the chain because it is assigned inside the displayModeHint condition
        // below rather than on its own line.
        View gridHeaderBackground;
        // viewId is set before each lookup and only advances after a success. When a check fails,
        // it therefore holds the id of the first missing view, which the exception at the end
        // reports.
        int viewId = AppResources.id.aiEmptyRetry;
        TextView aiEmptyRetry = (TextView) ViewBindings.findChildViewById(view, viewId);
        if (aiEmptyRetry != null) {
            viewId = AppResources.id.aiEmptyState;
            LinearLayout aiEmptyState = (LinearLayout) ViewBindings.findChildViewById(view, viewId);
            if (aiEmptyState != null) {
                viewId = AppResources.id.aiEmptyTitle;
                TextView aiEmptyTitle = (TextView) ViewBindings.findChildViewById(view, viewId);
                if (aiEmptyTitle != null) {
                    viewId = AppResources.id.aiGeneratedTip;
                    TextView aiGeneratedTip = (TextView) ViewBindings.findChildViewById(view, viewId);
                    if (aiGeneratedTip != null) {
                        viewId = AppResources.id.aiGridRecyclerView;
                        RecyclerView aiGridRecyclerView = (RecyclerView) ViewBindings.findChildViewById(view, viewId);
                        if (aiGridRecyclerView != null) {
                            viewId = AppResources.id.aiLeftControls;
                            LinearLayout aiLeftControls = (LinearLayout) ViewBindings.findChildViewById(view, viewId);
                            if (aiLeftControls != null) {
                                viewId = AppResources.id.aiPageViewPager2;
                                ViewPager2 aiPageViewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, viewId);
                                if (aiPageViewPager2 != null) {
                                    viewId = AppResources.id.aiSwipeRefreshLayout;
                                    SwipeRefreshLayout aiSwipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, viewId);
                                    if (aiSwipeRefreshLayout != null) {
                                        viewId = AppResources.id.bleConnectHeaderView;
                                        // The header is fetched as a generic View and then
                                        // wrapped. A missing header throws below with the header
                                        // id, while an exception from
                                        // BleConnectHeaderViewBinding.bind propagates unchanged
                                        // from that call.
                                        View bleConnectHeaderRoot = ViewBindings.findChildViewById(view, viewId);
                                        if (bleConnectHeaderRoot != null) {
                                            BleConnectHeaderViewBinding bind = BleConnectHeaderViewBinding
                                                    .bind(bleConnectHeaderRoot);
                                            viewId = AppResources.id.displayModeBtn;
                                            AppCompatImageButton displayModeBtn = (AppCompatImageButton) ViewBindings.findChildViewById(view, viewId);
                                            if (displayModeBtn != null) {
                                                viewId = AppResources.id.displayModeHint;
                                                TextView displayModeHint = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                // Two checks share one condition. If displayModeHint
                                                // is null, short-circuit evaluation skips the right
                                                // side, so viewId keeps the displayModeHint id. Only
                                                // when the hint exists is viewId moved to
                                                // gridHeaderBackground before that lookup.
                                                if (displayModeHint != null
                                                        && (gridHeaderBackground = ViewBindings.findChildViewById(
                                                                view,
                                                                (viewId = AppResources.id.gridHeaderBackground))) != null) {
                                                    viewId = AppResources.id.searchBtn;
                                                    AppCompatImageButton searchBtn = (AppCompatImageButton) ViewBindings.findChildViewById(view, viewId);
                                                    if (searchBtn != null) {
                                                        // The root is cast to FrameLayout; a different root
                                                        // type throws ClassCastException rather than the
                                                        // missing-view exception.
                                                        return new FragmentAiBinding((FrameLayout) view, aiEmptyRetry,
                                                                aiEmptyState, aiEmptyTitle, aiGeneratedTip,
                                                                aiGridRecyclerView, aiLeftControls, aiPageViewPager2,
                                                                aiSwipeRefreshLayout, bind, displayModeBtn,
                                                                displayModeHint, gridHeaderBackground, searchBtn);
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
        // Reached when any lookup returns null. The message uses the resource name of viewId, so a
        // missing searchBtn after all earlier checks pass yields searchBtn's name.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(viewId)));
    }
}
