/*
 * Singleton holding speech and dialog reminder flags that callers set through the setters;
 * isNeedRemind returns false whatever the flags hold.
 */
package net.fennora.sytaren.music.utils;

/**
 * 管理路况播报<br/>
 */
public class TrafficRemindManager {

    private boolean speechRemind = false;
    private boolean dialogRemind = false;

    private static TrafficRemindManager manager;

    private TrafficRemindManager() {
    }

    /**
     * Synchronized on the method and again on the class, so concurrent first calls share a single
     * instance.
     */
    public static synchronized TrafficRemindManager get() {
        if (manager == null) {
            synchronized (TrafficRemindManager.class) {
                if (manager == null)
                    manager = new TrafficRemindManager();
            }
        }
        return manager;
    }

    public boolean isNeedRemind() {
        return false;
    }

    public void setDialogRemind(boolean dialogRemind) {
        this.dialogRemind = dialogRemind;
    }

    public void setSpeechRemind(boolean speechRemind) {
        this.speechRemind = speechRemind;
    }
}
