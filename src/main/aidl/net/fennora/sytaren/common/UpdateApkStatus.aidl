package net.fennora.sytaren.common;

// Asks the APK update service whether a download is running.
interface UpdateApkStatus {
    boolean isAPKDownloading();
}
