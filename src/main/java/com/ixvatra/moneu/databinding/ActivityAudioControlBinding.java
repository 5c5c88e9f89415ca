/*
 * Builds the widget tree for the audio control screen from R.layout.activity_audio_control, looks
 * up each required child once, and keeps the results in public final fields. The inflate methods
 * create the tree and then call bind. bind runs every lookup in a fixed order and builds the
 * instance only when every view is found. A missing view raises an exception that names its
 * resource id. A layout that uses the same tree can also call bind directly on a view it already
 * has. The two included sub-layouts are held as their own binding objects rather than as bare
 * views.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.chip.ChipGroup;
import com.ixvatra.moneu.R;
import com.ixvatra.moneu.view.AudioWaveformView;

/**
 * An immutable set of references into one inflated tree. The constructor is private and only bind
 * calls it, so an instance exists only after every lookup has passed.
 */
public final class ActivityAudioControlBinding {
    /**
     * This field is private and read through getRoot. Its type is FrameLayout because bind casts
     * the root to that type, so a layout whose top element is another class fails with a
     * ClassCastException when bind returns.
     */
    private final FrameLayout rootView;

    public final ImageView atmosphereBackground;

    public final NestedScrollView audioContentScroll;

    public final FrameLayout audioMeter;

    public final LinearLayout audioPage;

    public final RelativeLayout audioToolbar;

    public final Space audioTopSpace;

    public final AppCompatImageView backBtn;

    /**
     * Holds the binding of the included header layout, not the header view itself. Reach the
     * header's own children through this object.
     */
    public final BleConnectHeaderViewBinding bleConnectHeaderView;

    public final LinearLayout bottomActionContainer;

    public final TextView chooseFile;

    public final TextView endButton;

    public final TextView environmentTab;

    public final TextView fileName;

    public final SeekBar fileProgress;

    public final LinearLayout fileSection;

    public final ChipGroup functionChoices;

    public final TextView helpButton;

    public final TextView localTab;

    public final TextView messageText;

    public final TextView notificationHint;

    public final TextView sensitivityHigh;

    public final TextView sensitivityLow;

    public final TextView sensitivityNormal;

    public final TextView sessionStatus;

    public final TextView sessionTime;

    public final TextView settingsButton;

    public final HorizontalScrollView sourceTabs;

    public final TextView startButton;

    public final FrameLayout videoFullscreenHost;

    public final FrameLayout videoHolder;

    /**
     * Like bleConnectHeaderView, this holds the nested binding built from the videoPanel view, not
     * the raw view.
     */
    public final AudioVideoPanelBinding videoPanel;

    public final TextView videoTab;

    /**
     * This is an app view class, and bind casts the found view to it. The layout element with id
     * waveform must therefore be this class or a subclass.
     */
    public final AudioWaveformView waveform;

    /**
     * This passes a null parent and false, so the new tree is attached nowhere. The caller must
     * place getRoot() in its own hierarchy.
     */
    public static ActivityAudioControlBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent may be null only when attachToParent is false. When it is true, parent.addView is
     * called on it.
     */
    public static ActivityAudioControlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The flag given to the inflater is always false, and attaching is done by hand below.
        // With true, inflate returns the parent instead of the new root, so bind would search and
        // cast the wrong view. The parent is still passed so that the inflater can build layout
        // parameters for the root from it.
        View root = inflater.inflate(R.layout.activity_audio_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind throws if any required child is missing. When attachToParent is true, the root has
        // already been added to the parent before that happens.
        return bind(root);
    }

