/*
 * Drives the mirror app-management page: it loads the app list with its ordering and orientation
 * settings, and applies the user's add and remove choices to AppInfoManager. loadAppInfoList
 * fetches the custom-made configuration, then on a worker thread reads a bundled whitelist, ranks
 * the added and local apps, stores the portrait package list and landscape flag, and hands the
 * result to the view on the main thread. The update methods insert or delete apps at the "blank"
 * placeholder's position, and their completion callbacks reset the page through
 * NotifyResetAppRunnable. The constructor registers the presenter for install events and app
 * actions; onDestroy unregisters both.
 */
package net.fennora.sytaren.thirdapp.present;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.httpapi.model.PortAppInfo;
import net.fennora.sytaren.common.httpapi.response.CustomMadeResponse;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.AppNotifyAction;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.thirdapp.ui.mirror.IManagerAppUI;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.PageSetting;

import org.json.JSONArray;

public class MirrorManageAppNewPresenter implements InstallPackageAction, AppNotifyAction  {

    private static final String TAG = "MirrorManageAppNewPresenter";

    private final IManagerAppUI view;
    private final Context context;
    /**
     * Packages forced to portrait. The list is refilled on each applyCustomMadeResponse and read
     * by update(List, boolean); it is empty until the first response.
     */
    private final List<String> portraitPackageNames = new ArrayList<>();
    private boolean thirdPartyLandscape;  // 第三方车机应用是否横屏
    /**
     * Orders by ascending index; when only the second index is set it returns 1, and any other
     * case involving a null returns 0.
     */
    private final Comparator<IManagerAppUI.PageAppInfo>  pageComparator = (o1, o2) -> {
        if (o1.index != null && o2.index != null) {
            return o1.index - o2.index;

        } else if (o2.index != null) {
            return 1;

        } else {
            return 0;
        }

    };
    /**
     * Reset notifier set by the manager callbacks and cleared at the start of update(List, List).
     */
    private NotifyResetAppRunnable resetRunnable = null;

    public MirrorManageAppNewPresenter(
            IManagerAppUI view, Context context) {
        this.view = view;
        this.context = context;
        InstallAppBroadcastReceiver.registInstallPackageListener(this);
        AppInfoManager.getInstance().addAppActions(this);
    }

    /**
     * Predicts the last zero-based index after the change, counting the placeholder: with 5
     * current apps, 2 to add and 1 to remove, 5 + 2 - 1 = 6, returned as 5.
     */
    public int getTotalSize(List<AppInfo> upForAddList, List<AppInfo> upForRemoveList) {
        int addSize = upForAddList.size();
        int removeSize = upForRemoveList.size();
        int currentSize = AppInfoManager.getInstance().getAllAppInfos().size();
        int totalSize = currentSize + addSize - removeSize;
        L.d(TAG, String.format("getTotalSize() addSize:%s removeSize:%s currentSize:%s totalSize:%s",
                addSize, removeSize, currentSize, totalSize));
        // 从0开始
        totalSize -= 1;
        return totalSize;
    }

    /**
     * True only when the full list holds at least one entry beyond the placeholder.
     */
    public boolean hasSetOrientationAppList() {
        // 第一个是seat
        return AppInfoManager.getInstance().getAllAppInfos().size() > 1;
    }

    /**
     * Returns at once; the response is processed on a worker thread and the view is called back on
     * the main thread.
     */
    public void loadAppInfoList() {
        CustomMadeManager.get().getCustomMade(response ->
            CBThreadPoolExecutor.runOnSubThread(() -> {
                applyCustomMadeResponse(response);
            }));
    }

    public void onDestroy() {
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(this);
        AppInfoManager.getInstance().removeAppActions(this);
    }

    @Override
    public void onPackageAdd(AppInfo appInfo) {
        // Install events go to the view unchanged; view is null only if the constructor was given
        // null.
        if(view != null){
            view.onPackageAdd(appInfo);
        }
    }

    @Override
    public void onPackageRemove(AppInfo appInfo)  {
        if(view != null){
            view.onPackageRemove(appInfo);
        }
    }


