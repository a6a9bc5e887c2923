package net.fennora.sytaren.sdk_communication.SDP;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;

import org.json.JSONObject;

/**
 * One run of the classic-Bluetooth build-net exchange (SdpBluetoothUtil), on its own thread, over
 * the devices it was given: either tell each car that the network is built, or ask each car in
 * turn for its network until one answers and join it.
 */
public class BluetoothSdpConnectRunnable implements Runnable {
    private static final String TAG = "BluetoothSdpConnectRunnable";
    /**
     * There is one shared instance, so mRunning keeps all callers to one run at a time.
     */
    private static final BluetoothSdpConnectRunnable sInstance = new BluetoothSdpConnectRunnable();

    private final AtomicBoolean mRunning = new AtomicBoolean(false);
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private volatile boolean mBuildNetFinishResult;
    private volatile String mDeviceName;

    private BluetoothSdpConnectRunnable() {
    }

    public static BluetoothSdpConnectRunnable getInstance() {
        return sInstance;
    }

    public boolean isRunning() {
        return mRunning.get();
    }

    /**
     * true: the next run only tells the cars that the phone's network is up.
     */
    public void setBuildNetFinishResult(boolean buildNetFinish) {
        mBuildNetFinishResult = buildNetFinish;
    }

    /**
     * The phone's Bluetooth name, sent to the car as the phone name.
     */
    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setBluetoothDevice(List<BluetoothDevice> devices) {
        // The list is copied, and null just clears it. A change during a run applies to the next
        // run.
        synchronized (mDevices) {
            mDevices.clear();
            if (devices != null) {
                mDevices.addAll(devices);
            }
        }
    }

    /**
     * Starts a run on a new thread unless one is running.
     */
    public void start() {
        // A start while a run is going is dropped, not queued.
        if (mRunning.compareAndSet(false, true)) {
            CBThreadPoolExecutor.runOnNewSubThread(this);
        } else {
            L.w(TAG, "start() already running");
        }
    }

    @Override
    public void run() {
        try {
            List<BluetoothDevice> devices;
            synchronized (mDevices) {
                // Copy under the lock so that a setBluetoothDevice call during the run cannot
                // change the list being walked.
                devices = new ArrayList<>(mDevices);
            }
            Context context = MainApplication.getInstance();
            for (BluetoothDevice device : devices) {
                L.d(TAG, "run() device:" + BluetoothUtil.toStr(device) + ", buildNetFinish:" + mBuildNetFinishResult);
                // The flag is read for each device because it is volatile and not copied, so a
                // change mid-run takes effect on the next device. In this mode every car is told,
                // and none ends the loop.
                if (mBuildNetFinishResult) {
                    SdpBluetoothUtil.sendBuildNetSucceedToCar(context, device);
                    continue;
                }
                String phoneId = MD5Utils.Md5(AppUtil.getImei(context));
                String phoneName = mDeviceName != null ? mDeviceName : android.os.Build.MODEL;
                JSONObject wifiInfo = SdpBluetoothUtil.connectToBtAndGetWifiDirectInfo(context, device, phoneId, phoneName, context.getPackageName());
                // The first car that answers wins, and later devices are not asked.
                if (wifiInfo != null) {
                    SdpBluetoothUtil.onReceiveWifiInfoFromSdp(context, device, wifiInfo);
                    break;
                }
            }
        } catch (Throwable e) {
            L.e(TAG, e);
        } finally {
            // Reset on every path, so start() works again after an exception.
            mRunning.set(false);
        }
    }
}
