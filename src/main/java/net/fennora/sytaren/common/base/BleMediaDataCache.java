/*
 * Holds the current BLE display config and owns the life of the image listener that renders it.
 * setDataConfig has to run before initImageReader, because BleImageAvailableListener reads the
 * config when it builds its display and does nothing if it is null. initImageReader first releases
 * the previous listener, so repeated calls rebuild the display rather than stack displays.
 */
package net.fennora.sytaren.common.base;

import android.os.Handler;
import android.os.HandlerThread;

import net.fennora.sytaren.utils.L;

public class BleMediaDataCache {
    private BleDataConfig mDataConfig;
    private IImageAvailableListener mImageListener;
    private HandlerThread mHandlerThread;
    private Handler mBackgroundHandler;

    private static BleMediaDataCache mInstance;

    public static synchronized BleMediaDataCache getInstance() {
        if (mInstance == null) {
            mInstance = new BleMediaDataCache();
        }
        return mInstance;
    }

    /**
     * Each call replaces the config and restarts this class's handler thread, even when the same
     * config is passed again.
     */
    public void setDataConfig(BleDataConfig config) {
        this.mDataConfig = config;
        // config 变化时重新创建处理线程
        releaseHandlerResources();
        mHandlerThread = new HandlerThread("BleMediaDataCacheHandler", Thread.MAX_PRIORITY);
        mHandlerThread.start();
        mBackgroundHandler = new Handler(mHandlerThread.getLooper());
    }

    public BleDataConfig getDataConfig() {
        return mDataConfig;
    }

    /**
     * 释放处理线程
     */
    private void releaseHandlerResources() {
        if (mBackgroundHandler != null) {
            mBackgroundHandler.removeCallbacksAndMessages(null);
            mBackgroundHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    public synchronized void initImageReader() {
        // The listener is a shared singleton, so this tears down its display before it is rebuilt
        // with the current config.
        releaseImageReader();
        mImageListener = BleImageAvailableListener.getInstance();
        mImageListener.requestPermission();
        // The returned value is only logged and does not change any state here.
        int success = mImageListener.initVirtualDisplay();
        L.e("BleMediaDataCache", "initVirtualDisplay " + success);
    }

    public synchronized void releaseImageReader() {
        try {
            if (mImageListener != null) {
                mImageListener.release();
                mImageListener = null;
            }
        } catch (Throwable e) {
            L.e("BleMediaDataCache", e);
        }
    }
}
