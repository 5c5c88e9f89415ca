/*
 * Computes a display size for a chat image: it scales down to a maximum width and clamps the
 * aspect ratio to 3:1.
 */
package com.ixvatra.moneu.utils;

import kotlin.Pair;

public final class MoneuChatImageUtil {

    private static final float MAX_SCALE_RATIO = 3.0f;

    public static final MoneuChatImageUtil INSTANCE = new MoneuChatImageUtil();

    private MoneuChatImageUtil() {
    }

    public static Pair<Integer, Integer> calculateDisplaySize(int srcW, int srcH, int maxWidthPx) {
        int maxWidth = Math.max(1, maxWidthPx);
        // Missing or invalid source dimensions fall back to a maxWidth square.
        if (srcW <= 0 || srcH <= 0) return new Pair<>(maxWidth, maxWidth);

        int w = srcW;
        int h = srcH;
        // Only shrinks and never upscales. With srcW 4000, srcH 1000 and max 800, h becomes 200
        // and w becomes 800.
        if (w > maxWidth) {
            h = (int) (maxWidth / (float) w * h);
            w = maxWidth;
            if (h < 1) h = 1;
        }

        // Clamp the aspect ratio to at most 3:1 in either direction
        float ratio = w / (float) h;
        // Continuing the example, the ratio 4 exceeds 3, so w becomes 600, giving 600x200. A tall
        // 100x1000 image instead gets h cut to 300.
        if (ratio > MAX_SCALE_RATIO) {
            w = (int) (h * MAX_SCALE_RATIO);
        } else if (ratio < 1f / MAX_SCALE_RATIO) {
            h = (int) (w * MAX_SCALE_RATIO);
        }
        return new Pair<>(w, h);
    }
}
