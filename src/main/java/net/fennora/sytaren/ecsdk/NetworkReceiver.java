/*
 * Tracks network connectivity through connectivity broadcasts and relays each change to registered
 * listeners. A single shared instance comes from get(), and register() attaches it to the
 * application context. onReceive then compares the active network's type name with the last one
 * seen and sends one of three notifications: connected, disconnected, or switched between types.
 * Listeners live in one list guarded by its own monitor. A listener that returns true from
 * onConnect or onDisConnect is dropped after that call.
 */
package net.fennora.sytaren.ecsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Created lazily by get() with double-checked locking; volatile so other threads see a fully
     * built instance.
     */
    private static volatile NetworkReceiver receiver;
    private final List<OnConnectStateChangedListener> listenerList;
    /**
     * Set by register and cleared by unRegister, so repeat calls to either do nothing.
     */
    private boolean isRegister;

    private ConnectivityManager mConnectivityManager;
    /**
     * Last seen active network type name. The string "NULL" marks that no usable network was seen,
     * and equal names across broadcasts produce no notification.
     */
    private String mNetworkTypeName;

    public static NetworkReceiver get() {
        if (receiver == null) {
            synchronized (NetworkReceiver.class) {
                if (receiver == null) {
                    receiver = new NetworkReceiver();
                }
            }
        }
        return receiver;
    }

    public NetworkReceiver() {
        isRegister = false;
        listenerList = new ArrayList<>();
    }


    /**
     * Null and already-present listeners are ignored, so one listener is notified once per event.
     */
    public void registerConnectStateListener(OnConnectStateChangedListener listener) {
        if (listener != null && !listenerList.contains(listener)) {
            synchronized (listenerList) {
                listenerList.add(listener);
            }
        }
    }

    public void unRegisterConnectStateListener(final OnConnectStateChangedListener listener) {
        synchronized (listenerList) {
            listenerList.remove(listener);
        }
    }


    /**
     * Calls onConnect or onDisConnect on each listener and removes those returning true through
     * the iterator, which keeps the loop valid while the list shrinks. Null entries are skipped
     * and kept.
     */
    private void notifyConnectStateChange(boolean isConnect) {
        synchronized (listenerList) {
            Iterator<OnConnectStateChangedListener> iterator = listenerList.iterator();
            while (iterator.hasNext()) {
                OnConnectStateChangedListener next = iterator.next();
                boolean remove = false;
                if (next != null) {
                    remove = isConnect ? next.onConnect() : next.onDisConnect();
                }

                if (remove) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Return values play no part here, so onChange never removes a listener.
     */
    private void notifyConnectStateChange(String fromNetworkTypeName, String toNetworkTypeName) {
        synchronized (listenerList) {
            for (OnConnectStateChangedListener listener : listenerList) {
                if (listener != null) {
                    listener.onChange(fromNetworkTypeName, toNetworkTypeName);
                }
            }
        }
    }

    /**
     * Registers the shared instance on the application context for CONNECTIVITY_ACTION. Later
     * calls do nothing until unRegister resets the flag.
     */
    public synchronized void register(Context context) {
        if (!isRegister) {
            isRegister = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    public void unRegister(Context context) {
        if (isRegister) {
            context.getApplicationContext().unregisterReceiver(receiver);
            isRegister = false;
        }
    }

    /**
     * Picks the transition. An available network after "NULL" fires onConnect, and an available
     * network with a different type name fires onChange with the old and new names. No available
     * network after a known one sets "NULL" and fires onDisConnect. For example, WIFI followed by
     * MOBILE fires onChange("WIFI", "MOBILE"), and a second MOBILE broadcast fires nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (getConnectivityManager() == null) {
            return;
        }
        // Locks on the class so broadcasts update mNetworkTypeName and notify listeners one at a
        // time.
        synchronized (NetworkReceiver.class) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        String name = info.getTypeName();
                        if (TextUtils.equals(mNetworkTypeName, "NULL")) {
                            L.d("NetworkReceiver", "网络状态改变1: NULL -> " + name);
                            mNetworkTypeName = name;
                            notifyConnectStateChange(true);
                        } else if (!TextUtils.equals(mNetworkTypeName, name)) {
                            L.d("NetworkReceiver", "网络状态改变2: " + mNetworkTypeName + " -> " + name);
                            String fromName = mNetworkTypeName;
                            mNetworkTypeName = name;
                            // The previous name is kept before mNetworkTypeName is overwritten.
                            notifyConnectStateChange(fromName, name);
                        }
                    } else if (!TextUtils.equals(mNetworkTypeName, "NULL")) {
                        L.d("NetworkReceiver", "网络状态改变3: " + mNetworkTypeName + " -> NULL");
                        mNetworkTypeName = "NULL";
                        notifyConnectStateChange(false);
                    }
                }
            }
        }

    }

    /**
     * Fetched once from the application instance rather than the broadcast context, then cached. A
     * null result makes onReceive ignore the broadcast.
     */
    private ConnectivityManager getConnectivityManager() {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) MainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return mConnectivityManager;
    }

    /**
     * Return true from onConnect or onDisConnect to be unregistered after that call; false keeps
     * the listener.
     */
    public interface OnConnectStateChangedListener {
        //  连接
        boolean onConnect();

        //  断开连接
        default boolean onDisConnect() {
            // By default a listener stays registered after a disconnect.
            return false;
        }

        //  切换网络，例如WiFi切到4G
        default void onChange(String fromNetworkTypeName, String toNetworkTypeName) {
        }

    }

    /**
     * Returns false from both callbacks, so it stays registered across every connect and
     * disconnect; subclasses override only what they need.
     */
    public static class SafeConnectStateChangeListener  implements OnConnectStateChangedListener{

        @Override
        public boolean onDisConnect() {
            return OnConnectStateChangedListener.super.onDisConnect();
        }

        @Override
        public void onChange(String fromNetworkTypeName, String toNetworkTypeName) {
        }

        @Override
        public boolean onConnect() {
            return false;
        }
    }

}
