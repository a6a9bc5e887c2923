/*
 * Forwards TBox binding, id, listener and vehicle info requests to TBoxBridgeImpl, which is loaded
 * by name when the shared instance is first created. Commands are dropped when that class is
 * unavailable. Queries then fall back to fixed answers: null for each string getter and false for
 * isBinded. Refresh methods pair with getters, such as refreshDriverModel with getDriverModel and
 * refreshSimPayInfo with getSimPayInfo.
 */
package net.fennora.sytaren.bridge;

import net.fennora.sytaren.utils.L;

public class TBoxBridge implements TBoxBridgeInterface {
    private static final String TAG = "TboxBridge";

    private TBoxBridgeInterface mImpl = null;
    private static TBoxBridge sInstance = null;

    private TBoxBridge() {
        String impl = String.format("%sImpl", getClass().getName());
        try {
            // Load failures are logged under the tag "TboxBridge" and leave mImpl null.
            mImpl = (TBoxBridgeInterface) Class.forName(impl).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", impl));
        }
    }

    /**
     * Double-checked creation gives every caller the same bridge, and so the same delegate and its
     * stored state.
     */
    public static TBoxBridge getImpl() {
        if (sInstance == null) {
            synchronized (TBoxBridge.class) {
                if (sInstance == null) {
                    sInstance = new TBoxBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void unboundTbox() {
        if (mImpl != null) {
            mImpl.unboundTbox();
        }
    }

    /**
     * The overload with showGuide is forwarded separately; the no-argument form is not routed
     * through it here.
     */
    @Override
    public void unboundTbox(boolean showGuide) {
        if (mImpl != null) {
            mImpl.unboundTbox(showGuide);
        }
    }

    @Override
    public void refreshBindStatus() {
        if (mImpl != null) {
            mImpl.refreshBindStatus();
        }
    }

    @Override
    public String getTBoxId() {
        if (mImpl != null) {
            return mImpl.getTBoxId();
        }
        // No delegate means no known TBox id.
        return null;
    }

    @Override
    public boolean isBinded() {
        if (mImpl != null) {
            return mImpl.isBinded();
        }
        return false;
    }

    @Override
    public void clear(){
        if (mImpl != null) {
            mImpl.clear();
        }
    }

    @Override
    public void setTBoxIdByPxc(String tboxId) {
        if (mImpl != null) {
            // The two id setters differ only in the source their names give; both pass the value
            // through unchanged.
            mImpl.setTBoxIdByPxc(tboxId);
        }
    }

    @Override
    public void setTBoxIdByVinNO(String tboxId) {
        if (mImpl != null) {
            mImpl.setTBoxIdByVinNO(tboxId);
        }
    }

    @Override
    public void refreshTBoxId() {
        if (mImpl != null) {
            mImpl.refreshTBoxId();
        }
    }

    @Override
    public void addOnTBoxStatusChangedListener(OnTBoxStatusChangedListener onTBoxStatusChangedListener) {
        if(mImpl!=null){
            // Listener registration is dropped without a delegate, so a later removal has nothing
            // to undo.
            mImpl.addOnTBoxStatusChangedListener(onTBoxStatusChangedListener);
        }
    }

    @Override
    public void removeOnTBoxStatusChangedListener(OnTBoxStatusChangedListener onTBoxStatusChangedListener) {
        if(mImpl!=null){
            mImpl.removeOnTBoxStatusChangedListener(onTBoxStatusChangedListener);
        }
    }

    @Override
    public void refreshModelImage() {
        if (mImpl != null) {
            mImpl.refreshModelImage();
        }
    }

    @Override
    public void refreshDriverModel() {
        if (mImpl != null) {
            mImpl.refreshDriverModel();
        }
    }

    @Override
    public String getDriverModel() {
        if (mImpl != null) {
            return mImpl.getDriverModel();
        }
        return null;
    }

    @Override
    public void refreshSimPayInfo() {
        if (mImpl != null) {
            mImpl.refreshSimPayInfo();
        }
    }

    @Override
    public String getSimPayInfo(){
        if (mImpl != null) {
            return mImpl.getSimPayInfo();
        }
        return null;
    }
}
