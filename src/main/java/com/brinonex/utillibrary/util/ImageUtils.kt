package com.brinonex.utillibrary.util

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.util.Base64
import java.io.File
import java.io.FileOutputStream

/**
 * Pictures for the gallery and for upload.
 */
object ImageUtils {

    private val imageExtensions = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif")

    /**
     * The file's bytes as Base64 (no line breaks); "" when there is no file or it cannot be read.
     */
    @JvmStatic
    fun imageToString(file: File?): String {
        if (file == null || !file.isFile) return ""
        return try {
            // The whole file is read into memory and grows by a third as Base64, e.g. 3 MB gives 4
            // MB of text.
            Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
        } catch (e: Exception) {
            LogUtils.e(e)
            ""
        }
    }

    /**
     * Saves the bitmap as a JPEG in the public Pictures folder; its path, or "" when saving failed.
     */
    @JvmStatic
    fun fileSaveToPublic(bitmap: Bitmap): String {
        val file = FileUtils.getPublicPictureFile()
        return try {
            // Quality 100 gives the largest JPEG. The name is "IMG_<millis>.jpg".
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            LogUtils.e(e)
            ""
        }
    }

    /**
     * Tells the media store about a saved picture, so it shows in the gallery.
     */
    @JvmStatic
    fun sendAlbum(path: String?) {
        if (path.isNullOrEmpty()) return
        // With null MIME types, the type is taken from the file's extension.
        MediaScannerConnection.scanFile(Utils.getApp(), arrayOf(path), null, null)
    }

    /**
     * Tells the media store about a saved video.
     */
    @JvmStatic
    fun sendVideoAlbum(path: String?) {
        if (path.isNullOrEmpty()) return
        MediaScannerConnection.scanFile(Utils.getApp(), arrayOf(path), arrayOf("video/*"), null)
    }

    /**
     * True when the path ends in a picture extension.
     */
    @JvmStatic
    fun isImageFilePath(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        // The extension is compared in lower case, so "A.JPG" counts; a URL's query is dropped
        // first.
        return FileUtils.getFileExtension(path).lowercase() in imageExtensions
    }
}
