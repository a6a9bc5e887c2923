package net.fennora.sytaren.utils;

/**
 * Receives the module's log lines when the host has asked for them (EcManager.setLogOutPutCallback).
 */
public interface LogOutPutCallback {
    /**
     * @param level android.util.Log level of the line
     * @return the number of bytes written, as Log.println returns
     */
    int println(int level, String tag, String content);
}
