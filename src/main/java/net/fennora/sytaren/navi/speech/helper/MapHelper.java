/*
 * Static helpers for voice navigation: read the current address, ask the voice bridge about the
 * map page state, apply a spoken route preference to a PathStrategy, and check whether that
 * preference is already on in the saved settings. isCurrentStrategy picks the motorcycle or the
 * car strategy from the settings' moto type, so the same command is checked against whichever
 * profile is active. The class holds no state of its own; its constants are shared keys and
 * patterns.
 */
package net.fennora.sytaren.navi.speech.helper;

import java.util.Map;
import java.util.regex.Pattern;

import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.entity.MotoPathStrategy;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.speech.CMDNAVI;

public class MapHelper {
    public static final String KEY_3D_MODEL = "navi3DModel";

    public static final String KEY_MAP_NAVI_OR_FOLLOW = "map";
    public static final String KEY_LOCK_CAR = "lock";
    public static final String KEY_HEAD = "head";

    /**
     * Each pattern matches route condition tokens; the alternations let either token match, so
     * "FREE" and "CHEAPEST" both match the avoid-cost pattern.
     */
    public static final Pattern ROUTE_CONDITION_AVOID_JAM = Pattern.compile("AVOID_ROUND");
    public static final Pattern ROUTE_CONDITION_AVOID_HIGH_WAY = Pattern.compile("NOT_HIGH_FIRST");
    public static final Pattern ROUTE_CONDITION_AVOID_COST = Pattern.compile("FREE|CHEAPEST");
    public static final Pattern ROUTE_CONDITION_HIGH_WAY = Pattern.compile("HIGH_FIRST|FASTEST");

    public static final int NEAR_BY_CENTER = 50000;


    /**
     * Returns whatever address the location provider proxy holds at call time; no new lookup is
     * started here.
     */
    public static String getCurrentLocation() {
        LocationProviderProxy instance = LocationProviderProxy.get();
        return instance.getAddress();
    }

    // 获取地图顶层页面的状态
    public static Map<String, Boolean> getTopFollowOrNavMap() {
        // Delegates straight to the bridge implementation, so the keys and values in the map are
        // whatever it supplies.
        return (VoiceBridge.getImpl().getTopFollowOrNavMap());
    }

    public static boolean isContainMap(boolean isRouteExists) {
        return VoiceBridge.getImpl().isContainMap(isRouteExists);
    }

    // 对实体路线完成路线策略设置
    public static void  impPathByStrategy(PathStrategy strategy, CMDNAVI cmdNav){
        // Mutates the given strategy in place and touches only the flags for this command, so all
        // other flags keep their earlier values; a command not listed leaves the strategy
        // unchanged.
        switch (cmdNav){
            case AGAIN_PLAN_AVOID_JAM: // 避免拥堵
                strategy.setAvoidCongestion(true);// 是否避免拥堵
                break;
            case AGAIN_PLAN_AVOID_HIGH_SPEED: // 不走高速
                strategy.setAvoidHighSpeed(true);// 是否避免高速
                // Clearing highway priority keeps the strategy from both avoiding and preferring
                // highways.
                strategy.setPriorityHighSpeed(false);
                break;
            case AGAIN_PLAN_HIGH_SPEED: // 走高速
                strategy.setAvoidHighSpeed(false);// 是否避免高速
                // Preferring highways also clears avoid-cost and avoid-high-speed, so an earlier
                // avoid-toll or avoid-highway choice on the same strategy is dropped.
                strategy.setAvoidCost(false);
                strategy.setPriorityHighSpeed(true);
                break;
            case AGAIN_PLAN_AVOID_COST: // 避免收费
                strategy.setAvoidCost(true);
                // Avoid-high-speed is left as it was, so avoid-highway and avoid-toll can both
                // stay set.
                strategy.setPriorityHighSpeed(false);
                break;
        }
    }

    public static boolean isCurrentStrategy(CMDNAVI cmdNav){
        NavigationSetting navigationSetting = NaviDataManager.get().getNavigationSetting();
        if(navigationSetting.isMotoType()){
            MotoPathStrategy pathStrategy = navigationSetting.getMotoSettings().getPathStrategy();
            // The motorcycle strategy is not checked for congestion: AGAIN_PLAN_AVOID_JAM falls to
            // default and reports false.
            switch (cmdNav){
                case AGAIN_PLAN_AVOID_HIGH_SPEED: // 不走高速
                    return pathStrategy.isAvoidHighSpeed();
                case AGAIN_PLAN_HIGH_SPEED: // 走高速
                    return pathStrategy.isPriorityHighSpeed();
                case AGAIN_PLAN_AVOID_COST: // 避免收费
                    return pathStrategy.isAvoidCost();
                default:
                    return false;
            }
        }else{
            PathStrategy pathStrategy = navigationSetting.getCarSettings().getPathStrategy();
            // Each of the four route commands maps to one car flag; any other command returns
            // false.
            switch (cmdNav){
                case AGAIN_PLAN_AVOID_JAM: // 避免拥堵
                    return pathStrategy.isAvoidCongestion();
                case AGAIN_PLAN_AVOID_HIGH_SPEED: // 不走高速
                    return pathStrategy.isAvoidHighSpeed();
                case AGAIN_PLAN_HIGH_SPEED: // 走高速
                    return pathStrategy.isPriorityHighSpeed();
                case AGAIN_PLAN_AVOID_COST: // 避免收费
                    return pathStrategy.isAvoidCost();
                default:
                    return false;
            }
        }
    }
}
