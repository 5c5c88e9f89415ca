/*
 * Gives typed access to the views of the activity_remote layout. inflate creates the layout and
 * passes its root to bind, or a caller with an existing root calls bind directly. bind requires
 * all twenty-two child ids to resolve, checked in a fixed order, and stops with an exception at
 * the first one that does not. The finished object only stores those references plus the root, so
 * it has no behaviour beyond handing them out.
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

import com.ixvatra.moneu.R;
import com.ixvatra.moneu.view.ClickableThumbSeekBar;

import me.xfans.lib.voicewaveview.VoiceWaveView;

/**
 * Only bind can construct this class, which guarantees that every exposed view was found before an
 * instance exists.
 */
public final class ActivityRemoteBinding {

  /**
   * Each field below holds the view found under the id of the same name, and each is non-null on
   * any instance that bind returns.
   */
  @NonNull public final TextView aiModeName;

  @NonNull public final LinearLayout backBtn;

  @NonNull public final RecyclerView baseDiyModeListRv;

  @NonNull public final ImageView clearBtn;

  @NonNull public final TextView closeBtn;

  @NonNull public final ImageView copyIv;

  @NonNull public final RelativeLayout desContent;

  @NonNull public final TextView deviceName;

  @NonNull public final RelativeLayout diyBaseContent;

  @NonNull public final LinearLayout diyContent;

  @NonNull public final TextView remoteCode;

  @NonNull public final RelativeLayout remoteConnectBg;

  @NonNull public final TextView remoteStatus;

  /**
   * This type and ClickableThumbSeekBar below are not framework widgets. The element classes in
   * the layout must match them, or the casts in bind fail.
   */
  @NonNull public final VoiceWaveView remoteVoiceWaveView;

  @NonNull public final ClickableThumbSeekBar seekBarSx;

  @NonNull public final TextView shareBtn;

  @NonNull public final LinearLayout showRemoteItem;

  @NonNull public final LinearLayout sxBaseContent;

  @NonNull public final RelativeLayout titleView;

  @NonNull public final TextView tvSxbase;

  @NonNull public final RelativeLayout ycCodeContent;

  @NonNull public final RelativeLayout zxContent;

  /**
   * The LinearLayout root, returned by getRoot. Its type is enforced by the cast at the end of
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Assigns the already checked views as given. Since several parameters share a type, the
   * argument order in the call at the end of bind has to line up with this list.
   */
  private ActivityRemoteBinding(@NonNull LinearLayout rootView, @NonNull TextView aiModeName,
      @NonNull LinearLayout backBtn, @NonNull RecyclerView baseDiyModeListRv,
      @NonNull ImageView clearBtn, @NonNull TextView closeBtn, @NonNull ImageView copyIv,
      @NonNull RelativeLayout desContent, @NonNull TextView deviceName,
      @NonNull RelativeLayout diyBaseContent, @NonNull LinearLayout diyContent,
      @NonNull TextView remoteCode, @NonNull RelativeLayout remoteConnectBg,
      @NonNull TextView remoteStatus, @NonNull VoiceWaveView remoteVoiceWaveView,
      @NonNull ClickableThumbSeekBar seekBarSx, @NonNull TextView shareBtn,
      @NonNull LinearLayout showRemoteItem, @NonNull LinearLayout sxBaseContent,
      @NonNull RelativeLayout titleView, @NonNull TextView tvSxbase,
      @NonNull RelativeLayout ycCodeContent, @NonNull RelativeLayout zxContent) {
    this.rootView = rootView;
    this.aiModeName = aiModeName;
    this.backBtn = backBtn;
    this.baseDiyModeListRv = baseDiyModeListRv;
    this.clearBtn = clearBtn;
    this.closeBtn = closeBtn;
    this.copyIv = copyIv;
    this.desContent = desContent;
    this.deviceName = deviceName;
    this.diyBaseContent = diyBaseContent;
    this.diyContent = diyContent;
    this.remoteCode = remoteCode;
    this.remoteConnectBg = remoteConnectBg;
    this.remoteStatus = remoteStatus;
    this.remoteVoiceWaveView = remoteVoiceWaveView;
    this.seekBarSx = seekBarSx;
    this.shareBtn = shareBtn;
    this.showRemoteItem = showRemoteItem;
    this.sxBaseContent = sxBaseContent;
    this.titleView = titleView;
    this.tvSxbase = tvSxbase;
    this.ycCodeContent = ycCodeContent;
    this.zxContent = zxContent;
  }

