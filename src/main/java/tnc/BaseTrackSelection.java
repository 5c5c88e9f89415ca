/*
 * Holds a fixed selection of tracks from one track group. The constructor copies the chosen
 * formats out of the group, orders them by descending j through SortComparator type 0, and records
 * where each sorted format sits in the group. Position k then refers to the same track in both
 * formats and indexes, so getFormat, getIndexInTrackGroup and indexOf all work on sorted
 * positions, and position 0 is what getSelectedIndex and getSelectedFormat report. The static
 * sendBandwidthUpdate spreads a set of allocations over a list of builders and does not use any
 * instance.
 */
package tnc;

import j0.Y_2;

import java.util.ArrayList;
import java.util.Arrays;

import m0.m_2;
import p4.A_2;
import p4.D_2;

public final class BaseTrackSelection implements SceneButtonClickListener {

    /**
     * Set by the constructor and used as the switch selector in enable, disable and
     * setPlaybackSpeed.
     */
    public final int reason;

    public final Y_2 trackGroup;
    public final int length;
    public final j0.q_2[] formats;

    /**
     * indexes[k] is the group position of formats[k], so both arrays share the same sorted order.
     */
    public final int[] indexes;
    /**
     * Zero means the hash has not been computed yet; see hashCode.
     */
    public int hashCache;

    public BaseTrackSelection(int reason, Y_2 group, int[] tracks) {
        this.reason = reason;
        // The tracks array must be non-empty; the condition is handed to m_2.i before any array is
        // sized from it.
        m_2.i(tracks.length > 0);
        // Dereferences group, so a null group fails here with NullPointerException before any
        // field that depends on it is set.
        group.getClass();
        this.trackGroup = group;
        int length = tracks.length;
        this.length = length;
        this.formats = new j0.q_2[length];
        for (int i = 0; i < tracks.length; i++) {
            // Each tracks entry must be a valid index into group.d; a repeated entry copies the
            // same format object twice.
            this.formats[i] = group.d[tracks[i]];
        }
        // Sorts descending by j, so formats with j of 500, 2000 and 1000 end up ordered 2000,
        // 1000, 500.
        Arrays.sort(this.formats, new SortComparator(0));
        this.indexes = new int[this.length];
        int index = 0;
        while (true) {
            int length2 = this.length;
            if (index < length2) {
                // Position of the sorted format in the group, matched by identity
                j0.q_2 format = this.formats[index];
                int found = -1;
                // The search stops at the first identical entry, so a track listed twice in tracks
                // maps both of its sorted positions to the same group index; because every format
                // was copied from group.d, a match is found as long as group.d is unchanged.
                for (int k = 0; k < group.d.length; k++) {
                    if (format == group.d[k]) {
                        found = k;
                        break;
                    }
                }
                this.indexes[index] = found;
                index++;
            } else {
                long[] timestamps = new long[length2];
                return;
            }
        }
    }

    @Override
    public void enable() {
        switch (this.reason) {
        }
    }

    @Override
    public final Y_2 getTrackGroup() {
        return this.trackGroup;
    }

    @Override
    public final int getIndexInTrackGroup(int i) {
        // Takes a sorted position, not a track index.
        return this.indexes[i];
    }

    @Override
    public final int indexOf(int i) {
        // Linear reverse lookup from a group index to a sorted position; returns -1 when that
        // group index is not part of this selection.
        for (int k = 0; k < this.length; k++) {
            if (this.indexes[k] == i) {
                return k;
            }
        }
        return -1;
    }

    @Override
    public final int length() {
        // Same value as the length field, since indexes is sized from it.
        return this.indexes.length;
    }

    @Override
    public final j0.q_2 getFormat(int i) {
        return this.formats[i];
    }

    @Override
    public final int getSelectedIndex() {
        // Position 0 after sorting, which is the format with the largest j.
        return this.indexes[0];
    }

    @Override
    public final j0.q_2 getSelectedFormat() {
        return this.formats[0];
    }

    /**
     * allocations must have at least as many entries as arrayList, because each list position
     * reads the allocation at the same index.
     */
    public static void sendBandwidthUpdate(ArrayList arrayList, long[] allocations) {
        long total = 0;
        // All allocations are summed first, e.g. {300, 700} gives 1000, so element 0 receives a
        // sample of (1000, 300) and element 1 a sample of (1000, 700).
        for (long allocation : allocations) {
            total += allocation;
        }
        // Every non-null builder receives the total together with its own share
        for (int i = 0; i < arrayList.size(); i++) {
            A_2 builder = (D_2) arrayList.get(i);
            if (builder != null) {
                builder.a(new BandwidthSample(total, allocations[i]));
            }
        }
    }

    @Override
    public void disable() {
        switch (this.reason) {

        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires exactly the same runtime class before the cast below.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BaseTrackSelection other = (BaseTrackSelection) obj;
        // Equal when the groups are equal and the sorted group indexes match position by position.
        return this.trackGroup.equals(other.trackGroup) && Arrays.equals(this.indexes, other.indexes);
    }

    public final int hashCode() {
        // Computed lazily; if the combined value happens to be 0, it is recomputed on every call,
        // because 0 also marks an empty cache.
        if (this.hashCache == 0) {
            // Mixes the group's identity hash, multiplied by 31, with the content hash of indexes.
            this.hashCache = Arrays.hashCode(this.indexes) + (System.identityHashCode(this.trackGroup) * 31);
        }
        return this.hashCache;
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean z) {
    }

    private final void onDiscontinuity() {
    }

    private final void onRebuffer() {
    }

    @Override
    public void setPlaybackSpeed(float f) {
        switch (this.reason) {

        }
    }

    private final void onSpeedChange(float f) {
    }

    public final void maybeUpdateQuality() {
    }

    public final void updateSpeed(float f) {
    }

    public final void resetSelection() {
    }
}
