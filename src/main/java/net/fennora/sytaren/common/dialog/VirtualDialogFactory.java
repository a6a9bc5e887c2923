/*
 * Holds one static VirtualDialogLayer, set by initVirtualDialogLayer and cleared by destroy, and
 * builds dialogs against it. create and createMapDialog work only on the main thread with a layer
 * set. Each invokes the subclass's public constructor that takes the layer, then calls onCreate
 * followed by onThemeChanged with the phone or map theme. Every failure is logged and becomes a
 * null return, so callers must check for null.
 */
package net.fennora.sytaren.common.dialog;

import android.os.Looper;

import java.lang.reflect.Constructor;

import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

/**
 * @Description: 虚拟弹窗相关接口
 */
public class VirtualDialogFactory {

    private VirtualDialogFactory() {

        throw new RuntimeException("can not create instance");
    }

    private static VirtualDialogLayer layer = null;

    /**
     * 弹窗实例化
     *
     * @param clazz -
     * @param <T>   -
     * @return -
     */
    public static <T extends VirtualBaseDialog> T create(Class<T> clazz) {

        L.ps("VirtualDialogFactory", "create VirtualBaseDialog virtualDialogClass:" + clazz);
        try {
            // Checked first, so this method builds no dialog views off the main thread.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                L.e("VirtualDialogFactory", new VirtualShowNoMainThreadException("create must on thread " +
                        "main"));
                return null;
            }
            if (layer == null) {
                L.e("VirtualDialogFactory", new NullPointerException("sDialogLayer null"));
                return null;
            }

            //通过反射直接调用，构造函数在 VirtualBaseDialog 内使用 VirtualDialogLayer 直接构建出来
            Constructor<T> constructor = clazz.getConstructor(VirtualDialogLayer.class);
            constructor.setAccessible(true);
            T cmainVirtualBaseDialog = constructor.newInstance(layer);

            // onCreate runs before the theme call, so views built there already exist when
            // onThemeChanged applies colors.
            cmainVirtualBaseDialog.onCreate();
            cmainVirtualBaseDialog.onThemeChanged(ThemeManager.get().getPhoneTheme());

            return cmainVirtualBaseDialog;
        } catch (Throwable e) {
            L.e("VirtualDialogFactory", e);
            return null;
        }
    }

    public static <T extends VirtualBaseDialog> T createMapDialog(Class<T> clazz) {

        L.ps("VirtualDialogFactory", "create VirtualBaseDialog virtualDialogClass:" + clazz);
        try {
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                L.e("VirtualDialogFactory", new VirtualShowNoMainThreadException("create must on thread " +
                        "main"));
                return null;
            }
            if (layer == null) {
                L.e("VirtualDialogFactory", new NullPointerException("sDialogLayer null"));
                return null;
            }

            Constructor<T> constructor = clazz.getConstructor(VirtualDialogLayer.class);
            constructor.setAccessible(true);
            T cmainVirtualBaseDialog = constructor.newInstance(layer);

            cmainVirtualBaseDialog.onCreate();
            cmainVirtualBaseDialog.onThemeChanged(ThemeManager.get().getMapTheme());

            return cmainVirtualBaseDialog;
        } catch (Throwable e) {
            L.e("VirtualDialogFactory", e);
            return null;
        }
    }

    /**
     * 创建弹框请求权限
     *
     * @param title    -
     * @param listener -
     * @return -
     */
    public static RequestPermissionDialog createRequestPermissionDialog(String title,
                                                                        RequestPermissionDialog.OnActionListener listener) {

        // Null propagates when create fails, so the returned dialog may also be null.
        RequestPermissionDialog dialog = create(RequestPermissionDialog.class);
        if (dialog != null) {
            dialog.setContent(title);
            dialog.setActionListener(listener);
            return dialog;
        }
        return null;
    }

    /**
     * 销毁弹窗实例
     */
    public static void destroy() {

        // After this, create returns null until a new layer is supplied; dialogs already built
        // keep their own layer reference.
        layer = null;
    }

    /**
     * 初始化弹窗虚拟屏图层实例
     *
     * @param buzzersLayer -
     */
    public static void initVirtualDialogLayer(VirtualDialogLayer buzzersLayer) {

        VirtualDialogFactory.layer = buzzersLayer;
    }
}
