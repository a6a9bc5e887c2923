package net.fennora.sytaren.ble;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.utils.L;

/**
 * Keeps connection state for the current BLE device: its uuid, the last wifi connection type, the
 * protocol choice and the devices the user refused. This state is not synchronized, so it is meant
 * for use from one thread.
 */
public class BleDeviceInfoManager {
    private static final String TAG = "BleDeviceInfoManager";
    private static BleDeviceInfoManager sInstance;

    private BleDeviceInfoManager() {
    }

    /**
     * Double-checked lazy singleton. sInstance is not volatile.
     */
    public static BleDeviceInfoManager get() {
        if (sInstance == null) {
            synchronized (BleDeviceInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new BleDeviceInfoManager();
                }
            }
        }
        return sInstance;
    }

    private String deviceUuid = "";

    private int netConnectType = -3; //上次wifi连接类型，默认-3

    private boolean useNewProtocol = false; //是否使用新协议连接

    private List<String> refuseList = new ArrayList<>(); //拒绝连接的设备列表

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }


    public void setNetConnectType(int netConnectType) {
        this.netConnectType = netConnectType;
    }

    public int getNetConnectType() {
        return netConnectType;
    }

    /**
     * 将当前设备添加到拒绝列表
     */
    public void addUserRefuseConnect() {
        addRefuseListDevice(deviceUuid);
    }

    /**
     * Compares against the current uuid only. An empty current uuid never matches, because empty
     * uuids are never added.
     */
    public boolean isUserRefuseConnect() {
        for (String uuid : refuseList) {
            if (TextUtils.equals(uuid, deviceUuid)) {
                return true;
            }
        }
        return false;
    }

    public void addRefuseListDevice(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            // Duplicates are not filtered, so the same uuid can be stored more than once.
            refuseList.add(uuid);
        }
    }

    /**
     * 设置是否使用新协议连接，uuid要求新协议时始终使用新协议
     *
     * @param useNewProtocol 是否使用新协议
     */
    public void setUseNewProtocol(boolean useNewProtocol) {
        L.d(TAG, "setUseNewProtocol  useNewProtocol : " + useNewProtocol);
        if (checkUuidMustNewProtocol(deviceUuid)) {
            this.useNewProtocol = true;
        } else {
            this.useNewProtocol = useNewProtocol;
        }
    }

    private static final String NEW_PROTOCOL_UUID = "00006967";

    /**
     * 以00006967开头的使用新的连接
     *
     * @param deviceUuid 设备uuid
     * @return true表示必须使用新协议连接
     */
    private boolean checkUuidMustNewProtocol(String deviceUuid) {
        if (TextUtils.isEmpty(deviceUuid)) {
            L.d(TAG, "checkUuidMustNewProtocol uuid is null");
            return false;
        }
        boolean startWith = deviceUuid.startsWith(NEW_PROTOCOL_UUID);
        L.d(TAG, "startWith : " + startWith);
        return startWith;
    }

    /**
     * 快速查询当前是否使用新协议连接
     *
     */
    public boolean needNewProtocol() {
        return useNewProtocol;
    }

    private int current_time = 0;
    private final int TIME_OUT = 3; //超时3秒

    private final Handler timerHandler = new Handler(Looper.getMainLooper());

    private final Runnable timerRunnable = new Runnable() {
        public void run() {
            // The runnable runs once a second. The callback gets 0, 1 and 2 at about 1s, 2s and
            // 3s, and at about 4s current_time is 3, so the timer stops as timed out.
            if (current_time >= TIME_OUT) { //超时
                stopTimer();
                current_time = 0;
                return;
            }
            if (timeCallBack != null) {
                timeCallBack.onTiming(current_time);
            }
            current_time++;
            timerHandler.postDelayed(this, 1000);
        }
    };

    private TimeCallBack timeCallBack;

    /**
     * 开始每秒计时，uuid要求新协议时不计时
     *
     * @param timeCallBack 计时回调
     */
    public void startTimer(TimeCallBack timeCallBack) {
        if (checkUuidMustNewProtocol(deviceUuid)) {
            return;
        }
        this.timeCallBack = timeCallBack;
        // Calling this again before the timer stops posts a second runnable, and the count then
        // goes up twice as fast.
        timerHandler.postDelayed(timerRunnable, 1000);
    }

    /**
     * 停止计时器，超时则不使用新协议并回调onTimeOut
     */
    public void stopTimer() {
        L.d(TAG, "stopTimer  current_time = " + current_time);
        timerHandler.removeCallbacks(timerRunnable);
        // Stopping before timeout keeps the new protocol. After a timeout it falls back, unless
        // the uuid forces the new protocol.
        boolean isTimeOut = current_time >= TIME_OUT;
        setUseNewProtocol(!isTimeOut);
        if (isTimeOut) {
            BleDispatcher.get().verifyValid(BleDispatcher.get().getHudConnectedDevice());
            if (timeCallBack != null) {
                timeCallBack.onTimeOut();
            }
        }
    }

    public void clearDeviceCache() {
        L.d(TAG, "clearDeviceCache");
        this.deviceUuid = "";
        this.netConnectType = -3;
        this.useNewProtocol = false;
        // The refuse list and the running timer are kept; only the per-device fields are reset.
        this.current_time = 0;
    }

    interface TimeCallBack {
        void onTiming(int time);

        void onTimeOut();
    }
}
