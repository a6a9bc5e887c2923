/*
 * Reads, validates, writes and clears the car or motorcycle plate and the motorcycle engine size.
 * It routes to the navi settings when navi is enabled and to the BD settings channel otherwise.
 * enableNavi is checked first in each method, so when both engines are enabled only the navi side
 * is used. One shared instance is created lazily by class initialisation of the holder class on
 * the first get().
 */
package net.fennora.sytaren.mapengine;

import android.text.TextUtils;

import net.sytaren.baidumap.communication.DataInputManager;
import net.sytaren.baidumap.model.CarInfo;
import net.sytaren.baidumap.utils.BdMapSettingManager;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.entity.CarNumInfo;
import net.fennora.sytaren.navi.layer.NavigationLineSettingLayer;
import net.fennora.sytaren.navi.presenter.CarSettings;
import net.fennora.sytaren.navi.presenter.MotoSettings;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.utils.L;

public class MapSettingManager {

    private static class MapSettingManagerHolder {

        private static final MapSettingManager instance = new MapSettingManager();
    }

    public static MapSettingManager get(){

        return MapSettingManagerHolder.instance;
    }

    /**
     * With neither engine enabled, or no BD car info, the result carries only the type plus empty
     * province and number, with no engine size set.
     */
    public CarNumInfo getCarNum(CarNumInfo.CarNumType type){

        if (NaviBridge.getImpl().enableNavi()) {
            NavigationSetting setting = NaviDataManager.get().getNavigationSetting();
            // Any type other than MOTO is read from the car settings, which supply no engine size.
            if(type == CarNumInfo.CarNumType.MOTO) {
                MotoSettings motoSettings = setting.getMotoSettings();
                return new CarNumInfo.Builder()
                        .currentCarType(type)
                        .province(motoSettings.getProvince())
                        .number(motoSettings.getNumber())
                        .motorcycleCC(motoSettings.getMotorcycleCC()).build();
            }
            else {
                CarSettings carSettings = setting.getCarSettings();
                return new CarNumInfo.Builder()
                        .currentCarType(type)
                        .province(carSettings.getProvince())
                        .number(carSettings.getNumber()).build();
            }
        } else if (NaviBridge.getImpl().enableBaidu()) {
            // Maps the plate type to a BMapBridge vehicle code, and every non-MOTO type asks for
            // the CAR record.
            int car_type = (type == CarNumInfo.CarNumType.MOTO)? BMapBridge.Vehicle.MOTOR.value : BMapBridge.Vehicle.CAR.value;
            CarInfo carInfo = BdMapSettingManager.getInstance().getCarInfo(car_type);
            if (carInfo != null) {
                return new CarNumInfo.Builder()
                        .currentCarType(type)
                        .province(carInfo.getProvince())
                        .number(carInfo.getOlayNum())
                        .motorcycleCC(carInfo.motorcycleCC).build();
            }
            else {
                return new CarNumInfo.Builder()
                        .currentCarType(type)
                        .province("")
                        .number("").build();
            }
        }
        else {
            return new CarNumInfo.Builder()
                    .currentCarType(type)
                    .province("")
                    .number("").build();
        }
    }

    /**
     * Validates before writing and returns false without storing at the first rule that fails.
     * true means the value was handed to the enabled engine.
     */
    public boolean setCarNum(CarNumInfo carNumInfo){

        CarNumInfo.CarNumType currentCarType = carNumInfo.currentCarType;
        // Province must be exactly one character and number must be non-empty.
        if (TextUtils.isEmpty(carNumInfo.province) || carNumInfo.province.length() != 1 || TextUtils.isEmpty(carNumInfo.number)) {
            L.e("MapSettingManager", "setCarNum province or number is error->" + carNumInfo);
            return false;
        } else {
            String licensePlate = carNumInfo.province + carNumInfo.number;
            // Province plus number must total 6 or 7 characters. A one-character province with a
            // 6-character number gives 7 and passes, while a 4-character number gives 5 and fails.
            if (!TextUtils.isEmpty(licensePlate) && licensePlate.length() != 6 && licensePlate.length() != 7) {
                L.e("MapSettingManager", "setCarNum license length is not 6 or 7->" + carNumInfo);
                return false;
            }
            if (currentCarType == CarNumInfo.CarNumType.CAR) {
                // CAR plates must also match NavigationLineSettingLayer.pattern. MOTO plates skip
                // the pattern but need an engine size from 1 to 10000, and other types get neither
                // check.
                if (!NavigationLineSettingLayer.pattern.matcher(licensePlate).matches()) {
                    L.e("MapSettingManager", "setCarNum license rule is error->" + carNumInfo);
                    return false;
                }
            } else if (currentCarType == CarNumInfo.CarNumType.MOTO) {
                if (carNumInfo.motorcycleCC <= 0 || carNumInfo.motorcycleCC > 10000) {
                    L.e("MapSettingManager", "setCarNum motorcycleCC is error->" + carNumInfo);
                    return false;
                }
            }

            if (NaviBridge.getImpl().enableNavi()) {
                NavigationSetting setting = NaviDataManager.get().getNavigationSetting();
                if (currentCarType == CarNumInfo.CarNumType.CAR){
                    CarSettings carSettings = setting.getCarSettings();
                    carSettings.setCarNumber(carNumInfo.province, carNumInfo.number);
                }
                else if(currentCarType == CarNumInfo.CarNumType.MOTO){
                    MotoSettings motoSettings = setting.getMotoSettings();
                    motoSettings.setCarNumber(carNumInfo.province, carNumInfo.number, carNumInfo.motorcycleCC);
                }
            } else if (NaviBridge.getImpl().enableBaidu()) {
                // The BD side receives the combined plate string and the engine size for any type,
                // with no type passed.
                DataInputManager.get().onCarNumCallBack(carNumInfo.province + carNumInfo.number, carNumInfo.motorcycleCC);
            }
            else{
                L.e("MapSettingManager", "setCarNum is fail");
                return false;
            }
            L.w("MapSettingManager", "setCarNum is success->" + carNumInfo);
            return true;
        }
    }

    /**
     * Clears the stored plate by writing empty values. Under navi, CAR and MOTO are cleared. With
     * only BD enabled, only MOTO is cleared and any other type returns false, as does a call with
     * neither engine enabled.
     */
    public boolean removeCarNum(CarNumInfo.CarNumType type){

        if (NaviBridge.getImpl().enableNavi()) {
            NavigationSetting setting = NaviDataManager.get().getNavigationSetting();
            if (type == CarNumInfo.CarNumType.CAR){
                CarSettings carSettings = setting.getCarSettings();
                carSettings.setCarNumber("", "");
                return true;
            }
            else if (type == CarNumInfo.CarNumType.MOTO){
                MotoSettings motoSettings = setting.getMotoSettings();
                motoSettings.setCarNumber("", "", 0);
                return true;
            }
        } else if (NaviBridge.getImpl().enableBaidu() && (type == CarNumInfo.CarNumType.MOTO)) {
            DataInputManager.get().onCarNumCallBack("", 0);
            return true;
        }

        return false;
    }
}
