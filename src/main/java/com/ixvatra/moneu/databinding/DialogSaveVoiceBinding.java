/*
 * Holds the views of a save-voice dialog: a LinearLayout root, an EditText for the name, and two
 * TextViews used as cancel and confirm controls. The inflate overloads build the tree and route it
 * to bind. bind resolves the three children in order and returns a holder only when all exist.
 * Otherwise it throws, naming the first missing id.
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

public final class DialogSaveVoiceBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final EditText voiceNameEditText;

  private DialogSaveVoiceBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton,
      @NonNull TextView confirmButton, @NonNull EditText voiceNameEditText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.voiceNameEditText = voiceNameEditText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSaveVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSaveVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still applies the parent's layout parameters; the explicit
    // attach below needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.dialog_save_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSaveVoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search order cancelButton, confirmButton, voiceNameEditText decides which id the
      // exception reports when several are absent.
      id = AppResources.id.cancelButton;
      TextView cancelButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = AppResources.id.confirmButton;
      TextView confirmButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = AppResources.id.voiceNameEditText;
      // The name field must be an EditText or a subclass; a plain TextView with this id makes the
      // cast throw ClassCastException.
      EditText voiceNameEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (voiceNameEditText == null) {
        break missingId;
      }

      // The LinearLayout cast of the root happens only after every child lookup has succeeded.
      return new DialogSaveVoiceBinding((LinearLayout) rootView, cancelButton, confirmButton,
          voiceNameEditText);
    }
    // getResourceName converts the id left by the failed step into the name shown in the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
