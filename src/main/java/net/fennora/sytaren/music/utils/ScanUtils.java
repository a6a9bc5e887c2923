/*
 * Singleton that starts a media scan of the storage directory and reports its end through
 * ScanListener. init checks the audio read permission and the isScanCompleted flag, then connects
 * a MediaScannerConnection; once connected it scans the directory and starts a one-minute timer.
 * Whichever of onScanCompleted and the timer comes first marks the scan complete, calls the
 * listener and may show a toast; the flag makes the later one do nothing. setListener must be
 * called before the scan ends for the end to be reported.
 */
package net.fennora.sytaren.music.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;

public class ScanUtils {
    public static final String TAG = "ScanUtils";
    /**
     * Start time of the current scan, used only to log its duration.
     */
    private long scanStartTime;

    private static ScanUtils scanUtils;
    private MediaScannerConnection mMediaScanner;
    /**
     * True while no scan is running; init starts a scan only when it is true, so calls made during
     * a scan are ignored.
     */
    private boolean isScanCompleted = true;

    private ScanUtils() {
    }

    public static synchronized ScanUtils get() {
        if (scanUtils == null) {
            scanUtils = new ScanUtils();
        }

        return scanUtils;
    }

    public void destroy(Context context) {
        // Unregisters the receiver field only when it is set, since this class never assigns it.
        // A null or unregistered receiver makes unregisterReceiver throw.
        if (mFinishReceiver != null) {
            context.unregisterReceiver(mFinishReceiver);
            mFinishReceiver = null;
        }
    }

    private BroadcastReceiver mFinishReceiver;

    public void init(Context context, boolean isShowToast) {
        // Android 13 (TIRAMISU) and later use READ_MEDIA_AUDIO; earlier versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        boolean hasPermission = PermissionCheck.checkPermissionGrant(permission);
        L.d(TAG, "isScanCompleted = " + isScanCompleted + ", permission = " + hasPermission);
        if (hasPermission && isScanCompleted) {
            mMediaScanner = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    final File sdcard = FileStorageManager.getSdcardDir();
                    L.d(TAG, "onMediaScannerConnected() sdcard: " + sdcard);
                    // If the connection is gone when this runs, the listener is told at once and
                    // the flag stays true, so the timer below has nothing to do.
                    if (mMediaScanner != null && mMediaScanner.isConnected()) {
                        isScanCompleted = false;
                        mMediaScanner.scanFile(sdcard.getAbsolutePath(), null);
                    } else {
                        if (listener != null) {
                            listener.scanFinish();
                        }
                    }

                    // Fallback for scans whose completion never arrives: after one minute, on the
                    // main thread, it finishes the scan if still pending. onErrorReturn maps a
                    // timer error to 0 so accept still runs.
                    Observable.timer(1, TimeUnit.MINUTES)
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorReturn(new Function<Throwable, Long>() {
                                @Override
                                public Long apply(Throwable throwable) {
                                    return 0L;
                                }
                            })
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) {
                                    L.e(TAG, "---ScanUtils-call------");
                                    if (!isScanCompleted) {
                                        isScanCompleted = true;
                                        if (null != listener) {
                                            listener.scanFinish();
                                            if(isShowToast) {
                                                MToast.show(context, R.string.music_scan_finish);
                                            }
                                        }
                                    }
                                }
                            });
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    L.e(TAG, "------------onScanCompleted-------------------" + (System.currentTimeMillis() - scanStartTime));
                    // 当扫描完成后，断开mMediaScanner的连接
                    if (mMediaScanner != null) {
                        mMediaScanner.disconnect();
                    }
                    // The flag check keeps the listener from being called a second time when the
                    // timer has already finished this scan.
                    if (!isScanCompleted) {
                        if (null != listener) {
                            listener.scanFinish();
                            if(isShowToast) {
                                MToast.show(context, R.string.music_scan_finish);

                            }
                        }
                        isScanCompleted = true;
                    }
                }
            });

            // A failed connect is only logged; the flag stays true, so a later init call can try
            // again.
            try {
                mMediaScanner.connect(); // 扫描功能类需要connect(),断开的时候是disconnect()
            } catch (Exception e) {
                L.e(TAG, e.getMessage());
            }
            scanStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Receives scanFinish; the finish toast is shown only when a listener is set.
     */
    private ScanListener listener;

    public interface ScanListener {

        void scanFinish();
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }
}
