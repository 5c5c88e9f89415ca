/*
 * Holds typed references to the views of the list_voice_product_item layout, whose root is a
 * RelativeLayout. Callers either inflate the layout through one of the inflate overloads or pass
 * an already inflated view to bind. Both paths end in bind, which looks up each required child by
 * id and builds the binding, or throws naming the first id it cannot find. Every field is final,
 * so a binding stays tied to one view tree for its whole life.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class ListVoiceProductItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the root view itself, not a child: bind casts rootView into this field, so itemBg and
   * getRoot() return the same object.
   */
  @NonNull
  public final RelativeLayout itemBg;

  @NonNull
  public final View selectedDot;

  @NonNull
  public final TextView tvRecommendTag;

  @NonNull
  public final TextView voiceCountTv;

  @NonNull
  public final TextView voiceProductOgPriceTv;

  @NonNull
  public final TextView voiceProductPriceTv;

  private ListVoiceProductItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout itemBg, @NonNull View selectedDot,
      @NonNull TextView tvRecommendTag, @NonNull TextView voiceCountTv,
      @NonNull TextView voiceProductOgPriceTv, @NonNull TextView voiceProductPriceTv) {
    this.rootView = rootView;
    this.itemBg = itemBg;
    this.selectedDot = selectedDot;
    this.tvRecommendTag = tvRecommendTag;
    this.voiceCountTv = voiceCountTv;
    this.voiceProductOgPriceTv = voiceProductOgPriceTv;
    this.voiceProductPriceTv = voiceProductPriceTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListVoiceProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root gets no layout params from a parent and is not attached; the
    // caller adds getRoot() where needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListVoiceProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true, so the inflater returns
    // the layout's root rather than the parent, while a non-null parent still supplies layout
    // params. The addView below does the attaching, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.list_voice_product_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListVoiceProductItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // The root must be a RelativeLayout; any other type fails this cast with ClassCastException
      // before any child id is checked.
      RelativeLayout itemBg = (RelativeLayout) rootView;

      // Lookups run in this fixed order, so if both selectedDot and voiceCountTv are absent, the
      // message names selectedDot.
      id = R.id.selectedDot;
      View selectedDot = ViewBindings.findChildViewById(rootView, id);
      if (selectedDot == null) {
        break missingId;
      }

      id = R.id.tvRecommendTag;
      // A view found under this id but of a type other than TextView fails the cast with
      // ClassCastException instead of taking the missing-view path.
      TextView tvRecommendTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendTag == null) {
        break missingId;
      }

      id = R.id.voiceCountTv;
      TextView voiceCountTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (voiceCountTv == null) {
        break missingId;
      }

      id = R.id.voiceProductOgPriceTv;
      TextView voiceProductOgPriceTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (voiceProductOgPriceTv == null) {
        break missingId;
      }

      id = R.id.voiceProductPriceTv;
      TextView voiceProductPriceTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (voiceProductPriceTv == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views, so no field of the result is
      // null.
      return new ListVoiceProductItemBinding((RelativeLayout) rootView, itemBg, selectedDot,
          tvRecommendTag, voiceCountTv, voiceProductOgPriceTv, voiceProductPriceTv);
    }
    // getResourceName turns the int id into its package:type/entry name, so a missing
    // tvRecommendTag yields a message ending in id/tvRecommendTag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
