package net.fennora.sytaren.speech.txz.tmp;

public class ITmpDataAppSearchRequest {
    /**
     * The app name as spoken; nothing here checks it for null or empty.
     */
    private final String appName;

    public ITmpDataAppSearchRequest(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
