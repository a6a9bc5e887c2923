/*
 * Discovers peers that advertise MDNS_SERVICE_TYPE over multicast DNS on each usable IPv4
 * interface, then runs a short TCP handshake with a resolved address to ask whether the peer
 * accepts this phone. Wi-Fi broadcasts and public calls queue numbered messages on a dedicated
 * handler thread, and those messages start or stop discovery. startDiscoveryInternal creates one
 * JmDNS instance per interface and schedules mConnectServerRunnable. Listener callbacks fill
 * mResolvedServerInfos, and the connect runnable walks a copy of that list, gated by mPxcForcar's
 * connection state, the refuse lists and the onTryConnectToServer flag, then reschedules itself. A
 * main-thread timer can stop everything after a fixed timeout, and connectByAp or
 * connectnByWiFiDirect inject a known address instead of waiting for discovery.
 */
package net.fennora.sytaren.sdk_communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.DNSTaskStarter;
import javax.jmdns.impl.JmDNSImpl;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import net.fennora.sytaren.RunnableWithParameter;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.ClientVerify;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.WifiUtls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily created singleton whose constructor starts the handler thread that all discovery and
 * connect work runs on.
 */
public class MDNSClient {
    private static final String TAG = "MDNSClient";
    /**
     * Every JmDNS listener subscribes to this service type and every requestServiceInfo call names
     * it, so changing it changes which advertisements are seen.
     */
    private static final String MDNS_SERVICE_TYPE = "_FennoRa._tcp.local.";
    private static MDNSClient sInstance;
    private TimeOutListener timeOutListener;
    /**
     * When setApNetwork has set this, each handshake socket is bound to this Network before
     * connecting, so its traffic takes that network's route. A null value leaves routing to the
     * system.
     */
    private Network mNetwork;

    /**
     * One candidate peer: its addresses, port and advertised properties, plus the name of the
     * JmDNS instance that found it, or "ap"/"p2p" for entries injected by the manual connect
     * methods.
     */
    private static final class ServerInfo {
        private final String localHostName;
        private final InetAddress[] addresses;
        private final int port;
        private final String packageName;
        private final String ecName;
        private final String huid;
        private final String channel;
        private final String flavor;
        private final String huname;
        /**
         * Not final because it is set after construction to the local address the handshake socket
         * binds to. A null value leaves the socket unbound.
         */
        private InetAddress localHostAddress;

        /**
         * Reads the advertisement's TXT properties by key and passes each one on exactly as
         * getPropertyString returns it, so later checks such as canBuildNetwork receive absent
         * keys unchanged.
         */
        public ServerInfo(String _localHostName, ServiceInfo serviceInfo) {
            this(_localHostName, serviceInfo.getInetAddresses(), serviceInfo.getPort(),
                    serviceInfo.getPropertyString("packagename"),
                    serviceInfo.getPropertyString("ec_name"),
                    serviceInfo.getPropertyString("huid"),
                    serviceInfo.getPropertyString("channel"),
                    serviceInfo.getPropertyString("flavor"),
                    serviceInfo.getPropertyString("huname"));
        }

        public ServerInfo(String _localHostName,
                          InetAddress[] _addresses,
                          int _port,
                          String _packageName,
                          String _ecName,
                          String _huid,
                          String _channel,
                          String _flavor,
                          String _huname) {
            localHostName = _localHostName;
            addresses = _addresses;
            port = _port;
            packageName = _packageName;
            ecName = _ecName;
            huid = _huid;
            channel = _channel;
            flavor = _flavor;
            huname = _huname;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            if (o instanceof ServerInfo) {
                ServerInfo other = (ServerInfo) o;
                if (other.addresses.length == addresses.length) {
                    for (int i = 0, length = addresses.length; i < length; i++) {
                        if (!other.addresses[i].equals(addresses[i])) {
                            return false;
                        }
                    }
                    return other.port == port;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return "ServerInfo{" +
                    "localHostName=" + localHostName +
                    "localAddress=" + localHostAddress +
                    ", addresses=" + Arrays.toString(addresses) +
                    ", port=" + port +
                    ", packageName='" + packageName + '\'' +
                    ", ecName='" + ecName + '\'' +
                    ", huid='" + huid + '\'' +
                    ", channel='" + channel + '\'' +
                    ", flavor='" + flavor + '\'' +
                    '}';
        }
    }

    /**
     * Creation happens under the class lock, so concurrent first callers share one instance and
     * therefore one handler thread.
     */
    public static MDNSClient getInstance() {
        synchronized (MDNSClient.class) {
            if (sInstance == null) {
                sInstance = new MDNSClient();
            }
        }
        return sInstance;
    }

    /**
     * Handler on the "MDNS-Connect" looper. Messages 2, 3 and 4, mConnectServerRunnable and
     * discoverRunnable all run here in queue order, one at a time.
     */
    private final ConnectHandler mConnectHandler;
    /**
     * Maps each live JmDNS instance to the listener registered on it, so the same listener object
     * can later be removed and added again. Structural changes synchronize on the map itself.
     */
    private final HashMap<JmDNS, JMDnsServiceListener> mdnsServices = new HashMap<>();
    /**
     * Retrying start: each run spends one try and, when startDiscoveryInternal reports failure,
     * reposts itself 1.5 s later. With maxTry at 10 that means at most 10 attempts over about 13.5
     * s. stop sets maxTry to 0, so a pending run ends at once.
     */
    private final RunnableWithParameter<Integer> discoverRunnable = new RunnableWithParameter<Integer>() {
        private int maxTry = 10;
        private boolean mRunning;

        @Override
        public void setParameter(Integer param) {
            maxTry = param;
        }

        @Override
        public Integer getParameter() {
            return maxTry;
        }

        @Override
        public void run() {
            // Skips the body while a run is already in progress; the flag is cleared on the way
            // out, including after a repost.
            if (mRunning) return;
            mRunning = true;
            // The post-decrement means maxTry 1 still allows one attempt and maxTry 0 allows none.
            // Success or a spent budget leaves nothing posted.
            if (maxTry-- > 0 && !startDiscoveryInternal()) {
                mConnectHandler.postDelayed(this, 1500);
            }
            mRunning = false;
        }
    };

    private class ConnectHandler extends Handler {
        public ConnectHandler(Looper looper) {
            super(looper);
        }

        /**
         * Message 2 restarts discovery: a full stop, then the retrying start with a fresh budget
         * of 10. Message 3 makes a single start attempt without retries. Message 4 cancels the
         * pending connect scan and tears discovery down. Any other code is only logged.
         */
        @Override
        public void handleMessage(Message msg) {
            L.d(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case 2: {
                    stopDiscoveryInternal();
                    discoverRunnable.setParameter(10);
                    discoverRunnable.run();
                    break;
                }
                case 3: {
                    startDiscoveryInternal();
                    break;
                }
                case 4: {
                    removeCallbacks(mConnectServerRunnable);
                    stopDiscoveryInternal();
                    break;
                }
            }
        }
    }

    public void setTimeOutListener(TimeOutListener timeOutListener) {
        this.timeOutListener = timeOutListener;
    }

    public interface TimeOutListener {
        void onTimeOut();
    }

    /**
     * Starts the handler thread once per singleton. Nothing in this class quits it.
     */
    private MDNSClient() {
        HandlerThread handlerThread = new HandlerThread("MDNS-Connect");
        handlerThread.start();
        mConnectHandler = new ConnectHandler(handlerThread.getLooper());
    }

    private static Context context() {
        return MainApplication.getInstance().getApplicationContext();
    }

    /**
     * Periodic scan: it tries the resolved servers, refreshes the listeners and reschedules
     * itself. Once started, it keeps running until stop, message 2 or 4, a manual connect, or a
     * discovery start clears the handler queue.
     */
    private final Runnable mConnectServerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                List<ServerInfo> serverInfos;
                long s = System.currentTimeMillis();
                // Skips connecting while a P2C connect is in progress or C2P is already up. The
                // list is copied so failed entries can be dropped from this pass without touching
                // the shared list, which listener threads may replace in the meantime.
                if (!mPxcForcar.isConnecting() && !mPxcForcar.isC2PConnected()) {
                    serverInfos = new ArrayList<>(mResolvedServerInfos);
                    if (!serverInfos.isEmpty()) {
                        L.d(TAG, "serverInfos " + serverInfos);
                        for (Iterator<ServerInfo> it = serverInfos.iterator(); it.hasNext(); ) {
                            ServerInfo serverInfo = it.next();
                            // Stops at the first server that accepts. After success the thread
                            // pauses 300 ms before the connection state is read again below.
                            if (!tryConnectToServer(serverInfo, "mConnectServerRunnable")) {
                                L.v(TAG, "connectServer failure remove serverInfo:" + serverInfo + ", cost:" + (System.currentTimeMillis() - s));
                                it.remove();
                            } else {
                                L.v(TAG, "connectServer cost:" + (System.currentTimeMillis() - s));
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    L.e(TAG, e);
                                }
                                break;
                            }
                        }
                    } else {
                        L.w(TAG, "mConnectServerRunnable: serverInfos.size==0");
                    }
                }

