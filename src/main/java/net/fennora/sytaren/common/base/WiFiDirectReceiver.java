/*
 * Turns Wi-Fi P2P and tethering broadcasts into shared static state and into actions on the
 * scanner, the connect handler and the mDNS client. The shared state is the WifiDirectService
 * flags, ClientVerify fields and this class's isGO and mFrequency. On a connection, one branch
 * handles the SDP or BLE-net self-AP mode: it either reports a joined group or publishes the
 * created group's credentials. The other branch records which peer is linked, then tries to reach
 * that peer's server. As a group client it retries the group owner's address; as owner it resolves
 * the client's IP by RARP on the group interface. register must run before any broadcast arrives,
 * and unregister undoes it on the same application context.
 */
package net.fennora.sytaren.common.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.ble_net.BleNetHelper;
import net.fennora.sytaren.bridge.BleBridge;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.RarpImpl;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WifiHotspotUtils;

/**
 * A single instance carries the executor and P2P manager for onReceive. The static helpers below
 * share only the static fields and singletons, so they can also be called without an instance.
 */
public class WiFiDirectReceiver extends BroadcastReceiver {

    private final static String TAG = "WifiDirectReceiver";

    /**
     * May be null; every use in onReceive checks it first.
     */
    private final WifiDirectExecutor mWifiDirectExecutor;
    /**
     * Null when the device offers no Wi-Fi P2P service; the connection branch then ignores its
     * broadcasts.
     */
    private final WifiP2pManager manager;

    /**
     * Three-valued: null means no group is known, otherwise it holds the owner role of the last
     * group. Written only by updateWifiP2pGroup.
     */
    public static Boolean isGO = null;
    /**
     * Before Android Q, nothing ever assigns a non-zero value, so it stays 0 there.
     */
    public static int mFrequency = 0;

    public WiFiDirectReceiver(Context context, WifiDirectExecutor wifiDirectExecutor) {
        mWifiDirectExecutor = wifiDirectExecutor;
        manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
    }

