/*
 * Watches the default network and, each time one becomes available, logs its details and resolves
 * the two environment URLs for the log. It also starts the SOCKS5 server for the connected car
 * client when net sharing applies. start registers a single callback on the main thread, but only
 * in net-share or stand configurations. stop unregisters it and clears the held reference so that
 * a later start can register again. In stand mode with the free-channel preference set, each new
 * network also triggers a background customization request.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ecsocksserver.Socks5Manager;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.pay.CustomChargeManger;

/**
 * @Description: 网络监视器
 */
public class NetworkMonitor {

    private static final String TAG = "NetworkMonitor";

    /**
     * The registered callback, or null when none is held. start and stop change it only inside the
     * runnables they pass to runOnMainThread.
     */
    private static ConnectivityManager.NetworkCallback networkCallback;

    /**打印Domain对应的IP*/
    static void logResolvedAddresses(Network network, String hostName) {
        try {
            if (hostName.startsWith("http:")||hostName.startsWith("https:")) {
                hostName = hostName.substring(hostName.indexOf(":")+3);
            }
            // Resolves through this network's DNS rather than the process default. A failed lookup
            // is only logged.
            InetAddress[] inetAddresses = network.getAllByName(hostName);
            if(inetAddresses != null) {
                L.e(TAG, "inetAddresses:" + Arrays.toString(inetAddresses));
            }
        } catch (UnknownHostException e) {
            L.e(TAG, e);
        }
    }

    @Nullable
    private static ConnectivityManager getConnectivityManager() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication.getInstance().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null) {
                return connectivityManager;
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return null;
    }

    public static void start() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            ConnectivityManager connectivityManager = getConnectivityManager();
            if (connectivityManager != null) {
                try {
                    // A callback is registered only when none is held, for both the net-share
                    // and stand cases.
                    if (networkCallback == null && (KeyConfig.get().supportNetShare() || Config.isStand())) {
                        networkCallback = new NetworkCallback();
                        connectivityManager.registerDefaultNetworkCallback(networkCallback);
                    }
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }
        });
    }

    public static void stop() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            ConnectivityManager connectivityManager = getConnectivityManager();
            // Does nothing when no callback is held, so repeated stops have no effect.
            if (connectivityManager != null && networkCallback != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    L.e(TAG, e);
                }
                // Cleared even when unregistering threw, so start can register a new callback
                // afterwards.
                networkCallback = null;
            }
        });
    }

    private static class NetworkCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            ConnectivityManager connectivityManager = getConnectivityManager();
            if (connectivityManager != null) {
                // Only the logging depends on the manager being available. The socks and charge
                // steps below run either way.
                L.e(TAG, "onAvailable() networkInfo:" + connectivityManager.getNetworkInfo(network));
                logResolvedAddresses(network, BuildConfigBridge.getImpl().getEnvironment().getUrl());
                logResolvedAddresses(network, BuildConfigBridge.getImpl().getEnvironment().getUrl_japi());
            }
            Context context = MainApplication.getInstance();
            PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
            // The socks server starts only while the car link is connecting. SDK builds follow the
            // key config's net-share support, and other builds follow the user's stored net-share
            // setting.
            if(pxcForCar.isConnecting()) {
                if (Config.isSdk()) {
                    if(KeyConfig.get().supportNetShare()) {
                        Socks5Manager.getInstance().startSocksServer(pxcForCar.getClientInfo());
                    }
                } else {
                    if(SettingsDao.getInstance(context).queryNetShareEnable(context)) {
                        Socks5Manager.getInstance().startSocksServer(pxcForCar.getClientInfo());
                    } else {
                        L.e(TAG, "not support netShare");
                    }
                }
            }
            // The network check and the customization request run on the thread pool rather than
            // in the callback. The request's result only triggers showWaterPrint, and the string
            // passed to the callback is not used.
            if (Config.isStand()&& SpUtil.getBoolean(context, "connect_pro_is_free_channel", false)){
                CBThreadPoolExecutor.getThreadPoolExecutor().execute(()-> {
                    if (NetUtils.isOpenNetWork(context)) {
                        CustomChargeManger.getInstance().customMade2CSetting(ChannelUtil.getLinkChannel(context),
                                s -> CustomChargeManger.getInstance().showWaterPrint());
                    }
                });

            }
        }

        /**
         * This override and the ones after it only delegate to the base class, so nothing in this
         * class reacts to a network being lost or changed.
         */
        @Override
        public void onLosing(@NonNull Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
        }

        @Override
        public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }
    }
}
