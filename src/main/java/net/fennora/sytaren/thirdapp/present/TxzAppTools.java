/*
 * Connects the voice engine's app-management callbacks to the installed-app list held by
 * AppInfoManager. onInit pushes name and package pairs to the engine, builds the cached appNames
 * array and registers for card-reset, personal-info and install events, each of which rebuilds the
 * same data. Spoken requests come in through doSearch and openApp, mvwSuccess and
 * processInterceptorInDialog. Each of these resolves the text either to a page number handed to
 * TxzBizDefault or to a package opened through a DialogTips confirmation. A parallel-world phrase
 * is routed to ActivityBridge fragment 100 when VMBridge reports support.
 */
package net.fennora.sytaren.thirdapp.present;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.trinea.android.common.util.StringUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.inter.OnCardResetListener;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.sdk_communication.FennoRaRVHelper;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.TxzBusiness;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.txz.TxzBizDefault;
import net.fennora.sytaren.speech.txz.TxzShowingObject;
import net.fennora.sytaren.speech.txz.tmp.ITmpAppInfoSearchListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpCancelableTask;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataAppItem;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataAppItemInfo;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataAppSearchRequest;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataAppSearchResult;
import net.fennora.sytaren.speech.txz.tmp.ITmpIAppManager;
import net.fennora.sytaren.speech.txz.tools.TxzACMTools;
import net.fennora.sytaren.speech.utils.EasyConnectListenerForVoice;
import net.fennora.sytaren.thirdapp.R;
import net.fennora.sytaren.thirdapp.entity.AppBaseEntity;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.inter.InstallPackageAction;
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.sytaren.thirdapp.speech.SpeechTask;
import net.fennora.sytaren.thirdapp.speech.ThirdAppSpeechItem;
import net.fennora.sytaren.thirdapp.util.AppCommonUtils;
import net.fennora.sytaren.utils.DialogTips;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.PageSetting;
import net.fennora.sytaren.utils.ScreenBrightnessUtils;

import org.json.JSONObject;

/**
 * The instance is registered with the engine's adapter manager in setComponent. It also acts as
 * the listener for install, card-reset and personal-info events, so registration and removal are
 * paired in onInit and onDestroy.
 */
