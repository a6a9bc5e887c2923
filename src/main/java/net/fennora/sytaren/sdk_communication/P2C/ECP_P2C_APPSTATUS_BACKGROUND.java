/*
 * Builds the command that describes the phone's mirroring state to the MCU as a JSON object:
 * display rotation, mirror width and height, the accessibility and AOA HID flags, and an optional
 * overlay rectangle. The constructor reads the display geometry once, setMode may then rewrite the
 * rotation and size, and preRequest sends the resulting object as the payload. A static flag
 * remembers the last orientation seen while the screen was on, so a command built while the screen
 * is off or locked can reuse it.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知MCU手机进入或者前后台
 */

public class ECP_P2C_APPSTATUS_BACKGROUND extends SendCmdProcessor {

    public static final int CMD = 131120;
    /**
     * Holds the last landscape state seen while the screen was on. It is shared by all instances
     * and read only when a command is built with the screen off or locked.
     */
    private static boolean isLand = false;
    private final JSONObject jsonObject;

    public static final String TAG = ECP_P2C_APPSTATUS_BACKGROUND.class.getSimpleName();

    /**
     * A rectangle for the mirror overlay that can nest a second rectangle for the uncovered area.
     * It serialises recursively, using the same x, y, width and height keys at each level.
     */
    public static class MirrorOverlayPos {
        int x;
        int y;
        int width;
        int height;
        MirrorOverlayPos uncoveredArea;

        public MirrorOverlayPos(int x, int y, int width, int height) {
            this(x,y,width,height,null);
        }

        public MirrorOverlayPos(int x, int y, int width, int height, MirrorOverlayPos uncoveredArea) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.uncoveredArea = uncoveredArea;
        }

        public JSONObject toJSONObject() {
            JSONObject result = new JSONObject();
            try {
                result.put("x",x);
                result.put("y",y);
                result.put("width",width);
                result.put("height",height);
                if(uncoveredArea!=null){
                    result.put("uncoveredArea",uncoveredArea.toJSONObject());
                }
            } catch (JSONException e) {L.e(TAG, e);
            }
            return result;
        }

        @NonNull
        @Override
        public String toString() {
            return toJSONObject().toString();
        }
    }

    private int width;
    private int height;
    public static final int ECP_MIRROR_MODE_SAME = 1;
    public static final int ECP_MIRROR_MODE_SPLIT = 2;
    public static final int ECP_MIRROR_MODE_SPLIT_OVERLAY = 3;

    public ECP_P2C_APPSTATUS_BACKGROUND(Context context, boolean enableAccessibility, boolean enableAOAHid,@Nullable MirrorOverlayPos mirrorOverlayPos) {
        this(context, enableAccessibility, enableAOAHid, mirrorOverlayPos, -1);
    }

    public ECP_P2C_APPSTATUS_BACKGROUND(Context context, boolean enableAccessibility, boolean enableAOAHid,@Nullable MirrorOverlayPos mirrorOverlayPos, int forceOrientation) {
        super(context);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point p2 = new Point();
        display.getRealSize(p2);
        int displayRotation = display.getRotation();
        // 初始化镜像大小
        width = Math.min(p2.x, p2.y);
        height = Math.max(p2.x, p2.y);
        // 判断是否横屏
        boolean isLand = displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270;
        // 横屏/竖屏/自动
        boolean swap = false;
        // A forced orientation overrides the real rotation. The values 1 and 3 (ROTATION_90 and
        // ROTATION_270) swap the dimensions to landscape.
        if(forceOrientation != -1){
            displayRotation = forceOrientation;
            swap = (forceOrientation == 1 || forceOrientation == 3);
        }else if(ScreenBrightnessUtils.isScreenOffOrLocked()){
            // While the screen is off or locked, a remembered landscape state forces rotation 90
            // and swapped dimensions. Otherwise the current rotation is used and the static flag
            // is left unchanged.
            if(ECP_P2C_APPSTATUS_BACKGROUND.isLand){
                displayRotation = Surface.ROTATION_90;
                swap = true;
            }else{
                swap = isLand;
            }
        }else{
            swap = isLand;
            // Only this screen-on path updates the remembered state.
            ECP_P2C_APPSTATUS_BACKGROUND.isLand = isLand;
        }

        jsonObject = new JSONObject();
        try {
            jsonObject.put("displayRotation", displayRotation);
            // When the dimensions are swapped, the example above is sent as width 2400 and height
            // 1080.
            jsonObject.put("width", swap ? height : width);
            jsonObject.put("height", swap ? width : height);
            jsonObject.put("enableAccessibility", enableAccessibility);
            jsonObject.put("enableAOAHid", enableAOAHid);
            if(mirrorOverlayPos != null){
                jsonObject.put("mirrorOverlayPos", mirrorOverlayPos.toJSONObject());
            }
        } catch (JSONException e) {L.e(TAG, e);
        }
    }

    public void setMode(int mode){
        try {
            jsonObject.put("mode", mode);
            // Split mode always sends rotation 0 with portrait dimensions, overwriting what the
            // constructor chose. Other modes only add the mode key.
            if(mode == ECP_MIRROR_MODE_SPLIT){
                /// 镜像模式不需要宽屏/竖屏
                jsonObject.put("displayRotation", Surface.ROTATION_0);
                jsonObject.put("width", width);
                jsonObject.put("height", height);
            }
        } catch (JSONException e) {L.e(TAG, e);
        }
    }

    @Override
    protected int preRequest() {
        mCmdBaseReq.setByteData(jsonObject.toString().getBytes());
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    @Override
    public String toString() {
        return super.toString() + " " +  jsonObject;
    }
}
