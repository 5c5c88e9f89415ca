/*
 * Binds the R.layout.activity_authentication tree to typed fields, with a LinearLayout root, a
 * back ImageView, a title, a TextView named sendRemote and a group of EditText fields. inflate
 * creates the tree and passes it to bind. bind checks each required id in alphabetical order and
 * either builds the instance or throws, naming the first id it could not find.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvatra.moneu.R;

/**
 * Instances come only from bind through the private constructor, so every field refers to a view
 * that existed at bind time.
 */
public final class ActivityAuthenticationBinding {
    /**
     * Typed LinearLayout because bind casts the root to that class. A different root element would
     * fail with a ClassCastException.
     */
    private final LinearLayout rootView;

    public final RelativeLayout aiNameContent;

    public final ImageView backBtn;

    public final EditText ddWebUrl;

    public final EditText dyName;

    public final EditText gzhName;

    public final EditText jdWebUrl;

    public final TextView sendRemote;

    public final EditText tbWebUrl;

    public final RelativeLayout titleContent;

    public final TextView titleTv;

    public final EditText tmWebUrl;

    public final EditText weiBoName;

    public final EditText xhsName;

    public final EditText xhsWebUrl;

    /**
     * Inflates with no parent and no attaching. The caller adds getRoot() to a hierarchy itself.
     */
    public static ActivityAuthenticationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAuthenticationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, so the returned view is the layout's own root,
        // which bind needs. The parent supplies only layout parameters, and attaching happens on
        // the next line when asked for. A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.activity_authentication, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    private ActivityAuthenticationBinding(LinearLayout rootView, RelativeLayout aiNameContent, ImageView backBtn, EditText ddWebUrl, EditText dyName, EditText gzhName, EditText jdWebUrl, TextView sendRemote, EditText tbWebUrl, RelativeLayout titleContent, TextView titleTv, EditText tmWebUrl, EditText weiBoName, EditText xhsName, EditText xhsWebUrl) {
        this.rootView = rootView;
        this.aiNameContent = aiNameContent;
        this.backBtn = backBtn;
        this.ddWebUrl = ddWebUrl;
        this.dyName = dyName;
        this.gzhName = gzhName;
        this.jdWebUrl = jdWebUrl;
        this.sendRemote = sendRemote;
        this.tbWebUrl = tbWebUrl;
        this.titleContent = titleContent;
        this.titleTv = titleTv;
        this.tmWebUrl = tmWebUrl;
        this.weiBoName = weiBoName;
        this.xhsName = xhsName;
        this.xhsWebUrl = xhsWebUrl;
    }

    /**
     * Looks up fourteen ids in nested order. Each assignment to id comes before its lookup, so
     * when a lookup returns null, id still names the view that was missing.
     */
    public static ActivityAuthenticationBinding bind(View rootView) {
        int id;
        id = R.id.aiNameContent;
        // findChildViewById searches beneath rootView. A view found under this id but of another
        // class fails the cast with a ClassCastException.
        RelativeLayout aiNameContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (aiNameContent != null) {
            id = R.id.backBtn;
            ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backBtn != null) {
                id = R.id.ddWebUrl;
                EditText ddWebUrl = (EditText) ViewBindings.findChildViewById(rootView, id);
                if (ddWebUrl != null) {
                    id = R.id.dyName;
                    EditText dyName = (EditText) ViewBindings.findChildViewById(rootView, id);
                    if (dyName != null) {
                        id = R.id.gzhName;
                        EditText gzhName = (EditText) ViewBindings.findChildViewById(rootView, id);
                        if (gzhName != null) {
                            id = R.id.jdWebUrl;
                            EditText jdWebUrl = (EditText) ViewBindings.findChildViewById(rootView, id);
                            if (jdWebUrl != null) {
                                id = R.id.sendRemote;
                                TextView sendRemote = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (sendRemote != null) {
                                    id = R.id.tbWebUrl;
                                    EditText tbWebUrl = (EditText) ViewBindings.findChildViewById(rootView, id);
                                    if (tbWebUrl != null) {
                                        id = R.id.titleContent;
                                        RelativeLayout titleContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (titleContent != null) {
                                            id = R.id.titleTv;
                                            TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (titleTv != null) {
                                                id = R.id.tmWebUrl;
                                                EditText tmWebUrl = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                if (tmWebUrl != null) {
                                                    id = R.id.weiBoName;
                                                    EditText weiBoName = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                    if (weiBoName != null) {
                                                        id = R.id.xhsName;
                                                        EditText xhsName = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                        if (xhsName != null) {
                                                            id = R.id.xhsWebUrl;
                                                            EditText xhsWebUrl = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                            if (xhsWebUrl != null) {
                                                                // The root is cast only here, after all fourteen
                                                                // children are confirmed present.
                                                                return new ActivityAuthenticationBinding((LinearLayout) rootView, aiNameContent, backBtn, ddWebUrl, dyName, gzhName, jdWebUrl, sendRemote, tbWebUrl, titleContent, titleTv, tmWebUrl, weiBoName, xhsName, xhsWebUrl);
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
            }
        }
        // Example: if aiNameContent and backBtn are found but ddWebUrl is not, id equals
        // R.id.ddWebUrl here. The message then names it in the form package:id/ddWebUrl.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
