/*
 * Binds the message screen's layout to typed view references. inflate builds the view tree from
 * the activity_msg layout and hands its root to bind, which looks up each required descendant by
 * resource id, casts it to its widget type and passes them all to the private constructor. The
 * resulting object holds one final reference per view plus the root, so callers reach widgets
 * through fields instead of repeated id lookups. A missing view stops binding with a
 * NullPointerException naming the resource, so a returned instance has every field filled. One
 * child is wrapped in its own nested binding built from the subtree found under its id.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.view.ChatToolsPager;
import com.ixvatra.moneu.view.InspirationReplyView;
import com.ixvatra.moneu.view.SecondaryControlOverlayView;
import com.ixvatra.moneu.view.SoftInputRelativeLayout;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

import me.xfans.lib.voicewaveview.VoiceWaveView;

/**
 * Instances come only from bind, since the constructor is private. The fields are final, so a
 * binding keeps pointing at the same views for its whole life and must be rebuilt with bind or
 * inflate if the view tree is replaced.
 */
public final class ActivityMsgBinding {
  /**
   * Holds the root passed to bind, kept private and typed as SoftInputRelativeLayout. bind casts
   * it to this type only after all child lookups, so a root of any other class fails with
   * ClassCastException even when every child exists.
   */
  @NonNull
  private final SoftInputRelativeLayout rootView;

  @NonNull
  public final ShapeableImageView aiAvatarIv;

  @NonNull
  public final ImageView aiImageIv;

  @NonNull
  public final RecyclerView aiMessageList;

  @NonNull
  public final TextView aiNameTv;

  @NonNull
  public final ImageView backBtn;

  /**
   * This is a nested binding, not a View. bind finds the child view with this id and passes it to
   * BleConnectHeaderViewBinding.bind, so views inside that subtree are reached through that
   * object's own fields.
   */
  @NonNull
  public final BleConnectHeaderViewBinding bleConnectHeaderView;

  @NonNull
  public final LinearLayout bleHeaderContainer;

  @NonNull
  public final LinearLayout btnChatLongImage;

  @NonNull
  public final LinearLayout btnGroupPersona;

  @NonNull
  public final LinearLayout btnGroupSetting;

  @NonNull
  public final LinearLayout btnMemoryVault;

  @NonNull
  public final ImageView btnParentheses;

  @NonNull
  public final LinearLayout btnReplyMode;

  @NonNull
  public final LinearLayout btnResetChat;

  @NonNull
  public final LinearLayout btnSecondaryControl;

  @NonNull
  public final LinearLayout btnSentenceControl;

  @NonNull
  public final LinearLayout btnStateSummary;

  @NonNull
  public final LinearLayout btnVoiceSet;

  @NonNull
  public final ImageView callAiBtn;

  @NonNull
  public final LinearLayout callBottomGroup;

  @NonNull
  public final RelativeLayout callContentOverlay;

  @NonNull
  public final LinearLayout callControls;

  @NonNull
  public final TextView callListeningText;

  @NonNull
  public final BlurView callReplyCard;

  @NonNull
  public final ImageView callScreenScrim;

  /**
   * Bound from the resource id call_time_tv, unlike most fields, whose id matches the field name.
   */
  @NonNull
  public final TextView callTimeTv;

  @NonNull
  public final RelativeLayout callView;

  @NonNull
  public final BlurTarget chatBackdropTarget;

  @NonNull
  public final LinearLayout chatHeaderCapsule;

  @NonNull
  public final BlurView chatInputBlurView;

  @NonNull
  public final TextView chatTimeAllTv;

  @NonNull
  public final ImageView closeCallIv;

  @NonNull
  public final LinearLayoutCompat contentLayout;

  @NonNull
  public final LinearLayoutCompat controlCommandLayout;

  @NonNull
  public final RelativeLayout controlView;

  @NonNull
  public final ImageView inputAiBtn;

  @NonNull
  public final RelativeLayout inputView;