  /**
   * Hands back the root that bind received, not a copy or a fresh lookup.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes are not converted to parent-specific
   * layout params, and nothing is attached.
   */
  @NonNull
  public static ActivityRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching separately means bind always receives the layout's own
    // root, whether or not it was added to parent.
    View root = inflater.inflate(R.layout.activity_remote, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in declaration order, so the reported id is the earliest absent one. A wrong
   * root type surfaces as ClassCastException only after all children were found.
   */
  @NonNull
  public static ActivityRemoteBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id still in "id".
    int id;
    // Every failed lookup breaks out of this block with id left at the failing id. Success returns
    // from inside the block, so the statements after it form the failure path.
    missingId: {
      id = R.id.aiModeName;
      TextView aiModeName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aiModeName == null) {
        break missingId;
      }

      id = R.id.backBtn;
      LinearLayout backBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.baseDiyModeListRv;
      RecyclerView baseDiyModeListRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (baseDiyModeListRv == null) {
        break missingId;
      }

      id = R.id.clearBtn;
      ImageView clearBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      TextView closeBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.copyIv;
      ImageView copyIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (copyIv == null) {
        break missingId;
      }

      id = R.id.desContent;
      RelativeLayout desContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (desContent == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.diyBaseContent;
      RelativeLayout diyBaseContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (diyBaseContent == null) {
        break missingId;
      }

      id = R.id.diyContent;
      LinearLayout diyContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (diyContent == null) {
        break missingId;
      }

      id = R.id.remoteCode;
      TextView remoteCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (remoteCode == null) {
        break missingId;
      }

      id = R.id.remoteConnectBg;
      RelativeLayout remoteConnectBg = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (remoteConnectBg == null) {
        break missingId;
      }

      id = R.id.remoteStatus;
      TextView remoteStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (remoteStatus == null) {
        break missingId;
      }

      id = R.id.remoteVoiceWaveView;
      // The cast requires the view under this id to be a VoiceWaveView or a subclass of it; any
      // other class throws ClassCastException here.
      VoiceWaveView remoteVoiceWaveView = (VoiceWaveView) ViewBindings.findChildViewById(rootView, id);
      if (remoteVoiceWaveView == null) {
        break missingId;
      }

      id = R.id.seekBarSx;
      ClickableThumbSeekBar seekBarSx = (ClickableThumbSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBarSx == null) {
        break missingId;
      }

      id = R.id.shareBtn;
      TextView shareBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.showRemoteItem;
      LinearLayout showRemoteItem = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (showRemoteItem == null) {
        break missingId;
      }

      id = R.id.sxBaseContent;
      LinearLayout sxBaseContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sxBaseContent == null) {
        break missingId;
      }

      id = R.id.titleView;
      RelativeLayout titleView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.tvSxbase;
      TextView tvSxbase = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSxbase == null) {
        break missingId;
      }

      id = R.id.ycCodeContent;
      RelativeLayout ycCodeContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (ycCodeContent == null) {
        break missingId;
      }

      id = R.id.zxContent;
      RelativeLayout zxContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (zxContent == null) {
        break missingId;
      }

      // Runs only after all twenty-two views resolved. This is also where a non-LinearLayout root
      // would fail.
      return new ActivityRemoteBinding((LinearLayout) rootView, aiModeName, backBtn,
          baseDiyModeListRv, clearBtn, closeBtn, copyIv, desContent, deviceName, diyBaseContent,
          diyContent, remoteCode, remoteConnectBg, remoteStatus, remoteVoiceWaveView, seekBarSx,
          shareBtn, showRemoteItem, sxBaseContent, titleView, tvSxbase, ycCodeContent, zxContent);
    }
    // Turns the numeric id into its resource name, so that if zxContent alone were missing the
    // message would end in id/zxContent.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as a NullPointerException with a readable name rather than
    // surfacing later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
