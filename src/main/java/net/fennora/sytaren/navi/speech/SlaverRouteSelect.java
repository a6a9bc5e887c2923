/*
 * Handles spoken replies while the user picks among planned navigation routes, turning recognized
 * text into either a route selection or a change of route strategy. process runs the recognized
 * text through several patterns, and it also checks the recognizer's route condition against
 * MapHelper patterns. It returns a SlaverRouteResult that carries the spoken reply and an action
 * type. For a selection it stores selectedItem, and dispatchStartNavi asks the active route driver
 * to highlight that route. Later, the result's doAction either applies the new strategy through
 * NaviDataManager or starts navigation after a short delay. Route lists come from the map view's
 * route-selection driver when one is active, otherwise from the mirror driver, whichever
 * initSlaverRouteSelect supplied.
 */
package net.fennora.sytaren.navi.speech;

import android.content.Context;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.RouteSelectDriver;
import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.speech.helper.MapHelper;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.utils.L;

public class SlaverRouteSelect extends VoiceSlaver {

    /**
     * Group 1 keeps whatever sits between the leading 第 or 地 and the trailing 种, 条 or 个, so "第二条"
     * yields "二". The later index lookup only turns 一/二/三 or 1/2/3 into a route number.
     */
    private static final Pattern ordinalRoutePattern = Pattern.compile("(?:第|地)(.*)(?:[种条个])");
    private static final Pattern schemePattern = Pattern.compile("方案(.*)");
    /**
     * This is matched whole, so it only fires when the utterance is exactly this phrase. A match
     * selects the route whose number equals the current list size.
     */
    private static final Pattern lastRoutePattern = Pattern.compile("最后一[个种]");
    private static final Pattern shortestDistancePattern = Pattern.compile("距离最短([了啦吧哦啊呀嗯的])?");
    private static final Pattern shortestTimePattern = Pattern.compile("时间最短([了啦吧哦啊呀嗯的])?");
    private static final Pattern startNaviPattern = Pattern.compile("(开始(导航)?)|(确定)");
    private static final Pattern recommendPattern = Pattern.compile("(走|选择)?推荐路线");
    /**
     * The count is static, so every instance shares it. Both init overloads and newSession reset
     * it. Once it reaches 5, the next input of any kind falls back to starting navigation instead
     * of asking again.
     */
    private static int noMatchCount = 0;
    /**
     * Each SWITCH_ pattern is anchored at both ends. It allows an optional leading pronoun,
     * optional 想 and 要, and one optional trailing particle from the final bracket, so any extra
     * words make the match fail.
     */
    protected static final java.util.regex.Pattern SWITCH_AVOID_HIGH_WAY = java.util.regex.Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?不走高速([了啦吧哦啊呀嗯的])?$");
    protected static final java.util.regex.Pattern SWITCH_AVOID_COST = java.util.regex.Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?((避免|少)收费|((走|选择)?(最|比较|换成)?(经济|省钱)的?路线))([了啦吧哦啊呀嗯的])?$");
    protected static final java.util.regex.Pattern SWITCH_HIGH_WAY_FIRST = java.util.regex.Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(优先走高速|高速优先|((走|选择|换成)?(最快|最短|最近|高速)的?路线))([了啦吧哦啊呀嗯的])?$");

    protected static final java.util.regex.Pattern SWITCH_AVOID_JAM = java.util.regex.Pattern.compile("^(?:我|朕|你|寡人|俺)?想?要?(躲避拥堵|不堵车|((走|选择|换成|换条)?不堵的路))([了啦吧哦啊呀嗯的])?$");
    private Context context;
    private NewMapView mapView;
    /**
     * Only one of mapView and mirrorDriver is set by each init overload. clearDrivers nulls both
     * once navigation is handed off, and after that dispatchStartNavi and doAction do nothing
     * until the slaver is initialised again.
     */
    private MirrorRouteDriver mirrorDriver;

    /**
     * Holds the route chosen by the latest utterance. dispatchStartNavi reads it on the main
     * thread, and doAction reads it later, so it must stay set between process and doAction.
     */
    private NaviRouteSelectItem selectedItem;

