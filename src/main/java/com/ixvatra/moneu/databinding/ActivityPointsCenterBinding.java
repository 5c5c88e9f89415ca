/*
 * Holds typed references to the views of the activity_points_center layout, so callers do not need
 * their own findViewById calls. There are two ways in: inflate builds the layout and passes its
 * root to bind, or a caller hands an already inflated root straight to bind. bind looks up all
 * thirty-one child ids in one fixed order and builds the object only when each id is found. If any
 * id is absent it throws instead. Every field is final, so the references an instance holds never
 * change after construction; the views themselves stay mutable.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvatra.moneu.R;

/**
 * The class is final and its constructor is private, so bind is the only way to obtain an
 * instance, and every public field below was produced by a successful lookup.
 */
public final class ActivityPointsCenterBinding {

  /**
   * Each public field holds the view found under the id of the same name. Because bind returns
   * only after every lookup succeeds, none of them is null on any returned instance.
   */
  @NonNull public final ImageView backBtn;

  @NonNull public final LinearLayout customPointsContainer;

  @NonNull public final EditText customPointsInput;

  @NonNull public final TextView emptyMall;

  @NonNull public final TextView emptyPackages;

  @NonNull public final TextView emptyRecords;

  @NonNull public final TextView filterAll;

  @NonNull public final TextView filterExchange;

  @NonNull public final TextView filterRecharge;

  @NonNull public final AppCompatImageButton helpBtn;

  @NonNull public final RecyclerView mallList;

  @NonNull public final LinearLayout mallPanel;

  @NonNull public final FrameLayout mallTab;

  /**
   * This field is typed as a plain View, so only View methods are available on it without a cast.
   * The same holds for rechargeTabIndicator and recordsTabIndicator.
   */
  @NonNull public final View mallTabIndicator;

  @NonNull public final TextView mallTabText;

  @NonNull public final RecyclerView packageList;

  @NonNull public final TextView pointsBalance;

  @NonNull public final FrameLayout pointsTabs;

  @NonNull public final TextView purchaseAgreementText;

  @NonNull public final TextView rechargeBtn;

  @NonNull public final NestedScrollView rechargePanel;

  @NonNull public final FrameLayout rechargeTab;

  @NonNull public final View rechargeTabIndicator;

  @NonNull public final TextView rechargeTabText;

  @NonNull public final RecyclerView recordList;

  @NonNull public final LinearLayout recordsPanel;

  @NonNull public final SwipeRefreshLayout recordsSwipeRefresh;

  @NonNull public final FrameLayout recordsTab;

  @NonNull public final View recordsTabIndicator;

  @NonNull public final TextView recordsTabText;

  @NonNull public final TextView titleTv;

