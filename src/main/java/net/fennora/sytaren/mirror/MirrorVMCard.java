package net.fennora.sytaren.mirror;

import android.content.Context;

import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.layer.VirtualMachineLayer;
import net.fennora.sytaren.mirror.vm.VmBackgroundPresenter;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.utils.L;

/**
 * Home card of the twin space (the virtual machine on the car). Its static entries open the twin
 * space from every screen, optionally straight into one app.
 */
public class MirrorVMCard extends MirrorTitleCard {

    private static final String TAG = "MirrorVMCard";

    /** The app to start when the twin space opens next; used once. */
    private static String toClickApp;

    public MirrorVMCard(Context context) {
        super(context);
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.VM;
    }

    @Override
    protected int getTitleRes() {
        return R.string.mirror_card_twin_space;
    }

    @Override
    protected void onBlockClick() {
        topClick();
        // Opens the twin space first, then the background notice.
        showVmBackGroundLayer();
    }

    public static void setToClickApp(String packageName) {
        toClickApp = packageName;
    }

    public static void topClick() {
        topClick(-1);
    }

    /**
     * Opens the twin space, starting the app set by setToClickApp if any, else the VM app whose
     * page the head unit asked for.
     *
     * @param pageAction the page request that led here (-1: none)
     */
    public static void topClick(int pageAction) {
        String packageName = toClickApp;
        // Cleared before use, so a later open does not start the same app again.
        toClickApp = null;
        // The page lookup runs only when no app was set. For example, setToClickApp("x") followed
        // by topClick(5) opens x and ignores page 5.
        VMBridge.InstallAppInfo asked = packageName == null ? VmMirrorAppHelper.getInstance().getInstallAppInfoByPage(pageAction) : null;
        // packageName stays null when neither source gives an app, and VirtualMachineLayer gets
        // null.
        if (asked != null) packageName = asked.packageName;
        L.d(TAG, "topClick() pageAction:" + pageAction + ", app:" + packageName);
        VirtualMachineLayer.topClick(packageName);
    }

    /**
     * Tells the rider, once the twin space runs on the car, that it keeps running while the phone
     * app is in the background.
     */
    public static void showVmBackGroundLayer() {
        // Clears the skip flag before asking, so this call may show the notice.
        VmBackgroundPresenter.get().setSkipDialog(false);
        VmBackgroundPresenter.get().showBackgroundDialogOrToast(TAG, "");
    }
}
