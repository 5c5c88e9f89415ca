/*
 * Holds typed references to the views of the remote message layout, so callers do not repeat id
 * lookups. The two inflate methods build the view tree from the layout resource and pass the root
 * to bind. bind resolves thirty-three required ids one at a time, in a fixed order, under that
 * root. Two of those ids point at included sub-layouts; their own binding classes are bound on the
 * spot and stored instead of the raw views. If any lookup returns null, bind stops at that id and
 * throws a NullPointerException naming it; otherwise the private constructor sets every reference
 * once.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.view.SoftInputRelativeLayout;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

/**
 * Instances come only from bind, since the constructor is private. All fields are final, so a
 * binding stays tied to the one inflated tree it was built from.
 */
public final class ActivityRemoteMsgBinding {
    /**
     * Kept private and typed as SoftInputRelativeLayout because bind casts the root to that class.
     * That cast runs only after all child lookups succeed, so a root of another class fails with
     * ClassCastException at the very end.
     */
    private final SoftInputRelativeLayout rootView;

    public final RecyclerView aiMessageList;

    public final ImageView backBtn;

    /**
     * Holds the result of BleConnectHeaderViewBinding.bind on the view found under this id, not
     * the View itself.
     */
    public final BleConnectHeaderViewBinding bleConnectHeaderView;

    public final RecyclerView bqListView;

    /**
     * Like the header field, this stores the binding produced by RemoteControlMsgBinding.bind for
     * the view under this id, not the raw View.
     */
    public final RemoteControlMsgBinding bsControlMsg;

    public final ImageView btnParentheses;

    public final ImageView callAiBtn;

    public final ImageView controlUserAvatarIv;

    public final FrameLayout controlUserView;

    public final ImageView gapLineIv;

    public final ImageView inputAiBtn;

    public final LinearLayout inputArea;

    public final RelativeLayout inputTextView;

    public final RelativeLayout inputView;

    public final EditText msgContentEt;

    public final TextView optionA;

    public final TextView optionB;

    public final LinearLayout optionReplyContent;

    /**
     * Typed as the blur library's BlurTarget; bind casts the found view to it, so the layout
     * element under this id must be that class or a subclass.
     */
    public final BlurTarget remoteBackdropTarget;

    public final TextView remoteChatDisclaimer;

    /**
     * Typed as the blur library's BlurView under the same casting rule, so changing the element's
     * class in the layout breaks bind with ClassCastException.
     */
    public final BlurView remoteInputBlurView;

    public final RelativeLayout remoteModelView;

    public final FrameLayout remoteMsgContent;

    public final TextView remoteStatusAction;

    public final TextView remoteStatusDetail;

    public final TextView remoteStatusDot;

    public final TextView remoteStatusTitle;

    public final LinearLayout remoteStatusView;

    public final ImageView selfUserAvatarIv;

    public final ImageView sendImageBtn;

    public final LinearLayout titleRight;

    public final TextView titleTv;

    public final RelativeLayout titleView;

    /**
     * Receives references that bind has already resolved and null-checked. It does no lookups or
     * checks of its own, which is why it is private and reached only through bind.
     */
    private ActivityRemoteMsgBinding(SoftInputRelativeLayout rootView, RecyclerView aiMessageList,
            ImageView backBtn, BleConnectHeaderViewBinding bleConnectHeaderView, RecyclerView bqListView,
            RemoteControlMsgBinding bsControlMsg, ImageView btnParentheses, ImageView callAiBtn,
            ImageView controlUserAvatarIv, FrameLayout controlUserView, ImageView gapLineIv, ImageView inputAiBtn,
            LinearLayout inputArea, RelativeLayout inputTextView, RelativeLayout inputView, EditText msgContentEt,
            TextView optionA, TextView optionB, LinearLayout optionReplyContent, BlurTarget remoteBackdropTarget,
            TextView remoteChatDisclaimer, BlurView remoteInputBlurView, RelativeLayout remoteModelView,
            FrameLayout remoteMsgContent, TextView remoteStatusAction, TextView remoteStatusDetail,
            TextView remoteStatusDot, TextView remoteStatusTitle, LinearLayout remoteStatusView,
            ImageView selfUserAvatarIv, ImageView sendImageBtn, LinearLayout titleRight, TextView titleTv,
            RelativeLayout titleView) {
        // Each final field is assigned exactly once here and never reassigned.
        this.rootView = rootView;
        this.aiMessageList = aiMessageList;
        this.backBtn = backBtn;
        this.bleConnectHeaderView = bleConnectHeaderView;
        this.bqListView = bqListView;
        this.bsControlMsg = bsControlMsg;
        this.btnParentheses = btnParentheses;
        this.callAiBtn = callAiBtn;
        this.controlUserAvatarIv = controlUserAvatarIv;
        this.controlUserView = controlUserView;
        this.gapLineIv = gapLineIv;
        this.inputAiBtn = inputAiBtn;
        this.inputArea = inputArea;
        this.inputTextView = inputTextView;
        this.inputView = inputView;
        this.msgContentEt = msgContentEt;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionReplyContent = optionReplyContent;
        this.remoteBackdropTarget = remoteBackdropTarget;
        this.remoteChatDisclaimer = remoteChatDisclaimer;
        this.remoteInputBlurView = remoteInputBlurView;
        this.remoteModelView = remoteModelView;
        this.remoteMsgContent = remoteMsgContent;
        this.remoteStatusAction = remoteStatusAction;
        this.remoteStatusDetail = remoteStatusDetail;
        this.remoteStatusDot = remoteStatusDot;
        this.remoteStatusTitle = remoteStatusTitle;
        this.remoteStatusView = remoteStatusView;
        this.selfUserAvatarIv = selfUserAvatarIv;
        this.sendImageBtn = sendImageBtn;
        this.titleRight = titleRight;
        this.titleTv = titleTv;
        this.titleView = titleView;
    }

