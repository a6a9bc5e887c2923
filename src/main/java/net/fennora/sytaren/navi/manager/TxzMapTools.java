/*
 * Adapts the in-car navigation screens and location services to an external voice assistant, with
 * one shared instance registered in setComponent as that assistant's POI search, navigation and
 * location provider. Requests such as path planning, direct navigation and numeric map commands
 * become MapToolResult objects handed to VoicePresenter or MvWDispatcher, whose doAction later
 * drives TxzMapToolView. Search and path-plan answers are asynchronous: pathPlanListener holds the
 * one pending path-plan listener until callBackPathPlan or callBackStartNavi answers it, and the
 * static cancelableTasks list lets a cancel that arrives first suppress a city-search reply.
 * getDisableReason decides, per numeric action, whether a command may run now and otherwise
 * supplies the text to give back.
 */
package net.fennora.sytaren.navi.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.bluetoothpair.BluetoothAutoLinkHelper;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.dao.UserHistoryDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.fragment.AMapFragment;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.MirrorMapDriver;
import net.fennora.sytaren.navi.layer.MirrorMapDriverManager;
import net.fennora.sytaren.navi.layer.MirrorNaviSettingLayer;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.TxzMapToolHelper;
import net.fennora.sytaren.navi.speech.CMDNAVI;
import net.fennora.sytaren.navi.speech.NaviRouteSelectItem;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.navi.speech.helper.DirectStartNavHelper;
import net.fennora.sytaren.navi.speech.helper.MapHelper;
import net.fennora.sytaren.navi.utils.UpdateAddressUtils;
import net.fennora.sytaren.navi.view.TxzMapToolView;
import net.fennora.sytaren.sdk_communication.FennoRaRVHelper;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.TxzBusiness;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.txz.TxzBizDefault;
import net.fennora.sytaren.speech.txz.TxzProcessInterceptor;
import net.fennora.sytaren.speech.txz.TxzShowingObject;
import net.fennora.sytaren.speech.txz.tmp.ITmpCancelableTask;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataCityPoiSearchParam;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataGeoInfo;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataLocation;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataNearbyPoiSearchParam;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataPathPlan;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataPathPlanInfo;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataPathPlanRequest;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataPathPlanResult;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataPoi;
import net.fennora.sytaren.speech.txz.tmp.ITmpDataPoiSearchResult;
import net.fennora.sytaren.speech.txz.tmp.ITmpILocation;
import net.fennora.sytaren.speech.txz.tmp.ITmpINav;
import net.fennora.sytaren.speech.txz.tmp.ITmpIPoiSearch;
import net.fennora.sytaren.speech.txz.tmp.ITmpPathPlanListener;
import net.fennora.sytaren.speech.txz.tmp.ITmpPoiSearchListener;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.PermissionCheck;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three ITmp interfaces are all served by this one object, so path-plan, search and location
 * calls share the fields below.
 */
public class TxzMapTools extends TxzBusiness implements ITmpINav, ITmpIPoiSearch, ITmpILocation {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static TxzMapTools instance;

    /**
     * Taken from getApplicationContext in the constructor, so keeping it for the life of the
     * singleton does not hold on to the Activity that first asked for it.
     */
    private final Context context;
    /**
     * Listener of the one outstanding path-plan request. Cleared after callBackPathPlan or
     * callBackStartNavi answers it, so each request gets at most one reply; a newer doPathPlan
     * overwrites an unanswered one.
     */
    private ITmpPathPlanListener pathPlanListener;
    /**
     * Destination for the current path plan. doPathPlan resets it to null and may set it from a
     * saved home/company or from the peer's poi JSON; MapToolResult.doAction reads it later, when
     * it opens the route plan or starts navigation.
     */
    private NaviSpeechItem selectedItem;
    final TxzMapToolHelper helper;
    private final TxzMapToolView view;
    /**
     * Tasks the assistant asked to cancel. Static and synchronized because cancels and search
     * replies can arrive on different threads; SearchInCityResponse removes its task when it finds
     * it here, and newSession empties the list.
     */
    static final List<ITmpCancelableTask> cancelableTasks = Collections.synchronizedList(new ArrayList<ITmpCancelableTask>());
    /**
     * Shared list of the latest city-search hits, cleared and refilled by SearchInCityResponse
     * each time a non-empty result arrives.
     */
    static final List<NaviSpeechItem> navSpeechItems = new ArrayList<>();
    protected static boolean isInit;
    /**
     * Set to true once a selection list or a route refresh was handled in this session; reported
     * by isSelectBiz and reset by newSession.
     */
    private boolean selectBiz = false;
    /**
     * Raised for one second after each doPathPlan that reaches the route-plan dispatch; doShowing
     * ignores list-style showing objects during that window.
     */
    private boolean pathPlanRunning = false;
    /**
     * Matches an utterance that is only the navigation word with an optional two-character prefix;
     * isConflictWord uses it with matches, so nothing else may surround it.
     */
    private static final Pattern navPattern = Pattern.compile("(我要|发起)?导航");
    /**
     * Requires one of four verbs directly followed by the navigation word, with nothing else in
     * the utterance, because mvwSuccess calls matches.
     */
    private static final Pattern exitNavPattern = Pattern.compile("(退出|关闭|取消|结束)(导航)");
    /**
     * Route-preference phrases checked by mvwSuccess. Each is anchored at both ends and allows an
     * optional pronoun, optional 想 and 要, the phrase, then at most one particle from the bracket
     * set; so 我想要不堵车了 matches avoidCongestionPattern, while any extra word before or after does
     * not. A match is sent as action 61, 62, 64 or 63 respectively.
     */
    private static final Pattern avoidCongestionPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(躲避拥堵|不堵车)([了啦吧哦啊呀嗯的])?$"); // 避免拥堵
    private static final Pattern noHighwayPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?不走高速([了啦吧哦啊呀嗯的])?$"); // 不走高速
    private static final Pattern avoidTollPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?避免收费([了啦吧哦啊呀嗯的])?$"); // 避免收费
    private static final Pattern highSpeedPriorityPattern = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?高速优先([了啦吧哦啊呀嗯的])?$"); // 高速优先

    /**
     * Private so instances only come from getInstance; the helper and view are created once and
     * shared by every request and by every MapToolResult.
     */
    private TxzMapTools(Context context) {
        this.context = context.getApplicationContext();
        this.selectedItem = null;
        this.helper = new TxzMapToolHelper();
        this.view = new TxzMapToolView();
    }

    /**
     * Uploads a usage event under the name from getStatFriendlyName; called after a path plan,
     * search or start-navigation request has been handed off.
     */
    private void reportStats() {
        EngineManager.uploadStats("", getStatFriendlyName(), true);
    }

    /**
     * Double-checked creation under the class lock. Only the first caller's context is used; later
     * calls ignore their argument and return the same instance.
     */
    public static TxzMapTools getInstance(Context context) {
        if (instance == null) {
            synchronized (TxzMapTools.class) {
                if (instance == null) {
                    instance = new TxzMapTools(context);
                }
            }
        }
        return instance;
    }