    /**
     * Returns the same view that was given to bind, cast to FrameLayout.
     */
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Stores each argument as it is given. bind has already checked every view argument for null
     * before calling this.
     */
    private ActivityAudioControlBinding(FrameLayout rootView, ImageView atmosphereBackground, NestedScrollView audioContentScroll, FrameLayout audioMeter, LinearLayout audioPage, RelativeLayout audioToolbar, Space audioTopSpace, AppCompatImageView backBtn, BleConnectHeaderViewBinding bleConnectHeaderView, LinearLayout bottomActionContainer, TextView chooseFile, TextView endButton, TextView environmentTab, TextView fileName, SeekBar fileProgress, LinearLayout fileSection, ChipGroup functionChoices, TextView helpButton, TextView localTab, TextView messageText, TextView notificationHint, TextView sensitivityHigh, TextView sensitivityLow, TextView sensitivityNormal, TextView sessionStatus, TextView sessionTime, TextView settingsButton, HorizontalScrollView sourceTabs, TextView startButton, FrameLayout videoFullscreenHost, FrameLayout videoHolder, AudioVideoPanelBinding videoPanel, TextView videoTab, AudioWaveformView waveform) {
        this.rootView = rootView;
        this.atmosphereBackground = atmosphereBackground;
        this.audioContentScroll = audioContentScroll;
        this.audioMeter = audioMeter;
        this.audioPage = audioPage;
        this.audioToolbar = audioToolbar;
        this.audioTopSpace = audioTopSpace;
        this.backBtn = backBtn;
        this.bleConnectHeaderView = bleConnectHeaderView;
        this.bottomActionContainer = bottomActionContainer;
        this.chooseFile = chooseFile;
        this.endButton = endButton;
        this.environmentTab = environmentTab;
        this.fileName = fileName;
        this.fileProgress = fileProgress;
        this.fileSection = fileSection;
        this.functionChoices = functionChoices;
        this.helpButton = helpButton;
        this.localTab = localTab;
        this.messageText = messageText;
        this.notificationHint = notificationHint;
        this.sensitivityHigh = sensitivityHigh;
        this.sensitivityLow = sensitivityLow;
        this.sensitivityNormal = sensitivityNormal;
        this.sessionStatus = sessionStatus;
        this.sessionTime = sessionTime;
        this.settingsButton = settingsButton;
        this.sourceTabs = sourceTabs;
        this.startButton = startButton;
        this.videoFullscreenHost = videoFullscreenHost;
        this.videoHolder = videoHolder;
        this.videoPanel = videoPanel;
        this.videoTab = videoTab;
        this.waveform = waveform;
    }

