/*
 * Declares two private boolean flags, isCollect and playShot, and nothing else.
 */
package com.ixvatra.moneu.event;

public class ControlEventMessage {
    private boolean isCollect;
    private boolean playShot;
}
