/*
 * Tears down a link session when run: it dismisses the guide presentation and frees the screen
 * recorder's codec, executor, virtual display and subscription directly. It then releases the
 * pending callback and BLE scan, and resets LinkFragment's flags, UI, location state, queues, GATT
 * link, timer and socket. From the 100 ms sleep onward the steps match LinkFragmentReleaseTask,
 * which calls finishRecord() for the recorder instead.
 */
package com.galrevan.ite.fragment.link.main;

import android.hardware.display.VirtualDisplay;
import android.os.SystemClock;
import android.util.Log;

import com.galrevan.ite.navi.presentation.GPSGuidePresentation;
import com.galrevan.ite.recorder.ScreenRecorder;

import io.reactivex.disposables.Disposable;

import city.LocationHolder;
import app.log.Logger2;
import app.update.SocketConnection;

public class LinkFragmentCleanupTask implements Runnable{

    public final LinkFragment fragment;

    public LinkFragmentCleanupTask(LinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (GPSGuidePresentation.instance != null) {
            GPSGuidePresentation.instance.dismiss();
        }
        if (ScreenRecorder.instance != null) {
            Log.e("eryaLog", "Linkfragment release 222 finishRecord");
            ScreenRecorder recorder = ScreenRecorder.instance;
            Log.e("eryaLog", "finishRecord 222");
            // MediaCodec.stop() throws IllegalStateException when the codec is in a state that
            // forbids it. The catch keeps that failure from skipping the virtual display release
            // and everything after it, but it does skip release() and the executor shutdown.
            try {
                Log.e("eryaLog", "---mMediaCodec.release() 2222 -----");
                if (recorder.mediaCodec != null) {
                    Log.e("eryaLog", "---mMediaCodec.stop222() -----");
                    // stop() comes before release(); once released, the codec object cannot be
                    // used again.
                    recorder.mediaCodec.stop();
                    Log.e("eryaLog", "---mMediaCodec.release222() -----");
                    recorder.mediaCodec.release();
                }
                if (recorder.executor != null) {
                    recorder.executor.shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This sits outside the try, so the display is released even when the codec teardown
            // threw.
            VirtualDisplay virtualDisplay = recorder.virtualDisplay;
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            Log.e("eryaLog", "---releaseFinish() -----");
            recorder.isRecording = false;
            recorder.isReleased = true;
            Disposable disposable = recorder.disposable;
            if (disposable != null && !disposable.isDisposed()) {
                recorder.disposable.dispose();
            }
            try {
                if (ScreenRecorder.currentSession != null) {
                    ScreenRecorder.currentSession = null;
                }
            } catch (Exception ignored) {}
            if (ScreenRecorder.instance != null) {
                ScreenRecorder.instance.stopBleScan();
            }
        }
        // Blocks this thread for 100 ms; SystemClock.sleep ignores interrupts, so the pause always
        // completes.
        SystemClock.sleep(100);
        if (ScreenRecorder.instance != null) {
            if (ScreenRecorder.instance.pendingCallback != null) {
                ScreenRecorder.instance.pendingCallback.release();
            }
            ScreenRecorder.instance.stopBleScan();
        }
        LinkFragment.isMirroring = false;
        LinkFragment.setStopScan(fragment,true);
        Logger2.logInfo("eryaLog", " 3333 stopScan = true");

        LinkFragment.setBleReleased(fragment,true);
        LinkFragment.setWifiReleased(fragment,true);
        LinkFragment.setConnected(fragment,false);
        fragment.updateUi(2);
        // CoordHolder.instance is read without a null check, so it must exist when this runs.
        LocationHolder.CoordHolder.instance.locating = false;
        LocationHolder.CoordHolder.instance.ready = false;
        fragment.stopTethering();
        LinkFragment.setRelease(fragment,true);
        fragment.outgoingQueue.clear();
        if (fragment.deviceList_items != null)
            fragment.deviceList_items.clear();
        // Only the reference is dropped; nothing here stops or interrupts the thread.
        fragment.writerThread = null;
        if (LinkFragment.gatt != null) {
            LinkFragment.gatt.disconnect();
            LinkFragment.gatt.close();
        }
        if (fragment.connectTimer != null) {
            fragment.connectTimer.cancel();
        }
        SocketConnection.getInstance().close();
    }
}
