/*
 * Gives typed access to the views of the activity_search_device_list layout, so callers do not
 * repeat findViewById lookups. Both inflate methods end in bind, and bind can also be called with
 * a root that is already inflated. bind looks up seven required child views in a fixed order and
 * builds the object only after every one is found. If any view is missing, the lookup stops and an
 * exception names that view's resource, so no instance exists with a null view field.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;

public final class ActivitySearchDeviceListBinding {
    private final LinearLayout rootView;
    public final ImageView backBtn;
    public final RecyclerView deviceRecycleView;
    public final TextView emptyViewTv;
    public final TextView openBluetoothPrompt;
    public final TextView searchDeviceCountTv;
    public final TextView selectDeviceTv;
    public final TextView title;

    /**
     * Passes a null parent and no attach. The inflated root therefore gets no layout params
     * generated from a parent.
     */
    public static ActivitySearchDeviceListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Returns the same object as getRootLayout, typed as a plain View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public LinearLayout getRootLayout() {
        return this.rootView;
    }

    public static ActivitySearchDeviceListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the parent only supplies layout params. Attaching
        // is done separately by addView, which keeps the returned view the layout root rather than
        // the parent.
        View root = inflater.inflate(AppResources.layout.activity_search_device_list, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    private ActivitySearchDeviceListBinding(LinearLayout rootView, ImageView backBtn, RecyclerView deviceRecycleView, TextView emptyViewTv, TextView openBluetoothPrompt, TextView searchDeviceCountTv, TextView selectDeviceTv, TextView title) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.deviceRecycleView = deviceRecycleView;
        this.emptyViewTv = emptyViewTv;
        this.openBluetoothPrompt = openBluetoothPrompt;
        this.searchDeviceCountTv = searchDeviceCountTv;
        this.selectDeviceTv = selectDeviceTv;
        this.title = title;
    }

    public static ActivitySearchDeviceListBinding bind(View rootView) {
        // id is overwritten before each lookup. On failure it still holds the id of the view that
        // was not found, and the error message is built from it.
        int id = AppResources.id.backBtn;
        ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (backBtn != null) {
            id = AppResources.id.deviceRecycleView;
            RecyclerView deviceRecycleView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (deviceRecycleView != null) {
                id = AppResources.id.emptyViewTv;
                TextView emptyViewTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (emptyViewTv != null) {
                    id = AppResources.id.openBluetoothPrompt;
                    TextView openBluetoothPrompt = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (openBluetoothPrompt != null) {
                        id = AppResources.id.searchDeviceCountTv;
                        TextView searchDeviceCountTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (searchDeviceCountTv != null) {
                            id = AppResources.id.selectDeviceTv;
                            TextView selectDeviceTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (selectDeviceTv != null) {
                                id = AppResources.id.title;
                                TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (title != null) {
                                    // The cast to LinearLayout runs only after all seven lookups
                                    // succeed. A root of another type fails here with a
                                    // ClassCastException, not with the missing-view exception.
                                    return new ActivitySearchDeviceListBinding((LinearLayout) rootView, backBtn, deviceRecycleView, emptyViewTv, openBluetoothPrompt, searchDeviceCountTv, selectDeviceTv, title);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its readable resource name. For example, if
        // emptyViewTv is absent, the chain stops at its check and the message names emptyViewTv;
        // the four views after it are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