    /**
     * Registration goes to the application context, not the constructor's context, so unregister
     * must also use the application. Unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    public void register(String tag) {
        IntentFilter mIntentFilter = new IntentFilter();

        // Indicates a change in the Wi-Fi P2P status.
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);

        // Indicates a change in the list of available peers.
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);

        // Indicates the state of Wi-Fi P2P connectivity has changed.
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);

        // Indicates this device's details have changed.
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        // This action is broadcast when a discovery is started or stopped.
        mIntentFilter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);

        // Tethering broadcast named by a literal string; its list extras are read in the last
        // branch of onReceive.
        mIntentFilter.addAction("android.net.conn.TETHER_STATE_CHANGED");

        final Application application = MainApplication.getInstance();
        application.registerReceiver(this, mIntentFilter);

        L.d(TAG, "register from: " + tag);
    }

    public void unregister(String tag) {

        final Application application = MainApplication.getInstance();
        application.unregisterReceiver(this);

        L.d(TAG, "unregister from: " + tag);
    }

    public void destroy() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Exactly one branch runs per broadcast; unmatched actions are ignored.
        String action = intent.getAction();
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // The default of DISABLED makes a missing extra count as "not enabled".
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED);
            if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                L.cd(TAG, "WiFi Direct enabled");

                // The device list is kept while a connect is in progress. It is cleared only when
                // P2P passes from disabled to enabled, because the flag is read before it is set
                // true below.
                boolean isConnecting = WifiDirectHandler.getInstance(context).isConnecting();
                if(isConnecting) {
                    L.d(TAG, "wifi direct is connecting");
                } else {
                    if(!WifiDirectService.mWifiDirectEnable) {
                        L.d(TAG, "wifi direct state change clear DeviceList!");
                        WifiDirectScanner.getInstance(context).clearDeviceList();
                        MDNSClient.getInstance().clearRefuseList();
                    }
                }
                WifiDirectService.mWifiDirectEnable = true;
                // Scanning starts only when the car feature is supported, P2P is enabled in the
                // app's settings and an executor exists.
                if(PXCForCar.supportWifiDirectFunc() && WifiDirectUtil.isEnable() && mWifiDirectExecutor != null) {
                    mWifiDirectExecutor.startSpecificScanner();
                }
            } else {
                L.cd(TAG, "WiFi Direct not enabled");
                WifiDirectService.mWifiDirectEnable = false;

                if (mWifiDirectExecutor != null) mWifiDirectExecutor.stopBackgroundScan();
                WifiDirectHandler.getInstance(context).resetAutoConnectState();
            }
            // Set on every state change, so peer lists are ignored until a discovery-started
            // broadcast clears it.
            WifiDirectService.mDiscoverStateStopped = true;
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            L.d(TAG, "Connection state changed");

            if (manager == null) return;

            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            // A missing NetworkInfo is handled the same as a disconnect.
            if (networkInfo == null || !networkInfo.isConnected()) {
                L.cd(TAG, "Disconnected");
                WifiDirectService.mWifiDirectConnected = false;
                WifiDirectService.mConnectedName = "";
                ClientVerify.mConnectedAddress = null;

                WifiDirectCallBack callback = WifiDirectHandler.getInstance(context).getCallBack();
                if(callback != null) {
                    callback.onWifiDirectChange(false);
                }

                if(PXCForCar.supportWifiDirectFunc() && WifiDirectUtil.isEnable() && mWifiDirectExecutor != null)
                    mWifiDirectExecutor.startBackgroundScan();

                // Schedules a later mDNS discovery so services can be found over other networks
                // after the P2P link drops.
                MDNSClient.getInstance().executeDiscoverDelay();

                // Passing null resets isGO to null and mFrequency to 0.
                updateWifiP2pGroup(null);
            } else {
                L.cd(TAG, "Connected");
                WifiP2pInfo wifiP2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                WifiP2pGroup wifiP2pGroup = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP);

                // Two special modes where this phone joins or hosts a group for the car instead of
                // running the normal P2P session.
                boolean isSDPType = SdpApManager.getInstance().isApType();
                boolean isBleNetSelfAp = BleNetHelper.get().isBleNetPhoneAP() && BleNetHelper.get().isIsScanBle();
                L.cd(TAG, "wifiP2pGroup = " + GsonUtils.toJson(wifiP2pGroup));
                L.d(TAG , "isBleNetPhoneAP = " + BleNetHelper.get().isBleNetPhoneAP() + "  isIsScanBle:"
                        + BleNetHelper.get().isIsScanBle() + "  isSdpAp:" + isSDPType);
                if (isSDPType || isBleNetSelfAp) {
                    // Null when either the info or its owner address is missing; the hotspot send
                    // below then takes the variant without an IP.
                    String hostAddress = wifiP2pInfo != null && wifiP2pInfo.groupOwnerAddress != null ? wifiP2pInfo.groupOwnerAddress.getHostAddress() : null;
                    String ssid = "";
                    String pwd = "";
                    // A null group or one with clients is treated as a successful join. The early
                    // return skips the normal path: no handleConnectionInfo, saveConnectInfo or
                    // isGO update happens.
                    if (wifiP2pGroup == null || wifiP2pGroup.getClientList().size() > 0) {
                        BleBridge.getImpl().onCreteGroupSuccess();
                        if (wifiP2pGroup != null) {
                            ssid = wifiP2pGroup.getNetworkName();
                            pwd = wifiP2pGroup.getPassphrase();
                        }
                        SdpApManager.getInstance().joinGroupSuccess();
                        BleNetHelper.get().savePreApInfo(ssid, pwd);
                        MDNSClient.getInstance().startDiscovery();
                        return;
                    }
                    // From here the group is non-null and has no clients, meaning this device just
                    // created the AP and is waiting for the car.
                    L.d(TAG, "wifiP2pGroup.getClientList().size() < 1");
                    if (WifiHotspotUtils.isQType()) {
                        WifiHotspotUtils.setSsid(wifiP2pGroup.getNetworkName());
                        WifiHotspotUtils.setPwd(wifiP2pGroup.getPassphrase());
                    }
                    L.d(TAG, "WifiHotspotUtils.getSupportIP() = " + WifiHotspotUtils.getSupportIP() + ", ip = " + hostAddress);
                    WifiHotspotUtils.clearWaitSendHotsSport();
                    SdpApManager.getInstance().onCreateApSuccess();
                    // Only the BLE-net self-AP mode sends the group's SSID and passphrase to the
                    // car over BLE; SDP mode only reports that the AP was created.
                    if (isBleNetSelfAp) {

                        // The IP-carrying variant is used only when the hotspot utilities report
                        // IP support and an owner address is known.
                        if (WifiHotspotUtils.getSupportIP() && hostAddress != null) {
                            BleBridge.getImpl().sendHotspot2Car(wifiP2pGroup.getNetworkName(), wifiP2pGroup.getPassphrase(),
                                    WifiHotspotUtils.getAuth(), "", hostAddress);
                        } else {
                            BleBridge.getImpl().sendHotspot2Car(wifiP2pGroup.getNetworkName(), wifiP2pGroup.getPassphrase(),
                                    WifiHotspotUtils.getAuth(), "");
                        }
                    }
                } else {
                    // As owner, the link counts only once a client is listed; as a client, joining
                    // the group counts as connected. With a null group the flag keeps its previous
                    // value.
                    if (wifiP2pGroup != null) {

                        if(wifiP2pGroup.isGroupOwner()){
                            if (wifiP2pGroup.getClientList().isEmpty()){
                                //未连接上
                                WifiDirectService.mWifiDirectConnected = false;
                            } else {
                                //连接上
                                WifiDirectService.mWifiDirectConnected = true;
                            }
                        } else {
                            //非群主是连接上手机
                            WifiDirectService.mWifiDirectConnected = true;
                        }
                    }

                    DebugManager.get().setParameter("connectToDevice_WifiP2pDevice_connect", System.currentTimeMillis());
                    MDNSClient.getInstance().clearRefuseList();
                    WifiDirectCallBack callback = WifiDirectHandler.getInstance(context).getCallBack();
                    if(callback != null) {
                        callback.dismissSytarenDialog();
                    }

                    // The link is up, so pending connect attempts, auto-connect state and delayed
                    // runnables are cleared. Otherwise they could fire against the new connection.
                    WifiDirectHandler.getInstance(context).cancel(false);
                    WifiDirectHandler.getInstance(context).resetAutoConnectState();
                    WifiDirectHandler.getInstance(context).removeAllDelayRunnable();

                    L.d(TAG, "wifiP2pInfo = " + GsonUtils.toJson(wifiP2pInfo));
                    // The order is: start reaching the server, then record the peer, then refresh
                    // isGO and mFrequency from this group.
                    handleConnectionInfo(wifiP2pInfo, wifiP2pGroup);
                    saveConnectInfo(wifiP2pGroup, true);
                    updateWifiP2pGroup(wifiP2pGroup);
                }
            }
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            L.d(TAG, "this device changed " + device);
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            // Peer lists are dropped while discovery is marked stopped, so scan results arrive
            // only during an active discovery.
            if (WifiDirectService.mDiscoverStateStopped) {
                return;
            }
            WifiP2pDeviceList peers = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
            if (peers == null) return;
            WifiDirectScanner.getInstance(context).handlePeersList(peers.getDeviceList());
        } else if (WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION.equals(action)) {

            int discoveryStateValue = intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED);

            // True for STOPPED and for a missing extra, which defaults to STOPPED; any other value
            // counts as started.
            WifiDirectService.mDiscoverStateStopped =  discoveryStateValue == WifiP2pManager.WIFI_P2P_DISCOVERY_STOPPED?true:false;
            if (WifiDirectService.mDiscoverStateStopped) {
                L.i(TAG, "discovery state is stopped");
            } else {
                L.i(TAG, "discovery state is started");
            }
        } else if ("android.net.conn.TETHER_STATE_CHANGED".equals(intent.getAction())) {
            ArrayList<String> available = intent.getStringArrayListExtra("availableArray");
            ArrayList<String> active = intent.getStringArrayListExtra("tetherArray");
            // A non-null tether list, empty or not, triggers a delayed mDNS discovery unless a PXC
            // connection is already in progress.
            if (active != null) {
                L.d(TAG, "active: " + Arrays.toString(active.toArray()));
                if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                    MDNSClient.getInstance().executeDiscoverDelay();
                }
            }
        }
    }
    /**
     * Picks the connected peer: as a client, the group owner; as owner, the first listed client.
     * It then records that peer and notifies the callback. The preference flag is written even
     * when no peer is found.
     */
    static void saveConnectInfo(WifiP2pGroup wifiP2pGroup, boolean showDialog) {
        L.cd(TAG, "saveConnectInfo() wifiP2pGroup\n " + wifiP2pGroup + "\n\n showLoading:" + showDialog);
       WifiP2pDevice connectedDevice = null;

        if (wifiP2pGroup == null) {
            L.w(TAG, "wifiP2pGroup is null");
        } else if (!wifiP2pGroup.isGroupOwner()) {
            connectedDevice = wifiP2pGroup.getOwner();
        } else {
            // If we are Group Owner, we can't tell which of client
            // connected to us at this point so we will just take
            // first member of group.
            connectedDevice = null;
            // Only the first element is taken; an empty client list leaves connectedDevice null.
            for (WifiP2pDevice node : wifiP2pGroup.getClientList()) {
                connectedDevice = node;
                break;
            }
        }

        Application application = MainApplication.getInstance();

        if (connectedDevice != null) {
            WifiDirectConnectHelper wifiDirectConnectHelper = WifiDirectConnectHelper.getInstance(application);
            QrResult qrResult = wifiDirectConnectHelper.getQrResult();
            if(qrResult != null) {
                // The head-unit name is set only if the peer's name matches the QR name. The SN is
                // applied whenever the QR result has one, even if the names differ.
                if(connectedDevice.deviceName.equals(qrResult.getName())) {
                    ClientVerify.setCarHUName(qrResult.getName());
                }
                String carSn = qrResult.getSn();
                if(carSn != null) {
                    L.d(TAG, "setCarUUID: " + carSn + " from qrResult");
                    ClientVerify.setCarUUID(carSn);
                }
            }

            WifiDirectScanner.getInstance(application).onConnected(connectedDevice);
            L.i(TAG, "connected device:" + connectedDevice.deviceName);
            WifiDirectService.mConnectedName = connectedDevice.deviceName;
            ClientVerify.mConnectedAddress = connectedDevice.deviceAddress;
            // The connecting dialog is skipped while a PXC connection is in progress, so two
            // connect flows don't both show UI.
            if (showDialog) {
                if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                    L.d(TAG, "pxc is connecting, not show dialog");
                } else {
                    WifiDirectHandler.getInstance(application).showEcConnecting(connectedDevice.deviceAddress);
                }
            }
            WifiDirectCallBack callBack = WifiDirectHandler.getInstance(application).getCallBack();
            if(callBack != null) {
                callBack.onWifiDirectChange(true);
            }
        } else {
            L.w(TAG, "connectedDevice is null");
        }
        // Written on every call, including the null-group and no-peer paths.
        SpUtil.put(application, "WIFI_DIRECT_CONNECT_USE", true);
    }

    /**
     * Returns early for an LHU build, a PXC connection in progress, null info or a null owner
     * address. Otherwise it schedules mDNS discovery and, outside the QR package, starts reaching
     * the peer's server by its group role.
     */
    static void handleConnectionInfo(final WifiP2pInfo info, final WifiP2pGroup wifiP2pGroup) {
        if(BuildConfigBridge.getImpl().isLHU()) {
            return;
        }

        if(PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
            L.d(TAG, "pxc is connecting");
            return;
        }
        if (info == null) {
            L.w(TAG, "info is null");
            return;
        }

        if(info.groupOwnerAddress == null) {
            L.w(TAG, "info.groupOwnerAddress is null");
            return;
        }
        MDNSClient.getInstance().executeDiscoverDelay();

        final Application application = MainApplication.getInstance();

        final String PACKAGENAME_QR = "net.fennora.sytaren.qr";

        // The QR package relies on mDNS service resolution instead of the direct attempts below.
        if (application.getPackageName().equals(PACKAGENAME_QR)) {
            L.w(TAG, "return wait MDNSClient Service Resolved");
            return;
        }

        if (!info.isGroupOwner) {
            L.d(TAG, "I'm the member Group owner is:" + info.groupOwnerAddress.getHostAddress());
            Runnable find = new Runnable() {
                // The counter lives in this Runnable instance. Because "maxTry-- > 0" passes for
                // 10 down to 1, there are at most ten attempts: the first after 400 ms, then one
                // every 1000 ms after each failure. Success stops the rescheduling, and after ten
                // failures the retries end silently.
                private int maxTry = 10;
                @Override
                public void run() {
                    if(maxTry-- > 0) {
                        // With a null group, the connect call gets a null interface name.
                        String intf = wifiP2pGroup == null ? null : wifiP2pGroup.getInterface();
                        if (!tryConnectToServer(info.groupOwnerAddress, intf)) {
                            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this, 1000);
                        }
                    }
                }
            };
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(find, 400);
        } else {
            L.d(TAG, "I'm the host " + info.groupOwnerAddress.getHostAddress());
            WifiDirectConnectHelper wifiDirectConnectHelper = WifiDirectConnectHelper.getInstance(application);
            // Only a QR-initiated session starts the mDNS wait timer.
            if (wifiDirectConnectHelper.isQrInitiated()) {
                wifiDirectConnectHelper.startMdnsWaitTimer();
            }
            // Without a group there is no interface to probe, so the owner relies on mDNS
            // discovery alone.
            if (wifiP2pGroup != null) {
                String intf = wifiP2pGroup.getInterface();
                useRarp(intf);
            }
        }
    }

    /**
     * As group owner, this device doesn't learn the client's IP from the broadcast, so it looks it
     * up by RARP on the P2P interface and then connects to it.
     */
    private static void useRarp(final String intf) {
        L.i(TAG, "intf:" + intf);
        Runnable getClientNode = new Runnable() {
            private int maxTry = 10;

            @Override
            public void run() {
                // The check runs before the decrement, so values 10 through 0 pass and there are
                // at most eleven runs. An empty RARP result retries after 200 ms and a failed
                // connect after 1000 ms; both share the same counter.
                if (maxTry-- < 0) {
                    return;
                }
                RarpImpl rarp = new RarpImpl();
                String ip = rarp.execRarp(intf);
                if (TextUtils.isEmpty(ip)) {
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this, 200);
                    return;
                }
                try {
                    L.i(TAG, "execRarp:" + ip);
                    InetAddress inetAddress = InetAddress.getByName(ip);
                    L.i(TAG, "inetAddress:" + inetAddress);
                    if (!tryConnectToServer(inetAddress, intf)) {
                        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this, 1000);
                    }
                } catch (UnknownHostException e) {
                    L.e(TAG, e);
                }
            }
        };
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(getClientNode, 1000);
    }

    /**
     * Connects on fixed port 10930 over the given interface. True means connected, and callers
     * then stop retrying.
     */
    private static boolean tryConnectToServer(InetAddress address, String intf) {
        return MDNSClient.getInstance().connectnByWiFiDirect(address, 10930, intf);
    }

    /**
     * A null group resets both fields; otherwise isGO mirrors the group's owner role.
     */
    public static void updateWifiP2pGroup(WifiP2pGroup group) {
        if(group != null) {
            // WifiP2pGroup.getFrequency exists only from API 29 (Q).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mFrequency = group.getFrequency();
            }

            isGO = group.isGroupOwner();
        } else {
            mFrequency = 0;
            isGO = null;
        }
    }
}
