/*
 * Holds typed references to the views of the activity_webview layout, whose LinearLayout root is
 * exposed both by getRoot and by the allView field. The inflate overloads create the tree and pass
 * it to bind. bind finds four more views beneath the root and otherwise throws a
 * NullPointerException naming the first id that has no view.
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
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class ActivityWebviewBinding implements ViewBinding {
  /**
   * allView is not looked up by id. bind takes it from the root itself, so allView and getRoot
   * return the same object.
   */
  public final LinearLayout allView;

  public final ImageView backBtn;

  public final RelativeLayout titleContent;

  public final TextView titleTv;

  public final LinearLayout viewViewContent;

  private final LinearLayout rootView;

  private ActivityWebviewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout allView,
      @NonNull ImageView backBtn, @NonNull RelativeLayout titleContent, @NonNull TextView titleTv,
      @NonNull LinearLayout viewViewContent) {
    this.rootView = rootView;
    this.allView = allView;
    this.backBtn = backBtn;
    this.titleContent = titleContent;
    this.titleTv = titleTv;
    this.viewViewContent = viewViewContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand below; a non-null parent still shapes
    // the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    // Attaching with a null parent throws NullPointerException at addView, so a parent is required
    // when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type throws ClassCastException
      // ahead of the missing-view check.
      LinearLayout allView = (LinearLayout) rootView;

      id = R.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.titleContent;
      RelativeLayout titleContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleContent == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.viewViewContent;
      LinearLayout viewViewContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewViewContent == null) {
        break missingId;
      }

      return new ActivityWebviewBinding((LinearLayout) rootView, allView, backBtn, titleContent,
          titleTv, viewViewContent);
    }
    // Uses the id of the lookup that failed; for example, if backBtn and titleContent are found
    // but titleTv is not, the message names titleTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
