package app.trtc.support;

import android.util.Log;

/**
 * 检查是否集成 TRTC SDK
 */
public class TrtcSupportChecker {
    private static TrtcSupportChecker instance;

    private static boolean trtcAvailable = false;

    // 使用反射判断类是否存在
    static {
        // Runs once when the class loads, so the result is fixed for the life of the process.
        try {
            Log.e("TcTcUtils", "support TRTCCloud");
            // Class.forName throws ClassNotFoundException when the SDK class is absent from the
            // app, so the catch marks TRTC unavailable.
            Class.forName("com.tencent.trtc.TRTCCloud");
            trtcAvailable = true;
        } catch (ClassNotFoundException e) {
            Log.e("TcTcUtils", "not support navi must implement amap in build.gradle");
            trtcAvailable = false;
        }
    }


    public static TrtcSupportChecker getInstance() {
        if (instance == null) {
            synchronized (TrtcSupportChecker.class) {
                if (instance == null) instance = new TrtcSupportChecker();
            }
        }
        return instance;
    }

    /**
     * 是否不支持 rtc
     */
    public boolean isTrtcUnavailable() {
        // Inverted flag: true means the SDK class could not be found.
        return !trtcAvailable;
    }
}
