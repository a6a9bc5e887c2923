/*
 * Bound service that runs a native SOCKS5 server and a native DNS server, each on its own thread
 * with a fixed port. Start and stop are exposed through an ISocksInterface binder. Both share the
 * service's monitor, so calls arriving on binder threads do not interleave.
 */
package net.fennora.sytaren.ecsocksserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.fennora.sytaren.sdk.ISocksInterface;
import net.fennora.sytaren.utils.L;

public class SocksService extends Service {
    private static final String TAG = "SocksService";

    static {
        // A load failure is only logged; the service still loads, but calls to its native methods
        // then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("ECSocksServer");
        } catch (Throwable e) {
            L.e(TAG, e);
        }
    }

    private Thread socks5Thread;
    private Thread dnsThread;
    private final ISocksInterface.Stub mBinder = new ISocksInterface.Stub() {

        @Override
        public void start(String username, String password) {
            startSocksServerThread(username, password);
        }

        @Override
        public void stop() {
            stopSocksServerThread();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        L.d(TAG, "onCreate()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        L.d(TAG, "onBind()");
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.d(TAG, "onStartCommand()");
        // When the service is started rather than bound, the system does not recreate it after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        L.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    private void startSocksServerThread(String username, String password) {
        synchronized (this) {
            // A thread is created only when none is alive, so a repeated start while running is
            // ignored, new credentials included. Each thread lasts as long as its native start
            // call and logs that call's return code.
            if (socks5Thread == null || !socks5Thread.isAlive()) {
                socks5Thread = new Thread(() -> {
                    L.e(TAG, "begin startSocks5 ");
                    L.e(TAG, "end   startSocks5 ret:" + startSocks5(10923, username, password));
                }, "socks5");
                socks5Thread.start();
            }
            if (dnsThread == null || !dnsThread.isAlive()) {
                dnsThread = new Thread(() -> {
                    L.e(TAG, "begin startDnsServer ");
                    L.e(TAG, "end   startDnsServer ret:" + startDnsServer(10924));
                }, "dns");
                dnsThread.start();
            }
        }
    }

    private void stopSocksServerThread() {
        synchronized (this) {
            // Each server is told to stop, and its thread gets up to 3 s to end. The reference is
            // dropped whether or not the thread has ended.
            if (socks5Thread != null) {
                stopSocks5();
                try {
                    socks5Thread.join(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                socks5Thread = null;
                L.e(TAG, "stopSocks5 succeed");
            }
            if (dnsThread != null) {
                stopDnsServer();
                try {
                    dnsThread.join(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dnsThread = null;
                L.e(TAG, "stopDnsServer succeed");
            }
        }
    }

    private native int startSocks5(int port, String userName, String password);

    private native void stopSocks5();

    private native int startDnsServer(int port);

    private native void stopDnsServer();
}
