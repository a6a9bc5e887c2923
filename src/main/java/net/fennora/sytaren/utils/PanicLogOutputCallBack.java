package net.fennora.sytaren.utils;

/**
 * A log output that also takes the short "simple" log lines L keeps for crash reports.
 */
public interface PanicLogOutputCallBack extends LogOutPutCallback {
    /**
     * One short line with its tag, taken apart from the ordinary log output.
     */
    void simpleLog(String tag, String log);
}
