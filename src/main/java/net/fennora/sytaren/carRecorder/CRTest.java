package net.fennora.sytaren.carRecorder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.calrorel.gkdnavi.utils.WifiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Debug messages for the car recorder page: builds the same JSON the recorder's web page posts through
 * jsToAndroid.postMessage, so the download and screenshot paths can be tried without the page. The
 * recorder's address is the dashcam's ({@link WifiUtil#getCameraIp()}).
 */
public class CRTest {

    /**
     * Read on every call, so each URL holds the camera address current when the message is built.
     */
    private static String host() {
        return WifiUtil.getInstance().getCameraIp();
    }

    private static JSONObject message(String func, String params) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("plugin", "record");
        data.put("func", func);
        data.put("params", params);
        return data;
    }

    private static JSONObject item(int fileType, String name, long size) throws JSONException {
        JSONObject item = new JSONObject();
        // file_type is put as a string, while size stays a JSON number.
        item.put("file_type", String.valueOf(fileType));
        item.put("down_url", "http://" + host() + "/record/" + name);
        // The thumbnail path adds .jpg to the full name, e.g. test_video_1.mp4 gives
        // /record/thumb/test_video_1.mp4.jpg.
        item.put("thumbnail_image", "http://" + host() + "/record/thumb/" + name + ".jpg");
        item.put("name", name);
        item.put("size", size);
        return item;
    }

    /** A "download_item_list" message with one video and one picture of the recorder. */
    public JSONObject download_item_list_1() throws JSONException {
        JSONArray list = new JSONArray();
        // 2 * 1024 * 1024L is 2097152 bytes; the picture below is 204800 bytes.
        list.put(item(CRFileType.VIDEO, "test_video_1.mp4", 2 * 1024 * 1024L));
        list.put(item(CRFileType.PICTURE, "test_picture_1.jpg", 200 * 1024L));
        // params carries the list serialized to a string, not a nested JSON array.
        return message("download_item_list", list.toString());
    }

    /** A "save_screen_shot" message carrying a small PNG as a data URI. */
    public JSONObject save_screen_shot() throws JSONException {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling here is fine because the PNG bytes are already in out.
        bitmap.recycle();
        // NO_WRAP keeps the base64 on one line, so the data URI has no line breaks.
        String data = "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        return message("save_screen_shot", data);
    }
}
