/*
 * Remembers the address of the last paired remote side in SpUtil preferences and uses it to
 * reconnect. saveRemoteAddress and clearRemoteAddress maintain the stored key. connectFormerCar
 * reads that key and retries a connection on the calling thread, checking the static pauseConnect
 * flag that pauseConnect() sets from elsewhere. waitSendStopResponse queues a stop-service command
 * and blocks for up to one second until one of its outcomes arrives.
 */
package net.fennora.sytaren.utils;

import android.app.Application;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.MDNSClient;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_STOP_SERVICE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

public class PxcUtils {

    private static final String TAG = "PxcUtils";

    /**
     * Shared between pauseConnect(), which sets it, and the retry loop in connectFormerCar, which
     * reads it before each attempt.
     */
    private static boolean pauseConnect;

    /**
     * 保存远端地址, 条件不满足时清除
     *
     * @param inetAddress 远端地址
     * @param type        配对类型
     */
    public static void saveRemoteAddress(InetAddress inetAddress, int type) {
        // An address is kept only when it is non-null and the pairing type is 2 or 6. Any other
        // call removes the stored address, so a later connectFormerCar finds nothing to reconnect
        // to.
        if (inetAddress != null && (type == 2 || type == 6)) {
            // A null host address is stored as "", which connectFormerCar also treats as no former
            // car.
            String ip = inetAddress.getHostAddress() == null ? "" : inetAddress.getHostAddress();
            SpUtil.put(MainApplication.getInstance(), "key_remote_address", ip);
            L.cd(TAG, "saveRemoteAddress: " + ip);
        } else {
            SpUtil.remove(MainApplication.getInstance(),"key_remote_address");
            L.cd(TAG, "removeRemoteAddress: ");
        }
    }

    /**
     * 清除记录的远端地址
     */
    public static void clearRemoteAddress(){
        SpUtil.remove(MainApplication.getInstance(),"key_remote_address");
        L.cd(TAG, "clearRemoteAddress: ");
    }

    /**
     * Stops a running connectFormerCar loop at its next check; the next connectFormerCar call
     * clears the flag.
     */
    public static void pauseConnect() {
        pauseConnect = true;
    }

    /**
     * 尝试回连之前的车机
     */
    public static void connectFormerCar() {
        // Reset first so a pause requested before this call does not stop the new loop.
        pauseConnect = false;
        Application context = MainApplication.getInstance();
        PXCForCar pxCForCar = PXCService.getInstance(context).getPXCForCar();
        boolean connect = false;
        String inetAddress = SpUtil.getString(context, "key_remote_address", "");
        if (inetAddress.isEmpty()) {
            L.d(TAG, "connectFormerCar: no former car");
            return;
        }
        try {
            if (MDNSClient.findWlanOrP2pInterface()) {
                InetAddress address = InetAddress.getByName(inetAddress);
                // Counts 3 down to 0, so there are at most four attempts, each failure followed by
                // a one-second sleep; a host that never answers costs about four seconds plus the
                // connect times. The loop ends early on pause, on success, or when the car link is
                // already connecting or connected.
                for (int i = 3; i >= 0; i--) {
                    if (pauseConnect) {
                        L.d(TAG, "connectFormerCar: pause");
                        break;
                    } else if (!pxCForCar.isConnecting() && !pxCForCar.isC2PConnected()) {
                        if (MDNSClient.getInstance().tryConnectToServer(address, 10930, null)) {
                            connect = true;
                            break;
                        }

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            L.e(TAG, "connectFormerCar: " + e);
                        }
                    } else {
                        L.d(TAG, "connectFormerCar: isConnecting");
                        break;
                    }
                }
                L.cd(TAG, "connectFormerCar: " + connect + " inetAddress = " + inetAddress);
            }
        } catch (Exception e) {
            L.e(TAG, "connectFormerCar: " + e.getMessage());
        }
    }

    public static void waitSendStopResponse(CountDownLatch countDownLatch) {
        Application context = MainApplication.getInstance();
        PXCForCar pxCForCar = PXCService.getInstance(context).getPXCForCar();
        // Returns at once when not connecting; in that case nothing here counts down the caller's
        // latch.
        if (!pxCForCar.isConnecting()) {
            L.d(TAG, "waitSendStopResponse: not connecting");
            return;
        }
        // Each of the four outcome callbacks counts the latch down once. With a latch of count 1,
        // whichever outcome comes first releases the wait.
        pxCForCar.addSendCmdIfConnected(new ECP_P2C_STOP_SERVICE(context) {
            @Override
            public int onResponse() {
                countDownLatch.countDown();
                return super.onResponse();
            }

            @Override
            public void onError(Throwable e) {
                countDownLatch.countDown();
                super.onError(e);
            }

            @Override
            public void onRemove() {
                countDownLatch.countDown();
                super.onRemove();
            }

            @Override
            public void unsupported() {
                countDownLatch.countDown();
                super.unsupported();
            }
        });

        try {
            // Waits at most 1000 ms. On timeout or interrupt the method simply returns, with no
            // sign of which one happened. CountDownLatch.countDown does not need the latch's
            // monitor, so holding it here does not block the callbacks.
            synchronized (countDownLatch) {
                countDownLatch.await(1000, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException ignore) {
        }
    }

}