    /**
     * Returns the root this binding was built from. When attachToParent was false, nothing has
     * added it to a hierarchy, so the caller must do so.
     */
    public SoftInputRelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent and false, so the root's layout_ attributes have no container to
     * produce LayoutParams from, and nothing is attached.
     */
    public static ActivityRemoteMsgBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityRemoteMsgBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent generate LayoutParams
        // from the root's layout attributes. The attach step is left to the explicit addView
        // below, so bind receives the inflated view itself rather than the parent that inflate
        // returns when it attaches.
        View root = inflater.inflate(AppResources.layout.activity_remote_msg, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException. The one-argument overload passes false and never reaches this
        // branch.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attaching, so a missing view is reported only after the root has
        // already been added to parent.
        return bind(root);
    }

    public static ActivityRemoteMsgBinding bind(View rootView) {
        // Holds the id of the lookup in progress. After a break it still holds the id that failed,
        // and the error message is built from it.
        int id;
        // The labeled block is a shared failure exit: each null check breaks out to the throw
        // below, and only a full pass reaches the return inside. Java keeps labels in their own
        // namespace, so the String named missingId after the block does not clash with this label.
        missingId: {
            // Checks run in the same order as the fields, so when several ids are missing only the
            // first in this order is reported. Example: if aiMessageList is present but backBtn is
            // absent, id is left at backBtn's value and the exception names backBtn.
            id = AppResources.id.aiMessageList;
            // findChildViewById searches the views beneath rootView, so an id placed on the root
            // itself is not found here. The cast throws ClassCastException if the view found has
            // another class.
            RecyclerView aiMessageList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            // A null result means no view under the root carries this id. A hidden or gone view is
            // still found, because visibility does not affect id lookup.
            if (aiMessageList == null) {
                break missingId;
            }

            id = AppResources.id.backBtn;
            ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = AppResources.id.bleConnectHeaderView;
            View bleConnectHeaderView = ViewBindings.findChildViewById(rootView, id);
            if (bleConnectHeaderView == null) {
                break missingId;
            }
            // The included header is bound immediately, before later ids are looked up. Anything
            // its bind throws propagates from here, and later missing ids in this layout go
            // unreported.
            BleConnectHeaderViewBinding bindingBleConnectHeaderView = BleConnectHeaderViewBinding.bind(bleConnectHeaderView);

            id = AppResources.id.bqListView;
            RecyclerView bqListView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (bqListView == null) {
                break missingId;
            }

            id = AppResources.id.bsControlMsg;
            View bsControlMsg = ViewBindings.findChildViewById(rootView, id);
            if (bsControlMsg == null) {
                break missingId;
            }
            // The second included layout is bound the same way. Only the raw View's presence is
            // checked here; its inner views are left to RemoteControlMsgBinding.bind.
            RemoteControlMsgBinding bindingBsControlMsg = RemoteControlMsgBinding.bind(bsControlMsg);

            id = AppResources.id.btnParentheses;
            ImageView btnParentheses = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnParentheses == null) {
                break missingId;
            }

            id = AppResources.id.callAiBtn;
            ImageView callAiBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (callAiBtn == null) {
                break missingId;
            }

            id = AppResources.id.controlUserAvatarIv;
            ImageView controlUserAvatarIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (controlUserAvatarIv == null) {
                break missingId;
            }

            id = AppResources.id.controlUserView;
            FrameLayout controlUserView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (controlUserView == null) {
                break missingId;
            }

            id = AppResources.id.gapLineIv;
            ImageView gapLineIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (gapLineIv == null) {
                break missingId;
            }

            id = AppResources.id.inputAiBtn;
            ImageView inputAiBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (inputAiBtn == null) {
                break missingId;
            }

            id = AppResources.id.inputArea;
            LinearLayout inputArea = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (inputArea == null) {
                break missingId;
            }

            id = AppResources.id.inputTextView;
            RelativeLayout inputTextView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (inputTextView == null) {
                break missingId;
            }

            id = AppResources.id.inputView;
            RelativeLayout inputView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (inputView == null) {
                break missingId;
            }

            id = AppResources.id.msgContentEt;
            EditText msgContentEt = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (msgContentEt == null) {
                break missingId;
            }

            id = AppResources.id.optionA;
            TextView optionA = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (optionA == null) {
                break missingId;
            }

            id = AppResources.id.optionB;
            TextView optionB = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (optionB == null) {
                break missingId;
            }

            id = AppResources.id.optionReplyContent;
            LinearLayout optionReplyContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (optionReplyContent == null) {
                break missingId;
            }

            id = AppResources.id.remoteBackdropTarget;
            BlurTarget remoteBackdropTarget = (BlurTarget) ViewBindings.findChildViewById(rootView, id);
            if (remoteBackdropTarget == null) {
                break missingId;
            }

            id = AppResources.id.remoteChatDisclaimer;
            TextView remoteChatDisclaimer = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (remoteChatDisclaimer == null) {
                break missingId;
            }

            id = AppResources.id.remoteInputBlurView;
            BlurView remoteInputBlurView = (BlurView) ViewBindings.findChildViewById(rootView, id);
            if (remoteInputBlurView == null) {
                break missingId;
            }

            id = AppResources.id.remoteModelView;
            RelativeLayout remoteModelView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (remoteModelView == null) {
                break missingId;
            }

            id = AppResources.id.remoteMsgContent;
            FrameLayout remoteMsgContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (remoteMsgContent == null) {
                break missingId;
            }

            id = AppResources.id.remoteStatusAction;
            TextView remoteStatusAction = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (remoteStatusAction == null) {
                break missingId;
            }

            id = AppResources.id.remoteStatusDetail;
            TextView remoteStatusDetail = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (remoteStatusDetail == null) {
                break missingId;
            }

            id = AppResources.id.remoteStatusDot;
            TextView remoteStatusDot = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (remoteStatusDot == null) {
                break missingId;
            }

            id = AppResources.id.remoteStatusTitle;
            TextView remoteStatusTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (remoteStatusTitle == null) {
                break missingId;
            }

            id = AppResources.id.remoteStatusView;
            LinearLayout remoteStatusView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (remoteStatusView == null) {
                break missingId;
            }

            id = AppResources.id.selfUserAvatarIv;
            ImageView selfUserAvatarIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (selfUserAvatarIv == null) {
                break missingId;
            }

            id = AppResources.id.sendImageBtn;
            ImageView sendImageBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (sendImageBtn == null) {
                break missingId;
            }

            id = AppResources.id.titleRight;
            LinearLayout titleRight = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleRight == null) {
                break missingId;
            }

            id = AppResources.id.titleTv;
            TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            id = AppResources.id.titleView;
            RelativeLayout titleView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. The root cast happens here, last, so a
            // root of the wrong class is detected only after every child id resolves.
            return new ActivityRemoteMsgBinding((SoftInputRelativeLayout) rootView, aiMessageList, backBtn,
                    bindingBleConnectHeaderView, bqListView, bindingBsControlMsg, btnParentheses, callAiBtn,
                    controlUserAvatarIv, controlUserView, gapLineIv, inputAiBtn, inputArea, inputTextView,
                    inputView, msgContentEt, optionA, optionB, optionReplyContent, remoteBackdropTarget,
                    remoteChatDisclaimer, remoteInputBlurView, remoteModelView, remoteMsgContent, remoteStatusAction,
                    remoteStatusDetail, remoteStatusDot, remoteStatusTitle, remoteStatusView, selfUserAvatarIv,
                    sendImageBtn, titleRight, titleTv, titleView);
        }
        // getResourceName turns the numeric id into its package:type/entry name. In the backBtn
        // example above, the message ends in id/backBtn.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here instead of returning null means callers never receive a partly filled
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
