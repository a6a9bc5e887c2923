/*
 * Holds one toast layer, set by initVirtualToastLayer and cleared by destroy, and builds toasts by
 * reflection, passing that layer to each one. create returns null instead of throwing when it is
 * called off the main thread, when no layer is set, or when construction fails.
 */
package net.fennora.sytaren.common.dialog;

import android.os.Looper;

import java.lang.reflect.Constructor;

import net.fennora.sytaren.utils.L;

public class VirtualToastFactory {

    private static VirtualToastLayer toastLayer;

    private VirtualToastFactory() {
        // Throwing here stops an instance from being made even through reflection.
        throw new RuntimeException("can not create instance");
    }

    public static <T extends VirtualBaseToast> T create(Class<T> virtualToastClass) {
        L.p("VirtualToastFactory", "create VirtualBaseToast virtualToastClass:" + virtualToastClass);
        try {
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                L.e("VirtualToastFactory", new VirtualShowNoMainThreadException("create must on thread main"));
                return null;
            }
            if (toastLayer == null) {
                L.e("VirtualToastFactory", new NullPointerException("sToastLayer null"));
                return null;
            }

            T mDialogInstance = null;
            Constructor<T> constructor;
            // getConstructor finds only a public constructor taking a VirtualToastLayer. Without
            // one, the exception is caught and create returns null.
            constructor = virtualToastClass.getConstructor(VirtualToastLayer.class);
            constructor.setAccessible(true);
            mDialogInstance = constructor.newInstance(toastLayer);
            return mDialogInstance;
        } catch (Throwable e) {
            L.e("VirtualToastFactory", e);
            return null;
        }
    }

    public static void destroy() {
        toastLayer = null;
    }

    public static void initVirtualToastLayer(VirtualToastLayer sheetLayer) {
        VirtualToastFactory.toastLayer = sheetLayer;
    }
}