  @NonNull
  public final InspirationReplyView inspirationReplyContent;

  @NonNull
  public final TextView interruptCallBtn;

  @NonNull
  public final ImageView ivMoreOptions;

  @NonNull
  public final ChatToolsPager moreOptionsLayout;

  @NonNull
  public final EditText msgContentEt;

  @NonNull
  public final RecyclerView qCommandList01;

  @NonNull
  public final RecyclerView qCommandList02;

  /**
   * Also bound from a snake_case id, result_text, rather than one matching the field name.
   */
  @NonNull
  public final TextView resultText;

  @NonNull
  public final TextView secondaryControlLabel;

  @NonNull
  public final SecondaryControlOverlayView secondaryControlOverlay;

  @NonNull
  public final ImageView showQuickCommand;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final RelativeLayout titleView;

  @NonNull
  public final TextView tvAiGeneratedDisclaimer;

  @NonNull
  public final TextView tvF1base;

  @NonNull
  public final TextView tvF2base;

  @NonNull
  public final LinearLayout userCenterBtn;

  @NonNull
  public final ImageView voiceWaiFangIv;

  @NonNull
  public final VoiceWaveView voiceWaveView02;

  @NonNull
  public final VoiceWaveView voiceWaveView03;

  @NonNull
  public final ImageView volumeBtn;

