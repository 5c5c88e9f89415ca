/*
 * Keeps a window of weighted samples whose total weight stays at or below maxWeight, and answers a
 * weighted median over it. The one list is sorted by insertion index when adding, so the oldest
 * sample is first for trimming, and by value when reading the median. sortMode remembers the
 * current order so the list is re-sorted only when switching. Removed samples are recycled through
 * a pool of at most five objects.
 */
package app.runtime;

import java.util.ArrayList;
import java.util.Collections;

import app.collections.ListUtil;
import tnc.SortComparator;

public final class WeightedPercentile {
    public static final SortComparator indexComparator = new SortComparator(8);
    public static final SortComparator valueComparator = new SortComparator(9);
    /**
     * An increasing counter stamped on each sample, so index order equals arrival order.
     */
    public int nextIndex;
    public int totalWeight;
    public int poolSize = 0;
    public final int maxWeight;
    public int sortMode = -1;
    public final ReadyTimeoutRunnable[] samplePool = new ReadyTimeoutRunnable[5];
    public final ArrayList samples = new ArrayList();

    public WeightedPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
    }

    // Adds a sample, then trims the oldest samples until the total weight fits maxWeight.
    public final void addSample(float value, int weight) {
        if (sortMode != 1) {
            Collections.sort(samples, indexComparator);
            sortMode = 1;
        }
        ReadyTimeoutRunnable sample;
        if (poolSize > 0) {
            sample = samplePool[--poolSize];
        } else {
            sample = new ReadyTimeoutRunnable();
        }
        sample.index = nextIndex++;
        sample.weight = weight;
        sample.value = value;
        samples.add(sample);
        totalWeight += weight;
        // With maxWeight 10 and weights 6 then 3, adding 4 gives a total of 13 and an excess of 3.
        // The oldest sample (6) is heavier than the excess, so it is cut to 3 and the total drops
        // to 10. An oldest sample no heavier than the excess is removed whole, and the loop
        // repeats.
        while (totalWeight > maxWeight) {
            int excess = totalWeight - maxWeight;
            ReadyTimeoutRunnable oldest = (ReadyTimeoutRunnable) samples.get(0);
            if (oldest.weight <= excess) {
                totalWeight -= oldest.weight;
                samples.remove(0);
                if (poolSize < 5) {
                    samplePool[poolSize++] = oldest;
                }
            } else {
                oldest.weight -= excess;
                totalWeight -= excess;
            }
        }
    }

    // Weighted median of the current samples, or NaN when there are none.
    public final float getMedian() {
        if (sortMode != 0) {
            Collections.sort(samples, valueComparator);
            sortMode = 0;
        }
        // For values 1, 2 and 5 with weights 3, 3 and 4, the total is 10 and the target is 5. The
        // running weight goes 3 then 6, so 2 is returned.
        float desiredWeight = 0.5F * totalWeight;
        int accumulatedWeight = 0;
        for (int i = 0; i < samples.size(); i++) {
            ReadyTimeoutRunnable sample = (ReadyTimeoutRunnable) samples.get(i);
            accumulatedWeight += sample.weight;
            if (accumulatedWeight >= desiredWeight) {
                return sample.value;
            }
        }
        // An empty list yields NaN; otherwise the last value in value order, the largest, is
        // returned.
        if (samples.isEmpty()) {
            return Float.NaN;
        }
        return ((ReadyTimeoutRunnable) ListUtil.elementFromEnd(1, samples)).value;
    }
}
