/*
 * Binds the six required views of the activity_voice_ai layout to typed fields. The inflate
 * methods build the hierarchy and pass its root to bind, which can also take an existing
 * hierarchy. bind searches for the views in order and returns a binding only when none is missing;
 * otherwise it throws with the first missing id's resource name.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ActivityVoiceAiBinding implements ViewBinding {
  /**
   * Typed as LinearLayoutCompat because bind casts the root to that class; it is reached through
   * getRoot.
   */
  private final LinearLayoutCompat rootView;

  public final TextView addAiVoiceBtn;

  public final ImageView backBtn;

  public final TextView saveVoiceBtn;

  public final RelativeLayout titleContent;

  public final TextView titleTv;

  public final RecyclerView voiceListRv;

  private ActivityVoiceAiBinding(LinearLayoutCompat rootView,
      TextView addAiVoiceBtn, ImageView backBtn, TextView saveVoiceBtn,
      RelativeLayout titleContent, TextView titleTv,
      RecyclerView voiceListRv) {
    this.rootView = rootView;
    this.addAiVoiceBtn = addAiVoiceBtn;
    this.backBtn = backBtn;
    this.saveVoiceBtn = saveVoiceBtn;
    this.titleContent = titleContent;
    this.titleTv = titleTv;
    this.voiceListRv = voiceListRv;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static ActivityVoiceAiBinding inflate(LayoutInflater inflater) {
    // A null parent means the root gets no parent-derived LayoutParams, and the caller adds the
    // returned root to a container itself.
    return inflate(inflater, null, false);
  }

  public static ActivityVoiceAiBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes attachToRoot false so the layout root is returned; the attach, if any, happens in the
    // next step.
    View root = inflater.inflate(AppResources.layout.activity_voice_ai, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityVoiceAiBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Each failed check breaks here with id unchanged: if addAiVoiceBtn and backBtn are found but
    // saveVoiceBtn is not, id holds AppResources.id.saveVoiceBtn and the last three views are
    // never searched.
    missingId: {
      id = AppResources.id.addAiVoiceBtn;
      TextView addAiVoiceBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addAiVoiceBtn == null) {
        break missingId;
      }

      id = AppResources.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = AppResources.id.saveVoiceBtn;
      TextView saveVoiceBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveVoiceBtn == null) {
        break missingId;
      }

      id = AppResources.id.titleContent;
      RelativeLayout titleContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleContent == null) {
        break missingId;
      }

      id = AppResources.id.titleTv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = AppResources.id.voiceListRv;
      // The RecyclerView cast fails with ClassCastException if the layout places a view of another
      // class under this id.
      RecyclerView voiceListRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (voiceListRv == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that isn't a LinearLayoutCompat throws
      // ClassCastException here.
      return new ActivityVoiceAiBinding((LinearLayoutCompat) rootView, addAiVoiceBtn, backBtn,
          saveVoiceBtn, titleContent, titleTv, voiceListRv);
    }
    // Resolves the failed lookup's id to its full resource name, so the message shows which view
    // was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
