/*
 * Immutable: the enabled flag is fixed at construction and can only be read through
 * isMinorModeEnabled.
 */
package com.ixvatra.moneu.event;

/**
 * 未成年人模式状态变化事件
 */
public final class MinorModeChangedEvent {
    private final boolean isMinorModeEnabled;

    public MinorModeChangedEvent(boolean isMinorModeEnabled) {
        this.isMinorModeEnabled = isMinorModeEnabled;
    }

    public final boolean isMinorModeEnabled() {
        return isMinorModeEnabled;
    }
}
