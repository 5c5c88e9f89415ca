/*
 * Holds the views of the group setting edit layout: completeTv, countTv, descriptionEt and the
 * shared group chat header binding. Callers get an instance from inflate or bind. bind checks each
 * required child in turn and throws with the missing id's resource name, so a returned binding
 * never carries a null field.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvatra.moneu.AppResources;

public final class ActivityGroupSettingEditBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView completeTv;

  @NonNull
  public final TextView countTv;

  @NonNull
  public final EditText descriptionEt;

  /**
   * A nested binding, so header views are reached through it rather than through this class.
   */
  @NonNull
  public final LayoutGroupChatHeaderBinding header;

  private ActivityGroupSettingEditBinding(@NonNull LinearLayout rootView,
      @NonNull TextView completeTv, @NonNull TextView countTv, @NonNull EditText descriptionEt,
      @NonNull LayoutGroupChatHeaderBinding header) {
    this.rootView = rootView;
    this.completeTv = completeTv;
    this.countTv = countTv;
    this.descriptionEt = descriptionEt;
    this.header = header;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupSettingEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes are not applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupSettingEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added by hand below. parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(AppResources.layout.activity_group_setting_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupSettingEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Order is completeTv, countTv, descriptionEt, header. With countTv and header both missing,
    // the message names countTv.
    missingId: {
      id = AppResources.id.completeTv;
      TextView completeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (completeTv == null) {
        break missingId;
      }

      id = AppResources.id.countTv;
      TextView countTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      id = AppResources.id.descriptionEt;
      EditText descriptionEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (descriptionEt == null) {
        break missingId;
      }

      id = AppResources.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header comes last, so its own bind exceptions surface only after the three text views
      // are confirmed.
      LayoutGroupChatHeaderBinding binding_header = LayoutGroupChatHeaderBinding.bind(header);

      // ClassCastException here if the root is not a LinearLayout.
      return new ActivityGroupSettingEditBinding((LinearLayout) rootView, completeTv, countTv,
          descriptionEt, binding_header);
    }
    // id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
