/*
 * Finds local audio for the music player in two ways. A lazily built static table maps
 * package-name keys to directories that exist and hold at least one matching audio file;
 * getInstalledNameSet prunes that table and turns the remaining directories into local albums, and
 * isMapNeeded checks whether every such directory is already covered by a scan result. A
 * whole-disk scan takes the external storage root plus mount points read from the mount command,
 * walks each tree, groups qualifying files by parent directory and saves the flat list as JSON in
 * preferences. Every file test goes through getFilterStrict with the strict flag.
 */
package net.fennora.sytaren.music.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.data.model.AudioAlbum;
import net.fennora.sytaren.music.data.model.AudioInfo;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;

public class WhiteListUtil {
    private static final String TAG = "WhiteListUtil";
    /**
     * Shared by all callers and built only once by getNameSet; getInstalledNameSet later removes
     * paths and keys from it, so later calls see the pruned table rather than a fresh look at the
     * disk.
     */
    private static Hashtable<String, ArrayList<String>> nameTable;
    /**
     * Only this initializer assigns the flag, so every filter here uses the strict set of
     * extensions.
     */
    private boolean isStrict = true;
    private static WhiteListUtil witeListUtil;
    /**
     * Read only by getWholeDiskMusic to write preferences; set it through setContext before that
     * call.
     */
    private Context context;

