/*
 * Drives Wi-Fi Direct peer discovery through Android's WifiP2pManager as a process-wide singleton
 * and keeps the latest peers as sorted WifiDirectDevice entries. startScanner runs a chain of
 * guards before discoverPeers; peer lists fed in through handlePeersList rebuild the map and list,
 * sort the remembered device first, and notify the listener and the handler's callback. While
 * rebuilding, a peer that passes the pairing check, or that matches a car device supplied over
 * Bluetooth, can schedule a delayed auto-connect; mAutoConnecting then pauses list rebuilds and
 * stopScanner until shortly after the connect runnable starts. The other methods stop discovery,
 * remove the current group and query peer, connection and group state, all sharing one channel
 * that is created lazily when the constructor could not make it.
 */
package net.fennora.sytaren.common.base;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.SDP.BluetoothP2pDevice;
import net.fennora.sytaren.sdk_communication.SDP.SdpBluetoothUtil;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WifiUtls;

import org.json.JSONArray;
import org.json.JSONException;

public class WifiDirectScanner implements WifiP2pManager.PeerListListener {

    /**
     * Package-visible so the listener classes in this package log under the same tag.
     */
    static final String TAG = "WifiDirectScanner";
    /**
     * Selects updateDeviceList over updatePeersList in handlePeersList, and decides whether
     * stopScanner also removes the DNS-SD service request.
     */
    private static boolean mUseTxtRecord = false;
    private static WifiDirectScanner mInstance;
    private final WifiP2pManager mWifiManager;
    private WifiP2pManager.Channel channel;
    private OnWifiDirectDeviceChangeListener mListener;
    /**
     * Service request object handed to removeServiceRequest when stopScanner runs with
     * mUseTxtRecord set.
     */
    private WifiP2pDnsSdServiceRequest request = WifiP2pDnsSdServiceRequest.newInstance();
    /**
     * Peers keyed by device address, rebuilt together with mDeviceList on each updatePeersList
     * pass; clearDeviceList empties both.
     */
    private final Map<String, WifiDirectDevice> mDeviceMap = new HashMap<>();
    /**
     * Ordered by descending timestamp after sortDeviceListData; callers only get copies through
     * getDeviceList.
     */
    private final List<WifiDirectDevice> mDeviceList = new ArrayList<>();
    /**
     * Outcome of the last finished discoverPeers request, so it can lag behind a startScanner call
     * that is still in flight.
     */
    private boolean mDiscoverPeersResult = false;
    /**
     * True from the moment autoConnect schedules a connect until 500 ms after that runnable
     * starts; while set, autoConnect, updatePeersList and stopScanner return early.
     */
    private AtomicBoolean mAutoConnecting = new AtomicBoolean(false);

