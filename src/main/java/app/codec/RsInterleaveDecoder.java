/*
 * Runs Reed-Solomon correction in place on a byte range of data followed by correction bytes,
 * either over every byte or over one interleaved half. Only the data positions are written back.
 */
package app.codec;

import app.ecc.CorrectionException;
import app.ecc.GaloisField;
import app.errors.ChecksumException;
import app.media.TaggedHolder;

public final class RsInterleaveDecoder {
    public final TaggedHolder decoder = new TaggedHolder(1, GaloisField.DEFAULT);

    // interleave 0 uses every codeword; 1 or 2 picks the even or odd positions
    public final void decode(byte[] dst, int off, int len, int ecLen, int interleave) throws ChecksumException {
        int totalCw = len + ecLen;
        int step = interleave == 0 ? 1 : 2;
        // With len 10, ecLen 6 and interleave 2, totalCw is 16 and step is 2, so cw holds the 8
        // odd positions 1, 3 and so on up to 15, and the decoder is given 3 correction symbols.
        int[] cw = new int[totalCw / step];
        for (int i = 0; i < totalCw; i++) {
            if ((interleave == 0) || (i % 2 == (interleave - 1))) {
                cw[i / step] = dst[i+off] & 0xFF;
            }
        }
        try {
            this.decoder.decodeReedSolomon(cw, ecLen / step);
        } catch (CorrectionException e) {
            throw ChecksumException.getInstance();
        }
        for (int i = 0; i < len; i++) {
            if ((interleave == 0) || (i % 2 == (interleave - 1))) {
                dst[i+off] = (byte) cw[i / step];
            }
        }
    }
}
