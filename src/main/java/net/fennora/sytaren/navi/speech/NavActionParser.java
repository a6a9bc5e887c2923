/*
 * Maps one recognized voice utterance, plus optional semantic fields from the recognizer, to a
 * single navigation command. The static block compiles every phrase pattern once, and
 * parseNavAction reuses them on each call. It builds a matcher for each pattern, then tests them
 * in a fixed if/else order where the first hit wins. Structured fields (behavior, objectItem,
 * newCondition) can select a command on their own without any text match. If nothing matches, the
 * result is null.
 */
package net.fennora.sytaren.navi.speech;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.speech.helper.MapHelper;
import net.fennora.sytaren.speech.inter.XFNavUnderstanding;

public class NavActionParser implements XFNavUnderstanding {

    /**
     * Shared, immutable patterns for the phrasings of each command. Every one is tested with
     * matches(), so a pattern only fires when it covers the whole utterance.
     */
    public static final Pattern CMD_OPEN_TTS;
    public static final Pattern CMD_CLOSE_TTS;
    public static final Pattern ADD_VOLUME_PATTERN_1;
    public static final Pattern ADD_VOLUME_PATTERN_2;
    public static final Pattern DELETE_VOLUME_PATTERN_1;
    public static final Pattern DELETE_VOLUME_PATTERN_2;
    public static final Pattern CMD_EXIT_NAV_1;
    public static final Pattern CMD_EXIT_NAV_2;
    public static final Pattern CMD_EXIT_NAV_3;
    public static final Pattern CMD_EXIT_NAV_4;
    public static final Pattern CMD_EXIT_NAV_5;
    public static final Pattern CMD_MAP_ENLARGE;
    public static final Pattern CMD_MAP_ENLARGE_2;
    public static final Pattern CMD_MAP_REDUCE;
    public static final Pattern CMD_MAP_REDUCE_2;
    public static final Pattern CMD_SWITCH_NIGHT;
    public static final Pattern CMD_SWITCH_DAY;
    public static final Pattern PREVIEW_ROUTE_1;
    public static final Pattern PREVIEW_ROUTE_2;
    public static final Pattern PREVIEW_ROUTE_3;
    public static final Pattern PREVIEW_ROUTE_4;
    public static final Pattern PREVIEW_ROUTE_5;
    public static final Pattern PREVIEW_ROUTE_6;
    public static final Pattern NAV_HEAD_UP;
    public static final Pattern NAV_3D_MODE;
    public static final Pattern NAV_NORTH_UP;
    public static final Pattern NAV_ROUTE_PREVIEW;
    public static final Pattern NAV_FORWARD;
    public static final Pattern CMD_OPEN_TRAFFIC;
    public static final Pattern CMD_CLOSE_TRAFFIC;
    public static final Pattern CMD_AGAIN_PLAN;
    public static final Pattern CMD_QUERY_CURRENT_LOCATION;
    public static final Pattern CMD_QUERY_CURRENT_LOCATION_2;
    public static final Pattern CMD_QUERY_CURRENT_LOCATION_3;
    public static final Pattern CMD_COLLECT_CURRENT_POI;
    public static final Pattern CMD_COLLECT_CURRENT_POI_2;
    public static final Pattern CMD_COLLECT_END_POI;
    public static final Pattern CMD_INTE_RECOMM;
    public static final Pattern CMD_TIME_PRIORITY;
    public static final Pattern CMD_AVOID_REVERSAL;

