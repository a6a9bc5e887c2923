/*
 * Home card for one app that lives in the VM mirror, showing its name and icon according to its
 * vmInstallState. onCreate inflates the layout and wires the block click. setAppInfo then stores
 * the app and posts the view update, so it must come after onCreate. A click goes through
 * onClickBlock, which checks the ADB guide and ROM download gates before handing off to the static
 * openApp. openApp checks VM support, the host context and the running state, and then either
 * passes the package to MirrorVMCard and fires its top click, or shows an importing toast.
 */
package net.fennora.sytaren.mirror.vm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.VmLoadingLayer;
import net.fennora.sytaren.mirror.MirrorVMCard;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.AdbGuideManager;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.AppIconLoadListener;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;

public class VmMirrorAppCard extends IVmMirrorCard {

    private ConstraintLayout blockLayout;
    private ImageView appIconView;
    private TextView appNameView;
    /**
     * Null until setAppInfo runs; the getters below return a fallback instead of failing while it
     * is null.
     */
    protected VMBridge.InstallAppInfo appInfo;

    public VmMirrorAppCard(Context context) {
        super(context);
    }

    public VMBridge.InstallAppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.APP;
    }

    @Override
    public String getPackageName() {
        // Returns null when no app is assigned, whereas getRecordedString returns the literal
        // "blank" in that case.
        return appInfo != null ? appInfo.packageName : null;
    }

    @Override
    public String getRecordedString() {
        return appInfo != null ? appInfo.packageName : "blank";
    }

    /**
     * The checks run in a fixed order, and each of the first two replaces every layer and stops:
     * the ADB guide comes first, then the loading layer while the ROM is missing. Only then is the
     * app opened.
     */
    @Override
    public void onClickBlock() {
        super.onClickBlock();

        if (AdbGuideManager.getInstance().getNeedShowAdbGuide()) {
            LayerManager.get().replaceAll(new AdbGuideLayer());
            return;
        }

        if (VmFlowManager.getInstance().isRomNotDownloaded()) {
            LayerManager.get().replaceAll(new VmLoadingLayer());
            return;
        }

        if (appInfo == null) {
            return;
        }

        // openApp may only show a toast and return, but the log and analytics lines below still
        // run afterwards.
        openApp(getContext(), appInfo);

        L.d("VmMirrorAppCard", String.format("third app:%s click", appInfo.packageName));
        // The analytics value is this card's view path with the package name appended directly,
        // with no separator.
        MobclickAgent.onAction(NewMotion.GLOBAL_CLICK, OnSingleClickListener.getViewPath(this) + appInfo.packageName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Landscape or portrait layout is chosen from the base class's isLand at creation time; it
        // is not re-inflated later.
        IMirrorCard.inflate(getContext(), isLand() ? R.layout.vm_mirror_app_card_land : R.layout.vm_mirror_app_card_port, this);
        blockLayout = findViewById(R.id.layout_block);
        appNameView = findViewById(R.id.tv_app);
        appIconView = findViewById(R.id.iv_app);
        OutlineProvider.clipRoundRect(appIconView, R.dimen.r_2);
        OutlineProvider.clipRoundRect(appNameView, R.dimen.r_3);
        blockLayout.setOnClickListener(v -> onClickBlock());
        // Applies the current theme right away so the name color is set before any theme change
        // arrives.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        appNameView.setTextColor(theme.color(R.color.c_t1));
    }

    /**
     * The update is posted to blockLayout's queue, so blockLayout must already exist from
     * onCreate. The Runnable reads the parameter, not the field, so each post uses the info it was
     * given.
     */
    public void setAppInfo(final VMBridge.InstallAppInfo appInfo) {
        this.appInfo = appInfo;
        L.d("VmMirrorAppCard", "appInfo = " + appInfo);
        // vmInstallState: 1 导入中, 2 已安装
        blockLayout.post(new Runnable() {
            @Override
            public void run() {
                if (appNameView != null) {
                    // State 1 replaces the app name with the importing label.
                    appNameView.setText(appInfo.vmInstallState == 1? getResources().getString(R.string.vm_app_importing2): appInfo.appName);
                }
                if (appIconView != null) {
                    // Any state other than 2, including 1, gets a flat color placeholder; only
                    // state 2 asks the icon cache for a bitmap, passing iconPath as well.
                    if (appInfo.vmInstallState != 2) {
                        appIconView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.white_0_8)));
                    } else {
                        AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(getContext(), appInfo.packageName, new AppIconLoadListener() {
                            @Override
                            public void onAppIconLoad(Bitmap bitmap) {
                                appIconView.setImageBitmap(bitmap);
                            }
                        }, true, appInfo.iconPath);
                    }
                }
            }
        });
    }

    /**
     * Static so other callers can open an app without a card; it does nothing at all when the VM
     * is not supported.
     */
    public static void openApp(Context context, final VMBridge.InstallAppInfo appInfo) {
        if (VMBridge.getImpl().supportVM()) {
            // Only an Activity context is gated by isAllowUseVmPhoneOnly; other contexts skip this
            // check.
            if (context instanceof Activity) {
                if (!VMBridge.getImpl().isAllowUseVmPhoneOnly()) {
                    MToast.show("请投屏后使用此功能");
                    return;
                }
            }

            if (!VMBridge.getImpl().isRunning()) {
                MToast.show(MainApplication.getInstance().getString(R.string.vm_initializing));
                return;
            }

            L.d("VmMirrorAppCard", "appInfo.vmInstallState == " + appInfo.vmInstallState);
            // The package is stored on MirrorVMCard before topClick is called. States other than 2
            // never open the app.
            if (appInfo.vmInstallState == 2) {
                MirrorVMCard.setToClickApp(appInfo.packageName);
                MirrorVMCard.topClick();
            } else if (appInfo.vmInstallState == 1 || VmMirrorAppHelper.getInstance().ismFirstImportingApp()) {
                MToast.show(MainApplication.getInstance().getString(R.string.vm_app_importing));
            }
        }
    }

    @Override
    public String toString() {
        return "VmMirrorAppCard{" +
                "appInfo=" + appInfo +
                '}';
    }
}
