/*
 * Wraps the inflated remote_control_msg layout, a LinearLayout root holding two CustomSliders, two
 * RecyclerViews, two TextViews and two inner LinearLayouts, so callers reach each child through a
 * final field instead of repeated lookups. Both inflate overloads build the view tree and hand it
 * to bind. bind resolves every child by id and is the only caller of the private constructor. Once
 * built, the object holds fixed references and no other state, and it never searches the tree
 * again, so views swapped in later are not reflected in its fields.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.view.CustomSlider;

public final class RemoteControlMsgBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout f1BaseContent;

    @NonNull
    public final LinearLayout f2BaseContent;

    /**
     * Both sliders are the app's CustomSlider type, and bind casts the found view to it, so a
     * layout that puts another widget type at this id makes bind throw ClassCastException.
     */
    @NonNull
    public final CustomSlider remoteSliderF1;

    @NonNull
    public final CustomSlider remoteSliderF2;

    @NonNull
    public final RecyclerView remoteVibrationMode;

    @NonNull
    public final RecyclerView rvSuckMode;

    @NonNull
    public final TextView tvF1base;

    @NonNull
    public final TextView tvF2base;

    /**
     * Private, so instances come only from bind, which passes each view only after confirming it
     * is non-null.
     */
    private RemoteControlMsgBinding(@NonNull final LinearLayout rootView,
            @NonNull final LinearLayout f1BaseContent, @NonNull final LinearLayout f2BaseContent,
            @NonNull final CustomSlider remoteSliderF1, @NonNull final CustomSlider remoteSliderF2,
            @NonNull final RecyclerView remoteVibrationMode, @NonNull final RecyclerView rvSuckMode,
            @NonNull final TextView tvF1base, @NonNull final TextView tvF2base) {
        this.rootView = rootView;
        this.f1BaseContent = f1BaseContent;
        this.f2BaseContent = f2BaseContent;
        this.remoteSliderF1 = remoteSliderF1;
        this.remoteSliderF2 = remoteSliderF2;
        this.remoteVibrationMode = remoteVibrationMode;
        this.rvSuckMode = rvSuckMode;
        this.tvF1base = tvF1base;
        this.tvF2base = tvF2base;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RemoteControlMsgBinding inflate(@NonNull final LayoutInflater inflater) {
        // With no parent, the root's layout attributes are not resolved against any parent, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RemoteControlMsgBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Passing false keeps the inflater from attaching while a non-null parent still supplies
        // layout params, so the returned view is always the layout root and never the parent.
        // Attaching is done by hand below.
        final View view = inflater.inflate(AppResources.layout.remote_control_msg, parent,
                false);
        // Precondition: attachToParent true with a null parent throws NullPointerException at
        // addView.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static RemoteControlMsgBinding bind(@NonNull final View view) {
        final LinearLayout f1BaseContent;
        final LinearLayout f2BaseContent;
        final CustomSlider remoteSliderF1;
        final CustomSlider remoteSliderF2;
        final RecyclerView remoteVibrationMode;
        final RecyclerView rvSuckMode;
        final TextView tvF1base;
        final TextView tvF2base;
        // id is reassigned before each lookup, so when a check fails it still holds the id that
        // was not found. For example, if remoteSliderF1 is absent the chain stops there, and the
        // message names remoteSliderF1 rather than any later view.
        int id;
        id = AppResources.id.f1BaseContent;
        // Lookups run in a fixed order and stop at the first null. Each cast assumes the layout
        // declares that widget type at that id.
        f1BaseContent = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (f1BaseContent != null) {
            id = AppResources.id.f2BaseContent;
            f2BaseContent = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (f2BaseContent != null) {
                id = AppResources.id.remoteSliderF1;
                remoteSliderF1 = (CustomSlider) ViewBindings.findChildViewById(view, id);
                if (remoteSliderF1 != null) {
                    id = AppResources.id.remoteSliderF2;
                    remoteSliderF2 = (CustomSlider) ViewBindings.findChildViewById(view, id);
                    if (remoteSliderF2 != null) {
                        id = AppResources.id.remoteVibrationMode;
                        remoteVibrationMode = (RecyclerView) ViewBindings.findChildViewById(view, id);
                        if (remoteVibrationMode != null) {
                            id = AppResources.id.rvSuckMode;
                            rvSuckMode = (RecyclerView) ViewBindings.findChildViewById(view, id);
                            if (rvSuckMode != null) {
                                id = AppResources.id.tvF1base;
                                tvF1base = (TextView) ViewBindings.findChildViewById(view, id);
                                if (tvF1base != null) {
                                    id = AppResources.id.tvF2base;
                                    tvF2base = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (tvF2base != null) {
                                        // The root is cast to LinearLayout, so bind accepts only a
                                        // LinearLayout or a subclass as its root and throws
                                        // ClassCastException for anything else.
                                        return new RemoteControlMsgBinding((LinearLayout) view, f1BaseContent, f2BaseContent,
                                                remoteSliderF1, remoteSliderF2, remoteVibrationMode, rvSuckMode, tvF1base, tvF2base);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the id left in id
        // into its full resource name for the message.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}
