/*
 * Row in the mirror app manager list whose action button changes label and behaviour with the
 * app's vmInstallState. setAppInfo stores the app and an ICallback, loads the icon off the UI
 * thread and calls updateAppAction. updateAppAction first brings states 0 and 2 into line with
 * whether VMBridge reports an install path, then picks the button label and color. A tap on the
 * button runs onClickAction: it sends install, uninstall (after a confirmation dialog), download
 * or pause to the callback depending on the state, then refreshes the label. The callback does the
 * actual work; this card only dispatches and displays.
 */
package net.fennora.sytaren.mirror.vm;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.twinspace.TwinSpaceApp;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;

/**
 * 投屏app管理界面
 */
public class VmMirrorAppManagerCard extends IMirrorCard {

    private ConstraintLayout blockLayout;
    private ImageView appIconView;
    private TextView appNameView;
    private TextView actionView;
    private VMBridge.InstallAppInfo appInfo;
    /**
     * May be null; every dispatch in onClickAction checks it before calling.
     */
    private ICallback mCallback;
    /**
     * Static, so one value is shared by every instance; setRatio never stores less than 1.8.
     */
    private static float ratio;

    public VmMirrorAppManagerCard(Context context) {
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
    public String getRecordedString() {
        return appInfo != null ? appInfo.packageName : "blank";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Orientation comes from OrientationManager's mirror state rather than from isLand as in
        // the other cards.
        IMirrorCard.inflate(getContext(),
                OrientationManager.get().isMirrorLand()?
                        R.layout.vm_mirror_app_manager_card :
                        R.layout.vm_mirror_app_manager_card_port, this);
        ConstraintLayout layoutRoot = findViewById(R.id.layout_root);
        blockLayout = findViewById(R.id.layout_block);
        appIconView = findViewById(R.id.iv_app);
        appNameView = findViewById(R.id.tv_app);
        actionView = findViewById(R.id.tv_action);

        OutlineProvider.clipRoundRect(appIconView, R.dimen.r_2);
        OutlineProvider.clipRoundRect(blockLayout, R.dimen.r_3);
        OutlineProvider.clipRoundRect(actionView, R.dimen.r_3);

        // Only the action button gets a click listener; the block itself is not clickable here.
        actionView.setOnClickListener(v -> onClickAction());

        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    private void onClickAction(){
        L.d("VmMirrorAppManagerCard", "onClickAction: " + appInfo);
        if (appInfo == null) {
            return;
        }
        // States 0 and 4 request an install unless the helper already lists the package for
        // install, so a repeated tap does not queue it twice.
        if ((0 == appInfo.vmInstallState || 4 == appInfo.vmInstallState) && !VmMirrorAppHelper.getInstance().isToInstall(appInfo.packageName)){
            if (mCallback != null){
                mCallback.installApk(appInfo);
            }
        } else if (2 == appInfo.vmInstallState && !VmMirrorAppHelper.getInstance().isToUnInstall(appInfo.packageName)) {
            MirrorStandardDialog dialog = DialogFactory.createDialog(MirrorStandardDialog.class);
            if (dialog != null) {
                dialog.setTitle(null);
                dialog.setContent("确认卸载此应用？");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setEnterText(R.string.vm_app_manager_uninstall);
                dialog.setActionListener(new MirrorStandardDialog.OnActionListener() {
                    @Override
                    public void onEnterClick() {
                        if (mCallback != null){
                            mCallback.unInstallApk(appInfo);
                        }
                    }
                });
                dialog.show();
            }
        } else {
            // 下载逻辑
            if (5 == appInfo.vmInstallState) {
                if (mCallback != null){
                    mCallback.downloadApp(appInfo);
                }
            }else if (8 == appInfo.vmInstallState) {
                if (mCallback != null){
                    mCallback.pauseDownloadApp(appInfo);
                }
            }else if (9 == appInfo.vmInstallState) {
                if (mCallback != null){
                    mCallback.downloadApp(appInfo);
                }
            }
        }
        // Runs even when nothing was dispatched, so the state reconciliation in updateAppAction
        // still happens on every tap.
        updateAppAction();
    }

    /**
     * Values are clamped up to 1.8: for example, 1.5 is stored as 1.8 and 2.1 as 2.1. The log
     * prints both the passed and the stored value.
     */
    public static void setRatio(float ratio){
        VmMirrorAppManagerCard.ratio = ratio > 1.8? ratio: 1.8f;
        L.d("VmMirrorAppManagerCard", "setRatio: ratio=" + ratio + " ,mRatio=" + VmMirrorAppManagerCard.ratio);
    }

    /**
     * Writes the corrected state back into the shared appInfo object, so anyone else holding the
     * same InstallAppInfo sees the change.
     */
    public void updateAppAction() {
        L.d("VmMirrorAppManagerCard", "updateAppAction: " + appInfo);
        if (appInfo == null) {
            return;
        }
        // Example: state 0 with a non-empty install path becomes 2 and shows the uninstall label;
        // state 2 whose path has gone empty drops back to 0 and shows install in blue.
        if (0 == appInfo.vmInstallState) {
            if (!TextUtils.isEmpty(VMBridge.getImpl().getInstalledAppPath(appInfo.packageName))) {
                appInfo.vmInstallState = 2;
                L.d("VmMirrorAppManagerCard", "checkAppInstallState set install state to STATUS_INSTALL_ED");
            }
        } else if (2 == appInfo.vmInstallState) {
            if (TextUtils.isEmpty(VMBridge.getImpl().getInstalledAppPath(appInfo.packageName))) {
                appInfo.vmInstallState = 0;
                L.d("VmMirrorAppManagerCard", "checkAppInstallState set install state to STATUS_UNINSTALL_ED");
            }
        }
        if (0 == appInfo.vmInstallState) {
            actionView.setText(R.string.vm_app_manager_install);
            actionView.setTextColor(getResources().getColor(R.color.blue));
        } else if (1 == appInfo.vmInstallState) {
            // State 1 covers both install and update; an existing install path selects the
            // updating label.
            actionView.setText(TextUtils.isEmpty(VMBridge.getImpl().getInstalledAppPath(appInfo.packageName))? R.string.vm_app_manager_installing: R.string.vm_app_manager_updating);
            actionView.setTextColor(getResources().getColor(R.color.white));
        } else if (7 == appInfo.vmInstallState) {
            // State 7 is relabelled only while the helper still lists the package for uninstall;
            // otherwise the method returns and the previous label stays.
            if (!VmMirrorAppHelper.getInstance().isToUnInstall(appInfo.packageName)) {
                return;
            }
            actionView.setText(R.string.vm_app_manager_to_uninstall);
            actionView.setTextColor(getResources().getColor(R.color.white));
        } else if (2 == appInfo.vmInstallState) {
            actionView.setText(R.string.vm_app_manager_uninstall);
            actionView.setTextColor(getResources().getColor(R.color.white));
        } else if (3 == appInfo.vmInstallState) {
            actionView.setText(R.string.vm_app_manager_uninstalling);
            actionView.setTextColor(getResources().getColor(R.color.white));
        } else if (6 == appInfo.vmInstallState) {
            // As with state 1, an existing install path chooses the update wording over the
            // install wording.
            actionView.setText(TextUtils.isEmpty(VMBridge.getImpl().getInstalledAppPath(appInfo.packageName))? R.string.vm_app_manager_to_install: R.string.vm_app_manager_to_update);
            actionView.setTextColor(getResources().getColor(R.color.white));
        } else if (4 == appInfo.vmInstallState) {
            actionView.setText(R.string.vm_app_manager_has_update);
            actionView.setTextColor(getResources().getColor(R.color.blue));
        } else if (5 == appInfo.vmInstallState) {
            actionView.setText(R.string.vm_app_manager_download);
            actionView.setTextColor(getResources().getColor(R.color.white));
        } else if (8 == appInfo.vmInstallState) {
            actionView.setText(R.string.vm_app_manager_downloading);
            actionView.setTextColor(getResources().getColor(R.color.white));
        } else if (9 == appInfo.vmInstallState) {
            actionView.setText(R.string.vm_app_manager_download_paused);
            actionView.setTextColor(getResources().getColor(R.color.white));
        } else if (5 == appInfo.vmInstallState) {
            actionView.setText(R.string.vm_app_manager_not_install_on_phone);
            actionView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    /**
     * appInfo must be non-null, since its name and package are read here and in the background
     * task. The name and icon are skipped if onCreate has not yet created the views.
     */
    public void setAppInfo(VMBridge.InstallAppInfo appInfo, ICallback pCallback) {
        L.d("VmMirrorAppManagerCard", "setAppInfo: " + appInfo);
        this.appInfo = appInfo;
        mCallback = pCallback;
        if (appNameView != null) {
            appNameView.setText(appInfo.appName);
        }
        if (appIconView != null) {
            CBThreadPoolExecutor.runOnSubThread(() -> {

                // Fetches the icon from the twin space manager on a worker thread.
                Bitmap appIcon = EcManager.getTwinSpaceManager().getAppIcon(new TwinSpaceApp(appInfo));
                // Posts back to the view because the image can only be set on the UI thread. Glide
                // loads iconPath when the manager returns no bitmap.
                appIconView.post(() -> {
                    if (appIcon != null) {
                        appIconView.setImageBitmap(appIcon);
                    } else {
                        Glide.with(getContext())
                                .load(appInfo.iconPath)
                                .into(appIconView);
                    }
                });
            });
        }
        updateAppAction();
    }

    /**
     * Implemented by the list's owner, which performs the install, uninstall and download work on
     * behalf of each row.
     */
    public interface ICallback{
        void unInstallApk(VMBridge.InstallAppInfo appInfo);
        void installApk(VMBridge.InstallAppInfo appInfo);
        void downloadApp(VMBridge.InstallAppInfo appInfo);
        void pauseDownloadApp(VMBridge.InstallAppInfo appInfo);
    }
}
