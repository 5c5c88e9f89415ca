/*
 * Binds the layout_voice_clone layout, a RelativeLayout root with thirteen named child views: a
 * CheckBox, an ImageView, an EditText, six TextViews and four RelativeLayouts. Callers get an
 * instance from either inflate overload, or from bind on an existing tree. bind looks the children
 * up one by one in field order and throws NullPointerException naming the first id not found. A
 * returned binding therefore has every field non-null, each pointing into the tree that getRoot
 * returns.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvatra.moneu.AppResources;

public final class LayoutVoiceCloneBinding {
  private final RelativeLayout rootView;

  /**
   * The checked state lives in the CheckBox view itself; the binding stores no copy of it.
   */
  public final CheckBox buyResXieyiCb;

  public final ImageView choiceIv;

  public final RelativeLayout clickToListenDemo;

  public final TextView limitTextTv;

  public final RelativeLayout summaryContentView;

  /**
   * Callers read user input straight from this EditText; the binding keeps no copy of the text.
   */
  public final EditText tryEditEt;

  public final TextView tryListenTitle;

  public final TextView uploadVoiceBtn;

  public final TextView voiceName;

  public final RelativeLayout voiceYulanView;

  public final RelativeLayout xieyiContainer;

  public final TextView xieyiTv;

  public final TextView yinseTitle;

  /**
   * Parameter order must match the argument order in bind. Several neighbouring parameters share a
   * type, so swapping two TextViews or two RelativeLayouts would compile and silently bind the
   * wrong views.
   */
  private LayoutVoiceCloneBinding(RelativeLayout rootView, CheckBox buyResXieyiCb,
      ImageView choiceIv, RelativeLayout clickToListenDemo, TextView limitTextTv,
      RelativeLayout summaryContentView, EditText tryEditEt, TextView tryListenTitle,
      TextView uploadVoiceBtn, TextView voiceName, RelativeLayout voiceYulanView,
      RelativeLayout xieyiContainer, TextView xieyiTv, TextView yinseTitle) {
    this.rootView = rootView;
    this.buyResXieyiCb = buyResXieyiCb;
    this.choiceIv = choiceIv;
    this.clickToListenDemo = clickToListenDemo;
    this.limitTextTv = limitTextTv;
    this.summaryContentView = summaryContentView;
    this.tryEditEt = tryEditEt;
    this.tryListenTitle = tryListenTitle;
    this.uploadVoiceBtn = uploadVoiceBtn;
    this.voiceName = voiceName;
    this.voiceYulanView = voiceYulanView;
    this.xieyiContainer = xieyiContainer;
    this.xieyiTv = xieyiTv;
    this.yinseTitle = yinseTitle;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LayoutVoiceCloneBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null for addView. The one-argument overload
   * always passes null with false.
   */
  public static LayoutVoiceCloneBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.layout_voice_clone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Casts are checked only at run time. A view with a matching id but another class, for example a
   * plain TextView where tryEditEt expects an EditText, throws ClassCastException rather than the
   * missing-view exception.
   */
  public static LayoutVoiceCloneBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = AppResources.id.buyResXieyiCb;
      CheckBox buyResXieyiCb = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (buyResXieyiCb == null) {
        break missingId;
      }

      id = AppResources.id.choiceIv;
      ImageView choiceIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (choiceIv == null) {
        break missingId;
      }

      id = AppResources.id.clickToListenDemo;
      // The RelativeLayout fields are found by id like leaf widgets, so each one must carry its
      // own id in the layout.
      RelativeLayout clickToListenDemo = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (clickToListenDemo == null) {
        break missingId;
      }

      id = AppResources.id.limitTextTv;
      TextView limitTextTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (limitTextTv == null) {
        break missingId;
      }

      id = AppResources.id.summaryContentView;
      RelativeLayout summaryContentView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (summaryContentView == null) {
        break missingId;
      }

      id = AppResources.id.tryEditEt;
      EditText tryEditEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (tryEditEt == null) {
        break missingId;
      }

      id = AppResources.id.tryListenTitle;
      TextView tryListenTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tryListenTitle == null) {
        break missingId;
      }

      id = AppResources.id.uploadVoiceBtn;
      TextView uploadVoiceBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (uploadVoiceBtn == null) {
        break missingId;
      }

      id = AppResources.id.voiceName;
      TextView voiceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (voiceName == null) {
        break missingId;
      }

      id = AppResources.id.voiceYulanView;
      RelativeLayout voiceYulanView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (voiceYulanView == null) {
        break missingId;
      }

      id = AppResources.id.xieyiContainer;
      RelativeLayout xieyiContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (xieyiContainer == null) {
        break missingId;
      }

      id = AppResources.id.xieyiTv;
      TextView xieyiTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (xieyiTv == null) {
        break missingId;
      }

      id = AppResources.id.yinseTitle;
      TextView yinseTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yinseTitle == null) {
        break missingId;
      }

      // The root cast happens last, so a layout whose root is not a RelativeLayout fails only
      // after all thirteen children were found.
      return new LayoutVoiceCloneBinding((RelativeLayout) rootView, buyResXieyiCb, choiceIv,
          clickToListenDemo, limitTextTv, summaryContentView, tryEditEt, tryListenTitle,
          uploadVoiceBtn, voiceName, voiceYulanView, xieyiContainer, xieyiTv, yinseTitle);
    }
    // Example: if voiceName and xieyiTv are both absent, the check for voiceName runs first and
    // breaks out, so its resource name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
