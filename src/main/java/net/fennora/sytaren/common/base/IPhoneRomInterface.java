package net.fennora.sytaren.common.base;

import android.view.MotionEvent;

/**
 * A phone ROM that can show the head unit's screen as a system display and take its input
 * directly (set on MediaProjectService by the ROM's integration).
 */
public interface IPhoneRomInterface {
    /** Whether this ROM offers the system display path at all. */
    boolean isCurrentRomSupportSystem();

    /** Whether the link to the ROM's system service is up. */
    boolean isConnectedToSystem();

    /**
     * The touch, key code and ASR text below go over the ROM's system link that
     * isConnectedToSystem reports on.
     */
    void sendTouchBySystem(MotionEvent motionEvent);

    void sendKeyEventBySystem(int keyCode);

    void sendAsrTextToSystem(String asrText);
}
