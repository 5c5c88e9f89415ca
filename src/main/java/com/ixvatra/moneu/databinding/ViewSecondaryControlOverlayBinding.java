/*
 * Binds view_secondary_control_overlay by inflating its contents straight into a caller-supplied
 * parent and then binding against that parent, so getRoot() returns the parent rather than a view
 * from the layout. bind finds a CircularProgressBar, a FrameLayout, a panel view and an ImageView.
 * The panel view is passed to ViewSecondaryControlPanelBinding.bind, and the field stores the
 * nested binding, not the raw view. There is no one-argument inflate and no attach flag.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.ixvatra.moneu.AppResources;

public final class ViewSecondaryControlOverlayBinding implements ViewBinding {
    /**
     * Typed View rather than a layout class, because it is whatever view bind received, which is
     * the parent when built through inflate.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final CircularProgressBar secondaryBatteryProgressBar;

    @NonNull
    public final FrameLayout secondaryControlFloat;

    @NonNull
    public final ViewSecondaryControlPanelBinding secondaryControlPanel;

    @NonNull
    public final ImageView secondaryFloatIcon;

    private ViewSecondaryControlOverlayBinding(@NonNull final View rootView,
            @NonNull final CircularProgressBar secondaryBatteryProgressBar,
            @NonNull final FrameLayout secondaryControlFloat,
            @NonNull final ViewSecondaryControlPanelBinding secondaryControlPanel,
            @NonNull final ImageView secondaryFloatIcon) {
        this.rootView = rootView;
        this.secondaryBatteryProgressBar = secondaryBatteryProgressBar;
        this.secondaryControlFloat = secondaryControlFloat;
        this.secondaryControlPanel = secondaryControlPanel;
        this.secondaryFloatIcon = secondaryFloatIcon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSecondaryControlOverlayBinding inflate(@NonNull final LayoutInflater inflater,
            @NonNull final ViewGroup parent) {
        // Checked at runtime because @NonNull is not enforced, so a null parent fails with the
        // message "parent" before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate with a non-null parent attaches the inflated views to parent,
        // so bind must search parent for them.
        inflater.inflate(AppResources.layout.view_secondary_control_overlay, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewSecondaryControlOverlayBinding bind(@NonNull final View view) {
        final CircularProgressBar secondaryBatteryProgressBar;
        final FrameLayout secondaryControlFloat;
        final View secondaryControlPanel;
        final ViewSecondaryControlPanelBinding bindSecondaryControlPanel;
        final ImageView secondaryFloatIcon;
        int id;
        id = AppResources.id.secondaryBatteryProgressBar;
        secondaryBatteryProgressBar = (CircularProgressBar) ViewBindings.findChildViewById(view, id);
        if (secondaryBatteryProgressBar != null) {
            id = AppResources.id.secondaryControlFloat;
            secondaryControlFloat = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (secondaryControlFloat != null) {
                id = AppResources.id.secondaryControlPanel;
                // Kept as a plain View because only its presence is checked here. Its own children
                // are resolved by the nested bind.
                secondaryControlPanel = ViewBindings.findChildViewById(view, id);
                if (secondaryControlPanel != null) {
                    // Runs before secondaryFloatIcon is looked up, so anything the nested bind
                    // throws surfaces before a missing secondaryFloatIcon could be reported.
                    bindSecondaryControlPanel = ViewSecondaryControlPanelBinding.bind(secondaryControlPanel);
                    id = AppResources.id.secondaryFloatIcon;
                    secondaryFloatIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (secondaryFloatIcon != null) {
                        // view is stored without a cast, so any View is accepted as the root.
                        return new ViewSecondaryControlOverlayBinding(view, secondaryBatteryProgressBar,
                                secondaryControlFloat, bindSecondaryControlPanel, secondaryFloatIcon);
                    }
                }
            }
        }
        // id can name the panel itself but never a view inside it, since those are looked up by
        // the nested bind.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}