    public void update(List<AppInfo> upForAddList, List<AppInfo> upForRemoveList)  {
        // Does nothing when both lists are empty.
        if (upForAddList.isEmpty() && upForRemoveList.isEmpty()) {
            return;
        }
        // Cleared first so that, with removals only, the reset below runs only if this call's
        // delete callback has set it.
        resetRunnable = null;
        AppInfoManager manager = AppInfoManager.getInstance();
        // 先处理删除
        if (!upForRemoveList.isEmpty()) {
            int deleteStartPos = manager.getPosition("blank");  //第一个是 seat
            // The delete callback only prepares the notifier; it runs from the insert callback or
            // from the branch below.
            manager.onDeleteAction(deleteStartPos, upForRemoveList, () -> {
                L.d(TAG, "onDeleteAction() current AppInfosize: " + manager.getAllAppInfoSize());
                resetRunnable = new NotifyResetAppRunnable();
            });
        }
        // 添加"新的 app"
        if (!upForAddList.isEmpty()) {
            L.d(TAG, "update() thirdPartyLandSpace: " + thirdPartyLandscape + " portraitPackageNameList: " +
                    portraitPackageNames);
            // The placeholder position is read again after the deletions, which may shift it.
            int insertStartPos = manager.getPosition("blank");  //第一个是 seat
            manager.onInsertAction(insertStartPos, upForAddList, () -> {
                L.d(TAG, "onInsertAction() current AppInfosize: " + manager.getAllAppInfoSize());
                if (resetRunnable == null) {
                    resetRunnable = new NotifyResetAppRunnable();
                }
                resetRunnable.run();
            });
        } else {
            // With no insertions, the reset runs here only if the delete callback has already set
            // resetRunnable by this point.
            if (resetRunnable != null) {
                resetRunnable.run();
            }
        }
    }

