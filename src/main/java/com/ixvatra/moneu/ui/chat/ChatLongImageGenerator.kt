/*
 * Lays out every text as a StaticLayout first, to learn its height. It then fits the newest
 * message blocks into what MAX_HEIGHT leaves after the header and footer. Finally it creates a
 * bitmap of exactly that height and draws it top to bottom with one running y. writeToCache saves
 * the result as a PNG. The object keeps no state, and each call makes its own paints.
 */
package com.ixvatra.moneu.ui.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.ixvatra.moneu.R
import java.io.File
import java.io.FileOutputStream

/**
 * Draws a chat as one long image: the brand and chat title at the top, the messages as bubbles
 * (the user's on the right), and a footer with the AI disclaimer and a QR code of the download
 * page. Images taller than [MAX_HEIGHT] keep only the latest messages.
 */
object ChatLongImageGenerator {

    /**
     * isUser puts the bubble on the right in the user colour; senderName is drawn above the bubble
     * on the same side.
     */
    data class ShareMessage(
        val isUser: Boolean,
        val senderName: String,
        val content: String,
    )

    /** truncated is true when older messages were left out to fit the height limit. */
    data class Rendered(val bitmap: Bitmap, val truncated: Boolean)

    private const val WIDTH = 1080
    private const val MAX_HEIGHT = 16000
    private const val PADDING = 48f
    private const val BUBBLE_PADDING = 28f
    private const val BUBBLE_GAP = 36f
    private const val NAME_GAP = 10f
    private const val QR_SIZE = 220
    private const val CACHE_DIR = "share"

    private class Block(val message: ShareMessage, val name: StaticLayout, val text: StaticLayout) {
        /**
         * Includes the gap after the bubble, so the heights of the kept blocks add up to exactly
         * the space the draw loop uses for them.
         */
        val height: Float get() = name.height + NAME_GAP + text.height + BUBBLE_PADDING * 2 + BUBBLE_GAP
    }

    /** The stored download page, or fallback when none is stored. */
    fun resolveDownloadUrl(stored: String?, fallback: String): String =
        stored?.trim()?.takeIf { it.isNotEmpty() } ?: fallback

