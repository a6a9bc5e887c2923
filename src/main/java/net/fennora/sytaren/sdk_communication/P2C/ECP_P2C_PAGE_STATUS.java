/*
 * Sends command 0x20400 carrying one page's status as a JSON object with page, status and type.
 * Callers set the three values through setPageStatus, which also logs them, and preRequest
 * serializes whatever was set last into the request bytes.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_PAGE_STATUS extends SendCmdProcessor {

    public static final String TAG = ECP_P2C_PAGE_STATUS.class.getSimpleName();

    /**
     * Apart from UNKONOW, each status is a distinct power of two, with MIRROR_AUTH_PENDING at 0x10
     * filling the slot between 8 and 32. Values can therefore be ORed, and toString shows them in
     * hex: 0x20 | 0x80 prints as status:0xa0.
     */
    public static final int ECP_APP_PAGE_STATUS_UNKONOW = 0;
    public static final int ECP_APP_PAGE_STATUS_OPEN = 1;
    public static final int ECP_APP_PAGE_STATUS_CLOSE = 2;
    public static final int ECP_APP_PAGE_STATUS_FLOAT_WINDOW_AUTH_PENDING = 4;
    public static final int ECP_APP_PAGE_STATUS_APP_INACTIVE = 8;
    public static final int ECP_APP_PAGE_STATUS_PHONE_SPACE_NOT_ENOUGHT = 32;//手机空间不足
    public static final int ECP_APP_PAGE_STATUS_PHONE_SPACE_EARLY_WARNING = 64;//手机空间预警
    public static final int ECP_APP_PAGE_STATUS_REQUEST_PERMISSION_LOCATION = 0x00000080;//apk由于没有位置权限请求权限
    public static final int ECP_APP_PAGE_STATUS_REQUEST_PERMISSION_RECODING = 0x00000100;//apk由于没有录音权限请求权限
    public static final int ECP_APP_PAGE_STATUS_REQUEST_PERMISSION_STORAGE = 0x00000200;//apk由于没有存储权限请求权限
    public static final int ECP_APP_PAGE_STATUS_REQUEST_PERMISSION_CAMERA = 0x00000400;//apk由于没有相机权限请求权限
    public static final int ECP_APP_PAGE_STATUS_REQUEST_PERMISSION_POWER_SAVING = 0X00000800; // apk由于没有关闭省电策略权限请求权限
    @Deprecated
    public static final int ECP_APP_PAGE_STATUS_REQUEST_PERMISSION_MEDIA_APPLE_MUSIC = 0x00001000; //IOS的个人音乐库主要需要的权限
    public static final int ECP_APP_PAGE_STATUS_FLOAT_WINDOW_AUTH_FAIL = 0x00002000;
    public static final int ECP_APP_PAGE_STATUS_MIRROR_AUTH_PENDING = 0x00000010;
    public static final int ECP_APP_PAGE_STATUS_MIRROR_AUTH_FAIL = 0x00004000;

    public static final int CMD = 0x20400;

    private int status = ECP_APP_PAGE_STATUS_UNKONOW;
    /**
     * @see net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_LIST_RESULT
     * {@link ECP_P2C_PAGE_LIST_RESULT#ECP_PAGE_TYPE_DEFAULT}
     * {@link ECP_P2C_PAGE_LIST_RESULT#ECP_PAGE_TYPE_MUSIC}
     * {@link ECP_P2C_PAGE_LIST_RESULT#ECP_PAGE_TYPE_NAVI}
     */
    private int type = ECP_P2C_PAGE_LIST_RESULT.ECP_PAGE_TYPE_DEFAULT;
    private int page;

    public ECP_P2C_PAGE_STATUS(Context context) {
        super(context);

    }

    /**
     * This overload sets the type to ECP_PAGE_TYPE_DEFAULT. It does not keep the type that was set
     * before.
     */
    public void setPageStatus(int page, int status){
        setPageStatus(page, status, ECP_P2C_PAGE_LIST_RESULT.ECP_PAGE_TYPE_DEFAULT);
    }
    public void setPageStatus(int page, int status, int type){
        // Each call overwrites all three fields together, and nothing is sent until preRequest
        // runs.
        this.page = page;
        this.status = status;
        this.type = type;
        L.d(TAG, "setPageStatus: " + this);
    }

    @Override
    protected int preRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("status", status);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        mCmdBaseReq.setByteData(jsonObject.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        // Prefixes the base class's own text, then adds page, status in hex and type in decimal.
        return super.toString() + " {" +
                "page:" + page +
                ",status:0x" + Integer.toHexString(status) +
                ",type:" + type +
                '}';
    }
    @Override
    public int getCMD() {
        return CMD;
    }
}
