/*
 * Binds the fragment_home_device layout, rooted at a RelativeLayout, to typed fields, including
 * child bindings for included sub-layouts. inflate delegates to bind, which finds each required
 * view by id in a fixed order. For the header and the three tab views it finds a plain View and
 * hands it to that layout's own bind, storing the resulting binding instead of the view. A missing
 * view at this level raises a NullPointerException naming its id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.view.HomePullRefreshLayout;
import com.youth.banner.Banner;

public final class FragmentHomeDeviceBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addAiBtn;

  /**
   * Holds a binding object rather than a view; the header's own views are reached through its
   * fields.
   */
  @NonNull
  public final BleConnectHeaderViewBinding bleConnectHeaderView;

  @NonNull
  public final HorizontalScrollView featureScroll;

  @NonNull
  public final TextView featureSwipeHint;

  @NonNull
  public final HomePullRefreshLayout homeSwipeRefresh;

  @NonNull
  public final LinearLayout indicatorContainer;

  @NonNull
  public final NestedScrollView myProduct;

  @NonNull
  public final Banner posterBanner;

  @NonNull
  public final RecyclerView productListRv;

  @NonNull
  public final ImageView pullPeekHandsImage;

  @NonNull
  public final ImageView pullPeekImage;

  /**
   * tabMusic, tabRemote and tabScript share the RemoteScriptContentBinding type; each wraps a
   * different view found by its own id but bound with the same binding class.
   */
  @NonNull
  public final RemoteScriptContentBinding tabMusic;

  @NonNull
  public final RemoteScriptContentBinding tabRemote;

  @NonNull
  public final RemoteScriptContentBinding tabScript;

  private FragmentHomeDeviceBinding(@NonNull RelativeLayout rootView, @NonNull TextView addAiBtn,
      @NonNull BleConnectHeaderViewBinding bleConnectHeaderView,
      @NonNull HorizontalScrollView featureScroll, @NonNull TextView featureSwipeHint,
      @NonNull HomePullRefreshLayout homeSwipeRefresh, @NonNull LinearLayout indicatorContainer,
      @NonNull NestedScrollView myProduct, @NonNull Banner posterBanner,
      @NonNull RecyclerView productListRv, @NonNull ImageView pullPeekHandsImage,
      @NonNull ImageView pullPeekImage, @NonNull RemoteScriptContentBinding tabMusic,
      @NonNull RemoteScriptContentBinding tabRemote, @NonNull RemoteScriptContentBinding tabScript) {
    this.rootView = rootView;
    this.addAiBtn = addAiBtn;
    this.bleConnectHeaderView = bleConnectHeaderView;
    this.featureScroll = featureScroll;
    this.featureSwipeHint = featureSwipeHint;
    this.homeSwipeRefresh = homeSwipeRefresh;
    this.indicatorContainer = indicatorContainer;
    this.myProduct = myProduct;
    this.posterBanner = posterBanner;
    this.productListRv = productListRv;
    this.pullPeekHandsImage = pullPeekHandsImage;
    this.pullPeekImage = pullPeekImage;
    this.tabMusic = tabMusic;
    this.tabRemote = tabRemote;
    this.tabScript = tabScript;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, because the inflater is told not to
    // attach and addView is called on parent directly.
    View root = inflater.inflate(R.layout.fragment_home_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeDeviceBinding bind(@NonNull View rootView) {
    // Assigned before every lookup so that, when a break leaves the block, it names the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.addAiBtn;
      TextView addAiBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addAiBtn == null) {
        break missingId;
      }

      id = R.id.bleConnectHeaderView;
      // Kept as a plain View since it is only passed to BleConnectHeaderViewBinding.bind; the null
      // check comes first so an absent header is reported here with its own id.
      View bleConnectHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (bleConnectHeaderView == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception from the nested bind surfaces before
      // featureScroll and later views are searched.
      BleConnectHeaderViewBinding bindingBleConnectHeaderView = BleConnectHeaderViewBinding.bind(bleConnectHeaderView);

      id = R.id.featureScroll;
      HorizontalScrollView featureScroll = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (featureScroll == null) {
        break missingId;
      }

      id = R.id.featureSwipeHint;
      TextView featureSwipeHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (featureSwipeHint == null) {
        break missingId;
      }

      id = R.id.homeSwipeRefresh;
      // HomePullRefreshLayout is looked up like any other child; the cast needs the view with this
      // id to be that class or a subclass.
      HomePullRefreshLayout homeSwipeRefresh = (HomePullRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (homeSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.indicatorContainer;
      LinearLayout indicatorContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = R.id.myProduct;
      NestedScrollView myProduct = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (myProduct == null) {
        break missingId;
      }

      id = R.id.posterBanner;
      Banner posterBanner = (Banner) ViewBindings.findChildViewById(rootView, id);
      if (posterBanner == null) {
        break missingId;
      }

      id = R.id.productListRv;
      RecyclerView productListRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (productListRv == null) {
        break missingId;
      }

      id = R.id.pullPeekHandsImage;
      ImageView pullPeekHandsImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pullPeekHandsImage == null) {
        break missingId;
      }

      id = R.id.pullPeekImage;
      ImageView pullPeekImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pullPeekImage == null) {
        break missingId;
      }

      id = R.id.tabMusic;
      // The three tab views follow the same pattern, a null check and then a nested bind, so a tab
      // absent from this layout is reported by this method with the tab's id.
      View tabMusic = ViewBindings.findChildViewById(rootView, id);
      if (tabMusic == null) {
        break missingId;
      }
      RemoteScriptContentBinding bindingTabMusic = RemoteScriptContentBinding.bind(tabMusic);

      id = R.id.tabRemote;
      View tabRemote = ViewBindings.findChildViewById(rootView, id);
      if (tabRemote == null) {
        break missingId;
      }
      RemoteScriptContentBinding bindingTabRemote = RemoteScriptContentBinding.bind(tabRemote);

      id = R.id.tabScript;
      View tabScript = ViewBindings.findChildViewById(rootView, id);
      if (tabScript == null) {
        break missingId;
      }
      RemoteScriptContentBinding bindingTabScript = RemoteScriptContentBinding.bind(tabScript);

      // Reached only when all fourteen lookups and the four nested bind calls have returned; the
      // root must be a RelativeLayout for the cast to succeed.
      return new FragmentHomeDeviceBinding((RelativeLayout) rootView, addAiBtn,
          bindingBleConnectHeaderView, featureScroll, featureSwipeHint, homeSwipeRefresh,
          indicatorContainer, myProduct, posterBanner, productListRv, pullPeekHandsImage,
          pullPeekImage, bindingTabMusic, bindingTabRemote, bindingTabScript);
    }
    // For instance, if tabRemote is missing, tabMusic has already been found and bound, and the
    // message carries the tabRemote resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
