/*
 * Binds the four required views of the scene skin layout to typed fields under a LinearLayout
 * root. inflate builds the tree and calls bind. bind looks each id up in order and either returns
 * a filled binding or throws a NullPointerException naming the first missing id.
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

public final class ActivitySceneSkinBinding {
    private final LinearLayout rootView;

    public final ImageView backIv;

    public final RecyclerView skinStyleRv;

    public final TextView switchBtn;

    public final TextView titleTv;

    private ActivitySceneSkinBinding(LinearLayout rootView, ImageView backIv, RecyclerView skinStyleRv,
            TextView switchBtn, TextView titleTv) {
        this.rootView = rootView;
        this.backIv = backIv;
        this.skinStyleRv = skinStyleRv;
        this.switchBtn = switchBtn;
        this.titleTv = titleTv;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySceneSkinBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySceneSkinBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches directly; addView is done separately so bind receives the
        // inflated root. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(AppResources.layout.activity_scene_skin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySceneSkinBinding bind(View rootView) {
        int id;
        // A null lookup breaks out of this block with id still holding the failing value. Example:
        // if switch_btn is absent but back_iv and skin_style_rv resolve, id is set to switch_btn
        // and the message names that entry.
        missingId: {
            id = AppResources.id.back_iv;
            ImageView backIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backIv == null) {
                break missingId;
            }

            id = AppResources.id.skin_style_rv;
            RecyclerView skinStyleRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (skinStyleRv == null) {
                break missingId;
            }

            id = AppResources.id.switch_btn;
            TextView switchBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (switchBtn == null) {
                break missingId;
            }

            id = AppResources.id.titleTv;
            TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all four lookups succeed.
            return new ActivitySceneSkinBinding((LinearLayout) rootView, backIv, skinStyleRv, switchBtn,
                    titleTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
