/*
 * Gathers app-wide constants and shared mutable state. Interface fields are implicitly public
 * static final, so selectedMinuteFile and deviceDatas are single global collections whose contents
 * any caller can change. FilePath holds storage directories that start under a folder in shared
 * external storage. Once getFilesPath runs they are replaced by app-specific external directories,
 * which needs the application instance to exist. The nested annotation types only group int and
 * String codes: event names, preference keys, file origins, file operations and device setting
 * entries.
 */
package com.calrorel.camera.lingtong;

import android.os.Environment;

import com.calrorel.camera.FilePathBuilder;
import com.example.ipcamera.application.BsdzApplication;
import com.example.ipcamera.domain.MinuteFile;
import com.jieli.running2.bean.DeviceBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public interface Constant {

    int MAX_PHOTO_NUM = 9;

    /**
     * Shared by every user of this interface. It is a HashSet, so adding an equal MinuteFile twice
     * keeps one entry, as decided by MinuteFile's equals and hashCode.
     */
    HashSet<MinuteFile> selectedMinuteFile = new HashSet<>(); // 选中的视频

    List<DeviceBean> deviceDatas = new ArrayList<>();

    /**
     * SOURCE retention drops this annotation from the compiled class, while the constants stay
     * usable as plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FileType {
        int VIDEO = 1;
        int PHOTO = 2;
    }

    final class FilePath {
        /**
         * Computed once when FilePath is first loaded, and the paths below are built from it at
         * the same moment, so changing APP_ROOT later does not update them.
         */
        public static String APP_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bsdzApp/";

        public static String TEMP_PATH = FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "temp");
        public static String DOWNLOAD_PATH = FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "/Download");
        public static String VIDEO_PATH = FilePathBuilder.appendPair(new StringBuilder(), DOWNLOAD_PATH, "/downloads");
        public static String VIDEO_URGENT_PATH = FilePathBuilder.appendPair(new StringBuilder(), DOWNLOAD_PATH, "/Urgent");
        /**
         * Same arguments as VIDEO_PATH, so photos and videos share one directory.
         */
        public static String PHOTO_PATH = FilePathBuilder.appendPair(new StringBuilder(), DOWNLOAD_PATH, "/downloads");
        public static String MUSIC_PATH = FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "music");
        public static String LOG_PATH = FilePathBuilder.appendPair(new StringBuilder(), APP_ROOT, "log");


        /**
         * Overwrites every path except APP_ROOT. VIDEO_PATH, PHOTO_PATH and DOWNLOAD_PATH all
         * become the same downloads folder. getExternalFilesDir returns null when shared storage
         * is unavailable, and the getAbsolutePath call on it would then throw.
         */
        public static void getFilesPath() {
            TEMP_PATH = BsdzApplication.getInstance().getExternalFilesDir("temp").getAbsolutePath();
            DOWNLOAD_PATH = BsdzApplication.getInstance().getExternalFilesDir("downloads").getAbsolutePath();
            VIDEO_PATH = BsdzApplication.getInstance().getExternalFilesDir("downloads").getAbsolutePath();
            VIDEO_URGENT_PATH = BsdzApplication.getInstance().getExternalFilesDir("Urgent").getAbsolutePath();
            PHOTO_PATH = BsdzApplication.getInstance().getExternalFilesDir("downloads").getAbsolutePath();
            MUSIC_PATH = BsdzApplication.getInstance().getExternalFilesDir("music").getAbsolutePath();
            LOG_PATH = BsdzApplication.getInstance().getExternalFilesDir("log").getAbsolutePath();
        }
    }

    @interface EVENT {
        String FILE_DOWNLOADED = "FILE_DOWNLOADED";
        String HAS_NEW_FILE = "HAS_NEW_FILE";
    }

    @interface SpKey {
        String KEY_USER = "KEY_USER";
        String KEY_UID = "KEY_UID";
        String KEY_TOKEN = "KEY_TOKEN";
        String KEY_USE_NAME = "KEY_USE_NAME";
        String CUR_DEVICE = "CUR_DEVICE";
        String FIRST_ADD_DEVICE = "FIRST_ADD_DEVICE";
        String FIRST_LOGIN = "FIRST_LOGIN";
        String FIRST_BOOT = "FIRST_BOOT";
        String DEVICE_PRODUCT = "DEVICE_PRODUCT";
        String DEVICE_MODEL = "DEVICE_MODEL";
        String DEVICE_UID = "DEVICE_UID";
        String LANGUAGE_INDEX = "LANGUAGE_INDEX";
    }

    @interface FileFrom {
        int LOCAL = 0;
        int DEVICE = 1;
    }

    @interface FileOperation {
        int DOWNLOADED = 0;
        int DELETED = 1;
    }

    @interface DEVICE_SETTING_FUNC {
        int VIDEO_QUALITY = 0;  // 分辨率
        int MODIFY_WIFI_PWD = 1; // 修改WIFI 密码
        int SHUT_DOWN_TIME = 2; // 关机时间
        int CYCLE_VIDEO_TIME = 3;//循环录制时间
        int HOST_KEYTONE = 4; // 车机按键音
        int HOST_VOLUME = 5; // 车机音量
        int HOST_MIC = 6;  // 车机麦克风
        int SCREEN_FREQUENCY = 7; // 屏幕频率
        int SCREEN_SLEEP_TIME = 8; // 屏幕休眠时间
        int FORMAT = 9;  // 格式化
        int RESET = 10;   // 重置
        int DEVICE_INFO = 11; // 设备信息
    }

}
