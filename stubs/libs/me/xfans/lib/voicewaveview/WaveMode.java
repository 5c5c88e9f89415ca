/*
 * Small replacement for the VoiceWaveView library (me.xfans.lib.voicewaveview), written for this app:
 * how the bars move.
 */
package me.xfans.lib.voicewaveview;

public enum WaveMode {
    /** Every bar grows and shrinks in place, each a little behind its left neighbour. */
    UP_DOWN,
    /** The bar heights travel from right to left. */
    LEFT_RIGHT
}
