/*
 * Binds the activity_mode layout, whose LinearLayout root holds sixteen required views. These are
 * image and text views, progress bars, frame layouts, a ViewPager2 with a TabLayout, an
 * ImageButton and a ClickableThumbSeekBar. The inflate methods create the view tree and hand it to
 * bind, and bind can also wrap a tree inflated elsewhere. bind resolves every child by ID before
 * it builds the binding. Any absent child ends the build with a NullPointerException naming that
 * ID, so callers never receive a partly filled binding.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.view.ClickableThumbSeekBar;

public final class ActivityModeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a LinearLayout so callers need
   * no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final FrameLayout bleStatusIv;

  @NonNull
  public final ProgressBar dlProgressBar;

  @NonNull
  public final FrameLayout flDianLiang;

  @NonNull
  public final ViewPager2 orderTabPager;

  @NonNull
  public final ClickableThumbSeekBar seekBarSx;

  @NonNull
  public final TextView sendRemote;

  @NonNull
  public final ImageButton switchAi;

  @NonNull
  public final LinearLayout sxBaseContent;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ImageView teachIv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView toAi;

  @NonNull
  public final TextView tstv;

  @NonNull
  public final TextView tvSxbase;

  @NonNull
  public final ProgressBar wifiListLoadingIcon;

  private ActivityModeBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
      @NonNull FrameLayout bleStatusIv, @NonNull ProgressBar dlProgressBar,
      @NonNull FrameLayout flDianLiang, @NonNull ViewPager2 orderTabPager,
      @NonNull ClickableThumbSeekBar seekBarSx, @NonNull TextView sendRemote,
      @NonNull ImageButton switchAi, @NonNull LinearLayout sxBaseContent,
      @NonNull TabLayout tabLayout, @NonNull ImageView teachIv, @NonNull TextView titleTv,
      @NonNull TextView toAi, @NonNull TextView tstv, @NonNull TextView tvSxbase,
      @NonNull ProgressBar wifiListLoadingIcon) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bleStatusIv = bleStatusIv;
    this.dlProgressBar = dlProgressBar;
    this.flDianLiang = flDianLiang;
    this.orderTabPager = orderTabPager;
    this.seekBarSx = seekBarSx;
    this.sendRemote = sendRemote;
    this.switchAi = switchAi;
    this.sxBaseContent = sxBaseContent;
    this.tabLayout = tabLayout;
    this.teachIv = teachIv;
    this.titleTv = titleTv;
    this.toAi = toAi;
    this.tstv = tstv;
    this.tvSxbase = tvSxbase;
    this.wifiListLoadingIcon = wifiListLoadingIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and stays unattached
    // until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because inflate with true would return parent instead of the new
    // view, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_mode, parent, false);
    // Attaching by hand needs a non-null parent here; with a null parent this call throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // failed.
    int id;
    // Each step stores its ID in id and then breaks out on null. Lookups run in the listed order,
    // so only the first absent view is reported.
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bleStatusIv;
      FrameLayout bleStatusIv = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bleStatusIv == null) {
        break missingId;
      }

      id = R.id.dl_progressBar;
      ProgressBar dlProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (dlProgressBar == null) {
        break missingId;
      }

      id = R.id.flDianLiang;
      FrameLayout flDianLiang = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flDianLiang == null) {
        break missingId;
      }

      id = R.id.orderTabPager;
      ViewPager2 orderTabPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (orderTabPager == null) {
        break missingId;
      }

      id = R.id.seekBarSx;
      // If the layout declares another view class under this ID, the cast throws
      // ClassCastException instead of the missing-view error.
      ClickableThumbSeekBar seekBarSx = (ClickableThumbSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBarSx == null) {
        break missingId;
      }

      id = R.id.sendRemote;
      TextView sendRemote = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sendRemote == null) {
        break missingId;
      }

      id = R.id.switchAi;
      ImageButton switchAi = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (switchAi == null) {
        break missingId;
      }

      id = R.id.sxBaseContent;
      LinearLayout sxBaseContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sxBaseContent == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.teachIv;
      ImageView teachIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (teachIv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.toAi;
      TextView toAi = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toAi == null) {
        break missingId;
      }

      id = R.id.tstv;
      TextView tstv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tstv == null) {
        break missingId;
      }

      id = R.id.tvSxbase;
      TextView tvSxbase = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSxbase == null) {
        break missingId;
      }

      id = R.id.wifi_list_loading_icon;
      ProgressBar wifiListLoadingIcon = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (wifiListLoadingIcon == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every lookup succeeded. A root of
      // another type throws ClassCastException.
      return new ActivityModeBinding((LinearLayout) rootView, backBtn, bleStatusIv, dlProgressBar,
          flDianLiang, orderTabPager, seekBarSx, sendRemote, switchAi, sxBaseContent, tabLayout,
          teachIv, titleTv, toAi, tstv, tvSxbase, wifiListLoadingIcon);
    }
    // For example, if every view through sendRemote is found but switchAi is not, id equals
    // R.id.switchAi. getResourceName then gives its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
