/*
 * Holds one voice navigation command, plus a result code and a TTS string set by the caller.
 * doAction passes the command through runOnVoiceDestroy, and the dispatch then posts it to the
 * main thread, where it goes to the map event, theme, volume or navigation data managers. Route
 * preference commands take one of two paths. With the Gd map type, a fresh car or motorcycle
 * strategy is built with a single flag set. With any other map type, the command is handed
 * unchanged to setSinglePathStagy.
 */
package net.fennora.sytaren.navi.speech.result;

import android.app.Application;

import com.amap.api.maps.model.LatLng;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.entity.MotoPathStrategy;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.manager.MapEventManager;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.speech.CMDNAVI;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_AUDIO_SET_VOLUME;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 语音导航过程结果数据结构
 */
public class SlaverNavActionResult extends VoiceSlaver.ProcessResult {

    /**
     * May be null; doAction then schedules nothing.
     */
    private final CMDNAVI cmdNav;
    /**
     * Stays None until setResultCode is called, and getResult returns it as is.
     */
    private VoiceSlaver.ProcessResultCode resultCode = VoiceSlaver.ProcessResultCode.None;
    /**
     * Null until setTtsString is called, so getTTS returns null before that.
     */
    private String ttsString;

    public SlaverNavActionResult(CMDNAVI cmdNav){
        this.cmdNav = cmdNav;
    }
    /**
     * Logs the command first, so a null command still shows in the log.
     */
    @Override
    public void doAction() {
        L.d("SlaverNavActionResult", "cmdNav = " + cmdNav);
        if(cmdNav != null) {
            runOnVoiceDestroy(() -> dispatchNavAction(cmdNav));
        }
    }

    @Override
    public VoiceSlaver.ProcessResultCode getResult() {
        return resultCode;
    }

    @Override
    public String getTTS() {
        return ttsString;
    }

    @Override
    public Object getObject() {
        // This result carries no payload object.
        return null;
    }