    private void applyCustomMadeResponse(final CustomMadeResponse response) {
        // 加载内置白名单(mirrorWhiteList)，白名单中的应用按其序号排在前面
        HashMap<String, Integer> whitePackageMap = new HashMap<>();
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = context.getAssets().open("mirrorWhiteList.json");
            os = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[1024];
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            String json = new String(os.toByteArray(), StandardCharsets.UTF_8);
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                whitePackageMap.put(array.optString(i), i);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    L.e(TAG, e);
                }
            }
        }
        // Apps not in the whitelist get indexes from a counter starting after the whitelist, in
        // encounter order. For example, whitelist [a, b] starts the counter at 2, and a full list
        // [blank, x, b] gives x=2 and b=1, sorted b then x; the local list continues from 3.
        int rank = whitePackageMap.size();
        List<IManagerAppUI.PageAppInfo> onlineAppInfoList = new ArrayList<>();
        int index;
        for (AppInfo allAppInfo : AppInfoManager.getInstance().getAllAppInfos()) {
            if (allAppInfo == null || "blank".equals(allAppInfo.getPackage_name())) {
                continue;
            }
            Integer integer = whitePackageMap.get(allAppInfo.getPackage_name());
            if (integer != null) {
                index = integer;
            } else {
                index = rank;
                rank += 1;
            }
            onlineAppInfoList.add(new IManagerAppUI.PageAppInfo(allAppInfo, true, index));
        }
        Collections.sort(onlineAppInfoList, pageComparator);

        List<IManagerAppUI.PageAppInfo> localAppInfoList = new ArrayList<>();
        for (AppInfo localAppInfo : AppInfoManager.getInstance().getLocalList()) {
            if (localAppInfo == null || "blank".equals(localAppInfo.getPackage_name())) {
                continue;
            }
            Integer integer = whitePackageMap.get(localAppInfo.getPackage_name());
            if (integer != null) {
                index = integer;
            } else {
                index = rank;
                rank += 1;
            }
            localAppInfoList.add(new IManagerAppUI.PageAppInfo(localAppInfo, false, index));
        }
        // The counter runs across both lists, but each list is sorted on its own.
        Collections.sort(localAppInfoList, pageComparator);

        // 完成
        final List<IManagerAppUI.PageAppInfo> appInfoList = new ArrayList<>();
        // Added apps always precede local apps, whatever their indexes.
        appInfoList.addAll(onlineAppInfoList);
        appInfoList.addAll(localAppInfoList);

        // The orientation settings are kept for later update(List, boolean) calls.
        thirdPartyLandscape = response.isThirdPartyLandscape();
        List<PortAppInfo> port_applications = response.getPortrait_applications();
        portraitPackageNames.clear();
        if (port_applications != null && !port_applications.isEmpty()) {
            for (PortAppInfo port_application : port_applications) {
                portraitPackageNames.add(port_application.getApp_package_name());
            }
        }
        // 获取到后台配置的是否支持强制横屏
        final boolean supportChangeOrientation = response.isForceLandscapeSwitchOpen();
        L.d(TAG, "loadAppInfoList2() portraitPackageNameList: " + portraitPackageNames + ", " +
                "supportChangeOrientation: " + supportChangeOrientation + ", thirdPartyLandSpace: " + thirdPartyLandscape);
        // 加载完成
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (view != null) {
                view.onLoadAppInfoList(appInfoList, portraitPackageNames, supportChangeOrientation);
            }
        });
    }




    /**
     * Applies a whole-list change: after login the given apps are inserted at the placeholder's
     * position, otherwise they are deleted there. Both paths end by running the reset notifier,
     * and an empty list does nothing.
     */
    public void update(List<AppInfo> allAppInfos, boolean isLogin) {
        if (allAppInfos.isEmpty()) {
            return;
        }
        AppInfoManager manager = AppInfoManager.getInstance();
        int startPosition = manager.getPosition("blank");  //第一个是 seat

        // Each app's orientation is set before the manager sees it: listed portrait packages get
        // 1, otherwise 2 when third-party landscape is on, else 1. Before the first configuration
        // arrives the portrait list is empty and the flag is false, so every app gets 1.
        for (AppInfo allAppInfo : allAppInfos) {
            if (portraitPackageNames.contains(allAppInfo.getPackage_name())) {
                // 强制竖屏
                allAppInfo.setIs_landscape_srceen(1);
            } else if (thirdPartyLandscape) {
                // 第三方强制横屏
                allAppInfo.setIs_landscape_srceen(2);
            } else {
                allAppInfo.setIs_landscape_srceen(1);
            }
        }

        if (isLogin) {
            manager.onInsertAction(startPosition, allAppInfos, () -> {
                L.d(TAG, "onInsertAction() current AppInfosize: " + manager.getAllAppInfoSize());
                // Unlike update(List, List), this method does not clear resetRunnable, so a
                // notifier left from an earlier call is reused.
                if (resetRunnable == null) {
                    resetRunnable = new NotifyResetAppRunnable();
                }
                resetRunnable.run();
            });
        } else {
            manager.onDeleteAction(startPosition, allAppInfos, () -> {
                L.d(TAG, "onDeleteAction() current AppInfosize: " + manager.getAllAppInfoSize());
                if (resetRunnable == null) {
                    resetRunnable = new NotifyResetAppRunnable();
                }
                resetRunnable.run();
            });
        }
    }


    private static class NotifyResetAppRunnable implements Runnable {
        @Override
        public void run() {
            // Asks PageSetting to reset the page, passing 0.
            PageSetting.getInstance().notifyReset(0);
        }
    }

    @Override
    public int getInstallActionOrder() {
        return 2;
    }

    /**
     * The remaining interface callbacks are empty; this presenter acts on list changes only
     * through the completion callbacks it passes to AppInfoManager.
     */
    @Override
    public void onInsertAction(int position, String packageName) {

    }

    @Override
    public void onMoveAction(int startIndex, int endIndex) {

    }

    @Override
    public void onDeleteAction(int position, String packageName) {

    }

    @Override
    public void onInsertAction(int position, List<AppInfo> appInfos) {

    }

    @Override
    public void onDeleteAction(int position, List<AppInfo> appInfos) {

    }

    @Override
    public void onClearAction() {

    }

    @Override
    public void onLoginAction(List<AppInfo> appInfos) {

    }
}
