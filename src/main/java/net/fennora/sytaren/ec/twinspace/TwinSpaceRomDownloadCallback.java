package net.fennora.sytaren.ec.twinspace;

/** Progress of the twin space ROM download and install. */
public interface TwinSpaceRomDownloadCallback {
    void onRomDownloadStart(int total);

    void onRomDownloadComplete();

    void onRomDownloadPause();

    void onRomDownloadError(int errorCode);

    /**
     * downloaded counts in the same unit as the total given to onRomDownloadStart.
     */
    void onRomDownloadProgress(int downloaded, int total);

    void onRomInstallProgress(int progress);

    void onRomInstallComplete();

    void onRomInstallError(int error, String msg);
}
