/*
 * Binds the story-scene-complete layout, whose root is a FrameLayout, to fields for its card and
 * icon views. inflate builds the layout, optionally adds it to a parent, and hands the root to
 * bind. bind finds both children by ID and throws a NullPointerException naming the first one that
 * is missing.
 */
package com.ixvatra.moneu.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixvatra.moneu.R;

public final class ViewStorySceneCompleteBinding {
    private final FrameLayout rootView;

    public final LinearLayout storyCompleteCard;

    /**
     * Looked up as a FrameLayout, so the icon container in the layout must be that type or bind's
     * cast fails.
     */
    public final FrameLayout storyCompleteIcon;

    private ViewStorySceneCompleteBinding(FrameLayout rootView, LinearLayout storyCompleteCard,
            FrameLayout storyCompleteIcon) {
        this.rootView = rootView;
        this.storyCompleteCard = storyCompleteCard;
        this.storyCompleteIcon = storyCompleteIcon;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ViewStorySceneCompleteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewStorySceneCompleteBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is passed to the inflater as false and handled by addView below, so the
        // root, not the parent, reaches bind.
        View root = inflater.inflate(R.layout.view_story_scene_complete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewStorySceneCompleteBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.storyCompleteCard;
            LinearLayout storyCompleteCard = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (storyCompleteCard == null) {
                break missingId;
            }

            id = R.id.storyCompleteIcon;
            FrameLayout storyCompleteIcon = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (storyCompleteIcon == null) {
                break missingId;
            }

            return new ViewStorySceneCompleteBinding((FrameLayout) rootView, storyCompleteCard,
                    storyCompleteIcon);
        }
        // id still holds the ID that broke out of the block, which is either storyCompleteCard or
        // storyCompleteIcon.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
