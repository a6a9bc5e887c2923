/*
 * Singleton that creates a phone Wi-Fi hotspot through WifiHotspotUtils and relays the outcome to
 * two observers. One is the OnCreateApListener passed to createPhoneAp, which is dropped after a
 * failure or a group join but kept after success. The other is an OnSdpStateCallback that stays
 * until replaced. The AP-type flag is read from preferences under KEY_SDP_AP when the singleton is
 * built, and joinGroupSuccess writes it back only after init has been called.
 */
package net.fennora.sytaren.common.base;

import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.WifiHotspotUtils;

public class SdpApManager {
    public static final String TAG = "PhoneApManager";

    public interface OnSdpStateCallback {
        void onCreateApFail(int error);

        void onInteractGroup();

        void joinGroupSuccess();
    }

    public interface OnCreateApListener{
        void onCreateApSuccess();
        void onCreateApFail(int error);
        void joinGroupSuccess();
    }

    private static SdpApManager manager;
    private OnCreateApListener listener;
    private OnSdpStateCallback callback;
    private boolean isInitialized = false;
    public void init(){
        isInitialized = true;
    }
    public boolean isInitialized(){
        return isInitialized;
    }
    /**
     * Read once, when the singleton is constructed.
     */
    private boolean isApType = SpUtil.getBoolean(MainApplication.getInstance(), "KEY_SDP_AP", false);

    private SdpApManager() {
        L.d(TAG, "init: isApType:" + isApType);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one manager.
     */
    public static SdpApManager getInstance() {
        if (manager == null) {
            synchronized (SdpApManager.class) {
                if (manager == null) {
                    manager = new SdpApManager();
                }
            }
        }
        return manager;
    }

    public void setApType(boolean apType) {
        isApType = apType;
        // Setting false removes the stored key instead of writing false; setting true stores
        // nothing until joinGroupSuccess runs after init.
        if (!apType) {
            SpUtil.remove(MainApplication.getInstance(), "KEY_SDP_AP");
        }
        L.cd(TAG, "setApType: " + isApType);
    }

    public boolean isApType() {
        return isApType;
    }

    public void setCallback(OnSdpStateCallback callback) {
        this.callback = callback;
    }


    /**
     * The listener is told first and then cleared, so later joins reach only the callback.
     */
    public void joinGroupSuccess() {
        if (listener != null) {
            listener.joinGroupSuccess();
            listener = null;
        }
        if (callback != null) {
            callback.joinGroupSuccess();
        }

        if(isInitialized){
            SpUtil.put(MainApplication.getInstance(), "KEY_SDP_AP", isApType);
        }
    }

    /**
     * The listener is kept here, so a later failure or group join can still reach it.
     */
    public void onCreateApSuccess() {
        if (listener != null) {
            listener.onCreateApSuccess();
        }
    }

    public void onCreateApFail(int wifiApState) {
        if (listener != null) {
            listener.onCreateApFail(wifiApState);
            listener = null;
        }
        if (callback != null) {
            callback.onCreateApFail(wifiApState);
        }
    }

    public void callBackInteractGroup() {
        if (callback != null) {
            callback.onInteractGroup();
        }
    }

    /**
     * Replaces any earlier listener, and the frequency is set before the hotspot is created. A
     * failure reported without a state is passed on as -1.
     */
    public void createPhoneAp(int frequency, OnCreateApListener listener) {
        this.listener = listener;
        WifiHotspotUtils.setPhoneApFrequency(frequency);
        L.d(TAG, "createPhoneAp: frequency :" + frequency);
        WifiHotspotUtils.createHotspot(new WifiHotspotUtils.StatusCallback() {
            @Override
            public void createSuccess() {
                SdpApManager.this.onCreateApSuccess();
            }

            @Override
            public void createFailed() {
                SdpApManager.this.onCreateApFail(-1);
            }

            @Override
            public void createFailed(int state) {
                SdpApManager.this.onCreateApFail(state);
            }
        });
    }
}
