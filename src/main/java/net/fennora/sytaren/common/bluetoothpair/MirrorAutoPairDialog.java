/*
 * A mirror-layer dialog for Bluetooth auto-pairing. It shows a floating-mirror view when floating
 * mirroring is on and the car side supports it, and otherwise the full auto-pair view. While alive
 * it listens to the auto-link helper, passing timeouts and state changes to the full view and
 * dismissing itself on connect or disconnect. On dismiss it reveals the next layer or, for DA
 * products with no layer left, may switch to the background, then posts dismissal events.
 */
package net.fennora.sytaren.common.bluetoothpair;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.BacKMirrorTools;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;

import org.greenrobot.eventbus.EventBus;

public class MirrorAutoPairDialog extends EcMirrorDialog implements BluetoothAutoLinkHelper.OnAutoPairConnectListener {

    private MirrorAutoPairView autoPairView;
    private MirrorFloatMirrorBluetoothView floatMirrorBluetoothView;

    public MirrorAutoPairDialog(DialogContainer dialogContainer) {
        super(dialogContainer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ConstraintLayout contentView;
        // Exactly one of the two view fields is set per dialog, and later calls check which one
        // exists.
        if (OpenMirrorAppBridge.getImpl().isFloatMirror() && pxcForCar.supportFloatingMirror()) {
            MirrorFloatMirrorBluetoothView floatMirrorBluetoothView = new MirrorFloatMirrorBluetoothView(getContext());
            this.floatMirrorBluetoothView = floatMirrorBluetoothView;
            contentView = floatMirrorBluetoothView;
        } else {
            MirrorAutoPairView autoPairView = new MirrorAutoPairView(getContext());
            this.autoPairView = autoPairView;
            contentView = autoPairView;
        }
        setContentView(contentView, layoutParams);

        // Added in both onCreate and onShow; onDismiss removes it, so a dialog shown again after
        // dismissal listens again.
        BluetoothAutoLinkHelper.getInstance().addConnectListener(this);
    }

    @Override
    public void onShow() {
        super.onShow();
        BluetoothAutoLinkHelper.getInstance().addConnectListener(this);

        BacKMirrorTools.Companion.stopSafeDriveOverlay();
        // If a layer tagged MirrorWechatSendLayer is present, every layer is popped.
        if (LayerManager.get().findLayerByTag("MirrorWechatSendLayer") != null) {
            LayerManager.get().popAll();
        }
    }

    @Override
    public void onDismiss(int reason) {
        super.onDismiss(reason);
        BluetoothAutoLinkHelper.getInstance().removeListener(this);

        final LayerManager manager = LayerManager.get();
        final Layer top = manager.getTop();
        // With no layer left, DA products not requesting Bluetooth switch to the background only
        // while screen data is received; otherwise the method returns early and the events below
        // are not posted.
        if (top == null) {
            L.d("MirrorAutoPairDialog", "isRequestPermission = " + OpenAndSafeDriveAppState.getInstance().isRequestBlueTooth());
            final PXCService pxcService = PXCService.getInstance(getContext());
            final PXCForCar pxcForCar = pxcService.getPXCForCar();
            if (pxcForCar.isDAProduct() && !OpenAndSafeDriveAppState.getInstance().isRequestBlueTooth()) {
                final boolean isDataReceiving = MediaProjectService.isDataReceiving();
                if (isDataReceiving) {
                    pxcService.getPXCForCar().switchEc2Background(" MirrorAutoPairDialog - onDismiss");
                } else {
                    L.d("MirrorAutoPairDialog", "rv is not DataReceiving  skip switch !");
                    return;
                }
            }
        } else {
            // Another layer remains, so it is made visible again.
            top.visible();
        }

        L.d("MirrorAutoPairDialog", " send bt dismiss eventbus");
        // Both a plain string and an EventCenter code are posted, so subscribers of either type
        // hear of the dismissal.
        EventBus.getDefault().post("bluetooth.dismiss");
        EventBus.getDefault().post(new EventCenter<>(EventCenter.MIRROR_BLUETOOTH_DIALOG_DISMISS));
    }

    @Override
    public void runShowAnimator() {
        super.runShowAnimator();
        // The shade colour is set after the base animator has run.
        vShade.setBackgroundColor(getShadeColor());
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (autoPairView != null) {
            autoPairView.onThemeChanged(theme);
        }
    }

    /**
     * Neither back nor an outside touch closes this dialog.
     */
    @Override
    public boolean cancelable() {
        return false;
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }

    /**
     * The callback goes to whichever view was created and is dropped if called before onCreate.
     */
    public void setDialogCallBack(IDialogCallBack callBack) {
        if (autoPairView != null) {
            autoPairView.setDialogCallBack(callBack);
            return;
        }
        if (floatMirrorBluetoothView != null) {
            floatMirrorBluetoothView.setDialogCallBack(callBack);
            return;
        }
    }

    @Override
    public void onTimeOut() {
        L.d("MirrorAutoPairDialog", "onTimeOut");
        // Only the full view reacts; the floating view gets no timeout.
        if (autoPairView != null) {
            autoPairView.onTimeOut();
        }

    }

    @Override
    public void onStateChange() {
        if (autoPairView != null) {
            autoPairView.onStateChange();
        }
    }

    @Override
    public void onDisconnected() {
        L.d("MirrorAutoPairDialog", "onDisconnected");
        // Dismissal is posted to the main thread.
        CBThreadPoolExecutor.runOnMainThread(this::dismiss);
    }

    @Override
    public boolean onConnected() {
        L.d("MirrorAutoPairDialog", "onConnected");
        // After dismissing: with no layer left on a DA product, the app goes to the background
        // unless isRequestBlueTooth is set; if the top layer is MirrorOperateOnPhone, all layers
        // are popped.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            dismiss();
            final Layer topLayer = LayerManager.get().getTop();
            final PXCService service = PXCService.getInstance(getContext());
            final PXCForCar pxcForCar = service.getPXCForCar();
            if (topLayer == null && pxcForCar.isDAProduct()) {
                L.d("MirrorAutoPairDialog", "isRequestPermission = " + OpenAndSafeDriveAppState.getInstance().isRequestBlueTooth());
                if (!OpenAndSafeDriveAppState.getInstance().isRequestBlueTooth()) {
                    pxcForCar.switchEc2Background("BlueTooth connect and top = null");
                }
                return;
            }
            if (topLayer != null) {
                L.d("MirrorAutoPairDialog", "topLayer = " + topLayer.TAG());
                if (topLayer.TAG().equals("MirrorOperateOnPhone")) {
                    LayerManager.get().popAll();
                }
            }
        });
        // Returns true at once, before the posted work runs.
        return true;
    }

    public interface IDialogCallBack {
        void JumpOver();

        void onDismiss();
    }

}
