// Stand-in for the QQ Music third-party API (com.tencent.qqmusic.third.api.contract): helper commands around the QQ Music service.
package com.tencent.qqmusic.third.api.contract;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Helpers the app calls around its binding to the QQ Music API service. Results: 0 = done,
 * -1 = could not be done (QQ Music missing or refusing the start).
 */
public final class CommonCmd {
    private static final String TAG = "CommonCmd";
    private static final String QQ_MUSIC_PACKAGE = "com.tencent.qqmusic";
    private static final String API_SERVICE_ACTION = "com.tencent.qqmusic.third.api.QQMusicApiService";

    private static volatile String platform;

    private CommonCmd() {
    }

    /** Records which kind of device the caller is ("phone", ...). */
    public static void init(String platformType) {
        platform = platformType;
    }

    /** Starts the QQ Music API service so its process comes up; -1 when QQ Music is missing or refuses. */
    public static int startQQMusicProcess(Context context, String callerPackage) {
        Intent intent = new Intent(API_SERVICE_ACTION);
        intent.setPackage(QQ_MUSIC_PACKAGE);
        intent.putExtra("callerPackage", callerPackage);
        intent.putExtra("platform", platform);
        try {
            return context.startService(intent) != null ? 0 : -1;
        } catch (RuntimeException e) {
            Log.w(TAG, "startQQMusicProcess failed: " + e);
            return -1;
        }
    }

    /**
     * Asks QQ Music to verify the caller's identity. The stand-in has no QQ Music verification
     * channel, so the request is refused (-1) and the app stays unverified.
     */
    public static int verifyCallerIdentity(Context context, String appId, String packageName, String encryptString, String callbackScheme) {
        Log.w(TAG, "verifyCallerIdentity: no QQ Music verification channel, app " + appId + " stays unverified");
        return -1;
    }
}
