/*
 * Holds the views of a points-exchange dialog: a LinearLayout root, a description TextView and two
 * TextViews used as cancel and confirm controls. The inflate overloads build the tree and hand it
 * to bind. bind looks the three children up in order and either returns a holder with all of them
 * set or throws with the resource name of the first missing one.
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

import com.ixvatra.moneu.AppResources;

public final class DialogPointsExchangeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final TextView exchangeDescription;

  private DialogPointsExchangeBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelBtn,
      @NonNull TextView confirmBtn, @NonNull TextView exchangeDescription) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.confirmBtn = confirmBtn;
    this.exchangeDescription = exchangeDescription;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPointsExchangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPointsExchangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the next step so the inflater only reads layout parameters from the
    // parent; attachToParent true requires a non-null parent.
    View root = inflater.inflate(AppResources.layout.dialog_points_exchange, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPointsExchangeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each search means a break leaves it on the failing view: with cancelBtn
      // present but confirmBtn absent, the message names confirmBtn.
      id = AppResources.id.cancelBtn;
      TextView cancelBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = AppResources.id.confirmBtn;
      TextView confirmBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = AppResources.id.exchangeDescription;
      TextView exchangeDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exchangeDescription == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout runs after all three lookups succeed.
      return new DialogPointsExchangeBinding((LinearLayout) rootView, cancelBtn, confirmBtn,
          exchangeDescription);
    }
    // The leftover id is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
