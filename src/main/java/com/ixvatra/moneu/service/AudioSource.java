/*
 * Three audio sources, each carrying a fixed analytics string; isLocal is true for FILE and VIDEO
 * and false only for ENVIRONMENT.
 */
package com.ixvatra.moneu.service;

/**
 * 音频来源枚举。
 * @param analyticsName 埋点上报用的字符串标识
 */
public enum AudioSource {
    ENVIRONMENT("environment"),
    FILE("audio"),
    VIDEO("video");

    private final String analyticsName;

    AudioSource(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    public final String getAnalyticsName() {
        return analyticsName;
    }

    public final boolean isLocal() {
        return this != ENVIRONMENT;
    }
}
