/*
 * Wraps Android's WifiP2pManager in a lazily created process-wide singleton that, on first use,
 * opens a P2P channel on the main looper and registers a receiver for the four P2P broadcasts. The
 * receiver tracks whether P2P is enabled, refreshes the cached peer list when peers change, asks
 * for connection info once a connection is up, and forwards each event to a single
 * WiFiDirectListener. Most operations first pass isNull, which rejects them while P2P is reported
 * off or the manager or channel is missing, and many then run behind the location permission
 * check. Calls given no listener fall back to a shared logging ActionListener. connect only
 * resolves names from the last peer list, so peers must be discovered and requested first.
 */
package com.helper.wifidirect;

import static android.net.wifi.p2p.WifiP2pManager.EXTRA_NETWORK_INFO;
import static android.net.wifi.p2p.WifiP2pManager.EXTRA_WIFI_P2P_DEVICE;
import static android.net.wifi.p2p.WifiP2pManager.EXTRA_WIFI_STATE;
import static android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION;
import static android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION;
import static android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION;
import static android.net.wifi.p2p.WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.helper.utils.ReflectUtils;
import com.helper.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lint's missing-permission warning is suppressed for the whole class; location permission is
 * checked at runtime through CheckPermission for discovery, peer, connect and group-creation
 * calls, while cancelConnect, removeGroup, requestConnectionInfo and setDeviceName call the
 * manager without that check.
 */
@SuppressLint("MissingPermission")
public class WiFiDirect {
    private static final String TAG = "WiFiDirect";

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed object.
     */
    private static volatile WiFiDirect instance;

    private WifiP2pManager mWifiP2pManager;


    private WifiP2pManager.Channel mChannel;

    private BroadcastReceiver mReceiver;
    /**
     * Starts false, so isNull rejects every guarded operation until a state broadcast reports
     * ENABLED.
     */
    private boolean isWiFiDirectEnabled;//Wi-Fi P2P is enabled or disabled

    /**
     * Cache of the last peer list, cleared and refilled only by the default PeerListListener in
     * requestPeersActual and read by connect to map a device name to an address; a caller-supplied
     * PeerListListener leaves it untouched.
     */
    private List<WifiP2pDevice> mPeers = new ArrayList<>();

    /**
     * Shared fallback that only logs results; it is created lazily inside isNull, so it exists
     * once any guarded call has run.
     */
    private WifiDirectLog.ActionListener mActionListener;
    private Context mContext;
    /**
     * Single event consumer, replaced rather than added to by setListener; while null, events are
     * only logged.
     */
    private WiFiDirectListener listener;

    /**
     * Order matters: the manager must be fetched before initialize() uses it, and the receiver is
     * registered immediately so the first state broadcast can set isWiFiDirectEnabled.
     */
    private WiFiDirect() {
        mContext = Utils.getApp();
        mWifiP2pManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        initialize();
        registerBroadcastReceiver();
    }

    /**
     * The outer check skips locking once the instance exists; the inner check inside the lock
     * stops two threads that both saw null from each constructing one.
     */
    public static WiFiDirect getInstance() {
        if (instance == null) {
            synchronized (WiFiDirect.class) {
                if (instance == null) {
                    instance = new WiFiDirect();
                }
            }
        }
        return instance;
    }

    private void initialize() {
        // Channel callbacks are delivered on the main looper; a disconnected channel is only
        // logged and mChannel is not renewed.
        mChannel = mWifiP2pManager.initialize(mContext, Looper.getMainLooper(), new WifiP2pManager.ChannelListener() {
            @Override
            public void onChannelDisconnected() {
                Log.i(TAG, "WifiP2pManager.ChannelListener onChannelDisconnected()");
            }
        });
        // A null channel is kept as is; isNull(true) then rejects every operation that needs it.
        if (mChannel == null) {
            Log.e(TAG, "initialize failure");
        }
    }

    public void setListener(WiFiDirectListener listener) {
        this.listener = listener;
    }

    public boolean isWiFiDirectEnabled() {
        return isWiFiDirectEnabled;
    }

