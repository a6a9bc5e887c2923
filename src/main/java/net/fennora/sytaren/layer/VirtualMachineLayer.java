/*
 * Hosts a virtual machine's display surface as a layer: it starts the VM, attaches its
 * SurfaceView, switches between a booting view and the running app, and routes back, home and
 * recent actions into the VM. onCreate reads the target package set by setAppStartLoading,
 * registers a VmMessageCallback with VmFlowManager, starts the VM after layout and attaches the
 * surface; onDestroy undoes each of these steps in turn. VM events drive a start-timeout and
 * relaunch cycle through toRestartPackage, restartCount and timeoutStarted, and a one-time
 * background-location permission prompt. Page-open and page-close statuses bracket the layer's
 * life, and static helpers open, close and size the layer from elsewhere.
 */
package net.fennora.sytaren.layer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.net.SocketException;
import java.util.Arrays;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.MultifunctionKeyThread;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.anim.Anim;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.api.VMTrackHttp;
import net.fennora.sytaren.common.httpapi.request.VmTrackRequest;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.ec.ReflectUtil;
import net.fennora.sytaren.ec.twinspace.TwinSpaceApp;
import net.fennora.sytaren.ec.twinspace.TwinSpaceBootingView;
import net.fennora.sytaren.mirror.VMMirrorControlLayout;
import net.fennora.sytaren.mirror.presenter.DrivingHelper;
import net.fennora.sytaren.mirror.vm.VmDpiResolutionManager;
import net.fennora.sytaren.mirror.vm.VmFlowManager;
import net.fennora.sytaren.mirror.vm.VmMirrorAppHelper;
import net.fennora.sytaren.mirror.vm.VmWhiteAppListHelper;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_STATUS;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DensityUtils;
import net.fennora.sytaren.utils.DrivingModeUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.PermissionCheck;

public class VirtualMachineLayer extends VmBaseLayer {
    public static final String TAG = "VirtualMachineLayer";
    /**
     * Package the layer should show in the VM; set before onCreate through setAppStartLoading,
     * used for launch, page status and DPI/resolution requests, and reset to "" at the end of
     * onDestroy.
     */
    private String showAppPackageName;
    /**
     * Static, so it is shared by every instance; it turns true only after a successful track post,
     * so a failed post is tried again on the next car-side onCreate.
     */
    static Boolean trackPosted = Boolean.FALSE;
    /**
     * True while the booting view covers the VM; onResume and onBackPressed read it to decide the
     * page status and whether back reaches the VM.
     */
    private boolean loadingShowing = false;
    private TwinSpaceBootingView bootingView;
    private SurfaceView vmSurfaceView;
    private FrameLayout vmContainer;
    /**
     * Package that timed out once and should be relaunched when the VM launcher next comes to the
     * foreground; "" means nothing is pending.
     */
    private String toRestartPackage;
    private VMBridge.VmMessageCallback messageCallback;
    private ViewGroup naviLayout;
    private ImageView menuButton;
    private ImageView homeButton;
    private ImageView backButton;
    private VMMirrorControlLayout controlLayout;
    /**
     * Guards against scheduling a second start timeout while one is pending.
     */
    private boolean timeoutStarted = false;
    /**
     * Number of relaunches already made for the timed-out package; a second timeout while it is
     * above zero gives up instead of retrying.
     */
    private int restartCount = 0;
    /**
     * Cleared once the background-location dialog has been started, so each layer instance prompts
     * at most once.
     */
    private boolean needPermissionCheck = true;
    