    /**
     * Set from outside through setRouteCount, and only switchContext reads it.
     */
    private int routeCount;
    private Runnable againPlanRunnable;

    @Override
    public boolean supportKeepContext() {
        return true;
    }

    public void initSlaverRouteSelect(Context context, NewMapView mapView) {
        this.context = context;
        this.mapView = mapView;
        noMatchCount = 0;
    }

    public void initSlaverRouteSelect(Context context, MirrorRouteDriver mirrorDriver) {
        this.context = context;
        this.mirrorDriver = mirrorDriver;
        noMatchCount = 0;
    }

    @Override
    public void newSession() {
        super.newSession();
        selectedItem = null;
        noMatchCount = 0;
    }

    /**
     * Cleared after the first prompt, so each later prompt in this instance uses the "again"
     * wording.
     */
    private boolean firstNotice = true;

    @Override
    public String switchContext() {
        try {
            // With a single route the one-route notice is used unchanged. Otherwise "###" in the
            // chosen string is replaced by the count, so with routeCount 3 the text speaks "3".
            // The finally block clears firstNotice even if the lookup throws.
            return routeCount == 1 ? MainApplication.getInstance().getString(R.string.route_driver_tts_notice_for_one) :
                    MainApplication.getInstance().getString(firstNotice ? R.string.route_driver_tts_notice : R.string.route_driver_tts_notice_again).
                            replace("###", String.valueOf(routeCount));
        } finally {
            firstNotice = false;
        }

    }

