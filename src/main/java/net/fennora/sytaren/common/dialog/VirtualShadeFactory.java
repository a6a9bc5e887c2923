/*
 * Static holder for one VirtualShadeLayer, set by initLayer and cleared by destroy. create works
 * only on the main thread with a layer set and invokes the subclass's public constructor that
 * takes that layer; on any failure it logs and returns null. Unlike the dialog factory, it calls
 * no lifecycle or theme hook, since VirtualBaseShade builds its views itself. dismissAll does
 * nothing and getTopDialog returns null while no layer is set.
 */
package net.fennora.sytaren.common.dialog;

import android.os.Looper;

import java.lang.reflect.Constructor;

import net.fennora.sytaren.utils.L;

public class VirtualShadeFactory {

    private VirtualShadeFactory() {

        throw new RuntimeException("can not create instance");
    }

    private static VirtualShadeLayer layer = null;

    /**
     * 弹窗实例化
     *
     * @param clazz -
     * @param <T>   -
     * @return -
     */
    public static <T extends VirtualBaseShade> T create(Class<T> clazz) {

        L.p("VirtualToastFactory", "create VirtualBaseShade virtualShadeClass:" + clazz);
        try {
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                L.e("VirtualToastFactory", new VirtualShowNoMainThreadException("create must on thread " +
                        "main"));
                return null;
            }
            if (layer == null) {
                L.e("VirtualToastFactory", new NullPointerException("sLayer null"));
                return null;
            }

            //通过反射直接调用，构造函数在 VirtualBaseShade 内直接层依赖注入
            Constructor<T> constructor = clazz.getConstructor(VirtualShadeLayer.class);
            constructor.setAccessible(true);
            return constructor.newInstance(layer);
        } catch (Throwable e) {
            L.e("VirtualToastFactory", e);
            return null;
        }
    }


    /**
     * 销毁弹窗实例
     */
    public static void destroy() {

        layer = null;

    }

    /**
     * 初始化弹窗虚拟屏图层实例
     *
     * @param layer -
     */
    public static void initLayer(VirtualShadeLayer layer) {

        VirtualShadeFactory.layer = layer;
    }

    public static void dismissAll() {

        if (layer != null) {
            layer.dismissAll();
        }
    }

    public static VirtualBaseShade getTopDialog() {

        if (layer != null) {
            return layer.getStackTop();
        }
        return null;
    }
}
