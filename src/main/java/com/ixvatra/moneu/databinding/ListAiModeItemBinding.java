/*
 * Binds the list_ai_mode_item layout, whose one exposed child is the aiModeName text view under a
 * LinearLayout root. inflate passes the inflated root to bind, which throws with the resource name
 * of that id if the child is missing.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ListAiModeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aiModeName;

  /**
   * Private, so instances are made only by bind, after aiModeName has been found.
   */
  private ListAiModeItemBinding(@NonNull LinearLayout rootView, @NonNull TextView aiModeName) {
    this.rootView = rootView;
    this.aiModeName = aiModeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAiModeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAiModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so bind receives the layout root. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.list_ai_mode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAiModeItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = AppResources.id.aiModeName;
      TextView aiModeName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiModeName == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new ListAiModeItemBinding((LinearLayout) rootView, aiModeName);
    }
    // There is only one lookup, so id here is always AppResources.id.aiModeName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
