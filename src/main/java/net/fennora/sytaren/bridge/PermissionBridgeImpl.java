/*
 * Carries out the screen projection permission steps for the mirror feature by asking for, or
 * reusing, a projection grant on the top activity and then telling the connected car side about
 * the page state. A granted or reusable projection turns true mirror on and sends one page status.
 * If projection is not yet connected, it also switches the car link to the front. A refused
 * request sends a different page status instead. The remaining methods hand single events to the
 * float window, projection service and presenter helpers.
 */
package net.fennora.sytaren.bridge;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.FragmentActivity;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.AppStackChecker;
import net.fennora.sytaren.TrueMirrorService;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.ec.ReflectUtil;
import net.fennora.sytaren.mirror.vm.VmBackgroundPresenter;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_STATUS;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.ProjectionFloatWindowUtil;

public class PermissionBridgeImpl implements PermissionBridgeInterface {

    @Override
    public boolean isRequestMirrorProjection() {
        return ReflectUtil.isRequestMirrorProjection();
    }

    @Override
    public void onFloatWindowPermissionGrant() {
        L.d("PermissionBridgeImpl", "onFloatWindowPermissionGrant()");
        ProjectionFloatWindowUtil.get().checkAddFloatView();
    }

    @Override
    public void requestMirrorProjectionPermission() {
        // requestMediaProjectionBySelf takes a FragmentActivity, so with any other top activity,
        // or none, the call returns without sending anything.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        L.d("PermissionBridgeImpl", "requestMirrorProjection() activity:" + activity);
        // When an existing grant can be reused no request is made. In both branches the page
        // status is sent before the front switch.
        if (MediaProjectService.getInstance().canUseTrueMirror()) {
            MediaProjectService.getInstance().setTrueMirror(true);

            sendPageStatus();

            if (!MediaProjectService.getInstance().isProjectionConnected()) {
                PXCService
                    .getInstance(MainApplication.getInstance())
                    .getPXCForCar()
                    .switchEc2Front(" requestMirrorProjection() canUseTrueMirror");
            }
        } else {
            AppStackChecker.stopStartDelayCheckOnce();
            TrueMirrorService.requestMediaProjectionBySelf(
                (FragmentActivity) activity,
                (projection, resultCode) -> {
                    // A null projection is treated as refusal; resultCode is not read.
                    if (projection != null) {
                        MediaProjectService.getInstance().setTrueMirror(true);

                        sendPageStatus();

                        if (!MediaProjectService.getInstance().isProjectionConnected()) {
                            PXCService
                                .getInstance(activity.getApplicationContext())
                                .getPXCForCar()
                                .switchEc2Front(" requestMirrorProjection() onResult");
                        }
                    } else {
                        refuseMirrorProjection();
                    }
                }
            );
        }
    }

    @Override
    public void startMirrorProjectionPermission(ActivityResult result) {
        TrueMirrorService.startMediaProjection(result);
    }

    @Override
    public void onClearMediaProjection() {
        // Passes REASON_CALLBACK_ON_STOP_BY_HAND so the projection service stops under that reason
        // constant.
        TrueMirrorService.stopMediaProjection(TrueMirrorService.REASON_CALLBACK_ON_STOP_BY_HAND);
    }

    @Override
    public void onReadyRequestPermission() {
        VmBackgroundPresenter.get().setSkipToast(true);
    }

    @Override
    public void onHandleMediaProjectionPermission(boolean isNavi) {
        ReflectUtil.onHandleMediaProjectionPermission(isNavi);
    }

    /**
     * 拒绝投射
     */
    public void refuseMirrorProjection() {
        ECP_P2C_PAGE_STATUS status = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
        // Sends page 101 with the single value 16384, unlike the two values used for a grant.
        status.setPageStatus(101, 16384);
        PXCService
            .getInstance(MainApplication.getInstance())
            .getPXCForCar()
            .addSendCmdIfConnected(status);
    }

    private void sendPageStatus() {
        ECP_P2C_PAGE_STATUS status = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
        // Built fresh on each call from the application context, so the grant path and the reuse
        // path send identical content.
        status.setPageStatus(101, 1, 2048);
        PXCService
            .getInstance(MainApplication.getInstance())
            .getPXCForCar()
            .addSendCmdIfConnected(status);
    }
}
