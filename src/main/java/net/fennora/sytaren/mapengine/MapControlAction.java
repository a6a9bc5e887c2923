/*
 * Delegates route planning, location and navigation-state queries to one of two engine
 * implementations, chosen again on every call from the map type held by MapEngineController. Both
 * engine objects are created once in the constructor and kept. A no-op fallback answers with null
 * or false when the stored type matches neither engine.
 */
package net.fennora.sytaren.mapengine;

import android.content.Context;
import android.location.Location;

import net.fennora.sytaren.baidumap.BaiduMapControlAction;
import net.fennora.sytaren.mapengine.inter.IMapControlAction;
import net.fennora.sytaren.navi.presenter.AmapControlAction;
import net.fennora.sytaren.utils.L;

/**
 * 控制各种操作的接口，使用统一的getActions()
 */
public class MapControlAction implements IMapControlAction {

    private final BaiduMapControlAction baiduAction;
    private final AmapControlAction amapAction;
    /**
     * Used only when the stored type is neither BD, GD nor the default. It ignores plan requests
     * and reports no location, no navigation and no planning.
     */
    private IMapControlAction fallbackAction = new IMapControlAction() {
        @Override
        public void checkPlan(Context context, int strategyComplex) {

        }

        @Override
        public Location getCurrentLocation() {
            return null;
        }

        @Override
        public boolean isOnNavigation() {
            return false;
        }

        @Override
        public boolean isPlaning() {
            return false;
        }
    };


    public MapControlAction() {
        baiduAction = new BaiduMapControlAction();
        amapAction = new AmapControlAction();
    }
    /**
     * 判断当前使用的百度还是高德，返回对应的控制实体类
     */
    private IMapControlAction getActions(){

        // isPreMapTypeBd is also true for the default type (-1), so an unset preference routes to
        // the BD implementation, not to the fallback.
        if (MapEngineController.get().isPreMapTypeBd()) {
            return baiduAction;
        } else if(MapEngineController.get().isPreMapTypeGd()){
            return amapAction;
        } else {
            return fallbackAction;
        }
    }

    /**
     * 主动算路
     * @param context ctx
     * @param strategyComplex 算路策略
     */
    @Override
    public void checkPlan(Context context, int strategyComplex) {
        // getActions runs twice here, once for the log and once for the call, and each run reads
        // the current type at that moment.
        L.d("MapControlAction","checkPlan getActions:"+getActions());
        getActions().checkPlan(context,strategyComplex);
    }

    /**
     * 获取当前位置
     */
    @Override
    public Location getCurrentLocation() {
        return getActions().getCurrentLocation();
    }

    /**
     * 是否在导航中
     */
    @Override
    public boolean isOnNavigation() {
        return getActions().isOnNavigation();
    }

    /**
     * 是否在规划路径
     */
    @Override
    public boolean isPlaning() {
        return getActions().isPlaning();
    }
}
