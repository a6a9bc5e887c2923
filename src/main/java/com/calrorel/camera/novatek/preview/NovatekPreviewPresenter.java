package com.calrorel.camera.novatek.preview;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.data.NovatekDataSource;
import com.calrorel.camera.novatek.data.NovatekRepository;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkdnavi.manager.DeviceConnectManager;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.WifiUtil;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.MovieRecord;
import com.garsavex.resource.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the Novatek preview. Start-up: wait for the camera link (ConnectWaitThread), connect the
 * camera's notification socket (TCP 3333), read the live links (cmd 2019), read the card state
 * (SdCardStatusHandler), bring
 * recording up, load the menu and current settings, sync the clock, apply the picture-in-picture
 * state and start the stream. Notifications 3020 with status 1/2 report recording started/stopped.
 */
public class NovatekPreviewPresenter extends NovatekPreviewContract.Presenter {

    /** the camera's notification port */
    public static final int NOTIFY_PORT = 3333;

    public NovatekPreviewContract.View view;
    public Context context;
    public WifiManager wifiManager;
    public PreviewMessageHandler handler;
    public NovatekDataSource dataSource;
    public NovatekRepository menuModel;
    public Runnable connectWaitTask;
    public long connectStartTime;
    /**
     * Set after the first socket attempt. It stays true for this session until the network
     * callback clears it.
     */
    public boolean connected;

    public Socket socket;
    /**
     * Written on the IO thread and the reader thread and read on the main thread, hence volatile.
     * True while a connect is running or a reader is open, which stops a second connect.
     */
    public volatile boolean socketReady;
    /**
     * Cleared by detachView, so that the keep-alive task is not posted again.
     */
    public volatile boolean socketKeepAlive;
    public SocketKeepAliveTask socketKeepAliveTask;

    /** the stream is the photo-mode HTTP one */
    public boolean isPhotoMode;
    /** the stream is the HTTP one (photo mode), as initPlayView takes it */
    public boolean isVideoMode;
    /** the URL to play is the HTTP one */
    public boolean playUrl;
    /** ask the camera for its live view links before starting the stream */
    public boolean useStreamUrl = true;
    public boolean stopped;
    /**
     * Set by onPause and onStop. delayStartPreView clears it when it queues a start.
     */
    public boolean previewCancelled;
    public boolean recordPending;
    public boolean recordStateSaving;

    /** options and current option of the picture-in-picture setting (3028) */
    public SparseArray<String> menuItems;
    public String curStateId;
    public boolean hasStateId;

    public ConnectivityManager.NetworkCallback networkCallback;

