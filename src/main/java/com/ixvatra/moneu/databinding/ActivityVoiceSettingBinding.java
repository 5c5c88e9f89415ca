/*
 * Holds typed references to the thirty-three required views of the activity_voice_setting layout,
 * which sit under a RelativeLayout root. Each reference is kept in a final field. The two inflate
 * overloads create the view tree and pass it to bind. bind looks up each id in the order the
 * fields are declared, which is alphabetical, and stops at the first id that has no view. On
 * success every field is non-null. On failure nothing is returned and a NullPointerException names
 * the absent id. The private constructor makes bind the only way to obtain an instance.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

/**
 * Each public field stores the exact view object that bind found, so calls made through a field
 * act on that view in the tree.
 */
public final class ActivityVoiceSettingBinding implements ViewBinding {
  public final ImageView backBtn;

  public final ImageView choiceIv;

  public final RelativeLayout clickToListenDemo;

  public final TextView limitTextTv;

  /**
   * rawAudioFormatGroup, rawBinaryRadio and rawHexRadio are three separate fields. bind checks
   * only that each id exists, not how the buttons are nested.
   */
  public final RadioGroup rawAudioFormatGroup;

  public final RadioButton rawBinaryRadio;

  public final RadioButton rawHexRadio;

  public final TextView resetDefault;

  public final RelativeLayout resetDefaultBtn;

  public final ImageView resetDefaultIv;

  public final RelativeLayout summaryContentView;

  public final TextView title;

  public final RelativeLayout titleLayout;

  /**
   * tryEditEt is stored as found. The binding reads and writes no text, so its content is whatever
   * the layout or other code sets.
   */
  public final EditText tryEditEt;

  public final TextView tryListenTitle;

  /**
   * ttsRawAudioModeRadio and ttsTextModeRadio sit beside ttsTestModeGroup as independent fields.
   * The binding keeps no selection state of its own, so the current choice has to be read from the
   * group or the buttons.
   */
  public final RadioButton ttsRawAudioModeRadio;

  public final RadioGroup ttsTestModeGroup;

  public final RadioButton ttsTextModeRadio;

  public final TextView uploadVoiceBtn;

  public final EditText voiceCodeEt;

  public final TextView voiceName;

  /**
   * voiceShuxingView is the only LinearLayout here. Its cast in bind fails if the layout declares
   * a different ViewGroup type under that id.
   */
  public final LinearLayout voiceShuxingView;

  public final RelativeLayout voiceYulanView;

  /**
   * The SeekBars share name prefixes with TextView fields, but the binding adds no listeners.
   * Nothing here keeps any TextView in step with a SeekBar's progress.
   */
  public final SeekBar yinliangSeekBar;

  public final TextView yinliangTv;

  public final TextView yinliangValueTv;

  public final TextView yinseTitle;

  public final SeekBar yudiaoSeekBar;

  public final TextView yudiaoTv;

  public final TextView yudiaoValueTv;

  public final SeekBar yusuSeekBar;

  public final TextView yusuTv;

  public final TextView yusuValueTv;

  /**
   * Private and reached through getRoot, which returns it as RelativeLayout, a narrower type than
   * the View that ViewBinding declares.
   */
  private final RelativeLayout rootView;

