// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): control client of the dashcam (the object behind the app's ClientManager.getClient()).
package com.jieli.lib.dv.control;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.CmdInfo;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.lib.dv.control.utils.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Control connection to the dashcam over TCP. The device's own binary topic protocol is not
 * available, so this stand-in sends each command as one JSON line {"topic","operation","params"}
 * and reads the device's notifications as JSON lines {"topic","operation","errorType","params"}
 * (the form NotifyInfo has); a device that speaks it is stubs.server.JieliCameraServer. Commands
 * are answered with {@link Code#SEND_SUCCESS} once written, {@link Code#ERROR_NOT_CONNECTED} with
 * no connection; notifications and states reach the listeners on the main thread. The setting
 * "jieli.ctp.port" (system property) replaces the port the app names.
 */
public class DeviceClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnConnectStateListener> connectStateListeners = new CopyOnWriteArrayList<>();
    private final List<OnNotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private volatile int state = Constants.DEVICE_STATE_DISCONNECTED;
    private volatile String address;
    private static final Gson GSON = new Gson();
    private volatile Socket socket;
    private volatile PrintWriter out;

    public void registerConnectStateListener(OnConnectStateListener listener) {
        if (listener != null && !connectStateListeners.contains(listener)) {
            connectStateListeners.add(listener);
        }
    }

    public void unregisterConnectStateListener(OnConnectStateListener listener) {
        connectStateListeners.remove(listener);
    }

    public void registerNotifyListener(OnNotifyListener listener) {
        if (listener != null && !notifyListeners.contains(listener)) {
            notifyListeners.add(listener);
        }
    }

    public void unregisterNotifyListener(OnNotifyListener listener) {
        notifyListeners.remove(listener);
    }

    /** Connects to the device's control port at ip (on a thread of its own) and reads its notifications. */
    public void create(String ip, int port) {
        address = ip;
        changeState(Constants.DEVICE_STATE_CONNECTING);
        int target = Integer.getInteger("jieli.ctp.port", port);
        Thread reader = new Thread(() -> {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(ip, target), 3000);
            } catch (IOException e) {
                state = Constants.DEVICE_STATE_DISCONNECTED;
                reportState(Constants.DEVICE_STATE_CONNECT_FAILED);
                return;
            }
            try {
                socket = s;
                out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                changeState(Constants.DEVICE_STATE_CONNECTED);
                String line;
                while ((line = in.readLine()) != null) {
                    NotifyInfo info = GSON.fromJson(line, NotifyInfo.class);
                    for (OnNotifyListener listener : notifyListeners) {
                        mainHandler.post(() -> listener.onNotify(info));
                    }
                }
            } catch (IOException | RuntimeException ignored) {
                // the connection broke
            }
            if (socket == s) {
                close();
                changeState(Constants.DEVICE_STATE_DISCONNECTED);
            }
        }, "ctp-client");
        reader.setDaemon(true);
        reader.start();
    }

    /** Ends the session with the device. */
    public void disconnect() {
        if (state != Constants.DEVICE_STATE_DISCONNECTED) {
            close();
            changeState(Constants.DEVICE_STATE_DISCONNECTED);
        }
    }

    /** Closes the client socket without telling the listeners. */
    public void close() {
        state = Constants.DEVICE_STATE_DISCONNECTED;
        Socket s = socket;
        socket = null;
        out = null;
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
            // closed already
        }
    }

    public boolean isConnected() {
        return state == Constants.DEVICE_STATE_CONNECTED;
    }

    public int getState() {
        return state;
    }

    /** The address given to the last create call. */
    public String getAddress() {
        return address;
    }

    /** The address of the connected device, or null while not connected. */
    public String getConnectedIP() {
        return isConnected() ? address : null;
    }

    public void tryToPut(CmdInfo cmd, SendResponse<Integer> response) {
        send(cmd.getTopic(), cmd.getOperation() == null ? "PUT" : cmd.getOperation(), cmd.getParams(), response);
    }

    public void tryToTakePhoto(SendResponse<Integer> response) {
        send("PHOTO_CTRL", "PUT", null, response);
    }

    public void tryToRecordVideo(boolean start, SendResponse<Integer> response) {
        send("VIDEO_CTRL", "PUT", status(start), response);
    }

    public void tryToRequestRecordState(SendResponse<Integer> response) {
        send("VIDEO_CTRL", "GET", null, response);
    }

    public void tryToSaveCycVideo(SendResponse<Integer> response) {
        send("VIDEO_CYC_SAVEFILE", "PUT", null, response);
    }

    public void tryToRTIntercom(boolean open, SendResponse<Integer> response) {
        send("RT_TALK_CTL", "PUT", status(open), response);
    }

    public void tryToOpenRTStream(int cameraType, int format, int width, int height, int fps, SendResponse<Integer> response) {
        Map<String, String> p = new HashMap<>();
        p.put("format", String.valueOf(format));
        p.put("w", String.valueOf(width));
        p.put("h", String.valueOf(height));
        p.put("fps", String.valueOf(fps));
        send(cameraType == 1 ? "OPEN_PULL_RT_STREAM" : "OPEN_RT_STREAM", "PUT", p, response);
    }

    public void tryToCloseRTStream(int cameraType, SendResponse<Integer> response) {
        send(cameraType == 1 ? "CLOSE_PULL_RT_STREAM" : "CLOSE_RT_STREAM", "PUT", null, response);
    }

    public void tryToChangePlaybackState(int playbackState, SendResponse<Integer> response) {
        send("PLAYBACK", "PUT", single("status", String.valueOf(playbackState)), response);
    }

    public void tryToRequestMediaFiles(int cameraType, SendResponse<Integer> response) {
        send(cameraType == 1 ? "BEHIND_MEDIA_FILES_LIST" : "FORWARD_MEDIA_FILES_LIST", "GET", null, response);
    }

    public void tryToDeleteFile(List<String> paths, SendResponse<Integer> response) {
        for (String path : paths) {
            send("FILES_DELETE", "PUT", single("path", path), response);
        }
    }

    public void tryToSetPhotoQuality(int level, SendResponse<Integer> response) {
        send("PHOTO_QUALITY", "PUT", single("qua", String.valueOf(level)), response);
    }

    public void tryToSetTimeWatermark(boolean on, SendResponse<Integer> response) {
        send("VIDEO_DATE", "PUT", status(on), response);
    }

    public void tryToSetVideoMic(boolean on, SendResponse<Integer> response) {
        send("VIDEO_MIC", "PUT", status(on), response);
    }

    public void tryToSetVideoParkCar(int mode, SendResponse<Integer> response) {
        send("VIDEO_PAR_CAR", "PUT", single("status", String.valueOf(mode)), response);
    }

    public void tryToToggleBootSound(boolean on, SendResponse<Integer> response) {
        send("BOARD_VOICE", "PUT", status(on), response);
    }

    private static Map<String, String> single(String key, String value) {
        Map<String, String> p = new HashMap<>();
        p.put(key, value);
        return p;
    }

    private static Map<String, String> status(boolean on) {
        return single("status", on ? "1" : "0");
    }

    /** Writes one command line; the answer tells whether it went out. */
    private void send(String topic, String operation, Map<String, String> params, SendResponse<Integer> response) {
        PrintWriter writer = out;
        int code = Code.ERROR_NOT_CONNECTED;
        if (isConnected() && writer != null) {
            Map<String, Object> line = new HashMap<>();
            line.put("topic", topic);
            line.put("operation", operation);
            line.put("params", params == null ? new HashMap<>() : params);
            synchronized (writer) {
                writer.println(GSON.toJson(line));
                code = writer.checkError() ? Code.ERROR_NOT_CONNECTED : Code.SEND_SUCCESS;
            }
        }
        if (response != null) {
            int result = code;
            mainHandler.post(() -> response.onResponse(result));
        }
    }

    private void changeState(int newState) {
        state = newState;
        reportState(newState);
    }

    private void reportState(int reported) {
        for (OnConnectStateListener listener : connectStateListeners) {
            mainHandler.post(() -> listener.onStateChanged(reported));
        }
    }
}
