/*
 * Holds process-wide static slots for dialog and toast containers on three surfaces (car, phone
 * and virtual map) and builds MirrorDialog or MirrorToast subclasses inside whichever container a
 * call selects. Owners install containers through the setters. Callers then use a create method,
 * which picks a container, either by surface or by whether the Context is an Activity, and a
 * Theme, then delegates to a shared reflective instantiator. Construction must happen on the main
 * thread, and any failure, a missing container included, yields null instead of an exception. The
 * destroy methods dismiss and clear one surface's slots, after which that surface's specific
 * create methods return null until new containers are set.
 */
package net.fennora.sytaren.common.base.mirror;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;

import net.fennora.sytaren.common.dialog.VirtualShowNoMainThreadException;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class DialogFactory {

    /**
     * Only static members are meant to be used; the constructor throws even when it is reached
     * reflectively after setAccessible.
     */
    private DialogFactory() {
        throw new RuntimeException("can not create instance");
    }

    /**
     * The slots are plain static fields with no synchronization, and the setters do not check the
     * thread; only the two instantiators enforce the main-thread rule.
     */
    @Nullable
    private static DialogContainer carDialogContainer;
    @Nullable
    private static DialogContainer phoneDialogContainer;
    @Nullable
    private static DialogContainer virtualMapDialogContainer;
    @Nullable
    private static ToastContainer carToastContainer;
    @Nullable
    private static ToastContainer phoneToastContainer;
    @Nullable
    private static ToastContainer virtualMapToastContainer;

    public static void setCarDialogContainer(@Nullable DialogContainer dialogContainer) {
        carDialogContainer = dialogContainer;
    }

    public static void setCarToastContainer(@Nullable ToastContainer toastContainer) {
        carToastContainer = toastContainer;
    }

    public static void setPhoneDialogLayer(@Nullable DialogContainer dialogContainer) {
        phoneDialogContainer = dialogContainer;
    }

    public static void setPhoneToastContainer(@Nullable ToastContainer toastContainer) {
        phoneToastContainer = toastContainer;
    }

    public static void setVirtualMapDialogContainer(@Nullable DialogContainer dialogContainer) {
        virtualMapDialogContainer = dialogContainer;
    }

    public static void setVirtualMapToastContainer(@Nullable ToastContainer toastContainer) {
        virtualMapToastContainer = toastContainer;
    }

    /**
     * Builds a dialog of exactly the class cls through its (DialogContainer) constructor, calls
     * onCreate, and, if the dialog also implements OnThemeChangedListener, pushes theme into it
     * once so it starts with the chosen palette. Every failure converges on the shared tail: a
     * call off the main thread, a null container, or any Throwable from lookup, construction or
     * onCreate.
     */
    private static <T extends MirrorDialog> T instantiateDialog(@Nullable DialogContainer dialogContainer,
                                                               @NonNull Class<T> cls, @NonNull Theme theme) {
        Throwable t;
        // The current thread is compared with the main Looper's thread, so a worker thread never
        // reaches the constructor.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            t = new VirtualShowNoMainThreadException("create must on thread main");
        } else {
            if (dialogContainer != null) {
                try {
                    L.ps("MirrorLayerFactory", "createDialog() container: " + dialogContainer + " class:" + cls);
                    // getDeclaredConstructor also finds private or package-private constructors.
                    // Constructors are not inherited, so each concrete class must declare its own
                    // (DialogContainer) constructor, or NoSuchMethodException is caught below.
                    final Constructor<T> constructor = cls.getDeclaredConstructor(DialogContainer.class);
                    constructor.setAccessible(true);
                    final T dialog = constructor.newInstance(dialogContainer);
                    dialog.onCreate();
                    if (dialog instanceof OnThemeChangedListener) {
                        ((OnThemeChangedListener) dialog).onThemeChanged(theme);
                    }
                    return dialog;
                } catch (Throwable throwable) {
                    t = throwable;
                }
            } else {
                t = new NullPointerException("dialogContainer null");
            }
        }
        // Reached only on failure; callers must treat null as "not created".
        L.e("MirrorLayerFactory", t);
        return null;
    }

    /**
     * Follows the same flow as instantiateDialog but pushes no theme. It uses getConstructor, so
     * the toast class needs a public (ToastContainer) constructor, or NoSuchMethodException ends
     * in the null path.
     */
    private static <T extends MirrorToast> T instantiateToast(@Nullable ToastContainer toastContainer, @NonNull Class<T> cls) {
        Throwable t;
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            t = new VirtualShowNoMainThreadException("create must on thread main");
        } else {
            if (toastContainer != null) {
                try {
                    L.p("MirrorLayerFactory", "createToast() container: " + toastContainer + " class:" + cls);
                    final Constructor<T> constructor = cls.getConstructor(ToastContainer.class);
                    constructor.setAccessible(true);
                    final T toast = constructor.newInstance(toastContainer);
                    toast.onCreate();
                    return toast;
                } catch (Throwable throwable) {
                    t = throwable;
                }
            } else {
                t = new NullPointerException("toastContainer null");
            }
        }
        L.e("MirrorLayerFactory", t);
        return null;
    }

    @Nullable
    public static <T extends MirrorDialog> T createCarDialog(Context context, @NonNull Class<T> cls) {
        // The theme comes from the caller's Context, but the car container is still required; with
        // no car container, instantiateDialog receives null and returns null.
        return instantiateDialog(carDialogContainer, cls, ThemeManager.get().getTheme(context));
    }

    /**
     * @param cls 要创建的dialog的class
     * @return 若非主线程调用（打印错误日志）或 carDialogContainer为null 返回null
     */
    @Nullable
    public static <T extends MirrorDialog> T createCarDialog(@NonNull Class<T> cls) {
        // The null check has to come first because the theme lookup reads the car container's own
        // Context.
        if (carDialogContainer != null) {
            return instantiateDialog(carDialogContainer, cls, ThemeManager.get().getTheme(carDialogContainer.getContext()));
        } else {
            return null;
        }
    }

    @Nullable
    public static <T extends MirrorToast> T createCarToast(@NonNull Class<T> cls) {
        // Unlike createPhoneToast, a missing car container returns before the thread check, so
        // this returns null even when called off the main thread.
        if (carToastContainer == null) {
            L.w("MirrorLayerFactory", "sCarToastContainer is null");
            return null;
        }
        return instantiateToast(carToastContainer, cls);
    }

    @Nullable
    public static <T extends MirrorDialog> T createDialog(Context context, @NonNull Class<T> cls) {
        final DialogContainer dialogContainer;
        // An Activity context selects the phone container. Any other context, null included,
        // prefers car and falls back to phone. Example: car slot null, phone slot set, context a
        // Service → phone container.
        if (context instanceof Activity) {
            // 如果传入手机上下文
            dialogContainer = phoneDialogContainer;
        } else {
            dialogContainer = carDialogContainer != null ? carDialogContainer : phoneDialogContainer;
        }
        return instantiateDialog(dialogContainer, cls, ThemeManager.get().getTheme(context));
    }

    @Nullable
    public static <T extends MirrorDialog> T createDialog(@NonNull Class<T> cls) {
        // A null context takes the non-Activity branch, so this prefers the car container.
        return createDialog(null, cls);
    }

    @Nullable
    public static <T extends MirrorDialog> T createMapDialog(Context context, @NonNull Class<T> cls) {
        final DialogContainer dialogLayer;
        if (context instanceof Activity) {
            // 如果传入手机上下文
            dialogLayer = phoneDialogContainer;
        } else {
            dialogLayer = carDialogContainer != null ? carDialogContainer : phoneDialogContainer;
        }
        // The container choice matches createDialog; only the theme differs, taken from
        // getMapTheme() without any Context.
        return instantiateDialog(dialogLayer, cls, ThemeManager.get().getMapTheme());
    }

    @Nullable
    public static <T extends MirrorDialog> T createMapDialog(@NonNull Class<T> cls) {
        return createMapDialog(null, cls);
    }

    @Nullable
    public static <T extends MirrorDialog> T createPhoneDialog(@NonNull Class<T> cls) {
        if (phoneDialogContainer != null) {
            // Checked first because the theme lookup reads the phone container's Context.
            return instantiateDialog(phoneDialogContainer, cls, ThemeManager.get().getTheme(phoneDialogContainer.getContext()));
        }
        return null;
    }

    @Nullable
    public static <T extends MirrorToast> T createPhoneToast(@NonNull Class<T> cls) {
        // There is no pre-check, so a null phone slot reaches instantiateToast, which fails with
        // its NullPointerException and returns null.
        return instantiateToast(phoneToastContainer, cls);
    }

    @Nullable
    public static <T extends MirrorToast> T createToast(Context context, @NonNull Class<T> cls) {
        final ToastContainer toastLayer;
        if (context instanceof Activity) {
            // 如果传入手机上下文
            toastLayer = phoneToastContainer;
        } else {
            // Same choice as createDialog: phone for an Activity, otherwise car with phone as the
            // fallback.
            toastLayer = carToastContainer != null ? carToastContainer : phoneToastContainer;
        }
        return instantiateToast(toastLayer, cls);
    }

    @Nullable
    public static <T extends MirrorToast> T createToast(@NonNull Class<T> cls) {
        return createToast(null, cls);
    }

    @Nullable
    public static <T extends MirrorDialog> T createVirtualMapDialog(@NonNull Class<T> cls) {
        if (virtualMapDialogContainer != null) {
            return instantiateDialog(virtualMapDialogContainer, cls, ThemeManager.get().getTheme(virtualMapDialogContainer.getContext()));
        }
        return null;
    }

    @Nullable
    public static <T extends MirrorToast> T createVirtualMapToast(@NonNull Class<T> cls) {
        if (virtualMapToastContainer != null) {
            return instantiateToast(virtualMapToastContainer, cls);
        }
        return null;
    }

    /**
     * Dismisses before nulling, so open dialogs and the toast are removed rather than just
     * forgotten. Each slot is checked first, so calling this twice is harmless.
     */
    public static void destroyByCar() {
        if (carDialogContainer != null) {
            carDialogContainer.dismissAll();
            carDialogContainer = null;
        }
        if (carToastContainer != null) {
            carToastContainer.dismiss();
            carToastContainer = null;
        }
    }

    public static void destroyByPhone() {
        if (phoneDialogContainer != null) {
            phoneDialogContainer.dismissAll();
            phoneDialogContainer = null;
        }
        if (phoneToastContainer != null) {
            phoneToastContainer.dismiss();
            phoneToastContainer = null;
        }
    }

    /**
     * Clears the toast before the dialogs, the reverse of the car and phone versions; the two
     * slots are handled independently.
     */
    public static void destroyByVirtualMap() {
        if (virtualMapToastContainer != null) {
            virtualMapToastContainer.dismiss();
            virtualMapToastContainer = null;
        }
        if (virtualMapDialogContainer != null) {
            virtualMapDialogContainer.dismissAll();
            virtualMapDialogContainer = null;
        }
    }

    public static void dismissAll() {
        dismissAll(null);
    }

    /**
     * A non-Activity or null context targets only the car container, with no phone fallback unlike
     * createDialog; toast containers are left alone.
     */
    public static void dismissAll(@Nullable Context context) {
        final DialogContainer dialogContainer;
        if (context instanceof Activity) {
            dialogContainer = phoneDialogContainer;
        } else {
            dialogContainer = carDialogContainer;
        }
        if (dialogContainer != null) {
            dialogContainer.dismissAll();
        }
    }

    public static boolean isCarToastContainer(@Nullable Context context) {
        // True exactly when createToast would take the car container for this context: the context
        // is not an Activity and a car toast container is set.
        return !(context instanceof Activity) && carToastContainer != null;
    }
}
