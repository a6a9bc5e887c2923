package net.fennora.sytaren.sdk_communication;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.M2P.MI_C2P_UPLOAD_MXC_DATA;
import net.fennora.sytaren.sdk_communication.M2P.MI_M2P_CLIENT_INFO;

/**
 * The PXC pair of an instrument MCU: control pipe 0x01060000 (client info, data uploads) and
 * reverse pipe 0x01070000.
 */
public class PXCForMCU extends PXCBasePair {
    public static final String TAG = "PXCForMCU";

    public PXCForMCU(Context context, IPxcCallback callback) {
        super(context, TAG, callback);
        registerReceiveCommand(new MI_M2P_CLIENT_INFO(callback));
        registerReceiveCommand(new MI_C2P_UPLOAD_MXC_DATA(callback));
    }

    @Override
    protected void onConnect() {
        super.onConnect();
        // Runs after the base handling. The callback gets true here and false in onDisconnect.
        mPxcCallback.onPxcForMCUConnectChanged(true);
    }

    @Override
    protected void onDisconnect() {
        super.onDisconnect();
        mPxcCallback.onPxcForMCUConnectChanged(false);
    }

    @Override
    public String toString() {
        return TAG;
    }
}
