/*
 * Keeps the ordered third-party app list, the local list of installed launcher apps and the
 * position order in step, and tells registered listeners about each change. Edits arrive through
 * the insert, delete, move, clear and login callbacks. Each one checks its input, updates the
 * position holder and then the app holder, and re-sorts through onUpdate. It then adjusts the
 * local list, calls the caller's finish callback, requests an HTTP sync and posts a main-thread
 * runnable that walks notifyActions. Loading runs once per process in pool runnables guarded by
 * the instance lock and two flags, and a separate group of methods decides and persists in shared
 * preferences whether the connected device supports third-party apps and landscape adaptation.
 */
package net.fennora.sytaren.thirdapp.present;

import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.RunnableWithName;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.ConnectType;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.database.http.HttpEvent;
import net.fennora.sytaren.common.debug.AppUtil;
import net.fennora.sytaren.common.httpapi.response.UserAppsEntity;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.AppHolderPiper;
import net.fennora.sytaren.thirdapp.inter.AppNotifyAction;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class AppInfoManager implements AppHolderPiper,
        InstallPackageAction, CustomMadeManager.OnCustomMadeListener {

    /**
     * Package name of the placeholder slot in the position list; syncPositions inserts apps that
     * have no slot at its index, which moves the blank entry one place later.
     */
    public static final String BLANK = "blank";
    private static AppInfoManager sInstance;
    //位置顺序
    private final AppPositionHolder positionHolder;
    //app列表，第三方app数据
    private final AppInfoHolder appInfoHolder;
    //app列表，本机数据
    private final LocalListAppHolder localListHolder;
    /**
     * Listeners told about every change; each main-thread runnable reaches this list through the
     * singleton.
     */
    private final List<AppNotifyAction> notifyActions = new ArrayList<>();
    /**
     * Both flags are read and written only inside the init runnables while holding the instance
     * lock, so each load runs at most once.
     */
    private boolean appInfoInitialized = false;
    private boolean localListInitialized = false;

    /**
     * Lazily creates the shared manager; the second null check inside the class lock keeps two
     * racing threads from each building an instance.
     */
    public static AppInfoManager getInstance() {
        if (sInstance == null) {
            synchronized (AppInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new AppInfoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads the three holder singletons and restores the support flags from preferences or the
     * link channel. It then registers for package install events and custom-made results;
     * onDestroy undoes both registrations.
     */
    private AppInfoManager() {
        positionHolder = AppPositionHolder.getInstance();
        appInfoHolder = AppInfoHolder.getInstance();
        localListHolder = LocalListAppHolder.getInstance();
        if (utils == null) {
            utils = new Utils();
        }
        initSupportFlags();
        InstallAppBroadcastReceiver.registInstallPackageListener(this);
        CustomMadeManager.get().registerCustomMadeListener(this);
    }

    /**
     * Returns at once; the load and the listener call both run on the pool thread, not on the
     * caller's thread.
     */
    public void initAppInfoData(OnRefreshThirdAppListener listener) {
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(new InitAppInfoRunnable(listener));
    }

    public void initLocalListData(OnRefreshAppListListener listener) {
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(new InitLocalRunnable(listener));
    }

    public interface OnRefreshThirdAppListener {
        void onRefreshThirdApp();
    }

    public interface OnRefreshAppListListener {
        void onRefreshAppList();
    }

    /**
     * Finish callbacks given to the edit methods; the manager calls them synchronously after the
     * holders and local list are updated, before the main-thread listeners hear of the change.
     */
    public interface InsertPositionListener {
        void onInsertPositionFinish();
    }

    public interface DeletePositionListener {
        void onDeletePositionFinish();
    }

    public interface MovePositionListener {
        void onMovePositionFinish();
    }

    /**
     * Ignores null and an action already registered, so each listener is told once per change.
     */
    public synchronized void addAppActions(AppNotifyAction action) {
        if (action != null && !notifyActions.contains(action)) {
            notifyActions.add(action);
        }
    }

    public synchronized void removeAppActions(AppNotifyAction action) {
        if (action != null) {
            notifyActions.remove(action);
        }
    }

    /**
     * Batch delete: only a null list is rejected, and the index and entries are passed to the
     * holders as given. The holders change first, onUpdate re-sorts, and only then is the local
     * list told, so it sees the final order.
     */
    @Override
    public void onDeleteAction(int index, List<AppInfo> appInfo, DeletePositionListener listener) {
        L.d("AppInfoManager", "onDeleteAction index = " + index + "  appInfos =" + appInfo);
        if (appInfo == null) {
            return;
        }
        positionHolder.onDeleteAction(index, appInfo, listener);
        appInfoHolder.onDeleteAction(index, appInfo, listener);
        onUpdate();
        localListHolder.onDeletes(appInfo);
        if (listener != null) {
            listener.onDeletePositionFinish();
        }
        //将剩余的位置信息同步到HttpService中
        HttpSyncBridge.getImpl().syncDatabaseData2Service(new HttpEvent(3));
        // The runnable keeps the caller's list object itself, so listeners see it as it is when
        // the main thread runs, not as it was at this call.
        CBThreadPoolExecutor.runOnMainThread(new DeleteAppsRunnable(index, appInfo));
    }

    private static class DeleteAppsRunnable implements Runnable {
        private final int position;
        private final List<AppInfo> appInfos;

        public DeleteAppsRunnable(int position, List<AppInfo> appInfos) {
            this.position = position;
            this.appInfos = appInfos;
        }

        @Override
        public void run() {
            AppInfoManager instance = AppInfoManager.getInstance();
            // Iteration holds the class lock.
            synchronized (AppInfoManager.class) {
                for (AppNotifyAction action : instance.notifyActions) {
                    action.onDeleteAction(position, appInfos);
                }
            }
        }
    }

    /**
     * Single delete rejects a null entry, an empty package name, or an index outside the position
     * list. Example: with five positions, index 5 returns silently, with no finish callback, sync
     * or notification.
     */
    @Override
    public synchronized void onDeleteAction(int index, AppInfo appInfo, DeletePositionListener listener) {
        L.d("AppInfoManager", "onDeleteAction index = " + index + " appInfo =" + (appInfo == null ? "null" : appInfo.toString()));
        if (isInvalidApp(appInfo) || isInvalidPosition(index)) {
            return;
        }
        positionHolder.onDeleteAction(index, appInfo, listener);
        appInfoHolder.onDeleteAction(index, appInfo, listener);
        onUpdate();
        localListHolder.onDelete(appInfo);
        if (listener != null) {
            listener.onDeletePositionFinish();
        }
        //将剩余的位置信息同步到HttpService中
        HttpSyncBridge.getImpl().syncDatabaseData2Service(new HttpEvent(3));

        // Position and package name are read into locals before posting, so the runnable carries
        // the values fixed at this moment.
        final int position = appInfo.getPosition();
        final String packageName = appInfo.getPackage_name();
        CBThreadPoolExecutor.runOnMainThread(new DeletePackageRunnable(position, packageName));
    }

    private static class DeletePackageRunnable implements Runnable {
        private final int position;
        private final String packageName;

        public DeletePackageRunnable(int position, String packageName) {
            this.position = position;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            AppInfoManager instance = AppInfoManager.getInstance();
            synchronized (AppInfoManager.class) {
                for (AppNotifyAction action : instance.notifyActions) {
                    action.onDeleteAction(position, packageName);
                }
            }
        }
    }

    /**
     * Batch insert: if any entry lacks a package name the whole batch is refused, so a partial
     * insert never happens. Unlike the single insert, the local list is re-sorted with sortSelf
     * after taking the new entries.
     */
    @Override
    public void onInsertAction(int index, List<AppInfo> appInfo, InsertPositionListener listener) {
        L.d("AppInfoManager", "onInsertAction index = " + index + " appInfo =" + (appInfo == null ? "null" : appInfo.toString()));
        if (appInfo == null || appInfo.isEmpty() || isInvalidPosition(index)) {
            return;
        }
        for (AppInfo item : appInfo) {
            if (isInvalidApp(item)) {
                return;
            }
        }
        positionHolder.onInsertAction(index, appInfo, listener);
        appInfoHolder.onInsertAction(index, appInfo, listener);
        onUpdate();
        localListHolder.onInserts(appInfo);
        localListHolder.sortSelf();
        if (listener != null) {
            listener.onInsertPositionFinish();
        }
        HttpSyncBridge.getImpl().syncDatabaseData2Service(new HttpEvent(3));
        if (appInfo != null) {
            CBThreadPoolExecutor.runOnMainThread(new InsetAppsRunnable(index, appInfo));
        }
    }

    private static class InsetAppsRunnable implements Runnable {
        private final int position;
        private final List<AppInfo> appInfos;

        public InsetAppsRunnable(int position, List<AppInfo> appInfos) {
            this.position = position;
            this.appInfos = appInfos;
        }

        @Override
        public void run() {
            AppInfoManager instance = AppInfoManager.getInstance();
            synchronized (AppInfoManager.class) {
                for (AppNotifyAction action : instance.notifyActions) {
                    action.onInsertAction(position, appInfos);
                }
            }
        }
    }

    /**
     * The index must already lie within the current position list. Example: with four positions,
     * index 4 (one past the end) is refused, just as index -1 is.
     */
    @Override
    public synchronized void onInsertAction(int index, AppInfo appInfo, InsertPositionListener listener) {
        L.d("AppInfoManager", "onInsertAction index = " + index + " appInfo =" + (appInfo == null ? "null" : appInfo.toString()));
        if (isInvalidApp(appInfo) || isInvalidPosition(index)) {
            return;
        }
        positionHolder.onInsertAction(index, appInfo, listener);
        appInfoHolder.onInsertAction(index, appInfo, listener);
        onUpdate();
        localListHolder.onInsert(appInfo);
        if (listener != null) {
            listener.onInsertPositionFinish();
        }
        //将剩余的位置信息同步到HttpService中
        HttpSyncBridge.getImpl().syncDatabaseData2Service(new HttpEvent(3));
        if (appInfo.getPackage_name() != null) {
            final int position = appInfo.getPosition();
            final String packageName = appInfo.getPackage_name();
            CBThreadPoolExecutor.runOnMainThread(new InsetPackageRunnable(position, packageName));
        }
    }

    private static class InsetPackageRunnable implements Runnable {
        private final int position;
        private final String packageName;

        public InsetPackageRunnable(int position, String packageName) {
            this.position = position;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            AppInfoManager instance = AppInfoManager.getInstance();
            synchronized (AppInfoManager.class) {
                for (AppNotifyAction action : instance.notifyActions) {
                    action.onInsertAction(position, packageName);
                }
            }
        }
    }

    /**
     * A move only edits the position holder; the app holder is reordered by the sort in onUpdate,
     * and the local list is left alone. Equal begin and end, or either index out of range, does
     * nothing.
     */
    @Override
    public synchronized void onMoveAction(int begin, int end, MovePositionListener listener) {
        L.d("AppInfoManager", "onMoveAction begin = " + begin + ", end = " + end);
        if (isInvalidPosition(begin) || isInvalidPosition(end) || begin == end) {
            return;
        }
        positionHolder.onMoveAction(begin, end, listener);
        onUpdate();
        if (listener != null) {
            listener.onMovePositionFinish();
        }
        //将剩余的位置信息同步到HttpService中
        HttpSyncBridge.getImpl().syncDatabaseData2Service(new HttpEvent(3));
        CBThreadPoolExecutor.runOnMainThread(new MoveAppsRunnable(begin, end));
    }

    private static class MoveAppsRunnable implements Runnable {
        private final int fromPosition;
        private final int toPosition;

        public MoveAppsRunnable(int fromPosition, int toPosition) {
            this.fromPosition = fromPosition;
            this.toPosition = toPosition;
        }

        @Override
        public void run() {
            AppInfoManager instance = AppInfoManager.getInstance();
            synchronized (AppInfoManager.class) {
                for (AppNotifyAction action : instance.notifyActions) {
                    action.onMoveAction(fromPosition, toPosition);
                }
            }
        }
    }

    /**
     * Clears both holders, then rebuilds the local list from the now-empty app holder. Unlike the
     * other edits, it requests no HTTP sync.
     */
    @Override
    @Deprecated
    public synchronized void onClearAction() {
        L.d("AppInfoManager", "onClearAction");
        appInfoHolder.onClearAction();
        positionHolder.onClearAction();
        AppInfoHolder appInfoHolder = AppInfoHolder.getInstance();
        LocalListAppHolder.getInstance().syncWithAppInfoHolder(appInfoHolder);
        CBThreadPoolExecutor.runOnMainThread(new ClearRunnable());
    }

    private static class ClearRunnable implements Runnable {
        @Override
        public void run() {
            AppInfoManager instance = AppInfoManager.getInstance();
            synchronized (AppInfoManager.class) {
                for (AppNotifyAction action : instance.notifyActions) {
                    action.onClearAction();
                }
            }
        }
    }

    /**
     * A null or empty login list only requests a sync and leaves holders and listeners untouched.
     * Otherwise the entities are sorted in place by ascending position, so the holders receive
     * them in display order, and the caller's list is reordered too.
     */
    @Override
    @Deprecated
    public synchronized void onLoginAction(List<UserAppsEntity> appInfo) {
        L.d("AppInfoManager", "onLoginAction , appInfo = " + (appInfo == null ? "null" : appInfo.toString()));
        if (appInfo == null || appInfo.isEmpty()) {
            //将剩余的位置信息同步到HttpService中
            HttpSyncBridge.getImpl().syncDatabaseData2Service(new HttpEvent(3));
            return;
        }
        sortUserAppsByPosition(appInfo);
        positionHolder.onLoginAction(appInfo);
        appInfoHolder.onLoginAction(appInfo);
        LocalListAppHolder.getInstance().syncWithAppInfoHolder(appInfoHolder);
        CBThreadPoolExecutor.runOnMainThread(new LoginRunnable());
    }

    private static class LoginRunnable implements Runnable {
        @Override
        public void run() {
            AppInfoManager instance = AppInfoManager.getInstance();
            synchronized (AppInfoManager.class) {
                for (AppNotifyAction action : instance.notifyActions) {
                    // Listeners receive the live app holder, not a copy.
                    action.onLoginAction(instance.appInfoHolder);
                }
            }
        }
    }

    /**
     * Entries of type 1 always go into the local list. Any other type is refused with a toast when
     * the page is full. Example: with 51 entries in the app holder, a new package of type 0 only
     * shows the toast.
     */
    @Override
    public synchronized void onPackageAdd(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        if (appInfo.getPackage_name() == null) {
            return;
        }
        if (1 != appInfo.getType()) {
            if (pageIsFull()) {
                CToast.show(R.string.no_availabe_empty_position);
            } else {
                localListHolder.onInstall(appInfo);
            }
        } else {
            localListHolder.onInstall(appInfo);
        }
    }

    @Override
    public synchronized void onPackageRemove(AppInfo appInfo) {
        L.d("AppInfoManager", "onPackageRemove appInfo = " + (appInfo == null ? "null" : appInfo.toString()));
        if (appInfo == null) {
            L.d("AppInfoManager", "onPackageRemove appInfo = null");
            return;
        }
        String packageName = appInfo.getPackage_name();
        if (packageName == null) {
            return;
        }
        // -1 means the package has no slot, so it is only removed from the local list. Otherwise
        // it goes through the full delete, and the local-list removal runs from the finish
        // callback.
        int position = positionHolder.getPosition(packageName);
        if (position == -1) {
            localListHolder.onUnInstall(appInfo);
        } else {
            onDeleteAction(position, appInfo, new PackageRemoveDeleteAction(localListHolder, appInfo));
        }
    }

    /**
     * Finish callback that removes the uninstalled package from the local list once the delete has
     * updated the holders.
     */
    private static class PackageRemoveDeleteAction implements DeletePositionListener {
        private final LocalListAppHolder localListHolder;
        private final AppInfo appInfo;

        public PackageRemoveDeleteAction(LocalListAppHolder localListHolder, AppInfo appInfo) {
            this.localListHolder = localListHolder;
            this.appInfo = appInfo;
        }

        @Override
        public void onDeletePositionFinish() {
            localListHolder.onUnInstall(appInfo);
        }
    }

    /**
     * Lets both holders apply their pending state, then sorts the app holder in place by ascending
     * position so that iteration and index lookups follow display order.
     */
    @Override
    public void onUpdate() {
        positionHolder.onUpdate();
        appInfoHolder.onUpdate();
        sortAppsByPosition(appInfoHolder);
    }

    @Override
    public boolean pageIsFull() {
        // Full at 51 or more entries: 50 entries gives false, 51 gives true.
        return !(appInfoHolder.size() < 51);
    }

    @Override
    public int getInstallActionOrder() {
        return 0;
    }

    @Override
    public void onCreate() {

    }

    /**
     * Flushes the position holder before unregistering. The loaded flags stay set, so a later init
     * request does not reload.
     */
    @Override
    public void onDestroy() {
        positionHolder.onUpdate();
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(this);
        CustomMadeManager.get().unRegisterCustomMadeListener(this);
    }

    @Override
    public AppInfo getAppInfo(String appName) {
        return appInfoHolder.getAppInfo(appName);
    }

    @Override
    public AppInfo getAppInfo(int position) {
        return appInfoHolder.getAppInfo(position);
    }

    @Override
    public AppInfo getAppInfoByEcpAppPage(int ecpAppPage) {
        return appInfoHolder.getAppInfoByEcpAppPage(ecpAppPage);
    }

    /**
     * Returns the index in the app holder, which onUpdate keeps sorted by position; entries with
     * an empty package name never match. If no entry matches, it falls back to the position
     * holder, whose -1 result the rest of this class treats as absent.
     */
    @Override
    public int getPosition(String appName) {
        //查询第三方app列表中是否存在这个app的信息，如果没有，再去位置列表中查询位置信息
        for (int i = 0; i < appInfoHolder.size(); i++) {
            AppInfo appInfo = appInfoHolder.get(i);
            String packageName = appInfo.getPackage_name();
            if (!TextUtils.isEmpty(packageName) && packageName.equals(appName)) {
                return i;
            }
        }
        return positionHolder.getPosition(appName);
    }

    @Override
    public List<String> getPreAddAppPackges() {
        return appInfoHolder.getPreAddAppPackges();
    }

    @Override
    public synchronized List<AppInfo> getAllAppInfos() {
        // Returns a copy taken under the lock, so callers can iterate it while later edits change
        // the holder.
        return new ArrayList<>(appInfoHolder);
    }

    public synchronized int getAllAppInfoSize() {
        return appInfoHolder.size();
    }

    public synchronized List<AppInfo> getAllLocalAppInfos() {
        return new ArrayList<>(localListHolder);
    }

    /**
     * Only visible entries are kept; findLocalPosition counts indexes in this same filtered order.
     */
    public synchronized List<AppInfo> getLocalList() {
        List<AppInfo> appInfos = new ArrayList<>();
        for (AppInfo appInfo : localListHolder) {
            if (appInfo.isVisible()) {
                appInfos.add(appInfo);
            }
        }
        return appInfos;
    }

    public AppInfo getBlankAppInfo() {
        return appInfoHolder.blankInfo;
    }

    public AppInfo getInstalledAppInfo(String packageName) {
        return localListHolder.getAppInfo(packageName);
    }

    public List<ResolveInfo> getAllLauncherPackage() {
        return localListHolder.getAllLauncherPackage();
    }

    /**
     * The index counts only non-null visible entries, which matches getLocalList. Example: with
     * the local list [A visible, B hidden, C visible], C gets index 1; a null or absent name gives
     * -1.
     */
    public synchronized int findLocalPosition(String packageName) {
        Iterator<AppInfo> it = localListHolder.iterator();
        int index = -1;
        while (it.hasNext()) {
            AppInfo item = it.next();
            if (item != null && item.isVisible()) {
                index++;
                if (packageName != null && packageName.equals(item.getPackage_name())) {
                    return index;
                }
            }
        }
        return -1;
    }

    private static class InitAppInfoRunnable extends RunnableWithName {
        private final OnRefreshThirdAppListener listener;

        public InitAppInfoRunnable(OnRefreshThirdAppListener listener) {
            super("initAppInfoData");
            this.listener = listener;
        }

        @Override
        public void run() {
            long t1 = System.currentTimeMillis();
            AppInfoManager instance = AppInfoManager.getInstance();
            synchronized (instance) {
                // The flag guarded by the instance lock makes loading run once. The listener is still
                // called on every request, including after loading has already finished.
                if (!instance.appInfoInitialized) {
                    instance.positionHolder.onCreate();
                    L.p("AppInfoManager", instance.positionHolder.toString());
                    instance.appInfoHolder.onCreate();
                    L.p("AppInfoManager", instance.appInfoHolder.toString());
                    Utils.syncPositions(instance.utils);
                    L.d("AppInfoManager", "time1 = " + (System.currentTimeMillis() - t1));
                    L.p("AppInfoManager", instance.appInfoHolder.toString());
                    instance.appInfoInitialized = true;
                }
            }
            // Called outside the lock, so a slow listener does not hold up synchronized edits or
            // the other load.
            if (listener != null) {
                listener.onRefreshThirdApp();
            }
        }
    }

    private static class InitLocalRunnable extends RunnableWithName {
        private final OnRefreshAppListListener listener;

        public InitLocalRunnable(OnRefreshAppListListener listener) {
            super("initLocalListData");
            this.listener = listener;
        }

        @Override
        public void run() {
            long t2 = System.currentTimeMillis();
            AppInfoManager instance = AppInfoManager.getInstance();
            synchronized (instance) {
                if (!instance.localListInitialized) {
                    instance.localListHolder.onCreate();
                    // Seeds the local list with whatever the app holder contains at this moment.
                    instance.localListHolder.onInserts(instance.appInfoHolder);
                    L.d("AppInfoManager", "time2 = " + (System.currentTimeMillis() - t2));
                    instance.localListInitialized = true;
                }
            }
            final OnRefreshAppListListener refreshListener = listener;
            if (refreshListener != null) {
                refreshListener.onRefreshAppList();
            }
        }
    }

    /**
     * 保存透传信息
     */
    public void saveClientInfo(ECP_C2P_CLIENT_INFO clientInfo) {
        // The two lines reduce to: third-party support, or mirroring over an NI connection.
        // Example: mirroring alone over another connect type gives false; third-party support
        // alone gives true.
        if (clientInfo != null) {
            supportApp = clientInfo.isSupportThirdPartyApp() || clientInfo.isSupportScreenMirroring();
            supportApp = supportApp && (clientInfo.isSupportThirdPartyApp() || (clientInfo.calculateCarConnectType() == ConnectType.NI));
            supportLandscapeAdaptive = clientInfo.isSupportLandscapeAdaptive();
        } else {
            // With null input both flags keep their values, but the orientation update and the
            // persisting below still run.
            L.e(TAG, "saveClientInfo clientInfo is null");
        }
        // DA products get landscape orientation for the local list; every other product gets
        // portrait.
        boolean isDAProduct = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isDAProduct();
        localListHolder.onOrientationChange(isDAProduct ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        L.d(TAG, "saveClientInfo isSupportApp = " + supportApp + ",isSupportLandscapeAdaptive = " + supportLandscapeAdaptive);
        // Persisted so that initSupportFlags restores both values on the next construction.
        SpUtil.put(MainApplication.getInstance(), KEY_SUPPORT_APP, supportApp);
        SpUtil.put(MainApplication.getInstance(), KEY_SUPPORT_LANDSCAPE_ADAPTIVE, supportLandscapeAdaptive);
    }

    public void saveSupportMirror(boolean supportMirror) {
        L.d(TAG, "saveSupportMirror isSupportApp = " + supportMirror);
        // Sets supportApp straight from the argument without the checks that saveClientInfo and
        // onCustomMadeResult apply; the landscape flag is left unchanged.
        this.supportApp = supportMirror;
        SpUtil.put(MainApplication.getInstance(), KEY_SUPPORT_APP, supportMirror);
    }

    /**
     * 重置透传信息
     */
    public void clearClientInfos() {
        // With these keys gone, the next initSupportFlags run derives both flags from the link
        // channel instead.
        SpUtil.remove(MainApplication.getInstance(), KEY_SUPPORT_APP);
        SpUtil.remove(MainApplication.getInstance(), KEY_SUPPORT_LANDSCAPE_ADAPTIVE);
    }

    /**
     * 第三方应用能否加入的条件
     */
    public boolean isSupportApp() {
        // Checks run in a fixed order: build flags, then the key configuration, then the saved
        // per-channel card setting combined with system virtual display. supportApp comes last and
        // can veto only in SDK or neutral builds; in any other build, false still returns true.
        if (Config.isFord()) {
            return false;
        } else if (Config.isLHU()) {
            return true;
        } else if(Config.isMotorGy()) {
            return false;
        }
        if (!KeyConfig.get().supportThirdApp()) {
            return false;
        }
        //如果key验证为jovi正版，则不加载三方应用
        String ak = ChannelUtil.getLinkChannel(MainApplication.getInstance());
        // The preference key is the link channel followed by a fixed suffix, so this setting is
        // kept separately for each channel.
        boolean isShowJoviCard = SpUtil.getBoolean(MainApplication.getInstance(), ak + ".sp_is_show_jovi_card", false) && MediaProjectService.getInstance().canUseSystemVirtualDisplay();
        if (isShowJoviCard) {
            return false;
        }
        if (!supportApp && Config.isSdk()) {
            return false;
        }
        if (!supportApp && Config.isNeutral()) {
            return false;
        }
        return true;
    }

    public boolean isSupportLandscapeAdaptive() {
        if (Config.isFord()) {
            return false;
        }
        // Outside neutral builds the answer is true whatever the saved flag holds.
        if (!BuildConfigBridge.getImpl().isNeutral()) {
            return true;
        }
        return supportLandscapeAdaptive;
    }

    /**
     * True when the build flag or an NI product rules landscape out.
     */
    public boolean hasLandException() {
        if (Config.isFord()) {
            return true;
        }
        if (PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isNiProduct()) {
            return true;
        }
        return false;
    }

    public boolean showLandScape() {
        if (hasLandException()){
            return false;
        }
        // Defaults to true when the forceLandscape preference was never written.
        return SpUtil.getBoolean(MainApplication.getInstance(), "forceLandscape", true);
    }

    public void setNeedUpdateAllResolveInfo() {
        localListHolder.setNeedUpdate();
    }

    public synchronized List<AppInfo> getLocalInstalledList() {
        // The app's own package variants are left out even when they are installed.
        List<String> nonIncludeAppList = Arrays.asList("net.fennora.sytaren", "net.fennora.sytaren.neutral",
                "net.fennora.sytaren.motofun", "net.fennora.sytaren.easyride", "net.fennora.sytaren.guangyang");
        long t3 = System.currentTimeMillis();
        // Iterates a copy and checks installation entry by entry through AppUtil, so the cost
        // grows with the local list; the time taken is logged.
        List<AppInfo> list = new ArrayList<>(localListHolder);
        List<AppInfo> result = new ArrayList<>();
        for (AppInfo item : list) {
            String packageName = item.getPackage_name();
            if (AppUtil.isAppInstalled(MainApplication.getInstance(), packageName) && !nonIncludeAppList.contains(packageName)) {
                result.add(item);
            } else {
                L.d(TAG, packageName + " not installed or belonging to filtering app");
            }
        }
        L.d(TAG, "getLocalInstalledList cost: " + (System.currentTimeMillis() - t3));
        return result;
    }

    /**
     * Created in the constructor and passed to the static syncPositions, which reaches the manager
     * through owner().
     */
    private Utils utils;

    private class Utils {
        /**
         * Gives each app in the app holder the position stored for its package. An app with no
         * slot is inserted at the blank's index and the blank is moved one later; for example,
         * blank at 3 and new app X give X position 3 and the blank 4. If any insert happened, the
         * sorted apps are then written back as a fresh position list, renumbered 0, 1, 2 and so
         * on.
         */
        static void syncPositions(Utils utils) {
            boolean needSort = false;
            for (AppInfo info : utils.owner().appInfoHolder) {
                if (info == null || TextUtils.isEmpty(info.getPackage_name())) {
                    continue;
                }
                int position = utils.owner().positionHolder.getPosition(info.getPackage_name());
                if (position != -1) {
                    info.setPosition(position);
                } else {
                    int blankPosition = utils.owner().positionHolder.getPosition(BLANK);
                    // Math.max turns a missing blank (-1) into index 0.
                    int p = Math.max(blankPosition, 0);
                    utils.owner().positionHolder.add(p, info.getPackage_name());
                    info.setPosition(p);
                    utils.owner().appInfoHolder.blankInfo.setPosition(p + 1);
                    needSort = true;
                }
            }
            AppInfoManager owner = utils.owner();
            owner.sortAppsByPosition(utils.owner().appInfoHolder);
            if (needSort) {
                utils.owner().positionHolder.clear();
                int p = 0;
                for (AppInfo thirdApp : utils.owner().appInfoHolder) {
                    utils.owner().positionHolder.add(thirdApp.getPackage_name());
                    if (p != thirdApp.getPosition()) {
                        thirdApp.setPosition(p);
                    }
                    p++;
                }
                utils.owner().positionHolder.onUpdate();
            }
        }

        private AppInfoManager owner() {
            return AppInfoManager.this;
        }
    }

    private void sortUserAppsByPosition(List<UserAppsEntity> userAppsEntities) {
        // Ascending position; Collections.sort is stable, so entries with equal positions keep
        // their incoming order.
        Collections.sort(userAppsEntities, (o1, o2) -> o1.getPosition() - o2.getPosition());
    }

    private void sortAppsByPosition(List<AppInfo> appInfos) {
        Collections.sort(appInfos, (o1, o2) -> o1.getPosition() - o2.getPosition());
    }

    /**
     * Stored values win only when both keys exist, and even then supportApp is cleared if the
     * per-channel card setting is on and system virtual display is usable. Otherwise both flags
     * follow the link channel: empty, or not parseable as a long, gives false; a channel that
     * parses as a long gives true.
     */
    private void initSupportFlags() {
        String ak = ChannelUtil.getLinkChannel(MainApplication.getInstance());
        boolean isSupportAppSpExists = SpUtil.contains(MainApplication.getInstance(), KEY_SUPPORT_APP);
        boolean isSupportLandscapeAdaptiveSpExists = isSupportAppSpExists && SpUtil.contains(MainApplication.getInstance(), KEY_SUPPORT_LANDSCAPE_ADAPTIVE);
        if (isSupportAppSpExists && isSupportLandscapeAdaptiveSpExists) {
            supportApp = SpUtil.getBoolean(MainApplication.getInstance(), KEY_SUPPORT_APP, true);
            boolean isShowJoviCard = SpUtil.getBoolean(MainApplication.getInstance(), ak + ".sp_is_show_jovi_card", false) && MediaProjectService.getInstance().canUseSystemVirtualDisplay();
            supportApp = supportApp && !isShowJoviCard;
            supportLandscapeAdaptive = SpUtil.getBoolean(MainApplication.getInstance(), KEY_SUPPORT_LANDSCAPE_ADAPTIVE, true);
        } else {
            if (TextUtils.isEmpty(ak)) {
                supportApp = false;
                supportLandscapeAdaptive = false;
            } else {
                try {
                    Long.parseLong(ak);
                    supportApp = true;
                    supportLandscapeAdaptive = true;
                } catch (Exception e) {
                    supportApp = false;
                    supportLandscapeAdaptive = false;
                }
            }
        }
        L.d(TAG, "init supportApp = " + supportApp + ",supportLandscapeAdaptive = " + supportLandscapeAdaptive);
    }

    /**
     * Can only turn supportApp off, never back on, and persists the result.
     */
    @Override
    public void onCustomMadeResult() {
        String ak = ChannelUtil.getLinkChannel(MainApplication.getInstance());
        boolean isShowJoviCard = SpUtil.getBoolean(MainApplication.getInstance(), ak + ".sp_is_show_jovi_card", false) && MediaProjectService.getInstance().canUseSystemVirtualDisplay();
        supportApp = supportApp && !isShowJoviCard;
        SpUtil.put(MainApplication.getInstance(), KEY_SUPPORT_APP, supportApp);
        L.d(TAG, "onCustomMadeResult supportApp = " + supportApp + "supportJovi = " + isShowJoviCard);
    }

    private boolean isInvalidApp(AppInfo appInfo) {
        return appInfo == null || TextUtils.isEmpty(appInfo.getPackage_name());
    }

    private boolean isInvalidPosition(int position) {
        // An empty position list makes every index invalid; otherwise valid indexes run from 0 to
        // size-1.
        if (positionHolder.isEmpty()) {
            return true;
        } else return position < 0 || position >= positionHolder.size();
    }

    /**
     * Preference keys for the two flags; saveClientInfo and saveSupportMirror write them, and
     * initSupportFlags reads them.
     */
    private static final String KEY_SUPPORT_APP = "support_app";
    private static final String KEY_SUPPORT_LANDSCAPE_ADAPTIVE = "support_landscape_adaptive";
    private static final String TAG = "AppInfoManager";
    //连接设备是否支持第三方应用
    private boolean supportApp = true;
    //连接设备是否支持横屏自适应
    private boolean supportLandscapeAdaptive = true;
}
