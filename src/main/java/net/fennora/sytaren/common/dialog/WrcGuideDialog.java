package net.fennora.sytaren.common.dialog;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.inter.StandardOnActionListener;

/**
 * First-use guide shown on the car screen when a wheel remote (WRC1S) or a mini key connects:
 * how the keys drive the car screen, with one "got it" button.
 */
public class WrcGuideDialog extends StandardDialog {

    /** The rider confirmed the guide. */
    public interface OnActionListener {
        void onKnow();
    }

    /**
     * Stays NONE until setDeviceType is called.
     */
    private IDevice.Type deviceType = IDevice.Type.NONE;

    public WrcGuideDialog(VirtualDialogLayer virtualDialogLayer) {
        super(virtualDialogLayer);
    }

    public void setDeviceType(IDevice.Type type) {
        deviceType = type;
        // Only MINI gets the "MINI" title; every other type, NONE included, shows "WRC".
        setTitle(type == IDevice.Type.MINI ? "MINI" : "WRC");
        setContent(getContext().getString(R.string.wrc_connect_help));
        setCenterEnterText(R.string.unlock_know);
    }

    public IDevice.Type getDeviceType() {
        return deviceType;
    }

    public void setActionListener(OnActionListener listener) {
        // Only the centre button is forwarded. With a null listener, the click does nothing here.
        setActionListener(new StandardOnActionListener() {
            @Override
            public void onCenterEnterClick() {
                if (listener != null) {
                    listener.onKnow();
                }
            }
        });
    }
}
