/*
 * Binds a group chat member row: a LinearLayout root with a shaped avatar image and name, owner
 * and remove text views. bind resolves the four children in order and throws on the first absent
 * one, so a returned binding has every field set. Both inflate overloads pass their new view to
 * it.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvatra.moneu.AppResources;

public final class ItemGroupChatMemberBinding {

  private final LinearLayout rootView;

  public final ShapeableImageView avatarIv;

  public final TextView nameTv;

  public final TextView ownerTv;

  public final TextView removeTv;

  /**
   * Inflates detached with no parent, so the root's layout_ attributes are not resolved.
   */
  public static ItemGroupChatMemberBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public View getRoot() {
    return rootView;
  }

  public static ItemGroupChatMemberBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    // attachToRoot stays false, so the parent only provides layout params. addView attaches the
    // view when asked and then requires viewGroup to be non-null.
    View inflate = layoutInflater.inflate(AppResources.layout.item_group_chat_member, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }

  public LinearLayout getRootView() {
    return rootView;
  }

  private ItemGroupChatMemberBinding(LinearLayout linearLayout,
      ShapeableImageView shapeableImageView, TextView textView, TextView textView2,
      TextView textView3) {
    rootView = linearLayout;
    avatarIv = shapeableImageView;
    nameTv = textView;
    ownerTv = textView2;
    removeTv = textView3;
  }

  public static ItemGroupChatMemberBinding bind(View view) {
    // id is updated before each lookup. For example, if avatarIv and nameTv are found but ownerTv
    // is not, the message names ownerTv and removeTv is never searched.
    int id = AppResources.id.avatarIv;
    ShapeableImageView shapeableImageView = (ShapeableImageView) ViewBindings.findChildViewById(view, id);
    if (shapeableImageView != null) {
      id = AppResources.id.nameTv;
      TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
      if (textView != null) {
        id = AppResources.id.ownerTv;
        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView2 != null) {
          id = AppResources.id.removeTv;
          TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
          if (textView3 != null) {
            return new ItemGroupChatMemberBinding((LinearLayout) view, shapeableImageView, textView,
                textView2, textView3);
          }
        }
      }
    }
    throw new NullPointerException(
        "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
