package com.brinonex.utillibrary.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Bitmaps for sharing and caching.
 */
object BitmapUtil {

    /**
     * The bitmap as PNG bytes (as WeChat thumbnails want); recycled afterwards when needRecycle.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless and ignores the quality 100.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // Recycled only after compress has read the pixels; when needRecycle, the caller must not
        // use bmp afterwards.
        if (needRecycle) bmp.recycle()
        return output.toByteArray()
    }

    /**
     * Saves the bitmap as "<name>.jpg" in the media cache; its path, or "" when saving failed.
     */
    fun saveCacheBitmap(context: Context, bitmap: Bitmap, name: String): String {
        // The same name overwrites the earlier file.
        val file = File(FileUtils.getMediaCacheDir(context), "$name.jpg")
        return try {
            // use closes the stream also when compress throws.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        } catch (e: Exception) {
            LogUtils.e(e)
            ""
        }
    }

    /**
     * The drawable drawn into a bitmap of its intrinsic size (1×1 when it has none); null for null.
     */
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        // The drawable's own bitmap is returned, not a copy, so changing it changes the drawable.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        // Colour and shape drawables have no intrinsic size (-1); 1 keeps createBitmap from
        // throwing on a zero or negative size.
        val w = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val h = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
