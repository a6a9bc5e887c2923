package net.fennora.sytaren.ec;

/**
 * Takes the link's log lines (EcManager.setLogOutPutCallback) from the given level up.
 */
public interface EcLogOutPutCallback {
    /**
     * level, tag and content make up one of the link's own log lines; the host decides where it
     * goes.
     */
    int println(int level, String tag, String content);

    void simpleLog(String log, String content);
}
