/*
 * Binds the views of the activity_story layout to typed fields, so callers reach them without
 * their own id lookups. The inflate methods build the hierarchy and hand its root to bind; callers
 * that already hold the hierarchy call bind directly. bind searches for each required view under
 * the root in a fixed order and wraps the included header in its own binding. It builds an
 * instance only when every lookup succeeds, and otherwise throws with the name of the first absent
 * id. All fields are final, so an instance keeps references to one inflated hierarchy and is never
 * rebound.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;
import com.ixvatra.moneu.view.SoftInputRelativeLayout;

import me.xfans.lib.voicewaveview.VoiceWaveView;

public final class ActivityStoryBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; typed as SoftInputRelativeLayout because bind casts
   * the passed root to that class.
   */
  private final SoftInputRelativeLayout rootView;

  public final ImageView aiImageIv;

  public final RecyclerView aiMessageList;

  public final ImageView backBtn;

  /**
   * Holds a nested binding for the included header rather than the header's View, so callers reach
   * the header's children through that binding.
   */
  public final BleConnectHeaderViewBinding bleConnectHeaderView;

  public final RelativeLayout callView;

  public final TextView continueBtn;

  public final LinearLayout controlStoryView;

  public final LinearLayoutCompat controlView;

  public final RelativeLayout inputView;

  public final TextView musicTimeTv;

  public final RelativeLayout musicView;

  public final VoiceWaveView musicWaveView03;

  public final TextView option1;

  public final TextView option2;

  public final TextView option3;

  public final LinearLayout optionView;

  public final RecyclerView qCommandList01;

  public final RecyclerView qCommandList02;

  public final TextView restart;

  public final TextView storyAiReferenceTip;

  public final Button storyStepBtn;

  public final SwipeRefreshLayout swipeLayout;

  public final TextView titleTv;

  public final RelativeLayout titleView;

  public final LinearLayout userCenterBtn;

  public final ImageView volumeBtn;

  public final ImageView yinpingStopBtn;

  /**
   * Private so instances come only from bind, which has already checked each view argument against
   * null; the constructor stores them without further checks.
   */
  private ActivityStoryBinding(SoftInputRelativeLayout rootView, ImageView aiImageIv,
      RecyclerView aiMessageList, ImageView backBtn,
      BleConnectHeaderViewBinding bleConnectHeaderView, RelativeLayout callView,
      TextView continueBtn, LinearLayout controlStoryView,
      LinearLayoutCompat controlView, RelativeLayout inputView,
      TextView musicTimeTv, RelativeLayout musicView,
      VoiceWaveView musicWaveView03, TextView option1, TextView option2,
      TextView option3, LinearLayout optionView, RecyclerView qCommandList01,
      RecyclerView qCommandList02, TextView restart,
      TextView storyAiReferenceTip, Button storyStepBtn,
      SwipeRefreshLayout swipeLayout, TextView titleTv,
      RelativeLayout titleView, LinearLayout userCenterBtn,
      ImageView volumeBtn, ImageView yinpingStopBtn) {
    this.rootView = rootView;
    this.aiImageIv = aiImageIv;
    this.aiMessageList = aiMessageList;
    this.backBtn = backBtn;
    this.bleConnectHeaderView = bleConnectHeaderView;
    this.callView = callView;
    this.continueBtn = continueBtn;
    this.controlStoryView = controlStoryView;
    this.controlView = controlView;
    this.inputView = inputView;
    this.musicTimeTv = musicTimeTv;
    this.musicView = musicView;
    this.musicWaveView03 = musicWaveView03;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.optionView = optionView;
    this.qCommandList01 = qCommandList01;
    this.qCommandList02 = qCommandList02;
    this.restart = restart;
    this.storyAiReferenceTip = storyAiReferenceTip;
    this.storyStepBtn = storyStepBtn;
    this.swipeLayout = swipeLayout;
    this.titleTv = titleTv;
    this.titleView = titleView;
    this.userCenterBtn = userCenterBtn;
    this.volumeBtn = volumeBtn;
    this.yinpingStopBtn = yinpingStopBtn;
  }

  /**
   * Narrows the ViewBinding return type to SoftInputRelativeLayout, so callers need no cast to use
   * the root's own class.
   */
  @Override
  public SoftInputRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent with no attach, so the root gets no LayoutParams built from a parent; the
   * caller attaches the returned root itself.
   */
  public static ActivityStoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityStoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the call returns the layout root, not parent; a
    // non-null parent still lets the inflater build LayoutParams of the parent's type.
    View root = inflater.inflate(AppResources.layout.activity_story, parent, false);
    // Setting attachToParent to true needs a non-null parent: with null, addView is called on null
    // and throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach, so if a required view is missing, the root has already been
    // added to parent when the exception propagates.
    return bind(root);
  }

  public static ActivityStoryBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labeled block to the throw below, with id still holding
    // that lookup's resource id; only passing every check reaches the return inside. Lookups run
    // in this order, so only the first absent view is reported: if aiImageIv and aiMessageList are
    // found but backBtn is not, id equals AppResources.id.backBtn and no later view is searched.
    missingId: {
      id = AppResources.id.aiImageIv;
      // The cast is checked only at run time: a view under this id with an unrelated class throws
      // ClassCastException here instead of the missing-view error.
      ImageView aiImageIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiImageIv == null) {
        break missingId;
      }

      id = AppResources.id.aiMessageList;
      RecyclerView aiMessageList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (aiMessageList == null) {
        break missingId;
      }

      id = AppResources.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = AppResources.id.bleConnectHeaderView;
      // Fetched as a plain View because only its presence is checked here; typed access to its
      // children comes from the nested binding built next.
      View bleConnectHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectHeaderView == null) {
        break missingId;
      }
      // Binds the header's children at once, before callView and the later views are looked up.
      BleConnectHeaderViewBinding binding_bleConnectHeaderView = BleConnectHeaderViewBinding.bind(bleConnectHeaderView);

      id = AppResources.id.callView;
      RelativeLayout callView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (callView == null) {
        break missingId;
      }

      id = AppResources.id.continueBtn;
      TextView continueBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = AppResources.id.controlStoryView;
      LinearLayout controlStoryView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (controlStoryView == null) {
        break missingId;
      }

      id = AppResources.id.controlView;
      LinearLayoutCompat controlView = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (controlView == null) {
        break missingId;
      }

      id = AppResources.id.inputView;
      RelativeLayout inputView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = AppResources.id.musicTimeTv;
      TextView musicTimeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (musicTimeTv == null) {
        break missingId;
      }

      id = AppResources.id.musicView;
      RelativeLayout musicView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (musicView == null) {
        break missingId;
      }

      id = AppResources.id.musicWaveView03;
      // The cast requires the layout to declare VoiceWaveView or a subclass under this id.
      VoiceWaveView musicWaveView03 = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (musicWaveView03 == null) {
        break missingId;
      }

      id = AppResources.id.option1;
      TextView option1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (option1 == null) {
        break missingId;
      }

      id = AppResources.id.option2;
      TextView option2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (option2 == null) {
        break missingId;
      }

      id = AppResources.id.option3;
      TextView option3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (option3 == null) {
        break missingId;
      }

      id = AppResources.id.optionView;
      LinearLayout optionView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (optionView == null) {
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

      id = AppResources.id.restart;
      TextView restart = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (restart == null) {
        break missingId;
      }

      id = AppResources.id.storyAiReferenceTip;
      TextView storyAiReferenceTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (storyAiReferenceTip == null) {
        break missingId;
      }

      id = AppResources.id.storyStepBtn;
      Button storyStepBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (storyStepBtn == null) {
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

      id = AppResources.id.userCenterBtn;
      LinearLayout userCenterBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (userCenterBtn == null) {
        break missingId;
      }

      id = AppResources.id.volumeBtn;
      ImageView volumeBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (volumeBtn == null) {
        break missingId;
      }

      id = AppResources.id.yinpingStopBtn;
      ImageView yinpingStopBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (yinpingStopBtn == null) {
        break missingId;
      }

      // Reached only when all 27 lookups succeeded. Casting rootView assumes the layout's top
      // element is a SoftInputRelativeLayout; any other root class throws ClassCastException.
      return new ActivityStoryBinding((SoftInputRelativeLayout) rootView, aiImageIv, aiMessageList,
          backBtn, binding_bleConnectHeaderView, callView, continueBtn, controlStoryView,
          controlView, inputView, musicTimeTv, musicView, musicWaveView03, option1, option2, option3,
          optionView, qCommandList01, qCommandList02, restart, storyAiReferenceTip, storyStepBtn,
          swipeLayout, titleTv, titleView, userCenterBtn, volumeBtn, yinpingStopBtn);
    }
    // Turns the numeric id of the failed lookup into its full resource name in package:type/entry
    // form, so the message names the view, for example one ending in id/backBtn.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException, and the caller never receives a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
