/*
 * Sets up a Wi-Fi link between the phone and a paired car over a Bluetooth RFCOMM channel, then
 * either joins the network the car describes or offers a hotspot the phone creates. The public
 * entry points check the build type, adapter and connection state, then configure and start the
 * shared connect runnable. The synchronized connect method does the socket exchange: a
 * connection-type handshake, the phone's client and IPv4 interface info, and repeated build-net
 * requests until the car answers with a final status. Hotspot callbacks run asynchronously on the
 * same socket streams, so every request/response exchange on them locks the output stream. The
 * static socket field holds the open link until one of the close paths releases it.
 */
package net.fennora.sytaren.sdk_communication.SDP;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ble_net.BleNetHelper;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.SdpApManager;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.common.base.WifiDirectDevice;
import net.fennora.sytaren.common.base.WifiDirectHandler;
import net.fennora.sytaren.common.base.WifiDirectScanner;
import net.fennora.sytaren.common.base.WifiDirectService;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.SDP.P2C.EBT_CONN_TYPE_P2C;
import net.fennora.sytaren.sdk_communication.SDP.P2C.EBT_P2C_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.SDP.P2C.EBT_P2C_NOTIFY_AP_INFO;
import net.fennora.sytaren.sdk_communication.SDP.P2C.EBT_P2C_NOTIFY_BUILD_NET_FINISH;
import net.fennora.sytaren.sdk_communication.SDP.P2C.EBT_P2C_REQUEST_BUILD_NET;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.sdk_communication.Status;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WifiHotspotUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdpBluetoothUtil {
    private static final String TAG = "SdpBluetoothUtil";
    /**
     * RFCOMM service-record UUID used by both socket-opening paths; the car side has to expose a
     * service with this UUID for the connect call to find it.
     */
    public static final UUID EBT_UUID = UUID.fromString("9f03b326-5d75-46f1-9a39-b71f144d1d97");
    public static final int EBT_UNSUPPORT = 0x80000010;
    /**
     * Command code sent by replyError; it carries an error text and expects no response.
     */
    public static final int EBT_CMD_ERR = 0x80000020;
    /**
     * One shared runnable instance. Every public entry point checks isRunning() before changing
     * its device list or finish flag, so settings are not replaced while a run is in progress.
     */
    private static final BluetoothSdpConnectRunnable M_CONNECT_RUNNABLE = BluetoothSdpConnectRunnable.getInstance();
    /**
     * Receives the A2DP and HEADSET proxies requested in connectToBtAndGetWifiDirectInfo() and
     * feeds their connected devices to the runnable.
     */
    private static final BluetoothProfileServiceListener M_BLUETOOTH_PROFILE_LISTENER = new BluetoothProfileServiceListener();
    // ======== EBT_REQUEST_BUILD_NET RESPONSE ================================
    public static final int EBT_REQUEST_BUILD_NET_AUTH_PENDING = -1;
    /**
     * No branch in processRequestBuildNet matches this value, so an auth failure reaches its final
     * else and the request ends with null.
     */
    public static final int EBT_REQUEST_BUILD_NET_AUTH_FAIL = -2;
    /**
     * SUCCEED and NEED_PHONE_BUILD end the build-net loop and hand the car's JSON back to the
     * caller unchanged.
     */
    public static final int EBT_REQUEST_BUILD_NET_SUCCEED = 0;
    public static final int EBT_REQUEST_BUILD_NET_NEED_PHONE_BUILD = 1;
    /**
     * Tells processRequestBuildNet to prepare a phone hotspot and keep polling the car every 2
     * seconds.
     */
    public static final int EBT_REQUEST_BUILD_NET_USE_PHONE_AP = 2;
    // =========================================================================

    public static final int EBT_REQUEST_BUILD_NET_WIFI_MODE_DEFAULE = 0;
    /**
     * Wi-Fi mode values compared with the car's reported mode in onReceiveWifiInfoFromSdp; modes 1
     * and 2 both join the car's access point through connectWifi, while mode 0 triggers no
     * connection there.
     */
    public static final int EBT_REQUEST_BUILD_NET_WIFI_MODE_AP_CUSTOMIZED = 1;
    public static final int EBT_REQUEST_BUILD_NET_WIFI_MODE_AP_ACCESS_INTERNET = 2;
    /**
     * Mode that routes to the Wi-Fi Direct path in onBtSdpFindDevice instead of a plain Wi-Fi
     * join.
     */
    public static final int EBT_REQUEST_BUILD_NET_WIFI_MODE_P2P = 8;


    /**
     * Remaining re-checks for cancelAndRetry; reset to 5 on each call and decremented by its
     * polling task.
     */
    private static int times = 5;

    /**
     * Socket opened by the synchronized connect method and kept here so closeInitSocket,
     * cancelAndRetry and replySuccess can close it later from other threads.
     */
    private static BluetoothSocket socket;

    // 初始化发送wifi事件
    public static int connectToBtAndGetWifiDirectInfo() {
        // Returns 0 once the runnable start is scheduled, otherwise a reason code: -6 already
        // running or neither A2DP nor HEADSET connected, -1 build type not supported, -2 car
        // already connecting, -3 no adapter, -4 Bluetooth off, -5 missing BLUETOOTH_CONNECT, -8 an
        // exception while scheduling.
        if (M_CONNECT_RUNNABLE.isRunning()) {
            L.w(TAG, "connectToBtAndGetWifiDirectInfo() running");
            return -6;
        }
        Context context = MainApplication.getInstance();
        // SDK builds need standard Bluetooth EC support; every other build must be the neutral
        // variant.
        if (BuildConfigBridge.getImpl().isSdk()) {
            if (!BuildConfigBridge.getImpl().isSdkSupportStandardBluetoothEc()) {
                L.w(TAG, "connectToBtAndGetWifiDirectInfo() -1");
                return -1;
            }
        } else {
            if (!BuildConfigBridge.getImpl().isNeutral()) {
                L.w(TAG, "connectToBtAndGetWifiDirectInfo() -1");
                return -1;
            }
        }
        // A car connection already in progress takes precedence, so no second link setup starts.
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            L.w(TAG, "connectToBtAndGetWifiDirectInfo() -2");
            return -2;
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
        if (mBluetoothAdapter == null) {
            L.w(TAG, "mBluetoothAdapter null");
            return -3;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            L.w(TAG, "mBluetoothAdapter not enabled");
            return -4;
        }
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31), so older
        // versions skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {  // 检查是否拥有权限
                L.w(TAG, "mBluetoothAdapter not has bluetooth connect permission");
                return -5;
            }
        }
        // In AP mode the audio-profile requirement is skipped; otherwise a car counts as reachable
        // only when an A2DP or HEADSET profile is connected.
        if (!SdpApManager.getInstance().isApType()) {
            if (mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) != BluetoothProfile.STATE_CONNECTED &&
                    mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_CONNECTED) {
                L.w(TAG, "a2dp and headset are not connected");
                return -6;
            }
        }
        // Drops any socket left from an earlier attempt before a new one is opened.
        closeInitSocket();
        try {
            L.d(TAG, "connectToBtAndGetWifiDirectInfo() ->>>>>>>>>>>>>>");
            // False here and in the single-device overload; sendBuildNetSucceedToCar(device) is
            // the only caller that passes true, which separates fetching Wi-Fi info from reporting
            // a finished network.
            M_CONNECT_RUNNABLE.setBuildNetFinishResult(false);
            M_CONNECT_RUNNABLE.setDeviceName(mBluetoothAdapter.getName());
            // Each getProfileProxy call only returns whether the binding started; the connected
            // devices arrive later in BluetoothProfileServiceListener.onServiceConnected.
            L.d(TAG, "connectToBtAndGetWifiDirectInfo() a2dp:" + mBluetoothAdapter.getProfileProxy(MainApplication.getInstance(), M_BLUETOOTH_PROFILE_LISTENER, BluetoothProfile.A2DP) +
                    ", headset:" + mBluetoothAdapter.getProfileProxy(MainApplication.getInstance(), M_BLUETOOTH_PROFILE_LISTENER, BluetoothProfile.HEADSET));
            // The runnable is also started 100 ms later from the pool; the listener skips its own
            // start if this one is already running.
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(M_CONNECT_RUNNABLE::start, 100);
            return 0;
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        // Reached only when the try block threw before returning 0.
        return -8;
    }

    public static int connectToBtAndGetWifiDirectInfo(BluetoothDevice device) {
        // Unlike the no-argument version, this skips the adapter, permission, car-connecting and
        // profile checks and starts the runnable at once with the given device as the only entry
        // in the list.
        if (M_CONNECT_RUNNABLE.isRunning()) {
            L.w(TAG, "connectToBtAndGetWifiDirectInfo() running");
            return -6;
        }
        L.d(TAG, "connectToBtAndGetWifiDirectInfo() ->>>>>>>>>>>>>> device:" + device);
        if (BuildConfigBridge.getImpl().isSdk()) {
            if (!BuildConfigBridge.getImpl().isSdkSupportStandardBluetoothEc()) {
                return -1;
            }
        } else {
            if (!BuildConfigBridge.getImpl().isNeutral()) {
                return -1;
            }
        }
        List<BluetoothDevice> deviceList = new ArrayList<>();
        deviceList.add(device);
        M_CONNECT_RUNNABLE.setBuildNetFinishResult(false);
        M_CONNECT_RUNNABLE.setBluetoothDevice(deviceList);
        M_CONNECT_RUNNABLE.start();
        return 0;
    }

    // 通知车机 无线网络打开完成
    public static synchronized void sendBuildNetSucceedToCar(BluetoothDevice device) {
        // Ignored while a run is active and when device is null; otherwise the single device is
        // given to the runnable with the finish flag set to true.
        if (M_CONNECT_RUNNABLE.isRunning()) {
            L.w(TAG, "sendBuildNetSucceedToCar() running");
            return;
        }
        if (device != null) {
            List<BluetoothDevice> deviceList = new ArrayList<>();
            deviceList.add(device);
            M_CONNECT_RUNNABLE.setBluetoothDevice(deviceList);
            M_CONNECT_RUNNABLE.setBuildNetFinishResult(true);
            M_CONNECT_RUNNABLE.start();
        }
    }

    // 收到sdp事件wifi信息--获取到wifi信息
    static void onReceiveWifiInfoFromSdp(Context context, BluetoothDevice device, JSONObject wifiJsonInfo) {
        // Handles the JSON the build-net exchange produced; a null input or a status other than 1
        // leaves the phone's network state untouched.
        if (wifiJsonInfo == null) {
            L.e(TAG, "onReceiveWifiInfoFromSdp() wifiJsonInfo null");
            return;
        }
        int status = wifiJsonInfo.optInt("status", -100);
        // Status 1 is the value of EBT_REQUEST_BUILD_NET_NEED_PHONE_BUILD: the car has described a
        // network that the phone has to join.
        if (status == 1) {      // 需要去连采用蓝牙连接
            // 解析数据，连接Wi-Fi
            JSONObject carNetDeviceJson = wifiJsonInfo.optJSONObject("carNetDeviceInfo");
            // A missing carNetDeviceInfo object or one that convert cannot parse gives null, and
            // nothing more is done.
            BluetoothP2pDevice.CarNetDeviceInfo carNetDeviceInfo = BluetoothP2pDevice.CarNetDeviceInfo.convert(carNetDeviceJson);
            L.d(TAG, "carNetDeviceInfo: " + carNetDeviceInfo);
            if (carNetDeviceInfo == null) {
                L.d(TAG, "carNetDeviceInfo null");
                return;
            }
            String packageName = wifiJsonInfo.optString("packagename");
            String channel = wifiJsonInfo.optString("channel");
            int flavor = wifiJsonInfo.optInt("flavor");
            String flavor_str = Integer.toString(flavor);
            // The package name, channel and flavor (passed as a decimal string, e.g. 3 becomes
            // "3") must pass MDNSClient's check before the car is trusted and joined.
            if (MDNSClient.canBuildNetwork(packageName, channel, flavor_str)) {
                String HUName = wifiJsonInfo.optString("HUName");
                String HUID = wifiJsonInfo.optString("HUID");
                // Records the car's name and ID as agreed before any connection is attempted.
                ClientVerify.agree(context, HUName, HUID);
                int mode = carNetDeviceInfo.getMode();
                if (mode == EBT_REQUEST_BUILD_NET_WIFI_MODE_P2P) {
                    // The Wi-Fi Direct lookup and connect are posted to the main thread; the AP
                    // join below runs on the calling thread.
                    CBThreadPoolExecutor.runOnMainThread(() -> onBtSdpFindDevice(device, carNetDeviceInfo));
                } else if (mode == EBT_REQUEST_BUILD_NET_WIFI_MODE_AP_CUSTOMIZED || mode == EBT_REQUEST_BUILD_NET_WIFI_MODE_AP_ACCESS_INTERNET) {
                    connectWifi(context, carNetDeviceInfo.getSsid(), carNetDeviceInfo.getPwd(), carNetDeviceInfo.getAuth());
                }
            }
        }
    }

    private static void onBtSdpFindDevice(BluetoothDevice device, BluetoothP2pDevice.CarNetDeviceInfo carNetDeviceInfo) {
        // Stores the car's details on the scanner and clears the saved MAC so a stale address does
        // not steer the connection, and allows mirroring before connecting.
        BluetoothP2pDevice bluetoothP2pDevice = new BluetoothP2pDevice(device, carNetDeviceInfo);
        L.d(TAG, "bluetoothP2pDevice: " + bluetoothP2pDevice);
        Context context = MainApplication.getInstance();
        WifiDirectScanner.getInstance(context).setBluetoothP2pDevice(bluetoothP2pDevice);
        WifiDirectService.removeSavedMacAddress(context);
        PXCService.getInstance(context).getPXCForCar().mPxcCallback.setAllowMirror(true);
        List<WifiDirectDevice> list = WifiDirectScanner.getInstance(context).getDeviceList();
        // Looks through the current Wi-Fi Direct scan results for a device whose name equals the
        // car's, ignoring case; a null car name never matches and falls through to a new scan.
        if (list != null && !list.isEmpty()) {
            for (WifiDirectDevice device1 : list) {
                String deviceName = carNetDeviceInfo.getName();
                if (deviceName != null) {
                    if (deviceName.equalsIgnoreCase(device1.getName())) {
                        String macAddress = carNetDeviceInfo.getMac();
                        WifiP2pDevice wifiP2pDevice = device1.getWifiP2pDevice();
                        // When the car gave a MAC it must also equal the peer address (ignoring
                        // case); with no MAC the name match alone is enough.
                        if (macAddress != null && !macAddress.isEmpty()) {
                            if (macAddress.equalsIgnoreCase(wifiP2pDevice.deviceAddress)) {
                                WifiDirectHandler.getInstance(context).connectToDevice(context, wifiP2pDevice, false);
                            } else {
                                L.e(TAG, "name is same ,but mac is different!");
                            }
                        } else {
                            WifiDirectHandler.getInstance(context).connectToDevice(context, wifiP2pDevice, false);
                        }
                        // Stops at the first name match even if its MAC differed, so a new scan is
                        // started only when no name matched at all.
                        return;
                    }
                }
            }
        }
        L.e(TAG, "not find connecting device, startP2pScan");
        // The reconnect scan starts only once the build's P2P scan permission gate runs the
        // callback.
        BuildConfigBridge.getImpl().runOnP2PScanPermissionGrant(() -> WifiDirectConnectHelper.getInstance(context).startReconnectScan());
    }

    public static void cancelAndRetry() {
        // Closes a connected socket, then re-checks the runnable every 500 ms; once it is idle,
        // the no-argument connect is scheduled another 500 ms later.
        if (socket != null && socket.isConnected()) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                L.e(TAG, e);
            }
        }
        // With times reset to 5 the task runs at most six times: it checks at 5, 4, 3, 2 and 1 and
        // re-schedules each, and the check at 0 gives up if the runnable is still busy.
        times = 5;
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(new Runnable() {
            @Override
            public void run() {
                L.w(TAG, "connectToBtAndGetWifiDirectInfo() running times = " + times + ", isRunning = " + M_CONNECT_RUNNABLE.isRunning());
                if (!M_CONNECT_RUNNABLE.isRunning()) {
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(SdpBluetoothUtil::connectToBtAndGetWifiDirectInfo, 500);
                } else if (times > 0) {
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this, 500);
                    times--;
                }
            }
        }, 500);
    }


    private static class BluetoothProfileServiceListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                // Only A2DP and HEADSET proxies are handled; an empty or null device list starts
                // nothing.
                if (profile == BluetoothProfile.A2DP || profile == BluetoothProfile.HEADSET) {
                    if (M_CONNECT_RUNNABLE.isRunning()) {
                        L.w(TAG, "onServiceConnected() running");
                        return;
                    }
                    List<BluetoothDevice> ds = proxy.getConnectedDevices();
                    if (ds != null) {
                        if (!ds.isEmpty()) {
                            for (BluetoothDevice d : ds) {
                                L.d(TAG, String.format("onServiceConnected() profile:%s, device:%s", profile, BluetoothUtil.toStr(d)));
                            }
                            // All devices connected on this profile are passed at once, so the
                            // runnable gets every candidate car.
                            M_CONNECT_RUNNABLE.setBluetoothDevice(ds);
                            M_CONNECT_RUNNABLE.start();
                        } else {
                            L.d(TAG, "onServiceConnected() no connected devices");
                        }
                    }
                }
            } finally {
                // The proxy is closed in every case, including when the profile is ignored or the
                // runnable is busy, because only a one-time device list was needed.
                BluetoothAdapter mBluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter.closeProfileProxy(profile, proxy);
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
        }
    }

    /**
     * 休眠1000毫秒
     */
    private static void sleep() {
        try {
            // An interrupt just ends the wait early; the interrupt is logged and not re-raised.
            Thread.sleep(1 * 1000);
        } catch (InterruptedException e) {
            L.d(TAG, "sleep interrupted");
        }
    }

    /**
     * 关闭socket
     */
    private static void closeInitSocket() {
        try {
            // Any error from close is logged; the field is set to null only after a successful
            // close.
            if (socket != null) {
                socket.close();
                socket = null;
                L.d(TAG, "closeSocket");
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * 从APK连接车机蓝牙，并获取WIFI直连的信息
     */
    static synchronized JSONObject connectToBtAndGetWifiDirectInfo(Context context, BluetoothDevice device, String phoneID, String phoneName, String packageName) {
        // Only a paired car is contacted.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            // Every refusal and every failure in this method yields null; a non-null result is
            // only the JSON from processRequestBuildNet. Being static synchronized, it shares the
            // class lock with sendBuildNetSucceedToCar(device) and turnOnHotspot, so only one of
            // them runs at a time.
            return null;
        } else if (PXCService.getInstance(context).getPXCForCar().isConnecting()) {
            return null;
        } else {
            // 获取蓝牙的mac地址，进行连接，EBT_UUID
            BluetoothAdapter mBluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
            if (mBluetoothAdapter == null) {
                return null;
            } else if (!mBluetoothAdapter.isEnabled()) {
                return null;
            } else {
                L.d(TAG, "createRfcommSocketToServiceRecord() name:" + device.getName() + ", mac:" + device.getAddress());
                try {
                    // Kept in the static field so other threads can close this link while the
                    // exchange below is blocked on it.
                    socket = device.createRfcommSocketToServiceRecord(EBT_UUID);
                    L.d(TAG, "createRfcommSocketToServiceRecord() success");
                    try {
                        // A failed connect is only logged; execution continues to the stream
                        // calls, and an exception there reaches the outer catch, which closes the
                        // socket and returns null.
                        socket.connect();
                        L.d(TAG, "socket connect success()");
                    } catch (IOException e) {
                        // 需不需要重试？TODO 需不需要频繁检查蓝牙状态？
                        L.d(TAG, "socket.connect() fail! ");
                    }

                    // 获取流进行交互
                    L.d(TAG, "getStream()");
                    InputStream inputStream = socket.getInputStream();
                    OutputStream outputStream = socket.getOutputStream();
                    // Missing streams end the attempt with the socket closed.
                    if (inputStream == null || outputStream == null) {
                        L.d(TAG, "getStream() fail");
                        closeInitSocket();
                        return null;
                    }
                    Status status = null;
                    int tryCount = 3;// 尝试次数，防止死循环
                    // 发送心跳，来确认蓝牙通信双方状态，status变成OK后不再发送
                    while (!(status == Status.OK || tryCount <= 0)) {
                        L.d(TAG, "Status : " + status);
                        EBT_CONN_TYPE_P2C connType = new EBT_CONN_TYPE_P2C(context);
                        connType.sendCmd(outputStream);
                        L.d(TAG, String.format(Locale.getDefault(), "send (0x%08X) wait response", connType.getCMD()));
                        status = connType.waitResponse(inputStream);
                        if (status != Status.OK) {
                            L.e(TAG, "EBT_CONN_TYPE_P2C response " + status);
                        }
                        L.d(TAG, String.format(Locale.getDefault(), "send (0x%08X) >>>>>>>>>>>>>>>>>>>>>>>> resp:%s", connType.getCMD(), status));
                        // The pause follows every try, including the successful one; a socket that
                        // dropped meanwhile ends the attempt with null.
                        if (null != socket && socket.isConnected()) {
                            sleep();
                        } else {
                            L.d(TAG, "socket is not connected");
                            closeInitSocket();
                            return null;
                        }
                        tryCount--;
                    }

                    // 发送信息
                    status = sendClientInfo(context, inputStream, outputStream, phoneID, phoneName, packageName);
                    if (status != Status.OK) {
                        L.e(TAG, "EBT_P2C_CLIENT_INFO response " + status);
                        // 关闭蓝牙
                        closeInitSocket();
                        return null;
                    }
                    // 请求建立网络 并且开启AP
                    JSONObject wifiJson = processRequestBuildNet(context, inputStream, outputStream);
                    return wifiJson;
                } catch (Exception e) {
                    // 关闭蓝牙
                    closeInitSocket();
                    L.e(TAG, e);
                    return null;
                }
            }
        }
    }

    private static Status sendClientInfo(Context context, InputStream inputStream, OutputStream outputStream, String phoneID, String phoneName, String packageName) throws Exception {
        // Sends the phone ID, name and package name together with every usable IPv4 address on
        // this device, then waits for the car's answer.
        EBT_P2C_CLIENT_INFO clientInfo = new EBT_P2C_CLIENT_INFO(context);
        clientInfo.setPhoneID(phoneID);
        clientInfo.setPhoneName(phoneName);
        clientInfo.setPackageName(packageName);
        {
            // 遍历网卡
            List<NetworkInterface> networkInterfaceList;
            try {
                // If the interfaces cannot be listed, the message goes out with no network entries
                // rather than failing.
                networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            } catch (Exception e) {
                L.e(TAG, "findValidInterface " + e);
                networkInterfaceList = new ArrayList<>();
            }
            for (NetworkInterface networkInterface : networkInterfaceList) {
                String disPlayName = networkInterface.getDisplayName();
                //遍历所有ip的网卡
                List<InterfaceAddress> interfaceAddressList = networkInterface.getInterfaceAddresses();
                for (InterfaceAddress interfaceAddress : interfaceAddressList) {
                    InetAddress inetAddress = interfaceAddress.getAddress();
                    // Loopback, wildcard and non-IPv4 addresses are logged and skipped; the next
                    // branch drops interfaces whose names mark cellular, tunnel, USB, bonding or
                    // other virtual links.
                    if (inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress() || !(inetAddress instanceof Inet4Address)) {
                        L.v(TAG, "network name: " + disPlayName + " address: " + inetAddress);
                    } else if (StringsKt.startsWith(disPlayName, "oem", true)
                            || StringsKt.startsWith(disPlayName, "nm_", true)
                            || StringsKt.startsWith(disPlayName, "tun", true)
                            || StringsKt.startsWith(disPlayName, "qcom_", true)
                            || StringsKt.startsWith(disPlayName, "dummy", true)
                            || StringsKt.startsWith(disPlayName, "lo", true)
                            || StringsKt.startsWith(disPlayName, "ifb", true)
                            || StringsKt.startsWith(disPlayName, "sit", true)
                            || StringsKt.startsWith(disPlayName, "usb", true)
                            || StringsKt.startsWith(disPlayName, "tunl", true)
                            || StringsKt.startsWith(disPlayName, "bond", true)
                            || StringsKt.startsWith(disPlayName, "ccmni", true)
                            || StringsKt.contains(disPlayName, "rmnet", true)) {
                        // filter invalid network address
                    } else {
                        L.d(TAG, "network name: " + disPlayName + " address: " + inetAddress + " --- valid");
                        EBT_P2C_CLIENT_INFO.ClientNetInfo netInfo = new EBT_P2C_CLIENT_INFO.ClientNetInfo();
                        netInfo.setName(disPlayName);
                        netInfo.setAddressIpV4(inetAddress.getHostAddress());
                        // Subtraction binds tighter than the shift, so this is -1 << (32 -
                        // prefix). Example: prefix 24 gives -1 << 8 = 0xFFFFFF00.
                        int mask = -1 << 32 - interfaceAddress.getNetworkPrefixLength();
                        netInfo.setMask((((mask & 0xff000000) >> 24) & 0xFF)
                                + "." + (((mask & 0x00ff0000) >> 16) & 0xFF)
                                + "." + (((mask & 0x0000ff00) >> 8) & 0xFF)
                                + "." + ((mask & 0x000000ff) & 0xFF));
                        clientInfo.addNetInfo(netInfo);
                    }
                }
            }
        }
        // The reply status is returned as is; the caller decides whether to close the link.
        clientInfo.sendCmd(outputStream);
        return clientInfo.waitResponse(inputStream);
    }

    private static JSONObject processRequestBuildNet(Context context, InputStream inputStream, OutputStream outputStream) throws Exception {
        // Ensures the hotspot info callback is registered only on the first phone-AP answer, even
        // though the car may send that answer many times while the loop polls.
        boolean apInfoStarted = false;
        while (true) {
            EBT_P2C_REQUEST_BUILD_NET requestBuildNet = new EBT_P2C_REQUEST_BUILD_NET(context);
            Status status;
            // The phone-AP callback below talks over the same streams, so each exchange holds them.
            synchronized (outputStream) {
                requestBuildNet.sendCmd(outputStream);
                status = requestBuildNet.waitResponse(inputStream);
            }
            L.d(TAG, String.format(Locale.getDefault(), "send (0x%08X) >>>>>>>>>>>>>>>>>>>>>>>> resp:%s", requestBuildNet.getCMD(), status));
            if (status != Status.OK) {
                L.e(TAG, "EBT_P2C_CLIENT_INFO response " + status);
                return null;
            }
            String resp = requestBuildNet.getResponse();
            L.d(TAG, String.format(Locale.getDefault(), "receive (0x%08X) <<<<<<<<<<<<<<<<<<<<<< resp:%s", requestBuildNet.getCMD(), resp));
            // An empty reply ends the loop with null instead of being parsed.
            if (resp == null || resp.isEmpty()) return null;
            try {
                JSONObject wifiInfo = new JSONObject(resp);
                // A reply without a status field reads as -100, which matches no branch and ends
                // with null.
                int netStatus = wifiInfo.optInt("status", -100);
                int apFreq = wifiInfo.optInt("phoneApFrequency", 0);
                // Auth still pending on the car: waits 1 second and sends the request again.
                if (netStatus == EBT_REQUEST_BUILD_NET_AUTH_PENDING) {
                    Thread.sleep(1000);
                } else if (netStatus == EBT_REQUEST_BUILD_NET_USE_PHONE_AP) {
                    try {
                        SdpApManager apManager = SdpApManager.getInstance();
                        // The AP manager and hotspot type are set up once, on the first phone-AP
                        // answer that finds them uninitialized.
                        if (!apManager.isInitialized()) {
                            SdpApManager.getInstance().init();
                            WifiHotspotUtils.initCreateApType();
                            L.d(TAG, "SdpApManager initialized");
                        }
                        // Runs on every phone-AP answer, before the AP-type check below.
                        apManager.callBackInteractGroup();
                        if (apManager.isApType()) {
                            // 判断是否推流
                            if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                                // A car connection already started elsewhere stops the build-net
                                // loop with null.
                                return null;
                            }
                            // This callback runs asynchronously and uses the same socket streams
                            // as this loop, and is started on the first such answer only. A valid
                            // existing SSID is reported straight away, and otherwise creation of
                            // the hotspot is attempted.
                            if (!apInfoStarted) {
                                apInfoStarted = true;
                                WifiHotspotUtils.initCreateApInfo(() -> {
                                    if (WifiHotspotUtils.validSsid()) {
                                        // 回传WIFI信息
                                        replayWifiApInfo(inputStream, outputStream, context);
                                    } else {
                                        // 首次尝试创建
                                        buildNetUsePhoneAp(apFreq, inputStream, outputStream);
                                    }
                                }, true, apFreq);
                            }
                        }
                        // Gives the car 2 seconds before the next request, during which the
                        // hotspot callback may report the AP.
                        Thread.sleep(2000);
                    } catch (Throwable e) {
                        L.e(TAG, "buildNetUsePhoneAp error:" + e.getMessage());
                        // Any failure while preparing the hotspot is reported to the car as an
                        // error command before the loop ends.
                        replyError(context, e.getMessage(), outputStream);
                        return null;
                    }
                } else if (netStatus == EBT_REQUEST_BUILD_NET_NEED_PHONE_BUILD) {
                    // The JSON goes back to the caller, where onReceiveWifiInfoFromSdp joins the
                    // car's network for status 1.
                    return wifiInfo;
                } else if (netStatus == EBT_REQUEST_BUILD_NET_SUCCEED) {
                    return wifiInfo;
                } else {
                    L.e(TAG, "unknow status:" + netStatus);
                    return null;
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON is logged and the request is sent again at once,
                // without a pause.
                L.d(TAG, "processRequestBuildNet error:" + e.getMessage());
            }
        }
    }

    public static void buildNetUsePhoneAp(int apFreq, InputStream inputStream, OutputStream outputStream) {
        // Waits for the hotspot connection check, then reports an SSID that is already valid, or
        // else asks the AP manager to create one; the outcome is sent back over the given streams.
        Context context = MainApplication.getInstance();
        // 前置等待
        WifiHotspotUtils.checkConnectionInfo(() -> {
            // 首次 再次尝试创建
            if (WifiHotspotUtils.validSsid()) {
                replayWifiApInfo(inputStream, outputStream, context);
            } else {
                // Creation success reports the new AP, failure sends its reason code as the error
                // text, and joining an existing group closes the link without reporting AP info.
                SdpApManager.getInstance().createPhoneAp(apFreq, new SdpApManager.OnCreateApListener() {
                    @Override
                    public void onCreateApSuccess() {
                        L.d(TAG, "onCreateApSuccess");
                        // 回传WIFI信息
                        replayWifiApInfo(inputStream, outputStream, context);
                    }

                    @Override
                    public void onCreateApFail(int reason) {
                        L.d(TAG, "onCreateApFail");
                        // The reason number is sent as decimal text, e.g. 2 becomes "2".
                        replyErrorSafely(context, String.valueOf(reason), outputStream);
                    }

                    @Override
                    public void joinGroupSuccess() {
                        L.d(TAG, "joinGroupSuccess");
                        // Flags that the AP should be built again when the app next starts.
                        BleNetHelper.get().setNeedBuildApOnAppStart(true);
                        replySuccess(context, inputStream, outputStream);
                    }
                });
            }
        });
    }

    // 回传WIFI信息
    private static void replayWifiApInfo(InputStream inputStream, OutputStream outputStream, Context context) {
        // Reads the hotspot SSID, password, auth type and IP, sends them to the car and waits for
        // an acknowledgement; a non-OK answer is only logged.
        try {
            String ssid = WifiHotspotUtils.getWifiHotspotSsid();
            String pwd = WifiHotspotUtils.getWifiHotspotPwd();
            String auth = WifiHotspotUtils.getAuth();
            String ip = WifiHotspotUtils.getWifiHotspotIp();
            EBT_P2C_NOTIFY_AP_INFO notifyApInfo = new EBT_P2C_NOTIFY_AP_INFO(context);
            notifyApInfo.setSSID(ssid);
            notifyApInfo.setPwd(pwd);
            notifyApInfo.setAuth(auth);
            notifyApInfo.setIp(ip);
            Status status;
            // Holds the same lock as the build-net loop so this send/wait pair is not interleaved
            // with its requests.
            synchronized (outputStream) {
                notifyApInfo.sendCmd(outputStream);
                L.d(TAG, String.format(Locale.getDefault(), "send (0x%08X) >>>>>>>>>>>>>>>>>>>>>>>> resp:%s", notifyApInfo.getCMD(), notifyApInfo));
                status = notifyApInfo.waitResponse(inputStream);
            }
            if (status != Status.OK) {
                L.e(TAG, "EBT_P2C_NOTIFY_AP_INFO response " + status);
            }
            L.d(TAG, String.format(Locale.getDefault(), "receive (0x%08X) <<<<<<<<<<<<<<<<<<<<<< resp:%s", notifyApInfo.getCMD(), status));
        } catch (Exception e1) {
            L.e(TAG, "e1 = " + e1);
            // A failure while gathering or sending the info is reported to the car as an error
            // command, if the stream still allows it.
            replyErrorSafely(context, e1.getMessage(), outputStream);
        }
    }

    /**
     * 使用蓝牙通知车机 WIFI建立完成
     */
    static void sendBuildNetSucceedToCar(Context context, BluetoothDevice device) {
        // 使用发送蓝牙方式来，如果蓝牙已经连接，则发送wifi建成功事件，否则不发送
        if (!BuildConfigBridge.getImpl().isNeutral())
            return;
        // 检查是否连接
        if (device == null || device.getBondState() != BluetoothDevice.BOND_BONDED) {
            // Only neutral builds report completion; an unpaired or null device, a car already
            // connecting, or a missing or disabled adapter ends the call silently.
            return;
        } else if (PXCService.getInstance(context).getPXCForCar().isConnecting()) {
            return;
        }
        // 获取蓝牙的mac地址，进行连接，EBT_UUID
        BluetoothAdapter mBluetoothAdapter = BluetoothUtil.getDefaultBluetoothAdapter();
        if (mBluetoothAdapter == null) {
            return;
        } else if (!mBluetoothAdapter.isEnabled()) {
            return;
        }
        L.d(TAG, "getWifiDirectInfo name=" + device.getName() + " address " + device.getAddress());
        // A separate, short-lived socket closed by try-with-resources; it never touches the static
        // socket field, so closeInitSocket cannot close it.
        try (BluetoothSocket socket = device.createRfcommSocketToServiceRecord(EBT_UUID);) {
            socket.connect();
            // 获取流进行交互
            InputStream inputStream = socket.getInputStream();
            OutputStream outputStream = socket.getOutputStream();

            Status status = null;
            EBT_CONN_TYPE_P2C connType = new EBT_CONN_TYPE_P2C(context);
            connType.sendCmd(outputStream);
            status = connType.waitResponse(inputStream);
            // The finish notice is sent only after the connection-type handshake is answered OK;
            // there is a single try here.
            if (status != Status.OK) {
                L.e(TAG, "EBT_CONN_TYPE_P2C response " + status);
                return;
            }
            L.d(TAG, String.format(Locale.getDefault(), "send (0x%08X) >>>>>>>>>>>>>>>>>>>>>>>> resp:%s", connType.getCMD(), status));
            EBT_P2C_NOTIFY_BUILD_NET_FINISH buildNetFinish = new EBT_P2C_NOTIFY_BUILD_NET_FINISH(context);
            buildNetFinish.sendCmd(outputStream);
            // The car's answer to the finish notice is only logged; the call has no result.
            status = buildNetFinish.waitResponse(inputStream);
            L.d(TAG, String.format(Locale.getDefault(), "send (0x%08X) >>>>>>>>>>>>>>>>>>>>>>>> resp:%s", buildNetFinish.getCMD(), status));
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    private static void replyErrorSafely(Context context, String error, OutputStream outputStream) {
        // Wraps replyError for callbacks that cannot throw; any send failure is logged and
        // dropped.
        try {
            replyError(context, error, outputStream);
        } catch (Exception e3) {
            L.e(TAG, e3);
        }
    }

    private static void replyError(Context context, String error, OutputStream outputStream) throws Exception {
        // Builds a one-off command with code EBT_CMD_ERR whose payload is the error text in the
        // platform default charset; a null error sends the command without that payload.
        SendCmdProcessor cmd = new SendCmdProcessor(context) {

            @Override
            protected int preRequest() throws Exception {
                if (error != null) {
                    mCmdBaseReq.setByteData(error.getBytes());
                }
                return super.preRequest();
            }

            @Override
            public int getCMD() {
                return EBT_CMD_ERR;
            }
        };
        // Only sends; no response is awaited for an error command.
        synchronized (outputStream) {
            cmd.sendCmd(outputStream);
        }
        L.d(TAG, String.format(Locale.getDefault(), "send (0x%08X) >>>>>>>>>>>>>>>>>>>>>>>> msg:%s", cmd.getCMD(), error));
    }

    private static void replySuccess(Context context, InputStream inputStream, OutputStream outputStream) {
        // Closes both streams and then the static socket, ending the link after the phone joined
        // the group; errors are logged.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            closeInitSocket();
        } catch (Exception e3) {
            L.e(TAG, e3);
        }
    }

    public static synchronized WifiManager.LocalOnlyHotspotReservation turnOnHotspot(Context context) {
        // Starts a local-only hotspot and blocks up to 5 seconds for the result; returns the
        // reservation, or null when start fails or times out. The caller owns the reservation, and
        // closing it stops the hotspot.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A one-element array lets the anonymous callback hand the reservation back to this
        // method.
        final WifiManager.LocalOnlyHotspotReservation[] reservations = new WifiManager.LocalOnlyHotspotReservation[1];
        // 利用CountDownLatch来等到热点打开的回调，
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
            @Override
            public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                super.onStarted(reservation);
                L.d(TAG, "Wifi Hotspot is on now");
                reservations[0] = reservation;
                countDownLatch.countDown();
            }

            @Override
            public void onStopped() {
                super.onStopped();
                L.d(TAG, "onStopped: ");
            }

            @Override
            public void onFailed(int reason) {
                super.onFailed(reason);
                L.d(TAG, "onFailed: ");
                // Failure releases the wait without storing a reservation, so the method returns
                // null.
                countDownLatch.countDown();
            }

        }, null);

        synchronized (countDownLatch) {
            try {
                // An interrupt ends the wait early and is ignored; whatever the callback stored by
                // then is returned.
                countDownLatch.await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                //ignore
            }
        }
        return reservations[0];
    }

    /**
     * 连接wifi
     *
     * @param ssid     ssid
     * @param password password
     * @param auth     auth
     * @return 是否成功
     */
    public static boolean connectWifi(Context context, String ssid, String password, String auth) {
        // From Android 10 the join goes through a network request; the auth argument is used only
        // on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return connectWifi29(context, ssid, password);
        }
        // 配置网络信息类
        WifiConfiguration config = new WifiConfiguration();
        // 指定对应的SSID
        config.SSID = String.format("\"%s\"", ssid);
        // WifiConfiguration expects the SSID and passphrase wrapped in double quotes, e.g. MyCar
        // becomes "MyCar".
        config.preSharedKey = String.format("\"%s\"", password);
        // WPA and WPA2 both select WPA_PSK; any other value leaves key management unset, and a
        // null auth makes the String switch throw NullPointerException.
        switch (auth) {
            case "WPA": {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            }
            case "WPA2": {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            }
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int networkId = wifiManager.addNetwork(config);
        // The network is added, the current connection dropped, and the new one enabled with
        // disableOthers=true before reconnecting.
        wifiManager.disconnect();
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
        // The result only reports that the calls were issued.
        return true;
    }


    private static boolean connectWifi29(Context context, String ssidString, String password) {
        // Requests a Wi-Fi network with the given SSID and WPA2 passphrase that is not required to
        // have internet access.
        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();
        builder.setSsid(ssidString);
        builder.setWpa2Passphrase(password);
        final WifiNetworkSpecifier wifiNetworkSpecifier = builder.build();
        final NetworkRequest request =
                new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(wifiNetworkSpecifier)
                        .build();
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Binding the whole process sends its later socket traffic over the car's
                    // network even though that network has no internet capability.
                    cm.bindProcessToNetwork(network);
                    L.e(TAG, "bindProcessToNetwork " + network);
                }
            };
            cm.requestNetwork(request, networkCallback);
            // True means only that the request was filed; false only when no ConnectivityManager
            // is available.
            return true;
        }
        return false;
    }

}
