/*
 * Holds typed references to the views of the activity_bug_voice_res layout, so callers need no
 * findViewById calls of their own. Either inflate method builds the view tree and hands its root
 * to bind. bind looks up sixteen child views by id in a fixed order and passes them, with the
 * root, to the private constructor. A binding therefore exists only when every lookup found a
 * view; otherwise bind throws a NullPointerException naming the first missing id.
 */
package com.ixvatra.moneu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatra.moneu.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityBugVoiceResBinding {
  @NonNull
  public final RelativeLayout agreementContainer;

  /**
   * backBtn is typed AppCompatImageView while resourceIcon is a plain ImageView; each field's type
   * must match the class used in the layout, or its cast in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView backBtn;

  @NonNull
  public final CheckBox buyResXieyiCb;

  @NonNull
  public final RelativeLayout cardHeader;

  @NonNull
  public final TextView cardTitle;

  @NonNull
  public final TextView packageTitle;

  @NonNull
  public final FrameLayout resourceHeader;

  @NonNull
  public final TextView resourceHeaderSubtitle;

  @NonNull
  public final TextView resourceHeaderTitle;

  @NonNull
  public final ImageView resourceIcon;

  @NonNull
  public final TextView rightNowBuyBtn;

  @NonNull
  public final LinearLayout summaryContentView;

  @NonNull
  public final TextView voiceDesTV;

  @NonNull
  public final NestedScrollView voiceDescScroll;

  /**
   * Only the reference is held here; this class sets no adapter or layout manager on the list.
   */
  @NonNull
  public final RecyclerView voiceProductList;

  @NonNull
  public final TextView xieyiTv;

  /**
   * Kept private and exposed through getRoot; it is typed RelativeLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Private, so instances come only from bind, which has already made sure that every argument is
   * non-null; the constructor stores the references as given and checks nothing itself.
   */
  private ActivityBugVoiceResBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout agreementContainer, @NonNull AppCompatImageView backBtn,
      @NonNull CheckBox buyResXieyiCb, @NonNull RelativeLayout cardHeader,
      @NonNull TextView cardTitle, @NonNull TextView packageTitle,
      @NonNull FrameLayout resourceHeader, @NonNull TextView resourceHeaderSubtitle,
      @NonNull TextView resourceHeaderTitle, @NonNull ImageView resourceIcon,
      @NonNull TextView rightNowBuyBtn, @NonNull LinearLayout summaryContentView,
      @NonNull TextView voiceDesTV, @NonNull NestedScrollView voiceDescScroll,
      @NonNull RecyclerView voiceProductList, @NonNull TextView xieyiTv) {
    this.rootView = rootView;
    this.agreementContainer = agreementContainer;
    this.backBtn = backBtn;
    this.buyResXieyiCb = buyResXieyiCb;
    this.cardHeader = cardHeader;
    this.cardTitle = cardTitle;
    this.packageTitle = packageTitle;
    this.resourceHeader = resourceHeader;
    this.resourceHeaderSubtitle = resourceHeaderSubtitle;
    this.resourceHeaderTitle = resourceHeaderTitle;
    this.resourceIcon = resourceIcon;
    this.rightNowBuyBtn = rightNowBuyBtn;
    this.summaryContentView = summaryContentView;
    this.voiceDesTV = voiceDesTV;
    this.voiceDescScroll = voiceDescScroll;
    this.voiceProductList = voiceProductList;
    this.xieyiTv = xieyiTv;
  }

  /**
   * Returns the top view of the inflated tree, the same object that was passed to bind.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root receives no LayoutParams from a parent.
   */
  @NonNull
  public static ActivityBugVoiceResBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBugVoiceResBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build LayoutParams suited to parent while
    // leaving attachment to the step below, so inflate returns the layout's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.activity_bug_voice_res, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view tree that was not inflated here, as long as its root is a RelativeLayout
   * and each id resolves to a view of the declared type.
   */
  @NonNull
  public static ActivityBugVoiceResBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    // id is set before each lookup, so when a break leaves this block it still holds the id that
    // was not found, and the code after the block reports it.
    missingId: {
      id = R.id.agreementContainer;
      RelativeLayout agreementContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (agreementContainer == null) {
        break missingId;
      }

      id = R.id.backBtn;
      AppCompatImageView backBtn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.buyResXieyiCb;
      CheckBox buyResXieyiCb = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (buyResXieyiCb == null) {
        break missingId;
      }

      id = R.id.cardHeader;
      RelativeLayout cardHeader = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardHeader == null) {
        break missingId;
      }

      id = R.id.cardTitle;
      TextView cardTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      id = R.id.packageTitle;
      TextView packageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (packageTitle == null) {
        break missingId;
      }

      id = R.id.resourceHeader;
      FrameLayout resourceHeader = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (resourceHeader == null) {
        break missingId;
      }

      id = R.id.resourceHeaderSubtitle;
      TextView resourceHeaderSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (resourceHeaderSubtitle == null) {
        break missingId;
      }

      id = R.id.resourceHeaderTitle;
      TextView resourceHeaderTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (resourceHeaderTitle == null) {
        break missingId;
      }

      id = R.id.resourceIcon;
      ImageView resourceIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (resourceIcon == null) {
        break missingId;
      }

      id = R.id.rightNowBuyBtn;
      TextView rightNowBuyBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rightNowBuyBtn == null) {
        break missingId;
      }

      id = R.id.summaryContentView;
      LinearLayout summaryContentView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (summaryContentView == null) {
        break missingId;
      }

      id = R.id.voiceDesTV;
      TextView voiceDesTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (voiceDesTV == null) {
        break missingId;
      }

      id = R.id.voiceDescScroll;
      NestedScrollView voiceDescScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (voiceDescScroll == null) {
        break missingId;
      }

      id = R.id.voiceProductList;
      RecyclerView voiceProductList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (voiceProductList == null) {
        break missingId;
      }

      id = R.id.xieyiTv;
      TextView xieyiTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (xieyiTv == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed; returning here skips the throw that
      // follows the block.
      return new ActivityBugVoiceResBinding((RelativeLayout) rootView, agreementContainer, backBtn,
          buyResXieyiCb, cardHeader, cardTitle, packageTitle, resourceHeader,
          resourceHeaderSubtitle, resourceHeaderTitle, resourceIcon, rightNowBuyBtn,
          summaryContentView, voiceDesTV, voiceDescScroll, voiceProductList, xieyiTv);
    }
    // getResourceName gives the full package:type/entry name, so a missing backBtn is reported as
    // a name ending in id/backBtn; only the first missing id in lookup order is named, even when
    // later ones are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
