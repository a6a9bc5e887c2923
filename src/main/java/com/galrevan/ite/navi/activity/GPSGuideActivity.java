/*
 * Runs turn-by-turn driving guidance inside an AMapNaviView and reads the SDK's prompt text aloud
 * through Android text-to-speech. onCreate connects the view and the shared AMapNavi instance to
 * this activity as their listener. It turns the SDK's own voice off so prompts arrive as text,
 * then creates the speech engine. When the SDK reports init success, a driving route is calculated
 * from startPoints, endPoints and wayPoints, and the array form of the success callback starts
 * guidance. Most listener callbacks are left empty, and onDestroy tears down the view, the speech
 * engine and the navigation singleton together.
 */
package com.galrevan.ite.navi.activity;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPathSituationInfo;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.galrevan.ite.R;

import app.navi.listener.BaseActivity2;
import app.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GPSGuideActivity extends BaseActivity2 implements AMapNaviViewListener, AMapNaviListener, TextToSpeech.OnInitListener {

    public AMapNaviView naviView;
    public AMapNavi naviInstance;
    public TextToSpeech textToSpeech;
    /**
     * Route inputs read by onInitNaviSuccess. The start and end lists are final but their contents
     * can change, and the public wayPoints reference can be replaced, before that callback fires.
     */
    public final List<NaviLatLng> startPoints = new ArrayList<>();
    public final List<NaviLatLng> endPoints = new ArrayList<>();
    public List<NaviLatLng> wayPoints = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gpsguide);
        naviView = (AMapNaviView) findViewById(R.id.naviView);
        // The view mirrors the activity lifecycle: it gets the saved state here, and onResume,
        // onPause and onDestroy are forwarded to it below.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);

        try {
            // getInstance can throw AMapException. If it does, naviInstance stays null and the
            // listener is never registered, which the null checks before startNavi and in
            // onDestroy account for.
            naviInstance = AMapNavi.getInstance(getApplicationContext());
            naviInstance.addAMapNaviListener(this);
            // Speed used when guidance runs in emulated mode, in km/h.
            naviInstance.setEmulatorNaviSpeed(75);
            // Disables the SDK's built-in voice while keeping text callbacks, so each prompt
            // reaches onGetNavigationText(int, String) and is spoken by textToSpeech instead.
            naviInstance.setUseInnerVoice(false, true);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // The engine initialises asynchronously and reports to onInit. A pitch of 1.0 is normal,
        // and a rate of 1.5 speaks half again as fast as normal.
        textToSpeech = new TextToSpeech(this, this);
        textToSpeech.setPitch(1.0f);// 设置音调
        textToSpeech.setSpeechRate(1.5f);// 设置语速

        if (naviInstance != null) {
            // Guidance is requested here with type 2, and again after route calculation succeeds.
            naviInstance.startNavi(2);
        }
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {
        Log.e("DTQ", " 111111  onInitNaviSuccess");
        // Starts at 0 so a strategy value is still passed if strategyConvert throws. Of the five
        // flags given to the conversion, only the first is true.
        int strategy = 0;
        try {
            strategy = naviInstance.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses whatever points the three lists hold at this moment. The outcome comes back through
        // the onCalculateRouteSuccess or onCalculateRouteFailure overloads.
        naviInstance.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
    }

    @Override
    public void onStartNavi(int i) {
        Logger2.logError("eryaLog", "onStartNavi");
    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int type, String text) {
        Logger2.logError("eryaLog", "text =  " + text);
        // QUEUE_ADD appends each prompt behind any prompt still being spoken, so back-to-back
        // prompts play in order instead of cutting each other off.
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    /**
     * Of the two success callbacks, only this array form starts guidance; the AMapCalcRouteResult
     * form further down only logs.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        Log.e("DTQ", " 111111   onCalculateRouteSuccess");
        naviInstance.startNavi(2);
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        Log.e("DTQ", "onNaviInfoUpdate   =" + naviInfo.getNextRoadName());
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        Logger2.logError("eryaLog", "onCalculateRouteSuccess");
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviCancel() {

    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    public void onUpdatePathSituation(AMapNaviPathSituationInfo[] aMapNaviPathSituationInfos) {

    }

    public void onStrategyChanged(int i) {

    }

    public void onBroadcastModeChanged(int i) {

    }

    public void onScaleAutoChanged(boolean b) {

    }

    public void onViewTypeChanged(AmapPageType amapPageType) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    public void onDayAndNightModeChanged(int i) {

    }

    public void onControlMusicVolumeModeChanged(int i) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    public void onListenToVoiceDuringCallChanged(boolean b) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    public void onAMapNaviViewExit() {

    }

    public void onEagleChanged(boolean b) {

    }

    public void onStopSpeaking() {

    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            Log.d("DTQ", "init success");
            // setLanguage reports a support level, and only LANG_AVAILABLE and
            // LANG_COUNTRY_AVAILABLE count as usable here. Other results, such as
            // LANG_COUNTRY_VAR_AVAILABLE or LANG_MISSING_DATA, are only logged, and later speak
            // calls are still made.
            int i = textToSpeech.setLanguage(Locale.CHINA);

            if (i != TextToSpeech.LANG_COUNTRY_AVAILABLE && i != TextToSpeech.LANG_AVAILABLE) {
                Log.e("DTQ", "不支持");
            }
        } else {
            Log.d("DTQ", "init fail");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        naviView.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
        naviView.onPause();

    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        naviView.onDestroy();
        if (textToSpeech != null) {
            // stop discards queued prompts before shutdown releases the engine. The textToSpeech
            // object must not be used after this.
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        // stopNavi runs before AMapNavi.destroy so that guidance is halted before the shared
        // instance obtained through getInstance is released.
        if (naviInstance != null) {
            naviInstance.stopNavi();
        }
        AMapNavi.destroy();
    }


}
