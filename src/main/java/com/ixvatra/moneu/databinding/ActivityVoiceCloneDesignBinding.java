/*
 * Holds typed references to the views of the activity_voice_clone_design layout, so callers reach
 * each view through a final field instead of looking up ids again. Both inflate overloads end in
 * bind, which looks for ten required views under the root in a fixed order. It either returns an
 * instance with every field set or throws at the first id that has no view. The constructor is
 * private, so bind is the only way to get an instance, and each field is set once there.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.ixvatra.moneu.R;

public final class ActivityVoiceCloneDesignBinding implements ViewBinding {
  public final AppCompatImageView backBtn;

  public final TextView buyVoiceBtn;

  public final RelativeLayout cardHeader;

  public final TextView cloneTitle;

  /**
   * cloneTitleLine and designTitleLine are typed as plain View, so bind stores them without a cast
   * and checks only that they exist.
   */
  public final View cloneTitleLine;

  public final TextView designTitle;

  public final View designTitleLine;

  /**
   * bind casts the found view to ViewPager2, so a view of another type under this id throws
   * ClassCastException rather than the missing-view error.
   */
  public final ViewPager2 viewPager;

  public final RelativeLayout voiceCloneBtn;

  public final RelativeLayout voiceDesignBtn;

  private final RelativeLayout rootView;

  /**
   * Private, so only bind creates instances, and only after it has checked every argument for
   * null.
   */
  private ActivityVoiceCloneDesignBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView backBtn, @NonNull TextView buyVoiceBtn,
      @NonNull RelativeLayout cardHeader, @NonNull TextView cloneTitle,
      @NonNull View cloneTitleLine, @NonNull TextView designTitle, @NonNull View designTitleLine,
      @NonNull ViewPager2 viewPager, @NonNull RelativeLayout voiceCloneBtn,
      @NonNull RelativeLayout voiceDesignBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.buyVoiceBtn = buyVoiceBtn;
    this.cardHeader = cardHeader;
    this.cloneTitle = cloneTitle;
    this.cloneTitleLine = cloneTitleLine;
    this.designTitle = designTitle;
    this.designTitleLine = designTitleLine;
    this.viewPager = viewPager;
    this.voiceCloneBtn = voiceCloneBtn;
    this.voiceDesignBtn = voiceDesignBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with no parent and no attaching, so the inflater has no
   * parent from which to build the root's LayoutParams.
   */
  @NonNull
  public static ActivityVoiceCloneDesignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceCloneDesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below; passing parent still
    // lets the inflater build the root's LayoutParams from it.
    View root = inflater.inflate(R.layout.activity_voice_clone_design, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView, so callers
    // who attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing the root has already been added to parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceCloneDesignBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block straight to the error path. id still holds
    // the id of the last lookup tried, which is the one that failed.
    missingId: {
      id = R.id.backBtn;
      AppCompatImageView backBtn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.buyVoiceBtn;
      TextView buyVoiceBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buyVoiceBtn == null) {
        break missingId;
      }

      id = R.id.cardHeader;
      RelativeLayout cardHeader = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardHeader == null) {
        break missingId;
      }

      id = R.id.cloneTitle;
      TextView cloneTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cloneTitle == null) {
        break missingId;
      }

      id = R.id.cloneTitleLine;
      View cloneTitleLine = ViewBindings.findChildViewById(rootView, id);
      if (cloneTitleLine == null) {
        break missingId;
      }

      id = R.id.designTitle;
      TextView designTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (designTitle == null) {
        break missingId;
      }

      id = R.id.designTitleLine;
      View designTitleLine = ViewBindings.findChildViewById(rootView, id);
      if (designTitleLine == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.voiceCloneBtn;
      RelativeLayout voiceCloneBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (voiceCloneBtn == null) {
        break missingId;
      }

      id = R.id.voiceDesignBtn;
      RelativeLayout voiceDesignBtn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (voiceDesignBtn == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. Checks run in field order, so if cloneTitle and
      // viewPager were both absent, the error would name cloneTitle.
      return new ActivityVoiceCloneDesignBinding((RelativeLayout) rootView, backBtn, buyVoiceBtn,
          cardHeader, cloneTitle, cloneTitleLine, designTitle, designTitleLine, viewPager,
          voiceCloneBtn, voiceDesignBtn);
    }
    // Gives the full resource name, e.g. "com.ixvatra.moneu:id/backBtn", so the message says which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with a NullPointerException that names the view, instead of returning a binding with
    // some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
