/*
 * Holds whether the car's web DVR function is enabled, caching the value in memory and persisting
 * it through SpUtil under "web_car_dvr_enable" as 1 or 0. isEnable reads the stored value once,
 * defaulting to 0 (false), and the setter writes back only when the value changes.
 */
package net.fennora.sytaren.carRecorder;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class WebCarDvrManager {

    private Boolean enabled;

    public boolean isEnable() {
        if (enabled == null) {
            enabled = SpUtil.getInt(MainApplication.getInstance(), "web_car_dvr_enable", 0) == 1;
        }
        return enabled;
    }

    /**
     * 设置车机行车记录仪功能权限
     *
     * @param supportFunctionWebCarDvr 车机行车记录仪功能权限
     */
    public void setSupportFunctionWebCarDvr(boolean supportFunctionWebCarDvr) {
        L.d("carRecorder", "setSupportFunctionWebCarDvr() supportFunctionWebCarDvr = " + supportFunctionWebCarDvr);
        // A null cache counts as a change, so the first set before any isEnable call always
        // writes. For example, setting true and then true again writes only once.
        boolean isChange = enabled == null || enabled != supportFunctionWebCarDvr;
        enabled = supportFunctionWebCarDvr;
        if (isChange) {
            SpUtil.put(MainApplication.getInstance(), "web_car_dvr_enable", enabled ? 1 : 0);
        }
    }

    public enum WebCarDvrChangeEvent {
        ENABLE,
        DISABLE
    }

    private WebCarDvrManager() {}

    public static WebCarDvrManager getInstance() {
        return Inner.instance;
    }

    private static final class Inner {
        private static final WebCarDvrManager instance = new WebCarDvrManager();
    }

}
