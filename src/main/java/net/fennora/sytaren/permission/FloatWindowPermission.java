/*
 * Represents the float-window permission. It supplies a tip (title, description, icon), reads the
 * current state from DangerPermissionCheckHelper, and on request shows a phone dialog whose centre
 * button opens the permission settings.
 */
package net.fennora.sytaren.permission;

import android.content.Context;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.utils.AppInfoUtil;
import net.fennora.sytaren.utils.DangerPermissionCheckHelper;

public class FloatWindowPermission extends DangerPermission {

    public FloatWindowPermission(Context context) {
        mContext = context;
        PermissionTip tip = new PermissionTip(R.string.open_float_window_permission, R.string.find_app_in_list_and_allow, R.drawable.bg_item_float_permission);
        // The same tip fills both slots; the adapter only reads slot 0.
        tips = new PermissionTip[]{tip, tip};
    }

    @Override
    public int checkPermission() {
        return DangerPermissionCheckHelper.showFloatView();
    }

    @Override
    public void requestPermission() {
        MirrorStandardDialog dialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
        // If the factory returns no dialog, nothing is shown and nothing is requested.
        if (dialog != null) {
            Context appContext = MainApplication.getInstance();
            dialog.setTitle(appContext.getString(R.string.open_float_window_permission));
            // The description string is a format string filled with this app's own name.
            dialog.setContent(String.format(appContext.getString(R.string.find_app_in_list_and_allow), AppInfoUtil.getSelfAppName(appContext)));
            dialog.setCenterEnterText(appContext.getString(R.string.to_setting));
            dialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onCenterEnterClick() {
                    DangerPermissionCheckHelper.requestFloatWindowPermission(appContext);
                }
            });
            dialog.show();
        }
    }

    @Override
    public int getOderId() {
        // A fixed order id of 1, which the adapter logs when the row is clicked.
        return 1;
    }
}
