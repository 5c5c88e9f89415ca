/*
 * Read-side counterpart of ByteSink: it reads into a Buffer given a byteCount and exposes a
 * Timeout.
 */
package app.net.frame;

import java.io.Closeable;

import okio.Buffer;
import okio.Timeout;

public interface ByteSource extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout timeout();
}
