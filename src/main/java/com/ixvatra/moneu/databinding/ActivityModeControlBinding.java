/*
 * Holds typed references to the views of the activity_mode_control layout, so callers use fields
 * instead of repeated id lookups. A caller gets an instance through either inflate overload, which
 * inflates the layout and hands its root to bind, or calls bind directly on a root inflated
 * elsewhere. bind looks up fourteen required views under that root in a fixed order and wraps the
 * header and secondary panel views in their own nested binding objects. It throws an exception
 * naming the first absent id, so a returned instance has every final field set.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.ixvatra.moneu.AppResources;

public final class ActivityModeControlBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to FrameLayout, so the layout's top
   * element has to be a FrameLayout or binding fails with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addAiBtn;

  /**
   * Holds the nested binding that bind builds from the header view, not the header View itself.
   */
  @NonNull
  public final BleConnectHeaderViewBinding bleConnectHeaderView;

  @NonNull
  public final FrameLayout flTabContainer;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final TabLayout modeTitleTab;

  @NonNull
  public final FrameLayout musicControlGuard;

  @NonNull
  public final TextView returnToMusic;

  @NonNull
  public final CircularProgressBar secondaryBatteryProgressBar;

  @NonNull
  public final FrameLayout secondaryControlFloat;

  /**
   * Like bleConnectHeaderView, this is a nested binding created from the found panel view rather
   * than the raw View.
   */
  @NonNull
  public final ViewSecondaryControlPanelBinding secondaryControlPanel;

  @NonNull
  public final ImageView secondaryFloatIcon;

  @NonNull
  public final TextView secondaryFloatLabel;

  @NonNull
  public final TextView switchFromMusic;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private so instances come only from bind, which passes views it has already checked for null;
   * the constructor just stores them.
   */
  private ActivityModeControlBinding(@NonNull FrameLayout rootView, @NonNull TextView addAiBtn,
      @NonNull BleConnectHeaderViewBinding bleConnectHeaderView,
      @NonNull FrameLayout flTabContainer, @NonNull ImageView iconBack,
      @NonNull TabLayout modeTitleTab, @NonNull FrameLayout musicControlGuard,
      @NonNull TextView returnToMusic, @NonNull CircularProgressBar secondaryBatteryProgressBar,
      @NonNull FrameLayout secondaryControlFloat,
      @NonNull ViewSecondaryControlPanelBinding secondaryControlPanel,
      @NonNull ImageView secondaryFloatIcon, @NonNull TextView secondaryFloatLabel,
      @NonNull TextView switchFromMusic, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.addAiBtn = addAiBtn;
    this.bleConnectHeaderView = bleConnectHeaderView;
    this.flTabContainer = flTabContainer;
    this.iconBack = iconBack;
    this.modeTitleTab = modeTitleTab;
    this.musicControlGuard = musicControlGuard;
    this.returnToMusic = returnToMusic;
    this.secondaryBatteryProgressBar = secondaryBatteryProgressBar;
    this.secondaryControlFloat = secondaryControlFloat;
    this.secondaryControlPanel = secondaryControlPanel;
    this.secondaryFloatIcon = secondaryFloatIcon;
    this.secondaryFloatLabel = secondaryFloatLabel;
    this.switchFromMusic = switchFromMusic;
    this.viewPager = viewPager;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModeControlBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModeControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params suited to it, but attachToRoot
    // is always false, so inflate returns the layout root that bind expects rather than the
    // parent; attaching, if wanted, happens just below.
    View root = inflater.inflate(AppResources.layout.activity_mode_control, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is looked up once and the result is cast to the field's declared widget type, so a
   * view of the wrong class raises a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static ActivityModeControlBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its id.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing only the first one in this
      // sequence is reported.
      id = AppResources.id.addAiBtn;
      TextView addAiBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addAiBtn == null) {
        break missingId;
      }

      id = AppResources.id.bleConnectHeaderView;
      View bleConnectHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectHeaderView == null) {
        break missingId;
      }
      // The nested binding is built right after its view is found and before any later id is
      // checked, so an exception thrown inside it comes first even if later views are also
      // missing.
      BleConnectHeaderViewBinding binding_bleConnectHeaderView = BleConnectHeaderViewBinding.bind(bleConnectHeaderView);

      id = AppResources.id.fl_tab_container;
      FrameLayout flTabContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flTabContainer == null) {
        break missingId;
      }

      id = AppResources.id.iconBack;
      ImageView iconBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = AppResources.id.modeTitleTab;
      TabLayout modeTitleTab = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (modeTitleTab == null) {
        break missingId;
      }

      id = AppResources.id.musicControlGuard;
      FrameLayout musicControlGuard = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (musicControlGuard == null) {
        break missingId;
      }

      id = AppResources.id.returnToMusic;
      TextView returnToMusic = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (returnToMusic == null) {
        break missingId;
      }

      id = AppResources.id.secondaryBatteryProgressBar;
      CircularProgressBar secondaryBatteryProgressBar = (CircularProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (secondaryBatteryProgressBar == null) {
        break missingId;
      }

      id = AppResources.id.secondaryControlFloat;
      FrameLayout secondaryControlFloat = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondaryControlFloat == null) {
        break missingId;
      }

      id = AppResources.id.secondaryControlPanel;
      View secondaryControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (secondaryControlPanel == null) {
        break missingId;
      }
      ViewSecondaryControlPanelBinding binding_secondaryControlPanel = ViewSecondaryControlPanelBinding.bind(secondaryControlPanel);

      id = AppResources.id.secondaryFloatIcon;
      ImageView secondaryFloatIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryFloatIcon == null) {
        break missingId;
      }

      id = AppResources.id.secondaryFloatLabel;
      TextView secondaryFloatLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryFloatLabel == null) {
        break missingId;
      }

      id = AppResources.id.switchFromMusic;
      TextView switchFromMusic = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (switchFromMusic == null) {
        break missingId;
      }

      id = AppResources.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null views.
      return new ActivityModeControlBinding((FrameLayout) rootView, addAiBtn,
          binding_bleConnectHeaderView, flTabContainer, iconBack, modeTitleTab, musicControlGuard,
          returnToMusic, secondaryBatteryProgressBar, secondaryControlFloat,
          binding_secondaryControlPanel, secondaryFloatIcon, secondaryFloatLabel, switchFromMusic,
          viewPager);
    }
    // id still holds the value whose lookup returned null; for example, if fl_tab_container is
    // absent, addAiBtn has been found and the header already bound, and the message ends with
    // fl_tab_container's resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
