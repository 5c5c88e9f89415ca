/*
 * Binds the fragment_my layout, whose root is a CoordinatorLayout, to 32 typed public fields. They
 * cover a ViewPager2, a TabLayout, several AppCompatImageButton controls and many ImageView,
 * TextView, RelativeLayout and FrameLayout views. inflate builds the tree from the layout resource
 * and passes it to bind, which can also take an existing tree. bind looks up 31 children by id in
 * a fixed order; the remaining field, myCoordinatorLayout, is the root itself. The private
 * constructor runs only after every lookup succeeds, so each field of a binding refers to a real
 * view, and a missing id ends in an exception that names it.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ixvatra.moneu.R;

public final class FragmentMyBinding {
  /**
   * Returned by getRoot; holds the very object passed to bind, cast to CoordinatorLayout in bind's
   * return statement.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A RelativeLayout here, while the view under the same id name is a TextView in the msg layout
   * binding. Each binding casts to its own class, so the two fields are not interchangeable.
   */
  @NonNull
  public final RelativeLayout AddToAiBtn;

  @NonNull
  public final ImageView aiExclusiveCard;

  @NonNull
  public final TextView aiExclusiveCardName;

  @NonNull
  public final ImageView aiProfilePhoto;

  @NonNull
  public final TextView aiRole;

  @NonNull
  public final TextView aiVoice;

  @NonNull
  public final ImageView aiVoiceIcon;

  @NonNull
  public final RelativeLayout createVoiceBtn;

  @NonNull
  public final ImageView iconVip;

  /**
   * The view under this id must be an AppCompatImageButton at runtime, or the cast in bind throws
   * a ClassCastException; the same holds for the other AppCompatImageButton fields.
   */
  @NonNull
  public final AppCompatImageButton imageScanQRCodes;

  @NonNull
  public final RelativeLayout intoCardList;

  @NonNull
  public final ImageView inviteRewardArrow;

  @NonNull
  public final RelativeLayout inviteRewardClick;

  @NonNull
  public final ImageView inviteRewardIcon;

  @NonNull
  public final TextView inviteRewardTitle;

  @NonNull
  public final TextView memberExpiryTv;

  @NonNull
  public final ViewPager2 myContentPager;

  @NonNull
  public final TabLayout myContentTabs;

  /**
   * Not looked up. It is the root view cast to CoordinatorLayout, so it is the same object as
   * rootView and getRoot, and it can never be the cause of a missing-view error.
   */
  @NonNull
  public final CoordinatorLayout myCoordinatorLayout;

  @NonNull
  public final RelativeLayout myFixedHeader;

  @NonNull
  public final TextView myPointsValue;

  @NonNull
  public final AppCompatImageButton mysteryBox;

  @NonNull
  public final AppCompatImageButton onlineService;

  @NonNull
  public final TextView openMemberBtn;

  @NonNull
  public final RelativeLayout openMemberClick;

  @NonNull
  public final TextView openMemberTv;

  @NonNull
  public final ImageView pointsCenterArrow;

  @NonNull
  public final RelativeLayout pointsCenterClick;

  @NonNull
  public final ImageView pointsIcon;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final FrameLayout userAvatarAction;

  @NonNull
  public final AppCompatImageButton userSetting;

  /**
   * Called only from bind, after all 31 lookups returned non-null views.
   */
  private FragmentMyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout AddToAiBtn, @NonNull ImageView aiExclusiveCard,
      @NonNull TextView aiExclusiveCardName, @NonNull ImageView aiProfilePhoto,
      @NonNull TextView aiRole, @NonNull TextView aiVoice, @NonNull ImageView aiVoiceIcon,
      @NonNull RelativeLayout createVoiceBtn, @NonNull ImageView iconVip,
      @NonNull AppCompatImageButton imageScanQRCodes, @NonNull RelativeLayout intoCardList,
      @NonNull ImageView inviteRewardArrow, @NonNull RelativeLayout inviteRewardClick,
      @NonNull ImageView inviteRewardIcon, @NonNull TextView inviteRewardTitle,
      @NonNull TextView memberExpiryTv, @NonNull ViewPager2 myContentPager,
      @NonNull TabLayout myContentTabs, @NonNull CoordinatorLayout myCoordinatorLayout,
      @NonNull RelativeLayout myFixedHeader, @NonNull TextView myPointsValue,
      @NonNull AppCompatImageButton mysteryBox, @NonNull AppCompatImageButton onlineService,
      @NonNull TextView openMemberBtn, @NonNull RelativeLayout openMemberClick,
      @NonNull TextView openMemberTv, @NonNull ImageView pointsCenterArrow,
      @NonNull RelativeLayout pointsCenterClick, @NonNull ImageView pointsIcon,
      @NonNull ImageView userAvatar, @NonNull FrameLayout userAvatarAction,
      @NonNull AppCompatImageButton userSetting) {
    this.rootView = rootView;
    this.AddToAiBtn = AddToAiBtn;
    this.aiExclusiveCard = aiExclusiveCard;
    this.aiExclusiveCardName = aiExclusiveCardName;
    this.aiProfilePhoto = aiProfilePhoto;
    this.aiRole = aiRole;
    this.aiVoice = aiVoice;
    this.aiVoiceIcon = aiVoiceIcon;
    this.createVoiceBtn = createVoiceBtn;
    this.iconVip = iconVip;
    this.imageScanQRCodes = imageScanQRCodes;
    this.intoCardList = intoCardList;
    this.inviteRewardArrow = inviteRewardArrow;
    this.inviteRewardClick = inviteRewardClick;
    this.inviteRewardIcon = inviteRewardIcon;
    this.inviteRewardTitle = inviteRewardTitle;
    this.memberExpiryTv = memberExpiryTv;
    this.myContentPager = myContentPager;
    this.myContentTabs = myContentTabs;
    this.myCoordinatorLayout = myCoordinatorLayout;
    this.myFixedHeader = myFixedHeader;
    this.myPointsValue = myPointsValue;
    this.mysteryBox = mysteryBox;
    this.onlineService = onlineService;
    this.openMemberBtn = openMemberBtn;
    this.openMemberClick = openMemberClick;
    this.openMemberTv = openMemberTv;
    this.pointsCenterArrow = pointsCenterArrow;
    this.pointsCenterClick = pointsCenterClick;
    this.pointsIcon = pointsIcon;
    this.userAvatar = userAvatar;
    this.userAvatarAction = userAvatarAction;
    this.userSetting = userSetting;
  }

  /**
   * Returns the root that bind received, which is also the value of myCoordinatorLayout.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container: the root gets no layout params from a parent and is not attached
   * until the caller adds it.
   */
  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater receives parent only to generate layout params for the root, with attachToRoot
   * false. Attaching is done by the explicit addView, so a true attachToParent needs a non-null
   * parent, and the view joins the parent before bind checks it.
   */
  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Before each lookup the id is written into id, so a null result breaks out with id naming that
   * view. For example, if memberExpiryTv is missing, the 15 lookups before it succeed, the
   * exception reports its name, and later views are never searched.
   */
  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.AddToAiBtn;
      // findChildViewById searches below rootView and returns null, not an exception, when no view
      // carries the id. Casting that null is harmless, and the check below turns it into a break.
      RelativeLayout AddToAiBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (AddToAiBtn == null) {
        break missingId;
      }

      id = R.id.aiExclusiveCard;
      ImageView aiExclusiveCard = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiExclusiveCard == null) {
        break missingId;
      }

      id = R.id.aiExclusiveCardName;
      TextView aiExclusiveCardName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiExclusiveCardName == null) {
        break missingId;
      }

      id = R.id.aiProfilePhoto;
      ImageView aiProfilePhoto = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiProfilePhoto == null) {
        break missingId;
      }

      id = R.id.aiRole;
      TextView aiRole = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiRole == null) {
        break missingId;
      }

      id = R.id.aiVoice;
      TextView aiVoice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiVoice == null) {
        break missingId;
      }

      id = R.id.aiVoiceIcon;
      ImageView aiVoiceIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiVoiceIcon == null) {
        break missingId;
      }

      id = R.id.createVoiceBtn;
      RelativeLayout createVoiceBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (createVoiceBtn == null) {
        break missingId;
      }

      // The layout id icon_vip and the field iconVip are spelled differently, so a search for one
      // name will not find the other.
      id = R.id.icon_vip;
      ImageView iconVip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconVip == null) {
        break missingId;
      }

      id = R.id.imageScanQRCodes;
      AppCompatImageButton imageScanQRCodes =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageScanQRCodes == null) {
        break missingId;
      }

      id = R.id.intoCardList;
      RelativeLayout intoCardList = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (intoCardList == null) {
        break missingId;
      }

      id = R.id.inviteRewardArrow;
      ImageView inviteRewardArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (inviteRewardArrow == null) {
        break missingId;
      }

      id = R.id.inviteRewardClick;
      RelativeLayout inviteRewardClick = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (inviteRewardClick == null) {
        break missingId;
      }

      id = R.id.inviteRewardIcon;
      ImageView inviteRewardIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (inviteRewardIcon == null) {
        break missingId;
      }

      id = R.id.inviteRewardTitle;
      TextView inviteRewardTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (inviteRewardTitle == null) {
        break missingId;
      }

      id = R.id.memberExpiryTv;
      TextView memberExpiryTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (memberExpiryTv == null) {
        break missingId;
      }

      // ViewPager2 and TabLayout are looked up like any other view; bind only checks that they
      // exist and does not connect them to each other.
      id = R.id.myContentPager;
      ViewPager2 myContentPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (myContentPager == null) {
        break missingId;
      }

      id = R.id.myContentTabs;
      TabLayout myContentTabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (myContentTabs == null) {
        break missingId;
      }

      // Uses the root itself because findChildViewById only searches beneath it. The cast runs in
      // the middle of the sequence, so a root that is not a CoordinatorLayout throws a
      // ClassCastException after the first 18 lookups succeed, before any later missing id could
      // be reported.
      CoordinatorLayout myCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.myFixedHeader;
      RelativeLayout myFixedHeader = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (myFixedHeader == null) {
        break missingId;
      }

      id = R.id.myPointsValue;
      TextView myPointsValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (myPointsValue == null) {
        break missingId;
      }

      id = R.id.mysteryBox;
      AppCompatImageButton mysteryBox =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (mysteryBox == null) {
        break missingId;
      }

      id = R.id.onlineService;
      AppCompatImageButton onlineService =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (onlineService == null) {
        break missingId;
      }

      id = R.id.openMemberBtn;
      TextView openMemberBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (openMemberBtn == null) {
        break missingId;
      }

      id = R.id.openMemberClick;
      RelativeLayout openMemberClick = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (openMemberClick == null) {
        break missingId;
      }

      id = R.id.openMemberTv;
      TextView openMemberTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (openMemberTv == null) {
        break missingId;
      }

      id = R.id.pointsCenterArrow;
      ImageView pointsCenterArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pointsCenterArrow == null) {
        break missingId;
      }

      id = R.id.pointsCenterClick;
      RelativeLayout pointsCenterClick = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (pointsCenterClick == null) {
        break missingId;
      }

      id = R.id.pointsIcon;
      ImageView pointsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pointsIcon == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      ImageView userAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.userAvatarAction;
      FrameLayout userAvatarAction = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (userAvatarAction == null) {
        break missingId;
      }

      id = R.id.userSetting;
      AppCompatImageButton userSetting =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (userSetting == null) {
        break missingId;
      }

      // rootView is cast a second time for the constructor's first argument. Both casts yield the
      // same object, which ends up in both rootView and myCoordinatorLayout.
      return new FragmentMyBinding((CoordinatorLayout) rootView, AddToAiBtn, aiExclusiveCard,
          aiExclusiveCardName, aiProfilePhoto, aiRole, aiVoice, aiVoiceIcon, createVoiceBtn,
          iconVip, imageScanQRCodes, intoCardList, inviteRewardArrow, inviteRewardClick,
          inviteRewardIcon, inviteRewardTitle, memberExpiryTv, myContentPager, myContentTabs,
          myCoordinatorLayout, myFixedHeader, myPointsValue, mysteryBox, onlineService,
          openMemberBtn, openMemberClick, openMemberTv, pointsCenterArrow, pointsCenterClick,
          pointsIcon, userAvatar, userAvatarAction, userSetting);
    }
    // Reached only through a break. getResourceName turns the number in id into a
    // package:type/entry name, so a missing userSetting would produce a message ending in
    // id/userSetting.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception replaces a return value, so a caller either gets a binding with all 32 fields
    // set or no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
