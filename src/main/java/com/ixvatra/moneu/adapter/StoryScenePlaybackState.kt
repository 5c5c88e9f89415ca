/*
 * Immutable playback snapshot of a story scene, defaulting to not started.
 */
package com.ixvatra.moneu.adapter

data class StoryScenePlaybackState(
    val progress: Int = 0,
    val isPlaying: Boolean = false,
    val isCompleted: Boolean = false
)
