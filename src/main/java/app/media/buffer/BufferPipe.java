package app.media.buffer;

import app.playback.PrimaryPauseCallback;

public interface BufferPipe<I, O> {

    void setFormat(PrimaryPauseCallback format);

    I dequeueInput();

    O dequeueOutput();

    void flush();

    void skipTo(long offset);

    void release();

}
