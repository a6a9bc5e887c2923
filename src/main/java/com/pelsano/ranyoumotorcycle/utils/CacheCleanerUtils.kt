/*
 * Clears app caches off the main thread. cleanCache switches to IO and runs the WebView, Glide
 * disk and cookie/video-proxy cleaners in that order. The first exception stops the remaining
 * steps and makes the result false. The WebView step switches to Main because a WebView is
 * constructed there. The two file-walking helpers delete files recursively on their own.
 */
package com.pelsano.ranyoumotorcycle.utils

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebView

import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.utils.GlideCacheUtil
import com.pelsano.ranyoumotorcycle.utils.videoCache.ProxyVideoCacheManager

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CacheCleanerUtils(private val context: Context) {

    /**
     * Returns true only when all three steps finish without throwing.
     */
    suspend fun cleanCache(): Boolean = withContext(Dispatchers.IO) {
        try {
            cleanWebViewCache()
            cleanGlideCache()
            cleanAppCache()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // WebView has to be created on the main thread
    private suspend fun cleanWebViewCache() = withContext(Dispatchers.Main) {
        val webView = WebView(context)
        webView.clearCache(true)
        webView.destroy()
    }

    private fun cleanGlideCache() {
        GlideCacheUtil().clearImageDiskCache(context)
    }

    private fun cleanAppCache() {
        // A null callback means the caller is not told when cookie removal completes.
        CookieManager.getInstance().removeAllCookies(null)
        ProxyVideoCacheManager.clearAllCache(context);

    }

    /**
     * lastModified() is epoch milliseconds, so numDays works as a millisecond cutoff: anything
     * last modified before it is deleted. The count includes deletions in subdirectories.
     */
    private fun clearCacheFolder(dir: File?, numDays: Long): Int {
        var deletedFiles = 0
        if (dir != null && dir.isDirectory) {
            try {
                dir.listFiles()?.forEach { child ->
                    if (child.isDirectory) {
                        // The subdirectory is emptied first so that its own delete below can
                        // succeed, because File.delete fails on a non-empty directory.
                        deletedFiles += clearCacheFolder(child, numDays)
                    }
                    if (child.lastModified() < numDays) {
                        // Only deletes that succeed are counted.
                        if(child.delete()){
                            deletedFiles++
                        }
                    }
                }
            } catch (e: Exception) {
                // An exception stops the walk of this directory, but the count gathered so far is
                // still returned.
                e.printStackTrace()
            }
        }
        return deletedFiles
    }

    /**
     * Removes files at every depth but leaves every directory, dir included, in place.
     */
    private fun deleteDirectory(dir: File) {
        if (dir.isDirectory) {
            val path = dir.absolutePath
            LogUtils.d(path)
            val ff = dir.listFiles()
            // listFiles returns null on an I/O error, and then nothing is deleted.
            if (ff != null) {
                for (f in ff) {
                    if (f!!.isDirectory) {
                        deleteDirectory(f)
                    } else {
                        f.delete()
                    }
                }
            }
        }
    }

}
