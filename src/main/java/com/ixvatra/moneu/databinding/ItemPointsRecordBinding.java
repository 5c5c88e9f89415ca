/*
 * Binds a row with a RelativeLayout root and five TextViews, each exposed as a public final field.
 * inflate builds the layout and passes its root to bind. bind resolves the five ids one after
 * another and either returns a complete binding or throws a NullPointerException naming the first
 * id that has no view.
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
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.AppResources;

public final class ItemPointsRecordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView recordBalance;

  /**
   * recordIcon is typed as a TextView, so its content is set through TextView methods such as
   * setText.
   */
  @NonNull
  public final TextView recordIcon;

  @NonNull
  public final TextView recordTime;

  @NonNull
  public final TextView recordTitle;

  @NonNull
  public final TextView recordValue;

  private ItemPointsRecordBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView recordBalance, @NonNull TextView recordIcon, @NonNull TextView recordTime,
      @NonNull TextView recordTitle, @NonNull TextView recordValue) {
    this.rootView = rootView;
    this.recordBalance = recordBalance;
    this.recordIcon = recordIcon;
    this.recordTime = recordTime;
    this.recordTitle = recordTitle;
    this.recordValue = recordValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPointsRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root with no parent and no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPointsRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately by addView so the inflater returns the layout root itself.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(AppResources.layout.item_points_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPointsRecordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if it is missing.
    int id;
    // Order is recordBalance, recordIcon, recordTime, recordTitle, recordValue. Example: with
    // recordTime absent, two lookups succeed, id is set to recordTime, the third lookup yields
    // null and the break reports recordTime.
    missingId: {
      id = AppResources.id.recordBalance;
      TextView recordBalance = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.recordBalance);
      if (recordBalance == null) {
        break missingId;
      }

      id = AppResources.id.recordIcon;
      TextView recordIcon = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.recordIcon);
      if (recordIcon == null) {
        break missingId;
      }

      id = AppResources.id.recordTime;
      TextView recordTime = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.recordTime);
      if (recordTime == null) {
        break missingId;
      }

      id = AppResources.id.recordTitle;
      TextView recordTitle = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.recordTitle);
      if (recordTitle == null) {
        break missingId;
      }

      id = AppResources.id.recordValue;
      TextView recordValue = (TextView) ViewBindings.findChildViewById(rootView, AppResources.id.recordValue);
      if (recordValue == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout; any other root type throws ClassCastException
      // here.
      return new ItemPointsRecordBinding((RelativeLayout) rootView, recordBalance, recordIcon,
          recordTime, recordTitle, recordValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
