/*
 * Binds the twelve child views of the activity_create_ai_img layout, rooted in a RelativeLayout,
 * to public non-null fields. Either inflate overload inflates the layout, attaches it only on
 * request, and calls bind. bind tries each id in a fixed order and constructs the object only when
 * all twelve are present. The first absent view stops the search and is reported through a
 * NullPointerException whose message carries that id's resource name. Two of the views are
 * Material ShapeableImageViews; the rest are platform widgets or a RecyclerView.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvatra.moneu.R;

public final class ActivityCreateAiImgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout aiContent;

  @NonNull
  public final RecyclerView aiImgStyleRv;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView desLimitText;

  @NonNull
  public final LinearLayout diyImg;

  @NonNull
  public final EditText genImgEt;

  @NonNull
  public final TextView nextBtn;

  @NonNull
  public final LinearLayout styleContent;

  @NonNull
  public final TextView switchCreateTv;

  @NonNull
  public final RelativeLayout titleView;

  @NonNull
  public final ShapeableImageView uploadDiyImgBtn;

  @NonNull
  public final ShapeableImageView uploadExpImgBtn;

  /**
   * Types repeat across parameters: three LinearLayouts, three TextViews and two
   * ShapeableImageViews. A change to the parameter order must be mirrored in bind's final call, or
   * views land in the wrong fields without a compile error.
   */
  private ActivityCreateAiImgBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout aiContent, @NonNull RecyclerView aiImgStyleRv,
      @NonNull ImageView backIv, @NonNull TextView desLimitText, @NonNull LinearLayout diyImg,
      @NonNull EditText genImgEt, @NonNull TextView nextBtn, @NonNull LinearLayout styleContent,
      @NonNull TextView switchCreateTv, @NonNull RelativeLayout titleView,
      @NonNull ShapeableImageView uploadDiyImgBtn,
      @NonNull ShapeableImageView uploadExpImgBtn) {
    this.rootView = rootView;
    this.aiContent = aiContent;
    this.aiImgStyleRv = aiImgStyleRv;
    this.backIv = backIv;
    this.desLimitText = desLimitText;
    this.diyImg = diyImg;
    this.genImgEt = genImgEt;
    this.nextBtn = nextBtn;
    this.styleContent = styleContent;
    this.switchCreateTv = switchCreateTv;
    this.titleView = titleView;
    this.uploadDiyImgBtn = uploadDiyImgBtn;
    this.uploadExpImgBtn = uploadExpImgBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateAiImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false in the inflate call, so the parent only supplies layout params;
   * addView then attaches the root, and that needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ActivityCreateAiImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_ai_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateAiImgBinding bind(@NonNull View rootView) {
    int id;
    // Every step sets id before searching, so breaking out of this block leaves id on the first
    // view not found, and later views are never searched.
    missingId: {
      id = R.id.aiContent;
      LinearLayout aiContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (aiContent == null) {
        break missingId;
      }

      // Some ids are underscore resource names that differ from their camelCase fields, for
      // example R.id.ai_img_style_rv fills aiImgStyleRv. The error message shows the resource
      // form.
      id = R.id.ai_img_style_rv;
      RecyclerView aiImgStyleRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (aiImgStyleRv == null) {
        break missingId;
      }

      id = R.id.back_iv;
      ImageView backIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.desLimitText;
      TextView desLimitText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (desLimitText == null) {
        break missingId;
      }

      id = R.id.diyImg;
      LinearLayout diyImg = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (diyImg == null) {
        break missingId;
      }

      id = R.id.genImgEt;
      EditText genImgEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (genImgEt == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      TextView nextBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.styleContent;
      LinearLayout styleContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (styleContent == null) {
        break missingId;
      }

      id = R.id.switchCreateTv;
      TextView switchCreateTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (switchCreateTv == null) {
        break missingId;
      }

      id = R.id.titleView;
      RelativeLayout titleView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The found view is cast to ShapeableImageView. If the layout puts a view of another type
      // under this id, the cast throws ClassCastException instead of reaching the missing-view
      // path.
      id = R.id.upload_diy_img_btn;
      ShapeableImageView uploadDiyImgBtn = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (uploadDiyImgBtn == null) {
        break missingId;
      }

      id = R.id.upload_exp_img_btn;
      ShapeableImageView uploadExpImgBtn = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (uploadExpImgBtn == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only once all twelve lookups succeed.
      return new ActivityCreateAiImgBinding((RelativeLayout) rootView, aiContent, aiImgStyleRv,
          backIv, desLimitText, diyImg, genImgEt, nextBtn, styleContent, switchCreateTv, titleView,
          uploadDiyImgBtn, uploadExpImgBtn);
    }
    // For example, if every view up to genImgEt is found but nextBtn is not, id holds R.id.nextBtn
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
