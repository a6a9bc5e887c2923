/*
 * Packs one touch or key event into a fixed 10-byte little-endian record and attaches it to the
 * outgoing request. sendTouchEventToRV fills the shared byte array and a text description.
 * preRequest later hands that same array to mCmdBaseReq, so an event must be written before the
 * request is prepared, and a second call before sending overwrites the first. toString appends the
 * latest description to the base text.
 */
package net.fennora.sytaren.sdk_communication.A2R;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.fennora.sytaren.sdk_communication.PXCForRV;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

public class ECP_A2R_SCREEN_EVENT extends SendCmdProcessor {
    static public class ECPScreenEventType {
        public static final int SCREEN_EVENT_UP = 1;
        public static final int SCREEN_EVENT_DOWN = 2;
        public static final int SCREEN_EVENT_MOVE = 3;
        public static final int SCREEN_EVENT_KEY = 4;
    }

    public static final int KEYCODE_HOME = 1042;
    public static final int KEYCODE_RETURN = 1044;
    public static final int KEYCODE_MENU = 1043;
    public static final int KEYCODE_VOLUME_UP = 1045;
    public static final int KEYCODE_VOLUME_DOWN =1046;
    public static final int KEYCODE_MEDIA_PALY = 1047;
    public static final int KEYCODE_MEDIA_PAUSE = 1048;
    public static final int KEYCODE_MEDIA_STOP = 1049;
    public static final int KEYCODE_MEDIA_NEXT = 1056;
    public static final int KEYCODE_MEDIA_PREVIOUS = 1057;
    public static final int KEYCODE_MEDIA_REWIND = 1058;
    public static final int KEYCODE_MEDIA_FAST_FORWARD = 1059;
    public static final int KEYCODE_MUTE = 1060;
    public static final int KEYCODE_POWER = 1061;
    public static final int KEYCODE_UP = 1062;
    public static final int KEYCODE_DOWN = 1063;
    public static final int KEYCODE_LEFT = 1064;
    public static final int KEYCODE_RIGHT = 1065;

    /**
     * Cleared and refilled on every event, so toString reports only the most recent one.
     */
    private StringBuilder mStringBuilder = new StringBuilder();

    /**
     * Backing store of the record: mStruceAppScreenEvent writes into it, and preRequest passes
     * this same array on.
     */
    private byte[] mAppScreenEvent;
    private ByteBuffer mStruceAppScreenEvent;
    /**
     * Reused to receive the display's real size on each event instead of allocating a new Point;
     * it is set to zero when no display is given.
     */
    private Point mSize;
    private PXCForRV mPxcForRV;

    public ECP_A2R_SCREEN_EVENT(Context context, PXCForRV pxcForRV){
        super(context);
        mAppScreenEvent = new byte[10];
        // The buffer position is rewound before each event is written, so the five putShort
        // writes always fit the 10 bytes.
        mStruceAppScreenEvent = ByteBuffer.wrap(mAppScreenEvent).order(ByteOrder.LITTLE_ENDIAN);
        mSize = new Point();
        mPxcForRV = pxcForRV;
    }

    /**
     * Always returns true. Coordinates are rescaled only when the peer's version is at least 5000
     * and a display is given; otherwise x and y go out as the raw values passed in.
     */
    public boolean sendTouchEventToRV(short x, short y, short eventType, short slot, short eventCode, Display display){
        if(mPxcForRV.getVersion() >= 5000){
            if(display != null){
                display.getRealSize(mSize);
                // Normalise the coordinates to 0..10000 in the unrotated screen space
                int rotation = display.getRotation();
                // Rescaled results for points on screen lie within 0..10000, which fits a short.
                // Example with ROTATION_90, real size 1920x1080, x=480, y=270: x becomes (1 -
                // 270/1080) * 10000 = 7500 and y becomes 480/1920 * 10000 = 2500.
                switch (rotation) {
                    case Surface.ROTATION_0:
                        x = (short) ((x / (float) mSize.x) * 10000);
                        y = (short) ((y / (float) mSize.y) * 10000);
                        break;
                    case Surface.ROTATION_90:
                        // tempX keeps the original x because x is overwritten before y is computed
                        // from it.
                        int tempX = x;
                        x = (short) ((1.0f - (y / (float) mSize.y)) * 10000);
                        y = (short) ((tempX / (float) mSize.x) * 10000);
                        break;
                    case Surface.ROTATION_180:
                        x = (short) ((1.0f - (x / (float) mSize.x)) * 10000);
                        y = (short) ((1.0f - (y / (float) mSize.y)) * 10000);
                        break;
                    case Surface.ROTATION_270:
                       // The new x is computed into temp first because y is reassigned before x.
                       short temp = (short) ((y / (float) mSize.y) * 10000);
                        y = (short) ((1.0f -(x / (float) mSize.x)) * 10000);
                        x = temp;
                        break;
                    // Any rotation value outside the four cases sends the point as 0,0.
                    default:
                        x = 0;
                        y = 0;
                        break;
                }
            } else {
                mSize.x = 0;
                mSize.y = 0;
            }
        }
        mStruceAppScreenEvent.clear();
        // Field order is eventType, x, y, slot, eventCode, two bytes each, which fills the 10-byte
        // record exactly.
        mStruceAppScreenEvent.putShort(eventType);
        mStruceAppScreenEvent.putShort(x);
        mStruceAppScreenEvent.putShort(y);
        mStruceAppScreenEvent.putShort(slot);
        mStruceAppScreenEvent.putShort(eventCode);

        mStringBuilder.setLength(0);
        mStringBuilder.append(" eventType:").append(eventType)
                .append(',')
                .append("x:").append(x)
                .append(',')
                .append("y:").append(y)
                .append(',')
                .append("slot:").append(slot)
                .append(',')
                .append("keyCode:").append(eventCode)
                .append(',');

        return true;
    }

    @Override
    public int getCMD() {
        return 262160;
    }

    @Override
    protected int preRequest() {
        // Passes the array last filled by sendTouchEventToRV, so the record holds whatever event
        // was written most recently.
        mCmdBaseReq.setByteData(mAppScreenEvent);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + mStringBuilder.toString();
    }
}
