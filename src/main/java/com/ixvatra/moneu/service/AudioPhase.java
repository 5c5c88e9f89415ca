/*
 * Lists six audio states: IDLE, PREPARING, RUNNING, PAUSED, STOPPING and ERROR.
 */
package com.ixvatra.moneu.service;

public enum AudioPhase {
    IDLE,

    PREPARING,

    RUNNING,

    PAUSED,

    STOPPING,

    ERROR
}
