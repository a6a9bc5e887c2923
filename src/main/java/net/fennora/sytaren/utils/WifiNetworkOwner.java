package net.fennora.sytaren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.MDNSClient;

/**
 * Joins the head unit's hotspot named in its QR code (ssid, password and the unit's address) and
 * holds that network: the mDNS client binds its sockets to it and knocks on the unit's discovery
 * port (10930), after which the unit opens the PXC connection. The screens get dialogs through
 * WifiNetworkOwnerCallback; the projection must start within MIRRORING_TIMEOUT_MS.
 */
public class WifiNetworkOwner {
    private static final String TAG = "WifiNetworkOwner";
    private static final int DISCOVERY_PORT = 10930;
    /**
     * Counted from onAvailable; dismissMirroringDialog(true) or unregisterNetworkCallback cancels
     * it.
     */
    private static final long MIRRORING_TIMEOUT_MS = 30 * 1000;

    /**
     * volatile, so the double-checked getInstance never hands out a half-built object.
     */
    private static volatile WifiNetworkOwner sInstance;

    /**
     * One screen at a time: a new callback replaces the old one, and null shows no dialogs at all.
     */
    private WifiNetworkOwnerCallback mCallback;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    private volatile Network mNetwork;
    private volatile String mIpAddress;
    /**
     * Runs on the main thread; the mirroring dialog closes before the screen hears of the
     * time-out.
     */
    private final Runnable mMirroringTimeout = () -> {
        L.w(TAG, "mirroring timeout");
        // Read once into a local, so the null check and both calls see the same callback.
        WifiNetworkOwnerCallback callback = mCallback;
        if (callback != null) {
            callback.dismissMirroringDialog();
            callback.onMirroringTimeout();
        }
    };

    private WifiNetworkOwner() {
    }

    public static WifiNetworkOwner getInstance() {
        if (sInstance == null) {
            synchronized (WifiNetworkOwner.class) {
                if (sInstance == null) {
                    sInstance = new WifiNetworkOwner();
                }
            }
        }
        return sInstance;
    }

    public void setWifiNetworkOwnerCallback(WifiNetworkOwnerCallback callback) {
        mCallback = callback;
    }

    /**
     * The head unit's address on its hotspot, from the QR code.
     */
    public void setIpAddress(String ipAddress) {
        mIpAddress = ipAddress;
    }

    /**
     * The joined hotspot network, or null.
     */
    public Network getNetwork() {
        return mNetwork;
    }

    /**
     * Asks the system to join the hotspot (Android 10+: a network request the user confirms).
     * Earlier releases have no such request, and the user joins the hotspot by hand.
     */
    public void requestWifiConnection(String ssid, String password) {
        // On failure the second argument is a short reason in place of the ssid.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            L.w(TAG, "requestWifiConnection needs Android 10");
            if (mCallback != null) {
                mCallback.apConnectResult(false, "unsupported");
            }
            return;
        }
        Context context = MainApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            if (mCallback != null) {
                mCallback.apConnectResult(false, "no connectivity service");
            }
            return;
        }
        // Drops any earlier request first, so only one hotspot request is held and its time-out is
        // cancelled.
        unregisterNetworkCallback();
        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        // With an empty password the request asks for an open network.
        if (!TextUtils.isEmpty(password)) {
            builder.setWpa2Passphrase(password);
        }
        // The hotspot gives no internet; a request that kept NET_CAPABILITY_INTERNET would never
        // match it.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(builder.build())
                .build();
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                L.d(TAG, "onAvailable " + network);
                // Written on the connectivity callback thread and read elsewhere, hence volatile.
                mNetwork = network;
                MDNSClient.getInstance().setApNetwork(network);
                WifiNetworkOwnerCallback callback = mCallback;
                if (callback != null) {
                    callback.dismissConnectingDialog();
                    callback.apConnectResult(true, ssid);
                    callback.showMirroringDialog();
                }
                // Removing first restarts the time-out when the network comes back, so two never
                // run at once.
                CBThreadPoolExecutor.removeOnMainDelayRunnable(mMirroringTimeout);
                CBThreadPoolExecutor.runOnMainThread(mMirroringTimeout, MIRRORING_TIMEOUT_MS);
                // Sends nothing unless setIpAddress was called first.
                tryConnectToServer();
            }

            @Override
            public void onUnavailable() {
                L.w(TAG, "onUnavailable " + ssid);
                WifiNetworkOwnerCallback callback = mCallback;
                if (callback != null) {
                    callback.dismissConnectingDialog();
                    callback.apConnectResult(false, ssid);
                }
            }

            @Override
            public void onLost(Network network) {
                L.w(TAG, "onLost " + network);
                // Only the held network is cleared; a loss of any other is ignored, and the
                // time-out keeps running.
                if (network.equals(mNetwork)) {
                    mNetwork = null;
                    MDNSClient.getInstance().setApNetwork(null);
                }
            }
        };
        mNetworkCallback = networkCallback;
        // Shown before requestNetwork, as onAvailable may close it very soon after.
        if (mCallback != null) {
            mCallback.showConnectingDialog();
        }
        // The phone stays on the hotspot while this request is held, until
        // unregisterNetworkCallback.
        cm.requestNetwork(request, networkCallback);
    }

    /**
     * Knocks on the head unit's discovery port through the joined network, on a sub thread.
     */
    public void tryConnectToServer() {
        // Read once, so the check and the knock use the same address.
        final String ip = mIpAddress;
        if (TextUtils.isEmpty(ip) || mNetwork == null) {
            L.w(TAG, "tryConnectToServer ip:" + ip + ", network:" + mNetwork);
            return;
        }
        CBThreadPoolExecutor.runOnSubThread(() -> {
            try {
                // getByName runs on the sub thread, since a host name may need a lookup; failures
                // are only logged and the knock is not repeated here.
                MDNSClient.getInstance().connectByAp(InetAddress.getByName(ip), DISCOVERY_PORT, null);
            } catch (Exception e) {
                L.e(TAG, e);
            }
        });
    }

    /**
     * Closes the mirroring dialog; connected: the projection started, so the time-out ends too.
     */
    public void dismissMirroringDialog(boolean connected) {
        // When not connected, the dialog closes but the time-out still runs and can still report
        // failure.
        if (connected) {
            CBThreadPoolExecutor.removeOnMainDelayRunnable(mMirroringTimeout);
        }
        WifiNetworkOwnerCallback callback = mCallback;
        if (callback != null) {
            callback.dismissMirroringDialog();
        }
    }

    /**
     * Leaves the hotspot network the phone asked for.
     */
    public void unregisterNetworkCallback() {
        ConnectivityManager.NetworkCallback networkCallback = mNetworkCallback;
        // Cleared before unregistering, so a second call does not remove the same callback again.
        mNetworkCallback = null;
        CBThreadPoolExecutor.removeOnMainDelayRunnable(mMirroringTimeout);
        if (networkCallback != null) {
            ConnectivityManager cm = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                if (cm != null) {
                    cm.unregisterNetworkCallback(networkCallback);
                }
            } catch (IllegalArgumentException e) {
                L.e(TAG, e);
            }
        }
        // No onLost comes once the callback is unregistered, so the network is dropped here as
        // well.
        if (mNetwork != null) {
            mNetwork = null;
            MDNSClient.getInstance().setApNetwork(null);
        }
    }
}
