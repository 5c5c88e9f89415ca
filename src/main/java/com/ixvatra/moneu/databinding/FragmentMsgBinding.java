/*
 * Binds the fragment_msg layout, whose root is a LinearLayout, to typed fields. They cover a
 * RecyclerView, a SwipeRefreshLayout, an emptyView LinearLayout, an emptyDesTv TextView, a
 * sessionSkeleton LinearLayout and further TextView and RelativeLayout controls. inflate builds
 * the tree from the layout resource and hands it to bind. bind looks up the nine child ids in a
 * fixed order and reaches the private constructor only when all of them are found; otherwise it
 * throws, naming the first id that came back null.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvatra.moneu.R;

public final class FragmentMsgBinding {
  /**
   * The same object bind received. Its LinearLayout type comes from the cast in bind's return
   * statement, which runs only after all nine lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A TextView in this layout. bind casts the view found under R.id.AddToAiBtn to this class, so
   * changing its class in the layout alone makes bind throw a ClassCastException.
   */
  @NonNull
  public final TextView AddToAiBtn;

  @NonNull
  public final TextView emptyDesTv;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final TextView interactionRecord;

  @NonNull
  public final RecyclerView msgListRv;

  @NonNull
  public final LinearLayout sessionSkeleton;

  @NonNull
  public final SwipeRefreshLayout sessionSwipeRefresh;

  @NonNull
  public final RelativeLayout startRemoteInteraction;

  @NonNull
  public final RelativeLayout startSecretRemoteInteraction;

  /**
   * Called only from bind, with views already checked for null, so nothing is validated here.
   */
  private FragmentMsgBinding(@NonNull LinearLayout rootView, @NonNull TextView AddToAiBtn,
      @NonNull TextView emptyDesTv, @NonNull LinearLayout emptyView,
      @NonNull TextView interactionRecord, @NonNull RecyclerView msgListRv,
      @NonNull LinearLayout sessionSkeleton, @NonNull SwipeRefreshLayout sessionSwipeRefresh,
      @NonNull RelativeLayout startRemoteInteraction,
      @NonNull RelativeLayout startSecretRemoteInteraction) {
    this.rootView = rootView;
    this.AddToAiBtn = AddToAiBtn;
    this.emptyDesTv = emptyDesTv;
    this.emptyView = emptyView;
    this.interactionRecord = interactionRecord;
    this.msgListRv = msgListRv;
    this.sessionSkeleton = sessionSkeleton;
    this.sessionSwipeRefresh = sessionSwipeRefresh;
    this.startRemoteInteraction = startRemoteInteraction;
    this.startSecretRemoteInteraction = startSecretRemoteInteraction;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to LayoutInflater only so it can supply layout params for the root.
   * Attachment happens through the explicit addView, which needs a non-null parent whenever
   * attachToParent is true.
   */
  @NonNull
  public static FragmentMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id always holds the id of the lookup in progress, so after a null result the break leaves it
   * pointing at the missing view and the code after the block can name it.
   */
  @NonNull
  public static FragmentMsgBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its resource name.
    int id;
    missingId: {
      id = R.id.AddToAiBtn;
      TextView AddToAiBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (AddToAiBtn == null) {
        break missingId;
      }

      id = R.id.emptyDesTv;
      TextView emptyDesTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyDesTv == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.interactionRecord;
      TextView interactionRecord = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (interactionRecord == null) {
        break missingId;
      }

      id = R.id.msgListRv;
      RecyclerView msgListRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (msgListRv == null) {
        break missingId;
      }

      id = R.id.sessionSkeleton;
      LinearLayout sessionSkeleton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sessionSkeleton == null) {
        break missingId;
      }

      id = R.id.sessionSwipeRefresh;
      SwipeRefreshLayout sessionSwipeRefresh =
          (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (sessionSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.startRemoteInteraction;
      RelativeLayout startRemoteInteraction =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (startRemoteInteraction == null) {
        break missingId;
      }

      id = R.id.startSecretRemoteInteraction;
      RelativeLayout startSecretRemoteInteraction =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (startSecretRemoteInteraction == null) {
        break missingId;
      }

      return new FragmentMsgBinding((LinearLayout) rootView, AddToAiBtn, emptyDesTv, emptyView,
          interactionRecord, msgListRv, sessionSkeleton, sessionSwipeRefresh, startRemoteInteraction,
          startSecretRemoteInteraction);
    }
    // Only reached via break. The resource name has package:type/entry form, so a missing list
    // would report a name ending in id/msgListRv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
