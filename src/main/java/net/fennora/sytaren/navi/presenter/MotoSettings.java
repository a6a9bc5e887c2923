/*
 * Keeps the motorcycle's plate, engine displacement, route strategy and restriction flag in memory
 * and stores them. The restriction flag goes through SettingsDao under its own key, while plate,
 * displacement and strategy go to SpUtil preferences. loadSettings restores everything except the
 * strategy. applyStrategyFromPrefs rebuilds the strategy from the integer code that
 * setPathStrategy stores.
 */
package net.fennora.sytaren.navi.presenter;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.entity.MotoPathStrategy;
import net.fennora.sytaren.utils.SpUtil;

public class MotoSettings {
    private final Context context;
    private String province;
    private String number;

    private int motorcycleCC;

    private boolean restrictions;

    private final MotoPathStrategy pathStrategy = new MotoPathStrategy();

    MotoSettings(Context context) {
        this.context = context;
    }

    public String carNumber() {
        // Same rule as the car plate: both parts must be non-empty; after loadSettings with
        // nothing stored both parts are "" and this returns "".
        if (province == null || province.length() <= 0
                || number == null || number.length() <= 0) {
            return "";
        }
        return province + number;
    }

    public boolean differentCarNumber(String carNumber) {
        if (null == carNumber) {
            carNumber = "";
        }
        return !TextUtils.equals(carNumber(), carNumber);
    }

    public boolean differentMotorcycleCC(int motorcycleCC) {
        return this.motorcycleCC != motorcycleCC;
    }

    public boolean differentPathStrategy(MotoPathStrategy pathStrategy) {
        return this.pathStrategy.different(pathStrategy);
    }

    public boolean differentRestrictions(boolean restrictions) {
        return isRestrictions() != restrictions;
    }

    public int getMotorcycleCC() {
        return motorcycleCC;
    }

    public String getNumber() {
        return number;
    }

    public MotoPathStrategy getPathStrategy() {
        return pathStrategy;
    }

    public String getProvince() {
        return province;
    }

    public boolean isRestrictions() {
        return restrictions;
    }

    public void setCarNumber(String carNumber) {
        if (carNumber != null && carNumber.length() > 0) {
            // Splits off the first character as the province; null or empty input changes nothing.
            setCarNumber(carNumber.substring(0, 1), carNumber.substring(1));
        }
    }

    /**
     * Leaves the stored displacement untouched; use the three-argument form to change it together
     * with the plate.
     */
    public void setCarNumber(String province, String number) {
        setProvince(province);
        setNumber(number);
        SpUtil.put(context, "KEY_MOTO_NUMBER_PROVINCE", province);
        SpUtil.put(context, "KEY_MOTO_NUMBER", number);
    }

    public void setCarNumber(String province, String number, int cc) {
        setProvince(province);
        setNumber(number);
        setMotorcycleCC(cc);
        SpUtil.put(context, "KEY_MOTO_NUMBER_PROVINCE", province);
        SpUtil.put(context, "KEY_MOTO_NUMBER", number);
        SpUtil.put(context, "KEY_MOTO_MOTORCYCLE_CC", cc);
    }

    public void setMotorcycleCC(int motorcycleCC) {
        this.motorcycleCC = motorcycleCC;
        SpUtil.put(context, "KEY_MOTO_MOTORCYCLE_CC", motorcycleCC);

    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPathStrategy(MotoPathStrategy pathStrategy) {
        // Copies the caller's flags into the owned object first, then derives the stored code from
        // it.
        this.pathStrategy.set(pathStrategy);
        // The checks run in a fixed order, so avoid-cost wins over the others: with both
        // avoid-cost and avoid-high-speed set the code is 2004, and with no flag set it stays
        // 2001.
        int strategy = 2001;
        if (this.pathStrategy.isAvoidCost()) {
            strategy = 2004;
        } else if (this.pathStrategy.isAvoidHighSpeed()) {
            strategy = 2002;
        } else if (this.pathStrategy.isPriorityHighSpeed()) {
            strategy = 2003;
        }
        SpUtil.put(context, "KEY_MOTO_STRATEGY", strategy);
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRestrictions(boolean restrictions) {
        this.restrictions = restrictions;
        SettingsDao.getInstance(context).update(context, "navi_moto_car_line",
                restrictions);
    }

    void loadSettings() {
        restrictions = SettingsDao.getInstance(context).querySettings(context,
                "navi_moto_car_line",
                false);
        province = SpUtil.getString(context, "KEY_MOTO_NUMBER_PROVINCE", "");
        number = SpUtil.getString(context, "KEY_MOTO_NUMBER", "");
        // Missing values come back as "" for the plate parts and 0 for the displacement.
        motorcycleCC = SpUtil.getInt(context, "KEY_MOTO_MOTORCYCLE_CC", 0);
    }

    void applyStrategyFromPrefs() {
        // Reverses the mapping in setPathStrategy; 2001 and any unknown code fall to the default
        // branch.
        int strategy = SpUtil.getInt(context, "KEY_MOTO_STRATEGY", 2001);
        switch (strategy) {
            case 2004:
                // Only the matching flag is set to true; flags already set on pathStrategy are not
                // cleared here.
                pathStrategy.setAvoidCost(true);
                break;
            case 2002:
                pathStrategy.setAvoidHighSpeed(true);
                break;
            case 2003:
                pathStrategy.setPriorityHighSpeed(true);
                break;
            default:
                pathStrategy.setSmartRecommend(true);
        }
    }

}
