/*
 * Gives typed access to the views of the activity_setting layout, a settings screen whose root is
 * a NestedScrollView. The inflate methods inflate the layout and hand the root to bind; bind can
 * also take a root that is already inflated. bind checks 29 child views one after another, each
 * nested inside the previous check, and calls the private constructor only when all are present.
 * The root itself fills a 30th public field, settingScrollView. Any missing view ends the chain
 * with an exception naming its resource, so every public field of a built instance refers to a
 * real view.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.ixvatra.moneu.AppResources;

public final class ActivitySettingBinding {
    /**
     * This is the same instance as settingScrollView; bind passes the cast root for both. getRoot
     * and getRootScrollView expose it.
     */
    private final NestedScrollView rootView;
    public final RelativeLayout aboutUsBtn;
    public final TextView appVersion;
    public final ImageView backBtn;
    public final EditText debugUserIdEt;
    public final LinearLayout debugUserIdRow;
    public final TextView debugUserIdSave;
    public final RelativeLayout deviceTroubleshootingBtn;
    public final RelativeLayout exitLogin;
    public final ImageView iconGoRight;
    public final ImageView iconGoRight2;
    public final ImageView iconGoRight3;
    public final ImageView iconGoRightL;
    public final ImageView iconGoRz;
    public final RelativeLayout minorModeBtn;
    public final RelativeLayout multipleLanguages;
    public final RelativeLayout resourceRedeemBtn;
    public final RelativeLayout rlAccountManagement;
    public final CheckedTextView sReceiveBotMsg;
    /**
     * Not looked up by id. It is the root view cast to NestedScrollView, so it always equals the
     * object returned by getRootScrollView.
     */
    public final NestedScrollView settingScrollView;
    public final ImageButton switchAi;
    public final RelativeLayout titleContent;
    public final TextView titleTv;
    public final RelativeLayout toCreateBtn;
    public final RelativeLayout toFankui;
    public final RelativeLayout toUserVerificationBtn;
    public final TextView tstv;
    public final RelativeLayout ttsTestRow;
    public final TextView tvLanguage;
    public final RelativeLayout userYisBtn;
    public final TextView verificationStatus;

    /**
     * Delegates with a null parent and attachToParent false. The root's own layout params are not
     * generated from any parent.
     */
    public static ActivitySettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Returns the same object as getRootScrollView, widened to View.
     */
    public View getRoot() {
        return getRootScrollView();
    }

    public NestedScrollView getRootScrollView() {
        return this.rootView;
    }

    /**
     * Inflates the layout and returns the binding for its root. If attachToParent is true, the
     * root is also added to parent.
     */
    public static ActivitySettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when attaching, so the inflater returns the layout root
        // itself and uses parent only to build layout params. The manual addView below does the
        // attaching.
        View root = inflater.inflate(AppResources.layout.activity_setting, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true, or addView throws before bind
            // runs.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Private, so bind is the only way to get an instance. Many parameters share a type (for
     * example 13 RelativeLayouts and 5 ImageViews). Swapping two of the same type in the call from
     * bind would still compile but would wire the wrong view to a field, so argument order must
     * match this list exactly.
     */
    private ActivitySettingBinding(NestedScrollView rootView, RelativeLayout aboutUsBtn, TextView appVersion, ImageView backBtn, EditText debugUserIdEt, LinearLayout debugUserIdRow, TextView debugUserIdSave, RelativeLayout deviceTroubleshootingBtn, RelativeLayout exitLogin, ImageView iconGoRight, ImageView iconGoRight2, ImageView iconGoRight3, ImageView iconGoRightL, ImageView iconGoRz, RelativeLayout minorModeBtn, RelativeLayout multipleLanguages, RelativeLayout resourceRedeemBtn, RelativeLayout rlAccountManagement, CheckedTextView sReceiveBotMsg, NestedScrollView settingScrollView, ImageButton switchAi, RelativeLayout titleContent, TextView titleTv, RelativeLayout toCreateBtn, RelativeLayout toFankui, RelativeLayout toUserVerificationBtn, TextView tstv, RelativeLayout ttsTestRow, TextView tvLanguage, RelativeLayout userYisBtn, TextView verificationStatus) {
        this.rootView = rootView;
        this.aboutUsBtn = aboutUsBtn;
        this.appVersion = appVersion;
        this.backBtn = backBtn;
        this.debugUserIdEt = debugUserIdEt;
        this.debugUserIdRow = debugUserIdRow;
        this.debugUserIdSave = debugUserIdSave;
        this.deviceTroubleshootingBtn = deviceTroubleshootingBtn;
        this.exitLogin = exitLogin;
        this.iconGoRight = iconGoRight;
        this.iconGoRight2 = iconGoRight2;
        this.iconGoRight3 = iconGoRight3;
        this.iconGoRightL = iconGoRightL;
        this.iconGoRz = iconGoRz;
        this.minorModeBtn = minorModeBtn;
        this.multipleLanguages = multipleLanguages;
        this.resourceRedeemBtn = resourceRedeemBtn;
        this.rlAccountManagement = rlAccountManagement;
        this.sReceiveBotMsg = sReceiveBotMsg;
        this.settingScrollView = settingScrollView;
        this.switchAi = switchAi;
        this.titleContent = titleContent;
        this.titleTv = titleTv;
        this.toCreateBtn = toCreateBtn;
        this.toFankui = toFankui;
        this.toUserVerificationBtn = toUserVerificationBtn;
        this.tstv = tstv;
        this.ttsTestRow = ttsTestRow;
        this.tvLanguage = tvLanguage;
        this.userYisBtn = userYisBtn;
        this.verificationStatus = verificationStatus;
    }

    /**
     * Walks the lookups in the order written, each guarded by the previous non-null check. The
     * order does not change the result when all views exist. It only decides which id the error
     * names when several are missing and whether the root cast runs before a failure.
     */
    public static ActivitySettingBinding bind(View rootView) {
        // id always holds the id of the most recent lookup, and the failure path reads it. For
        // example, if both debugUserIdEt and titleTv are absent, the chain stops at
        // debugUserIdEt's check, so the message names debugUserIdEt and titleTv is never searched
        // for.
        int id = AppResources.id.about_us_btn;
        // findChildViewById returns null when no matching view is found, which leads to the
        // failure path. Each cast assumes the layout declares that id with this view type; a view
        // of another type throws ClassCastException here instead of the missing-view exception.
        RelativeLayout aboutUsBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (aboutUsBtn != null) {
            id = AppResources.id.appVersion;
            TextView appVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (appVersion != null) {
                id = AppResources.id.backBtn;
                ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (backBtn != null) {
                    id = AppResources.id.debugUserIdEt;
                    EditText debugUserIdEt = (EditText) ViewBindings.findChildViewById(rootView, id);
                    if (debugUserIdEt != null) {
                        id = AppResources.id.debugUserIdRow;
                        // debugUserIdRow, debugUserIdEt and debugUserIdSave are required like
                        // every other view. Removing any of them from the layout makes bind throw
                        // unless this chain is changed too.
                        LinearLayout debugUserIdRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (debugUserIdRow != null) {
                            id = AppResources.id.debugUserIdSave;
                            TextView debugUserIdSave = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (debugUserIdSave != null) {
                                id = AppResources.id.deviceTroubleshootingBtn;
                                RelativeLayout deviceTroubleshootingBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                if (deviceTroubleshootingBtn != null) {
                                    id = AppResources.id.exitLogin;
                                    RelativeLayout exitLogin = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (exitLogin != null) {
                                        id = AppResources.id.iconGoRight;
                                        ImageView iconGoRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (iconGoRight != null) {
                                            id = AppResources.id.iconGoRight2;
                                            ImageView iconGoRight2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (iconGoRight2 != null) {
                                                id = AppResources.id.iconGoRight3;
                                                ImageView iconGoRight3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (iconGoRight3 != null) {
                                                    id = AppResources.id.iconGoRightL;
                                                    ImageView iconGoRightL = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                    if (iconGoRightL != null) {
                                                        id = AppResources.id.iconGoRz;
                                                        ImageView iconGoRz = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                        if (iconGoRz != null) {
                                                            id = AppResources.id.minorModeBtn;
                                                            RelativeLayout minorModeBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (minorModeBtn != null) {
                                                                id = AppResources.id.multipleLanguages;
                                                                RelativeLayout multipleLanguages = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (multipleLanguages != null) {
                                                                    id = AppResources.id.resourceRedeemBtn;
                                                                    RelativeLayout resourceRedeemBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (resourceRedeemBtn != null) {
                                                                        id = AppResources.id.rlAccountManagement;
                                                                        RelativeLayout rlAccountManagement = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (rlAccountManagement != null) {
                                                                            id = AppResources.id.sReceiveBotMsg;
                                                                            // The view with this id must be a CheckedTextView,
                                                                            // or this cast throws.
                                                                            CheckedTextView sReceiveBotMsg = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (sReceiveBotMsg != null) {
                                                                                // The root is cast here, after 18 lookups and before
                                                                                // the remaining 11. A root that is not a
                                                                                // NestedScrollView therefore throws
                                                                                // ClassCastException at this point. A view missing
                                                                                // earlier in the chain produces the missing-view
                                                                                // exception first, while a view missing later is
                                                                                // never reached.
                                                                                NestedScrollView settingScrollView = (NestedScrollView) rootView;
                                                                                id = AppResources.id.switchAi;
                                                                                // The remaining lookups still search under the same
                                                                                // rootView; the cast above only changed how it is
                                                                                // typed.
                                                                                ImageButton switchAi = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                                if (switchAi != null) {
                                                                                    id = AppResources.id.titleContent;
                                                                                    RelativeLayout titleContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (titleContent != null) {
                                                                                        id = AppResources.id.titleTv;
                                                                                        TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (titleTv != null) {
                                                                                            id = AppResources.id.toCreateBtn;
                                                                                            RelativeLayout toCreateBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (toCreateBtn != null) {
                                                                                                id = AppResources.id.toFankui;
                                                                                                RelativeLayout toFankui = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (toFankui != null) {
                                                                                                    id = AppResources.id.toUserVerificationBtn;
                                                                                                    RelativeLayout toUserVerificationBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (toUserVerificationBtn != null) {
                                                                                                        id = AppResources.id.tstv;
                                                                                                        TextView tstv = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (tstv != null) {
                                                                                                            id = AppResources.id.ttsTestRow;
                                                                                                            RelativeLayout ttsTestRow = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (ttsTestRow != null) {
                                                                                                                id = AppResources.id.tvLanguage;
                                                                                                                TextView tvLanguage = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (tvLanguage != null) {
                                                                                                                    // The constant is spelled user_yis_btn while the
                                                                                                                    // field is userYisBtn. Renaming the id in the layout
                                                                                                                    // requires changing this constant, not the field
                                                                                                                    // name.
                                                                                                                    id = AppResources.id.user_yis_btn;
                                                                                                                    RelativeLayout userYisBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (userYisBtn != null) {
                                                                                                                        id = AppResources.id.verificationStatus;
                                                                                                                        TextView verificationStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (verificationStatus != null) {
                                                                                                                            // settingScrollView is passed twice, as the private
                                                                                                                            // root and as the public field, so both refer to one
                                                                                                                            // object.
                                                                                                                            return new ActivitySettingBinding(settingScrollView, aboutUsBtn, appVersion, backBtn, debugUserIdEt, debugUserIdRow, debugUserIdSave, deviceTroubleshootingBtn, exitLogin, iconGoRight, iconGoRight2, iconGoRight3, iconGoRightL, iconGoRz, minorModeBtn, multipleLanguages, resourceRedeemBtn, rlAccountManagement, sReceiveBotMsg, settingScrollView, switchAi, titleContent, titleTv, toCreateBtn, toFankui, toUserVerificationBtn, tstv, ttsTestRow, tvLanguage, userYisBtn, verificationStatus);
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
        }
        // Reached from whichever check failed first. getResourceName converts the stored numeric
        // id to its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported as a NullPointerException, so callers that catch exceptions see
        // a missing layout view under that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
