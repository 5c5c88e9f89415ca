/*
 * Binds the activity_ai_msg_edit layout's five required children and its LinearLayoutCompat root
 * to typed fields. The inflate methods inflate without attaching, optionally add the root to the
 * parent, then call bind. bind looks up each id in turn and either returns a populated instance or
 * throws, naming the first missing id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

/**
 * Constructed only by bind through the private constructor, so all five public fields are non-null
 * on any instance callers see.
 */
public final class ActivityAiMsgEditBinding implements ViewBinding {
    public final EditText aiMsgEditEt;
    /**
     * Typed as AppCompatImageView here, so the backBtn view in this layout must be that class or a
     * subclass; a plain ImageView under this id makes bind throw ClassCastException.
     */
    public final AppCompatImageView backBtn;
    public final RelativeLayout cardHeader;
    public final TextView cardTitle;
    public final TextView editingCompleted;
    private final LinearLayoutCompat rootView;

    public static ActivityAiMsgEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it after
     * inflation.
     */
    public static ActivityAiMsgEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(AppResources.layout.activity_ai_msg_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id tracks the id currently being looked up, so after a null result it names the missing
     * view. For example, if only cardTitle is absent, the exception message carries cardTitle's
     * resource name.
     */
    public static ActivityAiMsgEditBinding bind(View rootView) {
        int id = AppResources.id.aiMsgEditEt;
        EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
        if (editText != null) {
            id = AppResources.id.backBtn;
            AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (appCompatImageView != null) {
                id = AppResources.id.cardHeader;
                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                if (relativeLayout != null) {
                    id = AppResources.id.cardTitle;
                    TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (textView != null) {
                        id = AppResources.id.editingCompleted;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (textView2 != null) {
                            // The root is cast to LinearLayoutCompat, so the layout's root element
                            // must be that class or a subclass.
                            return new ActivityAiMsgEditBinding((LinearLayoutCompat) rootView, editText, appCompatImageView, relativeLayout, textView, textView2);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    private ActivityAiMsgEditBinding(LinearLayoutCompat rootView, EditText aiMsgEditEt, AppCompatImageView backBtn, RelativeLayout cardHeader, TextView cardTitle, TextView editingCompleted) {
        this.rootView = rootView;
        this.aiMsgEditEt = aiMsgEditEt;
        this.backBtn = backBtn;
        this.cardHeader = cardHeader;
        this.cardTitle = cardTitle;
        this.editingCompleted = editingCompleted;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }
}