    private WhiteListUtil() {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot each
     * create one.
     */
    public static synchronized WhiteListUtil getInstance() {
        if(witeListUtil == null) {
            witeListUtil = new WhiteListUtil();
        }
        return witeListUtil;
    }

    /**
     * A candidate directory is added only if it exists and isHasMusicCurrentPath finds audio in
     * it, and a key is added only when its list is non-empty. Because the table is built once,
     * directories that gain music later are not picked up.
     */
    private Hashtable<String,ArrayList<String>> getNameSet() {
        if(nameTable == null) {
            nameTable = new Hashtable<>();
            ArrayList<String> mNamePath;
            String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            mNamePath = new ArrayList<>();
            String qqmusicPath = rootDir + "qqmusic" +
                    File.separator + "song";
            if(new File(qqmusicPath).exists() && isHasMusicCurrentPath(qqmusicPath)) {
                mNamePath.add(qqmusicPath);
            }

            if (!mNamePath.isEmpty()) {
                nameTable.put("com.tencent.qqmusic", mNamePath);
            }

            mNamePath = new ArrayList<>();
            String kugouPath = rootDir + "kgmusic" +
                    File.separator + "download";
            if(new File(kugouPath).exists() && isHasMusicCurrentPath(kugouPath)) {
                mNamePath.add(kugouPath);
            }

            if (!mNamePath.isEmpty()) {
                nameTable.put("com.kugou.android", mNamePath);
            }

            mNamePath = new ArrayList<>();
            String wangyiPath = "/storage/sdcard1/Android/data/com.netease.cloudmusic/files/Documents";
            String neteasePath = "/storage/sdcard1/netease/cloudmusic" +
                    File.separator + "Music";
            if (new File(wangyiPath).exists() && isHasMusicCurrentPath(wangyiPath)) {
                mNamePath.add(wangyiPath);
            }

            if (new File(neteasePath).exists() && isHasMusicCurrentPath(neteasePath)) {
                mNamePath.add(neteasePath);
            }

            String wangyiPath1 = rootDir + "netease/cloudmusic" +
                    File.separator + "Music";
            if(new File(wangyiPath1).exists() && isHasMusicCurrentPath(wangyiPath1)) {
                mNamePath.add(wangyiPath1);
            }

            if(!mNamePath.isEmpty() && isHasMusicCurrentPath(wangyiPath1)) {
                nameTable.put("com.netease.cloudmusic", mNamePath);
            }
        }
        return nameTable;
    }

    /**
     * Searches depth-first for a file that passes getFilterStrict on its lowercased absolute path.
     * A matching file returns true at once, while the first subdirectory met ends the loop with
     * the result of searching it, so entries listed after it are not examined. An empty or missing
     * path, a non-directory, or an empty or unreadable listing gives false.
     */
    private boolean isHasMusicCurrentPath(String path) {
        if(!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if(file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if(files != null && files.length > 0) {
                    for (File tempFile : files) {
                        if (tempFile.exists()) {
                            if (tempFile.isFile()) {
                                if (getFilterStrict(isStrict, tempFile.getAbsolutePath().toLowerCase())) {
                                    return true;
                                }
                            } else if (tempFile.isDirectory()) {
                                return isHasMusicCurrentPath(tempFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matching is case-sensitive, so callers pass lowercased names. "mp3" has no dot, so any name
     * ending in those letters matches. Strict mode accepts only mp3 and .m4a.
     */
    private boolean getFilterStrict(boolean isStrict, String absolutePath) {
        if(absolutePath == null) {
            return false;
        }
        if(isStrict) {
            return absolutePath.endsWith("mp3") || absolutePath.endsWith(".m4a");
        } else {
            return absolutePath.endsWith("mp3") || absolutePath.endsWith(".ogg")
                    || absolutePath.endsWith(".wma") || absolutePath.endsWith(".wav")
                    || absolutePath.endsWith(".aac") || absolutePath.endsWith(".flac")
                    || absolutePath.endsWith(".mid") || absolutePath.endsWith(".vqf")
                    || absolutePath.endsWith(".m4a") || absolutePath.endsWith(".eaac+")
                    || absolutePath.endsWith(".mp3pro");
        }
    }

    private FileFilter dirFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file != null && file.isDirectory();
        }
    };

    /**
     * Used for addFileMusic's listing: keeps every subdirectory so the walk can descend, and only
     * those files whose lowercased name passes getFilterStrict.
     */
    private FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isDirectory() || getFilterStrict(isStrict,file.getName().toLowerCase());
        }
    };
    /**
     * Walks a directory tree and records each audio file of at least 1 MiB (1,048,576 bytes)
     * twice: in map under its parent directory path, de-duplicated by path and type, and in
     * dirMap, which is appended to without de-duplication. Passing a plain file scans its parent
     * directory instead. dirMap must be non-null once any file qualifies, and results reach the
     * caller only through a non-null map it passes in.
     */
    public void addFileMusic(File file, Map<String, List<AudioInfo>> map, List<AudioInfo> dirMap) {
        if (map == null) {
            map = new HashMap<>();
        }
        if(file == null || !file.exists()) {
            return;
        }
        if(file.isDirectory()) {
            File[] tempFiles = file.listFiles(fileFilter);
            if(tempFiles != null) {
                for (int i = 0; i < tempFiles.length; i++) {
                    String name = tempFiles[i].getName();
                    name = name.toLowerCase();
                    if (tempFiles[i].isFile()) {
                        // The name is lowercased here, so "SONG.MP3" matches, as in the file
                        // filter and isHasMusicCurrentPath.
                        if (getFilterStrict(isStrict,name) && tempFiles[i].length() >= 1024*1024) {
                            String path = tempFiles[i].getAbsolutePath();
                            // Everything before the last separator is the parent directory, so
                            // "/sdcard/music/a.mp3" is filed under "/sdcard/music".
                            int index = path.lastIndexOf(File.separator);
                            String firstName = path.substring(0, index);
                            List<AudioInfo> list = map.get(firstName);
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            AudioInfo audioInfo = new AudioInfo();
                            audioInfo.setPlay_url(path);
                            long fSize = tempFiles[i].length();
                            // Integer division truncates to whole MiB: 5,500,000 bytes gives
                            // 5,500,000 / 1024 = 5371, then 5371 / 1024 = 5, so "5M".
                            String size = fSize / 1024 / 1024 + "M";
                            audioInfo.setFile_size(size);
                            audioInfo.setType("local");
                            audioInfo.setId("-1");
                            audioInfo.setAlbumId("-1");
                            // The title is the lowercased file name without its extension. For
                            // example, "My Song.MP3" becomes "my song". A name with no dot is
                            // kept whole.
                            audioInfo.setTitle(name.lastIndexOf(".") >= 0 ? name.substring(0,name.lastIndexOf(".")) : name);
                            audioInfo.setDescription(name);
                            // Fills album and artist from the file's tags where present; if the
                            // file cannot be read, the entry is still kept with its file-name
                            // title.
                            audioInfo = getAudioInfo(audioInfo);
                            // The list is either the one already stored for this directory or a
                            // new one put into the map below; the duplicate check matters when
                            // overlapping roots make the same tree be scanned twice.
                            if (!contains(list, audioInfo)) {
                                list.add(audioInfo);
                            }
                            dirMap.add(audioInfo);
                            map.put(firstName, list);
                        }
                    } else {
                        // Subdirectories recurse with the same map and list, so one call collects
                        // the whole tree.
                        addFileMusic(tempFiles[i], map, dirMap);
                    }
                }
            }
        } else {
            addFileMusic(file.getParentFile(), map, dirMap);
        }
    }

    /**
     * Two entries match when both play URL and type are equal; a candidate or list entry with
     * either field null never matches. The scan is linear, so adding n files to one directory
     * costs O(n²) comparisons.
     */
    private boolean contains(List<AudioInfo> list, AudioInfo audioInfo) {
        if (list == null) {
            return false;
        }
        for (AudioInfo info : list) {
            if (info == null) {
                continue;
            }
            if (null == audioInfo || audioInfo.getPlay_url() == null
                    || audioInfo.getType() == null || info.getPlay_url() == null
                    || info.getType() == null) {
                continue;
            }
            if (info.getPlay_url().equals(audioInfo.getPlay_url())
                    && info.getType().equals(audioInfo.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies album and artist from the file's tags into the given object, which is also returned.
     * Any exception while opening or reading is logged and leaves the fields not yet read as they
     * were; the retriever is released in every case, and a failure there is only logged.
     */
    public AudioInfo getAudioInfo(AudioInfo audioInfo) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(audioInfo.getPlay_url());
            String name = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if(name != null) {
                name = audioInfo.getTitle();
            }
            String album = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            if (album != null) {
                audioInfo.setLocalalbum(album);
            }
            String author = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

            if(author != null) {
                audioInfo.setArtist(author);
            }
        } catch (Exception e) {
            L.p(TAG, "file not music"+audioInfo.getPlay_url());
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
        return audioInfo;
    }


    /**
     * Builds the table if needed, then rechecks each listed directory: paths that are now files,
     * no longer exist, or are empty directories are removed from the shared table, and the rest
     * become albums named by the path with source "local", added unless an equal name and source
     * is already present. A null list is replaced by a new one, which is returned.
     */
    public List<AudioAlbum> getInstalledNameSet(List<AudioAlbum> audioAlbums) {
        getNameSet();
        Iterator<String> iterator = nameTable.keySet().iterator();
        List<String> tempList = new ArrayList<>();
        if(audioAlbums == null) {
            audioAlbums = new ArrayList<>();
        }
        while (iterator.hasNext()) {
            String key = iterator.next();
            List<String> pathList = nameTable.get(key);
            // Iterates backwards so removing the current element does not shift entries not yet
            // visited.
            for (int i = pathList.size() - 1; i >= 0; i--) {
                File tempFile = new File(pathList.get(i));
                if (tempFile.isFile()) {
                    L.p(TAG, key + "file path is File");
                    pathList.remove(pathList.get(i));
                } else if (!tempFile.exists() || tempFile.isDirectory() && (tempFile.listFiles() == null || tempFile.listFiles().length == 0)) {
                    L.p(TAG, key + "file path not exists!");
                    pathList.remove(pathList.get(i));
                } else {
                    AudioAlbum audioAlbum = new AudioAlbum();
                    audioAlbum.setName(pathList.get(i));
                    audioAlbum.setSource("local");
                    if (!contains(audioAlbums, audioAlbum)) {
                        audioAlbums.add(audioAlbum);
                    }
                }
            }
            if (pathList.isEmpty()) {
                tempList.add(key);
            }
        }
        // Keys are removed only after the key iteration ends, because removing them from the
        // Hashtable during it would make its fail-fast iterator throw
        // ConcurrentModificationException.
        for (int i = 0; i < tempList.size(); i++) {
            nameTable.remove(tempList.get(i));
        }
        return audioAlbums;
    }

    /**
     * Albums match on equal name and source; list entries with a null name or source are skipped,
     * and a null candidate or candidate name never matches.
     */
    private boolean contains(List<AudioAlbum> list, AudioAlbum audioAlbum) {
        if (list == null) {
            return false;
        }
        for (AudioAlbum album : list) {
            if (album.getSource() == null || album.getName() == null) {
                continue;
            }
            if (!(null == audioAlbum || album.getName() == null || album.getSource() == null)) {
                if (audioAlbum.getName() != null && album.getName().equals(audioAlbum.getName()) &&
                        album.getSource().equals(audioAlbum.getSource())) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns the second space-separated column of each mount output line that mentions fat or
     * fuse: "/dev/fuse /storage/emulated fuse rw" gives "/storage/emulated". Failing to run or
     * read the command is logged and keeps the paths gathered so far.
     */
    public List<String> getSDCardPathEx() {
        List<String> result = new ArrayList<>();
        try {
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                // These are substring tests on the whole line, so a mount point whose path
                // contains "secure" or "asec" is skipped as well.
                if (line.contains("secure")) continue;
                if (line.contains("asec")) continue;
                if (line.contains("fat")) {
                    String columns[] = line.split(" ");

                    if (columns != null && columns.length > 1) {
                        result.add(columns[1]);
                    }
                } else if (line.contains("fuse")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        result.add(columns[1]);
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return result;
    }

    /**
     * Scans every existing root from wholeDiskFind into map and one flat list, then stores that
     * list as JSON under "SP_LOCAL_INFO_LIST" using the context from setContext. Overlapping roots
     * are scanned again, so the flat list can hold the same file more than once.
     */
    public void getWholeDiskMusic(Map<String, List<AudioInfo>> map) {
        List<String> folderList = wholeDiskFind();
        List<AudioInfo> infos = new ArrayList<>();
        for (int i = 0; i < folderList.size(); i++) {
            File folder = new File(folderList.get(i));
            if (folder.exists()) {
                addFileMusic(folder, map, infos);
            }
        }
        SpMusicUtil.put(context, "SP_LOCAL_INFO_LIST", GsonUtils.toJson(infos));
    }

    /**
     * A substring test against each key: a key "/sdcard/music/pop" counts as containing path
     * "/sdcard/music".
     */
    public boolean isContains(Map<String, List<AudioInfo>> map, String path) {
        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            if(name.contains(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as one whitelisted directory is not matched by isContains, and false if
     * all are covered or the map is null. Reads nameTable directly, so getInstalledNameSet must
     * have run first or the table is still null.
     */
    public boolean isMapNeeded(Map<String, List<AudioInfo>> audioInfoMap) {
        if(audioInfoMap == null) {
            return false;
        }
        Enumeration<ArrayList<String>> values = nameTable.elements();
        while (values.hasMoreElements()) {
            List<String> lists = values.nextElement();
            for (String path : lists) {
                Set<String> keySet = audioInfoMap.keySet();
                if(!isContains(audioInfoMap,path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the external storage root first, then each mount point from getSDCardPathEx not
     * already listed, by exact string match; mount points are read only while external storage is
     * in the "mounted" state.
     */
    public List<String> wholeDiskFind() {
        List<String> pathList = new ArrayList<>();
        final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (rootDir != null) {
            pathList.add(rootDir);
        }
        if ("mounted".equals(Environment.getExternalStorageState())) {
            List<String> paths = getSDCardPathEx();
            for (int i = 0; i < paths.size(); i++) {
                if (paths.get(i) != null && !pathList.contains(paths.get(i))) {
                    pathList.add(paths.get(i));
                }
            }
        }
        return pathList;
    }
}
