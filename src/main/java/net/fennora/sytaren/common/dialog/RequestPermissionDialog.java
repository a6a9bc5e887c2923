package net.fennora.sytaren.common.dialog;

import android.view.View;

import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.view.OnSingleClickListener;

/**
 * Standard dialog asking the rider to grant a permission in the system settings. The enter button
 * tells the listener whether the rider is working on the car screen (so the phone must be lit and
 * the rider told to go on there).
 */
public class RequestPermissionDialog extends StandardDialog {

    /** Click on the enter button. */
    public interface OnActionListener {
        /** @param operationAndLight true when the phone screen is mirrored back to the car */
        void onEnterClick(boolean operationAndLight);
    }

    private OnActionListener permissionListener;

    public RequestPermissionDialog(VirtualDialogLayer virtualDialogLayer) {
        super(virtualDialogLayer);
    }

    @Override
    public void initView() {
        super.initView();
        // The enter button reads the listener field on each click, so the listener may be set
        // after initView.
        vEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // With a listener the dialog stays open, and dismissing it is up to the listener.
                // Without one, enter only closes the dialog.
                if (permissionListener != null) {
                    permissionListener.onEnterClick(BaseProjectableActivity.isBackMirror());
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Passing null makes enter fall back to dismiss.
     */
    public void setActionListener(OnActionListener listener) {
        this.permissionListener = listener;
    }
}
