/*
 * Scans the device's MediaStore audio for local songs, drops recordings, hidden folders,
 * unsupported formats and missing files, and turns each remaining row into an AudioInfo.
 * queryAllMusic runs two content queries that share one path set, so a song already taken from the
 * first cursor is not added again from the second. getLocalDirectory groups that list by parent
 * folder into a caller-owned map, caches it as JSON and merges white-listed folders through the
 * WhiteListUtil singleton. The remaining methods load a song's cover from MediaStore album-art
 * URIs or from tags embedded in the file, and bind it to an ImageView through Glide.
 */
package net.fennora.sytaren.music.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.ImageViewTarget;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.SpUtil;

public class CBMusicUtils {
    private static final String TAG = "CBMusicUtils";
    /**
     * Minimum size in bytes (1024 * 1024 = 1,048,576); the queries keep only rows whose SIZE is
     * strictly greater, so a file of exactly 1 MiB is left out.
     */
    public static final long low_size = 1024 * 1024;
    /**
     * Tells addSong2ListData which query produced the cursor; in both cases a row is added only
     * when its path is not yet in the shared set, and nothing is added when the set is null.
     */
    private static final int TYPE_MEDIA_URI = 0;
    private static final int TYPE_FILE_URI = 1;

    /**
     * 歌手，歌曲,本地album,album_id,url
     */
    private static void addSong2ListData(Context context, Cursor cursor, List<AudioInfo> audioInfos, int fromFlag, Set<String> set) {
        // A null context, cursor or output list makes this a no-op; a null set is accepted, but
        // then no row is ever added.
        if (context == null || cursor == null || audioInfos == null) {
            return;
        }
        // Rows are visited by calling moveToNext once per row count, so the cursor must still sit
        // before its first row. Any exception while reading a row, such as a null DATA value
        // reaching lastIndexOf, skips only that row.
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            cursor.moveToNext();
            String path;
            File file;
            String title;
            String artistName;
            String localAlbum;
            int img_resId;
            int media_id;
            long duration;
            try {
                path = getColumnString(cursor, MediaStore.Audio.Media.DATA);
                int index = path.lastIndexOf(File.separator);
                if (index > 0) {
                    // Only the lowercased directory part is matched, so folder names are caught in
                    // any case while a file name containing one of the words is not; for example
                    // "/sdcard/Recordings/a.mp3" gives "/sdcard/recordings/", which contains
                    // "/recordings/" and is skipped. A path whose only separator is at index 0
                    // skips this check.
                    String pathLC = path.substring(0, index + 1).toLowerCase();
                    if (pathLC.contains(File.separator + "record" + File.separator) ||
                            pathLC.contains(File.separator + "ringtone" + File.separator) ||
                            pathLC.contains(File.separator + "call" + File.separator) ||
                            pathLC.contains(File.separator + "com.gotokeep.keep" + File.separator) ||
                            pathLC.contains(File.separator + "com.hotbody.fitzero" + File.separator) ||
                            pathLC.contains(File.separator + "recordings" + File.separator) ||
                            pathLC.contains(File.separator + "recorder" + File.separator) ||
                            pathLC.contains(File.separator + "sounds" + File.separator) ||
                            pathLC.contains(File.separator + "voice recorder" + File.separator) ||
                            pathLC.contains(File.separator + "sound_recorder" + File.separator)) {
                        // 1 录音文件夹不需要歌曲
                        L.d(TAG, "skip 1:" + path);
                        continue;
                    }
                }
                // Any "/." anywhere in the path excludes the song, including a file name that
                // itself starts with a dot, such as "/Music/.a.mp3".
                if (path.contains(File.separator + ".")) {
                    // 2 以.开头的文件夹，屏蔽
                    L.d(TAG, "skip 2:" + path);
                    continue;
                }
                if (!MusicUtils.formatFilter(path)) {
                    L.d(TAG, "skip 3:" + path);
                    // 3 如果文件路径不支持
                    continue;
                }
                file = new File(path);
                if (TextUtils.isEmpty(path) || !file.exists()) {
                    L.d(TAG, "skip 4:" + path);
                    // 4 文件无效
                    continue;
                }
                String displayName = getColumnString(cursor, MediaStore.Audio.Media.DISPLAY_NAME);
                title = getColumnString(cursor, MediaStore.Audio.Media.TITLE);
                // checkString keeps the title unless it looks garbled, in which case the display
                // name without its extension is used instead.
                title = checkString(title, displayName);
                artistName = getColumnString(cursor, MediaStore.Audio.Media.ARTIST);
                // The same check is reused with "<unknown>" as the fallback: a null artist becomes
                // an empty string and a garbled one takes the fallback path.
                artistName = checkString(artistName, "<unknown>");

                localAlbum = getColumnString(cursor, MediaStore.Audio.Media.ALBUM);
                // ALBUM_ID is read as an int and stored as a string; it is 0 when the column is
                // absent, and getArtworkBitmap skips the album source for 0.
                img_resId = getColumnInt(cursor, MediaStore.Audio.Media.ALBUM_ID);
                media_id = getColumnInt(cursor, MediaStore.Audio.Media._ID);
                duration = getColumnLong(cursor, MediaStore.Audio.Media.DURATION);
            } catch (Throwable throwable) {
                L.e(TAG, throwable);
                continue;
            }

            if (MusicUtils.isUnknown(artistName)) {
                artistName = context.getResources().getString(R.string.unknown_artist);
            }
            if (MusicUtils.isUnknown(title)) {
                title = context.getResources().getString(R.string.unknown_song);
            }
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.setTitle(title);
            audioInfo.setArtist(artistName);
            audioInfo.setLocalalbum(localAlbum);
            audioInfo.setAlbumId(String.valueOf(img_resId));
            audioInfo.setPlay_url(path);
            audioInfo.setId(String.valueOf(media_id));
            audioInfo.setDuration(duration);
            audioInfo.setType("local");
            // The file size comes from the file system, not from the SIZE column the query
            // filtered on.
            audioInfo.setFile_size(String.valueOf(file.length()));

            switch (fromFlag) {
                // The first occurrence of a path wins: a path returned by both queries is kept
                // from the first cursor only, and later rows just re-add it to the set.
                case TYPE_FILE_URI:
                    if (set != null) {
                        String truePath = audioInfo.getPlay_url();
                        if (!set.contains(truePath)) {
                            L.d(TAG, "TYPE_FILE_URI,truePath=" + truePath);
                            audioInfos.add(audioInfo);
                        }
                        set.add(truePath);
                    }
                    break;

                case TYPE_MEDIA_URI:
                    if (audioInfo.getPlay_url() != null && set != null) {
                        String truePth = audioInfo.getPlay_url();
                        if (!set.contains(truePth)) {
                            audioInfos.add(audioInfo);
                        }
                        set.add(truePth);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * title 出现乱码时改用 displayName（去掉扩展名）
     */
    private static String checkString(String title, String displayName) {
        // A null title gives "". Otherwise the title is encoded as ISO-8859-1, where characters
        // outside that charset turn into '?', a positive byte, so only characters in U+0080 to
        // U+00FF give negative bytes and mark the title as garbled. For example "Café" contains é
        // (0xE9, negative as a signed byte) and falls back to the display name, while a title in
        // Chinese characters is returned unchanged.
        if (title == null) {
            return "";
        }
        try {
            byte[] bytes = title.getBytes("ISO8859-1");
            boolean garbled = false;
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] < 0) {
                    garbled = true;
                    break;
                }
            }
            if (!garbled) {
                return title;
            }
        } catch (UnsupportedEncodingException e) {
            L.e(TAG, e);
        }
        // The extension is cut only when formatFilter accepts the display name, e.g. "song.mp3"
        // becomes "song"; a null display name is returned as null.
        if (displayName != null && MusicUtils.formatFilter(displayName)) {
            displayName = displayName.substring(0, displayName.lastIndexOf("."));
        }
        return displayName;
    }