    @Override
    public void attachView(NovatekPreviewContract.View view) {
        super.attachView(view);
        this.view = view;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        handler = new PreviewMessageHandler(this);
        menuModel = NovatekRepository.getInstance();
        dataSource = menuModel;
        connectWaitTask = new ConnectWaitThread(this);
        socketKeepAliveTask = new SocketKeepAliveTask(this);
        // The command URLs take the camera address. It is set before any command is sent.
        Contacts.init(WifiUtil.getInstance().getCameraIp());
        // All three flags come from the mode when the screen opened: 0 is photo, with the HTTP
        // stream.
        isPhotoMode = CameraUtils.CURRENT_MODE == 0;
        isVideoMode = isPhotoMode;
        playUrl = isPhotoMode;
        // Registered elsewhere. The callback runs on a ConnectivityManager thread.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // The camera's Wi-Fi is back after its restart.
                handler.post(() -> {
                    connected = false;
                    socketReady = false;
                    firstConnectSocket();
                });
            }
        };
    }

    @Override
    public void firstConnectSocket() {
        BsdzApplication.getInstance().setApisConnect(DeviceConnectManager.isConnect
                || !TextUtils.isEmpty(WifiUtil.getInstance().currentSSid(context)));
        connectStartTime = 0;
        view.showLoading(context.getString(R.string.Are_connected_camera));
        // Removing the task first keeps only one wait task queued when this is called again.
        handler.removeCallbacks(connectWaitTask);
        handler.post(connectWaitTask);
    }

    /**
     * Connects the notification socket in the background; the first success starts the preview.
     */
    public void connectSocket() {
        if (socketReady) {
            return;
        }
        // Set before the background work starts, so a call during the connect returns at once.
        socketReady = true;
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> {
            String ip = WifiUtil.getInstance().getCameraIp();
            int colon = ip.indexOf(':');
            // A ":port" after the host is dropped, because the notification port is fixed. A colon
            // at index 0 leaves the string whole.
            String host = colon > 0 ? ip.substring(0, colon) : ip;
            Socket s = new Socket();
            try {
                // Waits at most 3 s for the connection.
                s.connect(new InetSocketAddress(host, NOTIFY_PORT), 3000);
                socket = s;
                // Returns at once, since the reading runs on its own thread.
                readNotifications(s);
            } catch (IOException e) {
                LogUtils.e("notify socket " + e);
                // Cleared so that a later connectSocket can try again.
                socketReady = false;
            }
            // This runs after a failed connect too, so the preview starts once with or without
            // notifications.
            boolean first = !connected;
            connected = true;
            if (first) {
                // Posted, because the start-up uses the view and must not run on the IO thread.
                handler.post(this::startPreviewSequence);
            }
        });
        if (!socketKeepAlive) {
            socketKeepAlive = true;
            // The first call only. The 2 s delay gives the connect time to finish before the first
            // check.
            handler.postDelayed(socketKeepAliveTask, 2000);
        }
    }

    /**
     * Reads the camera's notifications ({@code <Cmd>3020</Cmd><Status>n</Status>}) on a thread of
     * its own until the socket closes.
     */
    public void readNotifications(Socket s) {
        Thread reader = new Thread(() -> {
            Pattern status = Pattern.compile("<Cmd>(\\d+)</Cmd>\\s*<Status>(-?\\d+)</Status>");
            try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
                // Keeps a partial message across reads. For example, a read that ends in "<Cmd>30"
                // waits for the rest of the message in the next read.
                StringBuilder pending = new StringBuilder();
                char[] buf = new char[512];
                int n;
                while ((n = in.read(buf)) != -1) {
                    pending.append(buf, 0, n);
                    Matcher m = status.matcher(pending);
                    int end = 0;
                    // One read can carry several messages. All of them are sent in order.
                    while (m.find()) {
                        onNotify(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
                        end = m.end();
                    }
                    // Only text up to the end of the last match is dropped. A partial message at
                    // the end stays.
                    pending.delete(0, end);
                    // Text with no match would otherwise grow without limit. Past 4096 chars it is
                    // thrown away.
                    if (pending.length() > 4096) {
                        pending.setLength(0);
                    }
                }
            } catch (IOException e) {
                LogUtils.e("notify socket closed " + e);
            }
            // Reached on end of stream, on an error, or when detachView closes the socket, so the
            // socket can be connected again.
            socketReady = false;
        }, "novatek-notify");
        reader.start();
    }

    /**
     * Runs on the reader thread. View changes are posted to the handler.
     */
    public void onNotify(int cmd, int status) {
        LogUtils.e("novatek notify " + cmd + " " + status);
        // Only 3020 (the recording state) is handled. Any other status of 3020 is only logged.
        if (cmd != 3020) {
            return;
        }
        if (status == 1) {
            handler.post(() -> {
                CameraUtils.isRecording = true;
                view.showRecordState(true);
            });
        } else if (status == 2) {
            handler.post(() -> {
                CameraUtils.isRecording = false;
                view.showRecordState(false);
            });
        }
    }

    /**
     * Card state first; SdCardStatusHandler then brings recording up and starts the stream.
     */
    public void startPreviewSequence() {
        view.currentProduct(CameraUtils.currentProduct);
        view.currentMode(CameraUtils.CURRENT_MODE);
        CameraUtils.getStreamUrl(new ServerUrlListener(this));
    }

    /**
     * Starts the stream for the current mode; the camera's own live links are read first once.
     */
    public void startStream() {
        view.hideLoading();
        view.startPreview(isPhotoMode);
    }

    /**
     * The live links are known (or the defaults kept): the first time the start-up goes on with
     * the card state, later the stream starts.
     */
    public void onStreamUrlLoaded() {
        // The first load goes on to the card state. Later loads start the stream directly.
        if (useStreamUrl) {
            useStreamUrl = false;
            CameraUtils.getSDCardStatus(new SdCardStatusHandler(this));
        } else {
            startStream();
        }
    }

    public void delayStartPreView(int delayMillis) {
        // Clears the cancel set by onPause or onStop, so this start is not dropped.
        previewCancelled = false;
        handler.postDelayed(new StartPreviewTask(this), delayMillis);
    }

    /**
     * Recording is changed by the camera's buttons: the preview follows after the state is
     * confirmed.
     */
    public void setRecording(boolean record) {
        // Marks a recording change in progress until PreviewDelayListener gets the answer.
        recordPending = true;
        CameraUtils.toggleRecordStatus(record, new PreviewDelayListener(this, record));
    }

    /**
     * Shows the picture-in-picture state id of setting 3028: "0" is the front lens alone.
     */
    public void applyStateId(String stateId) {
        curStateId = stateId;
        // With fewer than two options there is nothing to switch, so the control is hidden.
        if (menuItems == null || menuItems.size() <= 1) {
            view.showPip(-1);
            return;
        }
        view.showPip("0".equals(stateId) ? 0 : 1);
        view.respChangePip("0".equals(stateId) ? R.drawable.bsdz_dualcam_front : R.drawable.bsdz_dualcam_behind);
    }

    @Override
    public void initOrientation() {
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        view.changeOrientation(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        view.changeOrientation(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void changeMode(int mode) {
        view.showLoading(R.string.please_wait);
        // The stream stops before the mode change. The mode listener starts it again.
        view.stopPreview();
        if (mode == 1) {
            // Movie mode goes through StartRecordModeListener and photo mode through
            // StopRecordModeListener. Any value other than 1 counts as photo.
            CameraUtils.changeMode(1, new StartRecordModeListener(this, 1));
        } else {
            CameraUtils.changeMode(0, new StopRecordModeListener(this, 0));
        }
    }

    /**
     * Moves setting 3028 to its next option (front, rear, both...).
     */
    @Override
    public void changePip() {
        // Re-read every time, so that applyStateId checks the list that was just used.
        menuItems = menuModel.getMenuItem(3028);
        if (menuItems == null || menuItems.size() == 0) {
            view.showToast(R.string.set_failure);
            return;
        }
        // An id that is unknown or not a number gives -1. indexOfKey then returns a negative
        // index.
        int current = menuItems.indexOfKey(parseInt(menuModel.getCurStateId(3028)));
        // Any negative index is clamped to -1, so the next index is 0 and the first option is
        // used. Example: keys {0,1,2} with current "2" gives index 2, and (2+1) % 3 = 0 picks key
        // 0.
        int next = menuItems.keyAt((Math.max(current, -1) + 1) % menuItems.size());
        view.showLoading(R.string.please_wait);
        // The stream is stopped during the change. CmdResultPipCallback starts it again on success
        // and on failure.
        view.stopPreview();
        CameraUtils.sendCmd(3028, String.valueOf(next), new CmdResultPipCallback(this));
    }

    /**
     * A photo while recording (cmd 2017).
     */
    @Override
    public void recordShot() {
        view.startTakePhoto();
        CameraUtils.sendCmd(2017, "", new CameraUtils.CmdCallback() {
            @Override
            public void success(int cmd, String par, MovieRecord movieRecord) {
                view.takePhotoEnd();
                // Only status "0" in the answer counts as a photo taken. A missing answer counts
                // as a failure.
                view.showToast(movieRecord != null && "0".equals(movieRecord.getStatus())
                        ? R.string.takephoto_sucess : R.string.takephoto_failed);
            }

            @Override
            public void failed(int cmd, String par, String error) {
                view.takePhotoEnd();
                view.showToast(R.string.takephoto_failed);
            }
        });
    }

    @Override
    public void toggleRecordStatus(boolean record) {
        // The message names the requested change: opening or stopping the recording.
        view.showLoading(record ? R.string.Opening_record : R.string.msg_center_stop_recording);
        CameraUtils.toggleRecordStatus(record, new CameraUtils.ToggleStatusListener() {
            @Override
            public void success() {
                view.hideLoading();
                view.showRecordState(record);
                if (record) {
                    view.startRecordTime(0);
                } else {
                    view.stopRecordTime();
                }
            }

            @Override
            public void error(String error) {
                view.hideLoading();
                // On failure the button shows the last known state, not the requested one.
                view.showRecordState(CameraUtils.isRecording);
                view.showToast(record ? R.string.start_record_failed : R.string.stop_recording_failed);
            }
        });
    }

    /**
     * A resolution is set with the live view stopped: a recording is stopped first
     * (StopRecordToggleListener) and started again afterwards; otherwise the live view is stopped
     * (RecordCmdCallback) before the setting is sent.
     */
    @Override
    public void setResolution(int group, int item) {
        // Only the movie resolution (2002) stops a recording first. The photo resolution (1002)
        // does not.
        if (CameraUtils.isRecording && group == 2002) {
            view.showLoading(R.string.msg_center_stop_recording);
            view.stopPreview();
            CameraUtils.toggleRecordStatus(false, new StopRecordToggleListener(this, group, item));
        } else {
            view.showLoading(R.string.please_wait);
            view.stopPreview();
            // Both paths stop the live view first. The listeners send the setting and start the
            // stream again.
            CameraUtils.sendCmd(2015, "0", new RecordCmdCallback(this, group, item));
        }
    }

    @Override
    public void onLoadComplete() {
        view.hideLoading();
    }

    @Override
    public void onError() {
        view.showToast(R.string.Check_connection);
        // The preview is retried even when the screen is stopped.
        delayStartPreView(1000);
    }

    @Override
    public void onPlayError() {
        // No retry after onStop, so a stopped screen does not restart the stream.
        if (!stopped) {
            delayStartPreView(1000);
        }
    }

    @Override
    public void onPause() {
        previewCancelled = true;
    }

    @Override
    public void onResume() {
        stopped = false;
        // Before the first connect the start-up itself starts the preview, so nothing is queued
        // here.
        if (!connected) {
            return;
        }
        if (isNeedStartRecord) {
            // Cleared before the asynchronous call, so a second resume does not start recording
            // twice.
            isNeedStartRecord = false;
            view.showLoading(R.string.Opening_record);
            CameraUtils.changeMode(1, new CameraUtils.ModeChangeListener() {
                @Override
                public void success() {
                    // Recording starts only once movie mode is set. On failure the preview
                    // restarts without recording.
                    setRecording(true);
                }

                @Override
                public void failure(Throwable throwable) {
                    view.hideLoading();
                    delayStartPreView(500);
                }
            });
        } else {
            delayStartPreView(500);
        }
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStop() {
        stopped = true;
        previewCancelled = true;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cleared before the handler is emptied, so the keep-alive task does not post itself
        // again.
        socketKeepAlive = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The field is cleared before closing. Closing ends the blocked read, and the reader
        // thread then exits.
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns -1 for null or text that is not a number, which no option key matches in changePip.
     */
    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Result of a picture-in-picture change: the new state is stored and shown, and the stream
     * starts again.
     */
    static final class CmdResultPipCallback implements CameraUtils.CmdCallback {
        final NovatekPreviewPresenter presenter;

        CmdResultPipCallback(NovatekPreviewPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void success(int cmd, String par, MovieRecord movieRecord) {
            presenter.view.hideLoading();
            if (movieRecord != null && "0".equals(movieRecord.getStatus())) {
                // The repository is updated only when the camera answers status "0". par is the
                // option that was sent.
                presenter.menuModel.setCurStateId(cmd, par);
                presenter.applyStateId(par);
            } else {
                presenter.view.showToast(R.string.set_failure);
            }
            // changePip stopped the stream, so it is started again on both paths, in the current
            // mode.
            presenter.view.initPlayView(presenter.isPhotoMode);
        }

        @Override
        public void failed(int cmd, String par, String error) {
            presenter.view.hideLoading();
            presenter.view.showToast(R.string.set_failure);
            presenter.view.initPlayView(presenter.isPhotoMode);
        }
    }

    // View accessors for the request callbacks of this package.
    public static NovatekPreviewContract.View attachView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View badStatusLoadingView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View badStatusToastView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewFallbackFailHide(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewFallbackFailPlay(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewFallbackFailToast(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewFallbackOkHide(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewFallbackOkPlay(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewFallbackOkState(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewModeFailHide(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewModeOkPreview(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewNoSdPlay(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOnSetFailed(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOnSetFailedElse(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOnSetFailedElseLoading(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOnSetFailedLoading(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOnSetSuccess(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOnSetSuccessLoading(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOpenErrorHide(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOpenErrorPlay(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOpenErrorToast(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOpenOkHide(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOpenOkPlay(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOpenOkState(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOpenRetryHide(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOpenRetryPlay(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOpenRetryToast(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOpenSuccessHide(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOpenSuccessPlay(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewOpenSuccessState(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewRecordCmdFailHide(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewRecordCmdFailPreview(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewRecordCmdFailToast(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewRecordCmdRejectHide(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewRecordCmdRejectPreview(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewRecordCmdRejectToast(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewSdErrorPlay(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewStartFailPlay(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewStartFailToast(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewStartResumePlay(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewStartResumeState(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewStartSuccessPlay(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewStartSuccessState(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewStopFailHide(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewStopFailPreview(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewStopFailToast(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewStopOkLoading(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View getViewStopOkState(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View photoModeDoneHideView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View photoModeDonePlayView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View photoModeDoneToastView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View photoModeFailHideView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View photoModeFailPlayView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View photoModeFailToastView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View pipErrorView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View pipResponseView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View previewView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View recordDoneHideView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View recordDonePlayView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View recordDoneStateView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View recordFailHideView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View recordFailPlayView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View recordFailToastView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View recordStateView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View recordToggleFailHideView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View recordToggleFailPlayView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View recordToggleFailToastView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View restoreDoneHideView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View restoreDonePlayView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View restoreDoneToastView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View restoreFailHideView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View restoreFailPlayView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View restoreFailToastView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View startFailLoadingView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View startFailToastView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View toggleFailHideView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View toggleFailPlayView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View toggleFailToastView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View videoModeDoneHideView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View videoModeDonePlayView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View videoModeDoneToastView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View videoModeFailHideView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View videoModeFailPlayView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }

    public static NovatekPreviewContract.View videoModeFailToastView(NovatekPreviewPresenter presenter) {
        return presenter.view;
    }
}
