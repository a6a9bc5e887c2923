/*
 * Implements every listed AMapNaviViewListener callback as a no-op, so a subclass overrides only
 * the events it needs. onNaviBackClick returns false, and the extra public methods without
 * @Override are empty as well.
 */
package net.fennora.sytaren.navi.fragment.navi;

import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AmapPageType;

public class AMapNaviViewAdapter implements AMapNaviViewListener {
    @Override
    public void onNaviSetting() {
    }

    @Override
    public void onNaviCancel() {
    }

    @Override
    public boolean onNaviBackClick() {
        // Subclasses that do not override this always report false.
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {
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

    @Override
    public void onLockMap(boolean b) {
    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onMapTypeChanged(int i) {
    }

    @Override
    public void onNaviViewShowMode(int i) {
    }

    public void onAMapNaviViewExit() {
    }

    public void onControlMusicVolumeModeChanged(int type) {

    }

    public void onDayAndNightModeChanged(int i) {
    }

    public void onBroadcastModeChanged(int i) {
    }

    public void onScaleAutoChanged(boolean b) {
    }

    public void onListenToVoiceDuringCallChanged(boolean b) {
    }

    public void onViewTypeChanged(AmapPageType amapPageType) {
    }

    public void onEagleChanged(boolean b) {
    }

    public void onStrategyChanged(int i) {
    }

    public void onStopSpeaking() {
    }
}
