/*
 * Manages a full-screen driving cover layer that static methods add to and remove from
 * LayerManager, finding it by its tag; topClick adds one only when no layer with that tag is
 * present. The static pendingInstallAppInfo carries optional app page data from topClick to the
 * instance. onCreate sends an open status (1) for that page over the car-side PXC link, and
 * onDestroy sends a close status (2) before clearing the data. The back button removes the cover
 * and starts a launcher, while the cancel button only logs. On the YQHQ02 channel the layer styles
 * its own background and tip text.
 */
package net.fennora.sytaren.layer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.anim.Anim;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PAGE_STATUS;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

/**
 * 行车遮罩Layer
 */
public class DrivingCoverLayer extends BaseLayer {

    /**
     * Used both for logging and to look up the live cover in LayerManager.
     */
    public static final String TAG = "DrivingLayer";

    private TextView shadeTipsText;
    private ViewGroup rootLayout;

    /**
     * Static because topClick sets it before any instance exists; onCreate and onDestroy read it.
     */
    private static VMBridge.InstallAppInfo pendingInstallAppInfo;

    /**
     * 显示行车遮罩
     */
    public static void topClick() {
        L.d(TAG, "topClick()");
        // Cleared before the existence check, so if a cover is already showing, its onDestroy
        // sends no close status.
        pendingInstallAppInfo = null;
        final Layer layer = LayerManager.get().findLayerByTag(TAG);
        if (layer != null) {
            L.d(TAG, "DrivingLayer already at the top level");
            return;
        }
        LayerManager.get().add(new DrivingCoverLayer());
    }

    /**
     * 显示行车遮罩，并记录应用页面信息
     */
    public static void topClick(VMBridge.InstallAppInfo installAppInfo) {
        L.d(TAG, "topClick: " + installAppInfo);
        // Stored before the existence check, so if a cover is already up, that cover's onDestroy
        // reports the close status for this new info.
        DrivingCoverLayer.pendingInstallAppInfo = installAppInfo;
        final Layer layer = LayerManager.get().findLayerByTag(TAG);
        if (layer != null) {
            L.d(TAG, "DrivingLayer already at the top level");
            return;
        }
        LayerManager.get().add(new DrivingCoverLayer());
    }

    public static void popClick() {
        final Layer layer = LayerManager.get().findLayerByTag(TAG);
        // Does nothing when no cover is present.
        if (layer != null) {
            layer.finish();
        }
    }

    /**
     * Removes the cover first. With isStartLauncher true, it pops the virtual machine layer and
     * shows the twin-space launcher when virtual launchers are supported; otherwise it passes 7 to
     * ActivityBridge's shortCutStartFragment.
     */
    public static void onFinishAndStartLauncher(boolean isStartLauncher) {
        L.d(TAG, "onFinishAndStartLauncher isStartLauncher=" + isStartLauncher);
        // 返回桌面，将蒙层去除
        DrivingCoverLayer.popClick();
        if (isStartLauncher) {
            if (Config.supportVirtualLauncher()) {
                VirtualMachineLayer.popClick(false);
                TwinSpaceLauncherLayer.topClick(false);
            } else {
                ActivityBridge.getImpl().shortCutStartFragment(7);
            }
        }
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_drive_shade;
    }

    @Override
    public Anim createEnterAnim() {
        return null;
    }

    @Override
    public Anim createExitAnim() {
        return null;
    }

    private boolean isYqhq02Channel() {
        return ChannelUtil.isYQHQ02Channel();
    }

    /**
     * Uses the same channel test as onThemeChanged: false on YQHQ02 and true on every other
     * channel.
     */
    @Override
    public boolean useThemeListenerBySelf() {
        return !isYqhq02Channel();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (isYqhq02Channel()) {
            // rootLayout and shadeTipsText are used unchecked here, so onCreate must have run.
            rootLayout.setBackgroundColor(theme.color(R.color.c_t9));
            shadeTipsText.setText(theme.string(getContext(), R.string.drive_shade_tips));
        } else {
            super.onThemeChanged(theme);
        }
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        rootLayout = view.findViewById(R.id.cl_root);
        shadeTipsText = view.findViewById(R.id.tv_shade);
        // Applies the same styling as onThemeChanged, using ThemeManager's current theme, so the
        // cover is styled before any theme change arrives.
        if (isYqhq02Channel()) {
            rootLayout.setBackgroundColor(ThemeManager.get().getTheme(getContext()).color(R.color.c_t9));
            shadeTipsText.setText(ThemeManager.get().getTheme(getContext()).string(getContext(), R.string.drive_shade_tips));
        }
        view.findViewById(R.id.bt_shade_cancel).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                L.d(TAG, "onFinishInflate : 点击了取消遮罩");
            }
        });
        view.findViewById(R.id.bt_shade_back).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                L.d(TAG, "onFinishInflate : 点击了返回");
                // Back removes this cover and also starts the launcher.
                onFinishAndStartLauncher(true);
            }
        });
        // Status 1 is sent for the pending page when the cover opens, and onDestroy sends 2 for
        // it.
        if (pendingInstallAppInfo != null) {
            sendPageStatus(pendingInstallAppInfo.ecpAppPage, 1, pendingInstallAppInfo.type);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingInstallAppInfo != null) {
            sendPageStatus(pendingInstallAppInfo.ecpAppPage, 2, pendingInstallAppInfo.type);
        }
        // Clearing after the send keeps a stale page from being reported by the next cover created
        // with the plain topClick.
        DrivingCoverLayer.pendingInstallAppInfo = null;  // 发送关闭状态后再清空
    }

    /**
     * Builds an ECP_P2C_PAGE_STATUS command from the page, status and type and passes it to
     * addSendCmdIfConnected on the car-side PXC link.
     */
    private void sendPageStatus(int page, int status, int type) {
        L.d(TAG(), "sendPageStatus: page=" + page + " ,status=" + status + " ,type=" + type);
        ECP_P2C_PAGE_STATUS pageStatus = new ECP_P2C_PAGE_STATUS(MainApplication.getInstance());
        pageStatus.setPageStatus(page, status, type);
        PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().addSendCmdIfConnected(pageStatus);
    }
}