    /**
     * Each view is looked up in the same order as the fields, which is alphabetical. Each step is
     * nested inside the previous null check, so the first missing view stops the chain. Control
     * then falls out of all the blocks to the throw at the end, with id still set to the id that
     * failed.
     */
    public static ActivityAudioControlBinding bind(View rootView) {
        int id;
        id = R.id.atmosphereBackground;
        // findChildViewById searches beneath rootView for the id. The cast that follows is not
        // checked, so a view with the right id but a different class causes a ClassCastException,
        // not the missing-view exception.
        ImageView atmosphereBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (atmosphereBackground != null) {
            id = R.id.audioContentScroll;
            NestedScrollView audioContentScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (audioContentScroll != null) {
                id = R.id.audioMeter;
                FrameLayout audioMeter = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (audioMeter != null) {
                    id = R.id.audioPage;
                    LinearLayout audioPage = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (audioPage != null) {
                        id = R.id.audioToolbar;
                        RelativeLayout audioToolbar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                        if (audioToolbar != null) {
                            id = R.id.audioTopSpace;
                            Space audioTopSpace = (Space) ViewBindings.findChildViewById(rootView, id);
                            if (audioTopSpace != null) {
                                id = R.id.backBtn;
                                AppCompatImageView backBtn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                if (backBtn != null) {
                                    id = R.id.bleConnectHeaderView;
                                    // The included header is looked up as a plain View because
                                    // only its binding class knows its contents. It is passed to
                                    // BleConnectHeaderViewBinding.bind right after the null check.
                                    View bleConnectHeaderView = ViewBindings.findChildViewById(rootView, id);
                                    if (bleConnectHeaderView != null) {
                                        // This runs before the remaining lookups. If it throws,
                                        // bottomActionContainer and every id after it are never
                                        // looked up.
                                        BleConnectHeaderViewBinding bindBleConnectHeaderView = BleConnectHeaderViewBinding.bind(bleConnectHeaderView);
                                        id = R.id.bottomActionContainer;
                                        LinearLayout bottomActionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (bottomActionContainer != null) {
                                            id = R.id.chooseFile;
                                            TextView chooseFile = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (chooseFile != null) {
                                                id = R.id.endButton;
                                                TextView endButton = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (endButton != null) {
                                                    id = R.id.environmentTab;
                                                    TextView environmentTab = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (environmentTab != null) {
                                                        id = R.id.fileName;
                                                        TextView fileName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (fileName != null) {
                                                            id = R.id.fileProgress;
                                                            SeekBar fileProgress = (SeekBar) ViewBindings.findChildViewById(rootView, id);
                                                            if (fileProgress != null) {
                                                                id = R.id.fileSection;
                                                                LinearLayout fileSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (fileSection != null) {
                                                                    id = R.id.functionChoices;
                                                                    ChipGroup functionChoices = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
                                                                    if (functionChoices != null) {
                                                                        id = R.id.helpButton;
                                                                        TextView helpButton = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (helpButton != null) {
                                                                            id = R.id.localTab;
                                                                            TextView localTab = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (localTab != null) {
                                                                                id = R.id.messageText;
                                                                                TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (messageText != null) {
                                                                                    id = R.id.notificationHint;
                                                                                    TextView notificationHint = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (notificationHint != null) {
                                                                                        id = R.id.sensitivityHigh;
                                                                                        TextView sensitivityHigh = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (sensitivityHigh != null) {
                                                                                            id = R.id.sensitivityLow;
                                                                                            TextView sensitivityLow = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (sensitivityLow != null) {
                                                                                                id = R.id.sensitivityNormal;
                                                                                                TextView sensitivityNormal = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (sensitivityNormal != null) {
                                                                                                // From here down, the nesting continues at the same
                                                                                                // indent, but each block still depends on the check
                                                                                                // above it. The order and fall-through rule are
                                                                                                // unchanged.
                                                                                                id = R.id.sessionStatus;
                                                                                                TextView sessionStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (sessionStatus != null) {
                                                                                                id = R.id.sessionTime;
                                                                                                TextView sessionTime = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (sessionTime != null) {
                                                                                                id = R.id.settingsButton;
                                                                                                TextView settingsButton = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (settingsButton != null) {
                                                                                                id = R.id.sourceTabs;
                                                                                                HorizontalScrollView sourceTabs = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (sourceTabs != null) {
                                                                                                id = R.id.startButton;
                                                                                                TextView startButton = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (startButton != null) {
                                                                                                id = R.id.videoFullscreenHost;
                                                                                                FrameLayout videoFullscreenHost = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (videoFullscreenHost != null) {
                                                                                                id = R.id.videoHolder;
                                                                                                FrameLayout videoHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (videoHolder != null) {
                                                                                                id = R.id.videoPanel;
                                                                                                // Same pattern as bleConnectHeaderView. The included
                                                                                                // panel's root is found untyped and then handed to
                                                                                                // AudioVideoPanelBinding.bind.
                                                                                                View videoPanel = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (videoPanel != null) {
                                                                                                AudioVideoPanelBinding bindVideoPanel = AudioVideoPanelBinding.bind(videoPanel);
                                                                                                id = R.id.videoTab;
                                                                                                TextView videoTab = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (videoTab != null) {
                                                                                                id = R.id.waveform;
                                                                                                AudioWaveformView waveform = (AudioWaveformView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (waveform != null) {
                                                                                                // This is reached only when all the lookups are
                                                                                                // non-null. The nested bindings are passed in place
                                                                                                // of the two included views.
                                                                                                return new ActivityAudioControlBinding((FrameLayout) rootView, atmosphereBackground, audioContentScroll, audioMeter, audioPage, audioToolbar, audioTopSpace, backBtn, bindBleConnectHeaderView, bottomActionContainer, chooseFile, endButton, environmentTab, fileName, fileProgress, fileSection, functionChoices, helpButton, localTab, messageText, notificationHint, sensitivityHigh, sensitivityLow, sensitivityNormal, sessionStatus, sessionTime, settingsButton, sourceTabs, startButton, videoFullscreenHost, videoHolder, bindVideoPanel, videoTab, waveform);
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the id of the lookup that returned null. Example: if atmosphereBackground and
        // audioContentScroll are found but audioMeter is not, the chain stops at the audioMeter
        // check and id is R.id.audioMeter. getResourceName turns it into a name of the form
        // package:id/audioMeter. If several views are missing, only the first in alphabetical
        // order is reported.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is unchecked, so callers of inflate and bind must be ready for it on a
        // mismatched layout.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
