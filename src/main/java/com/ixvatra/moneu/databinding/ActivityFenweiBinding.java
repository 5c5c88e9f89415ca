/*
 * Binds the activity_fenwei layout, whose RelativeLayout root holds an ImageView and a TextView.
 * Both inflate methods build the tree and pass it to bind, and bind can also be given a tree that
 * is already inflated. bind looks up each child by ID, and a returned binding has every field
 * non-null.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class ActivityFenweiBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView desfenw;

  /**
   * Same object as rootView, because bind fills it by casting the root rather than by looking up a
   * child.
   */
  @NonNull
  public final RelativeLayout fenweiBg;

  private ActivityFenweiBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
      @NonNull TextView desfenw, @NonNull RelativeLayout fenweiBg) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.desfenw = desfenw;
    this.fenweiBg = fenweiBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFenweiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFenweiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets parent supply layout parameters without attaching. When
    // attachToParent is true, addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_fenwei, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFenweiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.desfenw;
      TextView desfenw = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (desfenw == null) {
        break missingId;
      }

      RelativeLayout fenweiBg = (RelativeLayout) rootView;

      return new ActivityFenweiBinding((RelativeLayout) rootView, backBtn, desfenw, fenweiBg);
    }
    // id still holds the ID of the first failed lookup. For example, if only desfenw is absent, id
    // is R.id.desfenw and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
