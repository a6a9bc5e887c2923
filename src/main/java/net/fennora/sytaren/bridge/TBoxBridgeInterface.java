package net.fennora.sytaren.bridge;


/**
 * What TBoxBridge forwards to TBoxBridgeImpl when that class can be loaded; TBoxBridge itself answers
 * with its fallback when the Impl is absent.
 */
public interface TBoxBridgeInterface {
    void unboundTbox();

    /**
     * The no-argument form takes no showGuide choice from the caller.
     */
    void unboundTbox(boolean showGuide);

    void refreshBindStatus();

    String getTBoxId();

    boolean isBinded();

    void clear();

    void setTBoxIdByPxc(String tboxId);

    void setTBoxIdByVinNO(String tboxId);

    void refreshTBoxId();

    /**
     * unboundTbox returns nothing, so the unbind outcome arrives through these listeners.
     */
    void addOnTBoxStatusChangedListener(OnTBoxStatusChangedListener onTBoxStatusChangedListener);

    void removeOnTBoxStatusChangedListener(OnTBoxStatusChangedListener onTBoxStatusChangedListener);

    void refreshModelImage();

    /**
     * The refresh methods return nothing; read the values through the matching getters.
     */
    void refreshDriverModel();

    String getDriverModel();

    void refreshSimPayInfo();

    String getSimPayInfo();

    /**
     * Told when the T-Box unbinding finished and when the bound T-Box id changes.
     */
    interface OnTBoxStatusChangedListener {
        void onUnbindResult(boolean result);

        void onTBoxIdChanged(String id);
    }
}
