/*
 * Holds state for judging how evenly timestamps arrive: a fast and a slow SampleWindow, the last
 * sample's presentation time, and discontinuity bookkeeping. Each window takes timestamps through
 * addSample, measures each new interval against the first interval it saw, sums the intervals
 * within one second of it, and flags the rest in a 15-slot ring.
 */
package app.dispatch;

import java.util.Arrays;

public final class JitterEstimator {

    /** Represents the state of a jitter estimation window. */
    public static final class SampleWindow {

        /**
         * Ring of outlier flags indexed by count % 15; numOutliers always equals the number of
         * true slots, since every flip of a slot also adjusts it.
         */
        public final boolean[] outliers;

        public long firstTimestampUs;
        public long previousTimestampUs;
        /**
         * Set only from the first interval (second timestamp minus first); later samples are
         * compared with it but never change it.
         */
        public long averageTimeDifferenceUs;
        public long sum;
        public int numOutliers;
        public long count;
        public long numSamples;

        public SampleWindow() {
            outliers = new boolean[MAX_OUTLIER_COUNT];
        }

        public final boolean isSteady() {
            return count > MAX_OUTLIER_COUNT && numOutliers == 0;
        }

        public final void addSample(long timestampUs) {
            if (count == 0) {
                // This is the first sample we've seen.
                firstTimestampUs = timestampUs;
            } else if (count == 1) {
                // This is the second sample we've seen.
                averageTimeDifferenceUs = timestampUs - firstTimestampUs;
                sum = averageTimeDifferenceUs;
                numSamples = 1;
            } else {
                // We've seen more than 2 samples before, start counting statistics.
                long timeDifferenceUs = timestampUs - previousTimestampUs;
                // Slots are reused every 15 samples, e.g. the 17th sample (count 16) lands in slot
                // 1 and clears that slot's old flag if its interval is in range.
                int idx = (int) (count % MAX_OUTLIER_COUNT);
                long diff = Math.abs(timeDifferenceUs - averageTimeDifferenceUs);
                // E.g. with a 33,333 us average, a 1,500,000 us gap differs by 1,466,667 us, so it
                // is flagged instead of summed.
                if (diff <= MAX_DIFF_US) {
                    numSamples++;
                    sum += timeDifferenceUs;
                    if (outliers[idx]) {
                        outliers[idx] = false;
                        numOutliers--;
                    }

                } else if (!outliers[idx]) {
                    outliers[idx] = true;
                    numOutliers++;
                }
            }
            count++;
            previousTimestampUs = timestampUs;
        }

        /**
         * Only the counters and flags are cleared; the first, previous and average values get
         * rewritten by the next two samples because count restarts at 0.
         */
        public final void reset() {
            numSamples = 0;
            sum = 0;
            numOutliers = 0;
            count = 0;
            Arrays.fill(outliers, false);
        }
    }

    private static final long MAX_DIFF_US = 1_000_000;

    private static final int MAX_OUTLIER_COUNT = 15;

    public SampleWindow slowWindow;

    public SampleWindow fastWindow;

    public long lastSamplePtsUs;
    public int discontinuityCount;
    public boolean hasNonDiscontinuousSample;

    public JitterEstimator() {
        fastWindow = new SampleWindow();
        slowWindow = new SampleWindow();
        // -9223372036854775807L marks an unset timestamp.
        lastSamplePtsUs = -9223372036854775807L;
    }
}
