/*
 * Static helpers that drive Wi-Fi P2P connections through the manager and channel held by
 * WifiDirectScanner, plus shared connection flags and a persisted peer MAC address.
 * connectToDevice first backs off when the PXC car link is already connecting. After that,
 * tryConnect picks a path from the peer's status, and connect builds the WifiP2pConfig and hands
 * it to the framework. cancelConnect and disconnect repeat the same manager and channel lookup,
 * and each of these returns quietly when either one is missing. The saved address lives under one
 * preference key shared by the four MAC helpers.
 */
package net.fennora.sytaren.common.base;

import android.content.Context;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.text.TextUtils;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * WifiDirectService 提供wifi P2P连接
 */
public class WifiDirectService {
    private static final String TAG = "WifiDirectService";
    public static final boolean WIFI_DIRECT_ENABLE = true;
    static boolean mWifiDirectEnable;

    public static boolean mDiscoverStateStopped = true;

    /**
     * Read by isPairing: while this is true, no peer is treated as pairing.
     */
    public static boolean mWifiDirectConnected = false;
    public static String mConnectedName;

    /**
     * Defaults to true and is changed through setAutoConnect, which also logs the origin string
     * the caller passes in.
     */
    public static boolean mAutoConnect = true;

    public static boolean showWifiDirectDialog = false;

    public static void setAutoConnect(boolean autoConnect, String from) {
        mAutoConnect = autoConnect;
        L.c(TAG, "setAutoConnect:" + autoConnect + " from:" + from);
    }

    public static boolean isAutoConnect() {
        return mAutoConnect;
    }

    /**
     * Entry point for a connection attempt. While the PXC car link reports connecting, it clears
     * the handler's auto-connect state and its pending delayed tasks, then returns without calling
     * the listener, so a caller waiting on the listener gets no callback in that case.
     */
    public static void connectToDevice(final Context context, WifiP2pDevice device, final WifiP2pManager.ActionListener listener) {
        if (PXCService.getInstance(context).getPXCForCar().isConnecting()) {
            L.i(TAG, "pxc is connecting, skip connectToDevice");
            WifiDirectHandler.getInstance(context).resetAutoConnectState();
            WifiDirectHandler.getInstance(context).removeAllDelayRunnable();
            return;
        }

        WifiDirectScanner instance = WifiDirectScanner.getInstance(context);
        WifiP2pManager manager = instance.getWifiP2pManager();
        if (manager == null) {
            L.w(TAG, "wifi manager is null");
            return;
        }

        tryConnect(context, device, listener);
    }

