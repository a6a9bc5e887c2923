/*
 * Runs a mirror-display presentation whose content comes from a VirtualScreenRoot tied to the
 * display id. onCreate sizes a FrameLayout to the projected view area, then reuses the root cached
 * for that display id or builds a new one, and then adds a frame clock and a license view. Pending
 * page and dialog requests held in sLayerPage, sDialogPage, sLaunchArguments and voiceSelectPage
 * are run by executePage, from onCreate or from onShow. Key, IM-playback and page calls go to the
 * root's content view only when it implements the matching interface. onDismiss takes the root and
 * layout down and switches AMap resources back to the application context.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.reflect.AMapReflectUtil;

import net.fennora.sytaren.MirrorLicenseHelper;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.base.mirror.MirrorDialog;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRoot;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootManager;
import net.fennora.sytaren.common.base.mirror.VirtualScreenRootView;
import net.fennora.sytaren.common.base.mirror.VirtualWrcAction;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.ftp.OtaManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.config.local.EcUiConfig;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.FrameClockUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.Protocol;

public class MirrorPresentation extends MirrorBasePresentation implements OnImPlayingListener, VirtualWrcAction {

    /**
     * Set in onCreate and cleared in onDismiss; every forwarding method checks it for null,
     * directly or through getVirtualContentView.
     */
    private VirtualScreenRoot virtualScreenRoot;
    private FrameLayout rootLayout;

    public MirrorPresentation(Context outerContext, Display display, int displayId, int sessionId) {
        super(outerContext, display, displayId, sessionId);
        // Moves AMap resources to this presentation's context; onDismiss reverses this with
        // change2AppContext.
        AMapReflectUtil.generatePhoneResources();
        AMapReflectUtil.change2PresentationContext(getContext(), "MirrorPresentation constructor new instance");
    }

    @Override
    public String TAG() {
        return "MirrorPresentation";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The view-area rect places the content inside the display; for example a rect of (100,
        // 50, 900, 530) gives width 800, height 480, left margin 100 and top margin 50. With no
        // config or rect the layout fills the display.
        Protocol.ViewAreaConfig config = MediaProjectService.getInstance().getViewAreaConfig();
        if (config != null) {
            Rect viewAreaRect = config.getDisplayRect();
            if (viewAreaRect != null) {
                contentLayoutParams.width = viewAreaRect.right - viewAreaRect.left;
                contentLayoutParams.height = viewAreaRect.bottom - viewAreaRect.top;
                contentLayoutParams.leftMargin = viewAreaRect.left;
                contentLayoutParams.topMargin = viewAreaRect.top;
            }
        }
        setContentView(rootLayout, contentLayoutParams);
        virtualScreenRoot = VirtualScreenRootManager.get().getVirtualScreenRoot(displayId);
        L.d(TAG(), "mVirtualScreenRoot:" + virtualScreenRoot);
        if (virtualScreenRoot != null) {
            View contentView = virtualScreenRoot.getContentView();
            L.d(TAG(), "contentView:" + contentView);
            // a cached root is discarded when it has no content or does not fit the current float mirror mode
            boolean callDestroy = contentView == null;
            if (contentView instanceof VirtualScreenRootSplitMirror) {
                callDestroy = OpenMirrorAppBridge.getImpl().isFloatMirror();
            }
            if (callDestroy || (contentView instanceof VirtualScreenRootMirrorPermission && !OpenMirrorAppBridge.getImpl().isFloatMirror())) {
                // A discarded root is destroyed before the null check below builds a new one for
                // this display.
                virtualScreenRoot.onDestroy();
                virtualScreenRoot = null;
            } else {
                // A kept root of these two types has its open page reset before reCreate reuses
                // it.
                if (contentView instanceof VirtualScreenRootDA) {
                    ((VirtualScreenRootDA) contentView).resetOpenPage();
                } else if (contentView instanceof VirtualScreenRootFWNCC) {
                    ((VirtualScreenRootFWNCC) contentView).resetOpenPage();
                }
            }
        }
        if (virtualScreenRoot == null) {
            // These params reach only a newly created root; a reused root gets reCreate with no
            // arguments.
            Bundle params = new Bundle();
            params.putBoolean("KEY_support_twinspace", VMBridge.getImpl().supportVM());
            virtualScreenRoot = null;
            // SDK builds may name their own root class, which must have a public no-argument
            // constructor. Any failure, such as a missing class or one that is not a
            // VirtualScreenRoot, is logged and leaves the root null, so VirtualScreenRootSplit is
            // used.
            if (Config.isSdk()) {
                EcUiConfig ecUiConfig = KeyConfig.sdkConfig().getUiConfig();
                if (ecUiConfig != null) {
                    String virtualScreenRootClass = ecUiConfig.getVirtualScreenRootClass();
                    if (!TextUtils.isEmpty(virtualScreenRootClass)) {
                        try {
                            Class<?> clazz = Class.forName(virtualScreenRootClass);
                            virtualScreenRoot = (VirtualScreenRoot) clazz.newInstance();
                        } catch (Exception e) {
                            L.e(TAG(), e);
                        }
                    }
                }
            }
            if (virtualScreenRoot == null) {
                virtualScreenRoot = new VirtualScreenRootSplit();
            }
            // onAttach comes before onCreate so the root has its context and container first. The
            // root is then registered under displayId, and a later onCreate for the same display
            // finds it there.
            virtualScreenRoot.onAttach(getContext(), rootLayout);
            virtualScreenRoot.onCreate(params);
            VirtualScreenRootManager.get().addVirtualScreenRoot(displayId, virtualScreenRoot);
        } else {
            virtualScreenRoot.onAttach(getContext(), rootLayout);
            virtualScreenRoot.reCreate();
        }
        FrameClockUtil.addFrameClock(rootLayout);
        // The license check works on the view that addLicenseView returns.
        View licenseDialog = MirrorLicenseHelper.addLicenseView(rootLayout);
        MirrorLicenseHelper.checkLicense(getContext(), licenseDialog);
        // DA products run pending pages here and never in onShow. Other products run here only
        // when a request other than -100 is pending, and otherwise in onShow. So each create and
        // show pass calls executePage once.
        if (MediaProjectService.getInstance().isDAProduct() || sLayerPage != -100) {
            executePage();
        }
    }

    private void executePage() {
        L.d(TAG(), "executePage() launchLayerPage: " + sLayerPage + " launchDialogPage: " + sDialogPage + " sLaunchArguments: " + sLaunchArguments + ", voiceSelectPage"+ voiceSelectPage);
        // A pending voice multi-select request uses up this run. It is reset and nothing else
        // runs, including any dialog page.
        if (voiceSelectPage != -1) {
            voiceSelectPage = -1;
            L.d(TAG(), "skip when exe voice mul select");
            return;
        }
        // On a DA product with no page request and an empty layer stack, navigation page 1 becomes
        // the default when navigation is supported.
        if (sLayerPage == -1 && MediaProjectService.getInstance().isDAProduct() ) {
            Layer top = LayerManager.get().getTop();
            if (top == null && CustomMadeManager.config().supportNavi()) {
                sLayerPage = 1;
                L.d(TAG(), "onCreate()-> sLayerPage set default ECP_C2P_SWITCH_TO_APP_PAGE.ECP_APP_PAGE_NAVIGATION");
            } else {
                L.d(TAG(), "onCreate()-> top layer: " + top);
            }
        }
        if (sLayerPage != -1) {
            // A value of -2 keeps the request without launching a page. The real page comes from
            // KEY_REAL_PAGE in sLaunchArguments, or -1 when there are no arguments or no key.
            if (sLayerPage != -2) {
                shortCutStartSpecialFragment(sLayerPage, sLaunchArguments != null ? sLaunchArguments.getInt("KEY_REAL_PAGE", -1) : -1);
            }
            // Non-DA products clear the request after one run. DA products keep it, so a later
            // executePage launches it again, except for pages 3 and 101, which are cleared below.
            // For example, a request for page 5 on DA stays 5.
            if (!MediaProjectService.getInstance().isDAProduct()) {
                sLayerPage = -1;
            }
            if (sLayerPage == 3 ||
                    sLayerPage == 101) {
                sLayerPage = -1;
            }
        }
        if (sDialogPage != -1) {
            L.d(TAG(), "onCreate()-> s isFloatMirror = " + OpenMirrorAppBridge.getImpl().isFloatMirror() + " sDialogPage =" + sDialogPage);
            // Dialog 1 shows the Bluetooth auto-pair dialog. Dialog 2 shows the OTA-finished
            // dialog only on standard products and pops all layers when done. Any other value is
            // dropped, and the request is always reset.
            if (sDialogPage == 1) {
                BluetoothAutoLinkHelper.getInstance().showMirrorAutoPairDialog();
            } else if (sDialogPage == 2) {
                if (MediaProjectService.getInstance().isStandardProduct()) {
                    OtaManager.get().showMirrorOtaTransferFinishDialog(() -> LayerManager.get().popAll());
                }
            }
            sDialogPage = -1;
        }
    }

    private View getVirtualContentView() {
        // Returns null when there is no root or the root has no content view; each caller's
        // instanceof check then fails.
        return virtualScreenRoot != null ? virtualScreenRoot.getContentView() : null;
    }

    @Override
    public MirrorDialog getCurrentDialog() {
        // Only a showing presentation whose content is a VirtualScreenRootView reports a dialog;
        // otherwise the result is null.
        if (isShowing()) {
            View root = getVirtualContentView();
            if (root instanceof VirtualScreenRootView) {
                return ((VirtualScreenRootView) root).getCurrentDialog();
            }
        }
        return null;
    }

    @Override
    public int getPageIndex() {
        // Returns -100 as the no-page value when not showing or when the content cannot report
        // pages, while getPageSize returns 0 in those cases.
        if (isShowing()) {
            View root = getVirtualContentView();
            if (root instanceof VirtualScreenRootView) {
                return ((VirtualScreenRootView) root).getPageIndex();
            }
        }
        return -100;
    }

    @Override
    public int getPageSize() {
        if (isShowing()) {
            View root = getVirtualContentView();
            if (root instanceof VirtualScreenRootView) {
                return ((VirtualScreenRootView) root).getPageSize();
            }
        }
        return 0;
    }

    @Override
    public View getRootView() {
        return rootLayout;
    }

    @Override
    public void onCarBackPressed() {
        L.d(TAG(), "onCarBackPressed()");
        // Back and Home go to the root object rather than its content view, and they run even when
        // the presentation is not showing.
        if (virtualScreenRoot != null) {
            virtualScreenRoot.onCarBackPressed();
        }
    }

    @Override
    public void onCarHomePressed() {
        L.d(TAG(), "onCarHomePressed()");
        if (virtualScreenRoot != null) {
            virtualScreenRoot.onCarHomePressed();
        }
    }

    @Override
    public boolean onCenterKey(int keyCode) {
        // Each steering-wheel key handler forwards only while showing and to content that
        // implements VirtualWrcAction. It returns false otherwise so the caller can handle the
        // key.
        if (isShowing()) {
            View root = getVirtualContentView();
            if (root instanceof VirtualWrcAction) {
                return ((VirtualWrcAction) root).onCenterKey(keyCode);
            }
        }
        return false;
    }

    @Override
    public void onDismiss() {
        // The root is only dismissed here, not destroyed; destroying happens in onCreate when a
        // cached root is discarded.
        super.onDismiss();
        if (virtualScreenRoot != null) {
            virtualScreenRoot.onDismiss();
            virtualScreenRoot = null;
        }
        // Runs before rootLayout is nulled so the clock is removed from the same layout it was
        // added to.
        FrameClockUtil.removeFrameClock(rootLayout);
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }
        AMapReflectUtil.change2AppContext(MainApplication.getInstance(), "MirrorPresentation release");
    }

    @Override
    public boolean onLeftDownKey(int keyCode) {
        if (isShowing()) {
            View root = getVirtualContentView();
            if (root instanceof VirtualWrcAction) {
                return ((VirtualWrcAction) root).onLeftDownKey(keyCode);
            }
        }
        return false;
    }

    @Override
    public boolean onLeftUpKey(int keyCode) {
        if (isShowing()) {
            View root = getVirtualContentView();
            if (root instanceof VirtualWrcAction) {
                return ((VirtualWrcAction) root).onLeftUpKey(keyCode);
            }
        }
        return false;
    }

    @Override
    public void onPlayImEnd() {
        // IM-playback events go to the content view whether or not the presentation is showing.
        View root = getVirtualContentView();
        if (root instanceof OnImPlayingListener) {
            ((OnImPlayingListener)root).onPlayImEnd();
        }
    }

    @Override
    public void onPlayImPause() {
        View root = getVirtualContentView();
        if (root instanceof OnImPlayingListener) {
            ((OnImPlayingListener)root).onPlayImPause();
        }
    }

    @Override
    public void onPlayImStart(String fileName) {
        View root = getVirtualContentView();
        if (root instanceof OnImPlayingListener) {
            ((OnImPlayingListener)root).onPlayImStart(fileName);
        }
    }

    @Override
    public boolean onRightDownKey(int keyCode) {
        if (isShowing()) {
            View root = getVirtualContentView();
            if (root instanceof VirtualWrcAction) {
                return ((VirtualWrcAction) root).onRightDownKey(keyCode);
            }
        }
        return false;
    }

    @Override
    public boolean onRightUpKey(int keyCode) {
        if (isShowing()) {
            View root = getVirtualContentView();
            if (root instanceof VirtualWrcAction) {
                return ((VirtualWrcAction) root).onRightUpKey(keyCode);
            }
        }
        return false;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (virtualScreenRoot != null) {
            virtualScreenRoot.onShow();
        }
        // Runs only for non-DA products with no request (-100). executePage then calls
        // shortCutStartSpecialFragment with -100 and sets the request to -1, so a later onShow
        // does not run it again.
        if (!MediaProjectService.getInstance().isDAProduct() && sLayerPage == -100) {
            executePage();
        }
    }

    @Override
    public boolean shortCutStartSpecialFragment(int appPageIndex, int appRealPageValue) {
        L.d(TAG(), "shortCutStartSpecialFragment: " + appPageIndex + ", realPage:"+appRealPageValue);
        // Returns true only when the content view is a VirtualScreenRootView that took the page
        // index and real-page value.
        View root = getVirtualContentView();
        if (root instanceof VirtualScreenRootView) {
            ((VirtualScreenRootView) root).onExecuteAppPage(appPageIndex, appRealPageValue);
            return true;
        }
        return false;
    }

    @Override
    public boolean toSlaverPage(int pageIndex) {
        L.d(TAG(), "toSlaverPage: " + pageIndex);
        // Returns false without any action when there is no root or its content cannot run slave
        // pages.
        View root = getVirtualContentView();
        if (root instanceof VirtualScreenRootView) {
            ((VirtualScreenRootView) root).onExecuteSlaverPage(pageIndex);
            return true;
        }
        return false;
    }
}
