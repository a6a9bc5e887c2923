package net.fennora.sytaren.sdk_communication;

import android.content.Context;

/**
 * The PXC pair of a light head unit (LHU): its control pipes 0x01020000 (H2P) and 0x01030000
 * (V2P) and its reverse pipe 0x01010000, opened by PXCService. Only the common commands
 * (heartbeat, custom protocol) are handled here.
 */
public class PXCForLHU extends PXCBasePair {
    public static final String TAG = "PXCForLHU";

    private volatile boolean mCarReversing;

    public PXCForLHU(Context context, IPxcCallback callback) {
        super(context, TAG, callback);
    }

    /**
     * Whether the light head unit shows its reversing camera, so that audio focus is left alone.
     */
    public boolean isCarReversing() {
        // True only while isConnecting() is also true, so a flag left from a dropped link reads
        // false.
        return mCarReversing && isConnecting();
    }

    public void setCarReversing(boolean carReversing) {
        this.mCarReversing = carReversing;
    }

    @Override
    public synchronized void release() {
        super.release();
        // Cleared on both release and disconnect, so the next head unit starts as not reversing.
        mCarReversing = false;
    }

    @Override
    protected void onDisconnect() {
        mCarReversing = false;
        super.onDisconnect();
    }

    @Override
    public String toString() {
        return TAG;
    }
}
