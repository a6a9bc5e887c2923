/*
 * Process-wide holder of one flag saying whether the new OTA protocol applies; it defaults to
 * false. The single instance is created lazily with double-checked locking on a volatile field.
 */
package net.fennora.sytaren.common.utils;

public class OtaProtocolPresenter {
    private boolean newProtocol = false;

    public boolean isNewProtocol() {
        return newProtocol;
    }

    public void setNewProtocol(boolean newProtocol) {
        this.newProtocol = newProtocol;
    }

    private static volatile OtaProtocolPresenter instance;

    public static OtaProtocolPresenter getInstance() {
        if (instance == null) {
            synchronized (OtaProtocolPresenter.class) {
                if (instance == null) {
                    instance = new OtaProtocolPresenter();
                }
            }
        }
        return instance;
    }

    private OtaProtocolPresenter() {

    }

}