    @Override
    public ProcessResult process(SRData data, boolean freeSpeak) {
        SlaverRouteResult result = new SlaverRouteResult();
        String rawtext = data.getRawText();
        String route_condition = data.getResult().getResultObject().getRouteCondition();
        // A start or confirm phrase, or five earlier misses, selects index -1 with the first-plan
        // description. A forced start leaves ttsText unset, so nothing is spoken for it.
        if (startNaviPattern.matcher(rawtext).matches() || noMatchCount >= 5) {
            selectedItem = new NaviRouteSelectItem();
            selectedItem.setIndex(-1);
            selectedItem.setDesc(context.getString(R.string.route_plan_plan1));
            if (noMatchCount < 5) {
                result.ttsText = getMulSelectString();
            }
            result.resultCode = ProcessResultCode.Succeed;
            result.actionType = RouteActionType.SELECT_START_NAV;
            dispatchStartNavi();
            return result;
        }
        //----------------过滤器--------------------//
        Matcher ordinalRouteMatcher = ordinalRoutePattern.matcher(rawtext); //序数词
        Matcher schemeMatcher = schemePattern.matcher(rawtext); //×号方案
        Matcher lastRouteMatcher = lastRoutePattern.matcher(rawtext); // 最后一[个种]
        Matcher recommendMatcher = recommendPattern.matcher(rawtext); //推荐路线
        // Only text that matches none of the four route-naming patterns reaches the strategy and
        // shortest-route branches. The first branch that matches wins, in this order: jam, avoid
        // highway, shortest distance, shortest time, cost, highway first.
        if (!ordinalRouteMatcher.matches() && !schemeMatcher.matches() && !lastRouteMatcher.matches() && !recommendMatcher.matches()) {
            PathStrategy pathStrategy = new PathStrategy();
            // The recognizer's route condition can trigger the strategy on its own even when the
            // raw text does not match. If the requested strategy already equals the current
            // setting, or no setting exists, the reply only says that this is already the goal.
            if (SWITCH_AVOID_JAM.matcher(rawtext).matches() || MapHelper.ROUTE_CONDITION_AVOID_JAM.matcher(route_condition).matches()) {
                pathStrategy.setAvoidCongestion(true);
                boolean changed = strategyChanged(pathStrategy);
                result.resultCode = changed ? ProcessResultCode.Succeed : ProcessResultCode.TTS;
                if (changed) {
                    result.ttsText = getMulSelectString();
                    result.actionType = RouteActionType.UPDATE_AVOID_JAM;
                    return result;
                } else {
                    result.ttsText = String.format(this.context.getString(R.string.speech_current_is_goal),rawtext);
                    return result;
                }
            }else if (SWITCH_AVOID_HIGH_WAY.matcher(rawtext).matches() || MapHelper.ROUTE_CONDITION_AVOID_HIGH_WAY.matcher(route_condition).matches()) {
                pathStrategy.setAvoidHighSpeed(true);
                boolean changed = strategyChanged(pathStrategy);
                result.resultCode = changed ? ProcessResultCode.Succeed : ProcessResultCode.TTS;
                if (changed) {
                    result.ttsText = getMulSelectString();
                    result.actionType = RouteActionType.UPDATE_AVOID_HIGH_SPEED;
                    return result;
                } else {
                    result.ttsText = String.format(this.context.getString(R.string.speech_current_is_goal),rawtext);
                    return result;
                }
            } else if (shortestDistancePattern.matcher(rawtext).matches()) {
                // First it looks for a route whose strategy text equals the short-distance label
                // exactly, and selects it by description only. Failing that it selects by computed
                // distance.
                if (routeWithTextExists(context.getString(R.string.short_dis))) {
                    selectedItem = new NaviRouteSelectItem();
                    selectedItem.setDesc(context.getString(R.string.short_dis));
                    result.ttsText = getMulSelectString();
                    result.resultCode = ProcessResultCode.Succeed;
                    result.actionType = RouteActionType.SELECT_START_NAV;
                    dispatchStartNavi();
                    return result;
                } else {
                    int index = findShortestRouteIndex(0);
                    if (index > -1) {
                        selectedItem = new NaviRouteSelectItem();
                        // The search returns a 0-based position, but route indexes here are
                        // 1-based like the spoken ordinals. For distances 12, 9 and 9 the search
                        // returns 1, so index 2 is stored.
                        selectedItem.setIndex(index + 1);
                        selectedItem.setDesc(context.getString(R.string.short_dis));
                        result.ttsText = getMulSelectString();
                        result.resultCode = ProcessResultCode.Succeed;
                        result.actionType = RouteActionType.SELECT_START_NAV;
                        dispatchStartNavi();
                        return result;
                    } else {
                        result.ttsText = getMulSelectString();
                        result.resultCode = ProcessResultCode.TTS;
                        return result;
                    }
                }
            } else if (shortestTimePattern.matcher(rawtext).matches()) {
                if (routeWithTextExists(context.getString(R.string.short_time))) {
                    selectedItem = new NaviRouteSelectItem();
                    selectedItem.setDesc(context.getString(R.string.short_time));
                    result.ttsText = getMulSelectString();
                    result.resultCode = ProcessResultCode.Succeed;
                    result.actionType = RouteActionType.SELECT_START_NAV;
                    dispatchStartNavi();
                    return result;
                } else {
                    // Same as the distance case, but type 1 compares total time instead of
                    // distance.
                    int index = findShortestRouteIndex(1);
                    if (index > -1) {
                        selectedItem = new NaviRouteSelectItem();
                        selectedItem.setIndex(index + 1);
                        selectedItem.setDesc(context.getString(R.string.short_time));
                        result.ttsText = getMulSelectString();
                        result.resultCode = ProcessResultCode.Succeed;
                        result.actionType = RouteActionType.SELECT_START_NAV;
                        dispatchStartNavi();
                        return result;
                    } else {
                        result.ttsText = getMulSelectString();
                        result.resultCode = ProcessResultCode.TTS;
                        return result;
                    }
                }
            } else if (SWITCH_AVOID_COST.matcher(rawtext).matches() || MapHelper.ROUTE_CONDITION_AVOID_COST.matcher(route_condition).matches()) {
                pathStrategy.setAvoidCost(true);
                boolean changed = strategyChanged(pathStrategy);
                result.resultCode = changed ? ProcessResultCode.Succeed : ProcessResultCode.TTS;
                if (changed) {
                    result.ttsText = getMulSelectString();
                    result.actionType = RouteActionType.UPDATE_AVOID_COST;
                    return result;
                } else {
                    result.ttsText = String.format(this.context.getString(R.string.speech_current_is_goal),rawtext);
                    return result;
                }
            } else if (SWITCH_HIGH_WAY_FIRST.matcher(rawtext).matches() || MapHelper.ROUTE_CONDITION_HIGH_WAY.matcher(route_condition).matches()) {
                pathStrategy.setPriorityHighSpeed(true);
                boolean changed = strategyChanged(pathStrategy);
                result.resultCode = changed ? ProcessResultCode.Succeed : ProcessResultCode.TTS;
                if (changed) {
                    result.ttsText = getMulSelectString();
                    result.actionType = RouteActionType.UPDATE_HIGH_SPEECH_FIRST;
                    return result;
                } else {
                    result.ttsText = String.format(this.context.getString(R.string.speech_current_is_goal),rawtext);
                    return result;
                }
            } else {
                // An unrecognised phrase adds one to the shared miss count and returns an empty
                // reply, which moves the forced start one step closer.
                result.ttsText = countMiss();
                result.resultCode = ProcessResultCode.TTS;
                return result;
            }
        }
        String route = "";
        if (ordinalRouteMatcher.matches()) {
            route = ordinalRouteMatcher.group(1);
        } else if (schemeMatcher.matches()) {
            route = schemeMatcher.group(1);
        } else if (lastRouteMatcher.matches()) {
            List<RouteData> routeDatas = currentRouteDatas();
            if (routeDatas == null || routeDatas.size() == 0) {
                route = "";
            } else {
                // The list size becomes a digit string, so three routes give "3" and index 3. A
                // list of four or more gives a number the lookup below does not accept, so the
                // user hears the out-of-range reply.
                route = String.valueOf(routeDatas.size());
            }
        } else if (recommendMatcher.matches()) {
            route = "1";
        }
        int index = 1;
        List<RouteData> routeDatas = currentRouteDatas();
        try {
            if ("一".equals(route) || "1".equals(route)) {
                index = 1;
            } else if ("二".equals(route) || "2".equals(route)) {
                index = 2;
            } else if ("三".equals(route) || "3".equals(route)) {
                index = 3;
            } else {
                // Any route word other than one to three ends here. The size message is used when
                // a list exists, otherwise the unexecutable message.
                if (routeDatas != null) {
                    result.ttsText = getSizeOutOfRangeString(context, routeDatas.size());
                } else {
                    result.ttsText = getUnExecutableString(context);
                }
                result.resultCode = ProcessResultCode.TTS;
                return result;
            }
            // A valid number beyond the available routes is only answered by speech. With no list
            // at all the selection still goes ahead.
            if (routeDatas != null && index > routeDatas.size()) {
                result.ttsText = getMulSelectString();
                result.resultCode = ProcessResultCode.TTS;
                return result;
            }
            selectedItem = new NaviRouteSelectItem();
            selectedItem.setIndex(index);
            result.ttsText = getMulSelectString();
            result.actionType = RouteActionType.SELECT_START_NAV;
            result.resultCode = ProcessResultCode.Succeed;
            dispatchStartNavi();
        } catch (Exception e) {
            L.e("SlaverRouteSelect", e);
            result.ttsText = countMiss();
            result.resultCode = ProcessResultCode.TTS;
            return result;
        }
        return result;
    }

