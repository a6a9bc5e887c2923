package com.jieli.running2.ui.service;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.IBinder;
import android.text.TextUtils;

import com.example.ipcamera.application.BsdzApplication;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.jieli.lib.dv.control.utils.Constants;
import com.jieli.running2.bean.DeviceDesc;
import com.jieli.running2.bean.DeviceSettingInfo;
import com.jieli.running2.util.AppUtils;
import com.jieli.running2.util.ClientManager;
import com.jieli.running2.util.Dbug;
import com.jieli.running2.util.DeviceClientEX;

import java.util.Map;

/**
 * Keeps the control connection to the Jieli dashcam (port 3333 of its address) and the app's view
 * of the device in step with what the device pushes.
 * <p>
 * Started with the extra "service_command": 1 connects to "connect_ip" (else "device_ip"), binding
 * the process to the Wi-Fi network first; 2 disconnects.
 * <p>
 * On connection it sends the app-open command (DeviceClientEX); the device's answer, topic
 * APP_ACCESS with params status ("1" allowed), uuid, net_mode (0 TCP/1 UDP stream), video_type
 * (0 JPEG/1 H.264) and rear ("1" when a rear camera is attached), is broadcast as
 * "com.jieli.dv.running2_dev_access" (extra allow_access) and, when allowed, fills the device
 * description and sends "com.jieli.dv.running2_load_device_des". Other notifications update
 * DeviceSettingInfo: VIDEO_CTRL/RT_TALK_CTL/PULL_VIDEO_STATUS/VIDEO_MIC/VIDEO_DATE/VIDEO_PAR_CAR/
 * BOARD_VOICE (status "1"/"0"), SD_STATUS (online), VIDEO_PARAM and PULL_VIDEO_PARAM (w, h, fps of
 * the front and rear camera), GRA_SEN (level), VIDEO_LOOP (cyc), VIDEO_INV and LAPSE_REC (gap),
 * MONITOR_TIME (gaplen), PHOTO_QUALITY (qua). Without any notification (the device sends
 * CTP_KEEP_ALIVE) for HEARTBEAT_TIMEOUT ms the connection counts as lost.
 */
public class CommunicationService extends Service {

    private static final String TAG = "CommunicationService";
    /**
     * 30 s without a notification counts as lost. Every notification with a topic restarts the
     * timer.
     */
    private static final long HEARTBEAT_TIMEOUT = 30_000;
    private static final int MSG_HEARTBEAT_TIMEOUT = 16;
    private static final int MSG_CONNECT = 17;
    private static final int MSG_DISCONNECT = 18;

    private final ClientMessageHandler handler = new ClientMessageHandler();
    private ConnectivityManager.NetworkCallback networkCallback;

    private final OnConnectStateListener connectStateListener = state -> {
        Dbug.w(TAG, "connect state " + Constants.getConnectDescription(state));
        // Settings are initialised before the new session's notifications update them. Then the
        // timer starts and the access request goes out.
        if (state == Constants.DEVICE_STATE_CONNECTED) {
            BsdzApplication.getApplication().initDeviceSettingInfo();
            restartHeartbeat();
            DeviceClientEX.tryToOpenApp(new SendFailedResponse());
        } else if (state != Constants.DEVICE_STATE_CONNECTING) {
            handler.removeMessages(MSG_HEARTBEAT_TIMEOUT);
        }
    };

