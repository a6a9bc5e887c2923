package net.fennora.sytaren.bridge;


/**
 * What PackageServiceBridge forwards to PackageServiceBridgeImpl when that class can be loaded; PackageServiceBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface PackageServiceBridgeInterface {
    void checkRV20Update();

    void checkRV10Update();

    /**
     * Socket and package services each have bind and unbind, and the socket one also has start and
     * stop. Keep every call paired with its counterpart.
     */
    void bindSocketService();

    void startSocketService();

    void bindPackageService();

    void unbindSocketService();

    void unbindPackageService();

    void stopSocketService();

    void checkEcUpdate(boolean bind);

}
