package com.pelsano.ranyoumotorcycle.utils.videoCache

import android.content.Context
import android.net.Uri
import com.brinonex.utillibrary.util.LogUtils
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 视频缓存：播放过或预加载过的网络视频下载到 <缓存目录>/video-cache，下载完整后再播放同一地址时直接播放本地文件。
 */
object ProxyVideoCacheManager {

    private const val CACHE_DIR = "video-cache"

    @Volatile
    private var mProxy: VideoCacheProxy? = null

    fun getProxy(context: Context): VideoCacheProxy {
        return mProxy ?: synchronized(this) {
            mProxy ?: VideoCacheProxy(getCacheDir(context)).also { mProxy = it }
        }
    }

    fun getCacheDir(context: Context): File {
        // Falls back to internal cache when external storage is unavailable.
        val root = context.applicationContext.externalCacheDir ?: context.applicationContext.cacheDir
        return File(root, CACHE_DIR)
    }

    /**
     * 删除所有视频缓存（正在进行的缓存任务先取消）
     * @return 是否全部删除
     */
    fun clearAllCache(context: Context): Boolean {
        // Running downloads are interrupted before the directory is deleted.
        mProxy?.cancelAll()
        val dir = getCacheDir(context)
        // A missing directory counts as fully cleared.
        return !dir.exists() || dir.deleteRecursively()
    }
}

/**
 * getProxyUrl 返回可播放的地址：已缓存完整时是本地文件地址，否则是原地址，同时在后台开始缓存。
 */
class VideoCacheProxy internal constructor(private val cacheDir: File) {

    /**
     * At most two downloads run at once; daemon threads do not keep the process alive.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(2) { runnable ->
        Thread(runnable, "video-cache").apply { isDaemon = true }
    }
    private val tasks = ConcurrentHashMap<String, Future<*>>()

    fun getProxyUrl(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        // Non-http addresses such as local files are returned unchanged and never cached.
        if (!url.startsWith("http")) return url
        val file = cacheFile(url)
        // Only finished downloads exist under the final name, so an existing file is always
        // complete.
        if (file.exists()) {
            return Uri.fromFile(file).toString()
        }
        cache(url)
        return url
    }

    fun isCached(url: String): Boolean = cacheFile(url).exists()

    /**
     * 在后台把视频下载到缓存（同一地址只有一个任务）
     */
    fun cache(url: String) {
        if (!url.startsWith("http") || isCached(url)) return
        // computeIfAbsent makes a second call for the same URL a no-op while its download is
        // queued or running.
        tasks.computeIfAbsent(url) {
            executor.submit {
                try {
                    download(url)
                } finally {
                    tasks.remove(url)
                }
            }
        }
    }

    fun cancel(url: String) {
        // cancel(true) interrupts the worker. download checks the flag between reads and deletes
        // the partial file.
        tasks.remove(url)?.cancel(true)
    }

    fun cancelAll() {
        tasks.values.forEach { it.cancel(true) }
        tasks.clear()
    }

    private fun download(url: String) {
        val target = cacheFile(url)
        // Data goes to a .download file that is renamed when complete, so a partial file never
        // appears under the final name.
        val temp = File(target.parentFile, target.name + ".download")
        var connection: HttpURLConnection? = null
        try {
            cacheDir.mkdirs()
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            // Non-2xx responses are logged and leave no file, so a later call tries again.
            if (connection.responseCode !in 200..299) {
                LogUtils.d("视频缓存失败：${connection.responseCode} $url")
                return
            }
            connection.inputStream.use { input ->
                temp.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        if (Thread.currentThread().isInterrupted) return
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                    }
                }
            }
            // If the rename fails, the copy is removed and the next request downloads again.
            if (!temp.renameTo(target)) {
                temp.delete()
            }
        } catch (e: Exception) {
            LogUtils.d("视频缓存失败：${e.message} $url")
        } finally {
            connection?.disconnect()
            // Removes the temp file left after an error, an interrupt or a bad response.
            if (temp.exists() && !target.exists()) {
                temp.delete()
            }
        }
    }

    private fun cacheFile(url: String): File {
        // The MD5 of the full URL gives a 32-digit hex name, so URLs differing only in query get
        // separate files.
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray(Charsets.UTF_8))
        val name = digest.joinToString("") { "%02x".format(it) }
        // The suffix of the last path segment is used if it is 1 to 4 characters, otherwise mp4.
        // For example, ".../a.m3u8" gives m3u8 and ".../video" gives mp4.
        val extension = Uri.parse(url).lastPathSegment?.substringAfterLast('.', "")
            ?.takeIf { it.isNotEmpty() && it.length <= 4 } ?: "mp4"
        return File(cacheDir, "$name.$extension")
    }
}
