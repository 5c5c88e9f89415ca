/*
 * Binds the page_my_ai_works layout, a FrameLayout root holding a RecyclerView for the list plus
 * two TextViews for the empty state. inflate creates the tree and calls bind, which finds the
 * three children by id in a fixed order. bind returns the binding only when all three are present
 * and otherwise throws naming the first missing id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class PageMyAiWorksBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Together with emptyAIHint, this is a separate view from the list; which of them is visible is
   * decided outside this class.
   */
  @NonNull
  public final TextView createAiFromEmptyBtn;

  @NonNull
  public final TextView emptyAIHint;

  @NonNull
  public final RecyclerView myAiListRv;

  private PageMyAiWorksBinding(@NonNull FrameLayout rootView,
      @NonNull TextView createAiFromEmptyBtn, @NonNull TextView emptyAIHint,
      @NonNull RecyclerView myAiListRv) {
    this.rootView = rootView;
    this.createAiFromEmptyBtn = createAiFromEmptyBtn;
    this.emptyAIHint = emptyAIHint;
    this.myAiListRv = myAiListRv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageMyAiWorksBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a tree that is not attached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageMyAiWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attach false makes inflate return the FrameLayout root instead of the parent, and
    // the addView below attaches it only when asked; that path requires a non-null parent.
    View root = inflater.inflate(R.layout.page_my_ai_works, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageMyAiWorksBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // The lookup order (createAiFromEmptyBtn, emptyAIHint, myAiListRv) fixes which id the error
      // reports when several are absent.
      id = R.id.createAiFromEmptyBtn;
      TextView createAiFromEmptyBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (createAiFromEmptyBtn == null) {
        break missingId;
      }

      id = R.id.emptyAIHint;
      TextView emptyAIHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyAIHint == null) {
        break missingId;
      }

      id = R.id.myAiListRv;
      // This cast throws ClassCastException if the id belongs to a view that is not a
      // RecyclerView.
      RecyclerView myAiListRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (myAiListRv == null) {
        break missingId;
      }

      return new PageMyAiWorksBinding((FrameLayout) rootView, createAiFromEmptyBtn, emptyAIHint,
          myAiListRv);
    }
    // For example, with only myAiListRv missing, the message ends in id/myAiListRv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
