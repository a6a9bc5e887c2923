package com.jieli.running2.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.player.OnRecordListener;
import com.jieli.lib.dv.control.player.PlaybackStream;
import com.jieli.running2.util.AppUtils;
import com.jieli.running2.util.ClientManager;

import java.io.File;

/**
 * Saves one recording of the Jieli dashcam by playing it back: asks the device to play the file
 * (PUT TIME_AXIS_PLAY with its "path"); when the device confirms, the SDK's playback stream (port
 * 2223) saves it to filePath. The download counts as finished once the file stops growing
 * (FileSizePollTask); cancel or end stops the playback (StopDownloadTask), puts the file in the
 * gallery and tells the OnDownloadListener.
 */
public class DownloadDialog extends Dialog {

    /**
     * A download counts as finished when the file size did not change across one 2 s gap.
     */
    private static final long POLL_INTERVAL = 2000;

    public final String tag = "DownloadDialog";
    public final String TAG = tag;
    /**
     * Main looper: the progress task updates views, and stop and poll tasks run in order on this
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final OnRecordListener recordListener = new DownloadErrorListener(this);
    public final OnDownloadListener downloadListener;
    public final Runnable fileSizePollTask = new FileSizePollTask(this);
    public final Runnable progressRunnable;
    public final String filePath;
    public PlaybackStream playbackStream;
    public long fileSize;
    public long lastFileSize;

    private final String devicePath;
    private final long expectedSize;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final PlaybackNotifyListener notifyListener = new PlaybackNotifyListener(this);

    /** devicePath is the recording on the device, expectedSize its size in bytes (0 if unknown). */
    public DownloadDialog(Context context, String devicePath, long expectedSize, OnDownloadListener listener) {
        super(context);
        this.devicePath = devicePath;
        this.expectedSize = expectedSize;
        this.downloadListener = listener;
        String name = new File(devicePath).getName();
        AppUtils.setRecordVideoName(name);
        // The local file keeps the device file's name. For example, a device path ending in
        // REC001.MOV is saved as REC001.MOV in the download folder.
        filePath = new File(BsdzApplication.getApplication().getDownloadPath(), name).getAbsolutePath();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // With an unknown size (0) no percentage is shown and the bar stays at 0.
                if (expectedSize > 0) {
                    // Capped at 99, so size alone never shows 100. For example, 45 MB of 100 MB
                    // gives 45. The product is a long, so large files do not overflow.
                    updateNumberPb((int) Math.min(99, new File(filePath).length() * 100 / expectedSize));
                }
                // Posts itself again every 500 ms until its callbacks are removed from handler.
                handler.postDelayed(this, 500);
            }
        };

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp in pixels; for example, density 2.0 gives 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        progressText = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        Button cancel = new Button(context);
        cancel.setText(R.string.cancel);
        // Cancel runs the same stop task as a finished download, so the listener is told in both
        // cases.
        cancel.setOnClickListener(v -> new StopDownloadTask(this).run());
        content.addView(progressText);
        content.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(cancel);
        setContentView(content);
        // Back and outside taps cannot close it, so every exit goes through the stop task that
        // stops the playback.
        setCancelable(false);
        updateNumberPb(0);
    }

    /** Shows the dialog and starts the playback of the recording. */
    @Override
    public void show() {
        super.show();
        // Drops the sizes and a pending poll from an earlier show before listening again.
        resetState();
        ClientManager.getClient().registerNotifyListener(notifyListener);
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("TIME_AXIS_PLAY");
        cmd.setOperation("PUT");
        cmd.setParams("path", devicePath);
        ClientManager.getClient().tryToPut(cmd, new DownloadSendResponse(this));
        // Progress starts now. The first size check waits one POLL_INTERVAL so the file can start
        // growing.
        handler.post(progressRunnable);
        handler.postDelayed(fileSizePollTask, POLL_INTERVAL);
    }

    public void updateNumberPb(int progress) {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    /** The file is complete: the playback is stopped and the file handed on. */
    public void downloadEnd() {
        // Posted, not run, so the stop happens on the main thread whichever thread calls this.
        handler.post(new StopDownloadTask(this));
    }

    /** Forgets the sizes seen and stops polling and listening for the device. */
    public void resetState() {
        handler.removeCallbacks(fileSizePollTask);
        ClientManager.getClient().unregisterNotifyListener(notifyListener);
        fileSize = 0;
        lastFileSize = 0;
    }

    /** Told when the saving ended (finished or cancelled). */
    public interface OnDownloadListener {
        void onDownload();
    }
}
