/*
 * Builds and sends a phone-notification command whose body is a binary icon block followed by the
 * notification's JSON text. The caller must call setNotifyInfo before the request is prepared,
 * because preRequest first runs createIconByte, which reads notifyInfo and stores its result in
 * iconData. getSendData then joins iconData and the JSON bytes into one array, which becomes the
 * request payload. The JSON carries the app name, title, content and time under the keys appName,
 * title, context and dateTime.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.ByteUtils;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 发送手机通知信息
 * </pre>
 */
public class ECP_P2C_PHONE_NOTIFICATION_MESSAGE extends SendCmdProcessor {

    private final static String TAG = "ECP_P2C_PHONE_NOTIFICATION_MESSAGE";

    /**
     * Values of the first byte of the icon block: 0 means the block is only this single byte, and
     * 1 means a format field, a length field and the PNG bytes follow.
     */
    public static final int ECP_P2C_PHONE_NOTIFICATION_MESSAGE_NONE_ICON = 0;
    public static final int ECP_P2C_PHONE_NOTIFICATION_MESSAGE_BE_ICON = 1;

    /**
     * Two-byte scratch buffer that ByteUtils fills when it encodes the format field. It is reused
     * on every call.
     */
    private final byte[] formatBytes = new byte[2];
    /**
     * Four-byte scratch buffer that ByteUtils fills when it encodes the length of the PNG data.
     */
    private final byte[] iconLengthBytes = new byte[4];
    private byte[] iconData;
    private NotifyInfo notifyInfo;

    public ECP_P2C_PHONE_NOTIFICATION_MESSAGE(Context context) {
        super(context);
    }

    @Override
    public int getCMD() {
        return 0x00020420;
    }

    @Override
    protected int preRequest() throws Exception {
        // Must run before getSendData, because getSendData reads iconData, which is set only here.
        createIconByte();
        JSONObject object = new JSONObject();
        try {
            object.put("appName", notifyInfo.getAppName());
            object.put("title", notifyInfo.getTitle());
            object.put("context", notifyInfo.getContext());
            object.put("dateTime", notifyInfo.getDateTime());
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        L.d(TAG, object.toString());
        // The icon block always comes first, then the JSON text with no separator between them.
        mCmdBaseReq.setByteData(getSendData(object.toString().getBytes()));
        // Unlike the query commands here, this one also runs the base class preRequest after
        // setting the payload and returns its result.
        return super.preRequest();
    }

    /**
     * The icon is re-encoded as a lossless PNG; the quality argument 100 has no effect on PNG.
     * Example: a 500-byte PNG gives 1 + 2 + 4 + 500 = 507 bytes.
     */
    private void createIconByte() {
        Bitmap icon;
        if (notifyInfo.getIcon() == null) {
            // With no icon the block is the single byte 0, so the JSON starts at offset 1.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1);
            bos.write(ECP_P2C_PHONE_NOTIFICATION_MESSAGE_NONE_ICON);
            iconData = bos.toByteArray();
            return;
        }
        icon = notifyInfo.getIcon();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] icb = baos.toByteArray();
        try {
            // The capacity is only a size hint: one flag byte, two format bytes, four length bytes
            // and the image.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1 + 2 + 4 + icb.length);
            bos.write(ECP_P2C_PHONE_NOTIFICATION_MESSAGE_BE_ICON);
            // The format field is the value 1, written as two bytes by ByteUtils.getIntBytes_2.
            bos.write(ByteUtils.getIntBytes_2(formatBytes, 1));
            // The PNG length is written as four bytes, so the receiver knows where the image ends
            // and the JSON begins.
            bos.write(ByteUtils.getIntBytes(iconLengthBytes, icb.length));
            bos.write(icb);
            iconData = bos.toByteArray();
        } catch (IOException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Concatenates the two parts. Example: a 1-byte icon block and 40 JSON bytes give 41 bytes,
     * with the JSON copied from index 1.
     */
    private byte[] getSendData(byte[] json) {
        L.d(TAG, "getSendData iconData.length = " + iconData.length);
        L.d(TAG, "getSendData json.length = " + json.length);
        L.d(TAG, "json  = " + Arrays.toString(json));
        int iconLength = iconData.length;
        byte[] data = new byte[iconLength + json.length];
        System.arraycopy(iconData, 0, data, 0, iconLength);
        System.arraycopy(json, 0, data, iconLength, json.length);
        return data;
    }

    public void setNotifyInfo(NotifyInfo notifyInfo) {
        this.notifyInfo = notifyInfo;
    }

    public static class NotifyInfo {
        /**
         * 应用图标数据
         */
        private Bitmap icon;
        /**
         * 应用名
         */
        private String appName;
        /**
         * 标题
         */
        private String title;
        /**
         * 内容
         */
        private String context;
        /**
         * 时间
         */
        private String dateTime;

        public Bitmap getIcon() {
            return icon;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        @Override
        public String toString() {
            return "NotifyInfo{" +
                    "icon=" + icon +
                    ", appName='" + appName + '\'' +
                    ", title='" + title + '\'' +
                    ", context='" + context + '\'' +
                    ", dateTime='" + dateTime + '\'' +
                    '}';
        }
    }
}
