/*
 * A full-screen mirror layer that lists the permissions still missing. It keeps three lists. The
 * candidates are in checkingPermissions. The denied ones are shown through IPermissionDisplay. The
 * denied ones, plus those granted but still to be requested, are kept for the all-granted check.
 * onCreate builds the lists and, when its arguments carry IS_AGAIN_REQUEST_WHEN_READY, reloads
 * them from the FennoRa mirror permission set. A request result or a successful firstFont removes
 * the layer. onDestroy then reports permissionOk to PermissionRequestManager and, after 100 ms,
 * may show the only-true-mirror dialog.
 */
package net.fennora.sytaren.permission;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.anim.Anim;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.FennoRaSimplePermissionRequester;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.PermissionRequestManager;

public class MirrorPermissionLayer extends BaseLayer implements PermissionCheck.RequestResultListener {

    public static final String IS_AGAIN_REQUEST_WHEN_READY = "IS_AGAIN_REQUEST_WHEN_READY";
    private final ArrayList<CheckingPermission> checkingPermissions = new ArrayList<>();
    private final ArrayList<CheckingPermission> displayPermissions = new ArrayList<>();
    private final ArrayList<CheckingPermission> requestPermissions = new ArrayList<>();
    private IPermissionDisplay permissionDisplay;
    private ViewGroup rootView;
    /**
     * This result is reported to PermissionRequestManager when the layer is destroyed.
     */
    private boolean permissionOk = false;
    private boolean againRequested = false;
    /**
     * When set, onDestroy does not report a result or remove the request.
     */
    private boolean skipCallBack = false;

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        rootView = root.findViewById(R.id.checking_permission_root);
        permissionDisplay = root.findViewById(R.id.csl_container);
        // This uses whatever initData stored before creation; if nothing was stored, the display
        // gets an empty list.
        refreshPermissionLists();
        Bundle bundle = getArguments();
        if(bundle != null && bundle.getBoolean(IS_AGAIN_REQUEST_WHEN_READY,false)) {
            againRequest(FennoRaSimplePermissionRequester.getFennoraMirrorPermissions());
            L.d(TAG(),"initData and againRequest !");
        } else {
            L.d(TAG(),"initData not againRequest ");
        }
    }

    @Override
    public String TAG() {
        return "MirrorPermissionLayer";
    }

    /**
     * Order matters: the display is flagged first, then the source list is replaced, the lists are
     * rebuilt, and the first image is shown.
     */
    public void againRequest(List<CheckingPermission> permission) {
        againRequested = true;
        permissionDisplay.setAgainRequest(true);
        initData(permission);
        refreshPermissionLists();
        permissionDisplay.setCurrentDisplayImg(0);
    }

    @Override
    public int containerId() {
        return R.id.mirror_full_container;
    }

    @Override
    public Anim createEnterAnim() {
        return null;
    }

    @Override
    public Anim createExitAnim() {
        return null;
    }

    public void firstFont() {
        L.d(TAG(),"showPermissionWhenFront: isAllPermissionOk");
        // This is checked against requestPermissions, which also includes granted permissions that
        // still need a request, not just the displayed ones.
        if (PermissionCheck.isAllPermissionOk(requestPermissions)) {
            permissionOk = true;
            //创建后，自动关闭
            Layer next = LayerManager.get().findLayerByTag(TAG());
            if (next instanceof MirrorPermissionLayer) {
                LayerManager.get().removeBackground(next);
            }
        }
    }

    @Override
    public int getLayoutId() {
        PXCForCar forCar = PXCService.getInstance(getContext()).getPXCForCar();
        L.d(TAG(),"isFloatMirror = " + OpenMirrorAppBridge.getImpl().isFloatMirror() + ",supportFloatingMirror =" + forCar.supportFloatingMirror());
        // The float layout is used only when the app is in float-mirror mode and the car side also
        // supports floating mirror.
        if(OpenMirrorAppBridge.getImpl().isFloatMirror() && forCar.supportFloatingMirror()){
            return R.layout.layer_float_mirror_permission;
        }
        return R.layout.layer_mirror_permission;
    }

    @Override
    public boolean goneTop() {
        return false;
    }

    public void initData(List<CheckingPermission> permission) {
        // A null argument leaves the previous list unchanged.
        if (permission != null) {
            checkingPermissions.clear();
            checkingPermissions.addAll(permission);
            L.d(TAG(),"initDataAndListener1 checkingPermissions = " + permission);
        } else {
            L.e(TAG(),"setResultListener  checkingPermissions = null");
        }
    }

    public boolean isAgainRequest() {
        return againRequested;
    }

    @Override
    public boolean onBackPressed() {
        L.d(TAG(),"onBackPressed");
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG(),"skipCallBackPermission = :" + skipCallBack);
        // The result is reported only when the new top layer is not another permission layer, so a
        // layer that replaces this one inherits the pending request.
        if(!(LayerManager.get().getTop() instanceof MirrorPermissionLayer) && !skipCallBack){
            PermissionRequestManager.getManager().onPermissionResult(permissionOk);
            PermissionRequestManager.getManager().removeRequest(MirrorPermissionLayer.this);
        }
        // The pending run is removed before posting, so repeated destroys within 100 ms lead to a
        // single run.
        CBThreadPoolExecutor.removeOnMainDelayRunnable(onDestroyRunnable);
        CBThreadPoolExecutor.runOnMainThread(onDestroyRunnable, 100L);
    }

    private final Runnable onDestroyRunnable = () -> {
        L.d(TAG(),"mRunnable run:");
        // The dialog is shown only when no permission layer is on top and the dialog layer, found
        // by its tag, is not already present.
        if (!(LayerManager.get().getTop() instanceof MirrorPermissionLayer) &&
                LayerManager.get().findLayerByTag("OnlyTrueMirrorDialogLayer") == null) {
            PermissionCheck.onlySupportMirrorShowDialog("MirrorPermissionLayer onDestroy");
        } else {
            L.d(TAG(),"not onlySupportMirrorShowDialog top MirrorPermissionLayer ");
        }
    };

    @Override
    public void onReadyRequest(String[] permissions) {
        permissionDisplay.updateFrontDisplayTips();
    }

    @Override
    public void onResult(boolean isRequestOk) {
        permissionOk = isRequestOk;
        L.d(TAG(),"initPermission isRequestOk = " + permissionOk);

        //创建后，自动关闭
        Layer next = LayerManager.get().findLayerByTag(TAG());
        if (next instanceof MirrorPermissionLayer) {
            LayerManager.get().removeBackground(next);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        rootView.setBackgroundColor(theme.color(R.color.c_s));
    }

    @Override
    public void requestedPermissionResult(CheckingPermission permission, boolean isAllow) {
        // Only the displayed list shrinks; the first remaining permission, if any, is then shown.
        displayPermissions.remove(permission);
        if (displayPermissions.size() > 0) {
            permissionDisplay.setCurrentDisplayImg(0);
        }
        L.d(TAG(),"requestedPermissionResult result = " + isAllow + ", permission = " + permission);
    }

    private void refreshPermissionLists() {
        displayPermissions.clear();
        for (final CheckingPermission checkingPermission : checkingPermissions) {
            CheckingPermission.PermissionState permissionState = checkingPermission.checkPermission();
            // STATE_DENY puts a permission in both lists, and STATE_GRANT_AND_REQUEST puts it only
            // in the request list. Any other state is left out of both.
            if (permissionState == CheckingPermission.PermissionState.STATE_DENY) {
                displayPermissions.add(checkingPermission);
                requestPermissions.add(checkingPermission);
            } else if (permissionState == CheckingPermission.PermissionState.STATE_GRANT_AND_REQUEST) {
                requestPermissions.add(checkingPermission);
            }
        }
        permissionDisplay.setResources(displayPermissions);
        L.d(TAG(),"displayPermissions = " + displayPermissions + ", requestPermissions = " + requestPermissions);
    }

    public void resetDisplay() {
        ArrayList<CheckingPermission> permission = PermissionRequestManager.getManager().getCheckingPermissionList();
        // An empty list from the manager keeps the current candidates, and the display is still
        // rebuilt from them.
        if (!permission.isEmpty()) {
            checkingPermissions.clear();
            checkingPermissions.addAll(permission);
            L.d(TAG(),"resetDisplay checkingPermissions = " + checkingPermissions);
        }
        refreshPermissionLists();
        permissionDisplay.setCurrentDisplayImg(0);
    }

    public void skipCallBackPermissionWhenPop() {
        L.ps(TAG(),"skipCallBackPermissionWhenPop");
        skipCallBack = true;
    }

    @Override
    public boolean useThemeListenerBySelf() {
        PXCForCar forCar = PXCService.getInstance(getContext()).getPXCForCar();
        // In float-mirror mode the layer handles theme changes itself.
        if(OpenMirrorAppBridge.getImpl().isFloatMirror() && forCar.supportFloatingMirror()){
            return true;
        }
        return super.useThemeListenerBySelf();
    }
}
