/*
 * Maps raw measurements to fixed text buckets so that analytics values fall into a small set of
 * ranges instead of exact numbers. Each method checks its input against rising upper bounds. It
 * returns the label of the first range whose bound the value is below. A value at or above the
 * last bound gets the "plus" label.
 */
package com.ixvatra.moneu.utils;

public final class AnalyticsBucket {

    public static final AnalyticsBucket INSTANCE = new AnalyticsBucket();

    private AnalyticsBucket() {
    }

    public final String duration(long seconds) {
        // Each bound is exclusive, so exactly 10 seconds is "10_30s" and 45 seconds falls through
        // to "30_60s". Negative input lands in "under_10s".
        if (seconds < 10) {
            return "under_10s";
        }
        if (seconds < 30) {
            return "10_30s";
        }
        if (seconds < 60) {
            return "30_60s";
        }
        if (seconds < 180) {
            return "1_3m";
        }
        return "3m_plus";
    }

    /**
     * Bounds are in milliseconds, so 2500 gives "1_3s" and 30000 exactly gives "30s_plus".
     */
    public final String latency(long millis) {
        if (millis < 1000) {
            return "under_1s";
        }
        if (millis < 3000) {
            return "1_3s";
        }
        if (millis < 10000) {
            return "3_10s";
        }
        if (millis < 30000) {
            return "10_30s";
        }
        return "30s_plus";
    }

    public final String amount(int amount) {
        // Zero and negative amounts also return "1_99", because only the upper bound is checked.
        if (amount < 100) {
            return "1_99";
        }
        if (amount < 500) {
            return "100_499";
        }
        if (amount < 1000) {
            return "500_999";
        }
        if (amount < 5000) {
            return "1000_4999";
        }
        return "5000_plus";
    }
}
