/*
 * Wraps another audio sink so that each new raw PCM16 buffer is cut into chunks of about 20 ms,
 * and each chunk is run through the analyzer. Each reading goes into the timeline with a
 * stream-relative start time and a duration before the buffer is forwarded. Only AUDIO_RAW formats
 * are offered, and configure rejects anything but 16-bit PCM. Configure, a changed stream offset,
 * flush and reset all clear the timeline, the analyzer and the remembered buffer, so readings from
 * different streams or seek positions never mix.
 */
package com.ixvatra.moneu.utils.audio

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.ForwardingAudioSink
import java.nio.ByteBuffer
import java.nio.ByteOrder

class AudioAnalysisSink(
    sink: AudioSink,
    private val timeline: AudioLevelTimeline,
) : ForwardingAudioSink(sink) {
    private val analyzer = AudioSignalProcessor()
    /**
     * Placeholder until configure copies the real sample rate and channel count from the input
     * format.
     */
    private var rate = 44_100
    private var channels = 1
    /**
     * Identity of the buffer already analysed but not yet accepted downstream.
     */
    private var observedBuffer: ByteBuffer? = null
    /**
     * Subtracted from presentation times so timeline entries are relative to the current stream.
     */
    private var streamOffsetUs = 0L

    override fun supportsFormat(format: Format): Boolean =
        format.sampleMimeType == MimeTypes.AUDIO_RAW && super.supportsFormat(format)

    override fun getFormatSupport(format: Format): Int =
        if (format.sampleMimeType == MimeTypes.AUDIO_RAW) super.getFormatSupport(format)
        else AudioSink.SINK_FORMAT_UNSUPPORTED

    override fun configure(inputFormat: Format, specifiedBufferSize: Int, outputChannels: IntArray?) {
        if (
            inputFormat.pcmEncoding != C.ENCODING_PCM_16BIT ||
            inputFormat.channelCount <= 0 ||
            inputFormat.sampleRate <= 0
        ) {
            throw AudioSink.ConfigurationException("Music analysis requires decoded PCM16", inputFormat)
        }
        rate = inputFormat.sampleRate
        channels = inputFormat.channelCount
        // Cleared before forwarding, because old readings were timed with the previous rate and
        // channel layout.
        clearAnalysis()
        super.configure(inputFormat, specifiedBufferSize, outputChannels)
    }

    override fun setOutputStreamOffsetUs(outputStreamOffsetUs: Long) {
        // Clears only on an actual change, so repeated calls with the same offset keep the
        // analysis.
        if (streamOffsetUs != outputStreamOffsetUs) clearAnalysis()
        streamOffsetUs = outputStreamOffsetUs
        super.setOutputStreamOffsetUs(outputStreamOffsetUs)
    }

    override fun handleBuffer(buffer: ByteBuffer, presentationTimeUs: Long, encodedAudioAccessUnitCount: Int): Boolean {
        // A buffer is offered again until the sink accepts it; analyse it only once.
        if (observedBuffer !== buffer) {
            observedBuffer = buffer
            // A read-only duplicate leaves the original buffer's position untouched, so
            // super.handleBuffer still receives every byte.
            val shorts = buffer.asReadOnlyBuffer().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
            var frame = 0L
            // Holds rate / 50 frames, which is 20 ms. At 44100 Hz stereo that is 882 frames, or
            // 1764 shorts. maxOf keeps at least one frame when the rate is below 50.
            val scratch = ShortArray(maxOf(channels, rate / 50 * channels))
            while (shorts.remaining() >= channels) {
                val count = minOf(shorts.remaining(), scratch.size)
                // Rounds down to whole frames. Fewer than channels leftover shorts end the loop
                // unread.
                val aligned = count / channels * channels
                shorts.get(scratch, 0, aligned)
                val frames = aligned / channels
                // For example, the second 882-frame chunk at 44100 Hz starts 20000 µs after the
                // buffer's time. The duration never drops below 1 µs.
                timeline.add(
                    timeUs = presentationTimeUs - streamOffsetUs + frame * C.MICROS_PER_SECOND / rate,
                    durationUs = maxOf(1L, frames * C.MICROS_PER_SECOND / rate),
                    reading = analyzer.analyze(scratch, aligned),
                )
                frame += frames
            }
        }
        val accepted = super.handleBuffer(buffer, presentationTimeUs, encodedAudioAccessUnitCount)
        // Forgets the identity once accepted, so a reused ByteBuffer object carrying new data is
        // analysed again.
        if (accepted) observedBuffer = null
        return accepted
    }

    override fun flush() {
        clearAnalysis()
        super.flush()
    }

    override fun reset() {
        clearAnalysis()
        super.reset()
    }

    private fun clearAnalysis() {
        observedBuffer = null
        timeline.clear()
        analyzer.reset()
    }
}
