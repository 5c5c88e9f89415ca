/*
 * Wraps the fragment_main layout in an object whose public fields point at its views. These are a
 * BlurView and a BlurTarget, a tab container, icon, label and button views named for four tabs, a
 * CardView and an unread-message TextView. Both inflate overloads build the tree from the layout
 * resource and pass it to bind, which can also be called on a tree that already exists. bind looks
 * up every required child by id before it calls the private constructor, so a binding either has
 * all of its fields set to non-null views or is never created.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.ixvatra.moneu.R;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

public final class FragmentMainBinding {
  /**
   * The top view of the tree, kept private and handed out through getRoot; it is the same object
   * bind received, not the result of a lookup.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field holds the view found under its id in bind, cast to the class declared here.
   * If the layout changes a view's class without this type changing too, bind fails with a
   * ClassCastException instead of a missing-view error.
   */
  @NonNull
  public final BlurView blurView;

  @NonNull
  public final FrameLayout flTabContainer;

  @NonNull
  public final ImageView homeIcon;

  @NonNull
  public final LinearLayout homeTabBtn;

  @NonNull
  public final LinearLayout homeTabContainer;

  @NonNull
  public final TextView homeTxt;

  @NonNull
  public final ImageView loveIcon;

  @NonNull
  public final LinearLayout loveTabBtn;

  @NonNull
  public final TextView loveTxt;

  @NonNull
  public final ImageView msgIcon;

  @NonNull
  public final LinearLayout msgTabBtn;

  @NonNull
  public final TextView msgTxt;

  @NonNull
  public final ImageView myIcon;

  @NonNull
  public final LinearLayout myTabBtn;

  @NonNull
  public final TextView myTxt;

  @NonNull
  public final CardView tabShadow;

  @NonNull
  public final BlurTarget target;

  @NonNull
  public final TextView unreadMsgTv;

  /**
   * Reachable only from bind, which has already checked every view for null, so the arguments are
   * stored as given.
   */
  private FragmentMainBinding(@NonNull FrameLayout rootView, @NonNull BlurView blurView,
      @NonNull FrameLayout flTabContainer, @NonNull ImageView homeIcon,
      @NonNull LinearLayout homeTabBtn, @NonNull LinearLayout homeTabContainer,
      @NonNull TextView homeTxt, @NonNull ImageView loveIcon, @NonNull LinearLayout loveTabBtn,
      @NonNull TextView loveTxt, @NonNull ImageView msgIcon, @NonNull LinearLayout msgTabBtn,
      @NonNull TextView msgTxt, @NonNull ImageView myIcon, @NonNull LinearLayout myTabBtn,
      @NonNull TextView myTxt, @NonNull CardView tabShadow, @NonNull BlurTarget target,
      @NonNull TextView unreadMsgTv) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.flTabContainer = flTabContainer;
    this.homeIcon = homeIcon;
    this.homeTabBtn = homeTabBtn;
    this.homeTabContainer = homeTabContainer;
    this.homeTxt = homeTxt;
    this.loveIcon = loveIcon;
    this.loveTabBtn = loveTabBtn;
    this.loveTxt = loveTxt;
    this.msgIcon = msgIcon;
    this.msgTabBtn = msgTabBtn;
    this.msgTxt = msgTxt;
    this.myIcon = myIcon;
    this.myTabBtn = myTabBtn;
    this.myTxt = myTxt;
    this.tabShadow = tabShadow;
    this.target = target;
    this.unreadMsgTv = unreadMsgTv;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so the root gets no layout params from a parent and stays
   * detached until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Handing parent to LayoutInflater with attachToRoot false lets the parent build layout params
   * for the root, while attachment is left to the explicit addView. A true attachToParent
   * therefore requires a non-null parent, and the view is added before bind checks its children.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step writes the id it is about to look up into id before the lookup, so when a result is
   * null the break leaves id naming exactly that view. When all 18 lookups succeed, the return
   * inside the labeled block skips the error code.
   */
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.blurView;
      // findChildViewById searches the views beneath rootView and returns null rather than
      // throwing when nothing has the id, which lets every step end in a plain null check.
      BlurView blurView = (BlurView) ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.fl_tab_container;
      FrameLayout flTabContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flTabContainer == null) {
        break missingId;
      }

      id = R.id.homeIcon;
      ImageView homeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (homeIcon == null) {
        break missingId;
      }

      id = R.id.homeTabBtn;
      LinearLayout homeTabBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (homeTabBtn == null) {
        break missingId;
      }

      id = R.id.home_tab_container;
      LinearLayout homeTabContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (homeTabContainer == null) {
        break missingId;
      }

      id = R.id.homeTxt;
      TextView homeTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (homeTxt == null) {
        break missingId;
      }

      id = R.id.loveIcon;
      ImageView loveIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (loveIcon == null) {
        break missingId;
      }

      id = R.id.loveTabBtn;
      LinearLayout loveTabBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loveTabBtn == null) {
        break missingId;
      }

      id = R.id.loveTxt;
      TextView loveTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loveTxt == null) {
        break missingId;
      }

      id = R.id.msgIcon;
      ImageView msgIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (msgIcon == null) {
        break missingId;
      }

      id = R.id.msgTabBtn;
      LinearLayout msgTabBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (msgTabBtn == null) {
        break missingId;
      }

      id = R.id.msgTxt;
      TextView msgTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (msgTxt == null) {
        break missingId;
      }

      id = R.id.myIcon;
      ImageView myIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (myIcon == null) {
        break missingId;
      }

      id = R.id.myTabBtn;
      LinearLayout myTabBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (myTabBtn == null) {
        break missingId;
      }

      id = R.id.myTxt;
      TextView myTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (myTxt == null) {
        break missingId;
      }

      id = R.id.tab_shadow;
      CardView tabShadow = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (tabShadow == null) {
        break missingId;
      }

      id = R.id.target;
      BlurTarget target = (BlurTarget) ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      id = R.id.unreadMsgTv;
      TextView unreadMsgTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (unreadMsgTv == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every child is found, so a root of another
      // class throws a ClassCastException here rather than earlier.
      return new FragmentMainBinding((FrameLayout) rootView, blurView, flTabContainer, homeIcon,
          homeTabBtn, homeTabContainer, homeTxt, loveIcon, loveTabBtn, loveTxt, msgIcon, msgTabBtn,
          msgTxt, myIcon, myTabBtn, myTxt, tabShadow, target, unreadMsgTv);
    }
    // Reached only through a break. getResourceName turns the number in id into a
    // package:type/entry name, so a missing blurView gives a message ending in id/blurView.
    String missingId = rootView.getResources().getResourceName(id);
    // Because an exception is thrown instead of returning null, no caller ever receives a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
