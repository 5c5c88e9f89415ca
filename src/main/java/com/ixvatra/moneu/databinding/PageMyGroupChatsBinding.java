/*
 * Binds the page_my_group_chats layout: a FrameLayout root with a RecyclerView list, an
 * empty-state hint and a create button. Both inflate overloads end in bind. bind searches the
 * root's descendants for each id in turn and constructs the binding only if none is missing.
 * Otherwise it throws a NullPointerException naming the first absent id.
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

public final class PageMyGroupChatsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView createGroupFromEmptyBtn;

  @NonNull
  public final TextView emptyGroupChatHint;

  /**
   * The list view; the two TextView fields above are sibling views, not items of this
   * RecyclerView.
   */
  @NonNull
  public final RecyclerView myGroupChatListRv;

  private PageMyGroupChatsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView createGroupFromEmptyBtn, @NonNull TextView emptyGroupChatHint,
      @NonNull RecyclerView myGroupChatListRv) {
    this.rootView = rootView;
    this.createGroupFromEmptyBtn = createGroupFromEmptyBtn;
    this.emptyGroupChatHint = emptyGroupChatHint;
    this.myGroupChatListRv = myGroupChatListRv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageMyGroupChatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the result stands alone until the caller
    // adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageMyGroupChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return this layout's root; with a parent, only the parent's
    // layout params are applied. Attaching, if requested, happens in the addView below and needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.page_my_group_chats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageMyGroupChatsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      // Each id is written to id before its lookup, so when a break happens, id still names the
      // view that was not found.
      id = R.id.createGroupFromEmptyBtn;
      TextView createGroupFromEmptyBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (createGroupFromEmptyBtn == null) {
        break missingId;
      }

      id = R.id.emptyGroupChatHint;
      TextView emptyGroupChatHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyGroupChatHint == null) {
        break missingId;
      }

      id = R.id.myGroupChatListRv;
      // A view under this id that is not a RecyclerView makes this cast throw ClassCastException
      // instead of the missing-view exception.
      RecyclerView myGroupChatListRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (myGroupChatListRv == null) {
        break missingId;
      }

      // The FrameLayout cast on the root comes only after the three child lookups have succeeded.
      return new PageMyGroupChatsBinding((FrameLayout) rootView, createGroupFromEmptyBtn,
          emptyGroupChatHint, myGroupChatListRv);
    }
    // For example, if emptyGroupChatHint is absent, the message ends in id/emptyGroupChatHint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