public class TxzAppTools extends TxzBusiness implements ITmpIAppManager, InstallPackageAction, OnCardResetListener, PersonalInfoChangeManager.RefreshListener {
    private static final String TAG = "TxzAppTools";
    /**
     * Holds the screenSign-processed names plus the fixed parallel-world entry as the last
     * element. It stays null until syncAppNames first runs, and receiveCarPage checks for that.
     */
    private String[] appNames;
    /**
     * The fixed-target patterns are applied with matches(), so the whole text must match. The
     * optional leading group lets both the bare name and the name with the open verb succeed.
     */
    private static final Pattern phonePattern = Pattern.compile("(打开)?(电话)");
    private static final Pattern qqMusicPattern = Pattern.compile("(打开)?(qq音乐)");
    private static final Pattern ximalayaPattern = Pattern.compile("(打开)?(喜马拉雅)");
    private static final Pattern localMusicPattern = Pattern.compile("(打开)?(本地音乐)");
    private static final Pattern radioPattern = Pattern.compile("(打开)?(网络)?(电台)");
    private static final Pattern intercomPattern = Pattern.compile("(打开)?(对讲)");
    private static final Pattern appManagerPattern = Pattern.compile("(打开)?(应用管理)");
    private static final Pattern connectSettingsPattern = Pattern.compile("(打开)?(互联设置)");
    /**
     * Anchored pattern with an optional pronoun, optional auxiliaries and an optional verb before
     * one of two fixed names. Both mvwSuccess and processInterceptorInDialog use it.
     */
    private static final Pattern vmPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|返回|进入|开启)?(平行世界|熊猫实验室)");

    @Override
    public String[] getBizTypes() {
        return new String[]{"launcher_app", "com.txznet.launcherapp", "com.txznet.settingsapp", "launcher_app"};
    }

    @Override
    public void setComponent() {
        // Makes the engine's adapter manager hold this object as its app manager, which is how
        // doSearch and openApp get called.
        EngineManager.getEngine().adapterManager().setAppManager(this);
    }

    /**
     * Builds the name list from getAllAppInfos, skipping null entries and entries without a name,
     * and passes each name through screenSign. A new array replaces the field in one assignment,
     * so readers see either the old array or the complete new one.
     */
    private void syncAppNames() {
        List<AppInfo> allApps = AppInfoManager.getInstance().getAllAppInfos();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < allApps.size(); i++) {
            AppInfo appInfo = allApps.get(i);
            if (appInfo != null && appInfo.getName() != null) {
                list.add(StringUtils.screenSign(appInfo.getName()));
            }
        }
        String vmName = "平行世界";
        list.add(vmName);
        appNames = new String[list.size()];
        list.toArray(appNames);
        L.d(TAG, "syncAddAppInfo = " + Arrays.asList(appNames));
    }

    /**
     * Unlike syncAppNames, this reads getAllLocalAppInfos, skips entries whose package is "blank"
     * and sends raw names, not screenSign output. The loop and casts run outside the try, so only
     * failures from building the parallel-world item, logging or the engine call are caught and
     * logged.
     */
    private void syncAppInfoToEngine() {
        List allApps = AppInfoManager.getInstance().getAllLocalAppInfos();
        ArrayList<ITmpDataAppItemInfo> list = new ArrayList<>();
        for (int i = 0; i < allApps.size(); i++) {
            AppInfo appInfo = (AppInfo) allApps.get(i);
            if (appInfo != null && !"blank".equals(appInfo.getPackage_name()) && appInfo.getName() != null) {
                list.add(new ITmpDataAppItemInfo(appInfo.getName(), appInfo.getPackage_name(), ""));
            }
        }
        try {
            String vmName = "平行世界";
            // Adds the parallel-world entry under the pseudo package "package_vm", because it has
            // no real installed package.
            list.add(new ITmpDataAppItemInfo(vmName, "package_vm", ""));
            L.d(TAG, "sysc app data = " + allApps);
            EngineManager.getEngine().adapterManager().syncAppInfoList(list);
        } catch (Exception e) {
            L.d(TAG, "e = " + e);
        }

    }

    @Override
    public void onInit() {
        L.d(TAG, "onInit");
        // The initial sync runs before the listeners are registered, and every later install,
        // reset or login event repeats the same rebuild.
        syncAppInfoToEngine();
        syncAppNames();
        PageSetting.getInstance().addCardResetListener(this);
        PersonalInfoChangeManager.get().addListener(this);
        InstallAppBroadcastReceiver.registInstallPackageListener(this);
    }

    @Override
    public void newSession() {

    }

    @Override
    public void onDestroy() {
        // Undoes the three registrations made in onInit.
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(this);
        PageSetting.getInstance().removeCardResetListener(this);
        PersonalInfoChangeManager.get().removeListener(this);
    }

    @Override
    public void cancelSearch(ITmpCancelableTask iTmpCancelableTask) {
        L.d(TAG, "cancelSearch");
    }

    @Override
    public void doShowing(TxzShowingObject object) {
        L.d(TAG, "doShowing");
    }

    @Override
    public ITmpCancelableTask doSearch(ITmpDataAppSearchRequest request, ITmpAppInfoSearchListener listener) {
        L.d(TAG, "doSearch: " + request.getAppName());
        ITmpCancelableTask task = new ITmpCancelableTask();
        Application context = MainApplication.getInstance();
        if (listener == null)
            return task;
        ITmpDataAppSearchResult search = new ITmpDataAppSearchResult();
        try {
            String appName = request.getAppName();
            // A return of -1 means the text names no page. Any other value is stored under "pkg"
            // as an Integer, which is how openApp tells pages apart from package names.
            int page = TxzBizDefault.getInstance().asrPage(appName);
            if (page != -1) {
                L.d(TAG, "search page = " + page);
                JSONObject json = new JSONObject();
                json.put("pkg", page);
                ITmpDataAppItem item = new ITmpDataAppItem(json);
                search.addItem(item);
                listener.onResult(search);
                return task;
            }
            // Without a live voice presenter the request is answered empty without consulting
            // SpeechTask.
            if (!VoicePresenter.getPresenter().isAlive()) {
                listener.onEmpty();
                return task;
            }

            List<ThirdAppSpeechItem> thirdAppSpeechItems = SpeechTask.executeAppEvent(context, request.getAppName());
            L.d(TAG, "doSearch() -> thirdAppSpeechItems: " + thirdAppSpeechItems);

            if (thirdAppSpeechItems != null) {
                // Only the first candidate with a non-empty package is examined, because of the
                // break. For example, candidates [null, A, B] where only B is known to
                // AppInfoManager: null is skipped, A is checked and not found, the loop stops, and
                // onEmpty is called.
                for (ThirdAppSpeechItem app : thirdAppSpeechItems) {
                    if (app == null || TextUtils.isEmpty(app.getPackageName())) {
                        L.d(TAG, "app = null");
                        continue;
                    }
                    String packageName = app.getPackageName();
                    AppBaseEntity appInfo = AppInfoManager.getInstance().getAppInfo(packageName);
                    if (appInfo != null) {
                        JSONObject json = new JSONObject();
                        json.put("name", app.getName());
                        json.put("pkg", app.getPackageName());
                        ITmpDataAppItem item = new ITmpDataAppItem(json);
                        search.addItem(item);
                    }
                    break;
                }
            }
            if (search.getItems().size() > 0) {
                listener.onResult(search);
            } else {
                listener.onEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return task;
    }

    @Override
    public void openApp(final ITmpDataAppItem appItem) {
        JSONObject json = appItem.getJson();
        L.d(TAG, "openApp json = " + json);
        if (json != null) {
            try {
                Object pkg = json.get("pkg");
                if (pkg instanceof Integer) {
                    TxzBizDefault def;
                    Application context = MainApplication.getInstance();
                    // The page value 120 goes to TxzACMTools' "open settings" action instead of
                    // asrPage, and the stats are reported under that tool's name.
                    if ((Integer) pkg == 120) {
                        TxzACMTools btTools = TxzACMTools.getInstance(context);
                        btTools.doAction("打开设置");
                        EngineManager.uploadStats("", btTools.getStatFriendlyName(), true);
                    } else {
                        def = TxzBizDefault.getInstance();
                        def.asrPage((Integer) pkg);
                        EngineManager.uploadStats("", def.getStatFriendlyName(), true);
                    }
                } else if (pkg instanceof String) {
                    // Package launches need a live voice presenter; otherwise the method returns
                    // without showing anything or uploading stats.
                    if (!VoicePresenter.getPresenter().isAlive()) {
                        return;
                    }
                    final Activity topActivity = ActivityStackManager.getInstance().getTopActivity();

                    // The dialog needs a BaseActivity on top. Stats are still uploaded when the
                    // top activity is something else, as long as the presenter is alive.
                    if (topActivity instanceof BaseActivity) {
                        final String mPkg = (String) pkg;
                        AppBaseEntity appInfo = AppInfoManager.getInstance().getAppInfo(mPkg);
                        if (appInfo != null) {
                            // The opened page is recorded before the dialog is shown, whether or
                            // not the user later confirms.
                            ActivityStackManager.getInstance().setOpenedPage(appInfo.getEcpAppPage());
                        }
                        // The confirm action opens the package from the captured top activity. The
                        // landscape flag comes from LandScapeHolder for that package.
                        final Runnable runnable = () -> AppCommonUtils.openApp((BaseActivity) topActivity, mPkg);
                        DialogTips dialogTips = new DialogTips();
                        dialogTips.setShowOperateOnPhone(8);
                        dialogTips.setShowToMirror(true);
                        dialogTips.setShowLandScape(true);
                        dialogTips.setLand(LandScapeHolder.getInstance().isLandscapeApp(mPkg));
                        dialogTips.setShowSafeDrive(true);
                        dialogTips.setSureRunnable(runnable);
                        dialogTips.setOpenApp(true);

                        MirrorBasePresentation.resetLaunchLayerPage();
                        // The safe-drive dialog is deferred until the voice presenter is
                        // destroyed, so it appears after the voice UI closes rather than over it.
                        runOnVoiceDestroy(() -> OpenAndSafeDriveAppState.getInstance().openSafe((BaseActivity) topActivity, dialogTips));

                    }
                    EngineManager.uploadStats("", getStatFriendlyName(), true);
                }
            } catch (Exception e) {
                L.e(TAG, "e = " + e);
            }
        }
    }


    /**
     * Clears the true-mirror flag, stops any overlay when the control type is positive, resets the
     * launch layer and brings the connection to the front. Only then does it decide on the main
     * thread whether to run now or wait.
     */
    private void runWhenEcConnecting(final Runnable runnable) {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();

        if (MediaProjectService.getInstance().isTrueMirror()) {
            MediaProjectService.getInstance().setTrueMirror(false);
        }
        if (MediaProjectService.getInstance().getControlType() > 0) {
            FennoRaRVHelper.getInstance().stopOverLay(Integer.MAX_VALUE);
        }
        MirrorBasePresentation.resetLaunchLayerPage();
        pxcForCar.switchEc2Front(" runWhenEcConnecting: isSwitchMulSelect ");

        CBThreadPoolExecutor.runOnMainThread(() -> {
            // While a connection is in progress and projection is not yet connected, the runnable
            // is queued until connection completes. In every other case it is posted to the main
            // thread again.
            if (pxcForCar.isConnecting()) {
                if (!(MediaProjectService.getInstance().isProjectionConnected())) {
                    // 连接中且投屏未连上时，等连接完成后再执行
                    L.e(TAG, "runWhenEcConnecting need to switch front");
                    EasyConnectListenerForVoice.getInstance().addOnEasyConnectedDelay(runnable);
                } else {
                    CBThreadPoolExecutor.runOnMainThread(runnable);
                }
            } else {
                CBThreadPoolExecutor.runOnMainThread(runnable);
            }
        });


    }

    @Override
    public String getDisableReason(int i, boolean b) {
        // Returns null for every action and dialog state; the arguments are only logged.
        L.d(TAG, "getDisableReason() action: " + i + " inDialog: " + b);

        return null;
    }

    @Override
    public boolean processInterceptorInDialog(TxzShowingObject object, IProcessInterceptor processInterceptor) {
        Context context = MainApplication.getInstance();
        String text = object.getText();
        TxzShowingObject interceptorObject = processInterceptor.getObject();
        do {
            if (interceptorObject == null)
                break;
            if (!"com.txznet.app".equalsIgnoreCase(interceptorObject.getDomain()))
                break;
            JsonObject jsonObject = interceptorObject.getObject();
            // The nested JSON must carry both "action" and "name". Non-string values make
            // getAsString throw, which is logged and treated as a non-match.
            if (jsonObject == null || !jsonObject.has("action") || !jsonObject.has("name"))
                break;
            AppInfo info;
            try {
                String action = jsonObject.get("action").getAsString();
                String name = jsonObject.get("name").getAsString();
                if (!"open".equalsIgnoreCase(action))
                    break;
                info = findAppByName(name);
            } catch (Exception e) {
                L.e(TAG, "exception = " + e);
                break;
            }
            // With the screen on, or no matching app, nothing is intercepted here and control
            // continues to the checks below.
            if (info != null && ScreenBrightnessUtils.isScreenOffOrLocked()) {
                processInterceptor.callBackInterceptor(context.getString(R.string.open_app_no_operation), true, null);
                return true;
            }
        } while (false);

        if (vmPattern.matcher(text).matches()) {
            if (VMBridge.getImpl().supportVM()) {
                // Replies with the confirmation text, and the callback routes fragment 100 through
                // runWhenEcConnecting so it waits for a pending connection.
                processInterceptor.callBackInterceptor(context.getString(R.string.enter_ok), true, () -> runWhenEcConnecting(() -> ActivityBridge.getImpl().shortCutStartFragment(100)));
                return true;
            }
        }

        return super.processInterceptorInDialog(object, processInterceptor);
    }


    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.e(TAG, "text === " + text);

        final Context context = MainApplication.getInstance();

        if (phonePattern.matcher(text).matches()) {
            TxzBizDefault.getInstance().asrPage(103);
            return true;
        } else if (qqMusicPattern.matcher(text).matches()) {
            TxzBizDefault.getInstance().asrPage(12);
            return true;
        } else if (ximalayaPattern.matcher(text).matches()) {
            TxzBizDefault.getInstance().asrPage(11);
            return true;
        } else if (localMusicPattern.matcher(text).matches()) {
            TxzBizDefault.getInstance().asrPage(14);
            return true;
        } else if (radioPattern.matcher(text).matches()) {
            TxzBizDefault.getInstance().asrPage(13);
            return true;
        } else if (intercomPattern.matcher(text).matches()) {
            TxzBizDefault.getInstance().asrPage(4);
            return true;
        } else if (connectSettingsPattern.matcher(text).matches()) {
            TxzBizDefault.getInstance().asrPage(16);
            return true;
        } else if (appManagerPattern.matcher(text).matches()) {
            return true;
        }
        if (vmPattern.matcher(text).matches()) {
            if (VMBridge.getImpl().supportVM()) {
                MirrorBasePresentation.resetLaunchLayerPage();
                ActivityBridge.getImpl().shortCutStartFragment(100);
                return true;
            }
        }

        // The generic launch applies only on the home app page, with a non-null interceptor
        // outside a dialog; otherwise false is returned.
        if (!EngineManager.getInstance().isHomeAppPage()) {
            return false;
        }
        if (interceptor == null) {
            return false;
        }

        if (interceptor.isInDialog()) {
            return false;
        }

        AppInfo appInfo = findAppByName(text);
        L.d(TAG, "findapp = " + appInfo);

        final Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        if (appInfo != null && topActivity instanceof BaseActivity) {
            ActivityStackManager.getInstance().setOpenedPage(appInfo.getEcpAppPage());

            // With the screen off or locked the user gets a spoken reply, yet the method returns
            // false and the opened page has already been recorded.
            if (ScreenBrightnessUtils.isScreenOffOrLocked()) {
                interceptor.callBackInterceptor(context.getString(R.string.open_app_no_operation), true, null);
                return false;
            } else {
                final String mPkg = appInfo.getPackage_name();
                Runnable runnable = () -> AppCommonUtils.openApp((BaseActivity) topActivity, mPkg);

                // Cancelling sends the connection to the background only when LayerManager has no
                // top layer.
                Runnable cl = () -> {
                    if (LayerManager.get().getTop() == null) {
                        PXCService.getInstance(context).getPXCForCar().switchEc2Background("openApp cancelRunnable");
                    }

                };
                DialogTips dialogTips = new DialogTips();
                dialogTips.setShowOperateOnPhone(8);

                dialogTips.setCancelRunnable(cl);
                dialogTips.setShowToMirror(true);
                dialogTips.setShowLandScape(true);
                dialogTips.setLand(LandScapeHolder.getInstance().isLandscapeApp(mPkg));
                dialogTips.setShowSafeDrive(true);
                dialogTips.setSureRunnable(runnable);
                dialogTips.setOpenApp(true);

                MirrorBasePresentation.resetLaunchLayerPage();
                // Unlike openApp, the dialog is shown at once here rather than deferred until the
                // voice UI closes. Stats carry the spoken text and false.
                OpenAndSafeDriveAppState.getInstance().openSafe((BaseActivity) topActivity, dialogTips);

                EngineManager.uploadStats(text, getStatFriendlyName(), false);
                return true;
            }

        } else {
            return false;
        }
    }

    /**
     * Defers the runnable to the presenter's destroy callbacks while it is alive. Otherwise it
     * runs immediately on the calling thread.
     */
    protected void runOnVoiceDestroy(Runnable runnable) {
        if (VoicePresenter.getPresenter().isAlive()) {
            VoicePresenter.getPresenter().addOnDestroy(runnable);
            return;
        }
        runnable.run();
    }

    @Override
    public String getStatFriendlyName() {
        return "三方应用";
    }

    @Override
    public void receiveCarPage(int page) {
        L.d(TAG, "receiveCarPage  = " + page + ",array = " + (appNames != null ? Arrays.asList(appNames) : "[]"));
        // Names are registered only for page 0, and only when the cache has been built and is
        // non-empty.
        if (page == 0 && appNames != null && appNames.length > 0) {
            EngineManager.getSettings().regAppNames(appNames);
        }
    }

    @Override
    public void onResetCard(int card) {
        // Only card 0 triggers a resync, and only while EngineManager.isTxz() holds.
        if (card == 0 && EngineManager.isTxz()) {
            syncAppNames();
        }
    }

    @Override
    public boolean onRefresh(int type) {
        // Only login, forced logout and manual logout resync names. Returning false leaves the
        // refresh open to other listeners.
        if ((type == PersonalInfoChangeManager.ACTION_LOGIN || type == PersonalInfoChangeManager.ACTION_FORCE_LOGIN_OUT
                || type == PersonalInfoChangeManager.ACTION_LOGIN_OUT_BY_HAND) && EngineManager.isTxz()) {
            syncAppNames();
        }
        return false;
    }

    @Override
    public int getInstallActionOrder() {
        // Constant position reported to the install-action ordering.
        return 2;
    }

    @Override
    public void onPackageAdd(AppInfo appInfo) {
        if (EngineManager.isTxz()) {
            syncAppInfoToEngine();
            syncAppNames();
        }
    }

    @Override
    public void onPackageRemove(AppInfo appInfo) {

        // Same full rebuild as onPackageAdd, so a removed app disappears from both lists.
        if (EngineManager.isTxz()) {
            syncAppInfoToEngine();
            syncAppNames();
        }
    }


    /**
     * Returns the first entry whose name, raw or sign-stripped by screenSign as registered, equals
     * the given text, ignoring case. Null entries and entries without a name are skipped, and the
     * method returns null when nothing matches.
     */
    private AppInfo findAppByName(String name) {
        List<AppInfo> allApps = AppInfoManager.getInstance().getAllAppInfos();
        for (AppInfo app : allApps) {
            if (app == null || app.getName() == null) {
                continue;
            }

            // Both comparisons ignore case. For example, an entry named "Maps" matches the text
            // "maps" through the first comparison, before screenSign is tried. The list order
            // decides which entry wins when two share a name.
            if (app.getName().equalsIgnoreCase(name) || StringUtils.screenSign(app.getName()).equalsIgnoreCase(name)) {
                return app;
            }

            app.getName().contains(name);
        }
        return null;
    }
}
