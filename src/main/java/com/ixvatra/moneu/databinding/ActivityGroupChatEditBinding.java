/*
 * Holds typed references to the views of the group chat edit layout, so callers can skip repeated
 * id lookups. Instances come only from bind, which is reached directly or through either inflate
 * overload. bind finds each required child by id and wraps the header and settingEntry includes in
 * their own binding classes. Only then does it call the private constructor. Because construction
 * happens only after every lookup succeeds, each public field is non-null and stays fixed for the
 * life of the object.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvatra.moneu.AppResources;

public final class ActivityGroupChatEditBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addMemberTv;

  @NonNull
  public final LinearLayout avatarContainer;

  @NonNull
  public final ImageView avatarIv;

  @NonNull
  public final TextView disbandTv;

  /**
   * Binding of the included header layout, built from the view found under the header id, so the
   * header's children are reached through it rather than by id.
   */
  @NonNull
  public final LayoutGroupChatHeaderBinding header;

  @NonNull
  public final LinearLayout memberContainer;

  @NonNull
  public final TextView memberCountTv;

  @NonNull
  public final EditText nameEt;

  @NonNull
  public final CheckedTextView narratorSwitch;

  /**
   * Binding of the included entry layout found under the settingEntry id, created the same way as
   * header.
   */
  @NonNull
  public final LayoutGroupChatEntryBinding settingEntry;

  /**
   * Private, so every instance has passed bind's null checks; it only stores the references.
   */
  private ActivityGroupChatEditBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addMemberTv, @NonNull LinearLayout avatarContainer,
      @NonNull ImageView avatarIv, @NonNull TextView disbandTv,
      @NonNull LayoutGroupChatHeaderBinding header, @NonNull LinearLayout memberContainer,
      @NonNull TextView memberCountTv, @NonNull EditText nameEt,
      @NonNull CheckedTextView narratorSwitch, @NonNull LayoutGroupChatEntryBinding settingEntry) {
    this.rootView = rootView;
    this.addMemberTv = addMemberTv;
    this.avatarContainer = avatarContainer;
    this.avatarIv = avatarIv;
    this.disbandTv = disbandTv;
    this.header = header;
    this.memberContainer = memberContainer;
    this.memberCountTv = memberCountTv;
    this.nameEt = nameEt;
    this.narratorSwitch = narratorSwitch;
    this.settingEntry = settingEntry;
  }

  /**
   * Returns the same view that bind received, cast to LinearLayout.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupChatEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to resolve the root's layout_ attributes
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupChatEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the parent only supplies layout params and
    // the add happens explicitly below. parent must be non-null whenever attachToParent is true,
    // or addView throws NullPointerException.
    View root = inflater.inflate(AppResources.layout.activity_group_chat_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any add, so the binding wraps the same root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static ActivityGroupChatEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is overwritten before each lookup in a fixed order. If both avatarIv and nameEt were
    // absent, the exception would name avatarIv only.
    missingId: {
      id = AppResources.id.addMemberTv;
      TextView addMemberTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addMemberTv == null) {
        break missingId;
      }

      id = AppResources.id.avatarContainer;
      LinearLayout avatarContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = AppResources.id.avatarIv;
      ImageView avatarIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = AppResources.id.disbandTv;
      TextView disbandTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (disbandTv == null) {
        break missingId;
      }

      id = AppResources.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind can throw for a view missing inside the header before memberContainer and
      // the later ids are ever checked.
      LayoutGroupChatHeaderBinding binding_header = LayoutGroupChatHeaderBinding.bind(header);

      id = AppResources.id.memberContainer;
      LinearLayout memberContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (memberContainer == null) {
        break missingId;
      }

      id = AppResources.id.memberCountTv;
      TextView memberCountTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (memberCountTv == null) {
        break missingId;
      }

      id = AppResources.id.nameEt;
      EditText nameEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = AppResources.id.narratorSwitch;
      CheckedTextView narratorSwitch = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
      if (narratorSwitch == null) {
        break missingId;
      }

      id = AppResources.id.settingEntry;
      View settingEntry = ViewBindings.findChildViewById(rootView, id);
      if (settingEntry == null) {
        break missingId;
      }
      LayoutGroupChatEntryBinding binding_settingEntry = LayoutGroupChatEntryBinding.bind(settingEntry);

      // The cast throws ClassCastException if the root is not a LinearLayout, even though every
      // child was found.
      return new ActivityGroupChatEditBinding((LinearLayout) rootView, addMemberTv, avatarContainer,
          avatarIv, disbandTv, binding_header, memberContainer, memberCountTv, nameEt,
          narratorSwitch, binding_settingEntry);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
