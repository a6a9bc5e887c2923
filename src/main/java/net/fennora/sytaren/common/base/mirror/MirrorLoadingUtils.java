/*
 * Keeps at most one loading dialog in a static field and shows or dismisses it from any caller.
 * Each show variant creates the dialog through DialogFactory only when the field is null, sets its
 * cancel behavior and calls show. show and both showCantDisappearLhu variants also install a
 * dismiss listener that clears the field, so the next call builds a new dialog. showProgress,
 * isShowing and dismiss work on whatever instance the field holds at the time.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.dialog.OnDismissListener;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class MirrorLoadingUtils {
    /**
     * Shared by every caller. It is written from the synchronized methods, from the unsynchronized
     * showCantDisappearLhu methods and from dismiss listeners.
     */
    private static MirrorLoadingDialog dialog;


    public static synchronized void dismiss() {
        L.d("MirrorLoadingUtils", "dismiss  currentThread= " + Thread.currentThread()
                + " mDialog is " + dialog + " time: " + System.currentTimeMillis());

        if (dialog != null) {
            // The field is cleared by the dismiss listener when it fires, not here.
            dialog.dismiss();
        }
    }

    public static boolean isShowing() {
        // Not synchronized, and it reads the field twice, so each read sees whatever instance is
        // there at that moment.
        return MirrorLoadingUtils.dialog != null && MirrorLoadingUtils.dialog.isShowing();
    }

    public static synchronized void show(Context context) {
        show(context, true);
    }


    public static synchronized void show(Context context, boolean cancelable) {
        L.d("MirrorLoadingUtils", "show  currentThread= " + Thread.currentThread()
                + " mDialog is " + dialog + " time: " + System.currentTimeMillis());

        // A dialog already on screen is left as it is, including its cancel setting.
        if (dialog != null && dialog.isShowing()) {
            L.d("MirrorLoadingUtils", "skip show when loading isShowing");
            return;
        }
        // An existing but hidden dialog is reused, and the context passed in is not used for it.
        if (dialog == null) {
            dialog = DialogFactory.createDialog(context, MirrorLoadingDialog.class);
        }
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(int type) {
                    // Clearing the field makes the next show build a fresh dialog instead of
                    // reusing a dismissed one.
                    dialog = null;
                }
            });
            dialog.show();
        }
    }

    /**
     * The dialog cannot be cancelled by any means, and its shade is the c_0 theme color. Unlike
     * show, this does not skip when a dialog is already showing.
     */
    public static void showCantDisappearLhu() {
        if (dialog == null) {
            dialog = DialogFactory.createMapDialog(MirrorLoadingDialog.class);
        }
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setShadeColor(ThemeManager.get().getTheme(dialog.getContext()).color(R.color.c_0));
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(int type) {
                    dialog = null;
                }
            });
            dialog.show();
        }
    }

    public static void showCantDisappearLhu(Context context) {
        if (dialog == null) {
            dialog = DialogFactory.createMapDialog(context, MirrorLoadingDialog.class);
        }
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Here the shade color comes from the map theme, while the no-argument variant uses
            // the theme for the dialog's own context.
            dialog.setShadeColor(ThemeManager.get().getMapTheme().color(R.color.c_0));
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(int type) {
                    dialog = null;
                }
            });
            dialog.show();
        }
    }
    
    public static synchronized void showProgress(Context context, String message) {
        L.d("MirrorLoadingUtils", "show  currentThread= " + Thread.currentThread()
                + " mDialog is null " + dialog + " time: " + System.currentTimeMillis());
        if (dialog == null) {
            // No dismiss listener is installed here, so a dialog first created by this method
            // keeps its field reference after it closes and is reused by later calls.
            dialog = DialogFactory.createDialog(context, MirrorLoadingDialog.class);
        }
        if (dialog != null) {
            // Shows the dialog and makes it non-cancelable only when it is not already visible, so
            // repeated calls just update the message.
            if (!dialog.isShowing()) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            if (!TextUtils.isEmpty(message)) {
                dialog.setContent(message);
            }
        }
    }
}
