/*
 * Exposes the standard Base64 alphabet (letters, digits, plus and slash) as a byte array, filled
 * once when the class is loaded.
 */
package app.net.frame;

public abstract class Base642 {
    public static final byte[] BASE64_ALPHABET;

    static {
        ByteString byteString = ByteString.EMPTY;
        BASE64_ALPHABET = com.bytedance.ttnet.config.g_2.C("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        com.bytedance.ttnet.config.g_2.C("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
