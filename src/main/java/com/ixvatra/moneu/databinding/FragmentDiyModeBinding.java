/*
 * Binds the fragment_diy_mode layout, whose NestedScrollView root holds thirteen required views.
 * These are two ClickableThumbSeekBars, two ImageViews, two LinearLayouts, a RecyclerView, a
 * RelativeLayout and five text views. inflate builds the tree and hands it to bind. bind resolves
 * each child by ID in a fixed order and returns a binding only when all thirteen are present.
 * Otherwise it throws a NullPointerException naming the first absent ID.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.view.ClickableThumbSeekBar;

public final class FragmentDiyModeBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView aiModeName;

  @NonNull
  public final RecyclerView baseDiyModeListRv;

  @NonNull
  public final ImageView clearBtn;

  @NonNull
  public final RelativeLayout diyBaseContent;

  @NonNull
  public final TextView joinRemoteBtn;

  @NonNull
  public final ImageView saveBtn;

  @NonNull
  public final ClickableThumbSeekBar seekBarSx;

  @NonNull
  public final ClickableThumbSeekBar seekBarUpdateSx;

  @NonNull
  public final TextView sendRemoteBtn;

  @NonNull
  public final LinearLayout sxBaseContent;

  @NonNull
  public final LinearLayout sxUpdateBaseContent;

  @NonNull
  public final TextView tvSxbase;

  @NonNull
  public final TextView tvUpdateSxbase;

  private FragmentDiyModeBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView aiModeName, @NonNull RecyclerView baseDiyModeListRv,
      @NonNull ImageView clearBtn, @NonNull RelativeLayout diyBaseContent,
      @NonNull TextView joinRemoteBtn, @NonNull ImageView saveBtn,
      @NonNull ClickableThumbSeekBar seekBarSx, @NonNull ClickableThumbSeekBar seekBarUpdateSx,
      @NonNull TextView sendRemoteBtn, @NonNull LinearLayout sxBaseContent,
      @NonNull LinearLayout sxUpdateBaseContent, @NonNull TextView tvSxbase,
      @NonNull TextView tvUpdateSxbase) {
    this.rootView = rootView;
    this.aiModeName = aiModeName;
    this.baseDiyModeListRv = baseDiyModeListRv;
    this.clearBtn = clearBtn;
    this.diyBaseContent = diyBaseContent;
    this.joinRemoteBtn = joinRemoteBtn;
    this.saveBtn = saveBtn;
    this.seekBarSx = seekBarSx;
    this.seekBarUpdateSx = seekBarUpdateSx;
    this.sendRemoteBtn = sendRemoteBtn;
    this.sxBaseContent = sxBaseContent;
    this.sxUpdateBaseContent = sxUpdateBaseContent;
    this.tvSxbase = tvSxbase;
    this.tvUpdateSxbase = tvUpdateSxbase;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiyModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout parameters and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiyModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so that inflate returns the new root for bind. Attaching, if
    // requested, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_diy_mode, parent, false);
    // attachToParent true with a null parent makes addView throw, so a parent is required in that
    // case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiyModeBinding bind(@NonNull View rootView) {
    // Lives outside the labeled block so its last value survives the break and identifies the
    // missing view.
    int id;
    // Each lookup sets id first and breaks on null. Because lookups run in this order, a layout
    // missing several views reports only the earliest one.
    missingId: {
      id = R.id.aiModeName;
      TextView aiModeName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiModeName == null) {
        break missingId;
      }

      id = R.id.baseDiyModeListRv;
      // bind only stores this reference. No adapter or layout manager is set here.
      RecyclerView baseDiyModeListRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (baseDiyModeListRv == null) {
        break missingId;
      }

      id = R.id.clearBtn;
      ImageView clearBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.diyBaseContent;
      RelativeLayout diyBaseContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (diyBaseContent == null) {
        break missingId;
      }

      id = R.id.joinRemoteBtn;
      TextView joinRemoteBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (joinRemoteBtn == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      ImageView saveBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.seekBarSx;
      ClickableThumbSeekBar seekBarSx = (ClickableThumbSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBarSx == null) {
        break missingId;
      }

      id = R.id.seekBarUpdateSx;
      // A separate ID from seekBarSx, so both seek bars must exist. Either cast throws
      // ClassCastException if the layout uses a different class under that ID.
      ClickableThumbSeekBar seekBarUpdateSx = (ClickableThumbSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBarUpdateSx == null) {
        break missingId;
      }

      id = R.id.sendRemoteBtn;
      TextView sendRemoteBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sendRemoteBtn == null) {
        break missingId;
      }

      id = R.id.sxBaseContent;
      LinearLayout sxBaseContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sxBaseContent == null) {
        break missingId;
      }

      id = R.id.sxUpdateBaseContent;
      LinearLayout sxUpdateBaseContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sxUpdateBaseContent == null) {
        break missingId;
      }

      id = R.id.tvSxbase;
      TextView tvSxbase = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSxbase == null) {
        break missingId;
      }

      id = R.id.tvUpdateSxbase;
      TextView tvUpdateSxbase = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateSxbase == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView only after all thirteen lookups succeed. A root of
      // any other type throws ClassCastException here.
      return new FragmentDiyModeBinding((NestedScrollView) rootView, aiModeName, baseDiyModeListRv,
          clearBtn, diyBaseContent, joinRemoteBtn, saveBtn, seekBarSx, seekBarUpdateSx,
          sendRemoteBtn, sxBaseContent, sxUpdateBaseContent, tvSxbase, tvUpdateSxbase);
    }
    // For example, if seekBarSx is found but seekBarUpdateSx is not, id equals
    // R.id.seekBarUpdateSx and getResourceName gives its package:id/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
