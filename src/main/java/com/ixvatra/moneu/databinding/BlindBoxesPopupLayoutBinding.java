/*
 * Binds the blind_boxes_popup_layout layout: a cancel image, a background image and the content
 * layout. inflate inflates the layout and passes its root to bind, or bind is called on an
 * existing view. Only two child IDs are looked up, because the content layout is taken from the
 * root.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class BlindBoxesPopupLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cancelImg;

  @NonNull
  public final RelativeLayout cotentLayout;

  @NonNull
  public final ImageView hdBgImg;

  /**
   * Callers receive an instance where cotentLayout and rootView refer to the same object.
   */
  private BlindBoxesPopupLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView cancelImg, @NonNull RelativeLayout cotentLayout,
      @NonNull ImageView hdBgImg) {
    this.rootView = rootView;
    this.cancelImg = cancelImg;
    this.cotentLayout = cotentLayout;
    this.hdBgImg = hdBgImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlindBoxesPopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlindBoxesPopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must not be null, because it is later passed to addView.
    View root = inflater.inflate(R.layout.blind_boxes_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlindBoxesPopupLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its ID for the error message.
    int id;
    // A failed lookup breaks here with id still holding the ID it was searching for.
    missingId: {
      id = R.id.cancelImg;
      // findChildViewById only searches below rootView, which is why the content layout is not
      // looked up this way.
      ImageView cancelImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cancelImg == null) {
        break missingId;
      }

      // The content layout is the root view itself.
      RelativeLayout cotentLayout = (RelativeLayout) rootView;

      id = R.id.hdBgImg;
      ImageView hdBgImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (hdBgImg == null) {
        break missingId;
      }

      // The constructor runs only after both lookups succeed; a root that is not a RelativeLayout
      // fails its cast earlier, on the cotentLayout line.
      return new BlindBoxesPopupLayoutBinding((RelativeLayout) rootView, cancelImg, cotentLayout,
          hdBgImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
