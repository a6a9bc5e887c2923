/*
 * Hosts the map view as a layer in the app's layer stack and handles voice commands aimed at the
 * map. Static entry points such as toHomePage put an action number in a Bundle and replace every
 * layer with a new BaiduMapLayer. onCreate then reads that number back and hands it to
 * BdFlowManager.checkPlan. Lifecycle callbacks are forwarded to BaiduMapView, and most public
 * methods are null-guarded pass-throughs to it. As an MVWListener, mvwSuccess matches the
 * recognized text against the patterns and posts the chosen map or navigation action to the main
 * thread.
 */
package net.fennora.sytaren.baidumap.layer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.sytaren.baidumap.model.StoragePoiInfo;
import net.sytaren.baidumap.utils.BdFlowManager;
import net.sytaren.baidumap.utils.StoragePoiManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.baidumap.view.BaiduMapView;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public class BaiduMapLayer extends BaiduMapBaseLayer implements MVWListener {
    public static final String TAG = "BaiduMapLayer";
    public static final String KEY_ACTION = "action";
    private BaiduMapView mapView;
    /**
     * -1 means no action was passed in; any other value is handed to checkPlan once by
     * dispatchMapAction.
     */
    private int mapAction = -1;


    /**
     * Each pattern is tested with matches(), so the whole recognized text must fit it, not just
     * part of it.
     */
    private static final Pattern homePattern = Pattern.compile("我?要?([回的])?家");
    private static final Pattern companyPattern = Pattern.compile("我?要?([去回的])?公司");
    private static final Pattern trafficOnPattern = Pattern.compile("打开(实时)?路况");
    private static final Pattern trafficOffPattern = Pattern.compile("关闭(实时)?路况");
    private static final Pattern zoomInPattern = Pattern.compile("放大地图");
    private static final Pattern zoomOutPattern = Pattern.compile("缩小地图");
    private static final Pattern threeDModePattern = Pattern.compile("3D模式");
    private static final Pattern threeDCarHeadPattern = Pattern.compile("3D车头朝上"); //3D car head up
    private static final Pattern carHeadUpPattern = Pattern.compile("车头向上|车头朝上");
    private static final Pattern northUpPattern = Pattern.compile("正?北向上|正?北朝上");
    private static final Pattern autoModePattern = Pattern.compile("自动模式");
    private static final Pattern sunDayPattern = Pattern.compile("白天模式");
    private static final Pattern nightPattern = Pattern.compile("((夜晚)|(夜间))(模式)");
    private static final Pattern searchPattern = Pattern.compile("打开搜索");
    private static final Pattern collectPattern = Pattern.compile("((打开)|(我的))?(收藏)");
    private static final Pattern nearPattern = Pattern.compile("((打开)|(我的))?(周边)");
    private static final Pattern settingPattern = Pattern.compile("((打开)|(我的)|(导航))?(设置)");
    private static final Pattern returnCarPattern = Pattern.compile("(回自车|(返回|回到)(当前|车辆|自车)位置)|退出移图|取消移图");
    /**
     * The trailing group is optional, so any of the four leading words on its own already matches.
     */
    private static final Pattern stopNavigationPattern = Pattern.compile("((停止)|(退出)|(取消)|(关闭))(导航)?");
    private static final Pattern destinationSearchPattern = Pattern.compile("目的地?(搜索)");
    private static final Pattern notDriveExpresswayPattern = Pattern.compile("(开启)?(不走高速)");
    private static final Pattern prioritizeExpresswayPattern = Pattern.compile("(开启)?(高速优先)");
    private static final Pattern avoidFeePattern = Pattern.compile("(开启)?(避免收费)");
    private static final Pattern dodgeBlockPattern = Pattern.compile("(开启)?(躲避拥堵)");
    private static final Pattern starHereTBTPattern = Pattern.compile("收藏这里");
    private static final Pattern toHerePattern = Pattern.compile("((到)|(去))(这里)");
    private static final Pattern beginGuidePattern = Pattern.compile("打开(语音)?播报");
    private static final Pattern stopGuidePattern = Pattern.compile("关闭(语音)?播报");


    /**
     * Overlaps stopNavigationPattern but adds one more leading word; mvwSuccess accepts a match
     * from either pattern.
     */
    private static final Pattern stopNavigationAltPattern = Pattern.compile("((停止)|(取消)|(结束))(导航)?");

    /**
     * Does nothing when the map bridge is disabled or a BaiduMapLayer is already on top. Otherwise
     * any running navigation is stopped first, and then all layers are replaced by a fresh layer
     * that carries the action under KEY_ACTION.
     */
    private static void showPage(int action) {  //启动该页面
        if (!BMapBridge.get().enableBMap()) {
            L.e(TAG, "BMapBridge enableBMap is FALSE");
            return;
        }
        if (LayerManager.get().getTop() instanceof BaiduMapLayer) {
            L.d(TAG, "BaiduMapLayer already at the top level");
            return;
        }
        if(BMapBridge.get().isNavigation()) {
           BMapBridge.get().stopNavigation(BMapBridge.StopType.CLICK);// 结束导航
        }
        // 显示页面
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTION, action);
        LayerManager.get().replaceAll(new BaiduMapLayer(), bundle);
    }



    /**
     * 去家
     */
    public static void toHomePage() {
       // The numbers 0, 1, 3, 4 and 5 used by these entry points are only carried through the
       // Bundle to BdFlowManager.checkPlan.
       showPage(0);
    }

    /**
     * 去公司
     */
    public static void toCompanyPage() {
        showPage(1);
    }

    /**
     * 唤起搜索
     */
    public static void toSearchPage() {
        showPage(3);
    }

    /**
     * 唤起我的收藏
     */
    public static void toCollectPage() {
        showPage(4);
    }

    /**
     * 打开历史记录页
     */
    public static void  toHistoryPage(){
        showPage(5);
    }

    /**
     * Uses the same guards as showPage, but opens the layer without arguments, so
     * dispatchMapAction finds no action. A running navigation is left as it is.
     */
    public static void topClick(boolean mail) {
        if (!BMapBridge.get().enableBMap()) {
            L.e(TAG, "BMapBridge enableBMap is FALSE");
            return;
        }
        if (LayerManager.get().getTop() instanceof BaiduMapLayer) {
            L.d(TAG, "BaiduMapLayer already at the top level");
            return;
        }
        LayerManager.get().replaceAll(new BaiduMapLayer());
    }

    /**
     * Finishes the layer found under the tag "BaiduMapLayer", the same value as TAG; if none is
     * found nothing happens.
     */
    public static void popClick() {
        Layer baiduMapLayer = LayerManager.get().findLayerByTag("BaiduMapLayer");
        if (baiduMapLayer != null) {
            baiduMapLayer.finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_bmap;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        MapEngineController.get().admitCurrentMap(11);
        mapView = view.findViewById(R.id.fl_baidu_container);
        mapView.setDestroyOnDetach(false);
        dispatchMapAction();
        PXCService.getInstance(getContext()).getPXCForRV().isMirroring();
    }


    @Override
    public int containerId() {
        if (!(getContext() instanceof Activity)) {
            // 非Activity环境时，返回分屏容器ID
            return R.id.mirror_map_container;
        }
        return super.containerId();
    }

    /**
     * With no arguments, or with the key missing, mapAction stays -1 and nothing is scheduled.
     * Otherwise checkPlan is handed to runOnMainThread with 100 as its second argument instead of
     * running inline in onCreate.
     */
    private void dispatchMapAction() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mapAction = bundle.getInt(KEY_ACTION, -1);
        }
        L.d(TAG, "onAction mMapAction = " + mapAction);
        if (mapAction != -1) {
            CBThreadPoolExecutor.runOnMainThread(
                    () -> BdFlowManager.get().checkPlan(getContext(), mapAction), 100);
        }
    }


    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        mapView.onSplitMirrorStart(true);
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        // Posting defers the reset until the view's message queue runs, after the base class has
        // handled the stop; the start side calls through directly.
        mapView.post(()->
            mapView.onSplitMirrorStart(false));
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public String getStatFriendlyName() {
        return "";
    }

    /**
     * This and the following pass-throughs do nothing until onCreate has set mapView.
     */
    public void onTraffic(boolean isEnable) {
        if (mapView != null) {
            mapView.onTraffic(isEnable); // 显示或者隐藏路况
        }
    }

    public void onMapResetLocation() {
        if (mapView != null) {
            mapView.onMapResetLocation(); // 地图回到我的位置
        }
    }

    public void onClickSearchButton() {
        if (mapView != null) {
            mapView.onClickSearchButton();
        }
    }

    public void onClickSearchItem(int position, Boolean isHistory) {
        if (mapView != null) {
            mapView.onClickSearchItem(position, isHistory);
        }
    }

    public void zoomIn() {
        if (mapView != null) {
            mapView.zoomIn(); // 地图放大
        }
    }

    public void zoomOut() {
        if (mapView != null) {
            mapView.zoomOut(); // 地图缩小
        }
    }

    public void fullView(boolean enable) {
        if (mapView != null) {
            mapView.fullView(enable); // 地图全览
        }
    }

    public void popReserveFollow() {
        if (mapView != null) {
            mapView.popReserveFollow();
        }
    }

    public void setCarVisual(int type) {
        if (mapView != null) {
            mapView.setCarVisual(type); // 选择地图模式：1正北朝上，2车头朝上，3为3D车头朝上
        }
    }

    @Override
    public List<String> getMvwWords() {
        // These two fixed phrases are what this listener reports as its words; mvwSuccess still
        // handles many phrases outside this list.
        return Arrays.asList("3D模式", "3D车头朝上");
    }

    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        L.d(TAG, "mvwSuccess text = " + text);
        // Zoom commands are honoured only when getSpeechFrom() returns neither -100 nor 1. For
        // those two sources, zoom text falls through, matches no later check, and returns false.
        if (!(VoicePresenter.getPresenter().getSpeechFrom() == -100 || VoicePresenter.getPresenter().getSpeechFrom() == 1)) {
            if (zoomInPattern.matcher(text).matches()) {
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (mapView != null) {
                        mapView.zoomIn();
                    }
                });
                return true;
            }
            if (zoomOutPattern.matcher(text).matches()) {
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    if (mapView != null) {
                        mapView.zoomOut();
                    }
                });
                return true;
            }
        }
        // Checks run in order and the first match returns true, so text that fits several patterns
        // takes the earliest action. Each action is posted to the main thread instead of running
        // on the caller's thread.
        if (trafficOffPattern.matcher(text).matches()) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (mapView != null) {
                    mapView.onTraffic(false);
                }
            });
            return true;
        }
        if (trafficOnPattern.matcher(text).matches()) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (mapView != null) {
                    mapView.onTraffic(true);
                }
            });
            return true;
        }
        if (stopNavigationPattern.matcher(text).matches() || stopNavigationAltPattern.matcher(text).matches()) {
            // 结束导航
            CBThreadPoolExecutor.runOnMainThread(()->
                    BMapBridge.get().stopNavigation(BMapBridge.StopType.SPEECH));
            return true;
        }
        if (threeDModePattern.matcher(text).matches() || threeDCarHeadPattern.matcher(text).matches()) {
            CBThreadPoolExecutor.runOnMainThread(()-> {
                mapView.setCarVisual(3);
            });
            return true;
        }
        if(carHeadUpPattern.matcher(text).matches()) {
            CBThreadPoolExecutor.runOnMainThread(()-> {
                mapView.setCarVisual(2);
            });
            return true;
        }
        if(northUpPattern.matcher(text).matches()) {
            CBThreadPoolExecutor.runOnMainThread(()-> {
                mapView.setCarVisual(1);
            });
            return true;
        }
        // These are exact string comparisons, not patterns, so extra words around the phrase
        // prevent a match.
        if ("预览全程".equals(text) || "查看全程".equals(text)) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (mapView != null) {
                    mapView.fullView(true); //全览
                }
            });
            return true;
        }

        if ("重新规划".equals(text)) {
            CBThreadPoolExecutor.runOnMainThread(() -> {
                if (mapView != null) {
                    BMapBridge.get().onRefreshRoutePlan(getContext()); //重新规划
                }
            });
            return true;
        }
        // false tells the caller that this layer did not handle the text.
        return false;
    }

    /**
     * Always returns a list, which is empty when the history is null or empty. Each stored POI
     * yields one suggestion keyed by its name; address, coordinates and uid are filled in only
     * when isLatLngValid() is true, so other entries carry the name alone.
     */
    public ArrayList<BMapBridge.SuggestionInfo> getHistorySearchResult() {
        ArrayList<BMapBridge.SuggestionInfo> suggestionInfos = new ArrayList<>();
        List<StoragePoiInfo> poiInfos = StoragePoiManager.get().getHistoryPois(getContext());
        if(poiInfos != null && !poiInfos.isEmpty()) {
            BMapBridge.SuggestionInfo suggestionInfo;
            for(StoragePoiInfo info :poiInfos) {
                 suggestionInfo = new BMapBridge.SuggestionInfo();
                suggestionInfo.setKey(info.getName());
                 if(info.isLatLngValid()) {
                     suggestionInfo.setAddress(info.getAddress());
                     suggestionInfo.setLongitude(info.getLongitude());
                     suggestionInfo.setLatitude(info.getLatitude());
                     suggestionInfo.setUid(info.getUid());
                 }
                 suggestionInfos.add(suggestionInfo);
            }
        }
        return suggestionInfos;
    }


    /**
     * Calling onStart and then onResume here, mirrored by onPause and then onStop below, keeps the
     * view's start and stop calls paired with the layer's own.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onStart();
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
            mapView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // The map is destroyed together with the layer, but route planning is exited only when no
        // navigation is running.
        super.onDestroy();
        if (mapView != null) {
            mapView.destroyMap();
            mapView.onDestroy();
        }
        if(!BMapBridge.get().isNavigation()) {
            BMapBridge.get().onExitRoutePlan();
        }
    }
}
