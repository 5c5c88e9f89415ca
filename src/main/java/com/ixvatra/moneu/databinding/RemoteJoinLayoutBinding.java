/*
 * Binds the remote_join_layout view tree, a LinearLayout root with two TextViews used as buttons,
 * an EditText, and title and description TextViews. inflate builds the tree without attaching it,
 * adds it to the parent only on request, and passes it to bind. bind looks up all five children by
 * id in a fixed order and either returns a binding holding them or throws an exception naming the
 * first one that is absent.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class RemoteJoinLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView agreeButton;

    @NonNull
    public final TextView cancelButton;

    /**
     * Typed EditText, so callers can read and set its text. If the layout puts another widget type
     * at this id, bind throws ClassCastException.
     */
    @NonNull
    public final EditText etRemotePwd;

    @NonNull
    public final TextView titleDes;

    @NonNull
    public final TextView titleText;

    /**
     * Only bind calls this, and only once every argument has passed its null check.
     */
    private RemoteJoinLayoutBinding(@NonNull final LinearLayout rootView,
            @NonNull final TextView agreeButton, @NonNull final TextView cancelButton,
            @NonNull final EditText etRemotePwd, @NonNull final TextView titleDes,
            @NonNull final TextView titleText) {
        this.rootView = rootView;
        this.agreeButton = agreeButton;
        this.cancelButton = cancelButton;
        this.etRemotePwd = etRemotePwd;
        this.titleDes = titleDes;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RemoteJoinLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
        // Same as inflating with no parent and no attachment, so the root gets no layout params
        // from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RemoteJoinLayoutBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflation never attaches here, so the returned view is the layout root that bind can
        // cast to LinearLayout.
        final View view = inflater.inflate(AppResources.layout.remote_join_layout, parent,
                false);
        // A null parent with attachToParent true throws NullPointerException from addView.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static RemoteJoinLayoutBinding bind(@NonNull final View view) {
        final TextView agreeButton;
        final TextView cancelButton;
        final EditText etRemotePwd;
        final TextView titleDes;
        final TextView titleText;
        // Holds the id currently being looked up, and after a failed check it still holds that id.
        // For example, a missing et_remote_pwd yields a message carrying et_remote_pwd's resource
        // name.
        int id;
        id = AppResources.id.agree_button;
        agreeButton = (TextView) ViewBindings.findChildViewById(view, id);
        if (agreeButton != null) {
            id = AppResources.id.cancel_button;
            cancelButton = (TextView) ViewBindings.findChildViewById(view, id);
            if (cancelButton != null) {
                id = AppResources.id.et_remote_pwd;
                etRemotePwd = (EditText) ViewBindings.findChildViewById(view, id);
                if (etRemotePwd != null) {
                    id = AppResources.id.title_des;
                    titleDes = (TextView) ViewBindings.findChildViewById(view, id);
                    if (titleDes != null) {
                        id = AppResources.id.title_text;
                        titleText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (titleText != null) {
                            return new RemoteJoinLayoutBinding((LinearLayout) view, agreeButton,
                                    cancelButton, etRemotePwd, titleDes, titleText);
                        }
                    }
                }
            }
        }
        // Shared failure path for all five null checks.
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    }
}
