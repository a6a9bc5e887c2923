/*
 * Chooses one root view for the split-screen mirror from product flags and places it as this
 * screen's content. DA wins over FWNCC, and only when neither applies does the floating-mirror
 * check pick between the permission view and the split mirror view. The screen's lifecycle and car
 * key events are then forwarded to that view, with pause mapped to onDismiss and resume to onShow.
 */
package net.fennora.sytaren.mirror;

import android.os.Bundle;

import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.base.IBaseActivityImpl;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRoot;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootView;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;

public class VirtualScreenRootSplit extends VirtualScreenRoot {
    /**
     * Null before onCreate and after onDestroy, which is why each forwarder checks it.
     */
    private VirtualScreenRootView rootView;

    @Override
    public void onCarBackPressed() {
        super.onCarBackPressed();
        if (rootView != null) {
            rootView.onCarBackPressed();
        }
    }

    @Override
    public void onCarHomePressed() {
        super.onCarHomePressed();
        if (rootView != null) {
            rootView.onCarHomePressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PXCForCar forCar = PXCService.getInstance(getContext()).getPXCForCar();
        L.d("VirtualScreenRootSplit", "isDAProduct = " + forCar.isDAProduct() + ",isFWNCCProduct = " + forCar.isFWNCCProduct()
                + ",isFloatMirror =" + OpenMirrorAppBridge.getImpl().isFloatMirror()
                + ", supportFloatingMirror = " + forCar.supportFloatingMirror());
        // Evaluated once per onCreate; a flag change later does not swap the view until the screen
        // is created again.
        rootView = forCar.isDAProduct() ? new VirtualScreenRootDA(getContext()) :
                forCar.isFWNCCProduct() ? new VirtualScreenRootFWNCC(getContext()) :
                        (OpenMirrorAppBridge.getImpl().isFloatMirror() && forCar.supportFloatingMirror() ?
                                new VirtualScreenRootMirrorPermission(getContext()) : new VirtualScreenRootSplitMirror(getContext()));
        setContentView(rootView);
        // The view is created only after setContentView has attached it.
        rootView.onCreate();
        IBaseActivityImpl.getInstance(getContext()).onFennoRaLayerContainerShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootView != null) {
            rootView.onDestroy();
            // Clearing the field makes key and lifecycle events that arrive after destruction do
            // nothing.
            rootView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rootView != null) {
            rootView.onDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rootView != null) {
            rootView.onShow();
        }
    }
}