    /**
     * Ends the voice tool's pending path-plan request once the chosen route was started (or
     * could not be), so its session does not wait.
     */
    public void callBackStartNavi() {
        // Clearing the listener after onNoChoice makes this its only answer; a later
        // callBackPathPlan then finds it null and does nothing.
        L.d("TxzMapTools", "callBackStartNavi() iPathPlanListener: " + pathPlanListener);
        if (pathPlanListener != null) {
            pathPlanListener.onNoChoice();
            pathPlanListener = null;
        }
    }

    /**
     * Answers the pending path-plan listener with the routes planned on screen. A null list
     * reports onError(-1, ...), an empty list onNoChoice, and otherwise each route becomes a JSON
     * object with routeId and strategyText inside one result sent through onChoice. With no
     * pending listener the call does nothing.
     */
    public void callBackPathPlan(List<RouteData> routeDatas) {
        L.e("TxzMapTools", "callBackPathPlan() iPathPlanListener: " + pathPlanListener);
        if (pathPlanListener != null) {
            if (routeDatas != null) {
                if (routeDatas.size() > 0) {
                    ITmpDataPathPlanResult result = new ITmpDataPathPlanResult();
                    for (RouteData data : routeDatas) {
                        try {
                            JSONObject o = new JSONObject();
                            o.put("routeId", data.getRouteId());
                            o.put("strategyText", data.getStrategyText());
                            // A route whose JSON cannot be built is skipped rather than ending the
                            // loop: with three routes and one failure, the result holds two paths,
                            // and if every route fails onChoice still gets an empty result.
                            result.addPathPlan(new ITmpDataPathPlan(o));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    L.e("TxzMapTools", "iPathPlanListener.onChoice(result)  routeDatas == " + routeDatas.size());
                    pathPlanListener.onChoice(result);
                } else {
                    pathPlanListener.onNoChoice();
                }
            } else { // 失败
                pathPlanListener.onError(-1, "规划失败");
            }
            // Cleared after any of the three outcomes so the same listener is never answered
            // twice.
            pathPlanListener = null;
        }
    }

    @Override
    public void cancelPathPlan(ITmpCancelableTask cancelableTask) {
        L.d("TxzMapTools", "cancelableTask = " + cancelableTask);
        cancelableTasks.add(cancelableTask);
    }

    @Override
    public void cancelTask(ITmpCancelableTask cancelableTask) {
        L.d("TxzMapTools", "cancelTask");
        cancelableTasks.add(cancelableTask);
    }

    @Override
    public void doAction(final int action) {
        super.doAction(action);
        L.d("TxzMapTools", "doAction action = " + action);
        // 显示txz 助手界面
        if (action == 2) {
            // Action 2 is ignored while navigating or without network; no result is dispatched in
            // either case.
            if (!isNavRunning() && NetUtils.isOpenNetWork(context)) {
                EngineManager.getInstance().showWakeup();
            }
            return;
        }
        if (action == 101 || action == 102) {
            // Actions 101 and 102 switch the assistant to page 1 and show it, with no command
            // result dispatched.
            TxzBizDefault.getInstance().asrPage(1);
            EngineManager.getInstance().showWakeup();
            return;
        }
        MapToolResult mapToolResult = new MapToolResult();
        // For 52 and 53 the preview text from NaviDataManager is returned as TTS so it is spoken;
        // all other actions succeed with empty TTS.
        if ((action == 53 || action == 52)) {
            mapToolResult.tts = NaviDataManager.get().getPreviewTTS();
            mapToolResult.resultCode = VoiceSlaver.ProcessResultCode.TTS;
        }else if (action== 24){
            mapToolResult.tts = "";
            mapToolResult.setExit(false);
            mapToolResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
        } else {
            mapToolResult.tts = "";
            mapToolResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
        }
        mapToolResult.navAction = NavAction.NAV_CMD;
        mapToolResult.action = action;
        mapToolResult.setExit(false);
        // When the voice UI is alive the result goes through VoicePresenter with an empty SRData;
        // otherwise it goes to MvWDispatcher instead.
        if (VoicePresenter.getPresenter().isAlive()) {
            VoicePresenter.getPresenter().asrTools(new SRData(), mapToolResult);
        } else {
            MvWDispatcher.get().asrTools(mapToolResult);
        }
    }

    @Override
    public ITmpCancelableTask doPathPlan(ITmpDataPathPlanRequest request,
                                         final ITmpPathPlanListener listener) {
        final ITmpCancelableTask cancelableTask = new ITmpCancelableTask() {
        };
        // Reset first so a destination from an earlier request cannot carry over into this one.
        this.selectedItem = null;
        try {
            Integer method = request.getMethod();
            String type = request.getType();
            ITmpDataPoi dataPoi = request.getPoi();
            L.d("TxzMapTools", "doPathPlan() type: " + type + " method: " + method + " dataPoi: " + dataPoi);
            if (dataPoi != null) {
                L.d("TxzMapTools", "doPathPlan() dataPoi: " + dataPoi.getJson() + " --> " + dataPoi.getLocation());
            }
            //Poi类型，直接以该poi发起导航
            if ("poi".equals(type)) {
                if (dataPoi != null && dataPoi.getJson() != null) {
                    // The peer's poi JSON is mapped onto NaviSpeechItem by field name. Without a
                    // poi or its JSON, selectedItem stays null from the reset above, and that null
                    // is what reaches addByPoi and directStartNavBySpeechItem.
                    selectedItem = GsonUtils.fromJson(dataPoi.getJson().toString(), NaviSpeechItem.class);
                    selectSpeechItem(selectedItem);
                }
                // Recorded in history before navigation starts. This branch returns early, so it
                // skips reportStats and leaves pathPlanListener untouched; the listener goes to
                // DirectStartNavHelper instead.
                UserHistoryDao.get().addByPoi(context, selectedItem);
                DirectStartNavHelper.directStartNavBySpeechItem(context, selectedItem, listener);
                return cancelableTask;
            } else if ("home".equals(type) || "company".equals(type)) {
                //家和公司：优先使用已保存的地址，否则使用对端提供的poi
                if (!VoicePresenter.getPresenter().isAlive()) {
                    EngineManager.getInstance().showWakeup();
                }
                // Saved destinations use order id 0 for home and 1 for company, the same mapping
                // as hasProfileConfig. A saved entry wins even when its point is null:
                // selectedItem then stays null and the peer poi is not consulted, because the peer
                // branch is an else-if on the destination itself.
                Destination destination = UserDestinationsDao.get().queryItem(context, "home".equals(type) ? 0 : 1);
                if (destination != null) {
                    LatLng latLng = destination.getPoint();
                    if (latLng != null) {
                        selectedItem = new NaviSpeechItem();
                        selectedItem.setTitle(destination.getDest_address());
                        selectedItem.setLat(latLng.latitude);
                        selectedItem.setLng(latLng.longitude);
                    }
                } else if (dataPoi != null && dataPoi.getJson() != null) {
                    selectedItem = GsonUtils.fromJson(dataPoi.getJson().toString(), NaviSpeechItem.class);
                    selectSpeechItem(selectedItem);
                }
                DirectStartNavHelper.directStartNavBySpeechItem(context, selectedItem, listener);
                return cancelableTask;
            } else if ("current".equals(type)) {
                //路线规划，执行本地路线规划
                this.pathPlanListener = listener;
                view.switchRoute();
            } else {
                L.d("TxzMapTools", "unknown type");
                selectedItem = null;
            }
            // For current, selectedItem is null at this point, so the listener kept is the one
            // stored above; an unknown type reaches here with no listener stored.
            if (selectedItem != null && (selectedItem.getLat() != 0)
                    && (selectedItem.getLng() != 0)) {
                this.pathPlanListener = listener;
            }
            pathPlanRunning = true;
            // The flag is cleared on the main thread 1000 ms later whatever happens to the plan,
            // so doShowing's guard lasts exactly that window.
            CBThreadPoolExecutor.runOnMainThread(() -> pathPlanRunning = false, 1000L);
            MapToolResult mapToolResult = new MapToolResult();
            mapToolResult.navAction = NavAction.NAV_ROUTE_PLAN;
            mapToolResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            // isExit returns false for NAV_ROUTE_PLAN whatever the exit flag holds.
            mapToolResult.switchEasyConnect = true;
            mapToolResult.tts = "";
            VoicePresenter.getPresenter().asrTools(new SRData(), mapToolResult);
        } catch (Exception e) {
            L.d("TxzMapTools", "exception = " + e);
        }
        L.d("TxzMapTools", "doPathPlan() iPathPlanListener: " + listener);
        reportStats();
        return cancelableTask;
    }

    @Override
    public void doShowing(TxzShowingObject showingObject) {
        L.e_tolong("TxzMapTools", "doShowing()  showingObject == " + showingObject);
        if ("poi".equals(showingObject.getIntent()) || "nearby".equals(showingObject.getIntent())
                || "set_home".equals(showingObject.getIntent()) || "set_COMPANY".equals(showingObject.getIntent())) {
            // Skipped inside the one-second pathPlanRunning window, while doPathPlan is already
            // driving the screen for that request.
            if (pathPlanRunning) {
                L.e("TxzMapTools", "topDriver is MirrorRouteDriver return because execute in doPathPlan");
                return;
            }

            if (showingObject.getObject() != null) {
                MapToolResult result = new MapToolResult();
                // The helper fills result.object; only a non-empty List leads to a dispatch, so an
                // empty or non-list object shows nothing and leaves selectBiz unchanged.
                helper.formatNaviSpeechItemsFromShowingObject(showingObject, result);
                if (result.object instanceof List) {
                    if (!((List) result.object).isEmpty()) {
                        selectBiz = true;
                        SRData srData = new SRData();
                        srData.setRawText("");
                        // Dispatched as MultiSelect with empty TTS and empty raw text.
                        result.resultCode = VoiceSlaver.ProcessResultCode.MultiSelect;
                        result.tts = "";
                        result.switchEasyConnect = true;
                        result.navAction = NavAction.NAV_MUL_SELECT;
                        VoicePresenter.getPresenter().asrTools(srData, result);
                    }
                }
            }
        } else if ("plan".equals(showingObject.getIntent())) {
            selectBiz = true;
            L.d("TxzMapTools", "refresh data");
            JsonObject object = showingObject.getObject();
            if (object.has("select")) {
                try {
                    // The assistant's select value is zero-based while NaviRouteSelectItem is
                    // one-based: select 0 picks route 1, select 2 picks route 3. A non-integer
                    // value is caught and logged.
                    int index = object.get("select").getAsInt() + 1;
                    NaviRouteSelectItem item = new NaviRouteSelectItem();
                    item.setIndex(index);
                    view.executeItemSelect(item);
                } catch (Exception e) {
                    L.e("TxzMapTools", "exception = " + e);
                }
            }
        } else if ("setting".equals(showingObject.getIntent()) || "want_to".equals(showingObject.getIntent())) {
            JsonObject object = showingObject.getObject();
            String operator = "";
            // operator stays empty when it is absent or cannot be read as a string, which skips
            // the block below.
            try {
                if (object.has("operator")) {
                    operator = object.get("operator").getAsString();
                }
            } catch (Exception e) {
                L.e("TxzMapTools", "exception = " + e);
            }
            // Requires a DA product. It first clears true-mirror mode and any overlay; then, if
            // the top activity's presentation is showing, it switches to the front and opens
            // special fragment 1 on that presentation directly.
            if (!TextUtils.isEmpty(operator) && ("OpenNav".equals(operator) || "WantToNav".equals(operator)) &&
                    MediaProjectService.getInstance().isDAProduct())  {
                Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
                if (topActivity instanceof BaseActivity) {
                    if (MediaProjectService.getInstance().isTrueMirror()) {
                        MediaProjectService.getInstance().setTrueMirror(false);
                    }
                    if (MediaProjectService.getInstance().getControlType() > 0) {
                        FennoRaRVHelper.getInstance().stopOverLay(Integer.MAX_VALUE);
                    }
                    MirrorBasePresentation presentation = ((BaseActivity) topActivity).getPresentation();
                    L.d("TxzMapTools", operator + " presentation: " + presentation);
                    if (presentation != null) {
                        L.d("TxzMapTools", operator + " presentation isShowing: " + presentation.isShowing());
                        if (presentation.isShowing()) {
                            PXCService.getInstance(context).getPXCForCar().switchEc2Front(operator);
                            presentation.shortCutStartSpecialFragment(1);
                            return;
                        }
                    }
                }
                // Without a showing presentation, launch page 1 is recorded before switching,
                // instead of opening the fragment on a presentation.
                MirrorBasePresentation.setLaunchLayerPage(1);
                PXCService.getInstance(context).getPXCForCar().switchEc2Front(operator);
            }
        }
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{
                "com.txznet.map",
                "launcher_app",
                "launcher_home",
                "launcher_app",
                "navigation_setting",
                "navigation_home",
                "navigation_roaming"
        };
    }

    @Override
    public ITmpDataGeoInfo getCurrentGeoInfo() {
        LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
        if (currentLocation == null) {
            L.w("TxzMapTools", "getCurrentGeoInfo() is null");
            return null;
        }

        if (currentLocation.latitude == 0 || currentLocation.longitude == 0){
            L.w("TxzMapTools", "getCurrentGeoInfo() latitude: " + currentLocation.latitude + " longitude: " + currentLocation.longitude);
            return null;
        }

        ITmpDataLocation location = new ITmpDataLocation(currentLocation.longitude, currentLocation.latitude, 0.0, currentLocation.angle, currentLocation.speed, currentLocation.accuracy);
        ITmpDataGeoInfo info = new ITmpDataGeoInfo();
        info.setLocation(location);
        // Address fields are best-effort: any exception while reading them is logged and the info
        // is still returned with its location set.
        try {
            info.setProvince(LocationProviderProxy.get().getProvince());
            info.setAddress_detail(LocationProviderProxy.get().getAddress());
            int adCode, cityCode;
            try {
                // The codes arrive as strings. A non-numeric district code skips both ad_code and
                // city_code, while a numeric district code with a non-numeric city code keeps
                // ad_code only, because the parse order decides where the exception stops.
                adCode = Integer.parseInt(LocationProviderProxy.get().getDistrictCode());
                info.setAd_code(adCode);
                cityCode = Integer.parseInt(LocationProviderProxy.get().getCityCode());
                info.setCity_code(cityCode);
            } catch (NumberFormatException e) {
                L.d("TxzMapTools", "not have adCode or cityCode");
            }
            info.setCity(LocationProviderProxy.get().getCityName());
            info.setCountry(LocationProviderProxy.get().getCountry());
            info.setStreet(LocationProviderProxy.get().getStreet());
            info.setStreet_num(LocationProviderProxy.get().getStreetNum());
        } catch (Exception e) {
            L.e("TxzMapTools", e);
        }
        L.v("TxzMapTools", "getCurrentGeoInfo() latitude: " + currentLocation.latitude + " longitude: " + currentLocation.longitude + " address_detail: " + info.getAddress_detail());
        return info;

    }

    @Override
    public ITmpDataLocation getCurrentLocation() {
        LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
        if (currentLocation == null) {
            L.w("TxzMapTools", "getCurrentLocation() is null");
            return null;
        }

        if (currentLocation.latitude == 0 || currentLocation.longitude == 0) {
            L.w("TxzMapTools", "getCurrentLocation() latitude: " + currentLocation.latitude + " longitude: " + currentLocation.longitude);
            return null;
        }

        L.v("TxzMapTools", "getCurrentLocation() latitude: " + currentLocation.latitude + " longitude: " + currentLocation.longitude);
        return new ITmpDataLocation(currentLocation.longitude, currentLocation.latitude, 0.0, currentLocation.angle, currentLocation.speed, currentLocation.accuracy);
    }

    @Override
    public String getDisableReason(int action, boolean isInChat) {
        L.d("TxzMapTools", "getDisableReason action = " + action + ", isInChat = " + isInChat);
        // Location permission is checked first for these six actions. Besides returning the
        // reason, it dispatches a PERMISSION_LOCATION result whose doAction starts the permission
        // request if it is still missing.
        if ((action == 1 || action == 101 || action == 66 || action == 102 || action == 103 || action == 2) &&
                !PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
            MapToolResult mapToolResult = new MapToolResult();
            mapToolResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            mapToolResult.navAction = NavAction.PERMISSION_LOCATION;
            VoicePresenter.getPresenter().asrActionSkipTTs(mapToolResult);
            return context.getString(isPhone() ?
                    R.string.please_open_location_permission : R.string.please_open_location_permission_on_phone);
        }
        if (action == 2 && !isInChat && !isNavRunning()) {
            // For action 2 outside chat and navigation, an empty string rather than null is
            // returned while the Bluetooth cover is showing; otherwise the action is allowed.
            return BluetoothAutoLinkHelper.getInstance().isShowBluetoothCover() ? "" : null;
        }
        if (action == 101 && !isInChat && !isNavRunning()) { // always support
            return null;
        }
        if (action == 102 && !isInChat && !isNavRunning()) { // always support
            return null;
        }
        if ((action == 11 || action == 12)) { // always support
            return null;
        }
        if (action == 103 // always support
                || action == 51) {
            return null;
        }
        // Without active navigation these actions are refused, except that action 56 is still
        // allowed while the view is in route planning; actions 61 to 64 choose their wording from
        // view.isContainAmap().
        if (!NaviDataManager.isOnNavigation()) { // 不在导航中
            if (action == 33 ||
                    (action == 56 && !view.isInRoutePlaning()) ||
                    action == 34 ||
                    action == 5 ||
                    action == 52 ||
                    action == 53) {
                return context.getString(R.string.speech_navi_not_navi_for_txz);
            } else if (action == 49) {
                return context.getString(R.string.speech_navi_not_navi);
            } else if (action == 61
            		|| action == 62
            		|| action == 63
            		|| action == 64) {
                if (view.isContainAmap()) {
                    return context.getString(R.string.speech_navi_not_navi_for_txz);
                }
                return context.getString(R.string.speech_navi_not_navi);
            }
        }

        // For these actions the check below calls isContainAmap(false); for all others it calls
        // isContainAmap(true).
        boolean noSdkOpt = action == 64 || action == 63 || action == 62 || action == 61 ||
                action == 42 || action == 41 || action == 47 || action == 46 ||
                action == 45 || action == 32 || action == 31;
        // When isContainAmap reports false, the listed actions get the not-on-fragment reason and
        // 33/34 the not-in-nav-page reason; any other action continues to the checks below.
        if (!view.isContainAmap(!noSdkOpt)) {
            if (action == 21 || action == 22 || action == 6 || action == 42 ||
                    action == 41 || action == 48 || action == 23 || action == 24 ||
                    action == 49 || action == 43 || action == 44 || action == 47 ||
                    action == 46 || action == 45 || action == 32 || action == 66 ||
                    action == 31) {
                return context.getString(R.string.speech_navi_not_fragment);
            } else if (action == 33 || action == 34) {
                return context.getString(R.string.speech_navi_not_in_nav_page);
            }
        } else {
            // With the map present, action 66 still needs active navigation.
            if (!NaviDataManager.isOnNavigation() && action==66){
                return context.getString(R.string.speech_navi_not_navi_for_txz);
            }

        }
        // Actions 23, 24, 48 and 66 need active navigation whichever way the map check went.
        if (!NaviDataManager.isOnNavigation() && (action == 24
                || action == 48 || action == 23 ||
        action == 66)) {
            return context.getString(R.string.speech_navi_not_navi_for_txz);
        }

        // 是否处于路线规划页面：优先看栈中的地图页，没有则看地图图层
        List<BaseFragment> stackFragments = ActivityBridge.getImpl().getStackFragments();
        boolean over_view = false;
        boolean foundMapFragment = false;
        // Only the first AMapFragment in the stack decides: a top driver of 5 sets over_view, and
        // the loop stops there either way. The layer check runs only when the stack holds no such
        // fragment.
        if (stackFragments != null && stackFragments.size() != 0) {
            for(BaseFragment fragment: stackFragments) {
                if (fragment instanceof AMapFragment) {
                    foundMapFragment = true;
                    if (((AMapFragment) fragment).getTopDriver() == 5) {
                        over_view = true;
                    }
                    break;
                }
            }
        }
        if (!foundMapFragment) {
            Layer amap = LayerManager.get().findLayerByTag("AMapLayer");
            if (amap instanceof AMapLayer) {
                over_view = ((AMapLayer) amap).getTopDriver() instanceof MirrorRouteDriver;
            }
        }
        // Action 6 needs over_view; with over_view true it passes the branches below untouched and
        // ends up allowed.
        if (!over_view && action == 6) {
            return context.getString(R.string.speech_navi_not_planning);
        } else if (action == 21) {
            AMap aMap = getCurrentAMap();
            // Zoom is compared on the floored level: at level 18.7 with a maximum of 19, floor
            // gives 18 and action 21 is allowed; at 19.2 it gives 19 and action 21 is refused. If
            // no AMap is found the check is skipped and the action allowed.
            if (aMap != null && Math.floor(MapEventManager.get().getMapLevel()) >= aMap.getMaxZoomLevel()) {
                return context.getString(R.string.is_max_zoom_by_txz);
            }
        } else if (action == 22) {
            // Action 22 does the same against the minimum zoom: at 3.4 with a minimum of 3, floor
            // gives 3 and it is refused.
            AMap aMap = getCurrentAMap();
            if (aMap != null && Math.floor(MapEventManager.get().getMapLevel()) <= aMap.getMinZoomLevel()) {
                return context.getString(R.string.is_min_zoom_by_txz);
            }
        } else if (action == 31) {
            // Action 31 is refused as already done when the traffic setting for the current mode
            // is on and the top layer shows that mode: the plain setting with AMapLayer outside
            // navigation, the navigation setting with NaviLayer during it, and either one with
            // MirrorNaviSettingLayer. Action 32 below mirrors this with the settings off.
            boolean currentTraffic = SettingsDao.getInstance(context).queryCurrentTraffic(context);
            boolean currentNaviTraffic = SettingsDao.getInstance(context).queryCurrentNaviTraffic(context);
            boolean onNavigation = NaviDataManager.isOnNavigation();
            Layer layer = LayerManager.get().getTop();
            boolean show = (currentTraffic && !onNavigation && (layer instanceof AMapLayer || layer instanceof MirrorNaviSettingLayer)) ||
                    (currentNaviTraffic && onNavigation && (layer instanceof NaviLayer || layer instanceof MirrorNaviSettingLayer));
            if (show) {
                return context.getString(R.string.speech_traffic_is_open);
            }
        } else if (action == 32) {
            boolean currentTraffic = SettingsDao.getInstance(context).queryCurrentTraffic(context);
            boolean currentNaviTraffic = SettingsDao.getInstance(context).queryCurrentNaviTraffic(context);
            boolean onNavigation = NaviDataManager.isOnNavigation();
            Layer layer = LayerManager.get().getTop();
            boolean show = (!currentTraffic && !onNavigation && (layer instanceof AMapLayer || layer instanceof MirrorNaviSettingLayer)) ||
                    (!currentNaviTraffic && onNavigation && (layer instanceof NaviLayer || layer instanceof MirrorNaviSettingLayer));
            if (show) {
                return context.getString(R.string.speech_traffic_is_closed);
            }
        } else if (action == 63) {
            // Strategy actions are refused when that strategy is already current: 63 high speed,
            // 62 avoid high speed, 61 and 69 avoid jam, 64 avoid cost.
            if (MapHelper.isCurrentStrategy(CMDNAVI.AGAIN_PLAN_HIGH_SPEED)) {
                return context.getString(R.string.current_highway_already);
            }
        } else if (action == 62) {
            if (MapHelper.isCurrentStrategy(CMDNAVI.AGAIN_PLAN_AVOID_HIGH_SPEED)) {
                return context.getString(R.string.current_avoid_highway_already);
            }
        } else if (action == 61 || action == 69) {
            if (MapHelper.isCurrentStrategy(CMDNAVI.AGAIN_PLAN_AVOID_JAM)) {
                return context.getString(R.string.current_avoid_jam_already);
            }
        } else if (action == 64) {
            if (MapHelper.isCurrentStrategy(CMDNAVI.AGAIN_PLAN_AVOID_COST)) {
                return context.getString(R.string.current_avoid_cost_already);
            }
        } else if (action == 42 || action == 41
                || action == 43 || action == 44) {
            // Missing map entries count as false through Boolean.TRUE.equals. Action 44 is refused
            // when 3D is already on, 41 when head-up is already on, and 42 and 43 when neither is
            // set, each with its own wording.
            Map<String, Boolean> topFollowOrNavMap = MapHelper.getTopFollowOrNavMap();
            boolean navi3DModel = Boolean.TRUE.equals(topFollowOrNavMap.get("navi3DModel"));
            boolean head = Boolean.TRUE.equals(topFollowOrNavMap.get("head"));
            if (action == 44) {
                if (navi3DModel) {
                    return context.getString(R.string.speech_navi_3d_already);
                }
            } else if (action == 41) {
                if (head) {
                    return context.getString(R.string.speech_navi_head_up_already);
                }
            } else if (action == 42 || action == 43) {
                if (!navi3DModel && !head) {
                    return context.getString(action == 42 ? R.string.speech_navi_north_up_already : R.string.speech_navi_2d_already);
                }
            }
        }
        // Action 68 is checked after all others and is only allowed on NaviLayer, or on an
        // AMapLayer whose top map driver is a MirrorRouteDriver; every other case, including a
        // missing driver manager, returns the fixed refusal text.
        if (action == 68) {
            Layer top = LayerManager.get().getTop();
            if (top instanceof NaviLayer) {
                return null;
            } else if (top instanceof AMapLayer) {
                MirrorMapDriverManager mDriverManager = ((AMapLayer) top).getmDriverManager();
                if (mDriverManager == null) return "当前不支持收藏目的地";
                MirrorMapDriver mapDriver = mDriverManager.getTop();
                if (mapDriver instanceof MirrorRouteDriver) {
                    return null;
                }
            }
            return "当前不支持收藏目的地";
        }
        // Any action not caught above is allowed.
        return null;
    }

    @Override
    public PageDataInfo getPageInfo() {
        L.d("TxzMapTools", "getPageInfo");
        final Layer top = LayerManager.get().getTopExcludeSpeech();
        if (top instanceof AMapLayer) {
            final MirrorBaseDriver mapDriver = ((AMapLayer) top).getTopDriver();
            if (mapDriver instanceof SpeechChoiceActionListener) {
                final PageDataInfo info = ((SpeechChoiceActionListener) mapDriver).getPageInfo();
                L.d("TxzMapTools", "getPageInfo -- " + info);
                return info;
            }
        }
        return super.getPageInfo();
    }

    @Override
    public boolean hasProfileConfig(int i) {
        L.e("TxzMapTools", "hasProfileConfig()  i === " + i);
        //设置的家和公司，
        int type = -1;
        if (i == 1) {
            type = 0;
        } else if (i == 2) {
            type = 1;
        }
        LatLng latLng = UserDestinationsDao.get().getLocationByOrderId(context, type);
        if (latLng == null) return false;
        return latLng.latitude != 0 && latLng.longitude != 0;
    }

    @Override
    public int isConflictWord(boolean b, TxzShowingObject showingObject1) {
        if(VoicePresenter.getPresenter().isAlive() && navPattern.matcher(showingObject1.getText()).matches()) {
            return 4;
        }
        return super.isConflictWord(b, showingObject1);
    }

    @Override
    public boolean isNavRunning() {
        boolean onNavigation = NaviDataManager.isOnNavigation();
        L.d("TxzMapTools", "isNavRunning() onNavigation: " + onNavigation);
        return onNavigation;
    }

    @Override
    public boolean isSelectBiz() {
        return selectBiz;
    }

    @Override
    public boolean mvwSuccess(String wakeupFinalText, IProcessInterceptor processInterceptor) {
        L.e("TxzMapTools", "asrControl()   text == " + wakeupFinalText);
        boolean intercept = false;
        if (processInterceptor instanceof TxzProcessInterceptor && !processInterceptor.isInDialog()) {
            if(exitNavPattern.matcher(wakeupFinalText).matches()) { // 退出导航
                if (NaviDataManager.isOnNavigation()) {
                    TTSPresenter.getPresenter(context).naviEndSpeak("");
                    TTSPresenter.getPresenter(context).stopSpeak();
                    MapToolResult mapToolResult = new MapToolResult();
                    mapToolResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
                    mapToolResult.navAction = NavAction.NAV_CMD;
                    mapToolResult.action = 4;
                    mapToolResult.tts = "";
                    MvWDispatcher.get().asrTools(mapToolResult);
                } else {
                    L.e("TxzMapTools", "not in Nav");
                }
                intercept = true;
            } else if (avoidCongestionPattern.matcher(wakeupFinalText).matches()) { // 避免拥堵
                intercept = executeNavCommand(61);
            } else if (noHighwayPattern.matcher(wakeupFinalText).matches()) { // 不走高速
                intercept = executeNavCommand(62);
            } else if (avoidTollPattern.matcher(wakeupFinalText).matches()) { // 避免收费
                intercept = executeNavCommand(64);
            } else if (highSpeedPriorityPattern.matcher(wakeupFinalText).matches()) { // 高速优先
                intercept = executeNavCommand(63);
            }
        } else {
            L.e("TxzMapTools","not txz processInterceptor or in dialog");
        }
        return intercept;
    }

    @Override
    public void newSession() {
        cancelableTasks.clear();
        selectBiz = false;
    }

    @Override
    public ITmpDataPathPlanInfo queryPlan(int action) {
        L.d("TxzMapTools", "queryPlan action = " + action);
        ITmpDataPathPlanInfo dataPathPlanInfo = new ITmpDataPathPlanInfo("", 0, 4567);
        try {
            switch (action) {
                case 53:
                    dataPathPlanInfo.setTime_sec(NaviDataManager.get().getPreviewTimeOrDistance(1));
                    break;
                case 52:
                    dataPathPlanInfo.setDistance_m(NaviDataManager.get().getPreviewTimeOrDistance(2));
                    break;
                case 55:
                    dataPathPlanInfo.setNotice(LocationProviderProxy.get().getAddress());
                    break;
                case 56:
                    SearchAddress searchAddress = NaviDataManager.get().getEndAddress();
                    if (searchAddress != null) {
                        dataPathPlanInfo.setNotice(TextUtils.isEmpty(searchAddress.getDistrict()) ? searchAddress.getName() : searchAddress.getDistrict());
                    }
                    L.d("TxzMapTools", "endAddress = " + searchAddress);
                    break;
            }
        } catch (Exception e) {
            L.e("TxzMapTools", "queryPlan = " + e);
        }

        return dataPathPlanInfo;
    }

    @Override
    public ITmpCancelableTask searchInCity(final ITmpDataCityPoiSearchParam param, final ITmpPoiSearchListener listener) {
        String keywords = param.getKeywords();
        int playType = param.getPlanType();
        L.d("TxzMapTools", String.format("searchInCity() -> city:%s keywords:%s playType:%s", param.getCity(), keywords, playType));
        final ITmpCancelableTask cancelableTask = new ITmpCancelableTask() {
        };
        if (listener != null && keywords != null && keywords.length() > 0) {
            if (!NetUtils.isOpenNetWork(context)) {
                listener.onError("网络异常");
                return cancelableTask;
            }
            // customItem is shared by every MapToolResult through getCustomItem, so this also
            // changes what those results expose.
            customItem.keyWords = keywords;
            helper.searCityPoi(param, new SearchInCityResponse(
                    navSpeechItems,
                    helper, cancelableTask, listener));
            switch (playType) {
                case 3: // 避免收费
                    MapEventManager.get().setSinglePathStagy(CMDNAVI.AGAIN_PLAN_AVOID_COST);
                    break;
                case 5: // 不走高速
                    MapEventManager.get().setSinglePathStagy(CMDNAVI.AGAIN_PLAN_AVOID_HIGH_SPEED);
                    break;
                case 1:
                case 4: // 避免拥堵
                    MapEventManager.get().setSinglePathStagy(CMDNAVI.AGAIN_PLAN_AVOID_JAM);
                    break;
                case 6: // 高速优先
                    MapEventManager.get().setSinglePathStagy(CMDNAVI.AGAIN_PLAN_HIGH_SPEED);
                    break;
            }
            reportStats();
            return cancelableTask;
        }
        if (listener != null) {
            listener.onError("语音助手异常");
        }
        return cancelableTask;
    }

    @Override
    public ITmpCancelableTask searchNearby(final ITmpDataNearbyPoiSearchParam param, final ITmpPoiSearchListener listener) {
        final String keywords = param.getKeywords();
        final String centerCity = param.getCenterCity();
        final String centerPoi = param.getCenterPoi(); // 可能有名字、home，destination，current，company
        L.d("TxzMapTools", String.format("searchNearby() -> keywords:%s centerCity:%s centerPoi:%s radius:%s", keywords, centerCity, centerPoi, param.getRadius()));
        final ITmpCancelableTask cancelableTask = new ITmpCancelableTask() {
        };
        if (listener != null && keywords != null && keywords.length() > 0) {
            if (!NetUtils.isOpenNetWork(context)) {
                listener.onError("网络异常");
                return cancelableTask;
            }
            switch (centerPoi) {
                case "home":
                    Destination homeDestination = UserDestinationsDao.get().queryItem(context, 0);
                    if (homeDestination == null || homeDestination.getPoint() == null) {
                        listener.onError(context.getString(R.string.home_not_set));
                        return cancelableTask;
                    }
                    // A saved home with no point is reported as not set; the company branch below
                    // does the same.
                    LatLng home = homeDestination.getPoint();
                    LatLonPoint homeLocation = new LatLonPoint(home.latitude, home.longitude);
                    helper.searchNearBy(homeLocation, param, new TxzMapToolsNearbySearchListener(this, cancelableTask, listener));
                    break;
                case "company":
                    Destination companyDestination = UserDestinationsDao.get().queryItem(context, 1);
                    if (companyDestination == null || companyDestination.getPoint() == null) {
                        listener.onError(context.getString(R.string.company_not_set));
                        return cancelableTask;
                    }
                    LatLng company = companyDestination.getPoint();
                    LatLonPoint companyLocation = new LatLonPoint(company.latitude, company.longitude);
                    helper.searchNearBy(companyLocation, param, new TxzMapToolsNearbySearchListener(this, cancelableTask, listener));
                    break;
                case "destination":
                    // destination needs active navigation and a known end point; each gap has its
                    // own error text.
                    if (!NaviDataManager.isOnNavigation()) {
                        listener.onError("当前未导航");
                        return cancelableTask;
                    }
                    LatLng navi = NaviDataManager.get().getPathEndPoint();
                    if (navi == null) {
                        listener.onError("未获取到位置");
                        return cancelableTask;
                    }
                    LatLonPoint naviLocation = new LatLonPoint(navi.latitude, navi.longitude);
                    helper.searchNearBy(naviLocation, param, new TxzMapToolsNearbySearchListener(this, cancelableTask, listener));
                    break;
                case "current":
                    LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
                    if (currentLocation == null) {
                        listener.onError("未定位到当前位置");
                        return cancelableTask;
                    }
                    LatLonPoint location = new LatLonPoint(currentLocation.latitude, currentLocation.longitude);
                    helper.searchNearBy(location, param, new TxzMapToolsNearbySearchListener(this, cancelableTask, listener));
                    break;
                default:
                    // Errors are mapped to code 404 and reported as "no result". Code 1 means
                    // lookup is still in progress and is only logged. Only code 0 goes on to
                    // search; other codes produce no callback.
                    BaseSearchModel.getAddressByName(context, centerPoi, centerCity).onErrorReturn(e -> new LocationInfo(LocationInfo.CODE_NETWORK_FAILURE)).subscribe(locationInfo -> {
                        if (locationInfo != null && locationInfo.code != LocationInfo.CODE_NETWORK_FAILURE) {
                            if (locationInfo.code == LocationInfo.CODE_PRE_QUERY) {
                                L.d("TxzMapTools", "search centerPoi point 开始搜索");
                            } else {
                                L.d("TxzMapTools", "search centerPoi point locationInfo: " + locationInfo);
                                if (locationInfo.code == LocationInfo.CODE_SUCCESS) {
                                    LatLonPoint location2 = new LatLonPoint(locationInfo.latitude, locationInfo.longitude);
                                    helper.searchNearBy(location2, param, new TxzMapToolsNearbySearchListener(this, cancelableTask, listener));
                                }
                            }
                        } else {
                            listener.onError("未搜索到结果");
                        }
                    });
                    break;

            }
            // Reached for every centre that did not return early, including a geocoded one that is
            // still pending.
            customItem.keyWords = keywords;
            reportStats();
            return cancelableTask;
        }
        if (listener != null) {
            listener.onError("语音助手异常");
        }
        return cancelableTask;
    }

    @Override
    public void setComponent() {
        EngineManager.getEngine().adapterManager().setPoiSearchImpl(this);
        EngineManager.getEngine().adapterManager().setNavImpl(this);
        EngineManager.getEngine().adapterManager().setLocationImpl(this);
    }

    @Override
    public void startNav(ITmpDataPathPlan path) {
        L.d("TxzMapTools", "startMav() ->> " + path.getJson());
        try {
            NaviDataManager.get().setReadyToNaviByVoice();
            RouteData routeData = GsonUtils.fromJson(path.getJson().toString(),
                    RouteData.class);
            MapToolResult mapToolResult = new MapToolResult();
            mapToolResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
            mapToolResult.tts = "";
            mapToolResult.object = routeData;
            mapToolResult.switchEasyConnect = true;
            mapToolResult.navAction = NavAction.NAV_START_NAV;
            // Cleared here, whereas a NAV_ROUTE_PLAN result sets it to true when its doAction
            // runs.
            VoiceStateProxy.get().setWaitToAddLayer(false);
            VoicePresenter.getPresenter().asrTools(new SRData(), mapToolResult);
            reportStats();
        } catch (Exception e) {
            L.e("TxzMapTools", "startMav exception = " + e);
        }
    }

    @Override
    public void updateProfileConfig(int i, JSONObject jsonObject) {
        L.e("TxzMapTools", "updateProfileConfig() i ==" + i + "   jsonObject == " + jsonObject.toString());
        int orderId = -1;
        if(i == 1) {
            orderId = 0;
        }else if(i == 2){
            orderId = 1;
        }
        NaviSpeechItem item = GsonUtils.fromJson(jsonObject.toString(), NaviSpeechItem.class);
        UpdateAddressUtils.updateAddress(context, orderId, item);
        MToast.show(R.string.set_address_success);
    }

    /**
     * Finds the AMap for the zoom checks: the top map driver's map on an AMapLayer, or the
     * NaviLayer's own map. Returns null when the view reports no map or the top layer is neither,
     * and getDisableReason then skips the zoom check.
     */
    private AMap getCurrentAMap() {
        if (view.isContainAmap()) {
            Layer top = LayerManager.get().getTop();
            if (top instanceof AMapLayer) {
                MirrorMapDriverManager mDriverManager = ((AMapLayer) top).getmDriverManager();
                if (mDriverManager != null) {
                    MirrorMapDriver top1 = mDriverManager.getTop();
                    if (top1 != null) return top1.getAMap();
                }
            }
            if (top instanceof NaviLayer) {
                return ((NaviLayer) top).getAMap();
            }
        }
        return null;
    }

    @Override
    public String getStatFriendlyName(){
        return "导航";
    }

    /**
     * Both callers pass selectedItem right after assigning it, so the null check on item also
     * guards the field read on the next line.
     */
    private void selectSpeechItem(NaviSpeechItem item) {
        if (item != null) {
            L.d("TxzMapTools", "selectSpeechItem = " + item);
            VoiceStateProxy.get().speechSelect(selectedItem.getId());
        } else {
            L.e("TxzMapTools", "selectSpeechItem null");
        }
    }

    /**
     * Tells MapToolResult.doAction which step to run; values with no branch there, such as
     * NAV_NONE and NAV_MUL_SELECT, make that doAction do nothing.
     */
    public enum NavAction {
        NAV_NONE,
        NAV_MUL_SELECT,
        NAV_CMD,
        NAV_ROUTE_PLAN,
        NAV_ROUTE_PLAN_HOME,
        NAV_ROUTE_PLAN_COMPANY,
        NAV_START_NAV,
        PERMISSION_LOCATION
    }

    /**
     * Inner, not static, so doAction can use the outer view and selectedItem, and getCustomItem
     * returns the outer customItem. Defaults are result None, NAV_NONE and exit true; each creator
     * in this class sets the fields it needs before dispatch.
     */
    public class MapToolResult extends VoiceSlaver.ProcessResult {
        private String tts;
        public Object object;
        private VoiceSlaver.ProcessResultCode resultCode = VoiceSlaver.ProcessResultCode.None;
        private NavAction navAction = NavAction.NAV_NONE;
        private int action;
        /**
         * Both stay 0 for every result built in this class and are only read back through
         * getRefreshPage and getSelectedIndexFromDialog.
         */
        public int page = 0;
        public int mSelectIndex = 0;

        @Override
        public SpeechConstant.CustomItem getCustomItem() {
            return customItem;
        }

        @Override
        public Object getObject() {
            return object;
        }

        @Override
        public VoiceSlaver.ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public int getRefreshPage() {
            return page;
        }

        @Override
        public int getSelectedIndexFromDialog() {
            return mSelectIndex;
        }

        @Override
        public String getTTS() {
            return tts;
        }

        /**
         * Defaults to true; setExit can turn it off, but isExit ignores it for NAV_ROUTE_PLAN.
         */
        private boolean exit = true;

        public void setExit(boolean exit) {
            this.exit = exit;
        }

        @Override
        public boolean isExit() {
            if (navAction == NavAction.NAV_ROUTE_PLAN) {
                return false;
            }
            return exit;
        }

        @Override
        public void doAction() {
            L.e("TxzMapTools", "MapToolResult  doaction = " + navAction);
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            if (activity != null) {
                if (navAction == NavAction.PERMISSION_LOCATION) {
                    if (!PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION);
                    }
                } else if (navAction == NavAction.NAV_ROUTE_PLAN) {
                    VoiceStateProxy.get().setWaitToAddLayer(true);
                    view.toRoutePlan(activity, selectedItem);
                } else if (navAction == NavAction.NAV_START_NAV) {
                    // A start result whose object is not RouteData does nothing. selectedItem is
                    // read when the start actually runs, which in the deferred case is after the
                    // voice UI is destroyed, so a doPathPlan in between can change it.
                    if (object instanceof RouteData) {
                    	if(VoicePresenter.getPresenter().isAlive()) {
                    		// 等语音界面关闭后再开始导航
                    		VoicePresenter.getPresenter().addOnDestroy(() -> {
                                	if(selectedItem == null){
                                		view.startNav(activity);
                                		return;
                                	}
                                	view.startNav((RouteData) object, selectedItem);
                            });
                    	}else {
                    		if(selectedItem == null){
                        		view.startNav(activity);
                        		return;
                        	}
                        	view.startNav((RouteData) object, selectedItem);
                    	}
                    }
                } else if (navAction == NavAction.NAV_CMD) {
                	view.executeCMDNavi(activity, action, TxzMapToolView.FROM_ONLY_STRATEGY);
                }
            } else {
                L.e("TxzMapTools", "activity = null");
            }
        }
    }

    /**
     * Static nested listener, so it gets the shared list and helper through its constructor; it
     * still reads the outer class's static cancelableTasks.
     */
    private static class SearchInCityResponse implements PoiSearch.OnPoiSearchListener {

        private final List<NaviSpeechItem> navSpeechItems;
        private final TxzMapToolHelper helper;
        private final ITmpCancelableTask cancelableTask;
        private final ITmpPoiSearchListener listener;

        public SearchInCityResponse(List<NaviSpeechItem> navSpeechItems, TxzMapToolHelper helper, ITmpCancelableTask cancelableTask, ITmpPoiSearchListener listener) {
            this.navSpeechItems = navSpeechItems;
            this.helper = helper;
            this.cancelableTask = cancelableTask;
            this.listener = listener;
        }

        @Override
        public void onPoiSearched(PoiResult poiResult, int resultCode) {
            // A task cancelled before the reply arrives is removed here and the listener is not
            // called at all, so the assistant gets no result, empty answer or error for it.
            if (cancelableTasks.contains(cancelableTask)) {
                L.d("TxzMapTools", "searchInCity cancel by txz");
                cancelableTasks.remove(cancelableTask);
                return;
            }
            if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                // On success, a null or empty POI list becomes onEmpty. Otherwise the shared list
                // is cleared before saveResult fills both it and the result, so the list only ever
                // holds the latest search.
                if (poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                    ITmpDataPoiSearchResult result = new ITmpDataPoiSearchResult();
                    navSpeechItems.clear();
                    helper.saveResult(poiResult, result, navSpeechItems);
                    listener.onResult(result);
                    L.d("TxzMapTools", "onResultOk navSpeechItems = " + navSpeechItems);
                } else {
                    listener.onEmpty();
                    L.d("TxzMapTools", "onResultOk empty ");
                }
            } else {
                // Any code other than success is reported as a generic search failure; the code
                // itself is not passed on.
                L.d("TxzMapTools", "searchInCity error");
                listener.onError("搜索失败");
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
        }
    }

    /**
     * Renders rows and forwards selections for the results built here; MapToolResult.getCustomItem
     * hands it out, and searchInCity and searchNearby store their keywords on it.
     */
    SpeechConstant.CustomItem customItem = new SpeechConstant.CustomItem() {
        @Override
        public View bindView(Context context, SpeechConstant.ItemEntry itemEntry, int index, View view) {
            ViewHolder holder;
            // A recycled row reuses its holder from the tag, though the four TextViews are still
            // looked up again on every bind.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.listitem_speech_multi_navi, null);
                holder = new ViewHolder();
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.indexView = (TextView) view.findViewById(R.id.tv_navi_index);
            holder.titleView = (TextView) view.findViewById(R.id.tv_navi_title);
            holder.subtitleView = (TextView) view.findViewById(R.id.tv_navi_subtitle);
            holder.distanceView = (TextView) view.findViewById(R.id.tv_navi_distance);
            // Rows are numbered from 1: index 0 is shown as 1, index 4 as 5.
            holder.indexView.setText(String.valueOf(index + 1));
            holder.titleView.setText(itemEntry.getTitle());
            holder.subtitleView.setText(itemEntry.getSubTitle());
            holder.distanceView.setText(itemEntry.getDescription());
            return view;
        }

        @Override
        public void setSelectIndex(int index) {
            // Keeps the base class's handling of the index and also forwards it to the UI bridge's
            // selectItem.
            super.setSelectIndex(index);
            L.d("TxzMapTools", "setSelectIndex = " + index);
            EngineManager.getEngine().uIBridgeManager().selectItem(index);
        }

        @Override
        public int getCustomItemType() {
            return 2;
        }

        class ViewHolder {
            TextView indexView;
            TextView titleView;
            TextView subtitleView;
            TextView distanceView;
        }
    };

    /**
     * Runs a route-preference action from a wake phrase. In settings it returns false so
     * mvwSuccess does not consume the phrase; otherwise it always returns true after stopping
     * speech and dispatching a NAV_CMD result that either speaks the disable reason or runs the
     * action.
     */
    private boolean executeNavCommand(int tag){
        if (view.isInSetting()) return false;
        TTSPresenter.getPresenter(context).stopSpeak();
        // isInChat is passed as false; for 61 to 64 this does not change the outcome, since
        // getDisableReason tests isInChat only for actions 2, 101 and 102.
        String disableReason = getDisableReason(tag, false);
        MapToolResult mapToolResult = new MapToolResult();
        // TextUtils.isEmpty treats both null and an empty reason as allowed, so only a non-empty
        // reason is returned as TTS with result code TTS.
        if (!TextUtils.isEmpty(disableReason)) {
            mapToolResult.tts = disableReason;
            mapToolResult.resultCode = VoiceSlaver.ProcessResultCode.TTS;
        } else {
            mapToolResult.resultCode = VoiceSlaver.ProcessResultCode.Succeed;
        }
        mapToolResult.navAction = NavAction.NAV_CMD;
        mapToolResult.action = tag;
        MvWDispatcher.get().asrTools(mapToolResult);
        return true;
    }
}