  /**
   * The root of the inflated layout is kept private and exposed through getRoot. bind casts it to
   * LinearLayout, so a layout whose top element has another type fails at that cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Stores views that bind has already checked, with no further validation. Many parameters share
   * a type (most are TextView), so the argument order in the call at the end of bind must match
   * this list exactly; two swapped views of the same type would still compile.
   */
  private ActivityPointsCenterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backBtn, @NonNull LinearLayout customPointsContainer,
      @NonNull EditText customPointsInput, @NonNull TextView emptyMall,
      @NonNull TextView emptyPackages, @NonNull TextView emptyRecords, @NonNull TextView filterAll,
      @NonNull TextView filterExchange, @NonNull TextView filterRecharge,
      @NonNull AppCompatImageButton helpBtn, @NonNull RecyclerView mallList,
      @NonNull LinearLayout mallPanel, @NonNull FrameLayout mallTab, @NonNull View mallTabIndicator,
      @NonNull TextView mallTabText, @NonNull RecyclerView packageList,
      @NonNull TextView pointsBalance, @NonNull FrameLayout pointsTabs,
      @NonNull TextView purchaseAgreementText, @NonNull TextView rechargeBtn,
      @NonNull NestedScrollView rechargePanel, @NonNull FrameLayout rechargeTab,
      @NonNull View rechargeTabIndicator, @NonNull TextView rechargeTabText,
      @NonNull RecyclerView recordList, @NonNull LinearLayout recordsPanel,
      @NonNull SwipeRefreshLayout recordsSwipeRefresh, @NonNull FrameLayout recordsTab,
      @NonNull View recordsTabIndicator, @NonNull TextView recordsTabText,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.customPointsContainer = customPointsContainer;
    this.customPointsInput = customPointsInput;
    this.emptyMall = emptyMall;
    this.emptyPackages = emptyPackages;
    this.emptyRecords = emptyRecords;
    this.filterAll = filterAll;
    this.filterExchange = filterExchange;
    this.filterRecharge = filterRecharge;
    this.helpBtn = helpBtn;
    this.mallList = mallList;
    this.mallPanel = mallPanel;
    this.mallTab = mallTab;
    this.mallTabIndicator = mallTabIndicator;
    this.mallTabText = mallTabText;
    this.packageList = packageList;
    this.pointsBalance = pointsBalance;
    this.pointsTabs = pointsTabs;
    this.purchaseAgreementText = purchaseAgreementText;
    this.rechargeBtn = rechargeBtn;
    this.rechargePanel = rechargePanel;
    this.rechargeTab = rechargeTab;
    this.rechargeTabIndicator = rechargeTabIndicator;
    this.rechargeTabText = rechargeTabText;
    this.recordList = recordList;
    this.recordsPanel = recordsPanel;
    this.recordsSwipeRefresh = recordsSwipeRefresh;
    this.recordsTab = recordsTab;
    this.recordsTabIndicator = recordsTabIndicator;
    this.recordsTabText = recordsTabText;
    this.titleTv = titleTv;
  }

  /**
   * Returns the same root instance that was handed to bind, which is the view a caller places on
   * screen or adds to a parent.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching. The root's layout_*
   * attributes therefore get no LayoutParams from a parent.
   */
  @NonNull
  public static ActivityPointsCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointsCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so inflation uses parent only to build layout params.
    // When attaching is asked for, it is done by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_points_center, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the parent must not be null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing id still throws even though the root may already
    // sit inside parent.
    return bind(root);
  }

  /**
   * Checks each required id in turn and throws on the first one that is absent. The root itself
   * must be a LinearLayout, or the cast in the final constructor call fails with
   * ClassCastException.
   */
  @NonNull
  public static ActivityPointsCenterBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id still in "id".
    int id;
    // The labelled block lets every failed lookup jump to the error path with a single break. A
    // full success leaves through the return inside the block, so the code after it runs only on
    // failure.
    missingId: {
      id = R.id.backBtn;
      // A view that exists under the id but has another class fails this cast with
      // ClassCastException, not with the missing-view error. The same applies to every cast below.
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.customPointsContainer;
      LinearLayout customPointsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (customPointsContainer == null) {
        break missingId;
      }

      id = R.id.customPointsInput;
      EditText customPointsInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (customPointsInput == null) {
        break missingId;
      }

      id = R.id.emptyMall;
      TextView emptyMall = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyMall == null) {
        break missingId;
      }

      id = R.id.emptyPackages;
      TextView emptyPackages = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyPackages == null) {
        break missingId;
      }

      id = R.id.emptyRecords;
      TextView emptyRecords = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyRecords == null) {
        break missingId;
      }

      id = R.id.filterAll;
      TextView filterAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (filterAll == null) {
        break missingId;
      }

      id = R.id.filterExchange;
      TextView filterExchange = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (filterExchange == null) {
        break missingId;
      }

      id = R.id.filterRecharge;
      TextView filterRecharge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (filterRecharge == null) {
        break missingId;
      }

      id = R.id.helpBtn;
      AppCompatImageButton helpBtn = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (helpBtn == null) {
        break missingId;
      }

      id = R.id.mallList;
      RecyclerView mallList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (mallList == null) {
        break missingId;
      }

      id = R.id.mallPanel;
      LinearLayout mallPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (mallPanel == null) {
        break missingId;
      }

      id = R.id.mallTab;
      FrameLayout mallTab = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (mallTab == null) {
        break missingId;
      }

      id = R.id.mallTabIndicator;
      // No cast is needed here because only the View type is required, so a view of any class
      // under this id is accepted.
      View mallTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mallTabIndicator == null) {
        break missingId;
      }

      id = R.id.mallTabText;
      TextView mallTabText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mallTabText == null) {
        break missingId;
      }

      id = R.id.packageList;
      RecyclerView packageList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (packageList == null) {
        break missingId;
      }

      id = R.id.pointsBalance;
      TextView pointsBalance = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pointsBalance == null) {
        break missingId;
      }

      id = R.id.pointsTabs;
      FrameLayout pointsTabs = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (pointsTabs == null) {
        break missingId;
      }

      id = R.id.purchaseAgreementText;
      TextView purchaseAgreementText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (purchaseAgreementText == null) {
        break missingId;
      }

      id = R.id.rechargeBtn;
      TextView rechargeBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rechargeBtn == null) {
        break missingId;
      }

      id = R.id.rechargePanel;
      NestedScrollView rechargePanel = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (rechargePanel == null) {
        break missingId;
      }

      id = R.id.rechargeTab;
      FrameLayout rechargeTab = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (rechargeTab == null) {
        break missingId;
      }

      id = R.id.rechargeTabIndicator;
      View rechargeTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rechargeTabIndicator == null) {
        break missingId;
      }

      id = R.id.rechargeTabText;
      TextView rechargeTabText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rechargeTabText == null) {
        break missingId;
      }

      id = R.id.recordList;
      RecyclerView recordList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recordList == null) {
        break missingId;
      }

      id = R.id.recordsPanel;
      LinearLayout recordsPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordsPanel == null) {
        break missingId;
      }

      id = R.id.recordsSwipeRefresh;
      SwipeRefreshLayout recordsSwipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordsSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.recordsTab;
      FrameLayout recordsTab = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordsTab == null) {
        break missingId;
      }

      id = R.id.recordsTabIndicator;
      View recordsTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (recordsTabIndicator == null) {
        break missingId;
      }

      id = R.id.recordsTabText;
      TextView recordsTabText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordsTabText == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only when all thirty-one lookups returned a view. The cast of rootView to
      // LinearLayout happens here, after all child lookups.
      return new ActivityPointsCenterBinding((LinearLayout) rootView, backBtn,
          customPointsContainer, customPointsInput, emptyMall, emptyPackages, emptyRecords,
          filterAll, filterExchange, filterRecharge, helpBtn, mallList, mallPanel, mallTab,
          mallTabIndicator, mallTabText, packageList, pointsBalance, pointsTabs,
          purchaseAgreementText, rechargeBtn, rechargePanel, rechargeTab, rechargeTabIndicator,
          rechargeTabText, recordList, recordsPanel, recordsSwipeRefresh, recordsTab,
          recordsTabIndicator, recordsTabText, titleTv);
    }
    // id still holds the last id tried, which is the first absent one, because lookups stop at the
    // first failure. For example, if emptyMall and titleTv were both missing, only emptyMall would
    // be named.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carries the full resource name, for example one ending in
    // id/backBtn when that view is absent, so the message shows which view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