    fun generate(
        context: Context,
        title: String,
        messages: List<ShareMessage>,
        downloadUrl: String,
        headerArtwork: Bitmap?,
    ): Rendered {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 40f; color = Color.parseColor("#222222") }
        val namePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 30f; color = Color.parseColor("#8C8C99") }
        // Bubble text wraps at this width minus both paddings: 1080 × 0.72 = 777.6 → 777, and 777
        // − 56 = 721.
        val bubbleWidth = (WIDTH * 0.72f).toInt()
        val blocks = messages.map {
            Block(
                it,
                layout(it.senderName, namePaint, bubbleWidth),
                layout(it.content, textPaint, bubbleWidth - (BUBBLE_PADDING * 2).toInt()),
            )
        }

        val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 56f; isFakeBoldText = true; color = Color.parseColor("#2B1D3D") }
        val subtitlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 32f; color = Color.parseColor("#73608B") }
        val brand = layout(context.getString(R.string.chat_long_image_brand_title), titlePaint, WIDTH - PADDING.toInt() * 2)
        val subtitle = layout(
            context.getString(R.string.chat_long_image_brand_subtitle) + "\n" + title,
            subtitlePaint, WIDTH - PADDING.toInt() * 2
        )
        // Artwork is scaled to the full width, keeping its ratio, and capped at a square: 1200×600
        // gives 1080 × 600 / 1200 = 540 rows. The width floor of 1 avoids a division by zero.
        val artworkHeight = headerArtwork?.let { WIDTH * it.height / it.width.coerceAtLeast(1) }?.coerceAtMost(WIDTH) ?: 0
        val headerHeight = PADDING + brand.height + subtitle.height + PADDING + artworkHeight
        val footerPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 28f; color = Color.parseColor("#8C8C99") }
        val footerText = layout(
            context.getString(R.string.chat_long_image_disclaimer) + "\n" +
                context.getString(R.string.chat_long_image_scan_tip) + "\n" + downloadUrl,
            footerPaint, WIDTH - PADDING.toInt() * 3 - QR_SIZE
        )
        // Room for the QR code is reserved even when qrCode later returns null.
        val footerHeight = PADDING * 2 + maxOf(footerText.height, QR_SIZE)

        // Keep the newest messages that fit; older ones are dropped from the top.
        var available = MAX_HEIGHT - headerHeight - footerHeight
        // Walking the blocks newest first and adding each at the front keeps kept in chat order.
        val kept = ArrayDeque<Block>()
        for (block in blocks.asReversed()) {
            // Stopping at the first block that doesn't fit keeps kept an unbroken run of the
            // newest messages. If even the newest is too tall, the image has only the header and
            // footer.
            if (block.height > available) break
            available -= block.height
            kept.addFirst(block)
        }
        val truncated = kept.size < blocks.size
        // Heights are summed as Double because sumOf has no Float form; the total is cut to whole
        // pixels.
        val height = (headerHeight + kept.sumOf { it.height.toDouble() }.toFloat() + footerHeight).toInt()

        val bitmap = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.parseColor("#F8F4FC"))
        var y = PADDING
        drawLayout(canvas, brand, PADDING, y)
        y += brand.height
        drawLayout(canvas, subtitle, PADDING, y)
        y += subtitle.height + PADDING
        if (headerArtwork != null && artworkHeight > 0) {
            canvas.drawBitmap(headerArtwork, null, RectF(0f, y, WIDTH.toFloat(), y + artworkHeight), null)
            y += artworkHeight
        }

        val userBubble = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#D9C8F5") }
        val aiBubble = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        for (block in kept) {
            val bubbleW = block.text.width + BUBBLE_PADDING * 2
            // A user bubble ends PADDING from the right edge: a 300 px text layout makes it 356
            // wide, starting at 1080 − 48 − 356 = 676.
            val left = if (block.message.isUser) WIDTH - PADDING - bubbleW else PADDING
            val nameLeft = if (block.message.isUser) WIDTH - PADDING - block.name.width else PADDING
            drawLayout(canvas, block.name, nameLeft, y)
            y += block.name.height + NAME_GAP
            val rect = RectF(left, y, left + bubbleW, y + block.text.height + BUBBLE_PADDING * 2)
            canvas.drawRoundRect(rect, 28f, 28f, if (block.message.isUser) userBubble else aiBubble)
            drawLayout(canvas, block.text, left + BUBBLE_PADDING, y + BUBBLE_PADDING)
            y = rect.bottom + BUBBLE_GAP
        }

        // y already includes the last block's gap; the footer starts one more PADDING below.
        y += PADDING
        drawLayout(canvas, footerText, PADDING, y)
        // The QR sits at the right edge, level with the top of the footer text, and is recycled
        // right after it is drawn.
        qrCode(downloadUrl)?.let { qr ->
            canvas.drawBitmap(qr, WIDTH - PADDING - QR_SIZE, y, null)
            qr.recycle()
        }
        return Rendered(bitmap, truncated)
    }

    /** Writes the image as a PNG to the cache folder the FileProvider shares. */
    fun writeToCache(context: Context, bitmap: Bitmap): File {
        val dir = File(context.cacheDir, CACHE_DIR).apply { mkdirs() }
        val file = File(dir, "chat_long_image_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * Each line is measured, and the widest plus 1 px becomes the width, clamped to 1..width;
     * longer lines wrap. Empty text gives one empty line, which measures 0 and so gets width 1.
     */
    private fun layout(text: String, paint: TextPaint, width: Int): StaticLayout {
        // A width that fits the text keeps short bubbles narrow.
        val needed = text.lines().maxOfOrNull { paint.measureText(it) }?.toInt()?.plus(1) ?: 1
        val w = needed.coerceIn(1, width)
        return StaticLayout.Builder.obtain(text, 0, text.length, paint, w)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .build()
    }

    private fun drawLayout(canvas: Canvas, layout: StaticLayout, x: Float, y: Float) {
        canvas.save()
        canvas.translate(x, y)
        layout.draw(canvas)
        canvas.restore()
    }

    /**
     * Returns null for a blank URL or when encoding throws, and the footer is then drawn without a
     * code.
     */
    private fun qrCode(url: String): Bitmap? {
        if (url.isBlank()) return null
        return runCatching {
            val matrix = QRCodeWriter().encode(
                url, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, mapOf(EncodeHintType.MARGIN to 1)
            )
            // Pixels are row-major: index i is column i % QR_SIZE and row i / QR_SIZE.
            val pixels = IntArray(QR_SIZE * QR_SIZE) { i ->
                if (matrix.get(i % QR_SIZE, i / QR_SIZE)) Color.BLACK else Color.WHITE
            }
            Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888)
        }.getOrNull()
    }
}
