/*
 * Binds a chat member-limit row: a LinearLayout root with a tip text and an action text. Both
 * inflate overloads pass the new view to bind, which requires both children and throws otherwise.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvatra.moneu.AppResources;

public final class ItemChatMemberLimitBinding {

  private final LinearLayout rootView;

  public final TextView memberLimitTip;

  public final TextView openMemberAction;

  /**
   * Inflates detached, with no parent to resolve the root's layout params.
   */
  public static ItemChatMemberLimitBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemChatMemberLimitBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    View inflate = layoutInflater.inflate(AppResources.layout.item_chat_member_limit, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }

  public LinearLayout getRootView() {
    return rootView;
  }

  private ItemChatMemberLimitBinding(LinearLayout linearLayout, TextView textView,
      TextView textView2) {
    rootView = linearLayout;
    memberLimitTip = textView;
    openMemberAction = textView2;
  }

  public static ItemChatMemberLimitBinding bind(View view) {
    // memberLimitTip is checked first. If it is missing, openMemberAction is never searched and id
    // still names memberLimitTip in the error.
    int id = AppResources.id.memberLimitTip;
    TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
    if (textView != null) {
      id = AppResources.id.openMemberAction;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
      if (textView2 != null) {
        return new ItemChatMemberLimitBinding((LinearLayout) view, textView, textView2);
      }
    }
    // This is reached only when a lookup returned null. getResourceName turns the numeric id into
    // its resource name for the message.
    throw new NullPointerException(
        "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
