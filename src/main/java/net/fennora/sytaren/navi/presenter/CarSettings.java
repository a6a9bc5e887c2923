/*
 * Holds the car's plate number, route strategy, restriction flag and auto-cruise flag in memory
 * and keeps them in step with storage. loadSettings fills the fields from SettingsDao and
 * NavigationUtil. The plate, restriction and auto-cruise setters write straight back to storage,
 * while setNumber and setProvince only change memory. The path strategy changes only through an
 * asynchronous update, and the different* methods let callers compare new values with the current
 * ones before changing anything.
 */
package net.fennora.sytaren.navi.presenter;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.navi.presenter.model.NaviDataManagerModel;
import net.fennora.sytaren.navi.utils.NavigationUtil;
import net.fennora.sytaren.utils.DisposedObserver;

public class CarSettings {

    private final Context context;

    private String province;
    private String number;

    private boolean restrictions;
    private boolean autoAimless;

    /**
     * Final and changed in place through set(), so the object returned by getPathStrategy reflects
     * later successful updates.
     */
    private final PathStrategy pathStrategy = new PathStrategy();

    CarSettings(Context context) {
        this.context = context;
    }

    public String carNumber() {
        // A plate counts only when both parts are non-empty; with province "A" and number null the
        // result is "".
        if (province == null || province.length() <= 0
                || number == null || number.length() <= 0) {
            return "";
        }
        return province + number;
    }

    public boolean differentCarNumber(String carNumber) {
        // Null is treated as "", so null matches an unset plate and reports no difference.
        if (null == carNumber) {
            carNumber = "";
        }
        return !TextUtils.equals(carNumber(), carNumber);
    }

    public boolean differentPathStrategy(PathStrategy pathStrategy) {
        return this.pathStrategy.different(pathStrategy);
    }

    public boolean differentRestrictions(boolean restrictions) {
        return isRestrictions() != restrictions;
    }

    public String getNumber() {
        return number;
    }

    public PathStrategy getPathStrategy() {
        return pathStrategy;
    }

    public String getProvince() {
        return province;
    }

    public boolean isAutoAimless() {
        return autoAimless;
    }

    public boolean isRestrictions() {
        return restrictions;
    }

    public void setAutoAimless(boolean autoAimless) {
        this.autoAimless = autoAimless;
        SettingsDao.getInstance(context).update(context, "key_auto_cruise", autoAimless);
    }

    public void setCarNumber(String carNumber) {
        if (carNumber != null && carNumber.length() > 0) {
            // The first character becomes the province and the rest the number, so "A12345" gives
            // "A" and "12345"; null or empty input is ignored and nothing is stored.
            setCarNumber(carNumber.substring(0, 1), carNumber.substring(1));
        }
    }

    public void setCarNumber(String province, String number) {
        setProvince(province);
        setNumber(number);
        NavigationUtil.setCarNumberProvince(context, province);
        NavigationUtil.setCarNumber(context, number);
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The local strategy changes only after the update completes with every emitted code equal to
     * 0. A single non-zero code or an error keeps the old strategy and shows a toast. The callback
     * runs on completion or error either way.
     */
    public void setPathStrategy(final PathStrategy pathStrategy, final Runnable callback) {
        NaviDataManagerModel.updatePathStrategy(context, pathStrategy).subscribe(new DisposedObserver<Integer>(){
            // Starts true and is ANDed with each emitted code, so emissions 0, 0, 1 leave it
            // false; with no emissions at all it stays true and the strategy is applied.
            boolean success = true;
            @Override
            public void onNext(Integer code) {
                success = success && code == 0;
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if(success){
                    CarSettings.this.pathStrategy.set(pathStrategy);
                }else{
                    CToast.show("更新路线策略失败");
                }
                callback.run();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                CToast.show("更新路线策略失败");
                callback.run();
            }
        });
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRestrictions(boolean restrictions) {
        this.restrictions = restrictions;
        SettingsDao.getInstance(context).update(context, "navi_car_line", restrictions);
    }

    void loadSettings() {
        // Reads back the keys written by setAutoAimless and setRestrictions; restrictions default
        // to false when unset.
        autoAimless = SettingsDao.getInstance(context).querySettings(context, "key_auto_cruise");
        restrictions = SettingsDao.getInstance(context).querySettings(context, "navi_car_line", false);
        province = NavigationUtil.getCarNumberProvince(context);
        number = NavigationUtil.getCarNumber(context);
    }


}