    private String countMiss() {
        noMatchCount++;
        return "";
    }

    @Override
    public ProcessResult processEmptyOrUnmeaning() {
        SlaverRouteResult result = new SlaverRouteResult();
        // Empty or meaningless input triggers the same forced start after five misses. No action
        // type is set, so doAction takes its selectedItem branch and starts navigation.
        if (noMatchCount >= 5) {
            selectedItem = new NaviRouteSelectItem();
            selectedItem.setIndex(-1);
            selectedItem.setDesc(context.getString(R.string.route_plan_plan1));
            result.resultCode = ProcessResultCode.Succeed;
            dispatchStartNavi();
            return result;
        }
        result.ttsText = countMiss();
        result.resultCode = ProcessResultCode.TTS;
        return result;
    }

    private boolean routeWithTextExists(String desc) {
        List<RouteData> routeDatas = currentRouteDatas();
        if (routeDatas != null) {
            for (RouteData routeData : routeDatas) {
                // Uses exact string equality, so a label that differs in any way finds no match.
                if (routeData.getStrategyText().equals(desc))
                    return true;
            }
        }
        return false;
    }

    private boolean strategyChanged(PathStrategy pathStrategy) {
        NavigationSetting setting = NaviDataManager.get().getNavigationSetting();
        if (setting != null) {
            // Returns true when the current setting's strategy differs from one that has only the
            // requested flag set.
            return setting.pathStrategy().different(pathStrategy);
        }
        return false;
    }

