// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control): control client of the dashcam (the object behind the app's ClientManager.getClient()).
package com.jieli.lib.dv.control;

import android.os.Handler;
import android.os.Looper;

import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.CmdInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Code;
import com.jieli.lib.dv.control.utils.Constants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Control connection to the dashcam. The stand-in has no transport for the device's control
 * protocol, so it acts as a client whose device is not on the network: create reports a failed
 * connection, the client stays disconnected, and every command is answered on the main thread
 * with {@link Code#ERROR_NOT_CONNECTED}. No socket is opened.
 */
public class DeviceClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnConnectStateListener> connectStateListeners = new CopyOnWriteArrayList<>();
    private final List<OnNotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private volatile int state = Constants.DEVICE_STATE_DISCONNECTED;
    private volatile String address;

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

    /** Connects to the device's control port at ip; here the attempt fails as with no device present. */
    public void create(String ip, int port) {
        address = ip;
        changeState(Constants.DEVICE_STATE_CONNECTING);
        state = Constants.DEVICE_STATE_DISCONNECTED;
        reportState(Constants.DEVICE_STATE_CONNECT_FAILED);
    }

    /** Ends the session with the device. */
    public void disconnect() {
        if (state != Constants.DEVICE_STATE_DISCONNECTED) {
            changeState(Constants.DEVICE_STATE_DISCONNECTED);
        }
    }

    /** Closes the client socket without telling the listeners. */
    public void close() {
        state = Constants.DEVICE_STATE_DISCONNECTED;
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
        send(response);
    }

    public void tryToTakePhoto(SendResponse<Integer> response) {
        send(response);
    }

    public void tryToRecordVideo(boolean start, SendResponse<Integer> response) {
        send(response);
    }

    public void tryToRequestRecordState(SendResponse<Integer> response) {
        send(response);
    }

    public void tryToSaveCycVideo(SendResponse<Integer> response) {
        send(response);
    }

    public void tryToRTIntercom(boolean open, SendResponse<Integer> response) {
        send(response);
    }

    public void tryToOpenRTStream(int cameraType, int format, int width, int height, int fps, SendResponse<Integer> response) {
        send(response);
    }

    public void tryToCloseRTStream(int cameraType, SendResponse<Integer> response) {
        send(response);
    }

    public void tryToChangePlaybackState(int playbackState, SendResponse<Integer> response) {
        send(response);
    }

    public void tryToRequestMediaFiles(int cameraType, SendResponse<Integer> response) {
        send(response);
    }

    public void tryToDeleteFile(List<String> paths, SendResponse<Integer> response) {
        send(response);
    }

    public void tryToSetPhotoQuality(int level, SendResponse<Integer> response) {
        send(response);
    }

    public void tryToSetTimeWatermark(boolean on, SendResponse<Integer> response) {
        send(response);
    }

    public void tryToSetVideoMic(boolean on, SendResponse<Integer> response) {
        send(response);
    }

    public void tryToSetVideoParkCar(int mode, SendResponse<Integer> response) {
        send(response);
    }

    public void tryToToggleBootSound(boolean on, SendResponse<Integer> response) {
        send(response);
    }

    private void send(SendResponse<Integer> response) {
        int code = isConnected() ? Code.SEND_SUCCESS : Code.ERROR_NOT_CONNECTED;
        if (response != null) {
            mainHandler.post(() -> response.onResponse(code));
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
