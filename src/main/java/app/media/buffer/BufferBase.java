/*
 * Media buffer base whose reset clears flags, timestamp and end-of-stream mark; subclasses define
 * initialize.
 */
package app.media.buffer;

public abstract class BufferBase extends FlagHolder {

    public boolean endOfStream;

    public long timestamp;

    public abstract void initialize();

    public void reset() {
        flags = 0;
        timestamp = 0;
        endOfStream = false;
    }
}
