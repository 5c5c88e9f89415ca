/*
 * Issues increasing request ids; only the most recently issued id passes isLatest, until
 * invalidate.
 */
package com.ixvatra.moneu.utils;

public final class LatestRequestGate {

    private long latestRequestId;

    public long nextRequestId() {
        latestRequestId++;
        return latestRequestId;
    }

    /**
     * Bumps the counter without returning it, so every id handed out so far fails isLatest.
     */
    public void invalidate() {
        latestRequestId++;
    }

    public boolean isLatest(long requestId) {
        return requestId == latestRequestId;
    }
}
