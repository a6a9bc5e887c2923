package app.connect;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import app.log.Logger2;

/**
 * Writes the app's network traffic (sent and received bytes in the last period) to the Erya log
 * every five seconds while the projection home is open.
 */
public class TrafficMonitorService extends Service {
    public static final long PERIOD_MS = 5000;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long lastTx = -1;
    public long lastRx = -1;

    public final Runnable sample = new Runnable() {
        @Override
        public void run() {
            int uid = Process.myUid();
            long tx = TrafficStats.getUidTxBytes(uid);
            long rx = TrafficStats.getUidRxBytes(uid);
            if (tx != TrafficStats.UNSUPPORTED && rx != TrafficStats.UNSUPPORTED) {
                if (lastTx >= 0) {
                    Logger2.logInfo("eryaTraffic", "tx " + (tx - lastTx) / 1024 + " KB, rx " + (rx - lastRx) / 1024
                            + " KB in " + PERIOD_MS / 1000 + " s");
                }
                lastTx = tx;
                lastRx = rx;
            }
            handler.postDelayed(this, PERIOD_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(sample);
        handler.post(sample);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sample);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
