/*
 * Two no-argument hooks, playStart and playOver, with no return values.
 */
package com.ixvatra.moneu.utils;

public interface AudioPlayerCallback {
    void playStart();

    void playOver();
}
