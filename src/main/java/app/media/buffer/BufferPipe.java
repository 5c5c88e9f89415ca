/*
 * Contract for a stage handing out input and output buffers, plus format, flush, skip and release.
 */
package app.media.buffer;

import androidx.media3.common.Format;

public interface BufferPipe<I, O> {

    void setFormat(Format format);

    I dequeueInput();

    O dequeueOutput();

    void flush();

    void skipTo(long offset);

    void release();

}
