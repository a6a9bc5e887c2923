/*
 * Streams mirror data to the peer, one packet per acknowledgement credit. A receive thread reads
 * one byte at a time, stores it as the credit in mAuto_send_frame_cnt and wakes the sender on
 * mMutex. The run loop waits for a positive credit, sends the pending GPS, weather or image
 * payload from MCUMediaDataCache through MirrorCmdBase, then sleeps one frame interval. A handler
 * on its own thread counts seconds without a read and quits after 15, and quit() reports the stop,
 * ends the paired thread and releases the shared cache.
 */
package net.fennora.sytaren.common.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import java.io.IOException;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.sdk_communication.AbstractSocket;
import net.fennora.sytaren.sdk_communication.PXCForMCULite;
import net.fennora.sytaren.sdk_communication.mcu.MirrorCmdBase;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WeakReferenceHandler;

class MCUMediaProjectServerDataExecuteThread extends MediaProjectServerDataExecuteThread {
    private int mRVTimeoutCount = 0;
    private HandlerThread mHandlerThread;
    private Handler mBackgroundHandler;
    private final MirrorCmdBase mCmdBase;
    private long mWeatherTimestamp;
    private long mGpsTimestamp;

    MCUMediaProjectServerDataExecuteThread(AbstractSocket socket) throws IOException {
        super(socket);
        releaseHandlerResources(); // 先释放旧资源
        // 初始化 HandlerThread 和 Handler
        mHandlerThread = new HandlerThread("MCU-RV-Data", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mBackgroundHandler = new InnerHandler(this, mHandlerThread.getLooper());
        mCmdBase = new MirrorCmdBase();
        //noinspection ConstantConditions
        mCmdBase.setOutputStream(mOutputStream);
    }

    @Override
    public void run() {
        try {
            final MCUDataConfig dataConfig = MCUMediaDataCache.getInstance().getDataConfig();
            if (dataConfig == null) {
                L.e("MCUMediaProjectServerDataExecuteThread", "MCUDataConfig is null");
                return;
            }
            CBThreadPoolExecutor.runOnMainThread(() -> sInstance.onProjectionStatusChanged(true));
            // First watchdog tick after one second; InnerHandler reschedules itself every second
            // after that.
            mBackgroundHandler.sendEmptyMessageDelayed(0, 1000);

            final Thread receiveThread = new Thread(() -> {
                try {
                    //noinspection InfiniteLoopStatement
                    while (true) {
                        if (isQuit()) return;
                        // Resetting before each blocking read means the watchdog counts only time
                        // spent waiting for the next byte.
                        mRVTimeoutCount = 0;
                        // Each byte, 0 to 255, replaces rather than adds to the remaining credit;
                        // the -1 at end of stream is stored too, so the woken sender sees no
                        // credit.
                        final int ackFrames = mInputStream.read();
                        mAuto_send_frame_cnt.set(ackFrames);
                        L.v("MCUMediaProjectServerDataExecuteThread", "receive ackFrames is: " + mAuto_send_frame_cnt.get());
                        Thread.sleep(50);
                        synchronized (mMutex) {
                            mMutex.notifyAll();
                        }
                        if (ackFrames < 0) {
                            L.d("MCUMediaProjectServerDataExecuteThread", "quit when reached the end of the stream");
                            quit();
                        }
                    }
                } catch (Throwable e) {
                    L.e("MCUMediaProjectServerDataExecuteThread", e);
                }
            });
            receiveThread.setName("MCU-RV-Data-Receive");
            receiveThread.start();
            int count = 0;
            //noinspection InfiniteLoopStatement
            while (true) {
                if (isQuit()) {
                    break;
                }
                synchronized (mMutex) {
                    // A 0 byte or end of stream also wakes this thread, so the credit and quit
                    // flag are checked again after waking.
                    if (mAuto_send_frame_cnt.get() <= 0 && !isQuit()) {
                        L.d("MCUMediaProjectServerDataExecuteThread", "mMutex wait() begin");
                        mMutex.wait();
                        L.d("MCUMediaProjectServerDataExecuteThread", "mMutex wait() end");
                    }
                }
                if (isQuit()) {
                    break;
                }

                if (mAuto_send_frame_cnt.get() <= 0) {
                    continue;
                }
                final StringBuilder builder = new StringBuilder();
                builder.append("sendRVData():");
                // A successful send uses one credit; a false result uses none, so the credit is
                // retried after one frame interval.
                if (sendRVData(builder)) {
                    mAuto_send_frame_cnt.decrementAndGet();
                    builder.append(String.format(" count(%s), frame_cnt(%s)", count++, mAuto_send_frame_cnt.get()));
                    L.v("MCUMediaProjectServerDataExecuteThread", builder.toString());
                    // E.g. wantFps 15 gives about 66 ms between packets; a wantFps of 0 throws
                    // ArithmeticException, which ends the loop through quit().
                    Thread.sleep(1000 / dataConfig.wantFps);
                    if (PXCForMCULite.supportGPS()) {
                        final long uptimeMillis = SystemClock.uptimeMillis();
                        // Both timestamps start at 0, so the first query comes with the first send
                        // once uptime passes the interval; the continue keeps GPS and weather
                        // queries out of the same pass.
                        if (uptimeMillis - mGpsTimestamp >= 1 * 60 * 1000) {
                            sInstance.onQueryMCUGps();
                            mGpsTimestamp = uptimeMillis;
                            continue;
                        }
                    }
                    if (PXCForMCULite.supportWeather()) {
                        final long uptimeMillis = SystemClock.uptimeMillis();
                        if (uptimeMillis - mWeatherTimestamp >= 4 * 60 * 60 * 1000) {
                            sInstance.onQueryMCUWeather();
                            mWeatherTimestamp = uptimeMillis;
                        }
                    }
                } else {
                    Thread.sleep(1000 / dataConfig.wantFps);
                    L.d("MCUMediaProjectServerDataExecuteThread", "skip sendRVData() because data is null");
                }
            }
            receiveThread.join();
        } catch (Throwable e) {
            L.e("MCUMediaProjectServerDataExecuteThread", e);
        } finally {
            quit();
        }
    }

    /**
     * The order sets priority: GPS (type 2), then weather (type 1), then the image (type 0), one
     * per call. GPS and weather are cleared after sending, so each goes out once; the image stays,
     * so the latest frame is resent on every credit.
     */
    private boolean sendRVData(StringBuilder builder) throws IOException {
        final MCUMediaDataCache dataCache = MCUMediaDataCache.getInstance();
        final byte[] gpsData = dataCache.getGpsData();
        final byte[] weatherData = dataCache.getWeatherData();
        final byte[] imageData = dataCache.getImageData();
        if (gpsData != null) {
            builder.append(String.format("type(%s), length(%s),", (byte) 0x2, gpsData.length));
            mCmdBase.setCmdType((byte) 0x2);
            mCmdBase.setByteData(gpsData);
            mCmdBase.write();
            dataCache.setGpsData(null);
            return true;
        }
        if (weatherData != null) {
            builder.append(String.format("type(%s), length(%s),", (byte) 0x1, weatherData.length));
            mCmdBase.setCmdType((byte) 0x1);
            mCmdBase.setByteData(weatherData);
            mCmdBase.write();
            dataCache.setWeatherData(null);
            return true;
        }

        if (imageData != null) {
            builder.append(String.format("type(%s), length(%s),", (byte) 0x0, imageData.length));
            mCmdBase.setCmdType((byte) 0x0);
            mCmdBase.setByteData(imageData);
            mCmdBase.write();
            return true;
        }

        return false;
    }

    @Override
    public Integer getDisplayId() {
        return 0;
    }

    @Override
    protected void quit() {
        if (!isQuit()) {
            CBThreadPoolExecutor.runOnMainThread(() -> sInstance.onProjectionStatusChanged(false));
        }
        super.quit();
        // Each side quits the other, so ending either the temp thread or this one ends both.
        if (this instanceof MCUMediaProjectServerDataTempThread) {
            MediaProjectService.getInstance().quitDataThread();
        } else {
            releaseImageReader();
            MediaProjectService.getInstance().quitTempDataThread();
        }
        MCUMediaDataCache.getInstance().release();
        // 释放Handler和HandlerThread资源
        releaseHandlerResources();
    }

    public synchronized void releaseImageReader() {
        MCUMediaDataCache.getInstance().releaseImageReader();
    }


    /**
     * 释放Handler和HandlerThread资源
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

    @Override
    public boolean receiveFirstCmd() {
        return true;
    }

    private class InnerHandler extends WeakReferenceHandler<MCUMediaProjectServerDataExecuteThread> {

        InnerHandler(MCUMediaProjectServerDataExecuteThread thread, Looper mainLooper) {
            super(thread, mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            L.v("MCUMediaProjectServerDataExecuteThread", "rv data count: " + mRVTimeoutCount);
            if (mRVTimeoutCount >= 15) {
                L.e("MCUMediaProjectServerDataExecuteThread", "mcu rv data write timeout");
                MCUMediaProjectServerDataExecuteThread.this.quit();
                MediaProjectService.getInstance().quitMCUPXCThread();
                return;
            }
            mRVTimeoutCount++;
            sendEmptyMessageDelayed(0, 1000);
        }
    }
}
