/*
 * Binds the header_story_summary layout, a FrameLayout root with one required TextView, so callers
 * can inflate it or wrap an existing tree and reach the text through tvHeaderContent.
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

import com.ixvatra.moneu.R;

public final class HeaderStorySummaryBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvHeaderContent;

  private HeaderStorySummaryBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvHeaderContent) {
    this.rootView = rootView;
    this.tvHeaderContent = tvHeaderContent;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderStorySummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderStorySummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_story_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, id can only name tv_header_content when the break is taken, and the
   * FrameLayout cast on the root runs only after that view is found.
   */
  @NonNull
  public static HeaderStorySummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_header_content;
      TextView tvHeaderContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderContent == null) {
        break missingId;
      }

      return new HeaderStorySummaryBinding((FrameLayout) rootView, tvHeaderContent);
    }
    // Produces a message ending in id/tv_header_content, the one view this binding requires.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
