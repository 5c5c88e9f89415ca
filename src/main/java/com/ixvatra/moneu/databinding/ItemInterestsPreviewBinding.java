/*
 * Binds a row whose LinearLayout root holds two TextViews and an ImageView, exposing each as a
 * public field. inflate builds the layout and hands its root to bind. bind checks the three ids in
 * a fixed order (desc, icon, then title) and stops at the first absent one with a
 * NullPointerException carrying that id's resource name.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ItemInterestsPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView galleryInterestDesc;

  @NonNull
  public final ImageView galleryInterestIcon;

  @NonNull
  public final TextView galleryInterestTitle;

  private ItemInterestsPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView galleryInterestDesc, @NonNull ImageView galleryInterestIcon,
      @NonNull TextView galleryInterestTitle) {
    this.rootView = rootView;
    this.galleryInterestDesc = galleryInterestDesc;
    this.galleryInterestIcon = galleryInterestIcon;
    this.galleryInterestTitle = galleryInterestTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInterestsPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false gives a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInterestsPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the root is added explicitly only when asked. parent still
    // lets the inflater build layout params from the container.
    View root = inflater.inflate(AppResources.layout.item_interests_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInterestsPreviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if it is missing.
    int id;
    // Lookup order decides which id is reported. If both the desc and title views are missing, the
    // break after the first lookup leaves id at gallery_interest_desc.
    missingId: {
      id = AppResources.id.gallery_interest_desc;
      TextView galleryInterestDesc = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.gallery_interest_desc);
      if (galleryInterestDesc == null) {
        break missingId;
      }

      id = AppResources.id.gallery_interest_icon;
      ImageView galleryInterestIcon = (ImageView) ViewBindings.findChildViewById(rootView, AppResources.id.gallery_interest_icon);
      if (galleryInterestIcon == null) {
        break missingId;
      }

      id = AppResources.id.gallery_interest_title;
      TextView galleryInterestTitle = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.gallery_interest_title);
      if (galleryInterestTitle == null) {
        break missingId;
      }

      return new ItemInterestsPreviewBinding((LinearLayout) rootView, galleryInterestDesc,
          galleryInterestIcon, galleryInterestTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
