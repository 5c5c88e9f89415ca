/*
 * Binds the layout rooted in a ConstraintLayout to sixteen typed descendant views: EditText
 * fields, a CheckBox with a TextView beside it, several ConstraintLayout rows, a NestedScrollView,
 * an ImageView and a MoneuWelcomeView. inflate reads the layout resource and calls bind. bind
 * looks up each id in turn and calls the private constructor only if all are found; otherwise it
 * throws with the name of the first missing id. The fields are final, so the set of views is fixed
 * for the binding's lifetime.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.view.MoneuWelcomeView;

/**
 * The binding only exposes views. Any input reading, validation or click handling belongs to
 * whoever holds the instance.
 */
public final class ActivityLoginBinding {
    public final LinearLayout agreementRow;
    public final CheckBox cbReadPerson;
    public final TextView cbReadPersonBtn;
    public final ConstraintLayout codeInputRow;
    public final EditText etPhone;
    public final EditText etPwd;
    public final EditText inviteCodeEt;
    public final ConstraintLayout inviteInputRow;
    public final TextView loginBtn;
    public final NestedScrollView loginContentScroll;
    public final TextView minorLoginTip;
    public final ConstraintLayout phoneInputRow;
    public final TextView sendVercodeBtn;
    public final ConstraintLayout socialLoginRow;
    public final ImageView wechatLogin;
    public final MoneuWelcomeView welcomeView;
    /**
     * The root must really be a ConstraintLayout, because bind casts the passed view to that type
     * before calling the constructor.
     */
    private final ConstraintLayout rootView;

    /**
     * Parameters arrive in the same order bind passes them. Several share a type (EditText,
     * TextView, ConstraintLayout), so a reordering would compile yet bind the wrong views.
     */
    private ActivityLoginBinding(ConstraintLayout rootView, LinearLayout agreementRow, CheckBox cbReadPerson, TextView cbReadPersonBtn, ConstraintLayout codeInputRow, EditText etPhone, EditText etPwd, EditText inviteCodeEt, ConstraintLayout inviteInputRow, TextView loginBtn, NestedScrollView loginContentScroll, TextView minorLoginTip, ConstraintLayout phoneInputRow, TextView sendVercodeBtn, ConstraintLayout socialLoginRow, ImageView wechatLogin, MoneuWelcomeView welcomeView) {
        this.rootView = rootView;
        this.agreementRow = agreementRow;
        this.cbReadPerson = cbReadPerson;
        this.cbReadPersonBtn = cbReadPersonBtn;
        this.codeInputRow = codeInputRow;
        this.etPhone = etPhone;
        this.etPwd = etPwd;
        this.inviteCodeEt = inviteCodeEt;
        this.inviteInputRow = inviteInputRow;
        this.loginBtn = loginBtn;
        this.loginContentScroll = loginContentScroll;
        this.minorLoginTip = minorLoginTip;
        this.phoneInputRow = phoneInputRow;
        this.sendVercodeBtn = sendVercodeBtn;
        this.socialLoginRow = socialLoginRow;
        this.wechatLogin = wechatLogin;
        this.welcomeView = welcomeView;
    }

    /**
     * Same object as getRootLayout, typed as View for APIs that take a plain View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    /**
     * Equivalent to inflating with a null parent and no attach. The root then carries no container
     * layout params.
     */
    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing true for attachToParent with a null parent fails at addView.
     */
    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is forced false so the returned view is the layout root itself, not parent.
        // Adding it manually below gives the same end result.
        View root = inflater.inflate(AppResources.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind is always handed the inflated root, never parent, so its lookups start at the
        // layout's own top view.
        return bind(root);
    }

    /**
     * Works on a root from any source that contains these ids. A view of the wrong root type fails
     * at the cast in the return statement.
     */
    public static ActivityLoginBinding bind(View rootView) {
        // Tracks the id being looked up so the error after a break can name it.
        int id;
        // The labeled block acts as an early exit. Any null lookup jumps past the return to the
        // throw.
        missingId: {
            id = AppResources.id.agreementRow;
            LinearLayout agreementRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (agreementRow == null) {
                break missingId;
            }
            // Some ids use underscores, such as cb_read_person and et_phone, while the fields use
            // camel case. Renaming a field therefore does not change which resource id is looked
            // up.
            id = AppResources.id.cb_read_person;
            CheckBox cbReadPerson = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (cbReadPerson == null) {
                break missingId;
            }
            id = AppResources.id.cb_read_person_btn;
            TextView cbReadPersonBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (cbReadPersonBtn == null) {
                break missingId;
            }
            id = AppResources.id.codeInputRow;
            ConstraintLayout codeInputRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (codeInputRow == null) {
                break missingId;
            }
            id = AppResources.id.et_phone;
            // Both text inputs are cast to EditText, so the layout must declare EditText or a
            // subclass at these ids.
            EditText etPhone = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (etPhone == null) {
                break missingId;
            }
            id = AppResources.id.et_pwd;
            EditText etPwd = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (etPwd == null) {
                break missingId;
            }
            id = AppResources.id.inviteCodeEt;
            EditText inviteCodeEt = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (inviteCodeEt == null) {
                break missingId;
            }
            id = AppResources.id.inviteInputRow;
            ConstraintLayout inviteInputRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (inviteInputRow == null) {
                break missingId;
            }
            id = AppResources.id.loginBtn;
            TextView loginBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (loginBtn == null) {
                break missingId;
            }
            id = AppResources.id.loginContentScroll;
            NestedScrollView loginContentScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (loginContentScroll == null) {
                break missingId;
            }
            id = AppResources.id.minorLoginTip;
            TextView minorLoginTip = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (minorLoginTip == null) {
                break missingId;
            }
            id = AppResources.id.phoneInputRow;
            ConstraintLayout phoneInputRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (phoneInputRow == null) {
                break missingId;
            }
            id = AppResources.id.sendVercodeBtn;
            TextView sendVercodeBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sendVercodeBtn == null) {
                break missingId;
            }
            id = AppResources.id.socialLoginRow;
            ConstraintLayout socialLoginRow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (socialLoginRow == null) {
                break missingId;
            }
            id = AppResources.id.wechatLogin;
            ImageView wechatLogin = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (wechatLogin == null) {
                break missingId;
            }
            id = AppResources.id.welcomeView;
            // The cast needs the layout to declare MoneuWelcomeView, or a subclass of it, at this
            // id. A plain View there would throw ClassCastException instead of the missing-view
            // error.
            MoneuWelcomeView welcomeView = (MoneuWelcomeView) ViewBindings.findChildViewById(rootView, id);
            if (welcomeView == null) {
                break missingId;
            }
            // Only reached when all sixteen lookups succeeded. The root is cast here, after the
            // children are checked.
            return new ActivityLoginBinding((ConstraintLayout) rootView, agreementRow, cbReadPerson, cbReadPersonBtn, codeInputRow, etPhone, etPwd, inviteCodeEt, inviteInputRow, loginBtn, loginContentScroll, minorLoginTip, phoneInputRow, sendVercodeBtn, socialLoginRow, wechatLogin, welcomeView);
        }
        // getResourceName yields the full resource name for the failed id, for example the entry
        // name et_pwd if that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as an unchecked NullPointerException whose message ends with that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
