/*
 * Listens for package install and removal broadcasts and passes each event on to the
 * InstallPackageAction listeners kept in a static list, which every receiver instance shares.
 * Listeners are added and removed through the static register methods. The list is sorted by each
 * listener's install-action order before every dispatch, so the order of registration does not
 * decide the order of calls. Each event first marks AppInfoManager's resolve info as needing an
 * update. For an install, only a non-system app is described, with full AppInfo. For a removal,
 * the AppInfo carries just the package name.
 */
package net.fennora.sytaren.thirdapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.thirdapp.entity.AppBaseEntity;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.thirdapp.util.AppCommonUtils;
import net.fennora.sytaren.utils.L;

public class InstallAppBroadcastReceiver extends BroadcastReceiver {
    private final static String TAG = "InstallAppBroadcastReceiver";
    private static List<InstallPackageAction> installPackageActions = new ArrayList<>();

    /**
     * Sorts in ascending getInstallActionOrder, with null entries placed first; for example,
     * listeners with orders 3 and 1 are called as 1, then 3.
     */
    private void sortInstallPackageActions() {
        Collections.sort(installPackageActions, (action, action1) -> {
            if (action == null) {
                if (action1 == null) {
                    return 0;
                }
                return -1;
            }
            if (action1 == null) {
                return 1;
            }
            return action.getInstallActionOrder() - action1.getInstallActionOrder();
        });
    }

    /**
     * Duplicates are rejected through List.contains, which compares with equals, so registering
     * the same listener twice leaves one entry.
     */
    public static void registInstallPackageListener(InstallPackageAction installPackageAction) {
        L.d(TAG, "registInstallPackageListener: " + installPackageAction);
        // 排重
        if (!installPackageActions.contains(installPackageAction)) {
            installPackageActions.add(installPackageAction);
        }
    }

    public static void unRegistInstallPackageListener(InstallPackageAction installPackageAction) {
        L.d(TAG, "unRegistInstallPackageListener: " + installPackageAction);
        installPackageActions.remove(installPackageAction);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        L.v(TAG, "InstallAppBroadcastReceiver onReceive");
        Uri uri = intent.getData();
        // Package broadcasts carry a "package:<name>" URI, so the scheme-specific part is the
        // package name; with no data the name is "" and the self-check below is skipped.
        String packageName = uri != null ? uri.getSchemeSpecificPart() : "";
        // 本apk安装、卸载不响应
        if (!TextUtils.isEmpty(packageName) && packageName.equalsIgnoreCase(context.getPackageName())) {
            return;
        }
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            L.d(TAG, packageName + " add");
            // Flagged before the lookup, so the refresh is requested even when the lookup below
            // throws.
            AppInfoManager.getInstance().setNeedUpdateAllResolveInfo();
            try {
                // Throws NameNotFoundException when the package is not installed, for example when
                // the name is empty; that case is only logged and no listener is told.
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) { // 非系统应用
                    AppInfo appInfo = AppCommonUtils.getAppInfoFromPackageName(context, packageName);
                    if (appInfo != null) {
                        // Type 1 is set only on this install path; the removal path below keeps
                        // whatever type AppBaseEntity starts with.
                        appInfo.setType(1);
                        sortInstallPackageActions();
                        for (InstallPackageAction installPackageAction : installPackageActions) {
                            if (installPackageAction != null) {
                                installPackageAction.onPackageAdd(appInfo);
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                L.e(TAG, e);
            }
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
            L.d(TAG, packageName + " remove");
            AppInfoManager.getInstance().setNeedUpdateAllResolveInfo();
            // A removed package can no longer be queried, so the entity is built from the name
            // alone and copied into an AppInfo for the listeners.
            AppBaseEntity appInfo = new AppBaseEntity();
            appInfo.setPackage_name(packageName);
            AppInfo info = new AppInfo();
            info.setType(appInfo.getType());
            info.setPackage_name(appInfo.getPackage_name());
            sortInstallPackageActions();
            for (InstallPackageAction installPackageAction : installPackageActions) {
                if (installPackageAction != null) {
                    installPackageAction.onPackageRemove(info);
                }
            }
        }
    }
}