    /**
     * Returns true when an operation must be skipped: P2P reported off, no manager, or, when
     * includeChannel is set, no channel. The fallback listener is created before any check, so it
     * exists even when the call is rejected.
     */
    private boolean isNull(boolean includeChannel) {

        if (mActionListener == null) {
            mActionListener = new WifiDirectLog.ActionListener();
        }
        if (!isWiFiDirectEnabled) {
            Log.i(TAG, "Wi-Fi Direct is OFF! and try to Setting");
            return true;
        }
        if (mWifiP2pManager == null) {
            Log.i(TAG, "mWifiP2pManager is NULL! and try to getSystemService");
            return true;
        }
        if (includeChannel && mChannel == null) {
            Log.i(TAG, "mChannel is NULL! and try to initialize");
            return true;
        }
        return false;
    }

    /*Broadcast Receiver*/
    public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents or actions are ignored; unmatched actions fall through the switch and
            // do nothing.
            if (intent == null) return;
            String action = intent.getAction();
            Log.i(TAG, "onReceive() [" + action + "]");
            if (action == null) return;
            switch (action) {
                case WIFI_P2P_STATE_CHANGED_ACTION://Checking if WiFi Direct state is enabled
                    // Reset first so any state other than ENABLED, including a missing extra read
                    // as -1, leaves P2P marked off.
                    isWiFiDirectEnabled = false;
                    //Determine if WiFi Direct mode is enabled or not
                    int state = intent.getIntExtra(EXTRA_WIFI_STATE, -1);
                    String wifiState;
                    switch (state) {
                        case WifiP2pManager.WIFI_P2P_STATE_ENABLED:
                            isWiFiDirectEnabled = true;
                            wifiState = "ENABLED";
                            break;
                        case WifiP2pManager.WIFI_P2P_STATE_DISABLED:
                            wifiState = "DISABLED";
                            break;
                        default:
                            wifiState = "UNKNOWN";
                            break;
                    }
                    Log.i(TAG, "state[" + wifiState + "](" + state + ")");
                    if (listener != null) {
                        // The listener hears every state broadcast, not only changes of the flag.
                        listener.onWiFiP2PEnabled(isWiFiDirectEnabled);
                    }
                    break;
                case WIFI_P2P_PEERS_CHANGED_ACTION://requesting peers
                    Log.i(TAG, "can requestPeers");
                    // Uses the default PeerListListener, so mPeers is refreshed and the listener
                    // is told; this still passes isNull and the permission check, so nothing
                    // happens while P2P is reported off.
                    requestPeers();
                    break;
                case WIFI_P2P_CONNECTION_CHANGED_ACTION:
                    NetworkInfo networkInfo = intent.getParcelableExtra(EXTRA_NETWORK_INFO);
                    Log.i(TAG, networkInfo.toString().replaceAll(",", "\n　"));
                    // When connected, the default ConnectionInfoListener forwards the group
                    // details to the listener; any other state is reported as a disconnection.
                    if (networkInfo.isConnected()) {
                        requestConnectionInfo();
                    } else {
                        if (listener != null) {
                            listener.onDisconnection();
                        }
                    }
                    break;
                case WIFI_P2P_THIS_DEVICE_CHANGED_ACTION:
                    // Details of this device are passed on as received, possibly null;
                    // deviceToString handles the null case for logging.
                    WifiP2pDevice wifiP2pDevice = intent.getParcelableExtra(EXTRA_WIFI_P2P_DEVICE);
                    Log.i(TAG, WifiDirectLog.deviceToString(wifiP2pDevice));
                    if (listener != null) {
                        listener.onSelfDeviceAvailable(wifiP2pDevice);
                    }
                    break;
            }
        }
    }

    /**
     * Runs from the constructor; after unRegisterBroadcastReceiver it can be called again to
     * resume updates.
     */
    public void registerBroadcastReceiver() {
        // Indicates a change in the Wi-Fi P2P status.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(WIFI_P2P_STATE_CHANGED_ACTION);

        // Indicates a change in the list of available peers.
        intentFilter.addAction(WIFI_P2P_PEERS_CHANGED_ACTION);

        // Indicates the state of Wi-Fi P2P connectivity has changed.
        intentFilter.addAction(WIFI_P2P_CONNECTION_CHANGED_ACTION);

        // Indicates this device's details have changed.
        intentFilter.addAction(WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        mReceiver = new WiFiDirectBroadcastReceiver();
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * mReceiver is cleared so a second call does nothing instead of unregistering again.
     */
    public void unRegisterBroadcastReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /*WiFi Direct fun*/

    public void discoverPeers() {
        discoverPeers(null);
    }

    /**
     * The ActionListener only reports whether discovery started; found devices surface later
     * through the peers-changed broadcast, which refreshes mPeers.
     */
    public void discoverPeers(WifiP2pManager.ActionListener listener) {
        Log.i(TAG, "----------discoverPeers()----------");
        if (isNull(true)) {
            return;
        }
        // The parameter shadows the listener field; a null argument falls back to the logging
        // mActionListener.
        CheckPermission.location(() -> {
            mWifiP2pManager.discoverPeers(
                    mChannel,listener == null ? mActionListener : listener);
        });

    }

    public void stopPeerDiscovery(){
        stopPeerDiscovery(null);
    }

    public void stopPeerDiscovery(WifiP2pManager.ActionListener listener){
        Log.i(TAG,"----------stopPeerDiscovery()----------");
        if (isNull(true)) {
            return;
        }
        CheckPermission.location(() -> {
            mWifiP2pManager.stopPeerDiscovery(
                    mChannel,listener == null ? mActionListener : listener);
        });
    }

    public void requestPeers() {
        requestPeers(null);
    }

    public void requestPeers(WifiP2pManager.PeerListListener peerListListener) {
        Log.i(TAG, "----------requestPeers()----------");
        if (isNull(true)) {
            return;
        }
        CheckPermission.location(()->{
            requestPeersActual(peerListListener);
        });

    }

    /**
     * With no caller listener, a default one caches the peers and notifies the WiFiDirectListener;
     * a caller's listener replaces that behavior entirely.
     */
    private void requestPeersActual(WifiP2pManager.PeerListListener peerListListener){

        WifiP2pManager.PeerListListener peerListener =
                peerListListener == null ? new WifiP2pManager.PeerListListener() {
                    @Override
                    public void onPeersAvailable(WifiP2pDeviceList peers) {
                        // A null list leaves the previous cache unchanged.
                        if (peers != null) {
                            // Cleared before refilling, so devices no longer reported are dropped;
                            // the listener receives this same list object, which changes on the
                            // next refresh.
                            mPeers.clear();
                            mPeers.addAll(peers.getDeviceList());
                            int numOfPeers = mPeers.size();
                            Log.i(TAG, "onPeersAvailable: num of peers[" + numOfPeers + "]");
                            for (int i = 0; i < numOfPeers; i++) {
                                Log.i(TAG, "***************[" + i + "]***************");
                                Log.i(TAG, WifiDirectLog.deviceToString(mPeers.get(i)));
                            }
                            if (listener != null) {
                                listener.onPeersAvailable(mPeers);
                            }
                        }
                    }

                } : peerListListener;

        mWifiP2pManager.requestPeers(mChannel, peerListener);
    }


    public boolean connect(String target) {
        return connect(target, null);
    }

    /**
     * Returns false for an empty name, a rejected guard, an empty peer cache, or no cached device
     * whose deviceName equals target exactly; the first match wins and its address comes from the
     * cache.
     */
    public boolean connect(String target, WifiP2pManager.ActionListener listener) {
        if (TextUtils.isEmpty(target)) {
            Log.i(TAG, "target isEmpty!");
            return false;
        }
        Log.i(TAG, "----------connect(" + target + ")----------");
        if (isNull(true)) {
            return false;
        }
        if (mPeers.size() == 0) {
            Log.i(TAG, "peer not found! try discoverPeers & requestPeers");
            return false;
        }

        // Set inside the permission callback, so it is true when permission was already granted,
        // because pass() then runs before location() returns. True means the connect request was
        // sent, not that the connection succeeded.
        AtomicBoolean ab = new AtomicBoolean(false);
        for (WifiP2pDevice device : mPeers) {
            if (TextUtils.equals(target, device.deviceName)) {
                WifiP2pConfig config = new WifiP2pConfig();
                config.deviceAddress = device.deviceAddress;
                // Push-button WPS; groupOwnerIntent keeps the config default and is only logged.
                config.wps.setup = WpsInfo.PBC;
                Log.i(TAG, "connecting to [" + target + "][" + config.deviceAddress +
                        "] G.O.[" + config.groupOwnerIntent + "] WPS[" + config.wps.setup + "]");

                CheckPermission.location(() -> {
                    ab.set(true);
                    mWifiP2pManager.connect(
                            mChannel, config, listener == null ? mActionListener : listener);
                });
                break;
            }
        }
        return ab.get();
    }

    public void cancelConnect() {
        cancelConnect(null);
    }

    public void cancelConnect(WifiP2pManager.ActionListener listener) {
        Log.i(TAG, "----------cancelConnect()----------");
        if (isNull(true)) {
            return;
        }

        // Sent without the location permission check that connect uses.
        mWifiP2pManager.cancelConnect(mChannel, listener == null ? mActionListener : listener);
    }

    public void setDeviceName(String devName) {
        setDeviceName(devName, null);
    }

    public void setDeviceName(String devName, WifiP2pManager.ActionListener listener) {
        Log.i(TAG, "----------setDeviceName(" + devName + ")----------");
        // Invoked by reflection and without isNull, so it runs even while P2P is reported off; a
        // ReflectException is turned into a P2P_UNSUPPORTED failure.
        try {
            ReflectUtils
                    .reflect(mWifiP2pManager)
                    .method("setDeviceName", mChannel, devName,
                            listener == null ? mActionListener : listener);

        } catch (ReflectUtils.ReflectException e) {
            e.printStackTrace();
            Log.e(TAG, "setDeviceName", e);
            // The failure goes to the caller's listener if given, otherwise to the fallback, which
            // is still null if no guarded call has run yet.
            if (listener != null) {
                listener.onFailure(WifiP2pManager.P2P_UNSUPPORTED);
            } else if (mActionListener != null) {
                mActionListener.onFailure(WifiP2pManager.P2P_UNSUPPORTED);
            }
        }
    }

    /*------------------------------- Group Owner ------------------------------*/

    public void createGroup() {
        createGroup(null);
    }

    /**
     * Asks the framework to form a group with this device as owner, using framework-chosen
     * settings.
     */
    public void createGroup(WifiP2pManager.ActionListener listener) {
        Log.i(TAG, "----------createGroup()----------");
        if (isNull(true)) {
            return;
        }

        CheckPermission.location(() -> {
            mWifiP2pManager.createGroup(
                    mChannel, listener == null ? mActionListener : listener);
        });
    }

    /**
     * @param config : Configuration information for a Wi-Fi peer-to-peer network
     */
    public void createGroup10(@NonNull WifiP2pConfig config) {
        createGroup10(config, null);
    }

    /**
     * Passes the config to the createGroup overload that takes a WifiP2pConfig, such as one built
     * by buildNetworkConfig.
     */
    public void createGroup10(@NonNull WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
        Log.i(TAG, "----------createGroup()----------");
        if (isNull(true)) {
            return;
        }

        CheckPermission.location(() -> {
            mWifiP2pManager.createGroup(
                    mChannel, config, listener == null ? mActionListener : listener);
        });

    }

    /**
     * The name always gets the "DIRECT-" prefix: "Cam" becomes "DIRECT-Cam", and an empty name
     * becomes "DIRECT-" plus manufacturer and SDK level, for example "DIRECT-Maker-30" on SDK 30.
     */
    public WifiP2pConfig buildNetworkConfig(
            String networkName, String passphrase, @GroupOperatingBandType int band) {
        WifiP2pConfig.Builder builder = new WifiP2pConfig.Builder();
        final String networkName_;
        if (TextUtils.isEmpty(networkName)) {
            networkName_ = "DIRECT-" + Build.MANUFACTURER + "-" + Build.VERSION.SDK_INT;
        } else {
            networkName_ = "DIRECT-" + networkName;
        }
        builder.setNetworkName(networkName_);
        // The passphrase must be 8 to 63 characters. Otherwise a random passphrase is used; it
        // can be read back through requestGroupInfo on the group owner.
        if (TextUtils.isEmpty(passphrase)
                || (passphrase.length() < 8 || passphrase.length() > 63)) {
            // Example: a 3-character or a 64-character passphrase lands here, while a 12-character
            // one is kept unchanged.
            Log.e(TAG, "The length of a passphrase must be between 8 and 63.");
            builder.setPassphrase(randomPassphrase());
        } else {
            builder.setPassphrase(passphrase);
        }
        builder.setGroupOperatingBand(band);
        return builder.build();
    }

    /**
     * Sixteen random bytes, each printed as two lowercase hex digits, give a 32-character
     * passphrase inside the 8 to 63 range; a negative byte such as -1 is formatted as its unsigned
     * value, "ff", so every byte yields exactly two digits.
     */
    private static String randomPassphrase() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public void removeGroup() {
        removeGroup(null);
    }

    /**
     * Sent without the location permission check.
     */
    public void removeGroup(WifiP2pManager.ActionListener listener) {
        Log.i(TAG, "----------removeGroup()----------");
        if (isNull(true)) {
            return;
        }

        mWifiP2pManager.removeGroup(
                mChannel, listener == null ? mActionListener : listener);
    }

    public void requestGroupInfo() {
        requestGroupInfo(null);
    }

    public void requestGroupInfo(WifiP2pManager.GroupInfoListener groupInfoListener) {
        Log.i(TAG, "----------requestGroupInfo()----------");
        if (isNull(true)) {
            return;
        }

        CheckPermission.location(() -> {
            requestGroupInfoActual(groupInfoListener);
        });
    }

    /**
     * The default listener forwards the group to the WiFiDirectListener first, even when null, and
     * then logs it: the passphrase if this device owns the group, otherwise the client names.
     */
    private void requestGroupInfoActual(WifiP2pManager.GroupInfoListener groupInfoListener) {
        WifiP2pManager.GroupInfoListener listener = groupInfoListener == null ? new WifiP2pManager.GroupInfoListener() {
            @Override
            public void onGroupInfoAvailable(WifiP2pGroup group) {

                if (WiFiDirect.this.listener != null) {
                    WiFiDirect.this.listener.onGroupInfoAvailable(group);
                }

                if (group == null) {
                    Log.i(TAG, "group is NULL!");
                    return;
                }
                StringBuilder sb = new StringBuilder("onGroupInfoAvailable:\n");
                sb.append(" " + group.toString());
                if (group.isGroupOwner()) {
                    sb.append("\n passphrase: " + group.getPassphrase());
                } else {
                    for (WifiP2pDevice device : group.getClientList()) {
                        sb.append("\n client: " + device.deviceName);
                    }
                }
                Log.i(TAG, sb.toString());
            }

        } : groupInfoListener;

        mWifiP2pManager.requestGroupInfo(mChannel, listener);
    }

    public void requestConnectionInfo() {
        requestConnectionInfo(null);
    }

    /**
     * Sent without the location permission check; the default listener forwards the info first,
     * even when null, and then logs whether a group formed, the owner role and the owner address.
     */
    public void requestConnectionInfo(WifiP2pManager.ConnectionInfoListener connectionInfoListener) {
        Log.i(TAG, "----------requestConnectionInfo()----------");
        if (isNull(true)) {
            return;
        }
        WifiP2pManager.ConnectionInfoListener infoListener = connectionInfoListener == null ?
                new WifiP2pManager.ConnectionInfoListener() {
                    @Override
                    public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {

                        if (listener != null) {
                            listener.onConnectionInfoAvailable(wifiP2pInfo);
                        }

                        if (wifiP2pInfo == null) {
                            Log.i(TAG, "wifiP2pInfo is NULL!");
                            return;
                        }
                        StringBuilder sb = new StringBuilder()
                                .append("onConnectionInfoAvailable:");
                        sb.append("\ngroupFormed        :").append(wifiP2pInfo.groupFormed);
                        sb.append("\nisGroupOwner       :").append(wifiP2pInfo.isGroupOwner);
                        sb.append("\ngroupOwnerAddress  :").append(wifiP2pInfo.groupOwnerAddress);

                        Log.i(TAG, sb.toString());
                    }
                } : connectionInfoListener;

        mWifiP2pManager.requestConnectionInfo(mChannel, infoListener);
    }

    /*------------------------------- WiFi Settings ------------------------------*/

    public static void gotoWiFiSetting() {
        Log.i(TAG, "----------gotoWiFiSetting()----------");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.android.settings",
                "com.android.settings.wifi.p2p.WifiP2pSettings");
        try {
            Utils.getApp().startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "gotoWiFiSetting() e : ", e);
            intent.setClassName("com.android.settings",
                    "com.android.settings.wifi.WifiSettings");
            try {
                Utils.getApp().startActivity(intent);
            } catch (Exception e1) {
                Log.e(TAG, "gotoWiFiSetting() e1 :", e1);
            }
        }
    }

    /**
     * True if Wi-Fi is already on or setWifiEnabled accepts the request; false when no WifiManager
     * is available.
     */
    public static boolean openWiFi() {
        WifiManager wifiManager =
                (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            if (wifiManager.isWifiEnabled()) {
                return true;
            }
            return wifiManager.setWifiEnabled(true);
        }
        return false;
    }

    /**
     * Mirror of openWiFi: true if Wi-Fi is already off or setWifiEnabled(false) is accepted.
     */
    public static boolean closeWiFi() {
        WifiManager wifiManager =
                (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            if (wifiManager.isWifiEnabled()) {
                return wifiManager.setWifiEnabled(false);
            }
            return true;
        }
        return false;
    }

    public static class WifiDirectLog {
        public static class ActionListener implements WifiP2pManager.ActionListener {

            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess()");
            }

            @Override
            public void onFailure(int reason) {
                Log.i(TAG, " onFailure(" + getReason(reason) + ")");
            }

            /**
             * The reason code indexes the name array, so 2 gives "BUSY(2)", while 3 or -1 falls
             * out of bounds and gives "UNKNOWN REASON CODE(3)" or "UNKNOWN REASON CODE(-1)".
             */
            private String getReason(int reason) {
                String[] reasonCode = {"ERROR", "P2P_UNSUPPORTED", "BUSY"};
                try {
                    return reasonCode[reason] + "(" + reason + ")";
                } catch (ArrayIndexOutOfBoundsException e) {
                    return "UNKNOWN REASON CODE(" + reason + ")";
                }
            }
        }

        /**
         * Appends a readable status line under the device's own toString output.
         */
        public static String deviceToString(WifiP2pDevice device) {
            if (device == null) return "device is null";
            StringBuilder sb = new StringBuilder();
            sb.append(device.toString()).append("\n" + getDeviceStatus(device.status));
            return sb.toString();
        }

        /**
         * The status of the remote device.
         */
        public static String getDeviceStatus(int deviceStatus) {
            // Any value outside the five known status constants maps to "Unknown".
            switch (deviceStatus) {
                case WifiP2pDevice.AVAILABLE:
                    return "Available";
                case WifiP2pDevice.INVITED:
                    return "Invited";
                case WifiP2pDevice.CONNECTED:
                    return "Connected";
                case WifiP2pDevice.FAILED:
                    return "Failed";
                case WifiP2pDevice.UNAVAILABLE:
                    return "Unavailable";
                default:
                    return "Unknown";
            }
        }
    }

    /**
     * Limits the band argument of buildNetworkConfig to the three group-owner band constants at
     * lint time; SOURCE retention means nothing is checked at runtime.
     */
    @IntDef({WifiP2pConfig.GROUP_OWNER_BAND_AUTO, WifiP2pConfig.GROUP_OWNER_BAND_2GHZ, WifiP2pConfig.GROUP_OWNER_BAND_5GHZ})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupOperatingBandType {
    }
}