    /**
     * Runs 10 s after an app start that never resumed. Trace: app "a" starts, the timer fires with
     * restartCount 0, so "a" is stored in toRestartPackage, killed, and the VM launcher is
     * launched; when the launcher resumes, restartLaunchApp relaunches "a" and sets restartCount
     * to 1. If "a" times out again, the pending state is cleared and an error toast is shown
     * instead of another retry.
     */
    private final Runnable vmAppStartTimeoutRunnable = () -> {
        VMBridge.VmToStartActivityInfo vmToStartActivityInfo = VMBridge.getImpl().getVmToStartActivityInfo();
        if (vmToStartActivityInfo != null) {
            L.e(TAG(), "VmAppStartTimeoutRunnable vmToStartActivityInfo:" + vmToStartActivityInfo);
            if (restartCount > 0) {
                toRestartPackage = "";
                restartCount = 0;
                CBThreadPoolExecutor.runOnMainThread(() -> MToast.show(R.string.vm_app_start_error));
                // On DA products the kill and launcher launch run on the main thread after 1000 ms
                // and the method returns, skipping the immediate kill below; other products fall
                // through to it.
                if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isDAProduct()) {
                    CBThreadPoolExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            VmMirrorAppHelper.getInstance().killApp(vmToStartActivityInfo.packageName);
                            VmMirrorAppHelper.getInstance().launchApp("com.android.launcher3", "onReStartLaunchApp");
                        }
                    }, 1000);
                    return;
                }
            } else {
                toRestartPackage = vmToStartActivityInfo.packageName;
                // Cleared so the relaunch of the same package can schedule a fresh timeout in
                // startVmAppTimeout.
                timeoutStarted = false;
            }
            VmMirrorAppHelper.getInstance().killApp(vmToStartActivityInfo.packageName);
            VmMirrorAppHelper.getInstance().launchApp("com.android.launcher3", "onReStartLaunchApp");
        }
    };

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        L.d(TAG(), "onCreate: ");
        // Views are looked up first because reAddVmSurfaceView and intoVmInnerPage, called later
        // in this method, depend on vmContainer, bootingView and naviLayout.
        vmContainer = view.findViewById(R.id.fl_vm_container);
        bootingView = view.findViewById(R.id.booting_view);
        naviLayout = view.findViewById(R.id.layoutNavi);
        if (null != showAppPackageName && showAppPackageName.length() > 0) {
            OpenMirrorAppBridge.getImpl().callbackTwinSpaceAppLaunch(showAppPackageName);
        }
        if (Config.supportCustomNaviBar()) {
            menuButton = view.findViewById(R.id.btn_menu);
            homeButton = view.findViewById(R.id.btn_home);
            backButton = view.findViewById(R.id.btn_back);
            // On this channel the fixed navigation bar is shrunk to 35 dp.
            if (ChannelUtil.isAHJH01Channel()) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) naviLayout.getLayoutParams();
                params.height = DensityUtils.dip2px(getContext(), 35);
                naviLayout.setLayoutParams(params);
            }
            backButton.setOnClickListener(v -> LayerManager.get().pressMirrorBack());
            menuButton.setOnClickListener(v -> VMBridge.getImpl().dispatchKeyEvent(KeyEvent.KEYCODE_APP_SWITCH));
            if (!Config.supportVmMainIcon()) {
                // Without a VM main icon, home goes to the host through shortCutStartFragment with
                // 7; otherwise it brings up the VM launcher.
                homeButton.setOnClickListener(v -> ActivityBridge.getImpl().shortCutStartFragment(7));
            } else {
                homeButton.setOnClickListener(v -> {
                    VmMirrorAppHelper.getInstance().launchApp("com.android.launcher3", "VirtualMachineLayer mIvHome Click");
                });
            }
        } else if (Config.supportCustomFloatNaviBar()) {
            controlLayout = view.findViewById(R.id.layout_control);
            controlLayout.setOnActionListener(controlActionListener);
            // The floating control shows its home button on DA products or with a virtual
            // launcher; in SDK builds it is hidden when the car slide bar is supported, and in
            // other builds always hidden.
            if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isDAProduct()
                    || Config.supportVirtualLauncher()) {
                L.d(TAG(), "onCreate: VMMirrorControl BtHomeVisible= true");
                controlLayout.setBtHomeVisible(true);
            } else {
                if (Config.isSdk()) {
                    controlLayout.setBtHomeVisible(!KeyConfig.get().supportCarSlideBar());
                } else {
                    L.d(TAG(), "onCreate: VMMirrorControl BtHomeVisible= false");
                    controlLayout.setBtHomeVisible(false);
                }
            }
            // Resolution and DPI controls are wired only when the shown app allows resolution
            // changes and the feature is supported; the resolution toggle is shown only when the
            // last VM size was landscape (width greater than height), and current values are
            // queried at once so dpiResolutionCallback can fill the controls.
            if (!VmMirrorAppHelper.getInstance().dontAllowChangeResolution(showAppPackageName) &&
                VmDpiResolutionManager.getInstance().supportModifyResolutionDpiFun()
            ) {
                VmDpiResolutionManager.getInstance().setCallback(dpiResolutionCallback);
                VMBridge.VMSizeBean lastSize = VmFlowManager.getInstance().getLastSize();
                if (lastSize != null && lastSize.width > lastSize.height) {
                    controlLayout.setVmResolutionVisible(true);
                }
                controlActionListener.onQueryResolutionAndDpi();
            }
            naviLayout.addOnLayoutChangeListener(naviLayoutChangeListener);
            // Sends page status 1 (open) for the shown app on non-DA products; onDestroy sends the
            // matching status 2 under the same condition.
            if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isDAProduct()
                && !TextUtils.isEmpty(showAppPackageName)) {
                VMBridge.InstallAppInfo info = VmMirrorAppHelper.getInstance().getInstallAppInfoByPackageName(showAppPackageName);
                if (info != null) {
                    sendPageStatus2(info.ecpAppPage, 1, info.type);
                    ReflectUtil.onAppOpenPage(new TwinSpaceApp(info));
                }
            }
        }

        // Receives VM events for the life of this layer; it is registered with VmFlowManager below
        // and removed in onDestroy.
        messageCallback = new VMBridge.VmMessageCallback() {
            @Override
            public String TAG() {
                return VirtualMachineLayer.this.TAG();
            }

            @Override
            public void onAppResume(String packageName) {
                L.d(TAG(), "onAppResume: mShowAppPackageName=" + showAppPackageName + " ,mToReStartAppPkg=" + toRestartPackage + " ,packageName=" + packageName);
                // Any resumed non-launcher app that matches the pending start ends its timeout.
                cancelVmAppTimeout(packageName);
                intoVmInnerPageFor(true);
                // The first branch treats the resume as normal progress: a restart is pending,
                // some app other than the launcher is foreground, the last shown app is empty or
                // the launcher, or main-icon mode runs without a virtual launcher. The
                // fall-through covers the VM launcher coming up after a real app was shown, which
                // closes or backs out of this layer.
                if ((Config.supportVmMainIcon() && !Config.supportVirtualLauncher())
                    || !TextUtils.isEmpty(toRestartPackage)
                    || !VMBridge.getImpl().isLauncherForeground()
                    || TextUtils.equals("com.android.launcher3", VmFlowManager.getInstance().getLastShowAppPkgName())
                    || TextUtils.isEmpty(VmFlowManager.getInstance().getLastShowAppPkgName())) {
                    // When a different, non-launcher app comes up, its own DPI and resolution are
                    // queried so the controls follow the app in front.
                    if (!TextUtils.equals(showAppPackageName, packageName)
                            && !TextUtils.equals("com.android.launcher3", packageName)
                            && VmDpiResolutionManager.getInstance().supportModifyResolutionDpiFun()
                    ) {
                        L.w(TAG(), "onAppResume: queryResolutionAndDpi, mShowAppPackageName="
                                + showAppPackageName + " ,packageName=" + packageName);
                        VmDpiResolutionManager.getInstance().queryResolutionAndDpi(packageName);
                    }
                    restartLaunchApp(packageName);
                    checkLocationPermission(packageName);
                    return;
                }
                CBThreadPoolExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // In driving mode the layer is moved to the background; with a virtual
                        // launcher it finishes; otherwise a mirror back press is issued.
                        if (isDrivingShowingPackage(showAppPackageName)) {
                            L.d(TAG(), "onAppResume: isDriverModeShowingPackageName");
                            LayerManager.get().removeBackground(VirtualMachineLayer.this);
                        } else if (Config.supportVirtualLauncher()) {
                            L.d(TAG(), "onAppResume: supportVmSingle finish VirtualMachineLayer");
                            finish();
                        } else {
                            L.d(TAG(), "onAppResume:pressMirrorBack");
                            LayerManager.get().pressMirrorBack();
                        }
                    }
                });
            }

            @Override
            public void onBootCompleted() {
                L.d(TAG(), "onBootCompleted: mShowAppPackageName=" + showAppPackageName);
                if (!TextUtils.isEmpty(showAppPackageName)) {
                    // Launches the requested app once the VM has booted; without a package the VM
                    // stays on whatever it shows.
                    VmMirrorAppHelper.getInstance().launchApp(showAppPackageName, "VirtualMachineLayer onBootCompleted");
                }
                // Re-attaching the surface is posted to the main thread because it changes the
                // view tree.
                CBThreadPoolExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        L.d(TAG(), "setAppStartLoading onBootCompleted: prepareVMSurfaceView");
                        reAddVmSurfaceView();
                    }
                });
                intoVmInnerPageFor(true);
            }

            @Override
            public void onToStartApp(VMBridge.VmToStartActivityInfo info) {
                super.onToStartApp(info);
                // Each start request arms the 10 s timeout; startVmAppTimeout ignores the launcher
                // and already-pending timeouts.
                startVmAppTimeout(info.packageName);
            }

            @Override
            public void onVmShutDown() {
                super.onVmShutDown();
                // Shutdown brings the booting view back and reports the page as not inner.
                intoVmInnerPageFor(false);
            }
        };
        VmFlowManager.getInstance().addMessageCallback(messageCallback);

        // An Activity context means the layer is shown on the phone; otherwise it is treated as
        // the car-side display.
        boolean isShownInPhone = getContext() instanceof Activity;
        if (VMBridge.getImpl().supportVM()) {
            // The VM is started here only when configured to start on show, or when shown on the
            // phone; the work is posted so the view already has its measured width and height.
            if (Config.onlyStartupVmWhenShowIn() || isShownInPhone) {
                L.d(TAG(), "onCreate: restart VM");
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the VM could start with its last size, the car side stops here; on
                        // the phone it still starts with the sizes computed below.
                        boolean start = VmFlowManager.getInstance().startVMWithLastSize();
                        L.d(TAG(), "startVM isStartVMWithLastSize=" + start);
                        if (start && !isShownInPhone) {
                            L.d(TAG(), "startVM return, isShownInPhone=" + isShownInPhone);
                            return;
                        }

                        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                        int dpi = dm.densityDpi;
                        int width = view.getWidth();
                        int height = view.getHeight();
                        // Full display metrics replace the view size when the placeholder handling
                        // is needed.
                        if (VmMirrorAppHelper.needHandleViewPlaceHolder()) {
                            width = dm.widthPixels;
                            height = dm.heightPixels;
                        }
                        L.d(TAG(), "onCreate: width=" + width + ", height=" + height);
                        // With a fixed navigation bar, the bar's height is taken off the VM height
                        // so the VM area ends above the bar.
                        if (Config.supportCustomNaviBar()) {
                            height -= getVmNaviBarHeight(getContext());
                        }
                        L.d(TAG(), "startVM: dpi=" + dpi + ", width=" + width + ", height=" + height);
                        VmFlowManager.getInstance().startVM(new Size(width, height), dpi, MediaProjectService.getInstance().isDAProduct());
                    }
                });
            }
        }

        // The surface is attached immediately as well as again on boot completion.
        reAddVmSurfaceView();

        boolean hasShowedApp = !TextUtils.isEmpty(VMBridge.getImpl().getForegroundPackageName());
        L.d(TAG(), "onCreate: hasShowedApp=" + hasShowedApp + " ,isVmRunning=" + VMBridge.getImpl().isRunning());
        // A running VM shows its content at once; otherwise the booting view stays until
        // onBootCompleted.
        intoVmInnerPage(VMBridge.getImpl().isRunning(), false);

        if (!isShownInPhone) {
            if (!trackPosted) {
                ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(getContext()).getPXCForCar().getClientInfo();
                L.d(TAG(), "VMTrackHttp post");
                VMTrackHttp httpApi = new VMTrackHttp();
                VmTrackRequest request = new VmTrackRequest();
                VmTrackRequest.Data data = new VmTrackRequest.Data();
                if (clientInfo != null) {
                    // Hardware id is the channel and the UUID joined with a dot, and is set only
                    // when client info exists.
                    data.setHardwareId(clientInfo.getChannel() + "." + clientInfo.getUUID());
                }
                data.setClientId(AppUtil.getImei(getContext()));
                // If reading the IP throws SocketException, the request is still posted without a
                // client IP.
                try {
                    data.setClientIp(NetUtils.getIpAddress(getContext()));
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                request.setData(data);
                httpApi.setBody(request);
                httpApi.setOnJsonHttpResponseListener(new OnJsonHttpResponseListener() {
                    @Override
                    public void onSuccess(String method, JSONObject res) {
                        L.d(TAG(), "VMTrackHttp onSuccess: " + res);
                        trackPosted = true;
                    }
                    @Override
                    public void onFailure(String method, HttpError error) {
                        L.d(TAG(), "VMTrackHttp onFailure: " + error);
                    }
                });
                httpApi.post();
            }
        }
        String packageName = showAppPackageName;
        // In driving mode with this package shown there, the driving cover layer is brought on top
        // with the app's install info (null when no package is set); otherwise that cover is
        // popped.
        if (isDrivingShowingPackage(packageName)) {
            VMBridge.InstallAppInfo info = TextUtils.isEmpty(showAppPackageName)
                    ? null : VmMirrorAppHelper.getInstance().getInstallAppInfoByPackageName(showAppPackageName);
            DrivingCoverLayer.topClick(info);
            L.d(TAG(), "topClick: DrivingCoverLayer, packageName=" + packageName);
        } else {
            DrivingCoverLayer.popClick();
        }
    }

    /**
     * Builds a page status message with page, status and type and hands it to the car connection
     * through addSendCmdIfConnected; status 1 is used on open and 2 on close.
     */
    private void sendPageStatus2(int page, int status, int type) {
        L.d(TAG(), "sendPageStatus: page=" + page + " ,status=" + status + " ,type=" + type);
        ECP_P2C_PAGE_STATUS pageStatus = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
        pageStatus.setPageStatus(page, status, type);
        PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(pageStatus);
    }

    private void startVmAppTimeout(String packageName) {
        // Launcher starts never time out, and a second call while a timeout is pending does
        // nothing; any earlier delayed run is removed before the new 10000 ms one is scheduled.
        if (!"com.android.launcher3".equals(packageName) && !this.timeoutStarted) {
            this.timeoutStarted = true;
            L.d(TAG(), "startVmAppTimeoutRunnable packageName=" + packageName);
            CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(this.vmAppStartTimeoutRunnable);
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(this.vmAppStartTimeoutRunnable, 10000);
        }
    }

    /**
     * A null package clears the timeout state unconditionally (used by onDestroy and home clicks);
     * a non-null package clears it only when it matches the pending start info; the launcher is
     * always ignored.
     */
    private void cancelVmAppTimeout(String starAppPackage) {
        if (!"com.android.launcher3".equals(starAppPackage)) {
            L.d(TAG(), "cancelVmAppTimeoutRunnable packageName=" + starAppPackage);
            VMBridge.VmToStartActivityInfo vmAppStartTimeOut = VMBridge.getImpl().getVmToStartActivityInfo();
            if (starAppPackage == null || (vmAppStartTimeOut != null && vmAppStartTimeOut.packageName.equals(starAppPackage))) {
                toRestartPackage = "";
                restartCount = 0;
                timeoutStarted = false;
                CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(this.vmAppStartTimeoutRunnable);
            }
        }
    }

    private void intoVmInnerPageFor(boolean intoInner) {
        intoVmInnerPage(intoInner, false);
    }

    /**
     * Entering, or leaving without delay, reports both changes at once; leaving with delay reports
     * the inner page as gone immediately and sends the page status false 500 ms later on the main
     * thread.
     */
    private void intoVmInnerPage(boolean intoInner, boolean delay) {
        L.d(TAG(), "intoVmInnerPage: " + intoInner + " ,hideDelay=" + delay);
        if (intoInner || !delay) {
            VMBridge.onShowVmInnerPage(intoInner);
            VMBridge.getImpl().sendPageStatus(intoInner);
        } else {
            VMBridge.onShowVmInnerPage(false);
            CBThreadPoolExecutor.runOnMainThread(() -> VMBridge.getImpl().sendPageStatus(false), 500);
        }
        bootingView.setVisibility(intoInner ? View.GONE : View.VISIBLE);
        loadingShowing = !intoInner;
        // The navigation area is shown only inside the VM and only when either custom navigation
        // bar is configured; by Java precedence this reads (no fixed bar and no float bar) or not
        // inside.
        if (!Config.supportCustomNaviBar() && !Config.supportCustomFloatNaviBar() || !intoInner) {
            naviLayout.setVisibility(View.GONE);
        } else {
            naviLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detaches any previous surface from its parent, fetches the surface from VMBridge, detaches
     * it from wherever it is, and adds it to vmContainer at full size. A View can have only one
     * parent, so adding without these removals would fail.
     */
    private void reAddVmSurfaceView() {
        L.d(TAG(), "reAddVmSurfaceView: surfaceView=" + vmSurfaceView);
        if (vmSurfaceView != null) {// 检查 vmSurfaceView 是否已被 add 过
            ViewParent parent = vmSurfaceView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(vmSurfaceView);
                L.w(TAG(), "reAddVmSurfaceView: removeView from parent=" + parent);
            }
        }
        vmSurfaceView = VMBridge.getImpl().getVMSurfaceView(getContext());
        if (vmSurfaceView != null) {// 检查 vmSurfaceView 是否已被 add 过
            ViewParent parent = vmSurfaceView.getParent();
            L.w(TAG(), "reAddVmSurfaceView: removeView from parent=" + parent);
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(vmSurfaceView);
            }
            L.w(TAG(), "reAddVmSurfaceView: addView to parent=" + vmContainer);
            // Nothing is added before onCreate has found the container; prepareVMSurfaceView runs
            // only after the surface is in place.
            if (vmContainer != null) {
                vmContainer.addView(vmSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                VmFlowManager.getInstance().prepareVMSurfaceView();
                vmSurfaceView.setVisibility(View.VISIBLE);
            }
        } else {
            L.e(TAG(), "reAddVmSurfaceView: getVMSurfaceView null");
        }
    }
    /**
     * Both animations return null, so this layer enters and exits without animation.
     */
    @Override
    public Anim createEnterAnim() {
        return null;
    }

    @Override
    public Anim createExitAnim() {
        return null;
    }

    @Override
    public String TAG() {
        return "VirtualMachineLayer";
    }

    /**
     * The floating navigation bar layout wins over orientation; otherwise landscape and portrait
     * layouts are chosen from the current context.
     */
    @Override
    public int getLayoutId() {
        if (Config.supportCustomFloatNaviBar()) {
            return R.layout.layer_vm_float;
        } else if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_vm;
        } else {
            return R.layout.layer_vm_port;
        }
    }

    public VirtualMachineLayer() {
        super();
    }

    /**
     * Must be called before the layer's onCreate for the package to be launched, reported and used
     * for DPI requests.
     */
    public void setAppStartLoading(String startLoading) {
        L.d(TAG(), "setAppStartLoading: " + startLoading);
        showAppPackageName = startLoading;
    }


    /**
     * Converts dp to px for a given density, rounding half up: with dpi 240, 25 dp gives 25 * 1.5
     * + 0.5 = 38.0, so 38 px.
     */
    public static int dip2px(int dpi, int dpValue) {
        return (int) (dpValue * ((float)dpi / 160) + 0.5f);
    }

    /**
     * Bar height from a size and density: landscape (width greater than height) uses 25 dp and
     * other shapes 64 dp; at dpi 240 these are 38 px and 96 px.
     */
    public static int getVmNaviBarHeight(int width, int height, int dpi) {
        L.d(TAG, "getVmNaviBarHeight: width:" + width + ", height:" + height + ", dpi:" + dpi);
        int height_navibar;
        if (width > height) {//land
            height_navibar = dip2px(dpi, 25);
            L.d(TAG, "getVmNaviBarHeight: isLand, height=" + height_navibar);
        } else {//port
            height_navibar = dip2px(dpi, 64);
            L.d(TAG, "getVmNaviBarHeight: isPort, height=" + height_navibar);
        }
        return height_navibar;
    }

    /**
     * Reads the bar height from dimension resources by the context's orientation; the dip2px
     * values are only logged. The application instance is rejected with a RuntimeException, so
     * callers must pass another context such as the layer's own.
     */
    public static int getVmNaviBarHeight(Context context) {
        if(context == MainApplication.getInstance()){
            throw new RuntimeException("getVmNaviBarHeight context can not be ApplicationContext!");
        }
        int height;
        if (OrientationManager.get().isLand(context)) {//land
            height = context.getResources().getDimensionPixelSize(R.dimen.vm_custom_navibar_height_land);
            L.d(TAG, "getVmNaviBarHeight: isLand, height=" + height + " ,h=" + DensityUtils.dip2px(context, 25));
        } else {//port
            height = context.getResources().getDimensionPixelSize(R.dimen.vm_custom_navibar_height_port);
            L.d(TAG, "getVmNaviBarHeight: isPort, height=" + height + " ,h=" + DensityUtils.dip2px(context, 64));
        }
        return height;
    }

    /**
     * Finishes whichever layer is registered under this tag, if any.
     */
    public static void popClick() {
        Layer layer = LayerManager.get().findLayerByTag(TAG);
        if (layer != null) {
            layer.finish();
        }
    }

    /**
     * Finishes the layer only when the tagged layer is a VirtualMachineLayer; stopVM is not read.
     */
    public static void popClick(boolean stopVM) {
        Layer layer = LayerManager.get().findLayerByTag(TAG);
        if (layer instanceof VirtualMachineLayer) {
            ((VirtualMachineLayer) layer).finish();
        }
    }

    /**
     * Relaunches the pending package only once the VM launcher is foreground, counting the
     * attempt; the pending name is then cleared when the resumed package is that very package.
     * packageName must not be null because equals is called on it.
     */
    private void restartLaunchApp(String packageName) {
        if (!TextUtils.isEmpty(toRestartPackage) && VMBridge.getImpl().isLauncherForeground()) {
            L.d(TAG, "onReStartLaunchApp:" + toRestartPackage);
            String pkg = toRestartPackage;
            restartCount++;
            VmMirrorAppHelper.getInstance().launchApp(pkg, "onReStartLaunchApp");
        }
        if (packageName.equals(toRestartPackage)) {
            toRestartPackage = "";
        }
    }

    /**
     * True only when the host is in driving mode and the driving helper shows this package.
     */
    private static boolean isDrivingShowingPackage(String packageName) {
        return DrivingModeUtils.isDrivingMode(MainApplication.getInstance())
                && DrivingHelper.getInstance().isShowTwinSpaceDriving(packageName);
    }

    /**
     * Opens the layer unless it is already on top; it refuses with a network-error toast until the
     * white app list has loaded, and a forced ROM update sends the user to the launcher or
     * more-apps layer instead. With a virtual launcher the layer is stacked on top; otherwise it
     * replaces every layer.
     */
    public static void topClick(String firstAppPackageName) {
        if (LayerManager.get().getTop() instanceof VirtualMachineLayer) {
            L.d(TAG, "VirtualMachineLayer already at the top level");
            return;
        }
        if (!VmWhiteAppListHelper.getInstance().isWhiteAppListSuccess()) {
            MToast.show(R.string.im_network_error);
            return;
        }
        if (TwinSpaceLauncherLayer.isForceRomUpdate()) {
            if (Config.supportVirtualLauncher()) {
                TwinSpaceLauncherLayer.topClick(false);
            } else {
                TwinSpaceMoreAppLayer.topClick();
            }
            return;
        }
        VirtualMachineLayer vm = new VirtualMachineLayer();
        if (!TextUtils.isEmpty(firstAppPackageName)) {
            vm.setAppStartLoading(firstAppPackageName);
        }
        if (Config.supportVirtualLauncher()) {
            LayerManager.get().add(vm);
        } else {
            LayerManager.get().replaceAll(vm);
        }
    }

    public String getShowAppPackageName() {
        return showAppPackageName;
    }
    
    private void checkLocationPermission(String packageName) {
        // Runs on Android 10 (API 29) and later only, since background location is a separate
        // permission from that level.
        if (!needPermissionCheck || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        VMBridge.InstallAppInfo installAppInfo =
                VmMirrorAppHelper.getInstance().getInstallAppInfoByPackageName(packageName);
        // Only apps whose install type has bit 8 set are checked; unknown packages are skipped.
        if (installAppInfo == null || (installAppInfo.type & 8) != 8) {
            return;
        }
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        // The prompt needs a top activity while the host app is started.
        boolean inForeground = topActivity != null && ActivityStackManager.getInstance().isAppStarted();
        if (topActivity == null || !inForeground) {
            return;
        }
        // Without foreground location on the host nothing is asked here, and the VM app is left to
        // request it.
        boolean hasLocationPermission = PermissionCheck.checkPermissionGrant(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        if (!hasLocationPermission) {
            L.w(TAG(), "not hasLocationPermission, navi app request by self");
            return;
        }
        boolean hasBGLocationPermission = PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        if (hasBGLocationPermission) {
            return;
        }
        // Cleared before the request so later resumes do not prompt again, whatever the outcome.
        this.needPermissionCheck = false;
        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_BACKGROUND_LOCATION, new PermissionCheck.PermissionCallback() {
            @Override
            public void onRequestResult(int code, @NonNull String[] permission, @NonNull int[] grantResult, boolean cancel) {
                L.d(TAG(), "onRequestResult: action=dialog code=" + code
                        + ", result=" + Arrays.toString(grantResult));
                if (cancel) {
                    L.w(TAG(), "onRequestResult: cancel check permission, ignore request!");
                    return;
                }
                // Reads only the first result entry, which is the single background permission
                // requested.
                if (grantResult[0] ==  PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // In landscape a second system request is made from the top activity and its
                // result goes through AuthorizeCallback with the shown package; in portrait a long
                // toast explains the need instead.
                if (topActivity != null && OrientationManager.get().isLand(topActivity)) {
                    NotificationManager.cancelNoAutoDismiss();
                    VirtualMachineLayer v = VirtualMachineLayer.this;
                    String packageName = v.getShowAppPackageName();
                    AuthorizeCallback authorizationCallback = new AuthorizeCallback(packageName);
                    // The authorization callback also gets an interruption (cancel), and then
                    // shows the explaining toast.
                    PermissionCheck.startCheckPermission(topActivity, PermissionCheck.PERMISSION_BACKGROUND_LOCATION,
                            new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                            PermissionCheck.getRequestCode(PermissionCheck.PERMISSION_BACKGROUND_LOCATION), authorizationCallback);
                    L.d(TAG(), "onRequestResult: permission display ignored: action=land "
                            + "mShowAppPackageName=" + packageName);
                } else {
                    MToast.show(R.string.twin_space_bg_location_request_desc, Toast.LENGTH_LONG);
                    L.d(TAG(), "onRequestResult: permission use toast, action=port");
                }
            }
        });
    }

    /**
     * Tear-down order matters: pending launches and callbacks stop first so no VM event reaches a
     * half-destroyed layer, then the surface is removed and released, controls are unhooked, the
     * app is killed by policy and the page is left with a delayed status. Close status is sent
     * before showAppPackageName is cleared, since every step above reads it.
     */
    @Override
    public void onDestroy() {
        L.d(TAG(), "onDestroy: ");
        VmMirrorAppHelper.getInstance().cancelLaunchApp();
        if (messageCallback != null) {
            VmFlowManager.getInstance().removeMessageCallback(messageCallback);
            messageCallback = null;
        }
        cancelVmAppTimeout(null);
        if (vmContainer != null && vmSurfaceView != null) {
            vmContainer.removeView(vmSurfaceView);
            VMBridge.getImpl().releaseSurfaceView();
        }
        // These listeners were registered only in the floating-bar branch of onCreate, where
        // controlLayout is set.
        if (Config.supportCustomFloatNaviBar()) {
            controlLayout.setOnActionListener(null);
            VmDpiResolutionManager.getInstance().setCallback(null);
            naviLayout.removeOnLayoutChangeListener(naviLayoutChangeListener);
            L.d(TAG(), "removeOnLayoutChangeListener mFloatOnLayoutChangeListener");
        }
        VmMirrorAppHelper.getInstance().killAppPolicy(showAppPackageName, "onDestroy");
        intoVmInnerPage(false, true);
        // If the VM still shows this layer's app in front, the VM is sent back to its launcher.
        if (TextUtils.equals(VMBridge.getImpl().getForegroundPackageName(), showAppPackageName)) {
            VmMirrorAppHelper.getInstance().launchApp("com.android.launcher3", "VirtualMachineLayer onDestroy");
        }
        if (!PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isDAProduct()
            && !TextUtils.isEmpty(showAppPackageName)) {
            VMBridge.InstallAppInfo info = VmMirrorAppHelper.getInstance().getInstallAppInfoByPackageName(showAppPackageName);
            if (info != null) {
                sendPageStatus2(info.ecpAppPage, 2, info.type);
                ReflectUtil.onAppClosePage(new TwinSpaceApp(info));
            }
        }
        showAppPackageName = "";
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The hardware key listener is active only while the layer is resumed; onResume sets it
        // again.
        MultifunctionKeyThread.getInstance().setOnParallelWorldKeyListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the inner-page state from loadingShowing, since another layer may have changed
        // it while this one was paused.
        VMBridge.onShowVmInnerPage(!loadingShowing);
        VMBridge.getImpl().sendPageStatus(!loadingShowing);
        MultifunctionKeyThread.getInstance().setOnParallelWorldKeyListener(parallelWorldKeyListener);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (controlLayout != null) {
            controlLayout.onThemeChanged(theme);
        }
    }

    /**
     * Returns true when the press is consumed here. While loading, nothing is consumed. With an
     * app in front, BACK is forwarded to the VM. On the VM launcher in main-icon mode, the first
     * press shows a toast and is consumed; a second within 2000 ms passes through, for example
     * presses at 10000 ms and 11500 ms give a gap of 1500.
     */
    @Override
    public boolean onBackPressed() {
        boolean consume = false;
        if (!loadingShowing) {
            if (!VMBridge.getImpl().isLauncherForeground()) {
                VMBridge.getImpl().dispatchKeyEvent(KeyEvent.KEYCODE_BACK);
                consume = true;
            } else if ((Config.supportCustomNaviBar() || Config.supportCustomFloatNaviBar())
                        && Config.supportVmMainIcon()) {
                long currTime = SystemClock.elapsedRealtime();
                if (currTime - lastBackPressTime > 2000) {
                    MToast.show(getContext(), getResources().getString(R.string.again_click_exit), 1000);
                    consume = true;
                }
                // Updated on every press in this branch, so the window is measured from the latest
                // press.
                lastBackPressTime = currTime;
            }
        }
        L.d(TAG(), "onBackPressed: mIsLoadingShowing=" + loadingShowing + " ,result=" + consume);
        return consume;
    }

    /**
     * Query results may arrive off the main thread, so the control updates are posted there and
     * skipped if no control layout exists.
     */
    private final VmDpiResolutionManager.ICallback dpiResolutionCallback = new VmDpiResolutionManager.ICallback() {
        @Override
        public void onQueryResolutionDpiEnd(String packageName, VmDpiResolutionManager.ResolutionType resolutionType, BigDecimal ratio) {
            L.d(TAG(), "onQueryResolutionDpiEnd: " + ratio + " ," + resolutionType);
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (controlLayout != null) {
                    controlLayout.setDpiRatio(ratio);
                    controlLayout.setResolutionType(resolutionType);
                }
            });
        }
    };

    private final VMMirrorControlLayout.OnActionListener controlActionListener = new VMMirrorControlLayout.OnActionListener() {
        @Override
        public void onBackClick() {
            L.d(TAG(), "onBackClick:");
            LayerManager.get().pressMirrorBack();
        }

        // With a virtual launcher it pops back to an existing launcher layer or opens one; without
        // a main icon it goes to the host shortcut fragment 7; otherwise it clears the start
        // timeout and launches the VM launcher.
        @Override
        public void onHomeClick() {
            L.d(TAG(), "onHomeClick:");
            if (Config.supportVirtualLauncher()) {
                Layer layer = LayerManager.get().findLayerByTag("TwinSpaceLauncherLayer");
                L.d(TAG(), "onHomeClick: layerVmLauncher=" + layer);
                if (layer == null) {
                    TwinSpaceLauncherLayer.topClick(false);
                } else {
                    LayerManager.get().popTo(layer);
                }
            } else if (!Config.supportVmMainIcon()) {
                ActivityBridge.getImpl().shortCutStartFragment(7);
            } else {
                cancelVmAppTimeout(null);// 清除超时Runnable
                VmMirrorAppHelper.getInstance().launchApp("com.android.launcher3", "VirtualMachineLayer onHomeClick");
            }
        }

        @Override
        public void onRecentClick() {
            L.d(TAG(), "onRecentClick:");
            VMBridge.getImpl().dispatchKeyEvent(KeyEvent.KEYCODE_APP_SWITCH);
        }

        // DPI and resolution changes apply to showAppPackageName, not to whichever app is
        // currently foreground.
        @Override
        public void onDpiConfirm(BigDecimal ratio) {
            L.d(TAG(), "onDpiConfirm: " + ratio);
            VmDpiResolutionManager.getInstance().modifyDpi(showAppPackageName, ratio);
        }

        @Override
        public void onQueryResolutionAndDpi() {
            L.d(TAG(), "onQueryResolutionAndDpi: ");
            VmDpiResolutionManager.getInstance().queryResolutionAndDpi(showAppPackageName);
        }

        @Override
        public void onResolutionConfirm(VmDpiResolutionManager.ResolutionType resolutionType) {
            L.d(TAG(), "onResolutionConfirm: " + resolutionType);
            VmDpiResolutionManager.getInstance().modifyResolution(showAppPackageName, resolutionType);
        }
    };

    /**
     * On every layout of the navigation area, its size as a rectangle at the origin is passed to
     * the floating control for its default placement.
     */
    private final View.OnLayoutChangeListener naviLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Rect bounds = new Rect(0, 0, naviLayout.getWidth(), naviLayout.getHeight());
            L.d(TAG(), "mLayoutNavi onLayoutChange: " + bounds);
            controlLayout.layoutDefault(bounds);
        }
    };

    /**
     * Elapsed-realtime of the previous qualifying back press; 0 means none yet.
     */
    private long lastBackPressTime = 0;
    /**
     * Maps the parallel-world hardware keys: back to a mirror back press, home to the host
     * shortcut fragment 7, and menu to the VM app switcher.
     */
    private final MultifunctionKeyThread.OnParallelWorldKeyListener parallelWorldKeyListener = new MultifunctionKeyThread.OnParallelWorldKeyListener() {
        @Override
        public void onReceiveBackKey() {
            LayerManager.get().pressMirrorBack();
        }

        @Override
        public void onReceiveHomeKey() {
            ActivityBridge.getImpl().shortCutStartFragment(7);
        }

        @Override
        public void onReceiveMenuKey() {
            VMBridge.getImpl().dispatchKeyEvent(KeyEvent.KEYCODE_APP_SWITCH);
        }
    };
    
    /**
     * Second-stage result handler for the landscape request; it re-reads the real background
     * location grant rather than trusting the result arrays, and reports it to the VM for the
     * stored package.
     */
    private class AuthorizeCallback extends PermissionCheck.PermissionCallback {
        private final String packageName;
        
        public AuthorizeCallback(String packageName) {
            this.packageName = packageName;
        }
        
        @Override
        public void onRequestResult(int code, @NonNull String[] permissions, int[] result, boolean isCancel) {
            NotificationManager.cancelNoAutoDismiss();
            int permissionGranted = PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_BACKGROUND_LOCATION) ?
                    PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            VMBridge.getImpl().onVmPermissionResult(permissionGranted, Manifest.permission.ACCESS_BACKGROUND_LOCATION, packageName);
            L.d(TAG(), "onRequestResult: grant=" + permissionGranted + " ,cancel=" + isCancel);
            // A cancelled request also shows the long explanation toast after the result has been
            // reported.
            if (isCancel) {
                MToast.show(R.string.twin_space_bg_location_request_desc, Toast.LENGTH_LONG);
            }
        }
    }
}
