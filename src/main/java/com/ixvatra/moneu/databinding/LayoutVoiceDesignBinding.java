/*
 * Binds the layout_voice_design layout to typed fields, so callers can reach its fourteen child
 * views without looking each one up themselves. Callers either use an inflate overload, which
 * inflates the layout and passes the root to bind, or call bind directly on a view tree inflated
 * elsewhere. bind finds each child by id and casts it to its declared widget type. It builds an
 * instance only when all fourteen are present; otherwise it throws, naming the first id it could
 * not find. An instance holds nothing but these view references, and none of them can be
 * reassigned.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class LayoutVoiceDesignBinding implements ViewBinding {
  /**
   * Private so that the root is reached only through getRoot, which the ViewBinding interface
   * requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is assigned once, in the private constructor, from a view that bind has
   * already found and checked for null, so no field is null once an instance exists.
   */
  @NonNull
  public final ImageView choiceIvVd;

  @NonNull
  public final RelativeLayout clickToListenDemoVd;

  @NonNull
  public final RelativeLayout desTextContentView;

  @NonNull
  public final TextView limitTextTvVd;

  @NonNull
  public final RelativeLayout summaryContentView;

  @NonNull
  public final EditText tryEditEtVd;

  @NonNull
  public final EditText tryEditEtVdListen;

  @NonNull
  public final TextView tryListenTitleVd;

  @NonNull
  public final TextView tryTingtLimitTextTvVd;

  @NonNull
  public final TextView uploadVoiceBtnVd;

  @NonNull
  public final TextView voiceNameVd;

  @NonNull
  public final TextView voicePromptText;

  @NonNull
  public final RelativeLayout voiceYulanViewVd;

  @NonNull
  public final TextView yinseTitleVd;

  /**
   * The constructor is private, so bind is the only place an instance is created.
   */
  private LayoutVoiceDesignBinding(@NonNull RelativeLayout rootView, @NonNull ImageView choiceIvVd,
      @NonNull RelativeLayout clickToListenDemoVd, @NonNull RelativeLayout desTextContentView,
      @NonNull TextView limitTextTvVd, @NonNull RelativeLayout summaryContentView,
      @NonNull EditText tryEditEtVd, @NonNull EditText tryEditEtVdListen,
      @NonNull TextView tryListenTitleVd, @NonNull TextView tryTingtLimitTextTvVd,
      @NonNull TextView uploadVoiceBtnVd, @NonNull TextView voiceNameVd,
      @NonNull TextView voicePromptText, @NonNull RelativeLayout voiceYulanViewVd,
      @NonNull TextView yinseTitleVd) {
    this.rootView = rootView;
    this.choiceIvVd = choiceIvVd;
    this.clickToListenDemoVd = clickToListenDemoVd;
    this.desTextContentView = desTextContentView;
    this.limitTextTvVd = limitTextTvVd;
    this.summaryContentView = summaryContentView;
    this.tryEditEtVd = tryEditEtVd;
    this.tryEditEtVdListen = tryEditEtVdListen;
    this.tryListenTitleVd = tryListenTitleVd;
    this.tryTingtLimitTextTvVd = tryTingtLimitTextTvVd;
    this.uploadVoiceBtnVd = uploadVoiceBtnVd;
    this.voiceNameVd = voiceNameVd;
    this.voicePromptText = voicePromptText;
    this.voiceYulanViewVd = voiceYulanViewVd;
    this.yinseTitleVd = yinseTitleVd;
  }

  /**
   * Returns the same view that was passed to bind, typed as RelativeLayout because bind casts it
   * to that type.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes on the layout's root are ignored and the view is
   * attached nowhere.
   */
  @NonNull
  public static LayoutVoiceDesignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoiceDesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes LayoutInflater return the layout's own root rather than the
    // parent, and bind needs that root; the parent, when given, still supplies the root's layout
    // params.
    View root = inflater.inflate(AppResources.layout.layout_voice_design, parent, false);
    // When attachToParent is true, parent must be non-null, because it is used here without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVoiceDesignBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the constructor call, with id
    // still holding the id that failed. For example, if choiceIvVd is found but
    // clickToListenDemoVd is not, id equals AppResources.id.clickToListenDemoVd when the block
    // exits.
    missingId: {
      id = AppResources.id.choiceIvVd;
      // findChildViewById searches the views under rootView and returns null when nothing matches.
      // If the id belongs to a view of another type, the cast throws ClassCastException, and that
      // exception is not caught here.
      ImageView choiceIvVd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (choiceIvVd == null) {
        break missingId;
      }

      id = AppResources.id.clickToListenDemoVd;
      RelativeLayout clickToListenDemoVd = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (clickToListenDemoVd == null) {
        break missingId;
      }

      id = AppResources.id.desTextContentView;
      RelativeLayout desTextContentView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (desTextContentView == null) {
        break missingId;
      }

      id = AppResources.id.limitTextTvVd;
      TextView limitTextTvVd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (limitTextTvVd == null) {
        break missingId;
      }

      id = AppResources.id.summaryContentView;
      RelativeLayout summaryContentView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (summaryContentView == null) {
        break missingId;
      }

      id = AppResources.id.tryEditEtVd;
      EditText tryEditEtVd = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (tryEditEtVd == null) {
        break missingId;
      }

      id = AppResources.id.tryEditEtVdListen;
      EditText tryEditEtVdListen = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (tryEditEtVdListen == null) {
        break missingId;
      }

      id = AppResources.id.tryListenTitleVd;
      TextView tryListenTitleVd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tryListenTitleVd == null) {
        break missingId;
      }

      id = AppResources.id.tryTingtLimitTextTvVd;
      TextView tryTingtLimitTextTvVd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tryTingtLimitTextTvVd == null) {
        break missingId;
      }

      id = AppResources.id.uploadVoiceBtnVd;
      TextView uploadVoiceBtnVd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (uploadVoiceBtnVd == null) {
        break missingId;
      }

      id = AppResources.id.voiceNameVd;
      TextView voiceNameVd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (voiceNameVd == null) {
        break missingId;
      }

      id = AppResources.id.voicePromptText;
      TextView voicePromptText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (voicePromptText == null) {
        break missingId;
      }

      id = AppResources.id.voiceYulanViewVd;
      RelativeLayout voiceYulanViewVd = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (voiceYulanViewVd == null) {
        break missingId;
      }

      id = AppResources.id.yinseTitleVd;
      TextView yinseTitleVd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yinseTitleVd == null) {
        break missingId;
      }

      // Reaching this line means all fourteen lookups succeeded. rootView itself must be a
      // RelativeLayout, or this cast throws ClassCastException.
      return new LayoutVoiceDesignBinding((RelativeLayout) rootView, choiceIvVd,
          clickToListenDemoVd, desTextContentView, limitTextTvVd, summaryContentView, tryEditEtVd,
          tryEditEtVdListen, tryListenTitleVd, tryTingtLimitTextTvVd, uploadVoiceBtnVd, voiceNameVd,
          voicePromptText, voiceYulanViewVd, yinseTitleVd);
    }
    // getResourceName turns the numeric id back into its full package:type/entry name, so the
    // message names the view rather than printing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
