/*
 * Binds the list_msg_item layout to fifteen typed view fields for a message row: image, name,
 * time, last message, several tag labels, an arrow, a status text and an unread count. Inflation
 * goes through inflate, which always ends in bind. bind resolves fourteen children by id in a
 * fixed order and reuses the root view itself as sessionItemRoot. Only when every lookup succeeds
 * does it construct the binding, so every field is non-null. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvatra.moneu.R;

public final class ListMsgItemBinding {
  /**
   * Holds the same object as sessionItemRoot; both come from the one view passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView aiImage;

  @NonNull
  public final TextView aiName;

  @NonNull
  public final TextView aiRedu;

  @NonNull
  public final TextView chatTimeTv;

  @NonNull
  public final TextView exclusiveTag;

  @NonNull
  public final TextView groupChatTag;

  @NonNull
  public final TextView isSecretTag;

  @NonNull
  public final TextView lastMsg;

  @NonNull
  public final TextView memoryTag;

  @NonNull
  public final ImageView sessionArrow;

  /**
   * Refers to the root view, not to a child, so this field and getRoot() return the same
   * RelativeLayout. Changing one changes what the other shows.
   */
  @NonNull
  public final RelativeLayout sessionItemRoot;

  @NonNull
  public final TextView statusDes;

  /**
   * The only LinearLayout lookup in bind; the view found under this id must be a LinearLayout or
   * the cast throws ClassCastException.
   */
  @NonNull
  public final LinearLayout titleTagRow;

  @NonNull
  public final TextView topTag;

  @NonNull
  public final TextView unReadCountTv;

  /**
   * Parameters follow the field order, and bind passes the root twice: once as rootView and once
   * as sessionItemRoot.
   */
  private ListMsgItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView aiImage,
      @NonNull TextView aiName, @NonNull TextView aiRedu, @NonNull TextView chatTimeTv,
      @NonNull TextView exclusiveTag, @NonNull TextView groupChatTag,
      @NonNull TextView isSecretTag, @NonNull TextView lastMsg, @NonNull TextView memoryTag,
      @NonNull ImageView sessionArrow, @NonNull RelativeLayout sessionItemRoot,
      @NonNull TextView statusDes, @NonNull LinearLayout titleTagRow, @NonNull TextView topTag,
      @NonNull TextView unReadCountTv) {
    this.rootView = rootView;
    this.aiImage = aiImage;
    this.aiName = aiName;
    this.aiRedu = aiRedu;
    this.chatTimeTv = chatTimeTv;
    this.exclusiveTag = exclusiveTag;
    this.groupChatTag = groupChatTag;
    this.isSecretTag = isSecretTag;
    this.lastMsg = lastMsg;
    this.memoryTag = memoryTag;
    this.sessionArrow = sessionArrow;
    this.sessionItemRoot = sessionItemRoot;
    this.statusDes = statusDes;
    this.titleTagRow = titleTagRow;
    this.topTag = topTag;
    this.unReadCountTv = unReadCountTv;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListMsgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to parent only on request. parent must be
   * non-null when attachToParent is true.
   */
  @NonNull
  public static ListMsgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_msg_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child makes this throw after the root may already have been added to parent,
    // leaving that view in place without a binding.
    return bind(root);
  }

  /**
   * Lookups run from aiImage to unReadCountTv in field order. For example, if memoryTag and topTag
   * are both absent, memoryTag is reported, because it is checked first.
   */
  @NonNull
  public static ListMsgItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.aiImage;
      ImageView aiImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aiImage == null) {
        break missingId;
      }

      id = R.id.aiName;
      TextView aiName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiName == null) {
        break missingId;
      }

      id = R.id.aiRedu;
      TextView aiRedu = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiRedu == null) {
        break missingId;
      }

      id = R.id.chatTimeTv;
      TextView chatTimeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (chatTimeTv == null) {
        break missingId;
      }

      id = R.id.exclusiveTag;
      TextView exclusiveTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exclusiveTag == null) {
        break missingId;
      }

      id = R.id.groupChatTag;
      TextView groupChatTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupChatTag == null) {
        break missingId;
      }

      id = R.id.isSecretTag;
      TextView isSecretTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (isSecretTag == null) {
        break missingId;
      }

      id = R.id.lastMsg;
      TextView lastMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastMsg == null) {
        break missingId;
      }

      id = R.id.memoryTag;
      TextView memoryTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (memoryTag == null) {
        break missingId;
      }

      id = R.id.sessionArrow;
      ImageView sessionArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sessionArrow == null) {
        break missingId;
      }

      // sessionItemRoot is the root itself, so it is taken by a cast instead of a child lookup and
      // can never be reported missing. id keeps the sessionArrow value, but no break can follow
      // from this step.
      RelativeLayout sessionItemRoot = (RelativeLayout) rootView;

      id = R.id.statusDes;
      TextView statusDes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusDes == null) {
        break missingId;
      }

      id = R.id.titleTagRow;
      LinearLayout titleTagRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleTagRow == null) {
        break missingId;
      }

      id = R.id.topTag;
      TextView topTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (topTag == null) {
        break missingId;
      }

      id = R.id.unReadCountTv;
      TextView unReadCountTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (unReadCountTv == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeeded. The same cast of rootView used for
      // sessionItemRoot is repeated for the root field.
      return new ListMsgItemBinding((RelativeLayout) rootView, aiImage, aiName, aiRedu, chatTimeTv,
          exclusiveTag, groupChatTag, isSecretTag, lastMsg, memoryTag, sessionArrow, sessionItemRoot,
          statusDes, titleTagRow, topTag, unReadCountTv);
    }
    // Produces a message such as "Missing required view with ID:
    // com.ixvatra.moneu:id/unReadCountTv".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced; callers
    // that catch it see the resource name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