    public void setResultCode(VoiceSlaver.ProcessResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public void setTtsString(String ttsString) {
        this.ttsString = ttsString;
    }

    private void dispatchNavAction(CMDNAVI cmdNav) {
        // The whole switch runs inside the main-thread task, so any return below only ends that
        // task.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            Application application = MainApplication.getInstance();

            // 非高德地图时按摩托车处理
            boolean motoType;
            // With the Gd map type the vehicle type comes from the navigation settings; with any
            // other map type it is set to true.
            if (MapEngineController.get().isPreMapTypeGd()) {
                motoType = NaviDataManager.get().getNavigationSetting().isMotoType();
            } else {
                motoType = true;
            }

            // Commands without a case here are ignored.
            switch (cmdNav){
                case EXIT_NAVI://停止导航
                    MapEventManager.get().onSpeechStopNavigation();
                    break;
                case CLOSE_TTS://静音播报
                    // The flag means mute: CLOSE_TTS passes true and OPEN_TTS passes false.
                    MapEventManager.get().onSpeechNavigationBroadcast(true);
                    break;
                case OPEN_TTS://开启播报
                    MapEventManager.get().onSpeechNavigationBroadcast(false);
                    break;
                case OPEN_TRAFFIC://打开路况
                    MapEventManager.get().onSpeechMapTraffic(true);
                    break;
                case CLOSE_TRAFFIC://关闭路况
                    MapEventManager.get().onSpeechMapTraffic(false);
                    break;
                case AGAIN_PLAN://重算路线
                    MapEventManager.get().onSpeechAgainPlanRoute();
                    break;
                case MAP_ENLARGE://放大
                    MapEventManager.get().onSpeechZoomIn();
                    break;
                case MAP_REDUCE://缩小
                    MapEventManager.get().onSpeechZoomOut();
                    break;
                case SWITCH_DAY://设置日间模式
                    ThemeSetting.setMapMode(application, ThemeMode.LIGHT);
                    break;
                case SWITCH_NIGHT://设置夜间模式
                    ThemeSetting.setMapMode(application, ThemeMode.DARK);
                    break;
                case VOLUME_ENLARGE: //音量+
                    // Reads the stored volume, defaulting to 100, and adds 30, capping at 100: 50
                    // becomes 80, while 80 gives 110 and stores 100. The volume is sent only after
                    // the new value is stored.
                    int current_tts_volume = SpUtil.getInt(application, "tts_setting_volume", 100) + 30;
                    SpUtil.put(application,"tts_setting_volume", current_tts_volume <= 100 ? current_tts_volume : 100);
                    ECP_P2C_AUDIO_SET_VOLUME.sendCurrentVolume(application);
                    break;
                case VOLUME_REDUCE: //音量-
                    // Reuses the variable declared in the VOLUME_ENLARGE case, since both share
                    // the switch scope. It subtracts 30 and floors at 0, so 20 gives -10 and
                    // stores 0; with no stored value it is 100 - 30 = 70.
                    current_tts_volume = SpUtil.getInt(application, "tts_setting_volume", 100) - 30;
                    SpUtil.put(application,"tts_setting_volume", current_tts_volume >= 0 ? current_tts_volume : 0);
                    ECP_P2C_AUDIO_SET_VOLUME.sendCurrentVolume(application);
                    break;
                case HEAD_UP://头朝上
                    MapEventManager.get().onSpeechHeadUp();
                    break;
                case NORTH_UP://正北朝上
                    MapEventManager.get().onSpeechNorthUp();
                    break;
                case NAV_3D_MODEL://3D模式
                    MapEventManager.get().onSpeech3DModel();
                    break;
                case PREVIEW_ROUTE: // 路线全览
                    MapEventManager.get().onPreviewRoute();
                    break;
                case AGAIN_PLAN_AVOID_JAM: // 避免拥堵
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        // With Gd and the motorcycle type, avoid-jam does nothing, because no
                        // motorcycle strategy is built for it.
                        if (!motoType) {
                            // A new strategy with only this flag set, so the other flags keep
                            // PathStrategy's defaults, unlike impPathByStrategy, which edits an
                            // existing one.
                            PathStrategy strategy = new PathStrategy();
                            strategy.setAvoidCongestion(true);// 是否避免拥堵
                            MapEventManager.get().onSpeechChangeRoute(strategy);
                        }
                    } else {
                        // With a non-Gd map, the command itself is passed on rather than a
                        // strategy object.
                        MapEventManager.get().setSinglePathStagy(CMDNAVI.AGAIN_PLAN_AVOID_JAM);
                    }
                    break;
                case AGAIN_PLAN_AVOID_HIGH_SPEED: // 不走高速
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        if (motoType) {
                            // The motorcycle type uses MotoPathStrategy and the separate
                            // onSpeechChangeRouteByMoto path; the car type uses PathStrategy.
                            MotoPathStrategy motoPathStrategy = new MotoPathStrategy();
                            motoPathStrategy.setAvoidHighSpeed(true);
                            MapEventManager.get().onSpeechChangeRouteByMoto(motoPathStrategy);
                        } else {
                            PathStrategy strategy = new PathStrategy();
                            strategy.setAvoidHighSpeed(true);// 是否避免高速
                            MapEventManager.get().onSpeechChangeRoute(strategy);
                        }
                    } else {
                        MapEventManager.get().setSinglePathStagy(CMDNAVI.AGAIN_PLAN_AVOID_HIGH_SPEED);
                    }
                    break;
                case AGAIN_PLAN_HIGH_SPEED: // 走高速
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        if (motoType) {
                            MotoPathStrategy motoPathStrategy = new MotoPathStrategy();
                            motoPathStrategy.setPriorityHighSpeed(true);
                            MapEventManager.get().onSpeechChangeRouteByMoto(motoPathStrategy);
                        } else {
                            PathStrategy strategy = new PathStrategy();
                            strategy.setPriorityHighSpeed(true);
                            MapEventManager.get().onSpeechChangeRoute(strategy);
                        }
                    } else {
                        MapEventManager.get().setSinglePathStagy(CMDNAVI.AGAIN_PLAN_HIGH_SPEED);
                    }
                    break;
                case AGAIN_PLAN_AVOID_COST: // 避免收费
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        if (motoType) {
                            MotoPathStrategy motoPathStrategy = new MotoPathStrategy();
                            motoPathStrategy.setAvoidCost(true);
                            MapEventManager.get().onSpeechChangeRouteByMoto(motoPathStrategy);
                        } else {
                            PathStrategy strategy = new PathStrategy();
                            strategy.setAvoidCost(true);
                            MapEventManager.get().onSpeechChangeRoute(strategy);
                        }
                    } else {
                        MapEventManager.get().setSinglePathStagy(CMDNAVI.AGAIN_PLAN_AVOID_COST);
                    }
                    break;
                case INTE_RECOMM: // 智能推荐
                    // INTE_RECOMM, AVOID_REVERSAL and TIME_PRIORITY act only with a non-Gd map;
                    // with Gd the task returns and the command is dropped.
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        return;
                    }
                    MapEventManager.get().setSinglePathStagy(CMDNAVI.INTE_RECOMM);
                    break;
                case AVOID_REVERSAL: // 少掉头
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        return;
                    }
                    MapEventManager.get().setSinglePathStagy(CMDNAVI.AVOID_REVERSAL);
                    break;
                case TIME_PRIORITY: // 时间优先
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        return;
                    }
                    MapEventManager.get().setSinglePathStagy(CMDNAVI.TIME_PRIORITY);
                    break;
                case READ_NAVI_INFO: //读取导航信息
                    NaviDataManager.get().readNaviInfo();
                    break;
                case COLLECT_CURRENT_POI: //收藏当前位置
                    // If there is no current location, nothing is saved.
                    LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
                    if(locationInfo != null){
                        // Passes a null address and the coordinates, the reverse of
                        // COLLECT_END_POI, which passes an address and null coordinates.
                        MapEventManager.get().favorAddress(null, new LatLng(locationInfo.latitude, locationInfo.longitude));
                    }
                    break;
                case COLLECT_END_POI: //收藏目的地
                    MapEventManager.get().favorAddress(NaviDataManager.get().getEndAddress(), null);
                    break;
            }
        });
    }

}
