/*
 * Converts a UI strength level into a device strength value, returning 0 for an invalid range, for
 * a negative or non-finite step, or for a level that clamps to 0.
 */
package com.ixvatra.moneu.utils;

import kotlin.ranges.RangesKt;

/**
 * 将 UI 控制力度 [0, 100] 映射到 [mobileStrengthMin, mobileStrengthMax]（上限不超过 255）。
 */
public final class BleControlStrength {
    public static final BleControlStrength INSTANCE = new BleControlStrength();

    private BleControlStrength() {
    }

    public static int value(int level, int mobileStrengthMin, int mobileStrengthMax, Double strengthResult) {
        double cappedValue;
        if (mobileStrengthMin < 0 || mobileStrengthMax < mobileStrengthMin || mobileStrengthMax > 255) {
            return 0;
        }
        if (strengthResult != null && (Double.isInfinite(strengthResult) || Double.isNaN(strengthResult) || strengthResult < 0.0d)) {
            return 0;
        }
        int cap = RangesKt.coerceIn(level, 0, 100);
        if (cap == 0) {
            return 0;
        }
        if (strengthResult != null) {
            cappedValue = strengthResult;
        } else {
            // Without an explicit step, the range is split into 100 steps: level 50 with range
            // 20..220 gives step 2.0 and floor(50 * 2.0 + 20) = 120; the final clamp keeps large
            // explicit steps inside the range.
            cappedValue = (mobileStrengthMax - mobileStrengthMin) / 100.0d;
        }
        return (int) RangesKt.coerceIn(Math.floor((cap * cappedValue) + mobileStrengthMin), mobileStrengthMin, mobileStrengthMax);
    }
}
