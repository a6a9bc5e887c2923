/*
 * Shows the trial dialogs on the UI thread. It picks a cover dialog or a layer dialog from a
 * number and keeps the last one in a shared field so dismissDialog can close it. showApplyDialog
 * wires its own listener that asks the charge manager to apply for the trial or reports a decline,
 * and always shows the trial page. showDialog uses the listener given to the constructor and the
 * caller's type.
 */
package net.fennora.sytaren.system.pay.view;

import android.content.Context;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.system.pay.ConnectPro;
import net.fennora.sytaren.system.pay.CustomChargeManger;
import net.fennora.sytaren.system.pay.SimpleOnTrialFreeAction;
import net.fennora.sytaren.system.pay.inter.TrialFreeInterface;

public class ConnectProView extends BaseProView {

    public static boolean isOverRemind = false;
    public static boolean isLastRemind = false;
    /**
     * Shared by both show methods; only the most recently built dialog can be closed by
     * dismissDialog.
     */
    private TrialFreeInterface dialog;
    private TrialFreeInterface.OnTrialFreeActionListener actionListener;

    public ConnectProView(TrialFreeInterface.OnTrialFreeActionListener listener) {
        this.actionListener = listener;
    }

    public void showApplyDialog(Context context, int type, CustomChargeManger.OnApplyListener applyListener, String uid) {
        if (!(context instanceof BaseActivity)) {
            return;
        }
        ((BaseActivity) context).runOnUiThread(() -> {
            // 0 and 2 give the cover dialog and 1 gives the layer dialog. Any other value builds
            // nothing, so a dialog left from an earlier call is shown again.
            switch (type) {
                case 0:
                case 2:
                    dialog = new ApplyTrialCoverDialog(context);
                    break;
                case 1:
                    dialog = VirtualDialogFactory.create(ApplyTrialDialog.class);
                    break;
            }
            if (null != dialog) {
                dialog.setNotCancel();
                dialog.show();
                dialog.setTrialFreeActionListener(new SimpleOnTrialFreeAction() {
                    @Override
                    public void onApplyTrial() {
                        if (null != applyListener) {
                            // Only applies when the caller passed applyListener, which then
                            // receives the apply result.
                            CustomChargeManger.getInstance().customMade2CApply(applyListener, "connectPro");
                        }
                    }

                    @Override
                    public void onDismiss() {
                        // A dismissal is forwarded to the ConnectPro held by the charge manager,
                        // if there is one.
                        ConnectPro connectPro = CustomChargeManger.getInstance().getConnectPro();
                        if (null != connectPro) {
                            connectPro.onDismiss();
                        }
                    }

                    @Override
                    public void onPurchaseLater() {
                        if (null != applyListener) {
                            // "Later" is reported as onApplyListener(false, false).
                            applyListener.onApplyListener(false, false);
                        }
                    }
                });
                // Always 0, the trial page, whatever type was passed in; the type only chose the
                // dialog class above.
                dialog.setType(0, uid);
            }
        });
    }

    public void showDialog(Context context, int type, int style, String uid) {
        if (!(context instanceof BaseActivity)) {
            return;
        }
        ((BaseActivity) context).runOnUiThread(() -> {
            // style picks the dialog class; type is passed to setType and decides the page
            // content.
            switch (style) {
                case 0:
                case 2:
                    dialog = new TrialFreeCoverDialog(context);
                    break;
                case 1:
                    dialog = VirtualDialogFactory.create(TrialFreeDialog.class);
                    break;
            }
            if (null != dialog) {
                // Here show comes before setNotCancel, the opposite order to showApplyDialog.
                dialog.show();
                dialog.setNotCancel();
                dialog.setTrialFreeActionListener(actionListener);
                dialog.setType(type, uid);
            }
        });
    }

    public void dismissDialog() {
        // Only dismisses a dialog that exists and is currently showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
