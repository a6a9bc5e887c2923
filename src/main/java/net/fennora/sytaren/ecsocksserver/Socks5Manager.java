/*
 * Singleton that starts and stops the native proxy in SocksService through a bound AIDL interface.
 * It also turns connection activity into debounced listener events on the main thread.
 * startSocksServer sets the optional credentials, then either calls start on an existing binder or
 * binds; after a bind, onServiceConnected calls start with the same fields. stopSocksServer stops
 * the remote server before unbinding, so the next start binds again. isRunning follows the binding
 * state, and the net-share setting is cached both in memory and in shared preferences.
 */
package net.fennora.sytaren.ecsocksserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk.ISocksInterface;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;
import net.fennora.sytaren.utils.SpUtil;

public class Socks5Manager {
    private static final String TAG = "Socks5Manager";
    private static Socks5Manager instance;
    private ISocksInterface mSocksInterface;
    private ServiceConnection mServiceConnection;
    private String userName, password;
    private SocketStartListener listener;
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private Boolean supportNetShare;
    /**
     * True from an onSocketStart until the matching onSocketClosed; the handler changes it on the
     * main thread, and startSocksServer resets it.
     */
    private boolean isSocketConnecting = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            L.d(TAG, "handleMessage() what:" + msg.what + ", isSocketConnecting:" + isSocketConnecting);
            switch (msg.what) {
                // Cancels the pending close and fires onSocketStart only for the first start, then
                // schedules a close 4 s later, so repeated starts keep the session open. For
                // example, starts at 0 s and 3 s give one onSocketStart and one onSocketClosed at
                // 7 s.
                case 0: //onSocketStart
                    if (listener != null) {
                        removeMessages(1);
                        if (!isSocketConnecting) {
                            isSocketConnecting = true;
                            listener.onSocketStart(0);
                        }
                        sendEmptyMessageDelayed(1, 4000);
                    }
                    break;
                case 1: // onSocketClosed
                    // A close reaches the listener only after a start, so an unmatched close is
                    // dropped.
                    if (listener != null && isSocketConnecting) {
                        isSocketConnecting = false;
                        listener.onSocketClosed();
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onCloseView();
                    }
                    break;
            }
        }
    };

    private Socks5Manager() {
    }

    static public synchronized Socks5Manager getInstance() {
        if (instance == null) {
            instance = new Socks5Manager();
        }
        return instance;
    }

    public void setSocketStartListener(SocketStartListener li) {
        this.listener = li;
    }

    /**
     * Clears every pending message, including a queued view-close, then posts a start or close 2 s
     * later. For example, notifyConnecting(true) at 0 s gives onSocketStart at 2 s and, if nothing
     * follows, onSocketClosed at 6 s.
     */
    public void notifyConnecting(boolean connecting) {
        mainHandler.removeCallbacksAndMessages(null);
        if (connecting) {
            mainHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            mainHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    public void notifyViewClose() {
        mainHandler.sendEmptyMessage(2);
    }

    public boolean isServiceStarted() {
        return isRunning.get();
    }

    public void startSocksServer(ECP_C2P_CLIENT_INFO info) {
        // A null info means no authentication.
        if (info == null) {
            startSocksServer(false, null);
        } else {
            startSocksServer(info.enableSockServerAuth(), info.getUUID());
        }
    }

    private void startSocksServer(boolean enableSockServerAuth, String uuid) {
        // the uuid is the source of the proxy password, so it is kept out of the log
        L.ps(TAG, "startSocksServer() enableSockServerAuth:" + enableSockServerAuth);
        isSocketConnecting = false;
        // With auth on, the user name is fixed and the password is the MD5 of the uuid; an empty
        // hash leaves the password null. Without auth both fields are cleared.
        if (enableSockServerAuth) {
            String password = MD5Utils.Md5(uuid);
            userName = "mideto";
            this.password = password.length() == 0 ? null : password;
        } else {
            userName = null;
            password = null;
        }
        // Before the first binding the start waits: onServiceConnected reads these fields once the
        // service connects.
        if (mSocksInterface == null) {
            bindService();
        } else {
            try {
                mSocksInterface.start(userName, password);
            } catch (RemoteException e) {
                L.e(TAG, e);
            }
        }
    }

    public synchronized void setSupportNetShare(boolean isSupport) {
        // Only a value that is already loaded and differs gets updated and persisted. Until
        // supportNetShare has loaded it, this call changes nothing.
        if (supportNetShare != null && supportNetShare != isSupport) {
            supportNetShare = isSupport;
            SpUtil.put(MainApplication.getInstance(), TAG, isSupport);
        }
        L.d(TAG, "setSupportNetShare() support:" + isSupport + ", supportNetShare:" + supportNetShare);
    }

    public synchronized boolean supportNetShare() {
        // Loaded on first use from preferences under the TAG key, default false.
        if (supportNetShare == null) {
            supportNetShare = SpUtil.getBoolean(MainApplication.getInstance(), TAG, false);
        }
        L.d(TAG, "supportNetShare() supportNetShare:" + supportNetShare);
        return supportNetShare;
    }

    public void resetServiceSate() {
        isRunning.set(false);
    }

    public void stopSocksServer() {
        L.p(TAG, "stopSocksServer");
        // Stop is sent while still bound; then the binder and connection are dropped, so the next
        // start rebinds.
        if (mSocksInterface != null) {
            try {
                mSocksInterface.stop();
            } catch (RemoteException e) {
                L.e(TAG, e);
            }
            mSocksInterface = null;
        }
        resetServiceSate();
        unbindService();
        notifyViewClose();
    }

    private void bindService() {
        Context context = MainApplication.getInstance();
        // If a connection is already registered, no second bind is made, and start runs when
        // onServiceConnected fires.
        if (mServiceConnection == null) {
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    L.d(TAG, "onServiceConnected() name:" + name + ", service:" + service);
                    // Marks the service running and starts it with the credentials that
                    // startSocksServer set last.
                    isRunning.set(true);
                    mSocksInterface = ISocksInterface.Stub.asInterface(service);
                    try {
                        mSocksInterface.start(userName, password);
                    } catch (RemoteException e) {
                        L.e(TAG, e);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    L.e(TAG, "onServiceDisconnected() name:" + name);
                    isRunning.set(false);
                    mSocksInterface = null;
                }

                @Override
                public void onBindingDied(ComponentName name) {
                    L.e(TAG, "onBindingDied() name:" + name);
                    isRunning.set(false);
                    mSocksInterface = null;
                }
            };
            // BIND_AUTO_CREATE creates SocksService if needed; the result only tells whether the
            // bind was accepted.
            boolean result = context.bindService(new Intent(context, SocksService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            L.d(TAG, "bindService() result:" + result);
        }
    }

    private void unbindService() {
        if (mServiceConnection != null) {
            MainApplication.getInstance().unbindService(mServiceConnection);
            mServiceConnection = null;
            L.d(TAG, "unbindService()");
        }
    }

    public void release() {

    }

    public interface SocketStartListener {
        /**
         * This class always passes 0.
         */
        void onSocketStart(int time);

        void onSocketClosed();

        void onCloseView();
    }
}