    /**
     * try connect
     * <br> If invited, cancel the pending connect first
     */
    private static void tryConnect(final Context context, final WifiP2pDevice device, final WifiP2pManager.ActionListener listener) {
        WifiDirectScanner instance = WifiDirectScanner.getInstance(context);
        WifiP2pManager manager = instance.getWifiP2pManager();
        if (manager == null) {
            L.w(TAG, "wifi manager is null");
            return;
        }
        WifiP2pManager.Channel channel = instance.getChannel();
        if (channel == null) {
            L.w(TAG, "channel is null");
            return;
        }
        L.d(TAG, "tryConnect to " + device.deviceName + ",status:" + formatStatus(device.status));
        // A pending invitation is cancelled before a new connect. On success the connect is posted
        // 500 ms later on the shared thread pool; on failure the listener receives the cancel
        // failure reason instead.
        if (device.status == WifiP2pDevice.INVITED) {
            manager.cancelConnect(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    L.d(TAG, " cancel connect success");
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(new Runnable() {
                        @Override
                        public void run() {
                            connect(context, device, listener);
                        }
                    }, 500);
                }

                @Override
                public void onFailure(int reason) {
                    L.e(TAG, "cancelConnect onFailure :" + reason);
                    if (listener != null) {
                        listener.onFailure(reason);
                    }
                }
            });
        } else if (device.status == WifiP2pDevice.AVAILABLE) {
            connect(context, device, listener);
        } else if (device.status == WifiP2pDevice.CONNECTED) {
            L.i(TAG, "device is connected, isGroupOwner:" + device.isGroupOwner());
            if (device.isGroupOwner()) {
                connect(context, device, listener);
            } else {
                if (listener != null) {
                    listener.onFailure(0);
                } else {
                    L.e(TAG, " listener is null ");
                }
            }
        } else if (device.status == WifiP2pDevice.FAILED) {
            connect(context, device, listener);
        } else {
            connect(context, device, listener);
        }
    }

    /**
     * Builds the request from the peer's address. The group-owner intent comes from the debug
     * override when it is enabled, and is otherwise -1 so the framework chooses. One WPS method is
     * added, and the listener receives the framework's result.
     */
    private static void connect(Context context, WifiP2pDevice device, WifiP2pManager.ActionListener listener) {
        WifiDirectScanner instance = WifiDirectScanner.getInstance(context);
        WifiP2pManager manager = instance.getWifiP2pManager();
        if (manager == null) {
            L.w(TAG, "wifi manager is null");
            return;
        }
        WifiP2pManager.Channel channel = instance.getChannel();
        if (channel == null) {
            L.w(TAG, "channel is null");
            return;
        }
        final WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = device.deviceAddress;
        if (DebugManager.get().enableChangeGroupOwnerIntent()) {
            config.groupOwnerIntent = DebugManager.get().getGroupOwnerIntent();
        } else {
            config.groupOwnerIntent = -1;
        }
        // The WPS preference order is push-button, then keypad, then display. When the peer
        // supports none of them, the config keeps its default WPS setup.
        if (device.wpsPbcSupported()) {
            config.wps.setup = WpsInfo.PBC;
        } else if (device.wpsKeypadSupported()) {
            config.wps.setup = WpsInfo.KEYPAD;
        } else if (device.wpsDisplaySupported()) {
            config.wps.setup = WpsInfo.DISPLAY;
        } else {
            L.d(TAG, "not to set WpsInfo");
        }
        L.d(TAG, "connecting to " + device + "\nWifiP2pConfig:" + config);
        manager.connect(channel, config, listener);
    }

    /**
     * Cancels an in-progress negotiation. The listener gets the framework's result, but it is not
     * called when the manager or channel is missing.
     */
    public static void cancelConnect(Context context, WifiP2pManager.ActionListener listener) {
        WifiDirectScanner instance = WifiDirectScanner.getInstance(context);
        WifiP2pManager manager = instance.getWifiP2pManager();
        if (manager == null) {
            L.w(TAG, "wifi manager is null");
            return;
        }
        WifiP2pManager.Channel channel = instance.getChannel();
        if (channel == null) {
            L.w(TAG, "channel is null");
            return;
        }
        manager.cancelConnect(channel, listener);
        L.d(TAG, "cancelConnect");
    }

    public static void disconnect(Context context) {
        L.d(TAG, "do disconnect operation");
        WifiDirectScanner instance = WifiDirectScanner.getInstance(context);
        WifiP2pManager manager = instance.getWifiP2pManager();
        if (manager == null) {
            L.w(TAG, "wifi manager is null");
            return;
        }
        WifiP2pManager.Channel channel = instance.getChannel();
        if (channel == null) {
            L.w(TAG, "channel is null");
            return;
        }

        // The link is torn down by removing the current group, and the outcome is only logged.
        manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                L.i(TAG, "disconnect success");
            }

            @Override
            public void onFailure(int reason) {
                L.i(TAG, "remove group fail:" + reason);
            }
        });
    }

    /**
     * Returns false whenever a P2P link is already up. Otherwise the two addresses are compared
     * with TextUtils.equals, so equal strings or two nulls give true, while null against a value
     * gives false.
     */
    static boolean isPairing(String myMacAddress, String remoteMacAddress) {
        final boolean b = WifiDirectService.mWifiDirectConnected;
        if (b) {
            // wifi P2P已连接
            return false;
        }

        return TextUtils.equals(remoteMacAddress, myMacAddress);
    }

    /**
     * Writes null under the shared key. hasSavedMacAddress then reports false, because it treats
     * null and empty the same way.
     */
    public static void removeSavedMacAddress(Context context) {
        SpUtil.put(context, "wifi_direct_mac_address", null);
    }

    /**
     * saveMacAddress and getSavedMacAddress use the application context rather than one from the
     * caller, so they can run without a context.
     */
    public static void saveMacAddress(String addr) {
        L.d(TAG, "saveMacAddress: " + addr);
        SpUtil.put(MainApplication.getInstance(), "wifi_direct_mac_address", addr);
    }

    public static String getSavedMacAddress() {
        return SpUtil.getString(MainApplication.getInstance(), "wifi_direct_mac_address", null);
    }

    public static boolean hasSavedMacAddress(Context context) {
        return !TextUtils.isEmpty(SpUtil.getString(context, "wifi_direct_mac_address", null));
    }

    /**
     * Turns a WifiP2pDevice status into a name for logs. Values outside the five known constants
     * return the fallback string.
     */
    public static String formatStatus(int status) {
        switch (status) {
            case WifiP2pDevice.CONNECTED:
                return "CONNECTED";
            case WifiP2pDevice.INVITED:
                return "INVITED";
            case WifiP2pDevice.FAILED:
                return "FAILED";
            case WifiP2pDevice.AVAILABLE:
                return "AVAILABLE";
            case WifiP2pDevice.UNAVAILABLE:
                return "UNAVAILABLE";
            default:
                return "UNKONWN";
        }
    }

    public static final String SP_KEY_WIFI_DIRECT_USE = "WIFI_DIRECT_CONNECT_USE";

}
