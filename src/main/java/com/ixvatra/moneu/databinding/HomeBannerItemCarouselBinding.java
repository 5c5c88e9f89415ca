/*
 * Gives typed access to an inflated carousel banner item whose root is a RelativeLayout holding
 * one required image. Both inflate overloads end in bind, which looks the image up once and throws
 * if it is absent, so a binding exists only for a complete layout.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvatra.moneu.AppResources;

public final class HomeBannerItemCarouselBinding {

  private final RelativeLayout rootView;

  public final ImageView ivCarouselImg;

  public static HomeBannerItemCarouselBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public View getRoot() {
    return rootView;
  }

  public static HomeBannerItemCarouselBinding inflate(LayoutInflater layoutInflater,
      ViewGroup viewGroup, boolean attachToParent) {
    // The parent only supplies layout params here. The addView below attaches the view on request,
    // so viewGroup must be non-null when attachToParent is true.
    View inflate = layoutInflater.inflate(AppResources.layout.home_banner_item_carousel, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(inflate);
    }
    return bind(inflate);
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  private HomeBannerItemCarouselBinding(RelativeLayout relativeLayout,
      ImageView imageView) {
    rootView = relativeLayout;
    ivCarouselImg = imageView;
  }

  public static HomeBannerItemCarouselBinding bind(View view) {
    int id = AppResources.id.ivCarouselImg;
    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
    if (imageView == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
    // The cast throws ClassCastException if the given root is not a RelativeLayout.
    return new HomeBannerItemCarouselBinding((RelativeLayout) view, imageView);
  }
}
