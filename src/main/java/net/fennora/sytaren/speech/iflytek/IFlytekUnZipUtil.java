/*
 * Copies the speech resources under the asset folder "res" into the res folder of the voice35
 * directory on a worker thread, using a JSON record in the md5 file to decide whether a copy is
 * needed. unZipRes marks the task as running, queues the caller's listener and starts
 * unZipRunnable. The runnable calls copyResAndWriteMd5 when the record is absent, unreadable, from
 * another version, or holds an unlisted digest. It then stores the outcome in unZipSuccess and
 * calls each queued listener once. A listener added after the task ends is answered at once from
 * unZipSuccess, and a failed run deletes the md5 file so the next run copies again.
 */
package net.fennora.sytaren.speech.iflytek;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.utils.FileStorageManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MD5Utils;

import org.json.JSONObject;

/**
 * 讯飞资源拷贝逻辑说明:
 * <p>
 * 1、读取上次拷贝时写入的md5文件，检测是否有md5数据
 * ------ a 有：
 * ---------- A、检测version是否相同，如果不同需要重新拷贝
 * ---------- B、如果版本相同检测md5是否已知数据，如果是则无需重新拷贝，如果不是重新拷贝
 * ---------- C、拷贝完成后重新计算目录下数据md5并重新写入md5文件
 * ------ b 没有：重新拷贝、计算md5并写入md5文件
 * <p>
 * 删除md5文件可以强制触发重新拷贝
 */
public class IFlytekUnZipUtil {

    private static final String TAG = "IFlytekUnZipUtil";

    /**
     * Digests accepted as a finished copy when the record's version is 8.0; a stored digest
     * outside this list triggers a fresh copy even when the version matches.
     */
    private static final List<String> knownMd5s = Arrays.asList(
            "8e0eaca1579780ab5fcd7da5da8fef81",
            "f6485439eb7c536d4ab3afe6883053aa",
            "2536e4a08694d6c1f9f8215ee2fcabb5",
            "ecf3244e808b8bdadca841cccd81b919"
    );

    /**
     * Listeners waiting for the running task; notifyUnZipResult empties the list after each
     * result, so a listener is called at most once per task.
     */
    private static final List<UnZipResultListener> unZipListeners = new ArrayList<>();
    /**
     * True from unZipRes until the runnable's finally block; it decides both whether a new task
     * may start and whether listeners are queued or answered directly.
     */
    private static final AtomicBoolean unZipRunning = new AtomicBoolean(false);
    /**
     * Result of the last finished task; once true, new listeners get success at once, while
     * unZipRes still starts a new check task when called.
     */
    private static final AtomicBoolean unZipSuccess = new AtomicBoolean(false);

    /**
     * Built and stored by getTTSResDir on first use.
     */
    private static File ttsResDir;

    /**
     * Example: a record with a listed md5 and version "8.0" leads to no copy and a success result,
     * while a record with version "7.0", or no md5 file at all, leads to a full copy whose outcome
     * becomes the result.
     */
    private static final Runnable unZipRunnable = () -> {
        boolean isSuccess = true;
        Application context = MainApplication.getInstance();
        File md5File = getMd5File();
        try {
            if (md5File.exists()) {
                // Null when the file is empty or its first line is not valid JSON; either case
                // forces a copy.
                FileMd5 fileMD5Data = readMd5File(md5File);
                if (fileMD5Data == null) {
                    L.w(TAG, "no md5 data copyRes");
                    isSuccess = copyResAndWriteMd5(context);
                } else if ("8.0".equals(fileMD5Data.version)) {
                    // 版本相同检测md5是否一样，如果不一样重新拷贝
                    if (!knownMd5s.contains(fileMD5Data.md5)) {
                        // Reached only for an unlisted digest; a listed one leaves isSuccess true
                        // and copies nothing.
                        L.w(TAG, String.format("different md5:%s copyRes", fileMD5Data));
                        isSuccess = copyResAndWriteMd5(context);
                    }
                } else {
                    L.w(TAG, String.format("different version %s to %s copyRes",
                            fileMD5Data.version, "8.0"));
                    isSuccess = copyResAndWriteMd5(context);
                }
            } else {
                // 文件不存在重新拷贝
                L.w(TAG, "md5 file not exist copyRes");
                isSuccess = copyResAndWriteMd5(context);
            }
            // Removing the record on failure makes the next unZipRes copy again instead of
            // trusting what is on disk.
            if (!isSuccess) {
                deleteFile(md5File);
            }
            unZipSuccess.set(isSuccess);
            // On this path the message is the resource version, whether or not a copy ran.
            notifyUnZipResult(isSuccess, "8.0");
        } catch (Exception e) {
            // Any exception is reported as failure with its message and clears the record in the
            // same way a failed copy does.
            L.e(TAG, e);
            deleteFile(md5File);
            unZipSuccess.set(false);
            notifyUnZipResult(false, e.getMessage());
        } finally {
            // 本次任务结束
            unZipRunning.set(false);
        }
    };

