/*
 * Holds typed references to the views of the item_story_scene layout, whose root is a
 * MaterialCardView. Callers either inflate the layout through one of the two inflate overloads or
 * pass an already inflated tree to bind. Both paths end in bind, which looks up seventeen child
 * views by id and passes them to the private constructor. If any lookup fails, bind throws instead
 * of returning a partly filled binding, so every public field of a returned instance is non-null.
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

import androidx.constraintlayout.widget.Barrier;
import androidx.media3.ui.PlayerView;

import com.google.android.material.card.MaterialCardView;
import com.ixvatra.moneu.AppResources;

public final class ItemStorySceneBinding {
  /**
   * The inflated root is private and is read only through getRoot, which returns it typed as
   * MaterialCardView.
   */
  private final MaterialCardView rootView;

  public final SeekBar sceneAudioSeekBar;

  public final TextView sceneAudioSkipButton;

  public final ImageView sceneCover;

  public final ImageButton sceneFullscreenButton;

  /**
   * A Barrier is a View subclass, so it is found by id like the widgets even though it is a layout
   * helper rather than a visible control.
   */
  public final Barrier sceneInfoBottomBarrier;

  public final PlayerView scenePlayerView;

  public final TextView scenePrimaryButton;

  public final TextView sceneSkipButton;

  public final TextView sceneSubtitle;

  public final TextView sceneTitle;

  public final ImageView sceneTypeIcon;

  public final TextView sceneTypeLabel;

  public final LinearLayout sceneTypeTag;

  public final FrameLayout sceneVideoContainer;

  public final ImageView sceneVideoCover;

  public final ImageButton sceneVideoPlayButton;

  public final SeekBar sceneVideoSeekBar;

  /**
   * The constructor is private, so bind is the only way to get an instance, and its null checks
   * always run before any field is set.
   */
  private ItemStorySceneBinding(MaterialCardView rootView, SeekBar sceneAudioSeekBar,
      TextView sceneAudioSkipButton, ImageView sceneCover, ImageButton sceneFullscreenButton,
      Barrier sceneInfoBottomBarrier, PlayerView scenePlayerView, TextView scenePrimaryButton,
      TextView sceneSkipButton, TextView sceneSubtitle, TextView sceneTitle, ImageView sceneTypeIcon,
      TextView sceneTypeLabel, LinearLayout sceneTypeTag, FrameLayout sceneVideoContainer,
      ImageView sceneVideoCover, ImageButton sceneVideoPlayButton, SeekBar sceneVideoSeekBar) {
    this.rootView = rootView;
    this.sceneAudioSeekBar = sceneAudioSeekBar;
    this.sceneAudioSkipButton = sceneAudioSkipButton;
    this.sceneCover = sceneCover;
    this.sceneFullscreenButton = sceneFullscreenButton;
    this.sceneInfoBottomBarrier = sceneInfoBottomBarrier;
    this.scenePlayerView = scenePlayerView;
    this.scenePrimaryButton = scenePrimaryButton;
    this.sceneSkipButton = sceneSkipButton;
    this.sceneSubtitle = sceneSubtitle;
    this.sceneTitle = sceneTitle;
    this.sceneTypeIcon = sceneTypeIcon;
    this.sceneTypeLabel = sceneTypeLabel;
    this.sceneTypeTag = sceneTypeTag;
    this.sceneVideoContainer = sceneVideoContainer;
    this.sceneVideoCover = sceneVideoCover;
    this.sceneVideoPlayButton = sceneVideoPlayButton;
    this.sceneVideoSeekBar = sceneVideoSeekBar;
  }

  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have nothing to resolve against and
   * the view is left unattached for the caller to add.
   */
  public static ItemStorySceneBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent with attachToParent false lets the inflater build the root's layout params
   * from that parent without adding the view. When attachToParent is true, parent must be non-null
   * because the view is added through parent.addView.
   */
  public static ItemStorySceneBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false and attaching is done separately, so bind receives the card
    // itself rather than the parent that inflate returns when it attaches.
    View root = inflater.inflate(AppResources.layout.item_story_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with NullPointerException naming the first missing id. It fails with ClassCastException
   * if the root is not a MaterialCardView or if a found view has another class.
   */
  public static ItemStorySceneBinding bind(View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before every lookup, so after a break it still holds the id that failed. The order
    // is fixed: if both sceneCover and sceneTitle are absent, the message names sceneCover, the
    // third check.
    missingId: {
      id = AppResources.id.sceneAudioSeekBar;
      // findChildViewById searches below the root, not the root itself, and returns null rather
      // than throwing when nothing matches.
      SeekBar sceneAudioSeekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (sceneAudioSeekBar == null) {
        break missingId;
      }

      id = AppResources.id.sceneAudioSkipButton;
      TextView sceneAudioSkipButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sceneAudioSkipButton == null) {
        break missingId;
      }

      id = AppResources.id.sceneCover;
      ImageView sceneCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sceneCover == null) {
        break missingId;
      }

      id = AppResources.id.sceneFullscreenButton;
      ImageButton sceneFullscreenButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (sceneFullscreenButton == null) {
        break missingId;
      }

      id = AppResources.id.sceneInfoBottomBarrier;
      Barrier sceneInfoBottomBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (sceneInfoBottomBarrier == null) {
        break missingId;
      }

      id = AppResources.id.scenePlayerView;
      PlayerView scenePlayerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (scenePlayerView == null) {
        break missingId;
      }

      id = AppResources.id.scenePrimaryButton;
      TextView scenePrimaryButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (scenePrimaryButton == null) {
        break missingId;
      }

      id = AppResources.id.sceneSkipButton;
      TextView sceneSkipButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sceneSkipButton == null) {
        break missingId;
      }

      id = AppResources.id.sceneSubtitle;
      TextView sceneSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sceneSubtitle == null) {
        break missingId;
      }

      id = AppResources.id.sceneTitle;
      TextView sceneTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sceneTitle == null) {
        break missingId;
      }

      id = AppResources.id.sceneTypeIcon;
      ImageView sceneTypeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sceneTypeIcon == null) {
        break missingId;
      }

      id = AppResources.id.sceneTypeLabel;
      TextView sceneTypeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sceneTypeLabel == null) {
        break missingId;
      }

      id = AppResources.id.sceneTypeTag;
      LinearLayout sceneTypeTag = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sceneTypeTag == null) {
        break missingId;
      }

      id = AppResources.id.sceneVideoContainer;
      FrameLayout sceneVideoContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (sceneVideoContainer == null) {
        break missingId;
      }

      id = AppResources.id.sceneVideoCover;
      ImageView sceneVideoCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sceneVideoCover == null) {
        break missingId;
      }

      id = AppResources.id.sceneVideoPlayButton;
      ImageButton sceneVideoPlayButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (sceneVideoPlayButton == null) {
        break missingId;
      }

      id = AppResources.id.sceneVideoSeekBar;
      SeekBar sceneVideoSeekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (sceneVideoSeekBar == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The root cast runs here, so a wrong
      // root type surfaces only after every child was found.
      return new ItemStorySceneBinding((MaterialCardView) rootView, sceneAudioSeekBar,
          sceneAudioSkipButton, sceneCover, sceneFullscreenButton, sceneInfoBottomBarrier,
          scenePlayerView, scenePrimaryButton, sceneSkipButton, sceneSubtitle, sceneTitle,
          sceneTypeIcon, sceneTypeLabel, sceneTypeTag, sceneVideoContainer, sceneVideoCover,
          sceneVideoPlayButton, sceneVideoSeekBar);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message. It throws Resources.NotFoundException instead if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout without a required view breaks at bind time, not later at the
    // first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