  private ActivityMsgBinding(@NonNull SoftInputRelativeLayout rootView,
      @NonNull ShapeableImageView aiAvatarIv, @NonNull ImageView aiImageIv,
      @NonNull RecyclerView aiMessageList, @NonNull TextView aiNameTv, @NonNull ImageView backBtn,
      @NonNull BleConnectHeaderViewBinding bleConnectHeaderView,
      @NonNull LinearLayout bleHeaderContainer, @NonNull LinearLayout btnChatLongImage,
      @NonNull LinearLayout btnGroupPersona, @NonNull LinearLayout btnGroupSetting,
      @NonNull LinearLayout btnMemoryVault, @NonNull ImageView btnParentheses,
      @NonNull LinearLayout btnReplyMode, @NonNull LinearLayout btnResetChat,
      @NonNull LinearLayout btnSecondaryControl, @NonNull LinearLayout btnSentenceControl,
      @NonNull LinearLayout btnStateSummary, @NonNull LinearLayout btnVoiceSet,
      @NonNull ImageView callAiBtn, @NonNull LinearLayout callBottomGroup,
      @NonNull RelativeLayout callContentOverlay, @NonNull LinearLayout callControls,
      @NonNull TextView callListeningText, @NonNull BlurView callReplyCard,
      @NonNull ImageView callScreenScrim, @NonNull TextView callTimeTv,
      @NonNull RelativeLayout callView, @NonNull BlurTarget chatBackdropTarget,
      @NonNull LinearLayout chatHeaderCapsule, @NonNull BlurView chatInputBlurView,
      @NonNull TextView chatTimeAllTv, @NonNull ImageView closeCallIv,
      @NonNull LinearLayoutCompat contentLayout, @NonNull LinearLayoutCompat controlCommandLayout,
      @NonNull RelativeLayout controlView, @NonNull ImageView inputAiBtn,
      @NonNull RelativeLayout inputView, @NonNull InspirationReplyView inspirationReplyContent,
      @NonNull TextView interruptCallBtn, @NonNull ImageView ivMoreOptions,
      @NonNull ChatToolsPager moreOptionsLayout, @NonNull EditText msgContentEt,
      @NonNull RecyclerView qCommandList01, @NonNull RecyclerView qCommandList02,
      @NonNull TextView resultText, @NonNull TextView secondaryControlLabel,
      @NonNull SecondaryControlOverlayView secondaryControlOverlay, @NonNull ImageView showQuickCommand,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull TextView titleTv,
      @NonNull RelativeLayout titleView, @NonNull TextView tvAiGeneratedDisclaimer,
      @NonNull TextView tvF1base, @NonNull TextView tvF2base,
      @NonNull LinearLayout userCenterBtn, @NonNull ImageView voiceWaiFangIv,
      @NonNull VoiceWaveView voiceWaveView02, @NonNull VoiceWaveView voiceWaveView03,
      @NonNull ImageView volumeBtn) {
    this.rootView = rootView;
    this.aiAvatarIv = aiAvatarIv;
    this.aiImageIv = aiImageIv;
    this.aiMessageList = aiMessageList;
    this.aiNameTv = aiNameTv;
    this.backBtn = backBtn;
    this.bleConnectHeaderView = bleConnectHeaderView;
    this.bleHeaderContainer = bleHeaderContainer;
    this.btnChatLongImage = btnChatLongImage;
    this.btnGroupPersona = btnGroupPersona;
    this.btnGroupSetting = btnGroupSetting;
    this.btnMemoryVault = btnMemoryVault;
    this.btnParentheses = btnParentheses;
    this.btnReplyMode = btnReplyMode;
    this.btnResetChat = btnResetChat;
    this.btnSecondaryControl = btnSecondaryControl;
    this.btnSentenceControl = btnSentenceControl;
    this.btnStateSummary = btnStateSummary;
    this.btnVoiceSet = btnVoiceSet;
    this.callAiBtn = callAiBtn;
    this.callBottomGroup = callBottomGroup;
    this.callContentOverlay = callContentOverlay;
    this.callControls = callControls;
    this.callListeningText = callListeningText;
    this.callReplyCard = callReplyCard;
    this.callScreenScrim = callScreenScrim;
    this.callTimeTv = callTimeTv;
    this.callView = callView;
    this.chatBackdropTarget = chatBackdropTarget;
    this.chatHeaderCapsule = chatHeaderCapsule;
    this.chatInputBlurView = chatInputBlurView;
    this.chatTimeAllTv = chatTimeAllTv;
    this.closeCallIv = closeCallIv;
    this.contentLayout = contentLayout;
    this.controlCommandLayout = controlCommandLayout;
    this.controlView = controlView;
    this.inputAiBtn = inputAiBtn;
    this.inputView = inputView;
    this.inspirationReplyContent = inspirationReplyContent;
    this.interruptCallBtn = interruptCallBtn;
    this.ivMoreOptions = ivMoreOptions;
    this.moreOptionsLayout = moreOptionsLayout;
    this.msgContentEt = msgContentEt;
    this.qCommandList01 = qCommandList01;
    this.qCommandList02 = qCommandList02;
    this.resultText = resultText;
    this.secondaryControlLabel = secondaryControlLabel;
    this.secondaryControlOverlay = secondaryControlOverlay;
    this.showQuickCommand = showQuickCommand;
    this.swipeLayout = swipeLayout;
    this.titleTv = titleTv;
    this.titleView = titleView;
    this.tvAiGeneratedDisclaimer = tvAiGeneratedDisclaimer;
    this.tvF1base = tvF1base;
    this.tvF2base = tvF2base;
    this.userCenterBtn = userCenterBtn;
    this.voiceWaiFangIv = voiceWaiFangIv;
    this.voiceWaveView02 = voiceWaveView02;
    this.voiceWaveView03 = voiceWaveView03;
    this.volumeBtn = volumeBtn;
  }

