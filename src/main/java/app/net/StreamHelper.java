/*
 * A single-instance enum that holds static byte helpers: one packs a run of bytes into an int, the
 * other reads a whole stream into an array.
 */
package app.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public enum StreamHelper {
    SINGLE;
    public final byte[] MAGIC_HEADER = new byte[] {-1, -40, -1};

    /**
     * Packs byteLen bytes big-endian starting at start_index. With reverse it walks back from the
     * last byte, which gives little-endian, so bytes 01 02 with reverse yield 0x0201 = 513. With
     * more than four bytes, the earliest bytes are shifted out of the int.
     */
    public static int bytesToInt(byte[] byte_arr, int start_index, int byteLen, boolean reverse) {
        int ret = 0;
        int step = 1;
        int index = start_index;
        if (reverse) {
            index = byteLen + index - 1;
            step = -1;
        }

        int len = byteLen;

        while (len > 0) {
            ret = ret << 8 | byte_arr[index] & 0xff;
            index += step;
            --len;
        }

        return ret;
    }

    /**
     * Returns an empty array for a null stream or any read failure, so an error looks like empty
     * input. It reads in 4096-byte chunks and leaves the input stream open.
     */
    public static byte[] readStream(InputStream inputStream) {
        if (inputStream == null) {
            return new byte[0];
        } else {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            try {
                byte[] buffer = new byte[4096];

                int count;
                while((count = inputStream.read(buffer, 0, 4096)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
            } catch (Exception ex) {
                return new byte[0];
            } finally {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                }

            }

            return outputStream.toByteArray();
        }
    }

}
