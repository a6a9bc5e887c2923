package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Tells the car the phone app is in the foreground; same payload as APPSTATUS_BACKGROUND
 * (display size and rotation, accessibility, AOA HID, mirror mode and overlay).
 */
public class ECP_P2C_APPSTATUS_FOREGROUND extends ECP_P2C_APPSTATUS_BACKGROUND {

    /**
     * Only this command number differs from APPSTATUS_BACKGROUND; the parent builds the whole
     * payload.
     */
    public static final int CMD = 0x00020020;

    public ECP_P2C_APPSTATUS_FOREGROUND(Context context, boolean enableAccessibility, boolean enableAOAHid, @Nullable MirrorOverlayPos mirrorOverlayPos) {
        super(context, enableAccessibility, enableAOAHid, mirrorOverlayPos);
    }

    /**
     * forceOrientation is only forwarded; both constructors leave the payload to the parent.
     */
    public ECP_P2C_APPSTATUS_FOREGROUND(Context context, boolean enableAccessibility, boolean enableAOAHid, @Nullable MirrorOverlayPos mirrorOverlayPos, int forceOrientation) {
        super(context, enableAccessibility, enableAOAHid, mirrorOverlayPos, forceOrientation);
    }

    /**
     * This override is the only thing that marks the message as foreground rather than background.
     */
    @Override
    public int getCMD() {
        return CMD;
    }
}
