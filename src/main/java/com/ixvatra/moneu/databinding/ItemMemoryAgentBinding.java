/*
 * Binds a row with a LinearLayout root holding an ImageView and four TextViews, exposing each as a
 * final field. Both inflate forms produce a root and then run bind. bind fills the fields only
 * after all five lookups return a view; otherwise it throws instead of building the object.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ItemMemoryAgentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView agentAvatar;

  @NonNull
  public final TextView agentCloseTime;

  @NonNull
  public final TextView agentCurrent;

  @NonNull
  public final TextView agentMemoryStatus;

  @NonNull
  public final TextView agentName;

  private ItemMemoryAgentBinding(@NonNull LinearLayout rootView, @NonNull ImageView agentAvatar,
      @NonNull TextView agentCloseTime, @NonNull TextView agentCurrent,
      @NonNull TextView agentMemoryStatus, @NonNull TextView agentName) {
    this.rootView = rootView;
    this.agentAvatar = agentAvatar;
    this.agentCloseTime = agentCloseTime;
    this.agentCurrent = agentCurrent;
    this.agentMemoryStatus = agentMemoryStatus;
    this.agentName = agentName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root instance bind received, not a new view.
    return rootView;
  }

  @NonNull
  public static ItemMemoryAgentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMemoryAgentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflate so bind receives the inflated root itself. With
    // attachToRoot true, inflate would return the parent instead.
    View root = inflater.inflate(AppResources.layout.item_memory_agent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMemoryAgentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if it is missing.
    int id;
    // Lookups go agentAvatar, agentCloseTime, agentCurrent, agentMemoryStatus, then agentName.
    // Example: if agentCurrent is the only one absent, the first two succeed, the third breaks out
    // and id names agentCurrent.
    missingId: {
      id = AppResources.id.agentAvatar;
      ImageView agentAvatar = (ImageView) ViewBindings.findChildViewById(rootView, AppResources.id.agentAvatar);
      if (agentAvatar == null) {
        break missingId;
      }

      id = AppResources.id.agentCloseTime;
      TextView agentCloseTime = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.agentCloseTime);
      if (agentCloseTime == null) {
        break missingId;
      }

      id = AppResources.id.agentCurrent;
      TextView agentCurrent = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.agentCurrent);
      if (agentCurrent == null) {
        break missingId;
      }

      id = AppResources.id.agentMemoryStatus;
      TextView agentMemoryStatus = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.agentMemoryStatus);
      if (agentMemoryStatus == null) {
        break missingId;
      }

      id = AppResources.id.agentName;
      TextView agentName = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.agentName);
      if (agentName == null) {
        break missingId;
      }

      return new ItemMemoryAgentBinding((LinearLayout) rootView, agentAvatar, agentCloseTime,
          agentCurrent, agentMemoryStatus, agentName);
    }
    // A layout that lacks a required child is signalled by a NullPointerException, not by a null
    // return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
