package net.sytaren.baidumap.utils;

/**
 * Keeps whether the app is in the foreground; the map's auth checks run only while it is.
 */
public class BMapAuthManager {
    private static final BMapAuthManager INSTANCE = new BMapAuthManager();
    /**
     * Volatile so that a value set on one thread is seen by the auth checks on another, without a
     * lock.
     */
    private volatile boolean runningAppProcesses;

    public static BMapAuthManager get() {
        return INSTANCE;
    }

    public void setRunningAppProcesses(boolean running) {
        runningAppProcesses = running;
    }

    public boolean isRunningAppProcesses() {
        return runningAppProcesses;
    }
}
