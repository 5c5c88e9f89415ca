/*
 * Binds the layout_group_mention_popup layout, a LinearLayout root around one LinearLayout child,
 * memberContainer. inflate creates the view without attaching it, optionally adds it to the
 * parent, then calls bind. bind throws if memberContainer is absent.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvatra.moneu.AppResources;

public final class LayoutGroupMentionPopupBinding {
  private final LinearLayout rootView;

  /**
   * Only the container is bound. Views added into it at run time are not part of the binding, so
   * the caller must track them.
   */
  public final LinearLayout memberContainer;

  private LayoutGroupMentionPopupBinding(LinearLayout rootView, LinearLayout memberContainer) {
    this.rootView = rootView;
    this.memberContainer = memberContainer;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutGroupMentionPopupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutGroupMentionPopupBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With the null parent from the one-argument overload, the root's layout_ attributes are
    // ignored.
    View root = inflater.inflate(AppResources.layout.layout_group_mention_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutGroupMentionPopupBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = AppResources.id.memberContainer;
      LinearLayout memberContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (memberContainer == null) {
        break missingId;
      }

      return new LayoutGroupMentionPopupBinding((LinearLayout) rootView, memberContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
