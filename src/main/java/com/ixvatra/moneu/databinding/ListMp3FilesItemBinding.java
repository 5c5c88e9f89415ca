/*
 * Binds the list_mp3_files_item layout, a RelativeLayout root with four TextView children, to
 * typed fields. Both inflate overloads inflate the layout and hand it to bind. bind resolves the
 * four children by id and builds the binding only when all are present; otherwise it throws a
 * NullPointerException naming the first missing id.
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

import com.ixvatra.moneu.R;

public final class ListMp3FilesItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSizeTv;

  @NonNull
  public final TextView toConnectBtn;

  @NonNull
  public final TextView updateTimeTv;

  /**
   * Receives only views that bind has already found, so nothing is checked again here.
   */
  private ListMp3FilesItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView fileName,
      @NonNull TextView fileSizeTv, @NonNull TextView toConnectBtn,
      @NonNull TextView updateTimeTv) {
    this.rootView = rootView;
    this.fileName = fileName;
    this.fileSizeTv = fileSizeTv;
    this.toConnectBtn = toConnectBtn;
    this.updateTimeTv = updateTimeTv;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListMp3FilesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. The inflate call itself never attaches
   * the root; the explicit addView does, and only then.
   */
  @NonNull
  public static ListMp3FilesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_mp3_files_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks fileName, fileSizeTv, toConnectBtn and updateTimeTv in that order, so the first absent
   * one decides the reported id. A view found under one of these ids that is not a TextView fails
   * its cast with ClassCastException.
   */
  @NonNull
  public static ListMp3FilesItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.fileName;
      TextView fileName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.fileSizeTv;
      TextView fileSizeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fileSizeTv == null) {
        break missingId;
      }

      id = R.id.toConnectBtn;
      TextView toConnectBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toConnectBtn == null) {
        break missingId;
      }

      id = R.id.updateTimeTv;
      TextView updateTimeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (updateTimeTv == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast even after all four children were
      // found.
      return new ListMp3FilesItemBinding((RelativeLayout) rootView, fileName, fileSizeTv,
          toConnectBtn, updateTimeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