    private List<RouteData> currentRouteDatas() {
        // driver type 5: route selection driver
        if (mapView != null && mapView.getCurrentDriverType() == 5) {
            RouteSelectDriver driver = (RouteSelectDriver) mapView.getmCurrentDriver();
            if (driver == null) {
                return null;
            }
            return driver.getmRouteDatas();
        }
        if (mirrorDriver != null) {
            return mirrorDriver.getmRouteDatas();
        }
        return null;
    }

    private void dispatchStartNavi() {
        // The call is posted to the main thread. The driver type is checked again when it runs,
        // and selectedItem is read at that moment, so a later selection replaces an earlier one
        // that has not yet run.
        if ((mapView != null && mapView.getCurrentDriverType() == 5) || mirrorDriver != null) {
            Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(i -> {
                if (mapView != null && mapView.getmCurrentDriver() instanceof RouteSelectDriver) {
                    ((RouteSelectDriver) mapView.getmCurrentDriver()).speechStartClick(selectedItem);
                } else if (mirrorDriver != null) {
                    // The mirror driver takes an extra true argument that the map view driver does
                    // not take.
                    mirrorDriver.speechStartClick(selectedItem, true);
                }
            });
        }
    }

    /**
     * type 0 compares total distance and type 1 total time; on a tie the earlier route is kept.
     * Returns a 0-based position, or -1 when there is no list. The list is the one that
     * currentRouteDatas picks: the map view's route driver, else the mirror driver.
     */
    private int findShortestRouteIndex(int type) {
        RouteData selected = null;
        int selectedIndex = -1;
        List<RouteData> routeDatas = currentRouteDatas();
        if (routeDatas == null) {
            return selectedIndex;
        }
        for (int i = 0; i < routeDatas.size(); i++) {
            RouteData routeData = routeDatas.get(i);
            if (selected == null) {
                selected = routeData;
                selectedIndex = i;
            } else {
                if (type == 0) {
                    if (selected.getAllDistance() > routeData.getAllDistance()) {
                        selected = routeData;
                        selectedIndex = i;
                    }
                } else if (type == 1) {
                    if (selected.getAllTime() > routeData.getAllTime()) {
                        selected = routeData;
                        selectedIndex = i;
                    }
                }
            }
        }
        return selectedIndex;
    }

    @Override
    public String getStatFriendlyName() {
        return "导航路径选择";
    }

    @Override
    public SpeechSource getSource() {
        return SpeechSource.ROUTE;
    }

    /**
     * Static and given the instance explicitly, so the result class can drop both driver
     * references after handing off navigation.
     */
    private static void clearDrivers(SlaverRouteSelect select) {
        select.mapView = null;
        select.mirrorDriver = null;
    }

    /**
     * Passed to NaviDataManager.updatePathStrategy whenever a strategy change is applied. It stays
     * null if never set.
     */
    public void setAgainPlanRunnable(Runnable againPlanRunnable) {
        this.againPlanRunnable = againPlanRunnable;
    }

    public void setRouteCount(int routeCount) {
        this.routeCount = routeCount;
    }

