/*
 * Wraps the exit tip layout so its views can be used without repeated id searches. inflate builds
 * the view tree from the layout resource and hands it to bind. bind looks up five required
 * children by id and stores them, with the root, in final fields that never change after
 * construction.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;

public final class ExitTipLayoutBinding {
    private final LinearLayout rootView;

    public final TextView agreeButton;

    public final TextView cancelButton;

    public final RecyclerView choiceDeviceList;

    public final TextView titleDes;

    public final TextView titleText;

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is not
     * attached anywhere.
     */
    public static ExitTipLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ExitTipLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToParent) {
        // The tree is inflated detached, with the parent used only for layout parameters, and is
        // attached by hand below; passing attachToParent as true with a null viewGroup throws
        // NullPointerException at addView.
        View inflate = layoutInflater.inflate(AppResources.layout.exit_tip_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    private ExitTipLayoutBinding(LinearLayout rootView, TextView agreeButton, TextView cancelButton,
            RecyclerView choiceDeviceList, TextView titleDes, TextView titleText) {
        this.rootView = rootView;
        this.agreeButton = agreeButton;
        this.cancelButton = cancelButton;
        this.choiceDeviceList = choiceDeviceList;
        this.titleDes = titleDes;
        this.titleText = titleText;
    }

    public static ExitTipLayoutBinding bind(View view) {
        // Each step overwrites viewId before searching, so when a check fails viewId still holds
        // the id that was not found. For example, if both buttons exist but choiceDeviceList does
        // not, the exception names choiceDeviceList.
        int viewId = AppResources.id.agree_button;
        TextView agreeButton = (TextView) ViewBindings.findChildViewById(view, viewId);
        if (agreeButton != null) {
            viewId = AppResources.id.cancel_button;
            TextView cancelButton = (TextView) ViewBindings.findChildViewById(view, viewId);
            if (cancelButton != null) {
                viewId = AppResources.id.choiceDeviceList;
                RecyclerView choiceDeviceList = (RecyclerView) ViewBindings.findChildViewById(view, viewId);
                if (choiceDeviceList != null) {
                    viewId = AppResources.id.title_des;
                    TextView titleDes = (TextView) ViewBindings.findChildViewById(view, viewId);
                    if (titleDes != null) {
                        viewId = AppResources.id.title_text;
                        TextView titleText = (TextView) ViewBindings.findChildViewById(view, viewId);
                        if (titleText != null) {
                            // The root is cast to LinearLayout, so binding a view whose root is
                            // another type throws ClassCastException rather than the missing-view
                            // exception.
                            return new ExitTipLayoutBinding((LinearLayout) view, agreeButton, cancelButton,
                                    choiceDeviceList, titleDes, titleText);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(viewId)));
    }
}
