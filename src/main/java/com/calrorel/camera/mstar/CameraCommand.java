package com.calrorel.camera.mstar;

import com.calrorel.camera.mstar.data.MstarRepository;
import com.calrorel.camera.novatek.util.CameraUtils;
import com.calrorel.gkd.httputils.OkhttpProvider;
import com.calrorel.gkdnavi.utils.LogUtils;
import com.calrorel.gkdnavi.utils.WifiUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * MStar camera commands: {@code http://<ip>/cgi-bin/Config.cgi?action=get|set|del&property=..
 * [&value=..]}. Replies are text, "0\nOK\n" then "Key=Value" lines; a failure starts with another
 * code (e.g. "709").
 */
public class CameraCommand {

    public interface RequestListener {
        void onResponse(String response);

        void onErrorResponse(String error);
    }

    public static final String CGI = "/cgi-bin/Config.cgi";

    /**
     * The address is read from WifiUtil once and cached in MstarCamera.CAM_IP, and later calls
     * reuse it until that field is cleared.
     */
    public static String getCameraIp() {
        if (MstarCamera.CAM_IP == null) {
            MstarCamera.CAM_IP = WifiUtil.getInstance().getCameraIp();
        }
        return MstarCamera.CAM_IP;
    }

    /**
     * Returns null when the address or query does not form a URL, so every sender checks for null
     * before use.
     */
    private static URL url(String query) {
        try {
            return new URL("http://" + getCameraIp() + CGI + "?" + query);
        } catch (MalformedURLException e) {
            LogUtils.e("bad MStar url " + query);
            return null;
        }
    }

    private static URL get(String property) {
        return url("action=get&property=" + property);
    }

    private static URL set(String property, String value) {
        // Only the value is URL-encoded; the property name goes into the query raw.
        return url("action=set&property=" + property + "&value=" + encode(value));
    }

    /**
     * A null value becomes an empty parameter.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * The reply says OK.
     */
    public static boolean checkResponse(String response) {
        // Any reply that contains OK counts as success; the leading status code is not parsed.
        return response != null && response.contains("OK");
    }

