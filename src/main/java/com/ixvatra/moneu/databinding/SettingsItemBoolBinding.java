/*
 * Binds the settings_item_bool layout, a LinearLayout root holding one Switch. inflate creates the
 * tree and hands it to bind, which finds the Switch by the item_switch id and wraps it with the
 * root. If the Switch is absent, bind throws a NullPointerException naming the id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class SettingsItemBoolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by item_switch and cast to android.widget.Switch, so the layout must declare that class
   * or a subclass.
   */
  @NonNull
  public final Switch itemSwitch;

  private SettingsItemBoolBinding(@NonNull LinearLayout rootView, @NonNull Switch itemSwitch) {
    this.rootView = rootView;
    this.itemSwitch = itemSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsItemBoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemBoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent only when attachToParent is true, and in that case a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.settings_item_bool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsItemBoolBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with id set to the missing view.
    int id;
    // With a single lookup, the only way out through the break is a missing item_switch, so that
    // is the only id the error can name.
    missingId: {
      id = R.id.item_switch;
      Switch itemSwitch = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (itemSwitch == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here; a layout with another root type fails with
      // ClassCastException.
      return new SettingsItemBoolBinding((LinearLayout) rootView, itemSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
