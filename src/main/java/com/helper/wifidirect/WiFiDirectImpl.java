/*
 * Wraps a WiFiDirect instance so callers can drive peer-to-peer Wi-Fi: enabling checks, peer
 * discovery, connecting, and group creation and queries. The results come back as
 * WiFiDirectListener callbacks. The constructor fetches the instance and registers this object as
 * its listener. Each instance request method forwards to that instance, and its answer arrives
 * later through the overrides below. Those methods do nothing, or return false, when the instance
 * is null. The callback implementations only log, and they can be overridden to act on the data.
 */
package com.helper.wifidirect;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collection;

public class WiFiDirectImpl implements WiFiDirectListener {
    protected static String TAG = "WiFiDirectImpl";

    /**
     * Assigned by the constructor and protected, so subclasses use the same instance. While it is
     * null, every instance request method below is a no-op.
     */
    protected WiFiDirect wiFiDirect;

    /**
     * Registering as the listener here means callbacks reach this object from the moment it is
     * constructed.
     */
    public WiFiDirectImpl() {
        wiFiDirect = WiFiDirect.getInstance();
        wiFiDirect.setListener(this);
    }

    public void registerBroadcastReceiver() {
        if (wiFiDirect == null) {
            return;
        }
        wiFiDirect.registerBroadcastReceiver();
    }

    public void unRegisterBroadcastReceiver() {
        if (wiFiDirect == null) {
            return;
        }
        wiFiDirect.unRegisterBroadcastReceiver();
    }

    /**
     * Reports false when no instance is held; otherwise it returns the instance's own answer.
     */
    public boolean isWiFiDirectEnabled() {
        return wiFiDirect != null && wiFiDirect.isWiFiDirectEnabled();
    }

    public void discoverPeers() {
        if (wiFiDirect == null) {
            return;
        }
        wiFiDirect.discoverPeers();
    }

    public void stopPeerDiscovery() {
        if (wiFiDirect == null) {
            return;
        }
        wiFiDirect.stopPeerDiscovery();
    }

    public void requestPeers() {
        if (wiFiDirect == null) {
            return;
        }
        wiFiDirect.requestPeers();
    }

    /**
     * Returns false without trying when no instance is held; otherwise it returns whatever
     * WiFiDirect.connect reports for that address.
     */
    public boolean connect(String deviceAddress) {
        if (wiFiDirect == null) {
            return false;
        }
        return wiFiDirect.connect(deviceAddress);
    }

    public void cancelConnect() {
        if (wiFiDirect == null) {
            return;
        }
        wiFiDirect.cancelConnect();
    }

    /**
     * A null or empty name is ignored, so a name is forwarded only when it has at least one
     * character.
     */
    public void setDeviceName(String name) {
        if (wiFiDirect == null || TextUtils.isEmpty(name)) {
            return;
        }
        wiFiDirect.setDeviceName(name);
    }

    public void createGroup() {
        if (wiFiDirect == null) {
            return;
        }
        wiFiDirect.createGroup();
    }

    public void removeGroup() {
        if (wiFiDirect == null) {
            return;
        }
        wiFiDirect.removeGroup();

    }

    public void requestGroupInfo() {
        if (wiFiDirect == null) {
            return;
        }
        wiFiDirect.requestGroupInfo();
    }

    public void requestConnectionInfo() {
        if (wiFiDirect == null) {
            return;
        }
        wiFiDirect.requestConnectionInfo();
    }

    /**
     * Static, so it can be called without constructing this class and does not depend on the
     * wiFiDirect field.
     */
    public static void gotoWiFiSetting() {
        WiFiDirect.gotoWiFiSetting();
    }

    public static void openWiFi() {
        WiFiDirect.openWiFi();
    }

    @Override
    public void onWiFiP2PEnabled(boolean enabled) {
        Log.i(TAG, "onWiFiP2PEnabled: " + enabled);
    }

    @Override
    public void onSelfDeviceAvailable(WifiP2pDevice wifiP2pDevice) {
        if (wifiP2pDevice == null) {
            return;
        }
        Log.i(TAG, "onSelfDeviceAvailable: " + wifiP2pDevice.deviceName);
    }

    /**
     * Logs only the number of peers. A null collection is ignored, while an empty one logs zero.
     */
    @Override
    public void onPeersAvailable(Collection<WifiP2pDevice> wifiP2pDeviceList) {
        if (wifiP2pDeviceList == null) {
            return;
        }
        Log.i(TAG, "onPeersAvailable: " + wifiP2pDeviceList.size());
    }

    /**
     * Logs whether a group formed, whether this device is the owner, and the owner address, all in
     * one multi-line entry.
     */
    @Override
    public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {
        if (wifiP2pInfo == null) {
            Log.i(TAG, "wifiP2pInfo is NULL!");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("onConnectionInfoAvailable:\n");
        sb.append("groupFormed        :").append(wifiP2pInfo.groupFormed).append("\n");
        sb.append("isGroupOwner       :").append(wifiP2pInfo.isGroupOwner).append("\n");
        sb.append("groupOwnerAddress  :").append(wifiP2pInfo.groupOwnerAddress);
        Log.i(TAG, sb.toString());
    }

    @Override
    public void onDisconnection() {
        Log.i(TAG, "onDisconnection");
    }

    @Override
    public void onGroupInfoAvailable(WifiP2pGroup group) {
        if (group == null) {
            Log.i(TAG, "group is NULL");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("onGroupInfoAvailable:\n");
        sb.append(" " + group.toString());
        if (group.isGroupOwner()) {// 是否是组拥有者
            // 组拥有者生成的密码，日志中不输出明文
            sb.append("\n passphrase: " + (TextUtils.isEmpty(group.getPassphrase()) ? "" : "******"));
        } else {
            // Non-owners append one line per entry in getClientList, showing each device name.
            for (WifiP2pDevice device : group.getClientList()) {
                sb.append("\n client: " + device.deviceName);
            }
        }
        Log.i(TAG, sb.toString());
    }
}
