/*
 * Holds the process-wide choice between the BD (11) and GD (10) map engines, or the unset default
 * (-1). It persists that choice under key_pre_map_type and tells registered listeners whenever a
 * choice is made or confirmed. The constructor seeds the type from preferences and build config,
 * then moves it toward whichever engine is enabled. Later switches go through
 * changeCurrentMapType, admitCurrentMap or the confirm dialog, and a switch between two usable
 * engines stops any active navigation on the engine being left. The singleton also owns the shared
 * MapControlSetting and MapControlAction facades, plays non-navigation TTS prompts while tracking
 * their play status, builds a remaining-route prompt, and keeps the map-switch-card flag and the
 * current BaiduMapView.
 */
package net.fennora.sytaren.mapengine;

import android.app.Application;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.baidumap.view.BaiduMapView;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.presenter.TTSPlayEntry;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.tts.TTS_SPEAK_LEVEL;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class MapEngineController {

    /**
     * BD
     */
    public final static int PRE_MAP_TYPE_BD = 11;
    /**
     * GD
     */
    public final static int PRE_MAP_TYPE_GD = 10;

    /**
     * These hold the same values as the PRE_MAP_TYPE constants, and both sets are compared
     * interchangeably against preMapType.
     */
    public final static int MAP_ENGINE_BD = 11;
    public final static int MAP_ENGINE_GD = 10;
    public static final int MAP_ENGINE_DEFAULT = -1;


    /**
     * Current engine type: 11, 10 or -1. isPreMapTypeBd treats -1 as BD.
     */
    private int preMapType;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MapType {
    }

    /**
     * Static and guarded by its own monitor in register, unregister and notify. Null and duplicate
     * listeners are refused at registration.
     */
    private static final List<OnCurrentMapChangeListener> listeners = new ArrayList<>();
    private BaiduMapView mapView;
    /**
     * Text of the prompt whose last status change was Start, otherwise null. playTts uses it so a
     * running ready_go prompt is not cut off.
     */
    private String lastTtsContent;
    /**
     * Last status reported for a prompt started by playTts. getTtsStatus maps Start to 1 and
     * anything else, including null before any playback, to 0.
     */
    private TTSPresenter.TTSPlayStatus ttsPlayStatus;
    private boolean mapSwitchCardEnabled = false;

    private final MapControlSetting settings;
    private final MapControlAction actions;

    private static volatile MapEngineController instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built object, and the lock lets only one constructor run.
     */
    public static MapEngineController get() {
        if (instance == null) {
            synchronized (MapEngineController.class) {
                if (instance == null) {
                    instance = new MapEngineController();
                }
            }
        }
        return instance;
    }

    private MapEngineController() {
        // The default when nothing is stored is GD for neutral builds, else BD for stand builds,
        // else -1.
        preMapType = SpUtil.getInt(MainApplication.getInstance(), "key_pre_map_type", Config.isNeutral() ? PRE_MAP_TYPE_GD : (Config.isStand() ? PRE_MAP_TYPE_BD : MAP_ENGINE_DEFAULT));
        // If only one engine is enabled and the type is BD or -1, the type is forced to the
        // enabled engine. For example, stored -1 with navi disabled and baidu enabled gives 11. A
        // stored GD is never changed here, and the corrected value is not written back to
        // preferences.
        if (!NaviBridge.getImpl().enableNavi() && NaviBridge.getImpl().enableBaidu() && (isPreMapTypeBd() || isDefaultMapType())) {
            preMapType = PRE_MAP_TYPE_BD;
            L.e("MapEngineStatusClashController", "init not support gd");
        } else if (!NaviBridge.getImpl().enableBaidu() && NaviBridge.getImpl().enableNavi() && (isPreMapTypeBd() || isDefaultMapType())) {
            preMapType = PRE_MAP_TYPE_GD;
            L.e("MapEngineStatusClashController", "init not support bd");
        }
        mapSwitchCardEnabled = SpUtil.getBoolean(MainApplication.getInstance(), "key_map_switch_card_enabled", false);
        settings = new MapControlSetting();
        actions = new MapControlAction();
    }


    /**
     * Accepts a type decided elsewhere, with no dialog and no engine stop. It persists and logs
     * only when the type differs, but notifies listeners in both cases so they can resync.
     */
    public void admitCurrentMap(@MapType int naviEngineType) {
        final Application instance = MainApplication.getInstance();
        if (preMapType != naviEngineType) {
            preMapType = naviEngineType;
            SpUtil.put(instance, "key_pre_map_type", preMapType);
            L.ps("MapEngineStatusClashController", "admitCurrentMap type = " + naviEngineType);
            notifyListeners(preMapType);
        } else {
            L.d("MapEngineStatusClashController", "naviEngine is same");
            notifyListeners(preMapType);
        }

    }

    /**
     * Reports the result to the one-shot listener, which is not registered, and to all registered
     * listeners. A listener that is also registered is therefore called twice.
     */
    public void changeCurrentMapType(final @MapType int naviEngineType, OnCurrentMapChangeListener listener) {
        L.ps("MapEngineStatusClashController", "changeCurrentMapType type = " + naviEngineType);
        // Same type: nothing is stored, and registered listeners hear first, then the caller's
        // listener.
        if (preMapType == naviEngineType) {
            L.d("MapEngineStatusClashController", "naviEngine is same");
            notifyListeners(naviEngineType);
            if (listener != null) {
                listener.onCurrentMapChanged(preMapType);
            }
            return;
        }
        final Application instance = MainApplication.getInstance();
        // Leaving the unset default needs no stop of the old navigation. The type is stored, then
        // the caller's listener and the registered listeners are called.
        if (preMapType == MAP_ENGINE_DEFAULT) {
            L.d("MapEngineStatusClashController", "default state don't show dialog");
            preMapType = naviEngineType;
            SpUtil.put(instance, "key_pre_map_type", preMapType);
            if (listener != null) {
                listener.onCurrentMapChanged(preMapType);
            }
            notifyListeners(naviEngineType);
            return;
        } else if (preMapType == PRE_MAP_TYPE_BD && naviEngineType == PRE_MAP_TYPE_GD && (!NaviBridge.getImpl().enableBaidu() || !NaviBridge.getImpl().isSupportBaidu())) {
            L.d("MapEngineStatusClashController", "not support baidu don't show dialog");
            preMapType = naviEngineType;
            SpUtil.put(instance, "key_pre_map_type", preMapType);
            if (listener != null) {
                listener.onCurrentMapChanged(preMapType);
            }
            notifyListeners(naviEngineType);
            return;
        } else if (preMapType == PRE_MAP_TYPE_GD && naviEngineType == PRE_MAP_TYPE_BD && !(NaviBridge.getImpl().enableNavi() && KeyConfig.sdkConfig().supportNavi())) {
            L.d("MapEngineStatusClashController", "not support gaoDe don't show dialog");
            preMapType = naviEngineType;
            SpUtil.put(instance, "key_pre_map_type", preMapType);
            if (listener != null) {
                listener.onCurrentMapChanged(preMapType);
            }
            notifyListeners(naviEngineType);
            return;
        } else {
            // Both engines are usable, so any running navigation on the engine being left is
            // stopped first. The shared tail below then calls the listeners and persists last, so
            // listeners already see the new type through getCurrentMapType before it is saved.
            switchNaviEngine(naviEngineType);
        }
        preMapType = naviEngineType;
        if (listener != null) {
            listener.onCurrentMapChanged(preMapType);
        }
        notifyListeners(preMapType);
        SpUtil.put(MainApplication.getInstance(), "key_pre_map_type", preMapType);
    }

    /**
     * Asks the user to confirm switching to the other engine. If the dialog factory returns null,
     * nothing happens and the listener is never called.
     */
    public void changeOtherMapType(OnCurrentMapChangeListener listener) {
        MirrorStandardDialog standardDialog = DialogFactory.createPhoneDialog(MirrorStandardDialog.class);
        if (standardDialog != null) {
            standardDialog.setTitle("");
            String set = MainApplication.getInstance().getString(R.string.change_to_map);
            String targetMap = "";
            // Under the unset default the target name stays empty in the formatted text.
            switch (preMapType) {
                case PRE_MAP_TYPE_GD:
                    targetMap = "百度";
                    break;
                case PRE_MAP_TYPE_BD:
                    targetMap = "高德";
                    break;
            }
            set = String.format(set, targetMap);
            standardDialog.setContent(set);
            standardDialog.setCancelText(MainApplication.getInstance().getString(R.string.ec_no));
            standardDialog.setEnterText(MainApplication.getInstance().getString(R.string.ec_yes));
            standardDialog.setActionListener(new StandardOnActionListener() {
                @Override
                public void onEnterClick() {
                    // The target is decided at click time: GD goes to BD, and anything else,
                    // including -1, goes to GD. The inner lambda ignores its argument and reports
                    // preMapType, which changeCurrentMapType has already updated by then.
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        MapEngineController.get().changeCurrentMapType(MAP_ENGINE_BD, i -> {
                            if (listener != null) {
                                listener.onCurrentMapChanged(preMapType);
                            }
                        });
                    } else {
                        MapEngineController.get().changeCurrentMapType(MAP_ENGINE_GD, i -> {
                            if (listener != null) {
                                listener.onCurrentMapChanged(preMapType);
                            }
                        });
                    }
                }

                @Override
                public void onCancelClick() {
                    if (listener != null) {
                        listener.onCurrentMapChanged(preMapType);
                    }
                }
            });
            standardDialog.show();
        }
    }


    /**
     * Plays a non-navigation prompt at REAL_TIME level. The guards run in order and each returns
     * silently: own navigation active, a call incoming or outgoing, empty text, then an active
     * voice session.
     */
    public void playTts(String speakText, int speakStage) {

        final Application instance = MainApplication.getInstance();
        //如果在我的导航中，遇到非导航的tts，我导航的优先级更高
        if (NaviDataManager.isOnNavigation()) {
            return;
        }
        //播报tts优先级如果低于电话，则不播报
        if (PhoneListenerUtils.getInstance(instance).isIncoming() || PhoneListenerUtils.getInstance(instance).isOutcoming()) {
            L.e("MapEngineStatusClashController", "skip when is in phone state speech = " + speakText);
            return;
        }
        if (TextUtils.isEmpty(speakText)) {
            L.e("MapEngineStatusClashController", "skip empty speech");
            return;
        }

        VoicePresenter presenter = VoicePresenter.getPresenter();
        if (presenter.isAlive()) {
            L.e("MapEngineStatusClashController", "skip when voice is alive");
            return;
        }
        // 阶段1：未在播报出发提示时，先打断当前播报
        if (speakStage == 1 && (TextUtils.isEmpty(lastTtsContent) || !lastTtsContent.contains(MainApplication.getInstance().getString(R.string.ready_go)))) {
            TTSPresenter.getPresenter(MainApplication.getInstance()).naviEndSpeak("");
            TTSPresenter.getPresenter(MainApplication.getInstance()).stopSpeak();
        } else if (!TextUtils.isEmpty(speakText) && speakText.contains(MainApplication.getInstance().getString(R.string.navi_arrived_destination))) {
            TTSPresenter.getPresenter(MainApplication.getInstance()).naviEndSpeak("");
            TTSPresenter.getPresenter(MainApplication.getInstance()).stopSpeak();
        }
        VoiceController.getController().startPlay(MainApplication.getInstance(), new TTSPlayEntry() {
            @Override
            public TTS_SPEAK_LEVEL playLevel() {
                return TTS_SPEAK_LEVEL.REAL_TIME;
            }

            @Override
            public String ttsContentHead() {
                return speakText;
            }

            @Override
            public int OnPlayStatusChange(TTSPresenter.TTSPlayStatus status) {
                L.d("MapEngineStatusClashController", "OnPlayStatusChange status = " + status);
                // Only Start records the text and every other status clears it, so the ready_go
                // check in later calls sees only a prompt whose latest status is Start.
                lastTtsContent = status == TTSPresenter.TTSPlayStatus.Start ? speakText : null;
                ttsPlayStatus = status;
                return super.OnPlayStatusChange(status);
            }
        });

    }


    /**
     * Runs callbacks on the caller's thread while holding the list lock, and skips null entries.
     */
    private void notifyListeners(@MapType int type) {
        synchronized (listeners) {
            for (OnCurrentMapChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onCurrentMapChanged(type);
                }
            }
        }
    }

    /**
     * 10 and 11 are the GD and BD values. Moving to GD stops a BD navigation at once. Moving to BD
     * posts the GD navigation stop to the main thread with a delay argument of 50.
     */
    public void switchNaviEngine(@MapType int naviEngineType) {
        L.d("MapEngineStatusClashController", "switchNaviEngine naviEngine = " + naviEngineType);
        if (naviEngineType == 10 && NaviBridge.getImpl().enableBaidu() && isOnBdNavi()) {
            BMapBridge.get().stopNavigation(BMapBridge.StopType.CLICK);
        }
        if (naviEngineType == 11 && NaviBridge.getImpl().enableNavi() && NaviDataManager.isOnNavigation()) {
            CBThreadPoolExecutor.runOnMainThread(() -> NaviDataManager.get().stopNavigation(null, NavigationStopType.CLICK), 50);
        }
    }

    public boolean isDefaultMapType() {
        return preMapType == MAP_ENGINE_DEFAULT;
    }

    /**
     * Also true for -1, so callers that test BD first treat an unset choice as BD.
     */
    public boolean isPreMapTypeBd() {
        return preMapType == PRE_MAP_TYPE_BD || preMapType == MAP_ENGINE_DEFAULT;
    }

    public int getCurrentMapType() {
        L.d("MapEngineStatusClashController", "getCurrentMapType preMapType = " + preMapType);
        return preMapType;
    }

    public void registerMapChangeListener(OnCurrentMapChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterMapChangeListener(OnCurrentMapChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void setMapView(BaiduMapView mapView) {

        L.d("MapEngineStatusClashController", "mapView:" + mapView);
        this.mapView = mapView;
    }


    public BaiduMapView getMapView() {
        return mapView;
    }

    /**
     * Asks BMapBridge directly and does not look at preMapType.
     */
    public boolean isOnBdNavi() {
        return BMapBridge.get().isNavigation();
    }

    public boolean isPreMapTypeGd() {
        return preMapType == PRE_MAP_TYPE_GD;
    }

    /**
     * Reconciles with the customization response. Exactly one supported engine selects that
     * engine, neither selects -1, and both leaves the current type unchanged. admitCurrentMap
     * notifies listeners even when the type is already the same.
     */
    public void onReceiveClientInfoEnd() {
        CustomMadeManager.get().getCustomMade(response -> {
            if (response.supportBaiduNavi() && !response.supportNavi()) {
                this.admitCurrentMap(PRE_MAP_TYPE_BD);
            } else if (response.supportNavi() && !response.supportBaiduNavi()) {
                this.admitCurrentMap(PRE_MAP_TYPE_GD);
            }else if(!response.supportNavi() && !response.supportBaiduNavi()){
                this.admitCurrentMap(MAP_ENGINE_DEFAULT);
            }
        });
    }

    public MapControlSetting getSettings() {
        return settings;
    }

    public MapControlAction getActions() {
        return actions;
    }

    public interface OnCurrentMapChangeListener {

        void onCurrentMapChanged(int naviEngineType);
    }

    /**
     * Persists only on an actual change, so repeated calls with the same value do no writes.
     */
    public void setMapSwitchCardEnable(boolean mapSwitchCardEnable) {
        if (mapSwitchCardEnabled != mapSwitchCardEnable) {
            L.d("MapEngineStatusClashController", "Map switch card enabled: " + mapSwitchCardEnable);
            mapSwitchCardEnabled = mapSwitchCardEnable;
            SpUtil.put(MainApplication.getInstance(), "key_map_switch_card_enabled", mapSwitchCardEnabled);
        }
    }

    public boolean isMapSwitchCardEnable() {
        // Re-read from preferences on each call, then forced off and saved as false unless both
        // navi and Baidu support are present.
        mapSwitchCardEnabled = SpUtil.getBoolean(MainApplication.getInstance(), "key_map_switch_card_enabled", false);
        if (!CustomMadeManager.config().supportNavi() || !NaviBridge.getImpl().isSupportBaidu()) {
            setMapSwitchCardEnable(false);
        }
        return mapSwitchCardEnabled;
    }

    /**
     * Builds a remaining-route prompt from the bike or non-bike navigation info. It returns an
     * empty string when the info is missing or either remaining value is not above 0.
     */
    public String getPreviewTTS() {
        int remainTime = 0;
        int remainDistance = 0;
        if(BMapBridge.get().getVehicleType() == BMapBridge.Vehicle.BIKE){
            BMapBridge.BikeNaviInfo naviInfo = BMapBridge.get().getBikeNaviInfo();
            if(naviInfo != null){
                remainTime = naviInfo.getRemainTime();
                remainDistance = naviInfo.getRemainDistance();
            }
        }else {
            BMapBridge.NavigationInfo naviInfo = BMapBridge.get().getNavigationInfo();
            if(naviInfo != null){
                remainTime = naviInfo.getRemainTime();
                remainDistance = naviInfo.getRemainDistance();
            }
        }

        if (remainDistance > 0 && remainTime > 0) {
            String distance = MapUtil.getNaviFormatDistance(MainApplication.getInstance(), remainDistance);
            // Below 60 only the distance is used. For example, distance 1500 with time 45 takes
            // the no_time format, while time 120 also adds the formatted time.
            if(remainTime < 60){
                return String.format(MainApplication.getInstance().getResources().getString(R.string.retain_distance_no_time), distance);
            }
            String time = MapUtil.getPhoneNaviFormatTime(MainApplication.getInstance(), remainTime);
            return String.format(MainApplication.getInstance().getResources().getString(R.string.retain_distance_and_time), distance, time);
        } else {
            return "";
        }
    }

    public int getTtsStatus(){
        return ttsPlayStatus == TTSPresenter.TTSPlayStatus.Start ? 1 : 0;
    }

    /**
     * Both size queries return false until setMapView has supplied a view.
     */
    public boolean isMapOnMax() {
        if (mapView != null) {
            L.d("MapEngineStatusClashController", "isMapOnMax");
            return mapView.isMapOnMax();
        } else {
            return false;
        }
    }

    public boolean isMapOnMin() {
        if (mapView != null) {
            return mapView.isMapOnMin();
        } else {
            return false;
        }
    }
}