  /**
   * Takes the root plus thirty-three views in field order, and bind passes them in exactly that
   * order. Adding a view means changing the fields, this parameter list, the lookups in bind and
   * the final call together.
   */
  private ActivityVoiceSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backBtn, @NonNull ImageView choiceIv,
      @NonNull RelativeLayout clickToListenDemo, @NonNull TextView limitTextTv,
      @NonNull RadioGroup rawAudioFormatGroup, @NonNull RadioButton rawBinaryRadio,
      @NonNull RadioButton rawHexRadio, @NonNull TextView resetDefault,
      @NonNull RelativeLayout resetDefaultBtn, @NonNull ImageView resetDefaultIv,
      @NonNull RelativeLayout summaryContentView, @NonNull TextView title,
      @NonNull RelativeLayout titleLayout, @NonNull EditText tryEditEt,
      @NonNull TextView tryListenTitle, @NonNull RadioButton ttsRawAudioModeRadio,
      @NonNull RadioGroup ttsTestModeGroup, @NonNull RadioButton ttsTextModeRadio,
      @NonNull TextView uploadVoiceBtn, @NonNull EditText voiceCodeEt, @NonNull TextView voiceName,
      @NonNull LinearLayout voiceShuxingView, @NonNull RelativeLayout voiceYulanView,
      @NonNull SeekBar yinliangSeekBar, @NonNull TextView yinliangTv,
      @NonNull TextView yinliangValueTv, @NonNull TextView yinseTitle,
      @NonNull SeekBar yudiaoSeekBar, @NonNull TextView yudiaoTv, @NonNull TextView yudiaoValueTv,
      @NonNull SeekBar yusuSeekBar, @NonNull TextView yusuTv, @NonNull TextView yusuValueTv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.choiceIv = choiceIv;
    this.clickToListenDemo = clickToListenDemo;
    this.limitTextTv = limitTextTv;
    this.rawAudioFormatGroup = rawAudioFormatGroup;
    this.rawBinaryRadio = rawBinaryRadio;
    this.rawHexRadio = rawHexRadio;
    this.resetDefault = resetDefault;
    this.resetDefaultBtn = resetDefaultBtn;
    this.resetDefaultIv = resetDefaultIv;
    this.summaryContentView = summaryContentView;
    this.title = title;
    this.titleLayout = titleLayout;
    this.tryEditEt = tryEditEt;
    this.tryListenTitle = tryListenTitle;
    this.ttsRawAudioModeRadio = ttsRawAudioModeRadio;
    this.ttsTestModeGroup = ttsTestModeGroup;
    this.ttsTextModeRadio = ttsTextModeRadio;
    this.uploadVoiceBtn = uploadVoiceBtn;
    this.voiceCodeEt = voiceCodeEt;
    this.voiceName = voiceName;
    this.voiceShuxingView = voiceShuxingView;
    this.voiceYulanView = voiceYulanView;
    this.yinliangSeekBar = yinliangSeekBar;
    this.yinliangTv = yinliangTv;
    this.yinliangValueTv = yinliangValueTv;
    this.yinseTitle = yinseTitle;
    this.yudiaoSeekBar = yudiaoSeekBar;
    this.yudiaoTv = yudiaoTv;
    this.yudiaoValueTv = yudiaoValueTv;
    this.yusuSeekBar = yusuSeekBar;
    this.yusuTv = yusuTv;
    this.yusuValueTv = yusuValueTv;
  }

  /**
   * The covariant return type lets callers use the root as a RelativeLayout without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the root gets no LayoutParams built from a
   * parent.
   */
  @NonNull
  public static ActivityVoiceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching is done by hand below, while a non-null parent
    // still supplies the LayoutParams for the root.
    View root = inflater.inflate(R.layout.activity_voice_setting, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView, so a parent
    // is required whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing view throws while the root is already a child
    // of parent.
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceSettingBinding bind(@NonNull View rootView) {
    // Declared outside the block so the error path after it can read which lookup was running when
    // the block was left.
    int id;
    // Any null lookup breaks out of this labeled block, skipping the constructor call. Control
    // then falls through to the error path with id still set to the failed lookup.
    missingId: {
      id = R.id.backBtn;
      // findChildViewById searches beneath rootView for the id. A null result means no view
      // carries it. A view of the wrong type throws ClassCastException here instead.
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.choiceIv;
      ImageView choiceIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (choiceIv == null) {
        break missingId;
      }

      id = R.id.clickToListenDemo;
      RelativeLayout clickToListenDemo = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (clickToListenDemo == null) {
        break missingId;
      }

      id = R.id.limitTextTv;
      TextView limitTextTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (limitTextTv == null) {
        break missingId;
      }

      id = R.id.rawAudioFormatGroup;
      RadioGroup rawAudioFormatGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (rawAudioFormatGroup == null) {
        break missingId;
      }

      id = R.id.rawBinaryRadio;
      RadioButton rawBinaryRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rawBinaryRadio == null) {
        break missingId;
      }

      id = R.id.rawHexRadio;
      RadioButton rawHexRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (rawHexRadio == null) {
        break missingId;
      }

      id = R.id.resetDefault;
      TextView resetDefault = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (resetDefault == null) {
        break missingId;
      }

      id = R.id.resetDefaultBtn;
      RelativeLayout resetDefaultBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (resetDefaultBtn == null) {
        break missingId;
      }

      id = R.id.resetDefaultIv;
      ImageView resetDefaultIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (resetDefaultIv == null) {
        break missingId;
      }

      id = R.id.summaryContentView;
      RelativeLayout summaryContentView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (summaryContentView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      RelativeLayout titleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast needs an EditText or a subclass. A plain TextView under this id fails, because
      // EditText extends TextView and not the reverse.
      id = R.id.tryEditEt;
      EditText tryEditEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (tryEditEt == null) {
        break missingId;
      }

      id = R.id.tryListenTitle;
      TextView tryListenTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tryListenTitle == null) {
        break missingId;
      }

      id = R.id.ttsRawAudioModeRadio;
      RadioButton ttsRawAudioModeRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (ttsRawAudioModeRadio == null) {
        break missingId;
      }

      id = R.id.ttsTestModeGroup;
      RadioGroup ttsTestModeGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (ttsTestModeGroup == null) {
        break missingId;
      }

      id = R.id.ttsTextModeRadio;
      RadioButton ttsTextModeRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (ttsTextModeRadio == null) {
        break missingId;
      }

      id = R.id.uploadVoiceBtn;
      TextView uploadVoiceBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (uploadVoiceBtn == null) {
        break missingId;
      }

      id = R.id.voiceCodeEt;
      EditText voiceCodeEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (voiceCodeEt == null) {
        break missingId;
      }

      id = R.id.voiceName;
      TextView voiceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (voiceName == null) {
        break missingId;
      }

      id = R.id.voiceShuxingView;
      LinearLayout voiceShuxingView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (voiceShuxingView == null) {
        break missingId;
      }

      id = R.id.voiceYulanView;
      RelativeLayout voiceYulanView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (voiceYulanView == null) {
        break missingId;
      }

      // Casting to SeekBar accepts any subclass the layout uses. Any other type throws
      // ClassCastException before the null check runs.
      id = R.id.yinliangSeekBar;
      SeekBar yinliangSeekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (yinliangSeekBar == null) {
        break missingId;
      }

      id = R.id.yinliangTv;
      TextView yinliangTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yinliangTv == null) {
        break missingId;
      }

      id = R.id.yinliangValueTv;
      TextView yinliangValueTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yinliangValueTv == null) {
        break missingId;
      }

      id = R.id.yinseTitle;
      TextView yinseTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yinseTitle == null) {
        break missingId;
      }

      id = R.id.yudiaoSeekBar;
      SeekBar yudiaoSeekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (yudiaoSeekBar == null) {
        break missingId;
      }

      id = R.id.yudiaoTv;
      TextView yudiaoTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yudiaoTv == null) {
        break missingId;
      }

      id = R.id.yudiaoValueTv;
      TextView yudiaoValueTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yudiaoValueTv == null) {
        break missingId;
      }

      id = R.id.yusuSeekBar;
      SeekBar yusuSeekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (yusuSeekBar == null) {
        break missingId;
      }

      id = R.id.yusuTv;
      TextView yusuTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yusuTv == null) {
        break missingId;
      }

      id = R.id.yusuValueTv;
      TextView yusuValueTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (yusuValueTv == null) {
        break missingId;
      }

      // Reached only after all thirty-three lookups succeed. The first gap in field order decides
      // the error: with yinliangTv and yusuValueTv both missing, the message names yinliangTv
      // because its check comes first.
      return new ActivityVoiceSettingBinding((RelativeLayout) rootView, backBtn, choiceIv,
          clickToListenDemo, limitTextTv, rawAudioFormatGroup, rawBinaryRadio, rawHexRadio,
          resetDefault, resetDefaultBtn, resetDefaultIv, summaryContentView, title, titleLayout,
          tryEditEt, tryListenTitle, ttsRawAudioModeRadio, ttsTestModeGroup, ttsTextModeRadio,
          uploadVoiceBtn, voiceCodeEt, voiceName, voiceShuxingView, voiceYulanView, yinliangSeekBar,
          yinliangTv, yinliangValueTv, yinseTitle, yudiaoSeekBar, yudiaoTv, yudiaoValueTv,
          yusuSeekBar, yusuTv, yusuValueTv);
    }
    // Turns the numeric id into its full name, e.g. "com.ixvatra.moneu:id/yusuValueTv", so the
    // message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with a NullPointerException carrying the resource name, so no binding with unset
    // fields ever escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
