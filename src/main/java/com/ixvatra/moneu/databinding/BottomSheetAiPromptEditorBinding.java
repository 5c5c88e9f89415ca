/*
 * Binds the bottom_sheet_ai_prompt_editor layout: a text field inside a nested scroll view, plus
 * cancel and save labels. inflate creates the view tree and passes its root to bind, and bind can
 * also wrap a view inflated elsewhere. bind resolves four child IDs in order and throws naming the
 * first absent one, so every field of a returned binding is set.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class BottomSheetAiPromptEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView promptCancelBtn;

  @NonNull
  public final EditText promptDialogEt;

  @NonNull
  public final NestedScrollView promptEditorScroll;

  @NonNull
  public final TextView promptSaveBtn;

  /**
   * Private, so bind is the only caller, and it calls this only after all four lookups return
   * non-null.
   */
  private BottomSheetAiPromptEditorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView promptCancelBtn, @NonNull EditText promptDialogEt,
      @NonNull NestedScrollView promptEditorScroll, @NonNull TextView promptSaveBtn) {
    this.rootView = rootView;
    this.promptCancelBtn = promptCancelBtn;
    this.promptDialogEt = promptDialogEt;
    this.promptEditorScroll = promptEditorScroll;
    this.promptSaveBtn = promptSaveBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAiPromptEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is returned without container LayoutParams and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAiPromptEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater choose LayoutParams for it; attaching here instead would
    // make inflate return the parent rather than the layout root.
    View root = inflater.inflate(R.layout.bottom_sheet_ai_prompt_editor, parent, false);
    // A true flag requires a non-null parent, since the code calls addView on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAiPromptEditorBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its ID for the error message.
    int id;
    // The order of the lookups decides which ID is reported when several are missing. For example,
    // if both promptDialogEt and promptSaveBtn are absent, only promptDialogEt is named.
    missingId: {
      id = R.id.promptCancelBtn;
      TextView promptCancelBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (promptCancelBtn == null) {
        break missingId;
      }

      id = R.id.promptDialogEt;
      EditText promptDialogEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (promptDialogEt == null) {
        break missingId;
      }

      id = R.id.promptEditorScroll;
      // The scroll view is looked up under its own ID, so the editor field and its scroll
      // container are bound separately.
      NestedScrollView promptEditorScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (promptEditorScroll == null) {
        break missingId;
      }

      id = R.id.promptSaveBtn;
      TextView promptSaveBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (promptSaveBtn == null) {
        break missingId;
      }

      return new BottomSheetAiPromptEditorBinding((LinearLayout) rootView, promptCancelBtn,
          promptDialogEt, promptEditorScroll, promptSaveBtn);
    }
    // Looks up the resource name of the last ID tried, giving the error message a readable name
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
