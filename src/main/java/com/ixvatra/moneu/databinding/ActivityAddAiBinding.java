/*
 * Binds the views of the activity_add_ai layout to typed fields, so callers can reach each child
 * without doing their own lookups. Callers either use one of the inflate methods, which pass the
 * new root to bind, or hand an already inflated root straight to bind. bind looks up the
 * twenty-seven required child ids in a fixed order and casts each one to its widget type. It then
 * either builds the holder through the private constructor or throws, naming the first id it could
 * not find. The resulting object keeps no state beyond these final view references and the root
 * returned by getRoot.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.view.GradientAiAddTextView;

/**
 * Instances exist only through bind, because the constructor is private, so every public field is
 * non-null on any instance a caller holds. The fields are final and refer to views in the inflated
 * hierarchy itself.
 */
public final class ActivityAddAiBinding implements ViewBinding {
    /**
     * Each public field below holds the child view whose layout id has the same name, typed as the
     * class bind casts it to. If a widget's type in the layout changes but the field type does
     * not, bind throws ClassCastException.
     */
    public final ImageView addAiRoleImg;
    public final ImageView addIcon;
    public final LinearLayoutCompat aiDesContent;
    public final EditText aiDesEt;
    public final LinearLayoutCompat aiNameContent;
    public final EditText aiNameEt;
    /**
     * Custom view type from the app's view package; bind casts the aiPolishBtn child to it, so the
     * layout must declare that class or a subclass for that id.
     */
    public final GradientAiAddTextView aiPolishBtn;
    public final LinearLayoutCompat aiPrologueContent;
    public final EditText aiPrologueEt;
    public final ImageView backBtn;
    public final LinearLayout bindContent;
    public final TextView deleteAi;
    public final RelativeLayout goVoiceBtn;
    public final RelativeLayout isOpenBtn;
    public final TextView isVisibleChoiceTv;
    public final TextView okBtn;
    public final EditText promptEt;
    public final ImageButton promptExpandBtn;
    public final LinearLayout roleContent;
    public final FrameLayout roleImg;
    public final LinearLayoutCompat roleImgContent;
    public final NestedScrollView scrollView;
    public final RelativeLayout titleContent;
    public final TextView titleTv;
    public final TextView uploadAvatarTxt;
    public final TextView voiceNameTv;
    /**
     * The layout's top-level view, kept private and exposed only through getRoot. bind casts the
     * passed root to LinearLayout, so the layout's root element must be a LinearLayout or a
     * subclass of it.
     */
    private final LinearLayout rootView;
    public final LinearLayoutCompat xinggeContent;

    /**
     * Shortcut that inflates with no parent and no attaching, for a caller that will place
     * getRoot() itself, for example with setContentView. Without a parent, the inflater has no
     * container from which to derive layout params for the root.
     */
    public static ActivityAddAiBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it in one step. When attachToParent is true, parent must be
     * non-null because parent.addView is called on it; when false, parent may be null and is used
     * only during inflation.
     */
    public static ActivityAddAiBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the inflated root rather than
        // the parent. Attaching is done by hand below, so the view handed to bind is always the
        // layout's own root, whichever flag the caller passes.
        View root = inflater.inflate(AppResources.layout.activity_add_ai, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so if a required view is missing the exception is thrown
        // after the root has already been added to parent.
        return bind(root);
    }

