/*
 * Creates one ScanRunnable per entry of a track group, configured by the manager, bandwidth
 * provider, adaptive flag and renderer indices given at construction. Each call to
 * createTrackSelections builds one RequestRunnable from the manager, shares it among all
 * ScanRunnable instances of that call, collects them in a D_2 builder and returns the builder's
 * f() result.
 */
package tnc;

import p4.D_2;
import p4.E_2;
import p4.G_2;
import p4.Y_2;

public final class TrackSelectionFactory implements PauseSequenceStep {
    public final boolean adaptive;
    public final CommandListFactory bandwidthProvider;
    public final int[] rendererIndices;
    public final TrackSelectionManager manager;

    public TrackSelectionFactory(TrackSelectionManager manager, CommandListFactory bandwidthProvider, boolean adaptive, int[] rendererIndices) {
        this.manager = manager;
        this.bandwidthProvider = bandwidthProvider;
        this.adaptive = adaptive;
        this.rendererIndices = rendererIndices;
    }

    @Override
    public final Y_2 createTrackSelections(int reason, j0.Y_2 trackGroup, int[] tracks) {

        final TrackSelectionManager selectionManager = this.manager;

        // A null manager fails here before the shared RequestRunnable is built.
        selectionManager.getClass();
        RequestRunnable requestRunnable = new RequestRunnable(selectionManager);
        // reason is used as an index into rendererIndices, so it must lie within that array.
        int resultIndex = rendererIndices[reason];


        E_2 engineTask = G_2.b;
        D_2 builder = new D_2();
        // tracks must hold at least trackGroup.a entries; each ScanRunnable gets its group
        // position i and the track value at that position.
        for (int i = 0; i < trackGroup.a; i++) {
            int trackIndex = tracks[i];

            builder.a(new ScanRunnable(reason, trackGroup, i, bandwidthProvider, trackIndex, adaptive, requestRunnable, resultIndex));
        }
        return builder.f();
    }
}