    /**
     * The channel stays null when there is no P2P manager, when the hotspot check reports open, or
     * when initialize throws; startScanner and stopScanner create it later on demand.
     */
    private WifiDirectScanner(Context context) {
        mWifiManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        if (mWifiManager != null && !WifiUtls.isWifiApOpen(context)) {
            try {
                channel = mWifiManager.initialize(context.getApplicationContext(), context.getMainLooper(), new ChannelConnectListener());
            } catch (Exception e) {
                L.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Double-checked creation: the context from the first call builds the instance and later
     * contexts are ignored; after destroy the next call builds a fresh one.
     */
    public static WifiDirectScanner getInstance(Context context) {
        if (mInstance == null) {
            synchronized (WifiDirectScanner.class) {
                if (mInstance == null) {
                    mInstance = new WifiDirectScanner(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Single listener slot; a later call replaces the earlier listener.
     */
    public void setListener(OnWifiDirectDeviceChangeListener listener) {
        mListener = listener;
    }

    public OnWifiDirectDeviceChangeListener getListener() {
        return mListener;
    }

    /**
     * Clears only the scanner's own collections; it does not notify the listener.
     */
    public void clearDeviceList() {
        mDeviceMap.clear();
        mDeviceList.clear();

    }


    /**
     * A copy, so callers can iterate or change it without touching the scanner's list; the
     * WifiDirectDevice objects inside are shared.
     */
    public List<WifiDirectDevice> getDeviceList() {
        return new ArrayList<>(mDeviceList);
    }

    /**
     * Stamps the current time only on the device whose id equals the MAC saved under
     * "wifi_direct_mac_address", so the comparator places it ahead of devices with older times;
     * other devices keep whatever time they had.
     */
    private void setDeviceTimestamp(WifiDirectDevice device) {
        Context context = getContext();
        if (context == null) {
            L.w(TAG, "context is null");
            return;
        }
        String cache = SpUtil.getString(context, "wifi_direct_mac_address", null);
        if (TextUtils.equals(cache, device.getId())) {
            device.setTime(System.currentTimeMillis());
        }
    }

    private void sortDeviceListData() {
        if (mDeviceList.isEmpty()) {
            return;
        }
        Collections.sort(mDeviceList, mComparator);
    }

    /**
     * Removes the current Wi-Fi Direct group, if any, and runs the runnable in each outcome: after
     * removeGroup succeeds or fails, at once when there is no group, or when a call throws;
     * nothing happens when the manager or the runnable is null.
     */
    public void tryCloseWifiAp(Runnable runnable) {
        try {
            long start = SystemClock.uptimeMillis();
            if (mWifiManager != null && runnable != null) {
                // The group callback arrives later, so the cost logged on success is measured from
                // start, taken before the request.
                mWifiManager.requestGroupInfo(channel, wifiP2pGroup -> {
                    if (wifiP2pGroup != null) {
                        mWifiManager.removeGroup(channel, new WifiP2pManager.ActionListener() {
                            @Override
                            public void onSuccess() {
                                L.d(TAG, "tryCloseWifiAp " + wifiP2pGroup.getNetworkName() + " cost " + (SystemClock.uptimeMillis() - start));
                                runnable.run();
                            }

                            @Override
                            public void onFailure(int reason) {
                                runnable.run();

                            }
                        });
                    } else {
                        runnable.run();
                    }
                });
            }
        } catch (Exception e) {
            L.e(TAG, e);
            runnable.run();
        }
    }

    /**
     * Every context lookup goes through the application instance; the null checks in this class
     * guard against it not being set.
     */
    private Context getContext() {
        return MainApplication.getInstance();
    }


    /**
     * Hands the scan to WifiDirectConnectHelper.startUIScan instead of calling discoverPeers
     * directly.
     */
    public void startScanner(boolean isView) {
        WifiDirectConnectHelper.getInstance(MainApplication.getInstance()).startUIScan();
    }

    /**
     * Guards run in order and any failing one returns without scanning: Wi-Fi Direct disabled, no
     * manager, hotspot open, no context, a connect in progress (checked only when
     * checkIsConnecting is true), or a background scan (isView false) while already connected.
     */
    public void startScanner(boolean isView, boolean checkIsConnecting) {
        if (!WifiDirectUtil.isEnable()) {
            return;
        }
        if (mWifiManager == null) {
            L.w(TAG, "wifi manager is null");
            return;
        }
        if (WifiUtls.isWifiApOpen(MainApplication.getInstance())) {
            L.d(TAG, "wifi ap is open, not scan");
            return;
        }
        if (getContext() == null) {
            L.w(TAG, "context is null");
            return;
        }
        if (checkIsConnecting && WifiDirectHandler.getInstance(getContext()).isConnecting()) {
            L.d(TAG, "current is doing connecting, not scan");
            return;
        }
        if (!isView && WifiDirectService.mWifiDirectConnected) {
            L.i(TAG, "background scanner, wifi direct is connected");
            return;
        }
        L.i(TAG, "start scanning from view:" + isView);
        if (channel == null) {
            // A channel created here has no disconnect listener, unlike the ones made by the
            // constructor and stopScanner.
            channel = mWifiManager.initialize(getContext(), getContext().getMainLooper(), null);
        }
        checkDiscoverState(new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                L.i(TAG, "discoverPeers success");
                mDiscoverPeersResult = true;
            }

            @Override
            public void onFailure(int reasonCode) {
                L.w(TAG, "discoverPeers fail:" + reasonCode);
                // WifiP2pManager#BUSY 时保留上一次的结果
                if (reasonCode != WifiP2pManager.BUSY) {
                    mDiscoverPeersResult = false;
                }
            }
        });
    }

    public boolean getDiscoverPeersResult() {
        return mDiscoverPeersResult;
    }


    /**
     * Logs the stop flag and the last result but does not act on them; discovery is requested
     * whenever a manager exists.
     */
    private void checkDiscoverState(WifiP2pManager.ActionListener actionListener) {
        L.i(TAG, "discoverPeers, discover stop is: "
                + WifiDirectService.mDiscoverStateStopped
                + " mDiscoverPeersResult:" + mDiscoverPeersResult);
        if (mWifiManager != null) {
            mWifiManager.discoverPeers(channel, actionListener);
        }
    }

    private Runnable mConnectToDeviceRunnable;

    /**
     * Skipped, apart from running the runnable, while an auto-connect is pending. Otherwise it cancels any delayed connect,
     * then stops discovery; the runnable runs on both success and failure, but the device list is
     * cleared only on success.
     */
    public void stopScanner(Runnable runnable) {
        if (mAutoConnecting.get()) {
            L.d(TAG, "skip stopPeerDiscovery when mAutoConnecting is true");
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        L.d(TAG, "stopPeerDiscovery");
        // Drops a delayed connect runnable still queued on the executor, so it cannot fire after
        // discovery is stopped.
        if (mConnectToDeviceRunnable != null) {
            L.d(TAG, "stopPeerDiscovery: removeExecuteDelay mConnectToDeviceRunnable=" + mConnectToDeviceRunnable);
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(mConnectToDeviceRunnable);
        }
        if (mWifiManager == null) {
            L.w(TAG, "wifi manager is null");
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        if (getContext() == null) {
            L.w(TAG, "context is null");
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        // Creates the channel on demand so stopPeerDiscovery has one to use, this time with the
        // disconnect listener.
        if (channel == null) {
            channel = mWifiManager.initialize(getContext(), getContext().getMainLooper(), new ChannelConnectListener());
            L.d(TAG, "channel is null, initialize new one");
        }
        final long start = System.currentTimeMillis();
        mWifiManager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                L.d(TAG, "stopPeerDiscovery success cost: " + (System.currentTimeMillis() - start));
                // Setting this flag is what makes a queued auto-connect runnable skip its connect.
                WifiDirectService.mDiscoverStateStopped = true;
                clearDeviceList();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onFailure(int reason) {
                L.w(TAG, "stopPeerDiscovery fail:" + reason);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        // Sent right after stopPeerDiscovery without waiting for its callback; the result is only
        // logged.
        if (mUseTxtRecord) {
            mWifiManager.removeServiceRequest(channel, request, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    L.i(TAG, "removeServiceRequest success");
                }

                @Override
                public void onFailure(int reason) {
                    L.w(TAG, "removeServiceRequest fail:" + reason);
                }
            });
        }
    }


    @Override
    public void onPeersAvailable(WifiP2pDeviceList wifiP2pDeviceList) {

    }

    /**
     * May be null until the constructor, startScanner or stopScanner has initialized it.
     */
    public WifiP2pManager.Channel getChannel() {
        return channel;
    }

    WifiP2pManager getWifiP2pManager() {
        return mWifiManager;
    }

    /**
     * handle peers list for wifiConnection
     *
     * @param peersList wifi p2p device collection
     */
    void handlePeersList(Collection<WifiP2pDevice> peersList) {
        // A null collection is ignored, but an empty one still goes through the update, which then
        // normally notifies the listener.
        if (peersList == null) {
            return;
        }
        if (peersList.isEmpty()) {
            L.i(TAG, "wifi direct device list is null");
        }
        if (mUseTxtRecord) {
            updateDeviceList(peersList);
        } else {
            updatePeersList(peersList);
        }
    }

    /**
     * Schedules a connect 600 ms ahead unless one is already pending, auto-connect is switched
     * off, Wi-Fi Direct is disabled, there is no context, Wi-Fi Direct is already connected, or
     * PXCService's car connection reports connecting.
     */
    private void autoConnect(WifiP2pDevice device) {
        if (mAutoConnecting.get()) {
            return;
        }
        if (!WifiDirectService.isAutoConnect()) {
            L.i(TAG, "do not auto connect");
            return;
        }
        if (WifiDirectUtil.isEnable()) {
            if (getContext() == null) {
                L.w(TAG, "context is null");
                return;
            }

            boolean connected = WifiDirectService.mWifiDirectConnected;
            if (connected || PXCService.getInstance(getContext()).getPXCForCar().isConnecting()) {
                return;
            }
            // Only a runnable left over from an earlier cycle can be here, since this point is
            // reached only while mAutoConnecting is false.
            if (mConnectToDeviceRunnable != null) {
                L.d(TAG, "autoConnect: removeExecuteDelay mConnectToDeviceRunnable=" + mConnectToDeviceRunnable);
                CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(mConnectToDeviceRunnable);
            }
            // The flag reset is scheduled first, so it happens even when the checks below skip the
            // connect; for example, scheduled at t=0, the runnable runs near t=600 and
            // mAutoConnecting clears near t=1100.
            mConnectToDeviceRunnable = () -> {
                {
                    CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
                        mAutoConnecting.set(false);
                    }, 500);
                }
                L.d(TAG, "autoConnect: mConnectToDeviceRunnable run: " + this);

                // Checked again at run time because a connection or a stop may have happened
                // during the 600 ms wait.
                if (WifiDirectService.mWifiDirectConnected) {
                    return;
                }
                if (WifiDirectService.mDiscoverStateStopped) {
                    L.d(TAG, "skip autoConnect because discover state is stop");
                    return;
                }
                // 启动回连
                WifiDirectHandler.getInstance(getContext()).connectToDevice(getContext(), device, false);
            };
            L.d(TAG, "autoConnect: executeDelay 600ms mConnectToDeviceRunnable=" + mConnectToDeviceRunnable);
            // Set before scheduling so peer updates that arrive during the delay are skipped
            // instead of scheduling more connects.
            mAutoConnecting.set(true);
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(mConnectToDeviceRunnable, 600);

        }
    }

    /**
     * Works on the copy from getDeviceList: entries whose address is still among the peers get the
     * fresh WifiP2pDevice, absent ones are removed from that copy, and the listener is told when
     * any entry was absent or the peer list is null or empty.
     */
    private void updateDeviceList(Collection<WifiP2pDevice> peersList) {
        Context context = getContext();
        if (context == null) {
            L.w(TAG, "context is null");
            return;
        }
        WifiDirectScanner scanner = WifiDirectScanner.getInstance(context);

        List<WifiDirectDevice> devices = scanner.getDeviceList();
        boolean isModify = false;
        if (peersList != null && !peersList.isEmpty()) {
            for (Iterator<WifiDirectDevice> iterator = devices.iterator(); iterator.hasNext(); ) {
                WifiDirectDevice device = iterator.next();
                boolean exist = false;
                for (WifiP2pDevice p2pDevice : peersList) {
                    if (TextUtils.equals(p2pDevice.deviceAddress, device.getWifiP2pDevice().deviceAddress)) {
                        exist = true;
                        device.setWifiP2pDevice(p2pDevice);
                        break;
                    }
                }
                if (!exist) {
                    isModify = true;
                    iterator.remove();
                }
            }

        } else {
            isModify = true;
            devices.clear();
        }
        if (isModify) {
            if (mListener != null) {
                mListener.onWifiDirectDeviceChange();
            }
        }
    }

    /**
     * Device supplied over Bluetooth: checkAutoConnect matches peers against it, and onConnected
     * reports success for it.
     */
    private BluetoothP2pDevice mBluetoothP2pDevice;

    public void setBluetoothP2pDevice(BluetoothP2pDevice device) {
        this.mBluetoothP2pDevice = device;
    }

    void onConnected(WifiP2pDevice device) {
        L.d(TAG, "onConnected:" + device + ", mBluetoothP2pDevice:" + mBluetoothP2pDevice);
        // Cleared after sending, so each setBluetoothP2pDevice yields at most one success report.
        if (mBluetoothP2pDevice != null) {
            SdpBluetoothUtil.sendBuildNetSucceedToCar(mBluetoothP2pDevice.getPhoneBtDevice());
            mBluetoothP2pDevice = null;
        }
    }

    /**
     * Rebuilds the map and list from scratch, so peers missing from this call disappear; the whole
     * pass is skipped while an auto-connect is pending.
     */
    private void updatePeersList(Collection<WifiP2pDevice> peersList) {
        Context context = getContext();
        if (context == null) {
            L.w(TAG, "context is null");
            return;
        }
        if (mAutoConnecting.get()) {
            L.v(TAG, "skip updatePeersList when auto connect");
            return;
        }

        String address = SpUtil.getString(context, "wifi_direct_mac_address", null);
        String name = WifiDirectConnectHelper.getInstance(context).getQrDeviceName();
        L.d(TAG, "updatePeersList() saved mac address is:" + address + ", qrDeviceName:"
                + name + " peersList:\n" + formatPeerList(peersList));
        mDeviceMap.clear();
        synchronized (mDeviceList) {
            mDeviceList.clear();
            for (final WifiP2pDevice device : peersList) {
                // Unnamed peers are not listed and are not considered for auto-connect.
                if (TextUtils.isEmpty(device.deviceName)) {
                    L.w(TAG, "p2p name is empty, skip this device: " + device.deviceAddress);
                    continue;
                }
                WifiDirectDevice wifiDirectDevice = new WifiDirectDevice();
                wifiDirectDevice.setId(device.deviceAddress);
                wifiDirectDevice.setName(device.deviceName);
                // The QR-provided name overrides the saved address: a connected match clears it
                // and any other match substitutes this peer's address; the override applies to
                // this peer and to the peers after it in the loop.
                if (TextUtils.equals(device.deviceName, name)) {
                    L.d(TAG, "find cloud connect device, name: " + device.deviceName + ", address: " + device.deviceAddress);
                    if (device.status == WifiP2pDevice.CONNECTED) {
                        L.d(TAG, "device is connected");
                        address = null;
                    } else {
                        address = device.deviceAddress;
                    }
                }
                wifiDirectDevice.setWifiP2pDevice(device);
                setDeviceTimestamp(wifiDirectDevice);
                mDeviceMap.put(device.deviceAddress, wifiDirectDevice);
                mDeviceList.add(wifiDirectDevice);
                if (device.status != WifiP2pDevice.AVAILABLE) {
                    L.d(TAG, "p2p device:" + device.deviceName + ",mac:" + device.deviceAddress + ",status:" + WifiDirectService.formatStatus(device.status));
                }
                checkAutoConnect(device, address);
                WifiDirectHandler.getInstance(context).checkWifiP2pDevice(device);
            }
        }
        // Sorted after the lock is released, then the listener and the EventBus callback are told,
        // in that order.
        sortDeviceListData();
        if (mListener != null) {
            mListener.onWifiDirectDeviceChange();
        }

        WifiDirectCallBack callBack = WifiDirectHandler.getInstance(context).getCallBack();
        if (callBack != null) {
            callBack.postEventBusDeviceChange();
        }
    }

    /**
     * First WifiDirectService.isPairing decides with the saved or overridden address; only if it
     * rejects, a peer whose name and MAC both equal the Bluetooth car info (ignoring case)
     * switches auto-connect on and connects. Because autoConnect returns while a connect is
     * pending, normally only the first matching peer in a pass gets scheduled.
     */
    private void checkAutoConnect(WifiP2pDevice wifiP2pDevice, String address) {
        if (WifiDirectService.isPairing(wifiP2pDevice.deviceAddress, address)) {
            autoConnect(wifiP2pDevice);
        } else if (mBluetoothP2pDevice != null) {
            BluetoothP2pDevice.CarNetDeviceInfo carNetDeviceInfo = mBluetoothP2pDevice.getCarNetDeviceInfo();
            if (carNetDeviceInfo != null) {
                if (wifiP2pDevice.deviceName.equalsIgnoreCase(carNetDeviceInfo.getName())
                        && wifiP2pDevice.deviceAddress.equalsIgnoreCase(carNetDeviceInfo.getMac())) {
                    WifiDirectService.setAutoConnect(true, "checkAutoConnect");
                    autoConnect(wifiP2pDevice);
                }
            }
        }
    }

    /**
     * Returns without calling requestPeers when the manager or channel is missing, so the listener
     * gets no callback.
     */
    public void requestPeers(WifiP2pManager.PeerListListener listener) {
        if (mWifiManager == null || channel == null) {
            L.w(TAG, "WifiP2pManager not initialized");
            return;
        }
        mWifiManager.requestPeers(channel, listener);
    }

    /**
     * get wifi p2p connect state, runs the runnable when connected
     */
    public void getWifiP2pConnectState(final Runnable runnable) {
        // The cached connected flag short-circuits the query and runs the runnable at once.
        if (WifiDirectService.mWifiDirectConnected) {
            L.i(TAG, "getWifiP2pConnectState wifi direct is connected");
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        if (mWifiManager != null && channel != null) {
            final long start = System.currentTimeMillis();
            L.d(TAG, "getWifiP2pConnectState");
            mWifiManager.requestPeers(channel, new WifiP2pManager.PeerListListener() {
                @Override
                public void onPeersAvailable(WifiP2pDeviceList peers) {
                    if (peers == null) {
                        L.w(TAG, "peers is null");
                        return;
                    }
                    if (peers.getDeviceList() == null) {
                        L.i(TAG, "peers.getDeviceList() is null");
                        return;
                    }
                    L.d(TAG, "onPeersAvailable "
                            + "\n" + formatPeerList(peers.getDeviceList()));
                    boolean isConnected = false;
                    // 检查当前的连接状态
                    for (WifiP2pDevice device : peers.getDeviceList()) {
                        if (device.status == WifiP2pDevice.CONNECTED) {
                            WifiDirectService.mConnectedName = device.deviceName;
                            ClientVerify.mConnectedAddress = device.deviceAddress;
                            isConnected = true;
                            L.i(TAG, "wifi direct is connected : " + device.deviceName);
                            // Runs before mWifiDirectConnected is set to true just below, so code
                            // it triggers still sees the flag as it was.
                            if (runnable != null) {
                                runnable.run();
                            }
                            WifiDirectService.mWifiDirectConnected = true;
                            L.e(TAG, "setWifiDirectConnected true");
                            mWifiManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                                @Override
                                public void onGroupInfoAvailable(WifiP2pGroup group) {
                                    L.d(TAG, "requestGroupInfo() wifiP2pGroup\n "
                                            + group);
                                    Context context = getContext();
                                    // The connecting UI is shown only with a context and while the
                                    // car connection is not connecting; the group is passed to
                                    // WiFiDirectReceiver in either case.
                                    if (context != null && !PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting()) {
                                        WifiDirectHandler.getInstance(context).showEcConnecting(ClientVerify.mConnectedAddress);
                                    }
                                    WiFiDirectReceiver.updateWifiP2pGroup(group);
                                }
                            });
                            break;
                        }
                    }
                    // When no peer is connected the runnable is not run and no state changes.
                    if (!isConnected) {
                        L.i(TAG, "getWifiP2pConnectState wifi direct not connected");
                    }
                    L.i(TAG, "getWifiP2pConnectState cost:" + (System.currentTimeMillis() - start));

                }
            });
        }
    }


    /**
     * Only drops the singleton reference; discovery and the channel are left as they are.
     */
    public void destroy() {
        mInstance = null;
    }


    /**
     * Queries connection info, hands it (possibly null) to
     * WiFiDirectReceiver.handleConnectionInfo, then queries group info and passes it to
     * saveConnectInfo with false; it does nothing without a manager or channel.
     */
    public void getGroupInfoAndConnect() {
        if (mWifiManager == null) {
            L.w(TAG, "wifi manager is null");
            return;
        }
        if (channel == null) {
            L.i(TAG, "channel is null");
            return;
        }
        mWifiManager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
            @Override
            public void onConnectionInfoAvailable(WifiP2pInfo info) {
                WiFiDirectReceiver.handleConnectionInfo(info, null);
                if (info != null) {
                    L.d(TAG, "getGroupInfoAndConnect:" + info.groupOwnerAddress);
                }
                mWifiManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                    @Override
                    public void onGroupInfoAvailable(WifiP2pGroup group) {
                        WiFiDirectReceiver.saveConnectInfo(group, false);
                    }
                });
            }
        });
    }

    public interface OnWifiDirectDeviceChangeListener {
        void onWifiDirectDeviceChange();
    }

    /**
     * Static, so it holds no reference to the scanner; it only logs, and the channel field is not
     * reset on disconnect.
     */
    private static class ChannelConnectListener implements WifiP2pManager.ChannelListener {

        @Override
        public void onChannelDisconnected() {
            L.d(TAG, "wifiDirect channel disconnected !");
        }
    }

    /**
     * Builds one "address, name, STATUS" string per peer into a JSON array, pretty-printed with a
     * two-space indent for logs; returns an empty string if the JSON step throws.
     */
    static String formatPeerList(Collection<WifiP2pDevice> forDebug) {
        try {
            JSONArray dumpArr = new JSONArray();
            for (WifiP2pDevice peer : forDebug) {
                dumpArr.put(peer.deviceAddress + ", " + peer.deviceName + ", " + formatStatus(peer.status));
            }
            return dumpArr.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Status codes other than the four named ones are printed as UNAVAILABLE.
     */
    private static String formatStatus(int status) {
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
            default:
                return "UNAVAILABLE";
        }
    }

    /**
     * Sorts by time, newest first: with lhs at 1000 and rhs at 2000, Long.compare(rhs, lhs) is
     * positive, so the 2000 entry goes first; a null entry compares equal to anything.
     */
    private final Comparator<WifiDirectDevice> mComparator = new Comparator<WifiDirectDevice>() {
        @Override
        public int compare(WifiDirectDevice lhs, WifiDirectDevice rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            return Long.compare(rhs.getTime(), lhs.getTime());
        }
    };
}
