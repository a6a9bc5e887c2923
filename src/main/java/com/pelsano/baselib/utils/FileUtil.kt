package com.pelsano.baselib.utils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * App folders of the base library.
 */
object FileUtil {

    /**
     * A folder of that name in the external cache dir (the internal one when there is no external
     * storage); made when missing.
     */
    fun getCacheDir(context: Context, name: String): String {
        // External storage is used only when mounted; externalCacheDir can still be null, so the
        // next line falls back to the internal cache in both cases.
        val base = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) context.externalCacheDir else null
        val dir = File(base ?: context.cacheDir, name)
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }
}
