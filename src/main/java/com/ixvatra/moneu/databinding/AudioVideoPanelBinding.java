/*
 * Holds typed references to the views of the audio_video_panel layout, so callers reach its
 * player, poster, progress bar, buttons and labels without doing their own lookups. Either inflate
 * overload inflates the layout and hands the root to bind, and bind can also be called directly on
 * a view already inflated from that layout. bind looks up sixteen child IDs in a fixed order and
 * stops at the first one it cannot find. The constructor is private, so every instance comes from
 * bind with all fields set.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

import com.ixvatra.moneu.R;

public final class AudioVideoPanelBinding implements ViewBinding {
  /**
   * The layout's root, which bind casts to FrameLayout; getRoot is the only way to read it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout videoBottomControls;

  @NonNull
  public final TextView videoEmpty;

  @NonNull
  public final ImageButton videoFullscreen;

  @NonNull
  public final TextView videoMessage;

  @NonNull
  public final LinearLayout videoMetadata;

  @NonNull
  public final TextView videoOutput;

  @NonNull
  public final ImageButton videoPlay;

  @NonNull
  public final PlayerView videoPlayer;

  @NonNull
  public final ImageView videoPoster;

  @NonNull
  public final TextView videoPrimary;

  @NonNull
  public final SeekBar videoProgress;

  @NonNull
  public final LinearLayout videoProgressRow;

  @NonNull
  public final TextView videoSettings;

  @NonNull
  public final TextView videoTime;

  @NonNull
  public final LinearLayout videoTopControls;

  /**
   * Typed as a plain View, so bind accepts any view class that carries this ID.
   */
  @NonNull
  public final View videoTouch;

  private AudioVideoPanelBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout videoBottomControls, @NonNull TextView videoEmpty,
      @NonNull ImageButton videoFullscreen, @NonNull TextView videoMessage,
      @NonNull LinearLayout videoMetadata, @NonNull TextView videoOutput,
      @NonNull ImageButton videoPlay, @NonNull PlayerView videoPlayer,
      @NonNull ImageView videoPoster, @NonNull TextView videoPrimary, @NonNull SeekBar videoProgress,
      @NonNull LinearLayout videoProgressRow, @NonNull TextView videoSettings,
      @NonNull TextView videoTime, @NonNull LinearLayout videoTopControls, @NonNull View videoTouch) {
    this.rootView = rootView;
    this.videoBottomControls = videoBottomControls;
    this.videoEmpty = videoEmpty;
    this.videoFullscreen = videoFullscreen;
    this.videoMessage = videoMessage;
    this.videoMetadata = videoMetadata;
    this.videoOutput = videoOutput;
    this.videoPlay = videoPlay;
    this.videoPlayer = videoPlayer;
    this.videoPoster = videoPoster;
    this.videoPrimary = videoPrimary;
    this.videoProgress = videoProgress;
    this.videoProgressRow = videoProgressRow;
    this.videoSettings = videoSettings;
    this.videoTime = videoTime;
    this.videoTopControls = videoTopControls;
    this.videoTouch = videoTouch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioVideoPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and is returned detached, so
    // the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioVideoPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the inflater build LayoutParams for that
    // parent type. It still returns the layout's own root rather than the parent, which is the
    // view bind has to search.
    View root = inflater.inflate(R.layout.audio_video_panel, parent, false);
    // When attachToParent is true, parent must not be null because addView is called on it. The
    // view is added before bind runs, so if a child is missing the exception comes after the view
    // is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioVideoPanelBinding bind(@NonNull View rootView) {
    // On a missing child view, break out with its ID for the error message.
    int id;
    // Each lookup first stores its ID in id, so at any break id holds the ID that was not found.
    // For example, if videoBottomControls through videoOutput are found but videoPlay is not, id
    // equals R.id.videoPlay and the later IDs are never checked.
    missingId: {
      id = R.id.videoBottomControls;
      // findChildViewById searches the views beneath rootView, not rootView itself, and returns
      // null on no match. A match of a different class makes the cast throw ClassCastException
      // instead of breaking out.
      LinearLayout videoBottomControls = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoBottomControls == null) {
        break missingId;
      }

      id = R.id.videoEmpty;
      TextView videoEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (videoEmpty == null) {
        break missingId;
      }

      id = R.id.videoFullscreen;
      ImageButton videoFullscreen = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (videoFullscreen == null) {
        break missingId;
      }

      id = R.id.videoMessage;
      TextView videoMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (videoMessage == null) {
        break missingId;
      }

      id = R.id.videoMetadata;
      LinearLayout videoMetadata = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoMetadata == null) {
        break missingId;
      }

      id = R.id.videoOutput;
      TextView videoOutput = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (videoOutput == null) {
        break missingId;
      }

      id = R.id.videoPlay;
      ImageButton videoPlay = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (videoPlay == null) {
        break missingId;
      }

      id = R.id.videoPlayer;
      PlayerView videoPlayer = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.videoPoster;
      ImageView videoPoster = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (videoPoster == null) {
        break missingId;
      }

      id = R.id.videoPrimary;
      TextView videoPrimary = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (videoPrimary == null) {
        break missingId;
      }

      id = R.id.videoProgress;
      SeekBar videoProgress = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (videoProgress == null) {
        break missingId;
      }

      id = R.id.videoProgressRow;
      LinearLayout videoProgressRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoProgressRow == null) {
        break missingId;
      }

      id = R.id.videoSettings;
      TextView videoSettings = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (videoSettings == null) {
        break missingId;
      }

      id = R.id.videoTime;
      TextView videoTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (videoTime == null) {
        break missingId;
      }

      id = R.id.videoTopControls;
      LinearLayout videoTopControls = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoTopControls == null) {
        break missingId;
      }

      id = R.id.videoTouch;
      View videoTouch = ViewBindings.findChildViewById(rootView, id);
      if (videoTouch == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; this cast throws ClassCastException if
      // the layout's root is not a FrameLayout.
      return new AudioVideoPanelBinding((FrameLayout) rootView, videoBottomControls, videoEmpty,
          videoFullscreen, videoMessage, videoMetadata, videoOutput, videoPlay, videoPlayer,
          videoPoster, videoPrimary, videoProgress, videoProgressRow, videoSettings, videoTime,
          videoTopControls, videoTouch);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
