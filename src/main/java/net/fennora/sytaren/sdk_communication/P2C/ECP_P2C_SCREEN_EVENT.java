/*
 * Encodes a list of touch events as fixed 10-byte little-endian records and sends them as one
 * command. Callers add events with addScreenEvent, and preRequest packs them in the order they
 * were added. sendMoveUpEvent builds a vertical drag through the middle of a given rectangle and
 * queues it on the PXC service only when connected.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 点屏命令
 */
public class ECP_P2C_SCREEN_EVENT extends SendCmdProcessor {
    public final static String TAG = ECP_P2C_SCREEN_EVENT.class.getSimpleName();
    public final static int CMD = 0x60000050;

    /**
     * Events are sent in insertion order, and the list is never cleared, so events added after a
     * send are appended to the earlier ones.
     */
    private final List<AppScreenEvent> appScreenEvents = new ArrayList<>();

    public ECP_P2C_SCREEN_EVENT(Context context) {
        super(context);
    }

    public void addScreenEvent(AppScreenEvent event) {
        appScreenEvents.add(event);
    }

    /**
     * Example: for Rect(0,0,1080,720), x = 540 and yStart = 360 + 200 = 560. The steps go through
     * 559, 539 and so on down to 179, and the final event is at yEnd = 160, giving 22 events.
     */
    public static void sendMoveUpEvent(Rect screen) {
        int x = screen.left + screen.width() / 2;

        int yStart = screen.top + screen.height() / 2 + 200;
        int yEnd = yStart - 400;
        int y = yStart;

        Application context = MainApplication.getInstance();
        ECP_P2C_SCREEN_EVENT clickEvent = new ECP_P2C_SCREEN_EVENT(context);
        // The first event has type 2 at the start point. Each intermediate point has type 3, and
        // the last point has type 1.
        clickEvent.addScreenEvent(new AppScreenEvent((short) 2, x, y));
        // i takes the values 1, 21, ... 381, which is 20 steps, each 20 pixels apart and moving
        // upward.
        for (int i = 1; i < 400; i += 20) {
            y = yStart - i;
            clickEvent.addScreenEvent(new AppScreenEvent((short) 3, x, y));
        }
        clickEvent.addScreenEvent(new AppScreenEvent((short) 1, x, yEnd));
        PXCService.getInstance(context).getPXCForCar().addSendCmdIfConnected(clickEvent);
    }

    @Override
    public String toString() {
        return super.toString() + " " + appScreenEvents;
    }

    @Override
    protected int preRequest() {
        int size;
        if ((size = appScreenEvents.size()) > 0) {
            // Each record holds five shorts of 2 bytes each, so 22 events need 220 bytes. With no
            // events, no body is set.
            final byte[] buff = new byte[size * 10];
            // Little-endian byte order matches the struct layout described on AppScreenEvent. The
            // fields are written in declaration order.
            ByteBuffer byteBuffer = ByteBuffer.wrap(buff).order(ByteOrder.LITTLE_ENDIAN);
            for (AppScreenEvent event : appScreenEvents) {
                byteBuffer.putShort(event.eventType);
                byteBuffer.putShort(event.pointX);
                byteBuffer.putShort(event.pointY);
                byteBuffer.putShort(event.slot);
                byteBuffer.putShort(event.keyValue);
            }
            mCmdBaseReq.setByteData(buff);
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    /**
     * 屏幕触摸事件，结构体按小端字节对齐存储
     */
    public static class AppScreenEvent {
        short eventType; // 2 Short 事件类型
        short pointX;    // 2 Short x坐标
        short pointY;    // 2 Short y坐标
        short slot;      // 2 Short 多点触摸的索引
        short keyValue;  // 2 Short 按键的值

        /**
         * The three-argument form leaves slot and keyValue at 0.
         */
        public AppScreenEvent(short eventType, int x, int y) {
            this(eventType, x, y, 0, 0);
        }

        /**
         * The int arguments are narrowed to 16 bits, so values outside -32768 to 32767 wrap
         * around.
         */
        public AppScreenEvent(short eventType, int x, int y, int slot, int keyValue) {
            this.eventType = eventType;
            this.pointX = (short) x;
            this.pointY = (short) y;
            this.slot = (short) slot;
            this.keyValue = (short) keyValue;
        }

        @Override
        public String toString() {
            // Used only for logging through the outer toString. A JSON error is logged, and
            // whatever was built before it is returned.
            JSONObject json = new JSONObject();
            try {
                json.put("eventType", eventType);
                json.put("pointX", pointX);
                json.put("pointY", pointY);
                json.put("slot", slot);
                json.put("keyValue", keyValue);
            } catch (JSONException e) {
                L.e(TAG, e);
            }
            return json.toString();
        }
    }
}
