/*
 * Codec exception built from an IllegalStateException and the CodecInfo, both passed unchanged to
 * CodecException.
 */
package app.dispatch;

import codec.CodecException;
import codec.CodecInfo;

public final class PlaybackStateException extends CodecException {
    public PlaybackStateException(IllegalStateException illegalStateException, CodecInfo codecInfo) {
        super(illegalStateException, codecInfo);
    }
}
