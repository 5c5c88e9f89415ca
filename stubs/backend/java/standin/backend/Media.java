// Stand-in for the app's backend: the media it hands out. Speech is a tone per character (24 kHz, 16-bit mono PCM,
// as the app's stream player plays it), images are generated placeholders, pages are plain HTML.
package standin.backend;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class Media {
    static final int RATE = 24000;

    private Media() {
    }

    /**
     * PCM for a text: each character is a short tone whose pitch follows the character and the voice, with a soft
     * start and end so that tones don't click; spaces and punctuation are short pauses.
     */
    static byte[] speech(String text, String voiceCode, double speed, double volume) {
        double base = 180 + Math.floorMod(voiceCode == null ? 0 : voiceCode.hashCode(), 120);
        double rate = speed <= 0 ? 1 : Math.max(0.5, Math.min(2.0, speed));
        double amp = 0.3 * (volume <= 0 ? 1 : Math.min(2.0, volume));
        int toneLen = (int) (RATE * 0.09 / rate);
        int pauseLen = (int) (RATE * 0.05 / rate);
        int fade = RATE / 200;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        text.codePoints().forEach(cp -> {
            boolean pause = Character.isWhitespace(cp) || !Character.isLetterOrDigit(cp);
            int n = pause ? pauseLen : toneLen;
            double freq = base + Math.floorMod(cp, 24) * 18;
            ByteBuffer buf = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int k = 0; k < n; k++) {
                double v = 0;
                if (!pause) {
                    double env = Math.min(1.0, Math.min(k, n - 1 - k) / (double) fade);
                    v = amp * env * Math.sin(2 * Math.PI * freq * k / RATE);
                }
                buf.putShort((short) Math.round(v * Short.MAX_VALUE));
            }
            out.write(buf.array(), 0, buf.capacity());
        });
        return out.toByteArray();
    }

    /** A WAV file around PCM from {@link #speech}. */
    static byte[] wav(byte[] pcm) {
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII)).put("fmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII))
                .putInt(pcm.length);
        byte[] out = new byte[44 + pcm.length];
        System.arraycopy(h.array(), 0, out, 0, 44);
        System.arraycopy(pcm, 0, out, 44, pcm.length);
        return out;
    }

    /** A 256x256 placeholder whose colours follow its name, so different names give different pictures. */
    static byte[] png(String name) {
        int hash = name.hashCode();
        float hue = Math.floorMod(hash, 360) / 360f;
        Color a = Color.getHSBColor(hue, 0.45f, 0.95f);
        Color b = Color.getHSBColor((hue + 0.12f) % 1f, 0.65f, 0.70f);
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, a, 256, 256, b));
        g.fillRect(0, 0, 256, 256);
        g.setColor(new Color(255, 255, 255, 170));
        int r = 60 + Math.floorMod(hash >> 8, 40);
        g.fillOval(128 - r, 128 - r, 2 * r, 2 * r);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String page(String name) {
        String title = name.replace('-', ' ');
        title = title.isEmpty() ? "Page" : Character.toUpperCase(title.charAt(0)) + title.substring(1);
        String esc = title.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc + "</title>"
                + "</head><body style=\"font-family:sans-serif;margin:24px\"><h1>" + esc + "</h1>"
                + "<p>This page is served by the stand-in for the app's backend.</p></body></html>";
    }

    /** CRC-64/XZ (ECMA-182, reflected), which OSS reports in x-oss-hash-crc64ecma. */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte x : data) {
            crc ^= (x & 0xff);
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return ~crc;
    }
}
