/*
 * Declares a buffered byte sink that is also an nio WritableByteChannel, so the same object serves
 * both stream-style and channel-style callers. Every single-value write method returns
 * BufferedSink, so calls can be chained; writeAll instead returns a long.
 */
package app.net.frame;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;

public interface BufferedSink extends ByteSink, WritableByteChannel {
    Buffer buffer();

    Buffer bufferSnapshot();

    @Override
    void flush() throws IOException;

    long writeAll(ByteSource source);

    BufferedSink writeByte(int value);

    BufferedSink writeByteArray(byte[] source);

    /**
     * The offset and count come before the source array here.
     */
    BufferedSink writeByteArrayRange(int offset, int byteCount, byte[] source);

    BufferedSink writeByteString(ByteString byteString);

    BufferedSink writeDecimalLong(long value);

    BufferedSink writeInt(int value);

    BufferedSink writeLong(long value);

    BufferedSink writeLongLe(long value);

    BufferedSink writeShort(int value);

    BufferedSink writeShortLe(int value);

    BufferedSink writeUtf8(String string);

    OutputStream outputStream();

    BufferedSink emit();

    BufferedSink emitCompleteSegments();
}