    /**
     * Fills the caller's map keyed by each song's parent directory, appending to lists already
     * stored under a key rather than replacing them. The full list is written to SpMusicUtil as
     * queried and again after checkWhiteList, which is handed the same list.
     */
    public static void getLocalDirectory(Context context, Map<String, List<AudioInfo>> folderMuisc) {
        List<AudioInfo> allList = CBMusicUtils.queryAllMusic(context);

        // The singleton receives the context before checkWhiteList and isMapNeeded use it below.
        WhiteListUtil.getInstance().setContext(context);
        //遍历所有歌曲

        if (allList != null && allList.size() > 0) {
            L.d(TAG, "all songs :" + allList.size());
            SpMusicUtil.put(context, "SP_LOCAL_INFO_LIST", GsonUtils.toJson(allList));

            for (AudioInfo audioInfo : allList) {
                String urlThis = audioInfo.getPlay_url();
                String playUrl = null;
                if (urlThis != null) {
                    // The key is the path up to, but not including, the last '/', e.g.
                    // "/sdcard/Music/a.mp3" gives "/sdcard/Music". A null play URL gives a null
                    // key, which is looked up but never inserted.
                    playUrl = urlThis.substring(0, urlThis.lastIndexOf("/"));
                }
                //将歌曲放入对应文件夹
                if (folderMuisc.containsKey(playUrl)) {
                    List<AudioInfo> audioInfoList = folderMuisc.get(playUrl);
                    if (audioInfoList != null) {
                        audioInfoList.add(audioInfo);
                    }
                } else {
                    List<AudioInfo> audioInfoList = new ArrayList<>();
                    audioInfoList.add(audioInfo);
                    if (playUrl != null) {
                        folderMuisc.put(playUrl, audioInfoList);
                    }

                }

            }


        } else {
            //没有拿到数据，清除新旧两处缓存
            SpUtil.remove(context, "SP_LOCAL_INFO_LIST");
            SpMusicUtil.remove(context, "SP_LOCAL_INFO_LIST");
        }

        // Replaced with an empty list so checkWhiteList gets a non-null list even when permission
        // was missing or the query returned null.
        if (allList == null) {
            allList = new ArrayList<>();
        }

        checkWhiteList(folderMuisc, allList);
        if (allList.size() > 0) {
            //保存到sp文件中
            SpMusicUtil.put(context, "SP_LOCAL_INFO_LIST", GsonUtils.toJson(allList));
        }

        boolean mapNeeded = WhiteListUtil.getInstance().isMapNeeded(folderMuisc);
        L.d(TAG, "getLocalDirectory() mapNeeded:" + mapNeeded);
        if (mapNeeded) {
            final long start = System.currentTimeMillis();
            final long cost = System.currentTimeMillis() - start;
            L.d(TAG, "getWholeDiskMusic() cost:" + cost);
        }
    }


