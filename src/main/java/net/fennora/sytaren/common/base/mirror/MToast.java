/*
 * Static helpers that show short messages on several surfaces: the mirror display, the car, a
 * virtual map, the phone, and a wide car variant. Each group of overloads resolves string
 * resources through MainApplication and fills in a default duration of 3000. Each then calls one
 * full method, which gets a toast from DialogFactory, sets its text, duration and theme, and shows
 * it. show, showOnVirtualMap and showPhone post this work to the main thread, while showCar and
 * showWideToast run on the calling thread. When DialogFactory returns null, nothing is shown.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ToastUtils;

public class MToast {

    public static void show(int resId) {
        show(MainApplication.getInstance().getString(resId));
    }

    public static void show(int resId, int duration) {
        // The context is null here, so the later theme lookup receives null.
        show(null, MainApplication.getInstance().getString(resId), duration);
    }

    public static void show(Context context, int resId) {
        show(context, MainApplication.getInstance().getString(resId));
    }

    public static void show(Context context, int resId, int duration) {
        show(context,MainApplication.getInstance().getString(resId), duration);
    }

    public static void show(Context context, String text) {
        show(context, text, 3000);
    }

    public static void show(Context context, String text, int duration) {
        L.d(MToast.class.getSimpleName(), "text = " + text);
        // By Java precedence this reads as (not float mirror AND not EC true mirror) OR not
        // connecting OR media-projection true mirror, and any one group lets the toast through.
        // For example, a float mirror that is connecting and not projecting true mirror is
        // skipped.
        if (!OpenMirrorAppBridge.getImpl().isFloatMirror() && !PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isEcTrueMirror() || !PXCService.getInstance(context).getPXCForCar().isConnecting() || MediaProjectService.getInstance().isTrueMirror()) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                // Under the LHU configuration, ToastUtils replaces the mirror toast, and the
                // duration argument is not passed to it.
                if (Config.isLHU()) {
                    ToastUtils.showToast(MainApplication.getInstance(), text, -2, -2);
                    return;
                }
                MirrorStandardToast toast = DialogFactory.createToast(context, MirrorStandardToast.class);
                if (toast != null) {
                    toast.setText(text);
                    toast.setDuration(duration);
                    // The theme comes from the caller's context, which is null for the overloads
                    // that take no context.
                    toast.setTheme(ThemeManager.get().getTheme(context));
                    toast.show();
                }
            });
        } else {
            L.d(MToast.class.getSimpleName(), "skip toast = " + text + ", when not true mirror");
        }
    }

    public static void show(String text) {
        show(null, text);
    }

    public static void showCar(String text) {
        // Unlike show, this has no mirror-state check and is not posted to the main thread, so it
        // runs on the caller's thread.
        MirrorStandardToast toast = DialogFactory.createCarToast(MirrorStandardToast.class);
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(3000);
            // The theme is taken from the toast's own context, because no caller context is given.
            toast.setTheme(ThemeManager.get().getTheme(toast.getContext()));
            toast.show();
        }
    }

    public static void showOnVirtualMap(int resId) {
        showOnVirtualMap(MainApplication.getInstance().getString(resId));
    }

    public static void showOnVirtualMap(int resId, int duration) {
        showOnVirtualMap(MainApplication.getInstance().getString(resId), duration);
    }

    public static void showOnVirtualMap(String text) {
        showOnVirtualMap(text, 3000);
    }

    public static void showOnVirtualMap(String text, int duration) {
        L.d(MToast.class.getSimpleName(), "text = " + text);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // Virtual-map toasts skip the mirror-state check used by show.
            VirtualMapStandardToast toast = DialogFactory.createVirtualMapToast(VirtualMapStandardToast.class);
            if (toast != null) {
                toast.setText(text);
                toast.setDuration(duration);
                toast.setTheme(ThemeManager.get().getTheme(toast.getContext()));
                toast.show();
            } else {
                L.d(MToast.class.getSimpleName(), "toast layer = null");
            }
        });
    }

    public static void showPhone(int resId) {
        showPhone(MainApplication.getInstance().getString(resId));
    }

    public static void showPhone(int resId, int duration) {
        showPhone(MainApplication.getInstance().getString(resId), duration);
    }

    public static void showPhone(String text) {
        showPhone(text, 3000);
    }

    public static void showPhone(String text, int duration) {
        L.d(MToast.class.getSimpleName(), "text = " + text);
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (Config.isLHU()) {
                ToastUtils.showToast(MainApplication.getInstance(), text, -2, -2);
                return;
            }
            // Phone toasts have no mirror-state check, only the LHU branch above.
            MirrorStandardToast toast = DialogFactory.createPhoneToast(MirrorStandardToast.class);
            if (toast != null) {
                toast.setText(text);
                toast.setDuration(duration);
                toast.setTheme(ThemeManager.get().getTheme(toast.getContext()));
                toast.show();
            }

        });
    }

    public static void showWideToast(String text) {
        // The steps match showCar, but the car factory builds the wide toast class.
        MirrorStandardWideToast toast = DialogFactory.createCarToast(MirrorStandardWideToast.class);
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(3000);
            toast.setTheme(ThemeManager.get().getTheme(toast.getContext()));
            toast.show();
        }
    }
}
