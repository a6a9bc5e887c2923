package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.security.MessageDigest

/**
 * 邀请海报：在海报右下角画上邀请链接（qrCode）的二维码，白底圆角，宽度为海报宽度的 1/4。
 */
class FriendBillTransformation(context: Context, private val qrCode: String) : BitmapTransformation() {

    private val density = context.resources.displayMetrics.density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        // The result keeps the source size. outWidth and outHeight are not used.
        val result = pool.get(toTransform.width, toTransform.height, config)
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, 0f, 0f, null)
        // Without a link, the poster is returned as a plain copy.
        if (qrCode.isEmpty()) return result

        // For example, a poster 1080 wide gets a 270 px code with a 54 px margin, so the code's
        // left edge is at 756.
        val size = toTransform.width / 4
        // Posters narrower than 4 px get no code.
        if (size <= 0) return result
        val margin = toTransform.width / 20f
        // This is the width of the white border around the code.
        val padding = 4 * density
        val left = toTransform.width - margin - size
        val top = toTransform.height - margin - size
        val background = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawRoundRect(
            RectF(left - padding, top - padding, left + size + padding, top + size + padding),
            4 * density, 4 * density, background
        )
        canvas.drawBitmap(createQrBitmap(qrCode, size), left, top, null)
        return result
    }

    //生成黑白二维码（无白边）
    private fun createQrBitmap(content: String, size: Int): Bitmap {
        // MARGIN 0 drops the quiet zone, and the white rounded box drawn underneath stands in for
        // it. UTF-8 lets non-ASCII links encode.
        val hints = mapOf(EncodeHintType.MARGIN to 0, EncodeHintType.CHARACTER_SET to "UTF-8")
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val pixels = IntArray(size * size)
        for (y in 0 until size) {
            for (x in 0 until size) {
                pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }

    /**
     * Glide caches by this key, equals and hashCode. All three must depend only on qrCode, or
     * posters with different links could share a cached result.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + qrCode).toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean {
        return other is FriendBillTransformation && other.qrCode == qrCode
    }

    override fun hashCode(): Int {
        return (ID + qrCode).hashCode()
    }

    companion object {
        private const val ID = "com.pelsano.ranyoumotorcycle.widget.FriendBillTransformation"
    }
}