    // 回调后移除所有监听
    private static void notifyUnZipResult(boolean result, String message) {
        // Copying before clearing means a listener that registers again from its callback lands in
        // the emptied list, not in the list being iterated.
        ArrayList<UnZipResultListener> listeners = new ArrayList<>(unZipListeners);
        unZipListeners.clear();
        for (UnZipResultListener listener : listeners) {
            listener.onResult(result, message);
        }
    }

    /**
     * Answers at once when a result is known: success if the last task succeeded, failure if no
     * task is running and none has succeeded. Otherwise it queues the listener, ignoring a
     * duplicate, until notifyUnZipResult runs.
     */
    public static void addAutoRemoveUnZipResultListener(UnZipResultListener listener) {
        if (unZipSuccess.get()) {
            listener.onResult(true, "unZip success");
            return;
        }
        if (!unZipRunning.get()) {
            // 已经结束直接回调失败
            listener.onResult(false, "unZip failure");
            return;
        }
        if (!unZipListeners.contains(listener)) {
            unZipListeners.add(listener);
        }
    }

    public static void unZipRes(UnZipResultListener listener) {
        // When the engine is disabled the listener gets failure at once and no task state changes.
        if (!EngineManager.enableIFlytek()) {
            listener.onResult(false, "not support IFlytek");
            return;
        }
        // A second call while a task runs starts no new task; its listener waits for the running
        // one.
        if (unZipRunning.get()) {
            L.e(TAG, "unzip thread is running");
            addAutoRemoveUnZipResultListener(listener);
            return;
        }
        // unZipRunnable中会set false
        unZipRunning.set(true);
        // The flag is set before queueing so the listener is queued rather than answered with
        // failure, unless an earlier task already succeeded; in that case it gets success at once
        // while the new check still runs.
        addAutoRemoveUnZipResultListener(listener);
        L.d(TAG, "unZipRes() start");
        CBThreadPoolExecutor.runOnNewSubThread(unZipRunnable);
    }

