package net.fennora.sytaren.home;

import net.fennora.sytaren.HomeBaseActivity;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.utils.L;

import java.lang.ref.WeakReference;

/**
 * The home screen's talkie (IM) callback: when the rider is kicked out or goes offline, the home
 * screen drops its room info. Holds the home activity weakly; the last one to ask is the one served.
 */
public class HomeImManager {
    private static final String TAG = "HomeImManager";
    private static HomeImManager sInstance;

    /**
     * Starts empty, so clearRoomInfo does nothing until an activity has been given.
     */
    private WeakReference<HomeBaseActivity> activityRef = new WeakReference<>(null);

    /**
     * One callback object for the whole process; every caller of getInstance gets this same
     * instance.
     */
    private final SafeImCallback mImCallback = new SafeImCallback() {
        @Override
        public void onSelfKickedNtf() {
            L.d(TAG, "onSelfKickedNtf");
            clearRoomInfo();
        }

        @Override
        public void onSelfOffline(IResult iResult, boolean z) {
            L.d(TAG, "onSelfOffline " + z);
            clearRoomInfo();
        }
    };

    private HomeImManager() {
    }

    public static synchronized HomeImManager getInstance(HomeBaseActivity activity) {
        if (sInstance == null) {
            sInstance = new HomeImManager();
        }
        // A null activity keeps the last one given.
        if (activity != null) {
            sInstance.activityRef = new WeakReference<>(activity);
        }
        return sInstance;
    }

    public SafeImCallback getmImCallback() {
        return mImCallback;
    }

    private void clearRoomInfo() {
        HomeBaseActivity activity = activityRef.get();
        // Skipped when the activity has been collected or is finishing, so a closing screen is not
        // touched.
        if (activity != null && !activity.isFinishing()) {
            activity.clearRoomInfo();
        }
    }
}
