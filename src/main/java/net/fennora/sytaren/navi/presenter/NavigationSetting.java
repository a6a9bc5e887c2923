/*
 * Holds the navigation preferences used while routing: map theme mode, head-up orientation in 2D
 * and 3D, voice broadcast mode, traffic layers, route strategy flags and the vehicle type. The
 * constructor registers for theme changes and starts loadSettings. loadSettings fills most fields
 * from the stored settings map and delegates plate and strategy data to CarSettings and
 * MotoSettings. applySupportNaviMode and setActiveType work out currentCarType from the
 * supported-mode bitmask, the type saved under CurrentCarType and the activation bits, and
 * buildCarInfo turns that result into an AMapCarInfo. onDestroy must be called to unregister from
 * ThemeManager.
 */
package net.fennora.sytaren.navi.presenter;

import android.content.Context;

import com.amap.api.navi.model.AMapCarInfo;

import java.util.List;
import java.util.Map;

import net.fennora.sytaren.common.base.ConnectType;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.database.model.NativeSetting;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.presenter.model.NaviDataManagerModel;
import net.fennora.sytaren.navi.state.CarType;
import net.fennora.sytaren.navi.state.SupportNaviMode;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class NavigationSetting implements OnThemeChangedListener {

    private ThemeMode mapMode ;
    private final Context context;
    private boolean headUp;
    private boolean headUp3d;
    private boolean naviTrafficOpen;
    private boolean currentTrafficOpen;
    private int broadcastModeValue;/* 1 推荐 0 静音 */
    /**
     * Bitmask of supported navigation modes, tested bit by bit by the support methods. It stays 0
     * until applySupportNaviMode sets it.
     */
    private int supportNaviMode;

    private final CarSettings carSettings;
    private final MotoSettings motoSettings;

    private CarType currentCarType = CarType.GASOLINE_CAR;
    /**
     * Activation bits read by applySupportNaviMode: bit 1 allows MOTO, bit 2 allows ELE_BIKE, and
     * 0 applies no restriction at all.
     */
    private int activeType = 0;



    /**
     * True only when the mask equals exactly one of the four listed mode values. Any other value,
     * including a combination of modes, means the vehicle type is selectable.
     */
    public static boolean isSingleNaviType(int supportNaviMode){
         return supportNaviMode == SupportNaviMode.BICYCLE.value() ||
                supportNaviMode == SupportNaviMode.MOTO_ONLY.value() ||
                 supportNaviMode == SupportNaviMode.ELE_BIKE.value() ||
                supportNaviMode == SupportNaviMode.DEFAULT.value();
    }

    NavigationSetting(Context context){
        this.context = context.getApplicationContext();
        this.carSettings = new CarSettings(this.context);
        this.motoSettings = new MotoSettings(this.context);

        // The listener stays registered until onDestroy. mapMode stays null until a theme callback
        // or setMapMode assigns it.
        ThemeManager.get().addMapThemeChangeListener(this);
        // Passing null means no callback. The fields keep their Java defaults until the settings
        // query delivers its result.
        loadSettings(null);
    }


    /**
     * The callback runs only when the settings map is non-null; after a failed query it is
     * skipped.
     */
    void loadSettings(Runnable callback){
        NaviDataManagerModel
                .getNavigationSetting(context)
                .onErrorReturn(throwable -> null)
                .subscribe(rjnn -> {
                    // onErrorReturn may not emit null, so an error reaches the handler below and
                    // the callback is skipped.
                    final Map<String, NativeSetting> map = rjnn.get();
                    if (map != null) {
                        NativeSetting setting = map.get("car_ori_head_up_2d");
                        headUp = (setting == null || setting.getBooleanValue()); // 默认为开
                        setting = map.get("car_ori_head_up_3d");
                        headUp3d = (setting == null || setting.getBooleanValue()); // 默认为开
                        setting = map.get("report_nav");
                        // A missing entry means 1, the recommended broadcast mode;
                        // getBroadcastType later maps this value to another numbering.
                        broadcastModeValue = setting == null ? 1 : setting.getSetting_value();
                        naviTrafficOpen = SettingsDao.getInstance(context).queryCurrentNaviTraffic(context);
                        currentTrafficOpen = SettingsDao.getInstance(context).queryCurrentTraffic(context);

                        carSettings.loadSettings();

                        final NativeSetting preferCongestion = map.get("navi_prefer_congestion");
                        final NativeSetting preferAvoidHighSpeed = map.get("navi_prefer_avoidhightspeed");
                        final NativeSetting preferCost = map.get("navi_prefer_cost"); // 避免收费
                        final NativeSetting preferHighSpeed = map.get("navi_prefer_hightspeed");

                        carSettings.getPathStrategy().setAvoidCongestion(preferCongestion != null && preferCongestion.getBooleanValue());
                        // 摩托车情况下默认打开合理避开高速
                        if (Config.isMotoOrEasyRide() && supportCarMode()) {
                            carSettings.getPathStrategy().setAvoidHighSpeed(preferAvoidHighSpeed == null || preferAvoidHighSpeed.getBooleanValue());
                        } else {
                            carSettings.getPathStrategy().setAvoidHighSpeed(preferAvoidHighSpeed != null && preferAvoidHighSpeed.getBooleanValue());
                        }

                        carSettings.getPathStrategy().setAvoidCost(preferCost != null && preferCost.getBooleanValue());
                        carSettings.getPathStrategy().setPriorityHighSpeed(preferHighSpeed != null && preferHighSpeed.getBooleanValue());

                        // Moto settings are loaded before their stored strategy is applied. The
                        // callback runs only after both the car data and the moto data are in
                        // place.
                        motoSettings.loadSettings();
                        motoSettings.applyStrategyFromPrefs();

                        if (callback != null) {
                            callback.run();
                        }
                    }
                }, throwable -> L.e("NavigationSetting", "loadSettings failed: " + throwable));
    }

    /**
     * 判断是否可以在导航过程中自动打开丢失接管, 如果当前用户开启了此设置的话
     */
    public boolean autoAimless() {
        // The connection type is read from shared preferences and defaults to STANDARD when
        // nothing was saved.
        ConnectType connectType = ConnectType.convertType(SpUtil.getInt(MainApplication.getInstance(),
                "KEY_RECORD_CONNECT_TYPE", ConnectType.STANDARD.value()));

        // Each check below can only veto. The user's own car setting is consulted last, after the
        // build key, moto driver support, the moto builds and an NI connection have all been ruled
        // out.
        final boolean isSupport = KeyConfig.get().supportAutoAimless();
        if (!isSupport) return false;
        //摩托车不支持丢失接管
        if (supportMotoDriver()){
            return false;
        }
        if (Config.isMotorGy()){
            return false;
        }
        if (Config.isMotoOrEasyRide()) {  //EasyRide不支持丢失接管
            return false;
        }
        if (connectType == ConnectType.NI) { // NI不支持丢失接管
            return false;
        }

        return carSettings.isAutoAimless();
    }



    public int broadcastMode(){
        return broadcastModeValue;
    }

    public String carNumber(){
        return carSettings.carNumber();
    }

    public CarSettings getCarSettings() {
        return carSettings;
    }

    public CarType getCurrentCarType(){
        return currentCarType;
    }

    public ThemeMode getMapMode() {
        return mapMode;
    }

    public MotoSettings getMotoSettings() {
        return motoSettings;
    }

    public List<Boolean> getPathStrategyList(){
        return carSettings.getPathStrategy().convertList();
    }


    public int getSupportNaviMode(){
        return supportNaviMode;
    }


    public boolean isActiveType(){
        return isMotoType() || isEleBike();
    }


    public boolean isBicycleType(){
        return currentCarType == CarType.BICYCLE;
    }

    /**
     * Only 0 counts as mute, so any other value, not just 1, is treated as unmuted.
     */
    public boolean isBroadcastMute() {
        return broadcastModeValue == 0;
    }

    public boolean isBroadcastUnMute() {
        return broadcastModeValue != 0;
    }


    public boolean isCurrentTrafficOpen() {
        return currentTrafficOpen;
    }


    public boolean isEleBike() {
        return currentCarType == CarType.ELE_BIKE;
    }

    public boolean isHeadUp(){
          return headUp;
    }

    public boolean isHeadUp_3d() {
        return headUp3d;
    }

    public boolean isMotoType(){
        return currentCarType == CarType.MOTO;
    }


    public boolean isNaviTrafficOpen() {
        return naviTrafficOpen;
    }



    public boolean isRestrictions() {
        return carSettings.isRestrictions();
    }

    public String motoNumber(){
        return motoSettings.carNumber();
    }

    public void onDestroy(){
        ThemeManager.get().removeMapThemeChangeListener(this);
    }

    @Override
    public void onThemeChanged(Theme type) {
        mapMode = ThemeSetting.getMapMode(context);
    }

    @Override
    public void onThemeModeChanged(ThemeMode mapMode) {
        this.mapMode = mapMode;
    }

    public PathStrategy pathStrategy(){
        return carSettings.getPathStrategy();
    }

    public void reloadCarNumber() {
        carSettings.loadSettings();
    }

    public void resetStrategy() {
        carSettings.getPathStrategy().reset();
    }


    public void setCarNumber(String first, String second){
        carSettings.setCarNumber(first, second);
    }
    public void setCurrentCarType(CarType type) {
        if (type == CarType.DEFAULT) {
            L.e("NavigationSetting", "setCurrentCarType() not support DEFAULT");
            return;
        }
        // When the mask names exactly one mode, a type that differs from the current one is still
        // accepted. In selectable mode any non-DEFAULT type is accepted, even the current one.
        // Accepted types are saved under CurrentCarType, which applySupportNaviMode reads back.
        final boolean isChangedByOther = type != currentCarType && isSingleNaviType(supportNaviMode);
        if (supportSelectNaviType() || isChangedByOther) {
            currentCarType = type;
            SpUtil.put(context, "CurrentCarType", type.type());
        }
        L.d("NavigationSetting", "setCurrentCarType type = " + type
                + ",currentCarType = " + currentCarType
                + "isChangedByOther = " + isChangedByOther
                + ", supportSelectNaviType = " + supportSelectNaviType());
    }

    public void setCurrentTrafficOpen(boolean currentTrafficOpen) {
        this.currentTrafficOpen = currentTrafficOpen;
        SettingsDao.getInstance(context).update(context, "current_traffic", currentTrafficOpen);
    }

    public void setMapMode(ThemeMode mapMode) {
        this.mapMode = mapMode;
        ThemeSetting.setMapMode(context, mapMode);
    }

    public void setNavTrafficOpen(boolean naviTrafficOpen) {
        this.naviTrafficOpen = naviTrafficOpen;
        SettingsDao.getInstance(context).update(context, "current_navi_traffic", naviTrafficOpen);
    }

    public boolean supportBicycleMode(){
        return (supportNaviMode &  SupportNaviMode.BICYCLE.value()) == SupportNaviMode.BICYCLE.value();
    }

    public boolean supportCarMode(){
        return (supportNaviMode & SupportNaviMode.DEFAULT.value()) == SupportNaviMode.DEFAULT.value();
    }

    public boolean supportEleBike() {
        return (supportNaviMode & SupportNaviMode.ELE_BIKE.value()) == SupportNaviMode.ELE_BIKE.value();
    }


    public boolean supportMotoDriver(){
        return (supportNaviMode & SupportNaviMode.MOTO_MAIN.value()) == SupportNaviMode.MOTO_MAIN.value();
    }


    public boolean supportMotoMode(){
        return (supportNaviMode & SupportNaviMode.MOTO_ONLY.value()) == SupportNaviMode.MOTO_ONLY.value();
    }

    public boolean supportSelectNaviType(){
        return !isSingleNaviType(supportNaviMode);
    }

    /**
     * Recomputes currentCarType from scratch, so it must run whenever the mask or activeType
     * changes. In selectable mode it restores the saved type, which defaults to DEFAULT, and
     * resets it to DEFAULT if the mask lacks that mode or activeType forbids it. It then resolves
     * DEFAULT in the order MOTO, ELE_BIKE, GASOLINE_CAR, BICYCLE. In single mode the saved type is
     * ignored and the first supported type among MOTO, GASOLINE_CAR, BICYCLE and ELE_BIKE wins; if
     * none matches, the type is left unchanged.
     */
    void applySupportNaviMode(int mode){
        this.supportNaviMode = mode;
        if (supportSelectNaviType()) {
            L.d("NavigationSetting", "supportSelectNaviType ");
            currentCarType = CarType.convert(SpUtil.getString(context, "CurrentCarType", CarType.DEFAULT.type()));

            //如果当前为摩托车，但当前驱动又不支持摩托车导航，则重置为默认
            if (currentCarType == CarType.MOTO && !supportMotoMode()) {
                currentCarType = CarType.DEFAULT;
                L.d("NavigationSetting", "reset currentCarType when not support moto --> default");
            } else if (currentCarType == CarType.BICYCLE && !supportBicycleMode()) {
                currentCarType = CarType.DEFAULT;
                L.d("NavigationSetting", "reset currentCarType when not support bicycle --> default");
            } else if (currentCarType == CarType.GASOLINE_CAR && !supportCarMode()) {
                currentCarType = CarType.DEFAULT;
                L.d("NavigationSetting", "reset currentCarType when not support gasoline --> default");
            } else if (currentCarType == CarType.ELE_BIKE && !supportEleBike()) {
                currentCarType = CarType.DEFAULT;
                L.d("NavigationSetting", "reset currentCarType when not support ele_bike --> default");
            }

            // Example: activeType 2 with a saved MOTO type gives 2 & 1 == 0, so MOTO drops to
            // DEFAULT. The block below then skips MOTO for the same reason and picks ELE_BIKE if
            // the mask supports it.
            if (activeType != 0 && ((currentCarType == CarType.MOTO && ((activeType & 1) == 0))
                    || (currentCarType == CarType.ELE_BIKE && ((activeType & 2) == 0)))) {
                L.d("NavigationSetting", "isActiveTypeError activeType = " + activeType + " currentCarType = " + currentCarType);
                currentCarType = CarType.DEFAULT;
            }

            if (currentCarType == CarType.DEFAULT) {
                if (supportMotoMode() && (((activeType & 1) != 0) || (activeType == 0))) {
                    currentCarType = CarType.MOTO;   // MOTO 车系互联时，在实体车未通过激活验证时，仍然作为摩托车模式处理
                } else if(supportEleBike() && (((activeType & 2) != 0) || (activeType == 0))){
                    currentCarType = CarType.ELE_BIKE;
                } else if(supportCarMode()){
                    currentCarType = CarType.GASOLINE_CAR;
                } else if (supportBicycleMode()) {
                    currentCarType = CarType.BICYCLE;
                }
            }

        } else {
            if (supportMotoMode()) {
                L.d("NavigationSetting", "supportMotoMode");
                currentCarType = CarType.MOTO;
            } else if (supportCarMode()) {
                L.d("NavigationSetting", "supportCarMode");
                currentCarType = CarType.GASOLINE_CAR;
            } else if (supportBicycleMode()) {
                L.d("NavigationSetting", "supportBicycleMode ");
                currentCarType = CarType.BICYCLE;
            } else if(supportEleBike()){
                L.d("NavigationSetting", "supportEleBike ");
                currentCarType = CarType.ELE_BIKE;
            }
        }
        L.d("NavigationSetting",
                "setSupportNaviMode: currentCarType = " + currentCarType
                        + ",supportNaviMode = " + supportNaviMode
                        + ",activeType = " + activeType);
    }

    void setActiveType(int activeType) {
        L.d("NavigationSetting", "setActiveType activeType = " + activeType);
        this.activeType = activeType;
        // Reapplies the current mask so the new bits change currentCarType at once.
        applySupportNaviMode(supportNaviMode);
    }


    /**
     * Restriction starts off and is turned on only for MOTO and GASOLINE_CAR, and only when their
     * own settings ask for it. Other types get neither a car type nor a plate. An empty plate
     * still turns on restriction but sets no number. For motorcycles, the engine size is sent only
     * together with a plate.
     */
    AMapCarInfo buildCarInfo(){
        final AMapCarInfo carInfo = new AMapCarInfo();
        carInfo.setRestriction(false);
        if (currentCarType == CarType.MOTO) {
            carInfo.setCarType(currentCarType.type());
            if (motoSettings.isRestrictions()) {
                carInfo.setRestriction(true);
                final String number = motoSettings.carNumber();
                if (number.length() > 0) {
                    carInfo.setCarNumber(number);
                    carInfo.setMotorcycleCC(motoSettings.getMotorcycleCC());
                }
            }
        } else if (currentCarType == CarType.GASOLINE_CAR){
            carInfo.setCarType(currentCarType.type());
            if (carSettings.isRestrictions()) {
                carInfo.setRestriction(true);
                final String number = carSettings.carNumber();
                if (number.length() > 0) {
                    carInfo.setCarNumber(number);
                }
            }
        }
        return carInfo;
    }


    /**
     * Maps the stored value to a different numbering: 1 (recommended) becomes 2, and every other
     * value, including 0 for mute, becomes 1.
     */
    int getBroadcastType(){
        if (broadcastModeValue == 1) {
            return 2;
        } else {
            return 1;
        }
    }


    /**
     * The field changes at once. It is set again only when the store returns 0, which the map step
     * treats as success.
     */
    void setHeadUp(boolean headUp){
        this.headUp = headUp;
        NaviDataManagerModel
                .updateSetting(context, "car_ori_head_up_2d", headUp)
                .map(integer -> integer == 0)
                .subscribe(isSuccess -> {
                    if (isSuccess) this.headUp = headUp;
                });
    }


    void setHeadUp3d(boolean headUp3d){
        this.headUp3d = headUp3d;
        NaviDataManagerModel
                .updateSetting(context, "car_ori_head_up_3d", headUp3d)
                .map(integer -> integer == 0)
                .subscribe(isSuccess -> {
                    if (isSuccess) this.headUp3d = headUp3d;
                });
    }


    /**
     * Unlike the head-up setters, this one changes the field only after the store returns 0. The
     * callback runs once a result arrives, whether or not the write succeeded.
     */
    void setBroadcastMode(int broadcastMode, Runnable callback) {
        NaviDataManagerModel
                .setBroadcastMode(context, broadcastMode)
                .map(integer -> integer == 0)
                .subscribe(isSuccess -> {
                    if (isSuccess) this.broadcastModeValue = broadcastMode;
                    if (callback != null) callback.run();
                });
    }
}
