/*
 * Maps R.layout.activity_bind onto typed fields, with a ConstraintLayout root holding input rows,
 * EditText fields, TextView buttons, a title bar and a MoneuWelcomeView. inflate builds the tree
 * and hands it to bind. bind finds every required child in alphabetical order, builds the binding
 * only if all of them exist, and otherwise throws with the resource name of the first one that is
 * absent.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.view.MoneuWelcomeView;

/**
 * Built only by bind through the private constructor, so every field is set when an instance
 * exists.
 */
public final class ActivityBindBinding {
    /**
     * bind casts the root view to ConstraintLayout, so the layout's top element must be of that
     * class.
     */
    private final ConstraintLayout rootView;

    public final ImageView backBtn;

    public final ConstraintLayout codeInputRow;

    /**
     * The field name is camelCase, but bind looks it up as R.id.et_phone. Renaming the id in the
     * layout changes the name used here.
     */
    public final EditText etPhone;

    public final EditText etPwd;

    public final EditText inviteCodeEt;

    public final ConstraintLayout inviteInputRow;

    public final TextView loginBtn;

    public final ConstraintLayout phoneInputRow;

    public final TextView sendVercodeBtn;

    public final RelativeLayout titleContent;

    public final TextView titleTv;

    public final MoneuWelcomeView welcomeView;

    public static ActivityBindBinding inflate(LayoutInflater inflater) {
        // The null parent and false flag leave the tree unattached. The caller must add getRoot()
        // to a hierarchy.
        return inflate(inflater, null, false);
    }

    public static ActivityBindBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is kept false so that inflate returns the layout's own root for bind.
        // Attaching happens afterwards, only on request, and requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_bind, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    private ActivityBindBinding(ConstraintLayout rootView, ImageView backBtn, ConstraintLayout codeInputRow, EditText etPhone, EditText etPwd, EditText inviteCodeEt, ConstraintLayout inviteInputRow, TextView loginBtn, ConstraintLayout phoneInputRow, TextView sendVercodeBtn, RelativeLayout titleContent, TextView titleTv, MoneuWelcomeView welcomeView) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.codeInputRow = codeInputRow;
        this.etPhone = etPhone;
        this.etPwd = etPwd;
        this.inviteCodeEt = inviteCodeEt;
        this.inviteInputRow = inviteInputRow;
        this.loginBtn = loginBtn;
        this.phoneInputRow = phoneInputRow;
        this.sendVercodeBtn = sendVercodeBtn;
        this.titleContent = titleContent;
        this.titleTv = titleTv;
        this.welcomeView = welcomeView;
    }

    /**
     * Looks up twelve ids, with each lookup nested inside the previous null check. The first null
     * leaves the nesting with id pointing at that view.
     */
    public static ActivityBindBinding bind(View rootView) {
        int id;
        id = R.id.backBtn;
        ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (backBtn != null) {
            id = R.id.codeInputRow;
            ConstraintLayout codeInputRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (codeInputRow != null) {
                // The resource ids use underscores (et_phone, et_pwd), while the fields drop them.
                // Missing-view messages therefore show the underscore form.
                id = R.id.et_phone;
                EditText etPhone = (EditText) ViewBindings.findChildViewById(rootView, id);
                if (etPhone != null) {
                    id = R.id.et_pwd;
                    EditText etPwd = (EditText) ViewBindings.findChildViewById(rootView, id);
                    if (etPwd != null) {
                        id = R.id.inviteCodeEt;
                        EditText inviteCodeEt = (EditText) ViewBindings.findChildViewById(rootView, id);
                        if (inviteCodeEt != null) {
                            id = R.id.inviteInputRow;
                            ConstraintLayout inviteInputRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (inviteInputRow != null) {
                                id = R.id.loginBtn;
                                TextView loginBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (loginBtn != null) {
                                    id = R.id.phoneInputRow;
                                    ConstraintLayout phoneInputRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (phoneInputRow != null) {
                                        id = R.id.sendVercodeBtn;
                                        TextView sendVercodeBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (sendVercodeBtn != null) {
                                            id = R.id.titleContent;
                                            RelativeLayout titleContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (titleContent != null) {
                                                id = R.id.titleTv;
                                                TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (titleTv != null) {
                                                    id = R.id.welcomeView;
                                                    // This is cast to the app's own MoneuWelcomeView, so
                                                    // the layout must declare that class or a subclass
                                                    // at this id.
                                                    MoneuWelcomeView welcomeView = (MoneuWelcomeView) ViewBindings.findChildViewById(rootView, id);
                                                    if (welcomeView != null) {
                                                        // Reached only when all twelve lookups succeeded.
                                                        // The root is cast here and not earlier.
                                                        return new ActivityBindBinding((ConstraintLayout) rootView, backBtn, codeInputRow, etPhone, etPwd, inviteCodeEt, inviteInputRow, loginBtn, phoneInputRow, sendVercodeBtn, titleContent, titleTv, welcomeView);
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
        // Example: if backBtn and codeInputRow are found but et_phone is not, id is R.id.et_phone.
        // The message then reads "Missing required view with ID: " followed by a name of the form
        // package:id/et_phone.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
