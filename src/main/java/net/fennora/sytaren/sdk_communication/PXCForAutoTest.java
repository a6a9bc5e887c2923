package net.fennora.sytaren.sdk_communication;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CHECK_CAR_UUID;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CHECK_SN;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_DOWNLOAD_CAR_UUID_LICENSE;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_REGISTER_CAR_UUID;

/**
 * The PXC pair of the auto-test tool (control pipe 0x33000, reverse pipe 0x34000). Besides the
 * common commands it takes the activation commands, so the tool can run the SAE licence flow;
 * AutoTestHelper answers its custom-protocol requests and sets the test switches below.
 */
public class PXCForAutoTest extends PXCBasePair {
    public static final String TAG = "PXCForAutoTest";

    /**
     * Lets the activation runnables go on without a licence server address while the tool is
     * connected.
     */
    private volatile boolean mEnableSaeLicenseTest;
    /**
     * Volatile, so a switch set on one thread is seen at once by readers on other threads.
     */
    private volatile boolean mEnableBtCallTest;

    public PXCForAutoTest(Context context, IPxcCallback callback, ICarActivateCallBack activateCallBack) {
        super(context, TAG, callback);
        // The activation handlers. The LHU, MCU and VM pairs in this package do not register them.
        registerReceiveCommand(new ECP_C2P_CHECK_CAR_UUID(callback, activateCallBack));
        registerReceiveCommand(new ECP_C2P_REGISTER_CAR_UUID(callback, activateCallBack));
        registerReceiveCommand(new ECP_C2P_DOWNLOAD_CAR_UUID_LICENSE(callback, activateCallBack));
        registerReceiveCommand(new ECP_C2P_CHECK_SN(callback, activateCallBack));
    }

    public boolean isEnableSaeLicenseTest() {
        return mEnableSaeLicenseTest;
    }

    public void setEnableSaeLicenseTest(boolean enable) {
        this.mEnableSaeLicenseTest = enable;
    }

    public boolean isEnableBtCallTest() {
        return mEnableBtCallTest;
    }

    public void setEnableBtCallTest(boolean enable) {
        this.mEnableBtCallTest = enable;
    }

    @Override
    protected void onDisconnect() {
        super.onDisconnect();
        // Both switches return to false on disconnect, so every new tool session starts with them
        // off.
        mEnableSaeLicenseTest = false;
        mEnableBtCallTest = false;
    }

    @Override
    public String toString() {
        return TAG;
    }
}