    /**
     * 查询本地全部音乐
     */
    public static List<AudioInfo> queryAllMusic(Context context) {
        // Returns null when there is no context or the audio read permission checked through
        // PermissionCheck is not granted; otherwise a list, which stays empty if the queries fail,
        // since their exceptions are only logged.
        if (context == null) {
            return null;
        }
        boolean permissionGrant = PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_READ_MEDIA_AUDIO));
        if (!permissionGrant) {
            L.e(TAG, "queryAllMusic isPermissionGrant = false");
            return null;
        }
        Set<String> set = new HashSet<>();
        List<AudioInfo> audioInfos = new ArrayList<>();
        // The selection keeps rows whose IS_MUSIC differs from the string "null" and whose SIZE
        // exceeds low_size, in the default sort order.
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                "(" + MediaStore.Audio.Media.IS_MUSIC + " <> ? and "
                        + MediaStore.Audio.Media.SIZE + " > ? )",
                new String[]{"null", String.valueOf(low_size)},
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER)) {
            if (cursor != null) {
                addSong2ListData(context, cursor, audioInfos, TYPE_MEDIA_URI, set);
                cursor.close();
            }
            // The second query uses the same selection against getContentUri("external"); because
            // the set is shared, paths already added from the first cursor are skipped. It is
            // nested, so it runs only when the first query did not throw, and a failure inside it
            // keeps the songs already collected.
            try (Cursor cursor1 = context.getContentResolver().query(
                    MediaStore.Audio.Media.getContentUri("external"),
                    null,
                    "(" + MediaStore.Audio.Media.IS_MUSIC + " <> ? and "
                            + MediaStore.Audio.Media.SIZE + " > ? )",
                    new String[]{"null", String.valueOf(low_size)},
                    MediaStore.Audio.Media.DEFAULT_SORT_ORDER)) {
                if (cursor1 != null) {
                    addSong2ListData(context, cursor1, audioInfos, TYPE_FILE_URI, set);
                    cursor1.close();
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return audioInfos;
    }

    /**
     * Each white-listed entry's name is treated as a folder path; entries already covered by the
     * map, as judged by isContains, are left alone and the rest are passed to addFileMusic with
     * the map and the full list. A null list from getInstalledNameSet skips the loop.
     */
    private static void checkWhiteList(final Map<String, List<AudioInfo>> folderMuisc, List<AudioInfo> allList) {
        //处理白名单中的歌曲
        final WhiteListUtil whiteListUtil = WhiteListUtil.getInstance();
        final List<AudioAlbum> whiteAudioInfoList = whiteListUtil.getInstalledNameSet(new ArrayList<>());
        Iterator<AudioAlbum> iterator = whiteAudioInfoList == null ? null : whiteAudioInfoList.iterator();
        while (iterator != null && iterator.hasNext()) {
            AudioAlbum audioAlbum = iterator.next();
            final String url = audioAlbum.getName();
            if (url != null && !whiteListUtil.isContains(folderMuisc, url)) {
                WhiteListUtil.getInstance().addFileMusic(new File(url), folderMuisc, allList);
            }
        }
    }

    /**
     * Gives "" only when the column does not exist; an existing column holding SQL NULL can still
     * come back as null.
     */
    private static String getColumnString(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index != -1) {
            return cursor.getString(index);
        }
        return "";
    }

    /**
     * Gives 0 when the column does not exist.
     */
    private static long getColumnLong(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index != -1) {
            return cursor.getLong(index);
        }
        return 0;
    }

    /**
     * Gives 0 when the column does not exist, which callers store as id "0".
     */
    private static int getColumnInt(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index != -1) {
            return cursor.getInt(index);
        }
        return 0;
    }

    public static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");


    /**
     * Uses "mediaId/albumId" as the view's tag, e.g. ids "42" and "7" give "42/7", and skips the
     * load when the view already carries that tag. The tag is written only in setResource, so a
     * failed load keeps the old tag and the next call tries again.
     */
    public static void setLocalMusicCover(Context context, ImageView imageView, AudioInfo item, boolean sqant) {
        try {
            // Null ids become 0; a non-numeric id throws NumberFormatException, which the catch
            // below turns into a transparent image.
            int albumId = item.getAlbumId() == null ? 0 : Integer.parseInt(item.getAlbumId());
            int mediaId = item.getId() == null ? 0 : Integer.parseInt(item.getId());
            final String albumArUrl = String.format("%s/%s", mediaId, albumId);
            Object tag = imageView.getTag();
            if (tag instanceof String) {
                if (((String) tag).equalsIgnoreCase(albumArUrl)) {
                    L.w(TAG, "setLocalMusicCover() return because cover tag same");
                    return;
                }
            }
            // The bitmap is decoded synchronously by getArtworkBitmap on the calling thread before
            // Glide receives it; sqant selects a circle crop with a transparent error image,
            // otherwise the local-music icon serves as the error image.
            if (sqant) {
                Glide.with(context).asBitmap().load(getArtworkBitmap(context, mediaId, albumId))
                        .error(R.drawable.transparent).circleCrop().into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(Bitmap o) {
                        view.setImageBitmap(o);
                        view.setTag(albumArUrl);
                    }
                });
            } else {
                Glide.with(context).asBitmap().load(getArtworkBitmap(context, mediaId, albumId))
                        .error(R.drawable.theme_ivi_home_ic_localmusic).into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(Bitmap o) {
                        view.setImageBitmap(o);
                        view.setTag(albumArUrl);
                    }
                });
            }

        } catch (Exception e) {
            imageView.setImageResource(R.drawable.transparent);
        }
    }

    /**
     * Tries the per-song album-art URI first and then the album URI; an id or albumId of 0 or less
     * skips that source, and null comes back when both fail.
     */
    public static Bitmap getArtworkBitmap(Context context, int id, int albumId) {
        if (context == null) {
            return null;
        }
        Bitmap bitmap = null;
        if (id > 0) {
            Uri uri = Uri.parse("content://media/external/audio/media/" + id + "/albumart");
            bitmap = decodeArtwork(context, uri);
        }
        if (bitmap == null && albumId > 0) {
            Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
            bitmap = decodeArtwork(context, uri);
        }
        return bitmap;
    }

    public static Bitmap getArtworkBitmapFromFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // release runs in finally even when setDataSource throws, but that exception itself is not
        // caught here and reaches the caller.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            File file = new File(path);
            if (file.exists()) {
                retr.setDataSource(context, Uri.fromFile(file));
                byte[] data = retr.getEmbeddedPicture();
                if (data != null) {
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
        return null;
    }

    /**
     * Opens the URI read-only and decodes straight from its descriptor; any exception during open
     * or decode is logged as a warning and gives null.
     */
    private static Bitmap decodeArtwork(Context context, Uri uri) {
        ParcelFileDescriptor pfd = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                return BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, new BitmapFactory.Options());
            }
        } catch (Exception e) {
            L.w(TAG, String.format("decodeArtwork() uri:%s failed because %s", uri, e.getClass().getSimpleName()));
        } finally {
            // A failing close keeps the cover already decoded.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception e) {
                    L.w(TAG, String.format("decodeArtwork() uri:%s close failed because %s", uri, e.getClass().getSimpleName()));
                }
            }
        }
        return null;
    }

    public static Uri getArtworkUri(Context context, int id, int albumId) {
        // Because && binds tighter than ||, null is returned when both ids are negative or when
        // the context is null.
        if (albumId < 0 && id < 0 || context == null) {
            return null;
        }
        try {
            if (albumId < 0) {
                return Uri.parse("content://media/external/audio/media/" + id + "/albumart");
            } else {
                return ContentUris.withAppendedId(albumArtUri, albumId);
            }
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * The order is the reverse of getArtworkBitmap: the album URI is tried first, and only when
     * albumId is above 0, then the per-song URI, which is built even when id is 0 or negative.
     * Only FileNotFoundException is caught around each open; other exceptions reach the caller.
     */
    public static Bitmap getArtworkFromFile(Context context, int id, int albumId) {
        Bitmap bm = null;
        if (albumId < 0 && id < 0 || context == null) {
            return null;
        }
        FileDescriptor fd = null;
        Uri uri = null;
        ParcelFileDescriptor pfd = null;
        if (albumId > 0) {
            uri = ContentUris.withAppendedId(albumArtUri, albumId);
            try {
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            } catch (FileNotFoundException e) {
                L.w(TAG, String.format("getArtworkFromFile() uri:%s failed because %s", uri, e.getClass().getSimpleName()));
            }
        }
        if (fd == null) {
            uri = Uri.parse("content://media/external/audio/media/" + id + "/albumart");
            try {
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            } catch (FileNotFoundException e) {
                L.e(TAG, String.format("getArtworkFromFile() uri:%s failed because %s", uri, e.getClass().getSimpleName()));
            }
        }
        if (fd != null) {
            final BitmapFactory.Options opt = new BitmapFactory.Options();
            bm = BitmapFactory.decodeFileDescriptor(fd, null, opt);
        }
        // Closing waits until after decoding because the FileDescriptor belongs to pfd and is no
        // longer valid once pfd is closed.
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException e) {
                L.w(TAG, String.format("getArtworkFromFile() uri:%s close failed because %s", uri, e.getClass().getSimpleName()));
            }
        }
        return bm;
    }

    /**
     * Removes null entries and entries without a play URL from the list in place and returns that
     * same list; a null input is returned as null.
     */
    public static List<AudioInfo> removeNullObject(List<AudioInfo> audioInfos) {
        if (audioInfos != null) {
            Iterator<AudioInfo> iterator = audioInfos.iterator();
            while (iterator.hasNext()) {
                AudioInfo audioInfo = iterator.next();
                if (audioInfo == null || audioInfo.getPlay_url() == null) {
                    iterator.remove();
                    L.e(TAG, "remove null object audioInfos = " + audioInfos);
                }
            }
        }
        return audioInfos;
    }
}
