/*
 * Tears down a link session when run: it hands recorder shutdown to ScreenRecorder.finishRecord()
 * and waits 100 ms on the calling thread. It then releases the pending callback and BLE scan, and
 * resets LinkFragment's flags, UI, location state, queues, GATT link, timer and socket. The steps
 * after finishRecord() match LinkFragmentCleanupTask, which does the recorder teardown itself.
 */
package com.galrevan.ite.fragment.link.main;

import android.os.SystemClock;
import android.util.Log;

import com.galrevan.ite.recorder.ScreenRecorder;

import city.LocationHolder;
import app.connect.LogBuilder;
import app.log.Logger2;
import app.update.SocketConnection;

public class LinkFragmentReleaseTask implements Runnable {

    public final LinkFragment fragment;

    public LinkFragmentReleaseTask(LinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // This is skipped entirely when no recorder instance exists; the rest of run() still
        // executes.
        if (ScreenRecorder.instance != null) {
            Log.e("eryaLog0011", "Linkfragment release  finishRecord");
            ScreenRecorder.instance.finishRecord();
        }
        SystemClock.sleep(100);
        if (ScreenRecorder.instance != null) {
            if (ScreenRecorder.instance.pendingCallback != null) {
                ScreenRecorder.instance.pendingCallback.release();
            }
            ScreenRecorder.instance.stopBleScan();
        }
        LinkFragment.isMirroring = false;
        LinkFragment.setStopScan(fragment,true);
        Logger2.logInfo("eryaLog0011", " 3333 stopScan = true");

        LinkFragment.setBleReleased(fragment,true);
        LinkFragment.setWifiReleased(fragment,true);
        LinkFragment.setConnected(fragment,false);
        fragment.updateUi(2);
        // CoordHolder.instance has no null check here, so it must be set before run().
        LocationHolder.CoordHolder.instance.locating = false;
        LocationHolder.CoordHolder.instance.ready = false;
        fragment.stopTethering();
        LinkFragment.setRelease(fragment,true);
        fragment.outgoingQueue.clear();
        if (fragment.deviceList_items != null)
            fragment.deviceList_items.clear();
        // This only drops the writer thread reference; nothing here interrupts it.
        fragment.writerThread = null;
        Logger2.logError("eryaLog0011", LogBuilder.create("-------bluetoothGatt = -------").append(LinkFragment.gatt).toString());
        if (LinkFragment.gatt != null) {
            LinkFragment.gatt.disconnect();
            LinkFragment.gatt.close();
            Logger2.logError("eryaLog0011", "-------bluetoothGatt.disconnect()-------");
        }
        if (fragment.connectTimer != null) {
            fragment.connectTimer.cancel();
        }

        // Closes the shared SocketConnection singleton last, after the GATT link and timer.
        SocketConnection.getInstance().close();
        Logger2.logError("eryaLog0011", "------- CarUpgradeManager.getInstance().release()-------");
    }
}
