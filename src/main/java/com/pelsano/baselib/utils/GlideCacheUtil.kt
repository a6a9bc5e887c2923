/*
 * Clears Glide's image caches and reports the size of its disk cache folder as readable text.
 * Memory clearing runs only on the main thread, while disk clearing is moved off it;
 * clearImageAllCache calls both in that order. The size path walks the folder recursively, sums
 * the file lengths, then scales the total to bytes, KB, MB or GB with two decimals, returning
 * "0KB" if anything throws.
 */
package com.pelsano.baselib.utils

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File
import java.math.BigDecimal

class GlideCacheUtil {
    /**
     * 清除图片内存缓存
     */
    fun clearImageMemoryCache(context: Context)
    {
        try {
            // 仅在主线程清理内存缓存
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Glide requires the main thread for this call; called from any other thread, the
                // memory cache is left as is and no error is raised.
                Glide.get(context).clearMemory()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清除图片磁盘缓存
     */
    fun clearImageDiskCache(context: Context) {
        try {
            // 主线程上另开线程清理磁盘缓存
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Glide refuses to clear the disk cache on the main thread, so a new thread does
                // it; this method returns before the files are gone, so a size read right after
                // may still count them.
                Thread { Glide.get(context).clearDiskCache() }.start()
            } else {
                Glide.get(context).clearDiskCache()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清除图片所有缓存
     */
    fun clearImageAllCache(context: Context) {
        clearImageMemoryCache(context)
        clearImageDiskCache(context)
    }

    /*
   * 获取缓存大小
   */
    fun getCacheSize(context: Context): String {
        return try {
            getFormatSize(getFolderSize(File(context.cacheDir.toString() + "/image_manager_disk_cache")).toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
            "0KB"
        }
    }

    private fun getFolderSize(file: File): Long {
        var size: Long = 0
        try {
            val fileList = file.listFiles()
            // listFiles gives null for a missing folder or a plain file, which then counts as 0;
            // nested folders are added by recursion.
            if (fileList != null) {
                for (fileSingle in fileList) {
                    size += if (fileSingle.isDirectory) {
                        getFolderSize(fileSingle)
                    } else {
                        fileSingle.length()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    private fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        // Each step divides by 1024: 1536 bytes gives 1.5 KB and the text "1.50KB"; under 1024 the
        // raw double is printed, e.g. "512.0Byte".
        if (kiloByte < 1) {
            return size.toString() + "Byte"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB"
        }
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        }
        val result3 = BigDecimal(gigaByte.toDouble())
        return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
    }

}
