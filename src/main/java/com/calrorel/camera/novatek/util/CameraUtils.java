package com.calrorel.camera.novatek.util;

import android.text.TextUtils;

import com.calrorel.camera.mstar.CameraCommand;
import com.calrorel.camera.novatek.contacts.Contacts;
import com.calrorel.camera.novatek.data.NovatekRepository;
import com.calrorel.gkd.httputils.OkhttpProvider;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.example.ipcamera.domain.MovieRecord;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Novatek camera commands over HTTP ({@link Contacts}). Replies are XML; every listener is called
 * on the main thread. The static fields hold what the app knows of the camera: mode, recording,
 * card state.
 */
public class CameraUtils {

    /**
     * Product lines that change the preview: DCT dash cams have a microphone switch, SJ sports
     * cameras have no record bar and a 0-8 battery scale.
     */
    public enum PRODUCT {
        DCT, SJ, OTHER
    }

    /**
     * OTHER until something sets the product, so neither the DCT microphone switch nor the SJ
     * layout applies before that.
     */
    public static PRODUCT currentProduct = PRODUCT.OTHER;

    /**
     * 0 photo, 1 movie, 2 playback (cmd 3001).
     */
    public static int CURRENT_MODE = 1;
    public static boolean isRecording;
    public static boolean isCardFull;
    /**
     * -1 no card, 0 ready, 1 or 2 needs formatting (from cmd 3024).
     */
    public static int sdCardStatus = -1;

    /**
     * Gets either the raw reply body or the failure that stopped the request.
     */
    public interface CmdListener {
        void onResponse(String response);

        void onErrorResponse(Exception e);
    }

    /**
     * success and failed both carry the cmd and parameter that were sent. failed gets an error
     * text, not the parameter.
     */
    public interface CmdCallback {
        void success(int cmd, String par, MovieRecord movieRecord);

        void failed(int cmd, String par, String error);
    }

    public interface ImmediateCmdListener extends CmdListener {
        /**
         * Whether the live view came back after the command.
         */
        void onStreamRefreshed(boolean refreshed);
    }

    public interface GetFileListListener {
        void success(List list);

        void error(String error);
    }

    public interface ModeChangeListener {
        void success();

        void failure(Throwable throwable);
    }

    public interface ProgressListener {
        void onProgress(long totalSize, long remainingSize, boolean done);
    }

    public interface RecordStatusListener {
        void success(boolean isRecording);

        void error(String error);
    }

    public interface RecordTimeCallback {
        void success(int seconds);

        void error(String error);
    }

    public interface SDCardStatusListener {
        void success(int state);

        void error(String error);
    }

    public interface ToggleStatusListener {
        void success();

        void error(String error);
    }

    public interface cmdListenerIgnoreResponse {
        void onResponse();
    }

    private static Request get(String url) {
        // a card path ("A:\\DCIM\\x.JPG") travels percent-encoded: a raw '\\' is not valid in a URL
        return new Request.Builder().get().url(url.replace("\\", "%5C")).build();
    }

    /**
     * The raw reply of url.
     */
    public static void sendCmd(String url, CmdListener listener) {
        LogUtils.e("sendCmd " + url);
        // Single commands all use the client values (5, 6). The file list uses (5, 15) and uploads
        // use (10, 120).
        OkhttpProvider.getCmdOkhttpClient(5, 6).newCall(get(url)).enqueue(new HttpBodyCallback(listener));
    }

    /**
     * An empty or null par leaves "&par=" off. For example, cmd 3001 gives BASE_URL + "3001", and
     * cmd 3001 with par "1" gives BASE_URL + "3001&par=1".
     */
    public static String cmdUrl(int cmd, String par) {
        return TextUtils.isEmpty(par) ? Contacts.BASE_URL + cmd : Contacts.BASE_URL + cmd + "&par=" + par;
    }

    /**
     * cmd with its parameter; the reply parsed, under the same cmd and parameter.
     */
    public static void sendCmd(int cmd, String par, CmdCallback callback) {
        sendCmd(cmdUrl(cmd, par), new CmdResultListener(cmd, par, callback));
    }

