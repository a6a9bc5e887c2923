// PXCKeepAliveService's binder: SystemNotifyManager tells it about the car link and the
// projection, and it keeps the process in the foreground with one notification.
package net.fennora.sytaren.sdk;

interface IPxcConnectServiceInterface {
    boolean isForeground();
    void onPXCConnect();
    void onPXCDisconnect();
    void onProjectionConnected();
    void onProjectionDisconnected();
    void onNotificationContent(String content);
}
