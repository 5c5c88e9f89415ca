/*
 * Collects the views of the activity_mimi_remote layout, among them four avatar images, a
 * ConstraintLayout animation container, a bare planetAnchor view, and the match button and status
 * text. inflate creates the tree and passes its root to bind. bind casts the root first, then
 * looks up twelve descendants by id, building the binding only when all are found. The root serves
 * twice, as the private rootView and as the public allView, so both name the same RelativeLayout.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixvatra.moneu.AppResources;

public final class ActivityMimiRemoteBinding {
    /**
     * Not looked up by id: bind fills it with the root view itself, so it is the same object
     * getRootView returns.
     */
    public final RelativeLayout allView;
    public final ConstraintLayout animationContainer;
    public final ImageView avatar01;
    public final ImageView avatar02;
    public final ImageView avatar03;
    public final ImageView avatar04;
    public final ImageView backBtn;
    public final TextView choiceGenderTv;
    public final TextView matchButton;
    public final TextView matchStatus;
    /**
     * Kept as a plain View; bind applies no cast, so any view class in the layout is accepted for
     * this id.
     */
    public final View planetAnchor;
    private final RelativeLayout rootView;
    public final RelativeLayout titleContent;
    public final TextView titleTv;

    /**
     * Convenience overload with a null parent and no attach, so the root has no container layout
     * parameters yet.
     */
    public static ActivityMimiRemoteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static ActivityMimiRemoteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; a non-null parent only supplies layout parameters, and
        // addView below does the attach.
        View root = inflater.inflate(AppResources.layout.activity_mimi_remote, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    private ActivityMimiRemoteBinding(RelativeLayout rootView, RelativeLayout allView, ConstraintLayout animationContainer, ImageView avatar01, ImageView avatar02, ImageView avatar03, ImageView avatar04, ImageView backBtn, TextView choiceGenderTv, TextView matchButton, TextView matchStatus, View planetAnchor, RelativeLayout titleContent, TextView titleTv) {
        this.rootView = rootView;
        this.allView = allView;
        this.animationContainer = animationContainer;
        this.avatar01 = avatar01;
        this.avatar02 = avatar02;
        this.avatar03 = avatar03;
        this.avatar04 = avatar04;
        this.backBtn = backBtn;
        this.choiceGenderTv = choiceGenderTv;
        this.matchButton = matchButton;
        this.matchStatus = matchStatus;
        this.planetAnchor = planetAnchor;
        this.titleContent = titleContent;
        this.titleTv = titleTv;
    }

    public static ActivityMimiRemoteBinding bind(View rootView) {
        // The cast comes before any lookup, so a root that is not a RelativeLayout throws
        // ClassCastException before any missing-view check can run.
        RelativeLayout allView = (RelativeLayout) rootView;
        // id holds the last looked-up view id, reported if that view is missing
        int id = AppResources.id.animationContainer;
        ConstraintLayout animationContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (animationContainer != null) {
            id = AppResources.id.avatar01;
            ImageView avatar01 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (avatar01 != null) {
                id = AppResources.id.avatar02;
                ImageView avatar02 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (avatar02 != null) {
                    id = AppResources.id.avatar03;
                    ImageView avatar03 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (avatar03 != null) {
                        id = AppResources.id.avatar04;
                        ImageView avatar04 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (avatar04 != null) {
                            id = AppResources.id.backBtn;
                            ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (backBtn != null) {
                                id = AppResources.id.choiceGenderTv;
                                TextView choiceGenderTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (choiceGenderTv != null) {
                                    // The resource entry is match_button while the field is
                                    // matchButton, so an absent view is reported under
                                    // match_button; the same split holds for match_status and
                                    // matchStatus.
                                    id = AppResources.id.match_button;
                                    TextView matchButton = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (matchButton != null) {
                                        id = AppResources.id.match_status;
                                        TextView matchStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (matchStatus != null) {
                                            id = AppResources.id.planetAnchor;
                                            View planetAnchor = ViewBindings.findChildViewById(rootView, id);
                                            if (planetAnchor != null) {
                                                id = AppResources.id.titleContent;
                                                RelativeLayout titleContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (titleContent != null) {
                                                    id = AppResources.id.titleTv;
                                                    TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (titleTv != null) {
                                                        // allView fills both the rootView and allView
                                                        // parameters; reached only after all twelve lookups
                                                        // succeeded.
                                                        return new ActivityMimiRemoteBinding(allView, allView, animationContainer, avatar01, avatar02, avatar03, avatar04, backBtn, choiceGenderTv, matchButton, matchStatus, planetAnchor, titleContent, titleTv);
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
        // Example: with avatar03 absent, the avatar01 and avatar02 checks pass, id is left at
        // avatar03, and the message names it even if later views are also absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so inflate and bind callers need no throws clause.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
