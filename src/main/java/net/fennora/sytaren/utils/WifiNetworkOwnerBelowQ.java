/*
 * Connects the device to a WPA/WPA2 personal network through the WifiConfiguration API used on
 * releases before Android Q. requestWifiConnection first drops any saved entry for the same SSID
 * via removeExistingNetwork, then adds a fresh configuration and forces a switch to it.
 * isConnectedTo can check the outcome afterwards. All three methods work on one WifiManager taken
 * from the application context.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;

public class WifiNetworkOwnerBelowQ {
    private final WifiManager mWifiManager;

    /**
     * Needs the MainApplication instance to exist already; taking the application context keeps
     * the manager from holding on to an Activity.
     */
    public WifiNetworkOwnerBelowQ() {
        mWifiManager = (WifiManager) MainApplication.getInstance()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void requestWifiConnection(String ssid, String password) {
        final WifiConfiguration conf = new WifiConfiguration();
        // The platform keeps SSIDs and passphrases wrapped in double quotes, so MyNet becomes
        // "MyNet" here and in both comparisons further down.
        conf.SSID = "\"" + ssid + "\"";
        conf.preSharedKey = "\"" + password + "\"";

        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        // Stale saved credentials for this SSID are removed before the new configuration is added.
        removeExistingNetwork(ssid);
        // addNetwork returns -1 when the platform rejects the configuration, so in that case
        // nothing is enabled or reconnected.
        int netId = mWifiManager.addNetwork(conf);
        if (netId == -1) {
            L.d("WifiNetworkOwnerBelowQ", "addNetwork failed");
            return;
        }
        // Disconnecting, then enableNetwork with true (disable the others), makes reconnect join
        // the new network instead of staying on the current one.
        mWifiManager.disconnect();
        L.d("WifiNetworkOwnerBelowQ", "enableNetwork: " + mWifiManager.enableNetwork(netId, true)
                + ", reconnect: " + mWifiManager.reconnect());
    }

    private void removeExistingNetwork(String ssid) {
        List<WifiConfiguration> configedWifiList = mWifiManager.getConfiguredNetworks();
        if (configedWifiList == null) {
            return;
        }
        for (WifiConfiguration config: configedWifiList) {
            if (config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
                // 删除掉以前搜索到的wifi(如果以前搜索到这个wifi并连接过，然后断开了，这个wifi信息还是保存在网络列表里的)
                mWifiManager.removeNetwork(config.networkId);
                mWifiManager.saveConfiguration();
            }
        }
    }

    public boolean isConnectedTo(String ssid) {
        // A disabled radio counts as not connected, whatever connection info may still be around.
        if (mWifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            return wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().equals("\"" + ssid + "\"");
        }

        return false;
    }
}
