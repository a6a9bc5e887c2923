/*
 * Base frame layout for a virtual home screen. Subclasses supply the lifecycle callbacks, and this
 * class keeps at most one notification-access dialog. showReadNotificationDialog runs the action
 * at once when permission is held. Otherwise it shows the dialog and runs the action from its
 * confirm button. onDestroy dismisses that dialog.
 */
package net.fennora.sytaren.common.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.inter.StandardOnActionListener;

public abstract class IVirtualHomeView extends FrameLayout {

    private MirrorStandardDialog standardDialog;

    public IVirtualHomeView(Context context) {
        super(context);
    }

    public IVirtualHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IVirtualHomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onNavigationMapFragmentCreate();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStart();

    public abstract void onStop();

    public void onDestroy() {
        if (standardDialog != null) {
            standardDialog.dismiss();
            standardDialog = null;
        }
    }

    protected void showReadNotificationDialog(Runnable action, boolean hasPermission) {
        if (hasPermission) {
            action.run();
        } else {
            // A dialog that is already showing blocks a second one, so repeated calls do not stack
            // dialogs.
            if (standardDialog != null && standardDialog.isShowing()) {
                return;
            }
            standardDialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
            // If the factory returns null, no dialog appears and the action does not run.
            if (standardDialog != null) {
                standardDialog.setTitle(R.string.d_permission_content_notifybar);
                standardDialog.setContent(R.string.apply_notification_access);
                standardDialog.setActionListener(new StandardOnActionListener() {
                    @Override
                    public void onEnterClick() {
                        if (action != null) {
                            action.run();
                        }
                    }
                });
                // The dialog cannot be closed by touching outside, and it stays open when a
                // projection connects.
                standardDialog.setCanceledOnTouchOutside(false);
                standardDialog.setDismissOnProjectionConnected(false);
                standardDialog.show();
            }
        }
    }

    /**
     * Overrides invalidate with an empty body and no super call, so calling it on this view does
     * not schedule a redraw.
     */
    @Override
    public void invalidate() {

    }
}