    /**
     * As above, for callers that want the reply's status: onSuccess when the camera answered
     * status 0, with its Value (or the parameter sent when there is none).
     */
    public static void sendCmd(int cmd, String par, NovatekRepository.SendCmdResultCallback callback) {
        sendCmd(cmd, par, new CmdCallback() {
            @Override
            public void success(int id, String value, MovieRecord movieRecord) {
                // With no callback the parsed reply is dropped.
                if (callback == null) {
                    return;
                }
                // Only status "0" counts as success. Calling equals on the constant also covers a
                // null status.
                if (movieRecord != null && "0".equals(movieRecord.getStatus())) {
                    // When the reply has no Value, the parameter that was sent is reported
                    // instead.
                    String result = movieRecord.getValue() != null ? movieRecord.getValue() : value;
                    callback.onSuccess(String.valueOf(id), result);
                } else {
                    // The code stays -1 when the status is not a number or the record is null,
                    // because the exception is swallowed.
                    int code = -1;
                    try {
                        code = Integer.parseInt(movieRecord.getStatus());
                    } catch (Exception ignored) {
                    }
                    // onError gets the parameter sent here, not an error text.
                    callback.onError(String.valueOf(id), code, value);
                }
            }

            @Override
            public void failed(int id, String value, String error) {
                if (callback != null) {
                    // A transport failure has no camera status, so it uses -1, like an unreadable
                    // status.
                    callback.onError(String.valueOf(id), -1, error);
                }
            }
        });
    }

    public static void sendCmdIgnoreResponse(int cmd, String par, cmdListenerIgnoreResponse listener) {
        sendCmd(cmd, par, new IgnoreResponseCallback(listener));
    }

    /**
     * Stops the live view, sends url, starts the live view again, then hands over url's reply;
     * for settings the camera only takes while it is not streaming.
     */
    public static void sendImmediateCmd(String url, ImmediateCmdListener listener) {
        // The "0" request stops the live view. url is sent only after that request has answered.
        sendCmd(Contacts.URL_MOVIE_LIVE_VIEW_START + "0", new ImmediateSendCmdListener(url, listener));
    }