                // While still unconnected, each listener is removed and added again on its JmDNS
                // instance, which subscribes it to MDNS_SERVICE_TYPE afresh. Its callbacks then
                // feed mResolvedServerInfos for the next pass.
                if (!mPxcForcar.isConnecting() && !mPxcForcar.isC2PConnected()) {
                    if (!mdnsServices.isEmpty()) {
                        synchronized (mdnsServices) {
                            for (JmDNS jmDNS : mdnsServices.keySet()) {
                                ServiceListener jMDnsServiceListener = mdnsServices.get(jmDNS);
                                jmDNS.removeServiceListener(MDNS_SERVICE_TYPE, jMDnsServiceListener);
                                jmDNS.addServiceListener(MDNS_SERVICE_TYPE, jMDnsServiceListener);
                            }
                        }
                    } else {
                        L.w(TAG, "mConnectServerRunnable: mdnsServices.size == 0");
                    }
                } else {
                    L.v(TAG, "check connect c2p:" + mPxcForcar.isConnecting() + ", p2c:" + mPxcForcar.isC2PConnected());
                }

                if (mConnectHandler != null) {
                    // The delay is 2 s early in a discovery and 10 s later or while connected; see
                    // getScanDelayTime.
                    long delayTime = getScanDelayTime();
                    // This clears only earlier copies of this runnable, leaving queued start and
                    // stop requests in place. That keeps exactly one rescan scheduled.
                    mConnectHandler.removeCallbacks(this);
                    mConnectHandler.postDelayed(this, delayTime);
                    L.v(TAG, "ConnectServerRunnable scanDelayTime:" + delayTime);
                }
            } catch (Throwable throwable) {
                L.e(TAG, throwable);
            }
        }
    };

    /**
     * Set at each discovery start; getScanDelayTime measures the 2-minute fast-scan window from
     * this time.
     */
    private long mStartDiscoveryTime = 0;
    /**
     * Set while startDiscoveryInternal runs and reset in its finally block.
     */
    private boolean mDiscovering = false;
    /**
     * True until the first discovery, which takes the create, tear down and recreate path. Later
     * starts only add instances for new addresses.
     */
    private AtomicBoolean isFirst = new AtomicBoolean(true);
    /**
     * Candidate servers for the connect scan. Listener callbacks and the manual connect methods
     * replace its contents under the list's own lock.
     */
    private final List<ServerInfo> mResolvedServerInfos = new ArrayList<>();
    /**
     * Textual IPs that tryConnectToServerInternal rejects with -1. add2RefuseList fills it and
     * only clearRefuseList empties it.
     */
    private final List<String> mRefuseIPList = new ArrayList<>();
    /**
     * Same rejection as mRefuseIPList, filled by add2CarExitRefuseList and emptied by
     * clearCarExitRefuseList.
     */
    private final List<String> mCarExitRefuseIPList = new ArrayList<>();
    /**
     * Held from discovery start until stopDiscoveryInternal. Android drops incoming multicast
     * packets on Wi-Fi unless an app holds such a lock.
     */
    private WifiManager.MulticastLock multicastLock = null;
    /**
     * Last Wi-Fi network state the receiver saw, so that a restart fires only on the change into
     * CONNECTED.
     */
    private NetworkInfo.State mWifiConnectState = NetworkInfo.State.UNKNOWN;
    private BroadcastReceiver mBroadcastReceiver = null;
    /**
     * Shared connection state: its isConnecting and isC2PConnected flags gate discovery, scanning
     * and every connect attempt.
     */
    private final PXCForCar mPxcForcar = PXCService.getInstance(context()).getPXCForCar();
    /**
     * Set for the duration of one handshake. A second caller in the meantime gets -1 at once
     * rather than waiting.
     */
    private final AtomicBoolean onTryConnectToServer = new AtomicBoolean(false);


    private boolean needTimer = false;

    /**
     * Limit in ms. With one tick per second, the timer fires on the 30th tick.
     */
    private int TIME_OUT = 30 * 1000;

    /**
     * Elapsed ms counted by timerRunnable. A non-zero value also tells startTimer that a count is
     * already running.
     */
    private int currentTime = 0;
    /**
     * Runs on the main looper, independent of the connect thread.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper());
    /**
     * Adds 1000 ms per tick. It reposts itself before checking the limit, and stopTimer's
     * removeCallbacks then cancels that repost. Example: the 30th tick brings currentTime to
     * 30000, which meets TIME_OUT, so stopTimer and then stop run.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            currentTime = currentTime + 1000;
            timerHandler.postDelayed(this, 1000);
            if (currentTime >= TIME_OUT) {
                L.d(TAG, "MDNS discovery TIME_OUT");
                stopTimer();
                stop();
                return;
            }
        }
    };

    public void setNeedTimer(boolean needTimer) {
        this.needTimer = needTimer;
    }

    public void startTimer() {
        // Starts only when setNeedTimer(true) was called and no count is in progress, so repeated
        // discovery starts do not stack ticks. The first tick runs as soon as the main looper
        // reaches it.
        if (!needTimer || currentTime > 0) return;
        timerHandler.post(timerRunnable);
    }

    /**
     * Resets the count so startTimer can run again. It calls onTimeOut on every call, not only
     * when the limit is reached.
     */
    public void stopTimer() {
        L.d(TAG, "stopTimer()  timeout");
        currentTime = 0;
        timerHandler.removeCallbacks(timerRunnable);
        if (timeOutListener != null) {
            timeOutListener.onTimeOut();
        }
    }

    /**
     * Debounces restart requests: pending messages 2, 3 and 4 are dropped and a single message 2
     * is queued 500 ms out. A burst of Wi-Fi broadcasts inside that window therefore causes one
     * restart.
     */
    public void executeDiscoverDelay() {
        L.ps(TAG, "executeDiscoverDelay()");
        mConnectHandler.removeMessages(2);
        mConnectHandler.removeMessages(3);
        mConnectHandler.removeMessages(4);
        mConnectHandler.sendEmptyMessageDelayed(2, 500);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null huName matches an entry whose huname
     * is null. The injected "ap"/"p2p" entries carry an empty huname.
     */
    public boolean isP2PDeviceInList(String huName) {
        for (ServerInfo si : mResolvedServerInfos) {
            if (si != null && TextUtils.equals(huName, si.huname)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the Wi-Fi receiver once; a non-null receiver marks it as registered, so repeated
     * calls return early until destroy clears it.
     */
    public final synchronized void init(Context context) {
        if (mBroadcastReceiver != null)
            return;
        L.ps(TAG, "init() context: " + context + ", context(): " + context());
        mWifiConnectState = NetworkInfo.State.UNKNOWN;
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    L.d(TAG, "onWifiStateChanged wifiState:" + wifiState);
                    return;
                }
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null) {
                        final NetworkInfo.State wifiConnectState = networkInfo.getState();
                        L.i(TAG, "NETWORK_STATE_CHANGED_ACTION: From: " + mWifiConnectState + " TO: " + wifiConnectState);
                        // True only on the change into CONNECTED, so repeated CONNECTED broadcasts
                        // do not restart discovery.
                        boolean wifiIsConnected = wifiConnectState == NetworkInfo.State.CONNECTED && mWifiConnectState != wifiConnectState;
                        mWifiConnectState = wifiConnectState;
                        // Builds whose package name equals the one compared here never restart
                        // discovery from this broadcast.
                        if (wifiIsConnected && !MainApplication.getInstance().getPackageName().equals("net.fennora.sytaren.qr")) {
                            executeDiscoverDelay();
                        }
                    }
                } else {
                    // Covers the supplicant-connection and hotspot-state broadcasts. Missing
                    // extras default to -1 and false, and neither triggers a restart.
                    int wifiApState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                    boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                    L.d(TAG, "restart discovery! when " + intent.getAction() + " ,wifiApState:" + wifiApState + " ,connected:" + connected);
                    // 13: hotspot enabled
                    if (wifiApState == 13 || connected) {
                        executeDiscoverDelay();
                    }
                }
            }
        };
        IntentFilter ifs = new IntentFilter();
        ifs.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        ifs.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        ifs.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        ifs.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        context().registerReceiver(mBroadcastReceiver, ifs);
    }

    /**
     * Unregisters before stopping, so later Wi-Fi broadcasts no longer queue restarts. init may
     * register again afterwards.
     */
    public final synchronized void destroy() {
        if (mBroadcastReceiver != null) {
            context().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        stop();
    }

    /**
     * One attempt with a 3000 ms timeout. It skips both the retries and the interface, state, huid
     * and readiness checks of the ServerInfo overload.
     */
    public final boolean tryConnectToServer(final InetAddress serverAddress
            , final int port
            , final InetAddress localHostAddress) {
        // True when the head unit took the phone (1); its callers retry on false.
        return tryConnectToServerInternal(serverAddress, port, localHostAddress, 3000) == 1;
    }

    /**
     * @return 1: success, 0: fail and can be retried, -1: fail and not retried
     */
    private int tryConnectToServerInternal(final InetAddress serverAddress
            , final int port
            , final InetAddress localHostAddress
            , final int timeOut) {
        L.cd(TAG, "tryConnectToServer: serverAddress=" + serverAddress + " ,localHostAddress=" + localHostAddress + " ,timeOut=" + timeOut);
        // Both refuse lists hold textual IPs compared with this getHostAddress string. A hit
        // returns -1, so the ServerInfo caller moves straight to the next address.
        final String ipStr = serverAddress.getHostAddress();
        String connectLog = "connect to " + ipStr + ":" + port;
        if (mRefuseIPList.contains(ipStr)) {
            L.w(TAG, "skip by in refuse IP list:" + ipStr);
            return -1;
        }

        if (mCarExitRefuseIPList.contains(ipStr)) {
            L.w(TAG, "skip by in car exit refuse IP list:" + ipStr);
            return -1;
        }
        // Only one handshake runs at a time; the finally block clears the flag on every path.
        if (onTryConnectToServer.get()) {
            L.e(TAG, "return because onTryConnectToServer");
            return -1;
        }
        onTryConnectToServer.set(true);
        Socket socket = new Socket();
        try {
            if (localHostAddress != null) {
                // Port 0 lets the system choose the local port; only the local address is pinned,
                // so the connection leaves through that interface. If the bind fails, the failure
                // is logged and the connect goes ahead unbound.
                InetSocketAddress localEp = new InetSocketAddress(localHostAddress, 0);
                try {
                    socket.bind(localEp);
                } catch (Throwable t) {
                    L.e(TAG, t);
                }
                connectLog = connectLog + " bind to " + localEp;
            }
            // If another channel connected in the meantime, this reports success without
            // connecting, so every caller stops trying.
            if (ParallelConnect.INSTANCE.isConnected()) {
                L.d(TAG, "10930 already connected by another channel during connection, abort mDNS connect");
                return 1;
            }
            if (mNetwork != null) {
                mNetwork.bindSocket(socket);
            }
            // The same timeout bounds the connect and each blocking read of the reply: 500 ms from
            // the scan, 3000 ms from the public overload.
            socket.connect(new InetSocketAddress(serverAddress, port), timeOut);
            socket.setSoTimeout(timeOut);
            OutputStream os = socket.getOutputStream();
            // A new command object per attempt, so its accept flag starts false.
            ECP_PXC_MDNS_RESPOND ecpCmd = new ECP_PXC_MDNS_RESPOND(context());
            ecpCmd.sendCmd(os);
            Status statu = ecpCmd.waitResponse(socket.getInputStream());
            L.cd(TAG, connectLog + " respone:" + statu);
            if (statu == Status.OK) {
                // The reply must carry the request's command type plus one. Any other type counts
                // as a retryable failure.
                if (ecpCmd.getResponseCmdType() != (ecpCmd.getCMD() + 1)) {
                    return 0;
                }
                if(ParallelConnect.INSTANCE.isConnected()) {
                    L.d(TAG, "10930 already connected by another channel after response, abort mDNS connect");
                    return 1;
                }
                // The host address is used only in onResponse's log line.
                ecpCmd.setHostAddress(ipStr);
                ecpCmd.onResponse();
                // Acceptance comes from the status field that onResponse parsed. On acceptance the
                // callback is notified before 1 is returned.
                if (ecpCmd.isAccept()) {
                    mPxcForcar.mPxcCallback.onMdnsFindEntry();
                    return 1;
                } else {
                    return 0;
                }
            }
            return 0;
        } catch (IOException e) {
            L.cd(TAG, "==>" + e.getMessage() + "," + serverAddress.getHostAddress() + ":" + port);
            WifiDirectConnectHelper mMqp2PHelper = WifiDirectConnectHelper.getInstance(MainApplication.getInstance());
            if (mMqp2PHelper.isQrInitiated()) {
                mMqp2PHelper.onMdnsConnectFailed();
                mMqp2PHelper.resetQrInitiated();
            }
            return 0;
        } catch (Exception e) {
            L.e(TAG, "tryConnectToServer: " + e);
            return -1;
        } finally {
            // Clears the busy flag and closes the socket on every return path, including the early
            // success returns.
            onTryConnectToServer.set(false);
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
            }
        }
    }

    public void setApNetwork(Network network) {
        L.d(TAG, "setApNetwork: " + network);
        mNetwork = network;
    }

    /**
     * The precondition checks return false without touching the network. After that, each
     * advertised address is tried in order with up to four 500 ms handshakes.
     */
    private boolean tryConnectToServer(ServerInfo si, String from) {
        L.cd(TAG, "from " + from + " tryConnectToServer() " + si);
        final InetAddress[] hosts = si.addresses;
        if (hosts.length == 0) {
            L.d(TAG, "hosts is empty");
            return false;
        }
        // Requires at least one usable IPv4 interface as findValidInterface defines it; the call
        // is made without logging.
        if (findValidInterface(false).isEmpty()) {
            L.e(TAG, "Not Valid Interface!!");
            return false;
        } else if (mPxcForcar.isConnecting()) {
            L.e(TAG, "skip when pxc P2C connecting!!");
            return false;
        } else if (mPxcForcar.isC2PConnected()) {
            L.e(TAG, "skip when pxc C2P connected!!");
            return false;
        } else if (PXCService.getInstance(context()).getPXCForAutoTest().isConnecting()) {
            L.e(TAG, "skip when auto testing!!");
            return false;
        } else {
            String huid = si.huid;
            // A non-empty huid that ClientVerify lists as refused blocks the attempt.
            if (huid != null && !huid.isEmpty() && ClientVerify.isInRefuseList(huid)) {
                L.e(TAG, "skip by in refuseList:" + huid);
                return false;
            }
        }
        if (!mPxcForcar.mPxcCallback.isMdnsConnectReady()) {
            L.d(TAG, "skip connect when mdns is not ready");
            return false;
        }
        try {
            if (canBuildNetwork(si.packageName, si.channel, si.flavor)) {
                // localHostName comes from the JmDNS instance, which startDiscoveryInternal
                // creates with the interface name. An entry heard on wlan0 goes to
                // onFindDeviceWifi and one on p2p0 to onFindDeviceP2P; injected "p2p" entries take
                // the P2P branch and "ap" entries take neither.
                if (si.localHostName.startsWith("wlan")) {
                    WifiDirectConnectHelper mMqp2PHelper = WifiDirectConnectHelper.getInstance(MainApplication.getInstance());
                    mMqp2PHelper.onFindDeviceWifi(si.ecName);
                } else if (si.localHostName.startsWith("p2p")) {
                    WifiDirectConnectHelper mMqp2PHelper = WifiDirectConnectHelper.getInstance(MainApplication.getInstance());
                    mMqp2PHelper.onFindDeviceP2P(si.ecName, "tryConnectToServer");
                }
                for (final InetAddress host : hosts) {
                    // retry-- is tested before it decrements. After failures that return 0 it
                    // reads 3, 2, 1 and then 0, which breaks, so each address gets up to four
                    // attempts. A -1 moves straight to the next address.
                    int retry = 3;
                    do {
                        int ret = tryConnectToServerInternal(host, si.port, si.localHostAddress, 500);
                        if (ret == 1) return true;
                        if (ret != -1) {
                            if (retry-- <= 0) break;
                        } else {
                            break;
                        }
                    } while (true);
                }
            }
            // Also reached when canBuildNetwork refuses or when every address failed.
            return false;
        } catch (Exception e) {
            L.e(TAG, e);
            return false;
        }
    }

    /**
     * Decides from build flags and package names whether this app may connect to a peer. Any of
     * the four build flags allows every peer. Otherwise the check passes for the .qr package, or
     * for a peer that advertises this app's own package or the neutral one (compared
     * case-insensitively), and falls back to ECP_C2P_CLIENT_INFO.checkFlavor. An empty own package
     * name refuses.
     */
    public static boolean canBuildNetwork(
            String servicePackageName,
            String channel,
            String flavor) {
        if (BuildConfigBridge.getImpl().isPipeSdk()) {
            return true;
        } else if (BuildConfigBridge.getImpl().isSdk()) {
            return true;
        } else if (BuildConfigBridge.getImpl().isVivo()) {
            return true;
        } else if (BuildConfigBridge.getImpl().isMotoTool()) {
            return true;
        } else {
            String currentPackageName = context().getPackageName();
            if (currentPackageName == null || currentPackageName.length() <= 0) {
                L.e(TAG, "canConnect return false currentPackageName:" + currentPackageName);
                return false;
            } else if ("net.fennora.sytaren.qr".equals(currentPackageName)) {
                return true;
            } else if (StringsKt.equals(currentPackageName, servicePackageName, true)) {
                return true;
            } else if (StringsKt.equals("net.fennora.sytaren.neutral", servicePackageName, true)) {
                return true;
            } else {
                L.d(TAG, "canBuildNetwork() servicePackageName:" + servicePackageName + ", currentPackageName: " + currentPackageName + ", flavor: " + flavor + ", channel: " + channel);
                return ECP_C2P_CLIENT_INFO.checkFlavor(flavor, channel);
            }
        }
    }

    /**
     * Example: 30 s after discovery start with no connection gives 2000 ms. At 130 s, or at any
     * time while connecting or C2P-connected, the delay is 10000 ms.
     */
    private long getScanDelayTime() {
        long delayTime = 10000;
        if (!mPxcForcar.isConnecting() && !mPxcForcar.isC2PConnected()) {
            if (System.currentTimeMillis() - mStartDiscoveryTime < 120000)//2min
                delayTime = 2000;//2s
        }
        return delayTime;
    }

    /**
     * Queues one start attempt (message 3) 500 ms out, replacing an earlier pending 3. Unlike
     * executeDiscoverDelay, no stop precedes it and no retry follows a failure.
     */
    public void startDiscovery() {
        mConnectHandler.removeMessages(3);
        mConnectHandler.sendEmptyMessageDelayed(3, 500);
    }

    /**
     * Returns true when discovery is running or need not run, and false when it should be retried;
     * discoverRunnable reposts only on false.
     */
    private synchronized boolean startDiscoveryInternal() {
        // With this build flag set, the method reports success without discovering, which ends the
        // retry loop.
        if (BuildConfigBridge.getImpl().isLHU()) {
            return true;
        }

        if (mDiscovering) {
            L.e(TAG, "skip by discovering");
            return true;
        }

        // Each busy state returns false, so discoverRunnable keeps retrying every 1.5 s until its
        // budget runs out.
        if (mPxcForcar.isConnecting()) {
            L.e(TAG, "skip discover when pxcforcar p2c connecting!!");
            return false;
        } else if (mPxcForcar.isC2PConnected()) {
            L.e(TAG, "skip discover when pxcforcar c2p connected!!");
            return false;
        } else if (PXCService.getInstance(context()).getPXCForAutoTest().isConnecting()) {
            L.e(TAG, "skip discover when auto testing!!");
            return false;
        }

        try {
            L.cd(TAG, "startDiscoveryInternal()---------");
            mDiscovering = true;
            // startTimer does nothing unless setNeedTimer(true) was called.
            startTimer();
            mStartDiscoveryTime = System.currentTimeMillis();

            synchronized (mdnsServices) {
                final WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    // Any earlier lock is released before a new one replaces it, so repeated
                    // starts hold at most one acquisition.
                    if (multicastLock != null) multicastLock.release();
                    multicastLock = wifi.createMulticastLock("MDNSClient");
                    if (multicastLock != null) {
                        multicastLock.setReferenceCounted(true);
                        multicastLock.acquire();
                    }
                }
                // Keyed by interface name, so each interface gets at most one JmDNS instance per
                // pass.
                HashMap<String, InetAddress> mInetAddresses = findValidInterface(true);

                // On this channel, skip wlan0 while it is connected on the 2.4 GHz band
                if (ChannelUtil.isYQHQ02Channel() && mInetAddresses.containsKey("wlan0")) {
                    int frensquency = WifiUtls.getConnectedWifiFrenquenfy(context().getApplicationContext());
                    L.d(TAG, "startDiscovery: wlan0 " + frensquency);
                    // A frequency outside 2000–5000 MHz, such as a 5 GHz channel at 5180, keeps
                    // wlan0.
                    if (frensquency > 2000 && frensquency < 5000)
                        mInetAddresses.remove("wlan0");
                }

                // The first start creates an instance per interface, then tears down every
                // instance in the map, clears the map and creates fresh instances for the same
                // interfaces.
                if (isFirst.get()) {
                    isFirst.set(false);
                    for (String iface : mInetAddresses.keySet()) {
                        final JmDNS mdns = JmDNS.create(mInetAddresses.get(iface), iface);
                        final JMDnsServiceListener mdnsServiceListener = new JMDnsServiceListener(mdns);
                        mdns.addServiceListener(MDNS_SERVICE_TYPE, mdnsServiceListener);
                        mdnsServices.put(mdns, mdnsServiceListener);
                        L.d(TAG, "JMDNSLife startDiscovery() first addServiceListener    -> @" + mdns.hashCode() + " " + mdns.getName() + " " + mdns.getInetAddress());
                    }

                    for (Map.Entry<JmDNS, JMDnsServiceListener> entry : mdnsServices.entrySet()) {
                        final JmDNS mdns = entry.getKey();
                        final JMDnsServiceListener mdnsServiceListener = entry.getValue();
                        if (mdns != null) {
                            mdns.removeServiceListener(MDNS_SERVICE_TYPE, mdnsServiceListener);
                            if (mdns instanceof JmDNSImpl) {
                                final JmDNSImpl impl = (JmDNSImpl) mdns;
                                // When cancelState fails and the instance is not already closing,
                                // its timers and task starter are dropped directly; otherwise
                                // close runs. A final close follows whenever the instance is still
                                // not canceled.
                                if (!impl.cancelState()) {
                                    L.e(TAG, "JMDNSLife cancelState not ready! @" + mdns.hashCode() + " isClosing = " + impl.isClosing());
                                    if (!impl.isClosing()) {
                                        impl.cancelTimer();
                                        impl.cancelStateTimer();
                                        DNSTaskStarter.Factory.getInstance().disposeStarter(impl);
                                    }
                                } else {
                                    L.e(TAG, "JMDNSLife close @" + mdns.hashCode());
                                    impl.close();
                                }
                                if (!impl.isCanceled()) {
                                    impl.close();
                                }
                                mdns.unregisterAllServices();
                            }
                            L.d(TAG, "JMDNSLife startDiscovery() first removeServiceListener -> @" + mdns.hashCode() + " " + entry.getKey().getName() + " " + entry.getKey().getInetAddress());
                        }
                    }
                    mdnsServices.clear();

                    for (String iface : mInetAddresses.keySet()) {
                        final JmDNS mdns = JmDNS.create(mInetAddresses.get(iface), iface);
                        final JMDnsServiceListener mdnsServiceListener = new JMDnsServiceListener(mdns);
                        mdns.addServiceListener(MDNS_SERVICE_TYPE, mdnsServiceListener);
                        L.d(TAG, "JMDNSLife startDiscovery() addServiceListener    -> @" + mdns.hashCode() + " " + mdns.getName() + " " + mdns.getInetAddress());
                        mdnsServices.put(mdns, mdnsServiceListener);
                    }
                } else {
                    // Later starts keep existing instances and create one only for an address that
                    // no instance is bound to. Instances whose address has disappeared stay in the
                    // map.
                    for (Map.Entry<String, InetAddress> entry : mInetAddresses.entrySet()) {
                        final String iface = entry.getKey();
                        final InetAddress address = entry.getValue();
                        boolean contains = false;
                        for (JmDNS mdns : mdnsServices.keySet()) {
                            if (mdns != null && mdns.getInetAddress() != null) {
                                if (mdns.getInetAddress().equals(address)) {
                                    contains = true;
                                    L.d(TAG, "find old jmdns: " + entry);
                                    break;
                                }
                            }
                        }
                        if (!contains) {
                            final JmDNS mdns = JmDNS.create(address, iface);
                            final JMDnsServiceListener mdnsServiceListener = new JMDnsServiceListener(mdns);
                            mdns.addServiceListener(MDNS_SERVICE_TYPE, mdnsServiceListener);
                            L.d(TAG, "JMDNSLife startDiscovery() addServiceListener    -> @" + mdns.hashCode() + " " + mdns.getName() + " " + mdns.getInetAddress());
                            mdnsServices.put(mdns, mdnsServiceListener);
                        }
                    }
                }
                // Tries cached devices through ParallelConnect, then clears every pending message
                // and runnable on the handler, including discoverRunnable reposts, and schedules
                // the scan. Right after a start, getScanDelayTime gives 2000 ms when unconnected.
                // With no instance at all, the method returns false so the start is retried.
                if (!mdnsServices.isEmpty()) {
                    ParallelConnect.INSTANCE.tryConnectCachedDevices();
                    mConnectHandler.removeCallbacksAndMessages(null);
                    mConnectHandler.postDelayed(mConnectServerRunnable, getScanDelayTime());
                } else {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            L.e(TAG, e);
            return false;
        } finally {
            // Cleared on every path, including the early return of false inside the try.
            mDiscovering = false;
            L.d(TAG, "startDiscovery() cost:" + (System.currentTimeMillis() - mStartDiscoveryTime));
        }
    }

    /**
     * Sets the retry budget to 0 and empties the handler queue, so no queued scan or start
     * survives. The teardown itself runs on the handler thread as message 4, 500 ms later.
     */
    public final synchronized void stop() {
        L.cd(TAG, "stop() ");
        if (mConnectHandler != null) {
            discoverRunnable.setParameter(0);
            mConnectHandler.removeCallbacksAndMessages(null);
            mConnectHandler.sendEmptyMessageDelayed(4, 500);
        }
    }

    /**
     * Clears the candidates first, then closes each JmDNS with the same cancel-or-close sequence
     * as the first start, pausing 100 ms per instance; three instances therefore take at least 300
     * ms. A failure on one instance is logged and the loop continues.
     */
    private synchronized void stopDiscoveryInternal() {
        long s = System.currentTimeMillis();
        synchronized (mResolvedServerInfos) {
            mResolvedServerInfos.clear();
        }
        synchronized (mdnsServices) {
            final Iterator<JmDNS> iterator = mdnsServices.keySet().iterator();
            while (iterator.hasNext()) {
                final JmDNS mdns = iterator.next();
                try {
                    mdns.removeServiceListener(MDNS_SERVICE_TYPE, mdnsServices.get(mdns));
                    JmDNSImpl impl = ((JmDNSImpl) mdns);
                    if (!impl.cancelState()) {
                        L.e(TAG, "JMDNSLife cancelState not ready! @" + mdns.hashCode() + ", isClosing = " + impl.isClosing());
                        if (!impl.isClosing()) {
                            impl.cancelTimer();
                            impl.cancelStateTimer();
                            DNSTaskStarter.Factory.getInstance().disposeStarter(impl);
                        }
                    } else {
                        impl.close();
                        L.d(TAG, "JMDNSLife close @" + mdns.hashCode());
                    }
                    if (!impl.isCanceled()) {
                        impl.close();
                    }
                    mdns.unregisterAllServices();
                    try {
                        Thread.sleep(100);
                        L.d(TAG, "JMDNSLife wait for SocketListener to stop @" + mdns.hashCode());
                    } catch (InterruptedException ee) {
                        L.e(TAG, "JMDNSLife interrupted while waiting for SocketListener: " + ee.getMessage());
                    }
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }
            mdnsServices.clear();
            // Each closed JmDNS has already disposed of its task starter (JmDNSImpl.close), so the
            // next discovery does not reuse stale records.
            if (multicastLock != null) {
                multicastLock.release();
                multicastLock = null;
            }
        }
        L.d(TAG, "stopDiscoveryInternal() cost = " + (System.currentTimeMillis() - s));
    }

    /**
     * Collects usable IPv4 addresses by interface display name, skipping loopback and wildcard
     * addresses and interfaces matched by the case-insensitive prefixes or the rmnet substring. An
     * interface with two IPv4 addresses keeps only the later one, since put overwrites. A failure
     * to list interfaces yields an empty map, which callers treat as no network.
     */
    public static HashMap<String, InetAddress> findValidInterface(boolean log) {
        ArrayList<NetworkInterface> nets;
        try {
            nets = Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (Exception e) {
            L.e(TAG, "findValidInterface " + e);
            nets = new ArrayList<>();
        }
        HashMap<String, InetAddress> mValidInterfaces = new HashMap<>();
        for (NetworkInterface netint : nets) {
            String name = netint.getDisplayName();
            final List<InetAddress> inetAddresses = Collections.list(netint.getInetAddresses());
            for (InetAddress inetAddress : inetAddresses) {
                if (!inetAddress.isLoopbackAddress()
                        && !inetAddress.isAnyLocalAddress()
                        && (inetAddress instanceof Inet4Address)) {
                    if (!StringsKt.startsWith(name, "oem", true)
                            && !StringsKt.startsWith(name, "nm_", true)
                            && !StringsKt.startsWith(name, "qcom_", true)
                            && !StringsKt.startsWith(name, "dummy", true)
                            && !StringsKt.startsWith(name, "lo", true)
                            && !StringsKt.startsWith(name, "ifb", true)
                            && !StringsKt.startsWith(name, "sit", true)
                            && !StringsKt.startsWith(name, "usb", true)
                            && !StringsKt.startsWith(name, "tunl", true)
                            && !StringsKt.startsWith(name, "bond", true)
                            && !StringsKt.startsWith(name, "ccmni", true)
                            && !StringsKt.contains(name, "rmnet", true)) {
                        mValidInterfaces.put(name, inetAddress);
                    } else {
                        if (log) {
                            L.i(TAG, "skip " + name + ", " + inetAddress);
                        }
                    }
                } else {
                    if (log) {
                        L.v(TAG, "skip " + name + ", " + inetAddress);
                    }
                }
            }
        }
        if (log) {
            for (Map.Entry<String, InetAddress> m : mValidInterfaces.entrySet()) {
                L.d(TAG, "Find --->>> " + m.getKey() + ", " + m.getValue());
            }
        }
        return mValidInterfaces;
    }

    /**
     * Uses case-sensitive prefixes, unlike findValidInterface, and returns true at the first IPv4
     * address on a wlan* or p2p* interface.
     */
    public static boolean findWlanOrP2pInterface() {
        ArrayList<NetworkInterface> nets;
        try {
            nets = Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (Exception e) {
            L.e(TAG, "findValidInterface " + e);
            nets = new ArrayList<>();
        }
        for (NetworkInterface netint : nets) {
            final String name = netint.getDisplayName();
            final List<InetAddress> inetAddresses = Collections.list(netint.getInetAddresses());
            for (InetAddress inetAddress : inetAddresses) {
                if (!inetAddress.isLoopbackAddress()
                        && !inetAddress.isAnyLocalAddress()
                        && (inetAddress instanceof Inet4Address)
                        && (name.startsWith("wlan") || name.startsWith("p2p"))
                ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first non-loopback IPv4 address on the interface whose display name equals
     * interfaceName exactly, or null. A failure to list interfaces is logged and also yields null.
     */
    public static InetAddress findValidInterfaceByName(String interfaceName) throws SocketException {
        ArrayList<NetworkInterface> nets;

        try {
            nets = Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (Exception e) {
            L.e(TAG, "findValidInterfaceByName " + e);
            nets = new ArrayList<>();
        }
        for (NetworkInterface netint : nets) {
            final String name = netint.getDisplayName();
            if (name == null) continue;
            final List<InetAddress> inetAddresses = Collections.list(netint.getInetAddresses());
            for (InetAddress inetAddress : inetAddresses) {
                if (!inetAddress.isLoopbackAddress()
                        && !inetAddress.isAnyLocalAddress()
                        && (inetAddress instanceof Inet4Address)
                        && name.contentEquals(interfaceName)) {
                    return inetAddress;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the candidate list with one entry for the given address and port, named "p2p" with
     * empty properties, then clears the handler queue and runs the scan at once. It returns true
     * as soon as the scan is posted, before any handshake. An unknown local interface name leaves
     * localHostAddress null and the socket unbound.
     */
    public final boolean connectnByWiFiDirect(InetAddress address, int port, String localHostName) {
        try {
            ServerInfo si = new ServerInfo("p2p", new InetAddress[]{address}, port, "", "p2p", "", "", "", "");
            if (localHostName != null) {
                si.localHostAddress = findValidInterfaceByName(localHostName);
            }
            synchronized (mResolvedServerInfos) {
                mResolvedServerInfos.clear();
                mResolvedServerInfos.add(si);
            }
            L.d(TAG, "connectnByWiFiDirect() mConnectHandler:" + mConnectHandler + ", " + si);
            if (mConnectHandler != null) {
                // Clearing the queue also drops a pending message 2 or 4, whose
                // stopDiscoveryInternal would otherwise clear the injected entry before the scan
                // reads it.
                mConnectHandler.removeCallbacksAndMessages(null);
                mConnectHandler.post(mConnectServerRunnable);
                return true;
            } else if (tryConnectToServer(si, "connectnByWiFiDirect")) {
                return true;
            }
        } catch (IOException e) {
            L.e(TAG, e);
        }
        return false;
    }

    /**
     * Works like connectnByWiFiDirect, but the entry is named "ap", so tryConnectToServer notifies
     * neither helper branch.
     */
    public final boolean connectByAp(InetAddress address, int port, String localHostName) {
        try {
            ServerInfo si = new ServerInfo("ap", new InetAddress[]{address}, port, "", "ap", "", "", "", "");
            if (localHostName != null) {
                si.localHostAddress = findValidInterfaceByName(localHostName);
            }
            synchronized (mResolvedServerInfos) {
                mResolvedServerInfos.clear();
                mResolvedServerInfos.add(si);
            }
            L.d(TAG, "connectByAp() mConnectHandler:" + mConnectHandler + ", " + si);
            if (mConnectHandler != null) {
                mConnectHandler.removeCallbacksAndMessages(null);
                mConnectHandler.post(mConnectServerRunnable);
                return true;
            } else if (tryConnectToServer(si, "connectByAp")) {
                return true;
            }
        } catch (IOException e) {
            L.e(TAG, e);
        }
        return false;
    }

    public final void clearRefuseList() {
        synchronized (mRefuseIPList) {
            mRefuseIPList.clear();
        }
    }

    public final void clearCarExitRefuseList() {
        synchronized (mCarExitRefuseIPList) {
            mCarExitRefuseIPList.clear();
        }
    }

    public final boolean hasRefuseDevice() {
        return !mRefuseIPList.isEmpty();
    }

    /**
     * Adds the IP only once and empties the candidate list, so the next scan waits for a fresh
     * resolution instead of retrying a cached server.
     */
    public final void add2RefuseList(String ip) {
        synchronized (mRefuseIPList) {
            if (!mRefuseIPList.contains(ip)) {
                mRefuseIPList.add(ip);
            }
        }
        synchronized (mResolvedServerInfos) {
            mResolvedServerInfos.clear();
        }
    }

    /**
     * Adds the IP only once and empties the candidate list, as add2RefuseList does.
     */
    public final void add2CarExitRefuseList(String ip) {
        synchronized (mCarExitRefuseIPList) {
            if (!mCarExitRefuseIPList.contains(ip)) {
                mCarExitRefuseIPList.add(ip);
            }
        }
        synchronized (mResolvedServerInfos) {
            mResolvedServerInfos.clear();
        }
    }

    /**
     * One listener per JmDNS instance. It keeps its instance so that resolution requests and the
     * entries it builds carry that instance's name.
     */
    public final class JMDnsServiceListener implements ServiceListener {
        private final JmDNS mdnsService;

        public JMDnsServiceListener(JmDNS mdnsService) {
            this.mdnsService = mdnsService;
        }

        @Override
        public void serviceAdded(ServiceEvent serviceEvent) {
            L.v(TAG, "serviceAdded: " + printServiceEvent(serviceEvent));
            // Removes a " (n)" suffix that mDNS adds to rename duplicate instances, so that
            // "FennoRa (2)" still matches.
            String serviceType = serviceEvent.getName().replaceAll(" \\(\\d+\\)", "");
            // Only matching names are resolved; requestServiceInfo leads to serviceResolved for
            // that name.
            if (StringsKt.compareTo("FennoRa", serviceType, true) == 0) {
                mdnsService.requestServiceInfo(MDNS_SERVICE_TYPE, serviceEvent.getName());
            }
        }

        @Override
        public void serviceRemoved(ServiceEvent serviceEvent) {
            L.e(TAG, "serviceRemoved: " + printServiceEvent(serviceEvent));
            synchronized (mResolvedServerInfos) {
                // Builds a probe entry from the event. Because equals compares only addresses and
                // port, this removes the stored entry with those values.
                mResolvedServerInfos.remove(new ServerInfo(mdnsService.getName(), serviceEvent.getInfo()));
            }
        }

        @Override
        public void serviceResolved(ServiceEvent serviceEvent) {
            L.e(TAG, "serviceResolved: " + printServiceEvent(serviceEvent));
            String serviceType = serviceEvent.getName().replaceAll(" \\(\\d+\\)", "");

            if (StringsKt.compareTo("FennoRa", serviceType, true) == 0) {
                try {
                    ServerInfo si = new ServerInfo(mdnsService.getName(), serviceEvent.getInfo());
                    // The handshake socket binds to the local address of the JmDNS instance that
                    // heard the service.
                    si.localHostAddress = serviceEvent.getDNS().getInetAddress();
                    synchronized (mResolvedServerInfos) {
                        // Each resolution replaces the list, so only the most recently resolved
                        // matching server is a candidate.
                        mResolvedServerInfos.clear();
                        mResolvedServerInfos.add(si);
                    }
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            } else {
                L.e(TAG, "skip service:" + serviceEvent.getName());
            }
            // Even an unmatched service reschedules the scan, 600 ms later, replacing any
            // scan already queued on the handler.
            if (mConnectHandler != null) {
                mConnectHandler.removeCallbacks(mConnectServerRunnable);
                mConnectHandler.postDelayed(mConnectServerRunnable, 600);
            }
        }

        /**
         * The address lookup can throw IOException; the log text is still built without it.
         */
        private String printServiceEvent(ServiceEvent serviceEvent) {
            String eventInfo = serviceEvent.getDNS().getHostName();
            try {
                eventInfo += " " + serviceEvent.getDNS().getInetAddress();
            } catch (IOException e) {
                L.e(TAG, e);
            }
            StringBuilder buf = new StringBuilder("serviceEvent=")
                    .append(serviceEvent)
                    .append(" ,getDNS=")
                    .append(eventInfo);
            return buf.toString();
        }
    }

    /**
     * Handshake command: it sends the phone type and package name as UTF-8 JSON and reads
     * acceptance from the reply's status field.
     */
    public static final class ECP_PXC_MDNS_RESPOND extends SendCmdProcessor {
        /**
         * Starts false and is only ever set to true, which is why each attempt uses a fresh
         * instance.
         */
        private boolean mCarAccept;
        private String sAcceptInetAddress;

        public ECP_PXC_MDNS_RESPOND(Context context) {
            super(context);
        }

        @Override
        protected int preRequest() {
            JSONObject object = new JSONObject();
            try {
                object.put("phoneType", "Android");
                object.put("packageName", context().getPackageName());
            } catch (JSONException e) {
                L.e(SendCmdProcessor.TAG, e);
            }
            mCmdBaseReq.setByteData(object.toString().getBytes(Charsets.UTF_8));
            return 0;
        }

        @Override
        public int onResponse() {
            // An empty or missing body leaves mCarAccept false. status is compared with "true"
            // case-insensitively, so "TRUE" accepts; any other value, or a parse failure, does
            // not.
            if (mCmdResp.getByteDataLength() > 0 && mCmdResp.getByteData() != null) {
                String json = new String(mCmdResp.getByteData(), 0, mCmdResp.getByteDataLength(), StandardCharsets.UTF_8);
                try {
                    JSONObject object = new JSONObject(json);
                    String status = object.optString("status");
                    if (StringsKt.equals("true", status, true)) {
                        mCarAccept = true;
                    }
                    L.d(SendCmdProcessor.TAG, "find:" + sAcceptInetAddress + " :" + status);
                } catch (JSONException e) {
                    L.e(SendCmdProcessor.TAG, e);
                }
            }
            return 0;
        }

        @Override
        public int getCMD() {
            return 1879048208;
        }

        public final void setHostAddress(String hostAddress) {
            this.sAcceptInetAddress = hostAddress;
        }

        public final boolean isAccept() {
            return this.mCarAccept;
        }
    }

}
