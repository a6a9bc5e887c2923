/*
 * Serves local music folders as albums, plus the tracks in each folder, through one shared
 * instance. The album list is taken from a 30-second in-memory cache, then from JSON saved under
 * "sp_local_directory_list", and only when that is empty from a scan by
 * CBMusicUtils.getLocalDirectory into globalMap. Scan results are saved with each folder's tracks
 * stored in SpMusicUtil under the folder name. Track lookup reads SpMusicUtil first, then moves
 * any value still held in SpUtil over to SpMusicUtil, and finally falls back to globalMap. init
 * must run before the public getters, which use the stored context.
 */
package net.fennora.sytaren.music.data.source.local;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.music.utils.CBMusicUtils;
import net.fennora.sytaren.music.utils.WhiteListUtil;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class LocalMusicController {
    private static final String TAG = "LocalMusicController";
    private static LocalMusicController localMusicController;

    /**
     * The cache time and cached album list are static, so every caller shares one 30-second cache
     * window.
     */
    private static long mTimestamp = 0L;
    private static List<AudioAlbum> mAudioAlbumList;

    private Context context;

    /**
     * Filled by the scan, keyed by folder name, which serves as both the album name and the
     * preference key for that folder's tracks; insertion order sets the album order.
     */
    private Map<String, List<AudioInfo>> globalMap = new LinkedHashMap<>();

    private LocalMusicController() {
    }

    public static synchronized LocalMusicController get() {
        if (localMusicController == null) {
            localMusicController = new LocalMusicController();
        }
        return localMusicController;
    }

    public void init(Context context) {
        this.context = context;
    }

    private synchronized List<AudioAlbum> getLocalAudioAlbumList(Context context) {
        List<AudioAlbum> audioAlbums = null;
        long timestamp = System.currentTimeMillis();
        // A list saved at time t is returned as-is for calls up to t + 30000 ms; a call at t +
        // 30001 reloads.
        if (mAudioAlbumList != null && timestamp - mTimestamp <= 30 * 1000L) {
            L.d(TAG, "return last saved data list");
            return mAudioAlbumList;
        }
        try {
            String sp = SpUtil.getString(context, "sp_local_directory_list", "");
            if (!TextUtils.isEmpty(sp)) {
                audioAlbums = GsonUtils.parseArray(sp, AudioAlbum.class);
            }
            // Runs inside the same try as the parse, so any exception from either one is ignored
            // and loading continues with whatever was parsed.
            WhiteListUtil.getInstance().getInstalledNameSet(audioAlbums);
        } catch (Exception ignored) {
        }
        if (audioAlbums == null || audioAlbums.size() == 0) {
            CBMusicUtils.getLocalDirectory(context, globalMap);
            if (globalMap.size() != 0) {
                Iterator<Map.Entry<String, List<AudioInfo>>> iterator = globalMap.entrySet().iterator();
                if (audioAlbums == null || audioAlbums.size() == 0) {
                    audioAlbums = new ArrayList<>();
                } else {
                    audioAlbums.clear();
                }
                Map.Entry<String, List<AudioInfo>> entry;
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    AudioAlbum audioAlbum = new AudioAlbum();
                    audioAlbum.setName(entry.getKey());
                    audioAlbum.setSource("local");
                    // Folders without tracks are left out of the album list and their tracks are
                    // not stored.
                    if (entry.getValue() == null || entry.getValue().size() == 0) {
                        continue;
                    }
                    audioAlbums.add(audioAlbum);
                    SpMusicUtil.put(context, entry.getKey(), GsonUtils.toJson(entry.getValue()));
                }
            }
            // The album list is saved only when non-empty, so an empty scan leaves the key unset
            // and a later uncached call scans again.
            if (audioAlbums != null && audioAlbums.size() > 0) {
                SpUtil.put(context, "sp_local_directory_list", GsonUtils.toJson(audioAlbums));
            }
        }
        L.d(TAG, "getLocalAudioAlbumList cost: " + (System.currentTimeMillis() - timestamp));
        // A null result is not cached, so the next call retries at once; an empty but non-null
        // list is cached for 30 seconds.
        if (audioAlbums != null) {
            timestamp = System.currentTimeMillis();
            L.d(TAG, "save AudioAlbumList: " + timestamp);
            mAudioAlbumList = audioAlbums;
            mTimestamp = timestamp;
        }
        return audioAlbums;
    }

    public List<AudioAlbum> getAudioAlbumList() {
        return getLocalAudioAlbumList(context);
    }

    /**
     * path is either "play_all" (case-insensitive), which reads the combined list stored under
     * SP_LOCAL_INFO_LIST, or a folder name used as a preference key.
     */
    private List<AudioInfo> getLocalAudioInfosByAlbum(Context context, String path) {
        L.d(TAG, "path = " + path);
        List<AudioInfo> audioInfos = null;
        if ("play_all".equalsIgnoreCase(path)) {
            try {
                String sp = SpMusicUtil.getString(context, "SP_LOCAL_INFO_LIST", "");
                if (!TextUtils.isEmpty(sp)) {
                    audioInfos = GsonUtils.parseArray(sp, AudioInfo.class);
                }
            } catch (Exception ignored) {
            }
            // Falls back to the older SpUtil store and, when that yields a list, copies it into
            // SpMusicUtil and removes the SpUtil entry, so the move happens once.
            if (audioInfos == null) {
                try {
                    audioInfos = GsonUtils.parseArray(SpUtil.getString(context, "SP_LOCAL_INFO_LIST", ""), AudioInfo.class);
                } catch (Exception ignored) {
                }
                if (audioInfos != null) {
                    // The moved value is written as JSON.
                    SpMusicUtil.put(context, "SP_LOCAL_INFO_LIST", GsonUtils.toJson(audioInfos));
                    SpUtil.remove(context, "SP_LOCAL_INFO_LIST");
                    L.d(TAG, "audioInfos size = " + audioInfos.size());
                }
            }
            if (audioInfos == null) {
                L.d(TAG, "audioInfos == null");
                return null;
            }
        } else {
            try {
                audioInfos = GsonUtils.parseArray(SpMusicUtil.getString(context, path, ""), AudioInfo.class);
            } catch (Exception ignored) {
            }
            // An empty list counts as missing here, so the SpUtil store is also tried for a folder
            // whose stored value is "[]".
            if (audioInfos == null || audioInfos.isEmpty()) {
                try {
                    audioInfos = GsonUtils.parseArray(SpUtil.getString(context, path, ""), AudioInfo.class);
                } catch (Exception ignored) {
                }
                if (audioInfos != null && !audioInfos.isEmpty()) {
                    SpMusicUtil.put(context, path, GsonUtils.toJson(audioInfos));
                    SpUtil.remove(context, path);
                }
            }
            // globalMap holds only the most recent scan in this process; when no scan has run, the
            // lookup ends with null.
            if (audioInfos == null || audioInfos.size() == 0) {
                if (globalMap.size() == 0) {
                    return null;
                }
                audioInfos = globalMap.get(path);
            }
        }
        // Callers receive either null or a non-empty list, never an empty one.
        return audioInfos == null || audioInfos.size() == 0 ? null : audioInfos;
    }

    public List<AudioInfo> getAudioInfoList(String path) {
        return getLocalAudioInfosByAlbum(context, path);
    }

    public List<AudioInfo> loadMore(Context context, String path, String page, boolean isLoadMore, Handler mHandler) {
        return null;
    }

    /**
     * 删除一级或者二级的缓存信息
     */
    public void clearLocal() {
        globalMap.clear();
        SpUtil.remove(context, "sp_local_directory_list");
    }

    /**
     * 重新获取数据
     */
    public synchronized List<AudioAlbum> againGetAudioAlbumList() {

        long timestamp = System.currentTimeMillis();
        List<AudioAlbum> audioAlbums = new ArrayList<>();

        //获取本地数据
        globalMap.clear();
        CBMusicUtils.getLocalDirectory(context, globalMap);
        if (globalMap.size() != 0) {
            Iterator<Map.Entry<String, List<AudioInfo>>> iterator = globalMap.entrySet().iterator();
            Map.Entry<String, List<AudioInfo>> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                AudioAlbum audioAlbum = new AudioAlbum();
                audioAlbum.setName(entry.getKey());
                audioAlbum.setSource("local");
                if (entry.getValue() == null || entry.getValue().size() == 0) {
                    continue;
                }
                audioAlbums.add(audioAlbum);
                SpMusicUtil.put(context, entry.getKey(), GsonUtils.toJson(entry.getValue()));
            }
            if (audioAlbums.size() > 0) {
                SpUtil.put(context, "sp_local_directory_list", GsonUtils.toJson(audioAlbums));
            }

        }
        L.d(TAG, "againGetAudioAlbumList  cost = " + (System.currentTimeMillis() - timestamp));
        return audioAlbums;
    }
}
