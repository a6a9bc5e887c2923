/*
 * Link pair for the MCU lite client: registers four MCU command processors, remembers which
 * control thread delivered the client info, and reports connect state to IPxcCallback before the
 * base hooks run. The stored thread id ties the client info to one control thread: setClientInfo
 * first quits the previously recorded thread, onControlThreadQuit clears the info when that thread
 * ends, and closeC2P quits it on demand. closeP2C drops the reverse connection, and two static
 * helpers read feature bits from stored preferences.
 */
package net.fennora.sytaren.sdk_communication;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.mcu.C2P.MCU_C2P_CHECK_OTA;
import net.fennora.sytaren.sdk_communication.mcu.C2P.MCU_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.mcu.C2P.MCU_C2P_START_MIRROR;
import net.fennora.sytaren.sdk_communication.mcu.C2P.MCU_C2P_START_OTA;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * mcu lite使用这个pxc
 */
public class PXCForMCULite extends PXCBasePair {
    /**
     * -1 means no client info is held; closeC2P does nothing for any value of 0 or below.
     */
    private long mClientInfoThreadId = -1;
    private MCU_C2P_CLIENT_INFO mClientInfo;

    public PXCForMCULite(Context cxt, IPxcCallback callback, ICarActivateCallBack carActivateCallBack) {
        super(cxt, "PXCForMCULite", callback);
        registerReceiveCommand(new MCU_C2P_CLIENT_INFO(callback, carActivateCallBack));
        registerReceiveCommand(new MCU_C2P_START_MIRROR(callback));
        registerReceiveCommand(new MCU_C2P_CHECK_OTA(callback));
        registerReceiveCommand(new MCU_C2P_START_OTA(callback));
    }

    public synchronized void setClientInfo(MCU_C2P_CLIENT_INFO info) {
        // closeC2P runs before the id is overwritten, so it quits the thread recorded by the
        // previous call.
        closeC2P();
        this.mClientInfoThreadId = Thread.currentThread().getId();
        this.mClientInfo = info;
    }

    public MCU_C2P_CLIENT_INFO getClientInfo() {
        return mClientInfo;
    }

    @Override
    public void onControlThreadQuit(long threadId) {
        // Only the thread that delivered the client info clears it; other control threads quitting
        // leave it as is.
        if (mClientInfoThreadId == threadId) {
            mClientInfo = null;
            mClientInfoThreadId = -1;
            mPxcCallback.onClientInfoConnectionDisconnect();
            L.d(TAG, "clear client info!");
        }
    }

    @Override
    public void closeC2P() {
        if (mClientInfoThreadId > 0) {
            synchronized (mCtrlThreads) {
                for (ServerCtrlExecuteThread thread : mCtrlThreads) {
                    // Thread ids are unique among live threads, so the loop stops at the first
                    // match.
                    if (thread.getId() == mClientInfoThreadId) {
                        if (thread.isAlive()) {
                            L.e(TAG, "disconnect C2P connection!");
                            thread.quit();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void closeP2C() {
        try {
            if (mReverseServerCtrlExecuteConnection != null) {
                L.d(TAG, "closeP2C");
                mReverseServerCtrlExecuteConnection.quit();
                // Clearing the field makes isConnecting false, so addSendCmdIfConnected rejects
                // commands until a new reverse connection starts.
                mReverseServerCtrlExecuteConnection = null;
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    @Override
    protected synchronized void onConnect() {
        // The callback is told before the registered connect hooks run, while this object's lock
        // is held.
        mPxcCallback.onPxcForMCULiteConnectChanged(true);
        super.onConnect();
    }

    @Override
    protected synchronized void onDisconnect() {
        mPxcCallback.onPxcForMCULiteConnectChanged(false);
        super.onDisconnect();
    }

    public static boolean supportGPS() {
        // Bit mask 4 of the stored function flags; for example, a value of 6 makes both supportGPS
        // and supportWeather true, and 2 makes only supportWeather true.
        return (SpUtil.getSupportFunction(0) & 4) == 4;
    }

    public static boolean supportWeather() {
        return (SpUtil.getSupportFunction(0) & 2) == 2;
    }

    @Override
    public int getHeartBeatFrequency() {
        return 4;
    }

    @Override
    public String toString() {
        return "PXCForMCULite";
    }

}