  /**
   * Returns the same object as getRootLayout, widened to View for callers that need only a plain
   * view.
   */
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  /**
   * Gives typed access to the root, so callers can use SoftInputRelativeLayout members without
   * casting. Both getters return the field set once in the constructor.
   */
  @NonNull
  public SoftInputRelativeLayout getRootLayout() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent the inflater has no
   * ViewGroup to build the root's layout params from, so the caller must add the returned root to
   * a container or set it as content itself.
   */
  @NonNull
  public static ActivityMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because the root is added
   * with parent.addView. When it is false, parent may be null and serves only during inflation.
   */
  @NonNull
  public static ActivityMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attaching is requested. Passing the
    // parent still lets the inflater derive the root's layout params from it, and the return value
    // stays the inflated root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(AppResources.layout.activity_msg, parent, false);
    // Attaching happens here, after inflation and before any child lookup. A bind that then throws
    // leaves the root already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built from the inflated root and never from parent, so getRoot returns the
    // layout's own top view.
    return bind(root);
  }

  /**
   * Accepts any already built root, not only one from inflate, as long as it is a
   * SoftInputRelativeLayout whose descendants carry every id below. Each lookup casts to the
   * declared widget class, so a view with the right id but another class throws ClassCastException
   * at its cast instead of the missing-view exception.
   */
  @NonNull
  public static ActivityMsgBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the search.
    int id;
    // The labeled block lets every failed lookup leave through one break, so the shared throw
    // below runs only on a miss; success returns from inside the block and never reaches it. id is
    // declared outside the block so it still holds the last id tried when control arrives after
    // the break.
    missingId: {
      // id is overwritten with the id about to be tried before each lookup. This order makes the
      // error message name the first missing view rather than the last one found.
      id = AppResources.id.aiAvatarIv;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and returns null when rootView is not a ViewGroup. If several
      // descendants share an id, the first match in child order wins.
      ShapeableImageView aiAvatarIv = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiAvatarIv == null) {
        break missingId;
      }

      id = AppResources.id.aiImageIv;
      ImageView aiImageIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiImageIv == null) {
        break missingId;
      }

      id = AppResources.id.aiMessageList;
      RecyclerView aiMessageList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (aiMessageList == null) {
        break missingId;
      }

      id = AppResources.id.aiNameTv;
      TextView aiNameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiNameTv == null) {
        break missingId;
      }

      id = AppResources.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = AppResources.id.bleConnectHeaderView;
      // Found as a plain View with no cast, because only the nested binding below needs it. The
      // null check comes first so the nested bind never receives null.
      View bleConnectHeaderViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectHeaderViewRoot == null) {
        break missingId;
      }
      // Builds the nested binding right away, between lookups. Any exception it throws leaves this
      // method directly rather than through the missing-id path at the end.
      BleConnectHeaderViewBinding bleConnectHeaderView = BleConnectHeaderViewBinding.bind(bleConnectHeaderViewRoot);

      id = AppResources.id.bleHeaderContainer;
      LinearLayout bleHeaderContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bleHeaderContainer == null) {
        break missingId;
      }

      id = AppResources.id.btnChatLongImage;
      LinearLayout btnChatLongImage = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnChatLongImage == null) {
        break missingId;
      }

      id = AppResources.id.btnGroupPersona;
      LinearLayout btnGroupPersona = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnGroupPersona == null) {
        break missingId;
      }

      id = AppResources.id.btnGroupSetting;
      LinearLayout btnGroupSetting = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnGroupSetting == null) {
        break missingId;
      }

      id = AppResources.id.btnMemoryVault;
      LinearLayout btnMemoryVault = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnMemoryVault == null) {
        break missingId;
      }

      id = AppResources.id.btnParentheses;
      ImageView btnParentheses = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnParentheses == null) {
        break missingId;
      }

      id = AppResources.id.btnReplyMode;
      LinearLayout btnReplyMode = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnReplyMode == null) {
        break missingId;
      }

      id = AppResources.id.btnResetChat;
      LinearLayout btnResetChat = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnResetChat == null) {
        break missingId;
      }

      id = AppResources.id.btnSecondaryControl;
      LinearLayout btnSecondaryControl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnSecondaryControl == null) {
        break missingId;
      }

      id = AppResources.id.btnSentenceControl;
      LinearLayout btnSentenceControl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnSentenceControl == null) {
        break missingId;
      }

      id = AppResources.id.btnStateSummary;
      LinearLayout btnStateSummary = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnStateSummary == null) {
        break missingId;
      }

      id = AppResources.id.btnVoiceSet;
      LinearLayout btnVoiceSet = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btnVoiceSet == null) {
        break missingId;
      }

      id = AppResources.id.callAiBtn;
      ImageView callAiBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (callAiBtn == null) {
        break missingId;
      }

      id = AppResources.id.callBottomGroup;
      LinearLayout callBottomGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (callBottomGroup == null) {
        break missingId;
      }

      id = AppResources.id.callContentOverlay;
      RelativeLayout callContentOverlay = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (callContentOverlay == null) {
        break missingId;
      }

      id = AppResources.id.callControls;
      LinearLayout callControls = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (callControls == null) {
        break missingId;
      }

      id = AppResources.id.callListeningText;
      TextView callListeningText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (callListeningText == null) {
        break missingId;
      }

      id = AppResources.id.callReplyCard;
      BlurView callReplyCard = (BlurView) ViewBindings.findChildViewById(rootView, id);
      if (callReplyCard == null) {
        break missingId;
      }

      id = AppResources.id.callScreenScrim;
      ImageView callScreenScrim = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (callScreenScrim == null) {
        break missingId;
      }

      // If this lookup fails, the error reports call_time_tv, the id's name, not callTimeTv.
      id = AppResources.id.call_time_tv;
      TextView callTimeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (callTimeTv == null) {
        break missingId;
      }

      id = AppResources.id.callView;
      RelativeLayout callView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (callView == null) {
        break missingId;
      }

      id = AppResources.id.chatBackdropTarget;
      // BlurTarget and the two BlurView lookups are cast like any other widget; this method only
      // finds them and sets up no blur between them.
      BlurTarget chatBackdropTarget = (BlurTarget) ViewBindings.findChildViewById(rootView, id);
      if (chatBackdropTarget == null) {
        break missingId;
      }

      id = AppResources.id.chatHeaderCapsule;
      LinearLayout chatHeaderCapsule = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (chatHeaderCapsule == null) {
        break missingId;
      }

      id = AppResources.id.chatInputBlurView;
      BlurView chatInputBlurView = (BlurView) ViewBindings.findChildViewById(rootView, id);
      if (chatInputBlurView == null) {
        break missingId;
      }

      id = AppResources.id.chatTimeAllTv;
      TextView chatTimeAllTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (chatTimeAllTv == null) {
        break missingId;
      }

      id = AppResources.id.closeCallIv;
      ImageView closeCallIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeCallIv == null) {
        break missingId;
      }

      id = AppResources.id.contentLayout;
      LinearLayoutCompat contentLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = AppResources.id.controlCommandLayout;
      LinearLayoutCompat controlCommandLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (controlCommandLayout == null) {
        break missingId;
      }

      id = AppResources.id.controlView;
      RelativeLayout controlView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (controlView == null) {
        break missingId;
      }

      id = AppResources.id.inputAiBtn;
      ImageView inputAiBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (inputAiBtn == null) {
        break missingId;
      }

      id = AppResources.id.inputView;
      RelativeLayout inputView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = AppResources.id.inspirationReplyContent;
      InspirationReplyView inspirationReplyContent = (InspirationReplyView) ViewBindings.findChildViewById(rootView, id);
      if (inspirationReplyContent == null) {
        break missingId;
      }

      id = AppResources.id.interruptCallBtn;
      TextView interruptCallBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (interruptCallBtn == null) {
        break missingId;
      }

      id = AppResources.id.ivMoreOptions;
      ImageView ivMoreOptions = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMoreOptions == null) {
        break missingId;
      }

      id = AppResources.id.moreOptionsLayout;
      // App-specific view classes are cast the same way, so the layout must place a
      // ChatToolsPager, or a subclass of it, at this id.
      ChatToolsPager moreOptionsLayout = (ChatToolsPager) ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsLayout == null) {
        break missingId;
      }

      id = AppResources.id.msgContentEt;
      EditText msgContentEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (msgContentEt == null) {
        break missingId;
      }

      id = AppResources.id.qCommandList01;
      RecyclerView qCommandList01 = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (qCommandList01 == null) {
        break missingId;
      }

      id = AppResources.id.qCommandList02;
      RecyclerView qCommandList02 = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (qCommandList02 == null) {
        break missingId;
      }

      // A miss here is reported as result_text, not resultText.
      id = AppResources.id.result_text;
      TextView resultText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = AppResources.id.secondaryControlLabel;
      TextView secondaryControlLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryControlLabel == null) {
        break missingId;
      }

      id = AppResources.id.secondaryControlOverlay;
      SecondaryControlOverlayView secondaryControlOverlay = (SecondaryControlOverlayView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryControlOverlay == null) {
        break missingId;
      }

      id = AppResources.id.showQuickCommand;
      ImageView showQuickCommand = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (showQuickCommand == null) {
        break missingId;
      }

      id = AppResources.id.swipeLayout;
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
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

      id = AppResources.id.tvAiGeneratedDisclaimer;
      TextView tvAiGeneratedDisclaimer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAiGeneratedDisclaimer == null) {
        break missingId;
      }

      id = AppResources.id.tvF1base;
      TextView tvF1base = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvF1base == null) {
        break missingId;
      }

      id = AppResources.id.tvF2base;
      TextView tvF2base = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvF2base == null) {
        break missingId;
      }

      id = AppResources.id.userCenterBtn;
      LinearLayout userCenterBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (userCenterBtn == null) {
        break missingId;
      }

      id = AppResources.id.voiceWaiFangIv;
      ImageView voiceWaiFangIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (voiceWaiFangIv == null) {
        break missingId;
      }

      id = AppResources.id.voiceWaveView02;
      VoiceWaveView voiceWaveView02 = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView02 == null) {
        break missingId;
      }

      id = AppResources.id.voiceWaveView03;
      VoiceWaveView voiceWaveView03 = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (voiceWaveView03 == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return below means every earlier check passed, so
      // the constructor receives no null.
      id = AppResources.id.volumeBtn;
      ImageView volumeBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (volumeBtn == null) {
        break missingId;
      }

      // rootView is cast only now, after all children are found. The argument order mirrors the
      // constructor's parameter list and has to stay in step with it.
      return new ActivityMsgBinding((SoftInputRelativeLayout) rootView, aiAvatarIv, aiImageIv,
          aiMessageList, aiNameTv, backBtn, bleConnectHeaderView, bleHeaderContainer,
          btnChatLongImage, btnGroupPersona, btnGroupSetting, btnMemoryVault, btnParentheses,
          btnReplyMode, btnResetChat, btnSecondaryControl, btnSentenceControl, btnStateSummary,
          btnVoiceSet, callAiBtn, callBottomGroup, callContentOverlay, callControls,
          callListeningText, callReplyCard, callScreenScrim, callTimeTv, callView,
          chatBackdropTarget, chatHeaderCapsule, chatInputBlurView, chatTimeAllTv, closeCallIv,
          contentLayout, controlCommandLayout, controlView, inputAiBtn, inputView,
          inspirationReplyContent, interruptCallBtn, ivMoreOptions, moreOptionsLayout, msgContentEt,
          qCommandList01, qCommandList02, resultText, secondaryControlLabel,
          secondaryControlOverlay, showQuickCommand, swipeLayout, titleTv, titleView,
          tvAiGeneratedDisclaimer, tvF1base, tvF2base, userCenterBtn, voiceWaiFangIv,
          voiceWaveView02, voiceWaveView03, volumeBtn);
    }
    // getResourceName gives the full name in package:type/entry form. For example, if aiNameTv is
    // absent, id still holds AppResources.id.aiNameTv and the message reads like "Missing required
    // view with ID: <package>:id/aiNameTv".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so bind either returns a full binding or none. inflate
    // passes this exception on to its caller unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
