package com.pelsano.ranyoumotorcycle.utils.videoCache

import android.content.Context

/**
 * 列表中视频的预加载：滑到某条视频时提前把它缓存下来，播放时用 getPlayUrl 取得（已缓存则为本地）地址。
 */
class PreloadManager private constructor(context: Context) {

    private val mProxy = ProxyVideoCacheManager.getProxy(context)

    //正在预加载的地址和它在列表中的位置
    private val mPreloadTasks = LinkedHashMap<String, Int>()

    companion object {
        @Volatile
        private var sInstance: PreloadManager? = null

        fun getInstance(context: Context): PreloadManager {
            return sInstance ?: synchronized(this) {
                // Holds only the application context, so the singleton keeps no Activity alive.
                sInstance ?: PreloadManager(context.applicationContext).also { sInstance = it }
            }
        }
    }

    @Synchronized
    fun addPreloadTask(rawUrl: String?, position: Int) {
        // Empty or already cached URLs are not tracked, so removePreloadTask later cancels nothing
        // for them.
        if (rawUrl.isNullOrEmpty() || mProxy.isCached(rawUrl)) return
        mPreloadTasks[rawUrl] = position
        mProxy.cache(rawUrl)
    }

    @Synchronized
    fun removePreloadTask(rawUrl: String?) {
        if (rawUrl.isNullOrEmpty()) return
        // Only downloads started as preloads are cancelled; one started by getProxyUrl for
        // playback keeps running.
        if (mPreloadTasks.remove(rawUrl) != null) {
            mProxy.cancel(rawUrl)
        }
    }

    @Synchronized
    fun removeAllPreloadTask() {
        mPreloadTasks.keys.forEach { mProxy.cancel(it) }
        mPreloadTasks.clear()
    }

    fun getPlayUrl(rawUrl: String?): String {
        if (rawUrl.isNullOrEmpty()) return ""
        // The entry is dropped before playing, so a later removePreloadTask cannot cancel the
        // download the player now relies on.
        synchronized(this) { mPreloadTasks.remove(rawUrl) }
        return mProxy.getProxyUrl(rawUrl)
    }
}
