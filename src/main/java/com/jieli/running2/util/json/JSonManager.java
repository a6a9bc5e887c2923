package com.jieli.running2.util.json;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jieli.running2.bean.FileInfo;
import com.jieli.running2.util.AppUtils;
import com.jieli.running2.util.Dbug;
import com.jieli.running2.util.FileTypeUtils;
import com.jieli.running2.util.json.listener.OnCompletedListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the dashcam's media list, the JSON text served at the path given by the
 * FORWARD/BEHIND_MEDIA_FILES_LIST notifications:
 * <pre>{"file_list":[{"path":"/DCIM/1/FRONT_20240101_120000.MOV","size":1048576,
 *   "duration":60,"time":"20240101120000"}, ...]}</pre>
 * "type" (1 video, 2 picture) may be given; otherwise it follows the file extension. The camera of
 * a file follows its path (see AppUtils.getCameraType). The list of the last successful parse is
 * kept for getInfoList.
 */
public final class JSonManager {

    private static final String TAG = "JSonManager";
    private static JSonManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile, so the main thread sees the list written by the parse thread. The list is only
     * ever replaced whole, never changed in place.
     */
    private volatile List<FileInfo> infoList = new ArrayList<>();

    private JSonManager() {
    }

    public static synchronized JSonManager getInstance() {
        if (instance == null) {
            instance = new JSonManager();
        }
        return instance;
    }

    /** The files of the last list parsed (a new list each parse; empty before the first). */
    public List<FileInfo> getInfoList() {
        return infoList;
    }

    /** Parses off the main thread; the listener gets true (list replaced) or false on the main thread. */
    public void parseJSonData(String text, OnCompletedListener<Boolean> listener) {
        // Each call gets its own thread. When two parses overlap, the one that finishes last sets
        // the list.
        new Thread(() -> {
            boolean ok = parse(text);
            if (listener != null) {
                // Posted to the main looper, so the listener may touch views.
                mainHandler.post(() -> listener.onCompleted(ok));
            }
        }, TAG).start();
    }

    private boolean parse(String text) {
        // Empty text fails without touching the current list.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            JSONArray array = new JSONObject(text).getJSONArray("file_list");
            List<FileInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String path = item.optString("path", null);
                if (TextUtils.isEmpty(path)) {
                    // Entries without a path are skipped and are not counted as a failure.
                    continue;
                }
                FileInfo info = new FileInfo();
                info.setPath(path);
                info.setSize(item.optLong("size", 0));
                info.setDuration(item.optInt("duration", 0));
                info.setCreateTime(item.optString("time", null));
                // An explicit "type" wins over the extension.
                info.setType(item.optInt("type", FileTypeUtils.getFileType(path)));
                info.setCameraType(AppUtils.getCameraType(path));
                list.add(info);
            }
            // The list is assigned only after every entry is read, so a failure midway keeps the
            // previous list.
            infoList = list;
            return true;
        } catch (Exception e) {
            Dbug.e(TAG, "parse failed: " + e);
            return false;
        }
    }
}