    private final OnNotifyListener notifyListener = new OnNotifyListener() {
        @Override
        public void onNotify(NotifyInfo info) {
            // Notifications without a topic neither count as a sign of life nor get handled.
            if (info != null && !TextUtils.isEmpty(info.getTopic())) {
                restartHeartbeat();
                handleNotify(info);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once per service instance; onStartCommand may run many times.
        ClientManager.getClient().registerConnectStateListener(connectStateListener);
        ClientManager.getClient().registerNotifyListener(notifyListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int command = intent.getIntExtra("service_command", 0);
            Dbug.i(TAG, "service_command " + command);
            // A missing extra gives 0, which does nothing.
            if (command == 1) {
                String ip = intent.getStringExtra("connect_ip");
                // connect_ip wins; device_ip is only the fallback.
                if (TextUtils.isEmpty(ip)) {
                    ip = intent.getStringExtra("device_ip");
                }
                connect(ip);
            } else if (command == 2) {
                // Queued on the handler behind earlier messages, such as a pending connect.
                handler.sendEmptyMessage(MSG_DISCONNECT);
            }
        }
        // Not restarted by the system after being killed; a new connect command is needed.
        return START_NOT_STICKY;
    }

    /** Binds the process to Wi-Fi (the dashcam's network has no internet) and then connects. */
    private void connect(String ip) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Without the connectivity service or an address, no network is bound and the handler gets
        // the address as it is, even empty.
        if (cm == null || TextUtils.isEmpty(ip)) {
            handler.obtainMessage(MSG_CONNECT, ip).sendToTarget();
            return;
        }
        // A previous request is dropped, so only the latest address gets bound and connected.
        unregisterNetworkCallback(cm);
        networkCallback = new NetworkBindCallback(cm, ip);
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        // The connect itself happens in NetworkBindCallback once a Wi-Fi network is available.
        cm.requestNetwork(request, networkCallback);
    }

    private void unregisterNetworkCallback(ConnectivityManager cm) {
        if (networkCallback != null) {
            try {
                cm.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException ignored) {
                // already unregistered by NetworkBindCallback once it bound the network
            }
            // Cleared even when unregistering threw, so the next call does not try again.
            networkCallback = null;
        }
    }

    private void restartHeartbeat() {
        handler.removeMessages(MSG_HEARTBEAT_TIMEOUT);
        // Armed only while connected; a late notification after a disconnect starts no timer.
        if (ClientManager.getClient().isConnected()) {
            handler.sendEmptyMessageDelayed(MSG_HEARTBEAT_TIMEOUT, HEARTBEAT_TIMEOUT);
        }
    }

    private void handleNotify(NotifyInfo info) {
        String topic = info.getTopic();
        Map<String, String> params = info.getParams();
        BsdzApplication application = BsdzApplication.getApplication();
        DeviceSettingInfo settings = application.getDeviceSettingInfo();
        if ("APP_ACCESS".equals(topic)) {
            // An APP_ACCESS with an error still gets broadcast, as not allowed, so screens waiting
            // for it always get an answer.
            boolean allowed = info.getErrorType() == 0 && params != null && "1".equals(params.get("status"));
            if (allowed) {
                DeviceDesc desc = new DeviceDesc();
                desc.setNetMode(toInt(params.get("net_mode"), 0));
                // When missing: net_mode 0 (TCP) and video_type 1 (H.264).
                desc.setVideoType(toInt(params.get("video_type"), 1));
                application.setDeviceDesc(desc);
                // An empty uuid keeps the previous one.
                if (!TextUtils.isEmpty(params.get("uuid"))) {
                    application.setUUID(params.get("uuid"));
                }
                settings.setExistRearView("1".equals(params.get("rear")));
            }
            Intent access = new Intent("com.jieli.dv.running2_dev_access");
            access.putExtra("allow_access", allowed);
            sendToApp(access);
            if (allowed) {
                // Sent only after the access broadcast, and only when allowed.
                sendToApp(new Intent("com.jieli.dv.running2_load_device_des"));
            }
            return;
        }
        // Every other topic needs error type 0 and params.
        if (info.getErrorType() != 0 || params == null) {
            return;
        }
        // topic is non-empty here, as the listener checked it, so the string switch cannot throw.
        switch (topic) {
            case "SD_STATUS":
                application.setSdcardExist("1".equals(params.get("online")));
                break;
            case "VIDEO_CTRL":
                // Status "1" gives 1 (recording); anything else, even missing, gives 2.
                settings.setRecordState("1".equals(params.get("status")) ? 1 : 2);
                break;
            case "RT_TALK_CTL":
                settings.setRTVoice("1".equals(params.get("status")));
                break;
            case "PULL_VIDEO_STATUS":
                settings.setExistRearView("1".equals(params.get("status")));
                break;
            case "VIDEO_PARAM":
            case "PULL_VIDEO_PARAM": {
                int w = toInt(params.get("w"), 0);
                int h = toInt(params.get("h"), 0);
                // A missing fps is stored as 30.
                int fps = toInt(params.get("fps"), 30);
                boolean rear = "PULL_VIDEO_PARAM".equals(topic);
                // A missing or zero size keeps the old level, but the rate is still stored.
                if (w > 0 && h > 0) {
                    int level = AppUtils.adjustRtsResolution(w, h);
                    if (rear) {
                        settings.setRearLevel(level);
                    } else {
                        settings.setFrontLevel(level);
                    }
                }
                if (rear) {
                    settings.setRearRate(fps);
                } else {
                    settings.setFrontRate(fps);
                }
                break;
            }
            case "GRA_SEN":
                // Numeric topics keep the current value when the param is missing or not a number.
                settings.setGravitySensor(toInt(params.get("level"), settings.getGravitySensor()));
                break;
            case "VIDEO_LOOP":
                settings.setVideoLoop(toInt(params.get("cyc"), settings.getVideoLoop()));
                break;
            case "VIDEO_INV":
                settings.setVideoInv(toInt(params.get("gap"), settings.getVideoInv()));
                break;
            case "LAPSE_REC":
                // Stored as the raw string, which is null when gap is missing.
                settings.setLapseRecord(params.get("gap"));
                break;
            case "MONITOR_TIME":
                settings.setMonitorTime(toInt(params.get("gaplen"), settings.getMonitorTime()));
                break;
            case "PHOTO_QUALITY":
                settings.setPhotoQualityIndex(toInt(params.get("qua"), settings.getPhotoQualityIndex()));
                break;
            case "VIDEO_MIC":
                settings.setVideoMic("1".equals(params.get("status")));
                break;
            case "VIDEO_DATE":
                settings.setTimeWatermark("1".equals(params.get("status")));
                break;
            case "VIDEO_PAR_CAR":
                settings.setParkCar("1".equals(params.get("status")));
                break;
            case "BOARD_VOICE":
                settings.setBootVoice("1".equals(params.get("status")));
                break;
            default:
                break;
        }
    }

    private void sendToApp(Intent intent) {
        // Made explicit to this app. Other apps never see device state, and manifest receivers
        // still get it, which they would not for an implicit broadcast.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Null, empty or non-numeric text gives fallback. Outer spaces are allowed, so " 42 " gives
     * 42.
     */
    private static int toInt(String text, int fallback) {
        if (TextUtils.isEmpty(text)) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public void onDestroy() {
        // Also drops a pending timeout and queued connect or disconnect messages.
        handler.removeCallbacksAndMessages(null);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            unregisterNetworkCallback(cm);
        }
        ClientManager.getClient().unregisterNotifyListener(notifyListener);
        ClientManager.getClient().unregisterConnectStateListener(connectStateListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
