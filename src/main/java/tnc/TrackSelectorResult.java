/*
 * Pairs one renderer configuration with one selection per renderer, keeping both arrays aligned by
 * index, together with track metadata and a VideoRendererSink. A null configuration at an index
 * marks that renderer as disabled, and isEquivalentTo compares one renderer's pair against another
 * result.
 */
package tnc;

import j0.f0_2;

import java.util.Objects;

import m0.m_2;
import q0.g0_2;

public final class TrackSelectorResult {

    public final g0_2[] rendererConfigurations;
    public final int length;

    public final VideoRendererSink periodInfo;

    public final f0_2 trackMetadata;

    public final SceneButtonClickListener[] selections;

    public TrackSelectorResult(g0_2[] rendererConfigurations, SceneButtonClickListener[] selections, f0_2 trackMetadata, VideoRendererSink periodInfo) {
        // The two arrays must have equal lengths; the condition is passed to m_2.d.
        m_2.d(rendererConfigurations.length == selections.length);
        this.rendererConfigurations = rendererConfigurations;
        // Cloning the array means later writes to the caller's array do not change this result,
        // while the selection objects themselves stay shared.
        this.selections = (SceneButtonClickListener[]) selections.clone();
        this.trackMetadata = trackMetadata;
        this.periodInfo = periodInfo;
        this.length = rendererConfigurations.length;
    }

    public final boolean isEquivalentTo(TrackSelectorResult other, int i) {
        if (other == null) {
            return false;
        }
        // Objects.equals treats two nulls as equal, so two disabled renderers with null selections
        // count as equivalent; i must be a valid index in both results.
        return Objects.equals(this.rendererConfigurations[i], other.rendererConfigurations[i]) && Objects.equals(this.selections[i], other.selections[i]);
    }

    public final boolean isRendererEnabled(int i) {
        return this.rendererConfigurations[i] != null;
    }
}
