/*
 * Holds typed references to the views of the secondary control panel layout, so callers reach them
 * through fields instead of repeated lookups. Either inflate overload builds the layout and passes
 * its root to bind. bind looks up each required child by ID in a fixed order, stops at the first
 * one that is absent and throws a NullPointerException naming that ID's resource; otherwise it
 * constructs the binding. The root must be a LinearLayout, and it is also exposed as
 * secondaryControlPanel, so those two fields refer to the same view.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ixvatra.moneu.R;

public final class ViewSecondaryControlPanelBinding {
    /**
     * Root of the inflated layout, returned by getRoot; bind casts the view it receives to
     * LinearLayout, so a root of any other type fails there with a ClassCastException.
     */
    private final LinearLayout rootView;

    public final TextView changeSecondaryDevice;

    public final ImageButton closeSecondaryPanel;

    public final TextView disconnectSecondaryDevice;

    public final TextView secondaryBatteryText;

    /**
     * Same object as rootView: bind assigns the cast root to this field rather than looking it up
     * as a child.
     */
    public final LinearLayout secondaryControlPanel;

    public final LinearLayout secondaryFunctionOne;

    public final TextView secondaryFunctionOneName;

    public final LinearLayout secondaryFunctionTwo;

    public final TextView secondaryFunctionTwoName;

    public final ImageView secondaryProductIcon;

    public final TextView secondaryProductName;

    public final AppCompatSeekBar secondarySliderOne;

    public final AppCompatSeekBar secondarySliderTwo;

    public final TextView secondaryValueOne;

    public final TextView secondaryValueTwo;

    /**
     * Private, so instances come only from bind, after every child has been found non-null.
     */
    private ViewSecondaryControlPanelBinding(LinearLayout rootView, TextView changeSecondaryDevice,
            ImageButton closeSecondaryPanel, TextView disconnectSecondaryDevice,
            TextView secondaryBatteryText, LinearLayout secondaryControlPanel,
            LinearLayout secondaryFunctionOne, TextView secondaryFunctionOneName,
            LinearLayout secondaryFunctionTwo, TextView secondaryFunctionTwoName,
            ImageView secondaryProductIcon, TextView secondaryProductName,
            AppCompatSeekBar secondarySliderOne, AppCompatSeekBar secondarySliderTwo,
            TextView secondaryValueOne, TextView secondaryValueTwo) {
        this.rootView = rootView;
        this.changeSecondaryDevice = changeSecondaryDevice;
        this.closeSecondaryPanel = closeSecondaryPanel;
        this.disconnectSecondaryDevice = disconnectSecondaryDevice;
        this.secondaryBatteryText = secondaryBatteryText;
        this.secondaryControlPanel = secondaryControlPanel;
        this.secondaryFunctionOne = secondaryFunctionOne;
        this.secondaryFunctionOneName = secondaryFunctionOneName;
        this.secondaryFunctionTwo = secondaryFunctionTwo;
        this.secondaryFunctionTwoName = secondaryFunctionTwoName;
        this.secondaryProductIcon = secondaryProductIcon;
        this.secondaryProductName = secondaryProductName;
        this.secondarySliderOne = secondarySliderOne;
        this.secondarySliderTwo = secondarySliderTwo;
        this.secondaryValueOne = secondaryValueOne;
        this.secondaryValueTwo = secondaryValueTwo;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout params from the XML are not resolved against any
     * container and the view is left unattached.
     */
    public static ViewSecondaryControlPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewSecondaryControlPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always told not to attach, and the root is added by hand below, so the
        // returned view is the layout root itself rather than the parent; with attachToParent
        // true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.view_secondary_control_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves each child in declaration order, and the id variable always holds the ID being
     * checked, so after a break it names the first missing view. For example, if
     * secondaryProductIcon is absent, the earlier lookups succeed, id is left as
     * R.id.secondaryProductIcon, and the exception message ends with that resource's name.
     */
    public static ViewSecondaryControlPanelBinding bind(View rootView) {
        int id;
        // Labeled block used as a jump target: any break skips construction and falls through to
        // the error path after the block.
        missingId: {
            id = R.id.changeSecondaryDevice;
            TextView changeSecondaryDevice = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (changeSecondaryDevice == null) {
                break missingId;
            }

            id = R.id.closeSecondaryPanel;
            ImageButton closeSecondaryPanel = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (closeSecondaryPanel == null) {
                break missingId;
            }

            id = R.id.disconnectSecondaryDevice;
            TextView disconnectSecondaryDevice = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (disconnectSecondaryDevice == null) {
                break missingId;
            }

            id = R.id.secondaryBatteryText;
            TextView secondaryBatteryText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondaryBatteryText == null) {
                break missingId;
            }

            // The panel is the root itself, so it needs no lookup or null check.
            LinearLayout secondaryControlPanel = (LinearLayout) rootView;

            id = R.id.secondaryFunctionOne;
            LinearLayout secondaryFunctionOne = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondaryFunctionOne == null) {
                break missingId;
            }

            id = R.id.secondaryFunctionOneName;
            TextView secondaryFunctionOneName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondaryFunctionOneName == null) {
                break missingId;
            }

            id = R.id.secondaryFunctionTwo;
            LinearLayout secondaryFunctionTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (secondaryFunctionTwo == null) {
                break missingId;
            }

            id = R.id.secondaryFunctionTwoName;
            TextView secondaryFunctionTwoName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondaryFunctionTwoName == null) {
                break missingId;
            }

            id = R.id.secondaryProductIcon;
            ImageView secondaryProductIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (secondaryProductIcon == null) {
                break missingId;
            }

            id = R.id.secondaryProductName;
            TextView secondaryProductName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondaryProductName == null) {
                break missingId;
            }

            id = R.id.secondarySliderOne;
            AppCompatSeekBar secondarySliderOne = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
            if (secondarySliderOne == null) {
                break missingId;
            }

            id = R.id.secondarySliderTwo;
            AppCompatSeekBar secondarySliderTwo = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
            if (secondarySliderTwo == null) {
                break missingId;
            }

            id = R.id.secondaryValueOne;
            TextView secondaryValueOne = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondaryValueOne == null) {
                break missingId;
            }

            id = R.id.secondaryValueTwo;
            TextView secondaryValueTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondaryValueTwo == null) {
                break missingId;
            }

            // The root is cast again here; the same cast already succeeded at the
            // secondaryControlPanel assignment above, so this one cannot fail.
            return new ViewSecondaryControlPanelBinding((LinearLayout) rootView, changeSecondaryDevice,
                    closeSecondaryPanel, disconnectSecondaryDevice, secondaryBatteryText,
                    secondaryControlPanel, secondaryFunctionOne, secondaryFunctionOneName,
                    secondaryFunctionTwo, secondaryFunctionTwoName, secondaryProductIcon,
                    secondaryProductName, secondarySliderOne, secondarySliderTwo, secondaryValueOne,
                    secondaryValueTwo);
        }
        // getResourceName turns the numeric ID into its readable resource name for the message;
        // this line is only reached through a break, so id is always one of the looked-up IDs.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