    static {
        // Many patterns share this prefix: an optional subject word, then optional 想 and 要, then
        // the verb. For example, "我想打开语音播报" and "开启导航播报" both match.
        CMD_OPEN_TTS = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|开启)(导航)?(语音)?播报$");
        CMD_CLOSE_TTS = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:关闭|关掉)(导航)?(语音)?播报$");
        ADD_VOLUME_PATTERN_1 = Pattern.compile("导航音量调[大高]");
        ADD_VOLUME_PATTERN_2 = Pattern.compile("调[大高]导航音量");
        DELETE_VOLUME_PATTERN_1 = Pattern.compile("导航音量调[小低]");
        DELETE_VOLUME_PATTERN_2 = Pattern.compile("调[小低]导航音量");
        CMD_EXIT_NAV_1 = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:关闭|退出|结束|取消|停止)导航$");
        CMD_EXIT_NAV_2 = Pattern.compile("^导航(结束|关闭|退出|取消|停止)$");
        // Unanchored patterns such as this one still behave as anchored, because parseNavAction
        // calls matches(). "停止当前导航" matches CMD_EXIT_NAV_4, but "请停止导航" does not.
        CMD_EXIT_NAV_3 = Pattern.compile("取消导航路线");
        CMD_EXIT_NAV_4 = Pattern.compile("(停止|结束|取消)(当前)?导航");
        CMD_EXIT_NAV_5 = Pattern.compile("(取消|停止)引导");
        CMD_MAP_ENLARGE = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(放大|加大)地图$");
        CMD_MAP_ENLARGE_2 = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?地图(放大|加大|大一点)$");
        CMD_MAP_REDUCE = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(缩小|减小)地图$");
        CMD_MAP_REDUCE_2 = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?地图(缩小|减小|小一点)$");
        // The trailing 模式 is required, so "切换到夜间" alone matches neither this pattern nor
        // CMD_SWITCH_DAY.
        CMD_SWITCH_NIGHT = Pattern.compile("(?:我|朕|你|寡人|俺)?想?要?(切换|开启)?(地图)?到?(黑夜|夜间|夜晚)(模式)$");
        CMD_SWITCH_DAY = Pattern.compile("(?:我|朕|你|寡人|俺)?想?要?(切换|开启)?(地图)?到?(日间|白天|白日)(模式)$");
        PREVIEW_ROUTE_1 = Pattern.compile("还有多长(时间|距离)能到");
        PREVIEW_ROUTE_2 = Pattern.compile("到(终点|目的地)还要?有多([远久])");
        PREVIEW_ROUTE_3 = Pattern.compile("还有多([远久])到(终点|目的地)");
        PREVIEW_ROUTE_4 = Pattern.compile("还要跑(多远|多久|几个小时|多少公里)");
        PREVIEW_ROUTE_5 = Pattern.compile("到(终点|目的地)还要?有?(多少公里|多长时间)");
        PREVIEW_ROUTE_6 = Pattern.compile("多[久远]能到(终点|目的地)");
        NAV_HEAD_UP = Pattern.compile("车头朝上");
        // Accepts "3D模式" or "3D车头朝上" after the optional prefix. Because parseNavAction tests this
        // before NAV_HEAD_UP, "3D车头朝上" yields NAV_3D_MODEL, not HEAD_UP.
        NAV_3D_MODE = Pattern.compile("(?:我|朕|你|寡人|俺)?想?要?(切换|开启)?到?(3D(模式)|3D(车头朝上))");
        NAV_NORTH_UP = Pattern.compile("正?北朝上");
        NAV_ROUTE_PREVIEW = Pattern.compile("(预览|查看)全程");
        NAV_FORWARD = Pattern.compile("(前方|前面|接下来|下个路口)该?怎么走");
        CMD_OPEN_TRAFFIC = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:打开|开启|显示)(实时)?(路况|交通)$");
        CMD_CLOSE_TRAFFIC = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:关闭|关掉|取消)(实时)?(路况|交通)$");
        // Covers three forms: rerouting, switching route, and asking for the fastest route, with
        // 查找 and 的 optional. For example, "查找最快路线" matches.
        CMD_AGAIN_PLAN = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(?:重新规划|切换路线|(查找)?最快的?(线路|路线))$");
        CMD_QUERY_CURRENT_LOCATION = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(定位|查询)?(我?((当前)|(现在)))?(我的)?位置$");
        CMD_QUERY_CURRENT_LOCATION_2 = Pattern.compile("^我的?((当期)|(现在))?(位置)?在哪里?$");
        CMD_QUERY_CURRENT_LOCATION_3 = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?定位(我?((当前)|(现在)))?(我的)?(位置)?$");
        CMD_COLLECT_CURRENT_POI = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?收藏(我?((当前)|(现在)))?(我的)?(位置|点)$");
        CMD_COLLECT_CURRENT_POI_2 = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?把(我?((当前)|(现在)))?(我的)?(位置|点)收藏$");
        CMD_COLLECT_END_POI = Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?收藏(我?((当前)|(现在)))?(我的)?(终点|目的地)的?(位置)?$");
        CMD_INTE_RECOMM = Pattern.compile("(智能)推荐");
        CMD_TIME_PRIORITY = Pattern.compile("(时间)优先");
        CMD_AVOID_REVERSAL = Pattern.compile("(?:规避|关闭)(?:逆行|逆袭|你行)");
    }

    /**
     * Returns the first command whose condition holds, checking in the order written. Reordering
     * branches changes results for utterances matched by more than one pattern. text and
     * newCondition must be non-null, because Pattern.matcher throws NullPointerException on null.
     * behavior and objectItem may be null, since they are only passed to equals on string
     * constants.
     */
    public static CMDNAVI parseNavAction(String text, String behavior, String objectItem, String newCondition, boolean isUseLocate) {
        Matcher exitNav_matcher_1 = CMD_EXIT_NAV_1.matcher(text);
        Matcher exitNav_matcher_2 = CMD_EXIT_NAV_2.matcher(text);
        Matcher exitNav_matcher_3 = CMD_EXIT_NAV_3.matcher(text);
        Matcher exitNav_matcher_4 = CMD_EXIT_NAV_4.matcher(text);
        Matcher exitNav_matcher_5 = CMD_EXIT_NAV_5.matcher(text);
        Matcher openTraffic_matcher = CMD_OPEN_TRAFFIC.matcher(text);
        Matcher closeTraffic_matcher = CMD_CLOSE_TRAFFIC.matcher(text);
        Matcher mTTSOpen_matcher = CMD_OPEN_TTS.matcher(text);
        Matcher mTTSClose_matcher = CMD_CLOSE_TTS.matcher(text);
        Matcher mNavAgainPlan_matcher = CMD_AGAIN_PLAN.matcher(text);
        Matcher mNavSwitchNight_matcher = CMD_SWITCH_NIGHT.matcher(text);
        Matcher mNavSwitchDay_matcher = CMD_SWITCH_DAY.matcher(text);
        Matcher noParam_mapEnlargeMatcher = CMD_MAP_ENLARGE.matcher(text);
        Matcher mNavMapEnlarge_2_matcher = CMD_MAP_ENLARGE_2.matcher(text);
        Matcher noParam_mapDiminishMatcher = CMD_MAP_REDUCE.matcher(text);
        Matcher mNavMapDiminish_2_matcher = CMD_MAP_REDUCE_2.matcher(text);
        Matcher mPreview_route_1_matcher = PREVIEW_ROUTE_1.matcher(text);
        Matcher mPreview_route_2_matcher = PREVIEW_ROUTE_2.matcher(text);
        Matcher mPreview_route_3_matcher = PREVIEW_ROUTE_3.matcher(text);
        Matcher mPreview_route_4_matcher = PREVIEW_ROUTE_4.matcher(text);
        Matcher mPreview_route_5_matcher = PREVIEW_ROUTE_5.matcher(text);
        Matcher mPreview_route_6_matcher = PREVIEW_ROUTE_6.matcher(text);
        Matcher mNavRoutePreview_matcher = NAV_ROUTE_PREVIEW.matcher(text);
        Matcher mAddVolume_matcher_1 = ADD_VOLUME_PATTERN_1.matcher(text);
        Matcher mAddVolume_matcher_2 = ADD_VOLUME_PATTERN_2.matcher(text);
        Matcher mDeleteVolume_matcher_1 = DELETE_VOLUME_PATTERN_1.matcher(text);
        Matcher mDeleteVolume_matcher_2 = DELETE_VOLUME_PATTERN_2.matcher(text);
        Matcher mHeadUp_matcher = NAV_HEAD_UP.matcher(text);
        Matcher mNorthUp_matcher = NAV_NORTH_UP.matcher(text);
        Matcher m3DMode_matcher = NAV_3D_MODE.matcher(text);

        // Route-preference patterns kept in SlaverRouteSelect are applied to the spoken text.
        // Their MapHelper counterparts below are applied to newCondition instead.
        Matcher mAvoidCong_matcher = SlaverRouteSelect.SWITCH_AVOID_JAM.matcher(text);
        Matcher mAvoidHighSpeed_matcher = SlaverRouteSelect.SWITCH_AVOID_HIGH_WAY.matcher(text);
        Matcher mHighSpeedFirst_matcher = SlaverRouteSelect.SWITCH_HIGH_WAY_FIRST.matcher(text);
        Matcher mAvoidCharge_matcher = SlaverRouteSelect.SWITCH_AVOID_COST.matcher(text);

        // These four matchers read newCondition, not text, so a structured route condition alone
        // can trigger a reroute branch.
        Matcher mAvoidCongestion_matcher = MapHelper.ROUTE_CONDITION_AVOID_JAM.matcher(newCondition);
        Matcher rcAvoidHighSpeed_matcher = MapHelper.ROUTE_CONDITION_AVOID_HIGH_WAY.matcher(newCondition);
        Matcher rcHighSpeedFirst_matcher = MapHelper.ROUTE_CONDITION_HIGH_WAY.matcher(newCondition);
        Matcher rcAvoidCharge_matcher = MapHelper.ROUTE_CONDITION_AVOID_COST.matcher(newCondition);
        Matcher mNavForward_matcher = NAV_FORWARD.matcher(text);

        Matcher mQueryCurrentLocation_matcher_1 = CMD_QUERY_CURRENT_LOCATION.matcher(text);
        Matcher mQueryCurrentLocation_matcher_2 = CMD_QUERY_CURRENT_LOCATION_2.matcher(text);
        Matcher mQueryCurrentLocation_matcher_3 = CMD_QUERY_CURRENT_LOCATION_3.matcher(text);

        Matcher mCollectCurrentPoi_matcher_1 = CMD_COLLECT_CURRENT_POI.matcher(text);
        Matcher mCollectCurrentPoi_matcher_2 = CMD_COLLECT_CURRENT_POI_2.matcher(text);
        Matcher mCollectEndPoi_matcher = CMD_COLLECT_END_POI.matcher(text);

        Matcher mInteRecomm_matcher = CMD_INTE_RECOMM.matcher(text);
        Matcher mTimePriority_matcher = CMD_TIME_PRIORITY.matcher(text);
        Matcher mAvoidReversal_matcher = CMD_AVOID_REVERSAL.matcher(text);

        // Exit is tested before everything else. A behavior of "CANCEL_MAP", compared
        // case-insensitively, or any of the five exit phrasings ends navigation, even if other
        // patterns would also match.
        boolean command = "CANCEL_MAP".equalsIgnoreCase(behavior)
                || exitNav_matcher_1.matches()
                || exitNav_matcher_2.matches()
                || exitNav_matcher_3.matches()
                || exitNav_matcher_4.matches()
                || exitNav_matcher_5.matches();

        if (command) {
            return CMDNAVI.EXIT_NAVI;
        } else if (openTraffic_matcher.matches()) {
            return CMDNAVI.OPEN_TRAFFIC;
        } else if (closeTraffic_matcher.matches()) {
            return CMDNAVI.CLOSE_TRAFFIC;
        } else if (mTTSOpen_matcher.matches()) {
            return CMDNAVI.OPEN_TTS;
        } else if (mTTSClose_matcher.matches()) {
            return CMDNAVI.CLOSE_TTS;
        } else if (mNavRoutePreview_matcher.matches() || ("NAVI_INFO".equals(behavior) && "VIA_INFO".equals(objectItem))) {
            return CMDNAVI.PREVIEW_ROUTE;
        } else if ("REROUTE".equalsIgnoreCase(behavior) || mNavAgainPlan_matcher.matches()) {
            return CMDNAVI.AGAIN_PLAN;
        } else if (mAvoidCong_matcher.matches() || mAvoidCongestion_matcher.matches()) {
            return CMDNAVI.AGAIN_PLAN_AVOID_JAM;
        } else if (mTimePriority_matcher.matches() && MapEngineController.get().isPreMapTypeBd()) {
            return CMDNAVI.TIME_PRIORITY;
        } else if (mAvoidHighSpeed_matcher.matches() || rcAvoidHighSpeed_matcher.matches()) {
            return CMDNAVI.AGAIN_PLAN_AVOID_HIGH_SPEED;
        } else if (mHighSpeedFirst_matcher.matches() || rcHighSpeedFirst_matcher.matches()) {
            return CMDNAVI.AGAIN_PLAN_HIGH_SPEED;
        } else if (mAvoidCharge_matcher.matches() || rcAvoidCharge_matcher.matches()) {
            return CMDNAVI.AGAIN_PLAN_AVOID_COST;
        } else if (mNavSwitchNight_matcher.matches()) {
            return CMDNAVI.SWITCH_NIGHT;
        } else if (mNavSwitchDay_matcher.matches()) {
            return CMDNAVI.SWITCH_DAY;
        } else if ("ZOOM_IN".equalsIgnoreCase(behavior) || noParam_mapEnlargeMatcher.matches() || mNavMapEnlarge_2_matcher.matches()) {
            return CMDNAVI.MAP_ENLARGE;
        } else if ("ZOOM_OUT".equalsIgnoreCase(behavior) || noParam_mapDiminishMatcher.matches() || mNavMapDiminish_2_matcher.matches()) {
            return CMDNAVI.MAP_REDUCE;
        } else if (mPreview_route_1_matcher.matches() || mPreview_route_2_matcher.matches() || mPreview_route_3_matcher.matches() || mPreview_route_4_matcher.matches()
                || mPreview_route_5_matcher.matches() || mPreview_route_6_matcher.matches()
                || ("NAVI_INFO".equals(behavior) || "USR_POI_QUERY".equals(behavior)) && ("TIME_REMAIN".equals(objectItem) || "DISTANCE_REMAIN".equals(objectItem))) {

            return CMDNAVI.PREVIEW_TIME_DISTANCE;
        } else if (mAddVolume_matcher_1.matches() || mAddVolume_matcher_2.matches()) {
            return CMDNAVI.VOLUME_ENLARGE;
        } else if (mDeleteVolume_matcher_1.matches() || mDeleteVolume_matcher_2.matches()) {
            return CMDNAVI.VOLUME_REDUCE;
        } else if (m3DMode_matcher.matches()) {
            return CMDNAVI.NAV_3D_MODEL;
        } else if ("VIEW_TRANS_2D_HEAD_UP".equalsIgnoreCase(behavior) || mHeadUp_matcher.matches()) {
            return CMDNAVI.HEAD_UP;
        } else if ("VIEW_TRANS_2D_NORTH_UP".equalsIgnoreCase(behavior) || mNorthUp_matcher.matches()) {
            return CMDNAVI.NORTH_UP;
        } else if (mNavForward_matcher.matches()) {
            return CMDNAVI.READ_NAVI_INFO;
        } else if (("LOCATE".equalsIgnoreCase(behavior) && isUseLocate) || mQueryCurrentLocation_matcher_1.matches() || mQueryCurrentLocation_matcher_2.matches() || mQueryCurrentLocation_matcher_3.matches()) {
            return CMDNAVI.QUERY_CURRENT_LOCATION;
        } else if (mCollectCurrentPoi_matcher_1.matches() || mCollectCurrentPoi_matcher_2.matches()) {
            return CMDNAVI.COLLECT_CURRENT_POI;
        } else if (mCollectEndPoi_matcher.matches()) {
            return CMDNAVI.COLLECT_END_POI;
        } else if (mInteRecomm_matcher.matches()) {
            return CMDNAVI.INTE_RECOMM;
        } else if (mAvoidReversal_matcher.matches()) {
            return CMDNAVI.AVOID_REVERSAL;
        }
        // null signals that no navigation command was recognized.
        return null;
    }
}