    @Override
    public String getHelpTips(boolean isLost) {
        // Falls back to a fixed Chinese prompt when no context has been supplied yet.
        return context != null ? context.getString(R.string.speech_route_driver_nounderstand) : "我没有听懂,请说第几个";
    }

    /**
     * Inner and non-static, so doAction reads the enclosing slaver's selectedItem and drivers as
     * they are when it runs, not as they were when process built the result.
     */
    public class SlaverRouteResult extends VoiceSlaver.ProcessResult {

        private RouteActionType actionType;

        /**
         * Stays None if no branch assigns a code.
         */
        private ProcessResultCode resultCode = ProcessResultCode.None;

        private String ttsText;

        @Override
        public void doAction() {
            // All four strategy actions share one path. A presenter reference is added before
            // applyRouteStrategy asks for a re-plan.
            if (actionType == RouteActionType.UPDATE_AVOID_JAM || actionType == RouteActionType.UPDATE_AVOID_COST || actionType == RouteActionType.UPDATE_AVOID_HIGH_SPEED || actionType == RouteActionType.UPDATE_HIGH_SPEECH_FIRST) {
                Pattern pattern = SWITCH_AVOID_JAM;
                L.d("SlaverRouteSelect", "addReference");
                VoicePresenter.getPresenter().addReference();
                applyRouteStrategy(SlaverRouteSelect.this, actionType);
            } else if (selectedItem != null) {
                if ((mapView != null && mapView.getCurrentDriverType() == 5) || mirrorDriver != null) {
                    // Navigation starts 500 ms later on the main thread, after the driver was told
                    // of the choice by dispatchStartNavi. Both drivers are cleared after the start
                    // call in the same callback.
                    Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
                        if ( mapView != null && mapView.getmCurrentDriver() instanceof RouteSelectDriver) {
                            ((RouteSelectDriver) mapView.getmCurrentDriver()).speechStartNavi(selectedItem);
                        } else if (mirrorDriver != null) {
                            mirrorDriver.speechStartNavi();
                        }
                        clearDrivers(SlaverRouteSelect.this);
                    });
                } else {
                    // With no usable driver the references are dropped at once, so nothing is
                    // started.
                    clearDrivers(SlaverRouteSelect.this);
                }
            }
        }

        @Override
        public ProcessResultCode getResult() {
            return resultCode;
        }

        @Override
        public String getTTS() {
            return ttsText;
        }

        @Override
        public Object getObject() {
            return null;
        }
    }

    private static void applyRouteStrategy(SlaverRouteSelect select, RouteActionType actionType) {
        // The stored strategy is reset first, so after the update only the one flag chosen below
        // is set. Earlier preferences are not combined with it.
        NaviDataManager.get().getNavigationSetting().resetStrategy();
        PathStrategy pathStrategy = new PathStrategy();
        if (actionType == RouteActionType.UPDATE_AVOID_COST) {
            pathStrategy.setAvoidCost(true);
        } else if (actionType == RouteActionType.UPDATE_AVOID_HIGH_SPEED) {
            pathStrategy.setAvoidHighSpeed(true);
        } else if (actionType == RouteActionType.UPDATE_AVOID_JAM) {
            pathStrategy.setAvoidCongestion(true);
        } else if (actionType == RouteActionType.UPDATE_HIGH_SPEECH_FIRST) {
            pathStrategy.setPriorityHighSpeed(true);
        }
        NaviDataManager.get().updatePathStrategy(pathStrategy, select.againPlanRunnable);
    }

    /**
     * doAction checks only the four UPDATE_ values. For SELECT_START_NAV it relies on selectedItem
     * being set.
     */
    public enum RouteActionType {
        UPDATE_AVOID_HIGH_SPEED, //避免高速
        UPDATE_HIGH_SPEECH_FIRST,  //优先走高速
        UPDATE_AVOID_COST, //避免收费
        UPDATE_AVOID_JAM, //躲避拥挤
        SELECT_START_NAV //选择路线
    }

}
