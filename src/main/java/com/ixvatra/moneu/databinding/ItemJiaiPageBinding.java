/*
 * Binds a layout under a FrameLayout root that holds one ImageView, six TextViews, a
 * RelativeLayout and a LinearLayout. inflate creates the view tree and passes it to bind, which
 * resolves all nine children by id before the private constructor stores them. If any one child is
 * missing, bind fails with a NullPointerException naming it, so code holding a binding can use any
 * field without a null check.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ItemJiaiPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView aiBg;

  @NonNull
  public final TextView aiControlDeviceTv;

  @NonNull
  public final TextView aiCreateUserNameTv;

  @NonNull
  public final RelativeLayout aiDesContent;

  @NonNull
  public final TextView aiDesTv;

  @NonNull
  public final TextView aiNameTv;

  /**
   * goMsgBtn is typed as a TextView, so only TextView and View members are available on it without
   * a cast.
   */
  @NonNull
  public final TextView goMsgBtn;

  @NonNull
  public final TextView playNumTv;

  @NonNull
  public final LinearLayout trialCount;

  private ItemJiaiPageBinding(@NonNull FrameLayout rootView, @NonNull ImageView aiBg,
      @NonNull TextView aiControlDeviceTv, @NonNull TextView aiCreateUserNameTv,
      @NonNull RelativeLayout aiDesContent, @NonNull TextView aiDesTv, @NonNull TextView aiNameTv,
      @NonNull TextView goMsgBtn, @NonNull TextView playNumTv, @NonNull LinearLayout trialCount) {
    this.rootView = rootView;
    this.aiBg = aiBg;
    this.aiControlDeviceTv = aiControlDeviceTv;
    this.aiCreateUserNameTv = aiCreateUserNameTv;
    this.aiDesContent = aiDesContent;
    this.aiDesTv = aiDesTv;
    this.aiNameTv = aiNameTv;
    this.goMsgBtn = goMsgBtn;
    this.playNumTv = playNumTv;
    this.trialCount = trialCount;
  }

  /**
   * Returns the root given to bind, typed as FrameLayout rather than View.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJiaiPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemJiaiPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. When attaching is requested, it goes through parent.addView, which
    // needs parent to be non-null.
    View root = inflater.inflate(AppResources.layout.item_jiai_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemJiaiPageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if it is missing.
    int id;
    // The nine lookups run in field order and the first null breaks out. Example: with aiNameTv
    // and trialCount both absent, five lookups succeed and only aiNameTv is reported.
    missingId: {
      id = AppResources.id.aiBg;
      ImageView aiBg = (ImageView) ViewBindings.findChildViewById(rootView, AppResources.id.aiBg);
      if (aiBg == null) {
        break missingId;
      }

      id = AppResources.id.aiControlDeviceTv;
      TextView aiControlDeviceTv = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.aiControlDeviceTv);
      if (aiControlDeviceTv == null) {
        break missingId;
      }

      id = AppResources.id.aiCreateUserNameTv;
      TextView aiCreateUserNameTv = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.aiCreateUserNameTv);
      if (aiCreateUserNameTv == null) {
        break missingId;
      }

      id = AppResources.id.aiDesContent;
      RelativeLayout aiDesContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, AppResources.id.aiDesContent);
      if (aiDesContent == null) {
        break missingId;
      }

      id = AppResources.id.aiDesTv;
      TextView aiDesTv = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.aiDesTv);
      if (aiDesTv == null) {
        break missingId;
      }

      id = AppResources.id.aiNameTv;
      TextView aiNameTv = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.aiNameTv);
      if (aiNameTv == null) {
        break missingId;
      }

      id = AppResources.id.goMsgBtn;
      TextView goMsgBtn = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.goMsgBtn);
      if (goMsgBtn == null) {
        break missingId;
      }

      id = AppResources.id.playNumTv;
      TextView playNumTv = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.playNumTv);
      if (playNumTv == null) {
        break missingId;
      }

      id = AppResources.id.trialCount;
      LinearLayout trialCount = (LinearLayout) ViewBindings.findChildViewById(rootView, AppResources.id.trialCount);
      if (trialCount == null) {
        break missingId;
      }

      // This line is reached only when all nine lookups returned views. The cast requires the root
      // to be a FrameLayout.
      return new ItemJiaiPageBinding((FrameLayout) rootView, aiBg, aiControlDeviceTv,
          aiCreateUserNameTv, aiDesContent, aiDesTv, aiNameTv, goMsgBtn, playNumTv, trialCount);
    }
    // Only break paths reach here, and id then holds the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
