package net.fennora.sytaren.utils;

import android.content.Context;

/**
 * The head-unit home's launcher mode: 1 the component (widget) home, 2 the wallpaper home. The
 * mode is kept in the preferences; setLauncherMode also tells the one registered listener, which
 * rebuilds the home (and saves the mode itself with saveLauncherMode).
 */
public class LauncherUtils {
    public static final int MODE_GROUP = 1;
    public static final int MODE_WALLPAPER = 2;
    private static final String SP_KEY = "sp_launcher_mode";
    private static final LauncherUtils sInstance = new LauncherUtils();

    /**
     * Only one listener is held, and a second add replaces the first.
     */
    private LauncherModeChangeListener mListener;

    public interface LauncherModeChangeListener {
        void onChange(int mode);
    }

    public static LauncherUtils getInstance() {
        return sInstance;
    }

    public int getCurrentMode(Context context) {
        // With nothing stored, the mode reads as the component home.
        return SpUtil.getInt(context, SP_KEY, MODE_GROUP);
    }

    public boolean isLauncherWallpaper(Context context) {
        return getCurrentMode(context) == MODE_WALLPAPER;
    }

    /**
     * Stores the mode without telling the listener.
     */
    public void saveLauncherMode(Context context, int mode) {
        SpUtil.put(context, SP_KEY, mode);
    }

    /**
     * The user's choice: stores it and, when it changed, tells the listener.
     */
    public void setLauncherMode(Context context, int mode) {
        // Read before saving so that a change can be detected.
        int old = getCurrentMode(context);
        saveLauncherMode(context, mode);
        // Copied once, so a remove on another thread cannot null it between the check and the
        // call.
        LauncherModeChangeListener listener = mListener;
        if (old != mode && listener != null) {
            listener.onChange(mode);
        }
    }

    public void addLauncherModeChangeListener(LauncherModeChangeListener listener) {
        mListener = listener;
    }

    public void removeLauncherModeChangeListener() {
        // Clears whichever listener is set, whoever added it.
        mListener = null;
    }
}
