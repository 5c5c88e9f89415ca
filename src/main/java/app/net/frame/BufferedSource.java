/*
 * Declares a buffered byte source that is also an nio ReadableByteChannel. It offers typed reads
 * of bytes, integers, longs, decimal and hex numbers, strings and lines. It also offers lookahead
 * operations such as request, require, rangeEquals and indexOfByteString.
 */
package app.net.frame;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends ByteSource, ReadableByteChannel {
    byte readByte();

    byte[] readByteArray();

    ByteString readByteString(long byteCount);

    boolean request(long byteCount);

    int readInt();

    long readLong() throws EOFException;

    void readFully(byte[] sink) throws EOFException;

    long readLongLe() throws EOFException;

    short readShort() throws EOFException;

    /**
     * There are two selection methods: this one takes Options and returns a long, while
     * selectByteStrings takes ByteStringOptions and returns an int.
     */
    long select(Options options);

    String readUtf8(long byteCount);

    void skip(long byteCount) throws EOFException;

    InputStream inputStream();

    Buffer buffer();

    String readUtf8LineStrict(long limit) throws EOFException;

    void require(long byteCount);

    ByteString readAllByteString();

    long indexOfByteString(ByteString byteString);

    int selectByteStrings(ByteStringOptions byteStringOptions);

    boolean rangeEquals(long offset, ByteString byteString);

    /**
     * This overload moves byteCount bytes into a Buffer, whereas the other readFully fills a
     * caller-supplied byte array.
     */
    void readFully(Buffer sink, long byteCount) throws EOFException;

    long readDecimalLong() throws EOFException;

    /**
     * peek returns a Segment here, not another source.
     */
    Segment peek();

    String readUtf8Line() throws EOFException;

    long readHexUnsignedLong() throws EOFException;

    boolean exhausted();

    String readString(Charset charset);

    int readIntLe();
}
