/*
 * Gives typed access to the nine required child views of the activity_create layout, whose root is
 * a LinearLayout. Both inflate overloads end in bind, which looks up each view by id in a fixed
 * order and passes them to the private constructor only when all are present. A missing view makes
 * bind throw a NullPointerException naming that view's resource, so a binding is never returned
 * with an empty field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class ActivityCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RecyclerView baseDiyModeListRv;

  @NonNull
  public final RecyclerView diyModeListRv;

  @NonNull
  public final LinearLayout modeTitle;

  @NonNull
  public final ImageView musicBtn;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final TextView saveBtn;

  @NonNull
  public final RelativeLayout titleContent;

  @NonNull
  public final TextView titleTv;

  /**
   * baseDiyModeListRv and diyModeListRv are both RecyclerViews, and okBtn, saveBtn and titleTv are
   * all TextViews, so the order here must match bind's call exactly; a swap compiles but binds the
   * wrong views.
   */
  private ActivityCreateBinding(@NonNull LinearLayout rootView, @NonNull ImageView backBtn,
      @NonNull RecyclerView baseDiyModeListRv, @NonNull RecyclerView diyModeListRv,
      @NonNull LinearLayout modeTitle, @NonNull ImageView musicBtn, @NonNull TextView okBtn,
      @NonNull TextView saveBtn, @NonNull RelativeLayout titleContent,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.baseDiyModeListRv = baseDiyModeListRv;
    this.diyModeListRv = diyModeListRv;
    this.modeTitle = modeTitle;
    this.musicBtn = musicBtn;
    this.okBtn = okBtn;
    this.saveBtn = saveBtn;
    this.titleContent = titleContent;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root receives no layout params from a container, and it is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the root is added with
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being searched for, so a break leaves it on the first
    // absent view.
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      // The two RecyclerViews are looked up by separate ids, so the layout must contain both; one
      // id cannot stand in for the other.
      id = R.id.baseDiyModeListRv;
      RecyclerView baseDiyModeListRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (baseDiyModeListRv == null) {
        break missingId;
      }

      id = R.id.diyModeListRv;
      RecyclerView diyModeListRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (diyModeListRv == null) {
        break missingId;
      }

      id = R.id.modeTitle;
      LinearLayout modeTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (modeTitle == null) {
        break missingId;
      }

      id = R.id.musicBtn;
      ImageView musicBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (musicBtn == null) {
        break missingId;
      }

      id = R.id.okBtn;
      TextView okBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      TextView saveBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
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

      // The root must be a LinearLayout; that is checked only here, after all nine views were
      // found.
      return new ActivityCreateBinding((LinearLayout) rootView, backBtn, baseDiyModeListRv,
          diyModeListRv, modeTitle, musicBtn, okBtn, saveBtn, titleContent, titleTv);
    }
    // For example, if backBtn through musicBtn exist but okBtn does not, id equals R.id.okBtn and
    // its resource name completes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