    /**
     * Looks up every required child under rootView and wraps them; it also works on a root
     * inflated elsewhere. Any lookup that returns null drops out of the nested ifs to the throw at
     * the end, so the method either returns a fully populated binding or throws, never a partial
     * one.
     */
    public static ActivityAddAiBinding bind(View rootView) {
        // id is overwritten before each lookup and never after, so when a lookup fails it still
        // holds the id that was not found, which the throw below relies on. For example, if
        // addAiRoleImg and addIcon are found but aiDesContent is not, id equals
        // AppResources.id.aiDesContent when control reaches the throw.
        int id = AppResources.id.addAiRoleImg;
        // ViewBindings.findChildViewById searches the views beneath rootView for the id and
        // returns null when none matches. The cast then fixes the field type; a view of another
        // class under that id throws ClassCastException instead of returning null.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            id = AppResources.id.addIcon;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView2 != null) {
                id = AppResources.id.aiDesContent;
                LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                if (linearLayoutCompat != null) {
                    id = AppResources.id.aiDesEt;
                    EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
                    if (editText != null) {
                        id = AppResources.id.aiNameContent;
                        LinearLayoutCompat linearLayoutCompat2 = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                        if (linearLayoutCompat2 != null) {
                            id = AppResources.id.aiNameEt;
                            EditText editText2 = (EditText) ViewBindings.findChildViewById(rootView, id);
                            if (editText2 != null) {
                                id = AppResources.id.aiPolishBtn;
                                GradientAiAddTextView gradientAiAddTextView = (GradientAiAddTextView) ViewBindings.findChildViewById(rootView, id);
                                if (gradientAiAddTextView != null) {
                                    id = AppResources.id.aiPrologueContent;
                                    LinearLayoutCompat linearLayoutCompat3 = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                                    if (linearLayoutCompat3 != null) {
                                        id = AppResources.id.aiPrologueEt;
                                        EditText editText3 = (EditText) ViewBindings.findChildViewById(rootView, id);
                                        if (editText3 != null) {
                                            id = AppResources.id.backBtn;
                                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (imageView3 != null) {
                                                id = AppResources.id.bindContent;
                                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (linearLayout != null) {
                                                    id = AppResources.id.deleteAi;
                                                    TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (textView != null) {
                                                        id = AppResources.id.goVoiceBtn;
                                                        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (relativeLayout != null) {
                                                            id = AppResources.id.isOpenBtn;
                                                            RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (relativeLayout2 != null) {
                                                                id = AppResources.id.isVisibleChoiceTv;
                                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (textView2 != null) {
                                                                    id = AppResources.id.okBtn;
                                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (textView3 != null) {
                                                                        id = AppResources.id.promptEt;
                                                                        EditText editText4 = (EditText) ViewBindings.findChildViewById(rootView, id);
                                                                        if (editText4 != null) {
                                                                            id = AppResources.id.promptExpandBtn;
                                                                            ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                            if (imageButton != null) {
                                                                                id = AppResources.id.roleContent;
                                                                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                if (linearLayout2 != null) {
                                                                                    id = AppResources.id.roleImg;
                                                                                    FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (frameLayout != null) {
                                                                                        id = AppResources.id.roleImgContent;
                                                                                        LinearLayoutCompat linearLayoutCompat4 = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (linearLayoutCompat4 != null) {
                                                                                            id = AppResources.id.scrollView;
                                                                                            NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (nestedScrollView != null) {
                                                                                                id = AppResources.id.titleContent;
                                                                                                RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (relativeLayout3 != null) {
                                                                                                    id = AppResources.id.titleTv;
                                                                                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (textView4 != null) {
                                                                                                        id = AppResources.id.uploadAvatarTxt;
                                                                                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (textView5 != null) {
                                                                                                            id = AppResources.id.voiceNameTv;
                                                                                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (textView6 != null) {
                                                                                                                id = AppResources.id.xinggeContent;
                                                                                                                LinearLayoutCompat linearLayoutCompat5 = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (linearLayoutCompat5 != null) {
                                                                                                                    // Reached only when all twenty-seven lookups
                                                                                                                    // succeeded. The arguments follow the constructor's
                                                                                                                    // parameter order, and several share a type (for
                                                                                                                    // example the four EditTexts), so reordering one
                                                                                                                    // side without the other would swap views without
                                                                                                                    // any compile error.
                                                                                                                    return new ActivityAddAiBinding((LinearLayout) rootView, imageView, imageView2, linearLayoutCompat, editText, linearLayoutCompat2, editText2, gradientAiAddTextView, linearLayoutCompat3, editText3, imageView3, linearLayout, textView, relativeLayout, relativeLayout2, textView2, textView3, editText4, imageButton, linearLayout2, frameLayout, linearLayoutCompat4, nestedScrollView, relativeLayout3, textView4, textView5, textView6, linearLayoutCompat5);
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
        // Control falls through here after the first failed lookup. getResourceName turns the int
        // id into its package:type/entry name so the message identifies the missing view; for
        // example, an absent okBtn reports the resource name of AppResources.id.okBtn.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null lets callers rely on a non-null binding; the
        // exception surfaces whenever the inflated layout lacks one of the required ids.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Only stores references; all lookups and checks happen in bind, its sole caller.
     */
    private ActivityAddAiBinding(LinearLayout rootView, ImageView addAiRoleImg, ImageView addIcon, LinearLayoutCompat aiDesContent, EditText aiDesEt, LinearLayoutCompat aiNameContent, EditText aiNameEt, GradientAiAddTextView aiPolishBtn, LinearLayoutCompat aiPrologueContent, EditText aiPrologueEt, ImageView backBtn, LinearLayout bindContent, TextView deleteAi, RelativeLayout goVoiceBtn, RelativeLayout isOpenBtn, TextView isVisibleChoiceTv, TextView okBtn, EditText promptEt, ImageButton promptExpandBtn, LinearLayout roleContent, FrameLayout roleImg, LinearLayoutCompat roleImgContent, NestedScrollView scrollView, RelativeLayout titleContent, TextView titleTv, TextView uploadAvatarTxt, TextView voiceNameTv, LinearLayoutCompat xinggeContent) {
        this.rootView = rootView;
        this.addAiRoleImg = addAiRoleImg;
        this.addIcon = addIcon;
        this.aiDesContent = aiDesContent;
        this.aiDesEt = aiDesEt;
        this.aiNameContent = aiNameContent;
        this.aiNameEt = aiNameEt;
        this.aiPolishBtn = aiPolishBtn;
        this.aiPrologueContent = aiPrologueContent;
        this.aiPrologueEt = aiPrologueEt;
        this.backBtn = backBtn;
        this.bindContent = bindContent;
        this.deleteAi = deleteAi;
        this.goVoiceBtn = goVoiceBtn;
        this.isOpenBtn = isOpenBtn;
        this.isVisibleChoiceTv = isVisibleChoiceTv;
        this.okBtn = okBtn;
        this.promptEt = promptEt;
        this.promptExpandBtn = promptExpandBtn;
        this.roleContent = roleContent;
        this.roleImg = roleImg;
        this.roleImgContent = roleImgContent;
        this.scrollView = scrollView;
        this.titleContent = titleContent;
        this.titleTv = titleTv;
        this.uploadAvatarTxt = uploadAvatarTxt;
        this.voiceNameTv = voiceNameTv;
        this.xinggeContent = xinggeContent;
    }

    /**
     * Returns the same root passed to bind, typed as LinearLayout to narrow the View return type
     * of the ViewBinding interface. This is the view to give to setContentView or add to a
     * container.
     */
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