    //讯飞资源数据拷贝
    private static synchronized boolean copyResAndWriteMd5(Context context) {
        // Clears old files, copies every asset under res, then hashes the copied tree and writes
        // {"md5", "version":"8.0"} to the md5 file. It returns true only when a non-empty digest
        // was computed and written, and any exception returns false. Being synchronized on the
        // class, two calls cannot copy into the same directory at once.
        try {
            long start = System.currentTimeMillis();
            // Non-common TTS .irf files survive this step, and collectFiles leaves them out of the
            // digest, so they do not affect the stored md5. The md5 file itself sits in voice35
            // and is deleted here too.
            deleteStaleFiles(FileStorageManager.getVoice35Dir());
            L.d(TAG, "delete voice35 dir cost:" + (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();

            AssetManager assetManager = context.getAssets();

            // One 1 MB buffer is shared by the whole recursive copy, so each file reuses it
            // instead of allocating its own.
            byte[] bytes = new byte[1024 * 1024];
            //拷贝
            copyAssetsDir(assetManager, "res", getResDir(), bytes);

            L.d(TAG, "copyFile cost： " + (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();
            ArrayList<File> files = new ArrayList<>();
            // The digest is computed from the files that landed on disk, not from the assets.
            collectFiles(getResDir(), files);
            String md5 = calculateFilesMd5(files);
            L.d(TAG, "calculateMd5" +
                    " md5:" + md5 +
                    " version:8.0" +
                    " cost:" + (System.currentTimeMillis() - start)
            );
            // With an empty digest no record is written, so the next run copies again.
            if (md5.length() > 0) {
                JSONObject md5Json = new JSONObject();
                md5Json.put("md5", md5);
                md5Json.put("version", "8.0");
                FileWriter writer = new FileWriter(getMd5File());
                writer.write(md5Json.toString());
                writer.flush();
                writer.close();
            }
            return md5.length() > 0;
        } catch (Exception e) {
            L.e(TAG, e);
            return false;
        }
    }

    /**
     * @return voice35目录下的res文件夹，不存在时创建
     */
    private static File getResDir() {
        // Creates the folder on every call if it is missing; the mkdir result is only logged, so
        // callers get the File even if creation failed.
        File resDir = new File(FileStorageManager.getVoice35Dir(), "res");
        if (!resDir.exists()) {
            boolean mkdir = resDir.mkdir();
            L.d(TAG, "mkdir " + resDir.getAbsolutePath() + " ret: " + mkdir);
        }
        return resDir;
    }

    /**
     * 拷贝assets目录到指定位置
     *
     * @param assetManager AssetManager
     * @param assetFile    需要拷贝的文件地址，相对的位置
     * @param targetDir    拷贝到哪个位置
     * @param buffer       缓冲区
     */
    private static void copyAssetsDir(AssetManager assetManager, String assetFile, File targetDir, byte[] buffer) throws IOException {
        // Walks the asset tree depth first, writing each file under targetDir with the same
        // relative name.
        String[] assets;
        assets = assetManager.list(assetFile);
        if (assets != null && assets.length > 0) {
            for (String asset : assets) {
                String path = String.format("%s/%s", assetFile, asset);
                File targetFile = new File(targetDir, asset);
                try {
                    // AssetManager.open throws FileNotFoundException for a directory. Opening the
                    // asset before creating the FileOutputStream keeps a directory entry from
                    // leaving an empty file where the folder must go.
                    try (InputStream inputStream = assetManager.open(path);
                         BufferedOutputStream bis = new BufferedOutputStream(
                            new FileOutputStream(targetFile))) {
                        int read;
                        // The loop stops at end of stream; a zero-length asset produces an empty
                        // target file.
                        while ((read = inputStream.read(buffer)) > 0) {
                            bis.write(buffer, 0, read);
                        }
                        bis.flush();
                    }
                    L.d(TAG, String.format("copy %s -> %s", path, targetFile));
                } catch (FileNotFoundException e) {
                    // An existing folder is reused, so a repeated copy overwrites the files in
                    // place.
                    if (!targetFile.exists()) {
                        boolean mkdir = targetFile.mkdir();
                        L.w(TAG, String.format("found dir -> %s, mkdir -> %s, ret:%s",
                                e.getMessage(), targetFile.getAbsolutePath(), mkdir));
                    }
                    // Example: res/TTSRes is a directory, so open fails, a TTSRes folder is made
                    // under the target and its entries are copied into it.
                    copyAssetsDir(assetManager, path, targetFile, buffer);
                }
            }
        }
    }

    /**
     * Reads only the first line as JSON. optString turns a missing key into an empty string, so a
     * record without a version falls into the version-mismatch branch and triggers a copy.
     */
    private static FileMd5 readMd5File(File md5File) {
        try {
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(md5File))) {
                String readLine = bufferedReader.readLine();
                if (readLine != null && readLine.length() > 0) {
                    JSONObject json = new JSONObject(readLine);
                    FileMd5 fileMd5 = new FileMd5();
                    fileMd5.md5 = json.optString("md5");
                    fileMd5.version = json.optString("version");
                    return fileMd5;
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return null;
    }

    // 计算所有文件的md5
    private static String calculateFilesMd5(List<File> files) {
        // Sorting by absolute path makes the result independent of listFiles order: per-file
        // digests are joined in path order and the joined string is hashed again.
        Collections.sort(files, (o1, o2) -> o1.getAbsolutePath().compareTo(o2.getAbsolutePath()));
        StringBuilder sb = new StringBuilder();
        for (File f : files) {
            String md5 = MD5Utils.getFileMD5(f);
            L.d(TAG, String.format("%s md5:%s", f.getAbsolutePath(), md5));
            sb.append(md5);
        }
        return MD5Utils.Md5(sb.toString());
    }

    /**
     * Gathers the files for the digest, skipping any folder named Active in any letter case.
     */
    private static void collectFiles(File dir, List<File> files) {
        if (dir.isDirectory()) {
            if ("Active".equalsIgnoreCase(dir.getName())) {
                L.d(TAG, "skip Active dir");
                return;
            }
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                for (File sub : listFiles) {
                    collectFiles(sub, files);
                }
            }
        } else if (dir.isFile()) {
            String filePath = dir.getAbsolutePath();
            // Inside TTSRes, .temp files and .irf files other than common.irf and chongchong.irf
            // are left out. Example: TTSRes/voice.irf is skipped, while TTSRes/common.irf is
            // hashed.
            if (filePath.startsWith(getTTSResDir().getAbsolutePath())
                    && (filePath.endsWith(".temp") || (filePath.endsWith(".irf")
                    && !filePath.endsWith("common.irf") && !filePath.endsWith("chongchong.irf")))) {
                L.d(TAG, "skip tts res " + dir.getAbsolutePath());
                return;
            }
            files.add(dir);
        }
    }

    /**
     * 递归删除目录下的文件，遇到非通用的TTS .irf资源时停止删除当前目录
     */
    private static void deleteStaleFiles(File dir) {
        // Deletes files recursively but leaves every folder in place.
        File[] listFiles = dir.listFiles();
        if (listFiles == null || listFiles.length <= 0) {
            return;
        }
        for (File file : listFiles) {
            if (file.isDirectory()) {
                deleteStaleFiles(file);
                continue;
            }
            if (!file.isFile()) {
                continue;
            }
            String filePath = file.getAbsolutePath();
            // This return leaves only the current directory's call, so entries listed after the
            // .irf file stay, while the parent's loop goes on with its remaining entries.
            if (filePath.startsWith(getTTSResDir().getAbsolutePath())
                    && filePath.endsWith(".irf")
                    && !filePath.endsWith("common.irf")
                    && !filePath.endsWith("chongchong.irf")) {//TTS资源
                return;
            }
            boolean delResult = file.delete();
            L.d(TAG, String.format("delete %s ret:%s", file.getAbsolutePath(), delResult));
        }
    }

    private static File getMd5File() {
        return new File(FileStorageManager.getVoice35Dir(), "md5");
    }

    private static void deleteFile(File md5File) {
        if (md5File.exists()) {
            boolean deleteResult = md5File.delete();
            L.d(TAG, "deleteMd5File:" + md5File.getAbsolutePath() + " ret:" + deleteResult);
        }
    }

    public static void deleteMd5File() {
        deleteFile(getMd5File());
    }

    public static File getTTSResDir() {
        // The File is built once and reused, so unlike the other getters, later calls do not
        // re-create res.
        if (ttsResDir == null) {
            ttsResDir = new File(getResDir(), "TTSRes");
        }
        return ttsResDir;
    }

    public static File getSRResDir() {
        // Like the getters below, this only builds a path under res and does not create the
        // subfolder.
        return new File(getResDir(), "SRRes");
    }

    public static File getSeResDir() {
        return new File(getResDir(), "SeRes");
    }

    public static File getActiveDir() {
        return new File(getResDir(), "Active");
    }

    public static File getMVWResDir() {
        return new File(getResDir(), "MVWRes/FirstRes");
    }

    public static File getLeslDir() {
        // Not under res, so the asset copy and the digest leave it out; the folder is created when
        // missing.
        File leslDir = new File(FileStorageManager.getVoice35Dir(), "lesl");
        if (!leslDir.exists()) {
            boolean mkdir = leslDir.mkdir();
            L.d(TAG, "mkdir " + leslDir.getAbsolutePath() + " ret: " + mkdir);
        }
        return leslDir;
    }

    /**
     * Parsed form of the md5 record; a field is an empty string when the JSON lacks its key.
     */
    private static class FileMd5 {
        String md5;
        String version;

        @Override
        public String toString() {
            return String.format("FileMd5{md5:%s, version:%s}", md5, version);
        }
    }
}
