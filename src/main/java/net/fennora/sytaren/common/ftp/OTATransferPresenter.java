/*
 * Streams OTA package files to the car one chunk at a time on a dedicated thread. start() launches
 * the thread. The thread walks otaItems and resolves each item's file under the OTA directory. For
 * each chunk it queues an ECP_P2C_OTA_DATA command, then blocks on mMutex until that command's
 * callback reports it sent. release() sets the shared released flag and notifies mMutex, which
 * stops further reads and wakes the waiting thread. When the loop over items ends without a
 * release, a finish dialog is posted to the main thread.
 */
package net.fennora.sytaren.common.ftp;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_OTA_DATA;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

public class OTATransferPresenter {

    private static final String TAG = "OTATransferPresenter";

    /**
     * Monitor for the per-chunk handshake: the send thread waits on it, and both the send callback
     * and release() call notifyAll on it.
     */
    protected final Object mMutex = new Object();

    private final int chunkSize;
    /**
     * Minimum spacing between the start of one chunk's send and the next; the callback holds back
     * its signal until this much time has passed.
     */
    private final long sendIntervalMs;
    private final List<JSONObject> otaItems;

    /**
     * Set true only once the send thread enters run(), so isRunning() can still be false just
     * after start() returns.
     */
    private boolean running = false;
    /**
     * Never cleared once set, so after release() a later start() reads no chunks and skips the
     * finish dialog.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);

    public OTATransferPresenter(List<JSONObject> otaItems, int chunkSize, long sendIntervalMs) {
        this.otaItems = otaItems;
        this.chunkSize = chunkSize;
        this.sendIntervalMs = sendIntervalMs;
    }

    /**
     * Shows the finish dialog only while the car link is connecting, otherwise it only logs; the
     * callback handed to the dialog pops every layer via LayerManager.
     */
    private void handleTransferFinish() {
        if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            L.e(TAG, "handleTransferFinish pxc is disconnected");
            return;
        }

        CBThreadPoolExecutor.runOnMainThread(() ->
                OtaManager.get().showPhoneOtaTransferFinishDialog(() ->
                        LayerManager.get().popAll()));
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Setting released before notifying under mMutex lets a send thread blocked in its wait see
     * the flag on waking and stop before the next read.
     */
    public void release() {
        running = false;
        released.set(true);
        synchronized (mMutex) {
            mMutex.notifyAll();
        }
    }

    public void start() {
        new ExecuteSendThread().start();
    }

    private class ExecuteSendThread extends Thread {

        private ExecuteSendThread() {
            super("OTATransferSendThread");
        }

        @Override
        public void run() {
            try {
                running = true;
                File file;
                final File dir = OtaManager.getOtaDir();
                for (int i = 0; i < otaItems.size(); i++) {
                    JSONObject object = otaItems.get(i);
                    // optString and optInt yield "" and 0 for missing fields, so a key is always
                    // built; e.g. sid "abc" with vc 12 gives "abc.12", which OtaManager maps to a
                    // stored file name.
                    final String sid = object.optString("sid");
                    final int vc = object.optInt("vc");
                    final String key = sid + "." + vc;
                    final String fileName = OtaManager.getFullName(key);
                    // Items with no known file name, or whose file is absent, are skipped rather
                    // than ending the transfer.
                    if (TextUtils.isEmpty(fileName)) {
                        L.e(TAG, "ExecuteSendThread fileName is null, key: " + key);
                        continue;
                    }

                    file = new File(dir, fileName);
                    if (!file.exists()) {
                        L.e(TAG, "ExecuteSendThread file not exist");
                        continue;
                    }

                    int readLength;
                    byte[] readBytes;
                    int count = 0;
                    L.d(TAG, "ExecuteSendThread" +
                            " file path: " + file.getAbsolutePath() +
                            ", size: " + file.length());

                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(file);
                        // One buffer serves the whole file; it is refilled only after the wait for
                        // the previous chunk has ended.
                        final byte[] inputBuffer = new byte[chunkSize];
                        while (!released.get()
                                && (readLength = fileInputStream.read(inputBuffer)) > 0) {
                            // A short read is trimmed to its length, e.g. a 10000-byte file with
                            // chunkSize 4096 typically gives 4096, 4096, then a 1808-byte copy.
                            if (readLength < chunkSize) {
                                readBytes = Arrays.copyOf(inputBuffer, readLength);
                            } else {
                                readBytes = inputBuffer;
                            }
                            count++;
                            L.d(TAG, "readLength is: " + readLength + ", count is: " + count);

                            final Application application = MainApplication.getInstance();
                            final ECP_P2C_OTA_DATA ecp_p2C_ota_data = new ECP_P2C_OTA_DATA(application);
                            final long start = SystemClock.uptimeMillis();
                            final AtomicBoolean sent = new AtomicBoolean(false);
                            // Pads each send to sendIntervalMs: with 50 ms and a callback after 20
                            // ms, the signal is scheduled 30 ms later; after 70 ms the delay is
                            // negative and the chunk is marked sent at once.
                            ecp_p2C_ota_data.setData(sid, readBytes, () -> {
                                final long end = SystemClock.uptimeMillis();
                                long delay = sendIntervalMs - (end - start);
                                if (delay > 0) {
                                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                                        synchronized (mMutex) {
                                            sent.set(true);
                                            mMutex.notifyAll();
                                        }
                                    }, (int) delay);
                                } else {
                                    synchronized (mMutex) {
                                        sent.set(true);
                                        mMutex.notifyAll();
                                    }
                                }
                            });
                            // If no callback arrives for this chunk, only release() or the car
                            // link no longer connecting ends the wait below.
                            PXCService.getInstance(application).getPXCForCar().addSendCmdIfConnected(ecp_p2C_ota_data);
                            // Waits until the send callback marks the chunk sent or release() is
                            // called; the link is checked again every second, and the wait ends
                            // once the car link is not connecting.
                            synchronized (mMutex) {
                                while (!sent.get() && !released.get()
                                        && PXCService.getInstance(application).getPXCForCar().isConnecting()) {
                                    mMutex.wait(1000);
                                }
                            }
                            // An unsent chunk ends reading of this file only; the outer loop then
                            // moves on to the next item.
                            if (!sent.get()) {
                                break;
                            }
                        }
                    } finally {
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                                L.e(TAG, e);
                            }
                        }
                    }
                }
                running = false;
                if (!released.get()) {
                    handleTransferFinish();
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
    }
}