    /**
     * The reply body, on the calling thread; null on failure.
     */
    public static String sendRequest(URL url) {
        if (url == null) {
            return null;
        }
        Request request = new Request.Builder().get().url(url).addHeader("Connection", "close").build();
        // execute() blocks, so this must not run on the main thread. The try-with-resources closes
        // the response, so the body has to be read inside the block.
        try (Response response = OkhttpProvider.getCmdOkhttpClient(3, 8).newCall(request).execute()) {
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                return body.string();
            }
            // A reply that is not 2xx, or has no body, is logged and gives null.
            LogUtils.e("MSTAR " + url + " response code " + response.code());
        } catch (IOException e) {
            LogUtils.e("MSTAR " + url + " " + e);
        }
        return null;
    }

    /**
     * The reply on the main thread.
     */
    public static void asynSendRequest(URL url, RequestListener listener) {
        // A null URL is reported through onErrorResponse rather than thrown, so the caller still
        // gets exactly one callback.
        if (url == null) {
            if (listener != null) {
                listener.onErrorResponse("bad url");
            }
            return;
        }
        CameraUtils.sendCmd(url.toString(), new UrlCmdListener(url, listener));
    }

    public static void asynSendRequest(String url, RequestListener listener) {
        // This overload takes the URL as text and sends it as given, without a null check.
        CameraUtils.sendCmd(url, new RequestListenerAdapter(listener));
    }

    /**
     * For commands the camera takes long over (formatting): waits up to a minute for the reply.
     */
    public static void asynSendLongRequest(URL url, RequestListener listener) {
        if (url == null) {
            if (listener != null) {
                listener.onErrorResponse("bad url");
            }
            return;
        }
        Request request = new Request.Builder().get().url(url).build();
        // This client uses the longer timeouts (5, 60), so a reply can take up to a minute before
        // it fails.
        OkhttpProvider.getCmdOkhttpClient(5, 60).newCall(request)
                .enqueue(new com.calrorel.camera.novatek.util.HttpBodyCallback(new UrlCmdListener(url, listener)));
    }

    public static URL commandCameraHeartUrl() {
        return get("Camera.Preview.Heartbeat");
    }

    public static URL commandSDStautsUrl() {
        return get("Camera.Menu.SD0");
    }

    /**
     * Record state and mode of the live view (Camera.Preview.MJPEG.status.record / .mode).
     */
    public static URL commandCameraStautsUrl() {
        return get("Camera.Preview.MJPEG.status.*");
    }

    /**
     * Every setting value (Camera.Menu.VideoRes=, LoopingVideo=, FWversion= ...).
     */
    public static URL commandCameraMenuStatusUrl() {
        return get("Camera.Menu.*");
    }

    /**
     * The settings menu (XML, see MstarRepository).
     */
    public static URL commandCameraMenuUrl() {
        try {
            return new URL("http://" + getCameraIp() + "/cammenu.xml");
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static URL commandCameraGetCardInfo() {
        return get("Camera.Menu.CardInfo.*");
    }

    /**
     * Starts or stops recording, whichever it is not doing.
     */
    public static URL commandCameraRecordUrl() {
        // The same request both starts and stops recording, so callers need the current state
        // (MstarCamera.IS_RECORDING) to know what it did.
        return set("Video", "record");
    }

    public static URL commandCameraSnapshotUrl() {
        return set("Video", "capture");
    }

    public static URL commandCameraSwitchtoFrontUrl() {
        return set("Camera.Preview.Source.1.Camid", "front");
    }

    public static URL commandCameraSwitchtoRearUrl() {
        return set("Camera.Preview.Source.1.Camid", "rear");
    }

    public static URL commandEnterPlayback() {
        return set("Playback", "enter");
    }

    public static URL commandExitPlayback() {
        return set("Playback", "exit");
    }

    /**
     * Restarts the camera's Wi-Fi with new settings.
     */
    public static URL commandReactivateUrl() {
        return set("Net", "reset");
    }

    /**
     * New Wi-Fi name and, when given, password.
     */
    public static URL commandUpdateUrl(String ssid, String password) {
        // Both pairs share one action=set. When both are given, the query carries property twice,
        // SSID first. When both are null, it is a bare action=set.
        StringBuilder query = new StringBuilder("action=set");
        if (ssid != null) {
            query.append("&property=Net.WIFI_AP.SSID&value=").append(encode(ssid));
        }
        if (password != null) {
            query.append("&property=Net.WIFI_AP.CryptoKey&value=").append(encode(password));
        }
        return url(query.toString());
    }

    /**
     * Sets menu number menuIndex (its id from the menu) to value.
     */
    public static URL commandSetUrl(int menuIndex, String value) {
        // Null when the menu has not been read yet or has no such index; that yields a null URL,
        // which the senders report as an error.
        MstarRepository.Menu menu = MstarRepository.getInstance().GetAutoMenu(menuIndex);
        if (menu == null) {
            LogUtils.e("MSTAR no menu " + menuIndex);
            return null;
        }
        return set(menu.id, value);
    }

    /**
     * Exposure: the option at position of the EV menu (menu 9).
     */
    public static URL commandSetEVUrl(int position) {
        return set("EV", menuItem(9, position));
    }

    /**
     * Motion detection: the option at level of the motion menu (menu 7), or value when given.
     */
    public static URL commandSetmotiondetectionUrl(int level, String value) {
        return set("MTD", value != null ? value : menuItem(7, level));
    }

    /**
     * For example, position 2 of a menu whose items are [A, B, C] gives "C". When no menu has been
     * read, or the position is out of range, it gives "2".
     */
    private static String menuItem(int menuIndex, int position) {
        MstarRepository.Menu menu = MstarRepository.getInstance().GetAutoMenu(menuIndex);
        if (menu == null || position < 0 || position >= menu.items.size()) {
            return String.valueOf(position);
        }
        return menu.items.get(position);
    }

    /**
     * Deletes a file; the camera path's '/' become '$' ("/SD/Normal/F/x.MP4" is
     * "$SD$Normal$F$x.MP4").
     */
    public static String commandSetdeletesinglefileUrl(String path) {
        // Returns a String for the text overload of asynSendRequest. The path is not URL-encoded,
        // and it must not be null.
        return "http://" + getCameraIp() + CGI + "?action=del&property=" + path.replace("/", "$");
    }

    /**
     * Puts the camera into firmware update mode, ready for the upload.
     */
    public static URL commandUpdateFirmwareModeUrl() {
        return set("UpdateFW", "enter");
    }

    /**
     * Flashes the uploaded firmware.
     */
    public static URL commandStartFlashUrl() {
        return set("UpdateFW", "flash");
    }
}
