/*
 * Minimal write-side contract: it takes byteCount bytes from a Buffer, exposes a Timeout, and
 * narrows close so that it declares no checked exception.
 */
package app.net.frame;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

public interface ByteSink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush() throws IOException;

    Timeout timeout();

    void write(Buffer source, long byteCount);
}