    /**
     * The reply body of url, on the calling thread; null on failure.
     */
    public static String sendCmdSync(String url) {
        // try-with-resources closes the response on every path, including non-2xx replies.
        try (Response response = OkhttpProvider.getCmdOkhttpClient(5, 6).newCall(get(url)).execute()) {
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                // string() consumes the body, so it is read once and kept.
                String value = body.string();
                LogUtils.e(value);
                return value;
            }
        } catch (IOException e) {
            LogUtils.e("sendCmdSync " + url + " " + e);
        }
        // Null covers a non-2xx reply, a missing body and any I/O error.
        return null;
    }

    /**
     * Switches to mode (0 photo, 1 movie, 2 playback); CURRENT_MODE follows when the camera
     * agrees.
     */
    public static void changeMode(int mode, ModeChangeListener listener) {
        // Goes to OkHttp directly so that ModeChangeHttpCallback knows the mode to store in
        // CURRENT_MODE.
        OkhttpProvider.getCmdOkhttpClient(5, 6).newCall(get(Contacts.URL_CHANGE_MODE + mode))
                .enqueue(new ModeChangeHttpCallback(mode, listener));
    }

    public static void getFileList(GetFileListListener listener) {
        // The file list uses 15 as the second client value instead of 6.
        OkhttpProvider.getCmdOkhttpClient(5, 15).newCall(get(Contacts.URL_FILE_LIST))
                .enqueue(new FileListHttpCallback(listener));
    }

    /**
     * Recording when the recorded time (cmd 2016) is not 0.
     */
    public static void getRecordStatus(RecordStatusListener listener) {
        // Same request as getRecordTime. Only the listener differs in how it reads the recorded
        // time.
        sendCmd(Contacts.URL_MOVIE_RECORDING_TIME, new RecordStatusCmdListener(listener));
    }

    public static void getRecordTime(RecordTimeCallback callback) {
        sendCmd(Contacts.URL_MOVIE_RECORDING_TIME, new RecordTimeListener(callback));
    }

    public static void getRecordTime(NovatekRepository.SendCmdResultCallback callback) {
        getRecordTime(new RecordTimeCallback() {
            @Override
            public void success(int seconds) {
                // Reported under id "2016", like a direct cmd 2016 reply.
                callback.onSuccess("2016", String.valueOf(seconds));
            }

            @Override
            public void error(String error) {
                callback.onError("2016", -1, error);
            }
        });
    }

    public static void getSDCardStatus(SDCardStatusListener listener) {
        sendCmd(Contacts.URL_SD_STATUS, new SDCardStatusParser(listener));
    }

    public static int getSDState() {
        return sdCardStatus;
    }

    public static boolean hasSDCard() {
        return sdCardStatus == 0;
    }

    /**
     * Brings recording to the wanted state (true recording): the state is read first (cmd 2016)
     * and record (cmd 2001) is sent only when it differs.
     */
    public static void toggleRecordStatus(boolean record, ToggleStatusListener listener) {
        // CmdResponseCallback gets the wanted state to compare with the recorded time it receives.
        OkhttpProvider.getCmdOkhttpClient(5, 6).newCall(get(Contacts.URL_MOVIE_RECORDING_TIME))
                .enqueue(new CmdResponseCallback(record, new ToggleStatusCmdListener(listener)));
    }

    public static void toggleRecordStatus(boolean record, NovatekRepository.SendCmdResultCallback callback) {
        toggleRecordStatus(record, new ToggleStatusListener() {
            @Override
            public void success() {
                // Reported as cmd 2001, with the state that was asked for.
                callback.onSuccess("2001", record ? "1" : "0");
            }

            @Override
            public void error(String error) {
                callback.onError("2001", -1, error);
            }
        });
    }

    /**
     * Record command: false starts recording (the camera is known to be stopped), true stops it.
     */
    public static void startRecord(boolean stop, CmdListener listener) {
        // The flag is inverted here: stop true sends "0". A null listener is replaced so that
        // failures still get logged.
        sendCmd(Contacts.URL_MOVIE_RECORD + (stop ? "0" : "1"), listener == null ? new RecordIgnoreListener() : listener);
    }

    /**
     * Record command after a mode change: true starts, false stops; the listener gets the raw
     * reply.
     */
    public static void saveChangeRecordState(boolean record, CmdListener listener) {
        // Unlike startRecord, a null listener is passed on as it is.
        sendCmd(Contacts.URL_MOVIE_RECORD + (record ? "1" : "0"), listener);
    }

    /**
     * The camera's live view links (cmd 2019).
     */
    public static void getStreamUrl(CmdListener listener) {
        sendCmd(Contacts.URL_GET_LIVE_VIEW_URL, listener);
    }

    /**
     * Sets the camera's date (cmd 3005), then its time (cmd 3006), to the phone's.
     */
    public static void syncTime(CmdListener listener) {
        // Locale.US keeps the digits ASCII whatever the phone's language. The time follows from
        // TimeSyncCmdListener once the date has been answered.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        sendCmd(Contacts.URL_SET_DATE + date, new TimeSyncCmdListener(listener));
    }

    /**
     * Uploads a firmware file to the card's root (multipart POST to the camera); cmd 3013 then
     * flashes it.
     */
    public static void uploadFile(File file, CmdCallback callback, ProgressListener progressListener) {
        // One form part named "file" under the file's own name. Progress is forwarded through the
        // main-thread wrapper.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        new ProgressRequestBody(MediaType.parse("application/octet-stream"), file, new ProgressMainThreadListener(progressListener)))
                .build();
        Request request = new Request.Builder().url(Contacts.BASE_HTTP_IP + "/").post(body).build();
        // Uploads get the larger client values (10, 120).
        OkhttpProvider.getCmdOkhttpClient(10, 120).newCall(request).enqueue(new CmdHttpCallback(callback));
    }

    /**
     * Uploads a firmware file to an MStar camera in update mode (multipart POST to
     * /cgi-bin/FWupload.cgi); when it is stored the flash is started.
     */
    public static void uploadMstarFile(File file, CmdCallback callback, ProgressListener progressListener) {
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        new ProgressRequestBody(MediaType.parse("application/octet-stream"), file, new ProgressMainThreadListener(progressListener)))
                .build();
        // The address comes from CameraCommand, not from Contacts.BASE_HTTP_IP.
        Request request = new Request.Builder().url("http://" + CameraCommand.getCameraIp() + "/cgi-bin/FWupload.cgi").post(body).build();
        // FlashStartCallback starts the flash only after the upload reply arrives.
        OkhttpProvider.getCmdOkhttpClient(10, 120).newCall(request).enqueue(new FlashStartCallback(callback));
    }

    /**
     * For record commands whose reply nobody waits for.
     */
    static final class RecordIgnoreListener implements CmdListener {
        @Override
        public void onResponse(String response) {
        }

        @Override
        public void onErrorResponse(Exception e) {
            // Only logged; nobody else is told.
            LogUtils.e("record command failed: " + e);
        }
    }
}
