/*
 * Checks voice commands for the built-in map before they run. Each entry point turns recognized
 * speech into a CMDNAVI command through NavActionParser and wraps it in a SlaverNavActionResult.
 * When the current map, navigation or route state makes the command impossible or redundant, it
 * downgrades the result to Exit with a prompt that says why. process handles full recognition data
 * and, when a command was parsed, starts from Succeed with a generic executable prompt;
 * dispatchMvw handles a bare wake word and mostly returns an empty prompt. The private check
 * helpers read live state from MapEngineController, BMapBridge, NaviDataManager, MapHelper and the
 * layer stack, and they only ever set Exit plus a prompt, so callers must set the success code
 * first. Which state they read depends on whether the controller reports isPreMapTypeGd or
 * isPreMapTypeBd, and, for Baidu map views, on whether the speech came from the app.
 */
package net.fennora.sytaren.navi.speech;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.regex.Pattern;

import net.sytaren.baidumap.SytarenBaiduMapSdk;
import net.fennora.sytaren.baidumap.layer.BaiduMapLayer;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.BMapEngineBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.speech.helper.MapHelper;
import net.fennora.sytaren.navi.speech.result.SlaverNavActionResult;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.inter.MvwForSlaverListener;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

/**
 * 内置地图语音操作
 */

public class SlaverNavAction extends VoiceSlaver implements MvwForSlaverListener {

    /**
     * These values are compared directly with SytarenBaiduMapSdk.getDirectionMode(), so they must
     * match that SDK's numbering.
     */
    public static final int MAP_DIRECTION_MODE_NORTH_UP_2D = 1;
    public static final int MAP_DIRECTION_MODE_CAR_HEAD_UP_2D = 2;
    public static final int MAP_DIRECTION_MODE_CAR_HEAD_UP_3D = 3;
    private static final String TAG = "SlaverNavAction";

    /**
     * Matches the whole word only, because isConflictWord uses matches() and not find(). For
     * example "第三页" ("page three") and "第2个" ("the second one") both match, since the group
     * accepts any text between 第 and the closing 个, 条 or 页.
     */
    private static final Pattern pageNumberPattern = Pattern.compile("第(.*)[个条页]");
    private static final Pattern previousPagePattern = Pattern.compile("上一页");
    /**
     * Accepts exactly "下一页" (next page) or "翻页" (turn page); a longer phrase such as "翻页吧" does
     * not match, because the whole word must match.
     */
    private static final Pattern nextPagePattern = Pattern.compile("(下一页)|翻页");
    private static final Pattern autoModePattern = Pattern.compile("(自动模式)");
    /**
     * Matches "夜间模式" or "夜晚模式" (night mode) as the entire word, and nothing longer.
     */
    private static final Pattern nightModePattern = Pattern.compile("((夜间)|(夜晚))(模式)");
    private static final Pattern exitPattern = Pattern.compile("(退出)");
    /**
     * The optional prefix lets "设置", "打开设置" and "我的设置" (settings, open settings, my settings) all
     * match, while "设置导航" does not, because matching covers the whole word.
     */
    private static final Pattern settingsPattern = Pattern.compile("((打开)|(我的))?(设置)");
    /**
     * Only the bare word "导航" (navigate) matches; isConflictWord gives it special handling only
     * when the map is on top.
     */
    private static final Pattern navigationPattern = Pattern.compile("导航");

    /**
     * Compares by identity, so a null command from a failed parse simply yields false and needs no
     * separate null check at the call sites.
     */
    private boolean isCollectEndPoi(CMDNAVI cmdnavi){
        return cmdnavi == CMDNAVI.COLLECT_END_POI;
    }

    /**
     * Calls getSpeechFrom() twice and accepts either -100 or 1. Every other source value sends the
     * Baidu map checks down the in-car branch, which looks at the moto connection and the layer
     * stack instead of the map view.
     */
    private boolean isSpeechFromApp() {
        return VoicePresenter.getPresenter().getSpeechFrom() == -100 || VoicePresenter.getPresenter().getSpeechFrom() == 1;
    }

    /**
     * 放大地图
     */
    private void checkEnlargeMap(SlaverNavActionResult result) {
        // Like every check helper here, this one never sets Succeed: it leaves the caller's code
        // untouched when the command may run and writes Exit plus a prompt only when it must be
        // refused.
        Context context = MainApplication.getInstance();
        // On this engine the only requirement is that MapHelper reports a map present, queried
        // with the true argument.
        if (MapEngineController.get().isPreMapTypeGd()) {
            if (!MapHelper.isContainMap(true)) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
            }
        } else {
            // During Baidu navigation zooming is refused unless the vehicle type is BIKE; outside
            // navigation the result depends on where the speech came from.
            if (BMapBridge.get().isNavigation() && BMapBridge.get().getVehicleType() != BMapBridge.Vehicle.BIKE) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.not_support_in_navi_notsuppport_tts));
            } else {
                // Speech from the app is judged by whether the Baidu map view is shown; other
                // speech is judged by the moto connection or the top layer.
                if (isSpeechFromApp()) {
                    if (!isBaiduMapViewShown()) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                    }
                } else {
                    // A moto connection lets the command through even when the Baidu map layer is
                    // not on top of the stack.
                    if (!(ConnectHelper.isMoto() || isBaiduMapLayerTop())) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                    }
                }
            }
        }
    }

    /**
     * 缩小地图
     */
    private void checkReduceMap(SlaverNavActionResult result) {
        // Uses the same decision tree as checkEnlargeMap. The only difference is the operand order
        // in the final condition, so here isBaiduMapLayerTop is evaluated before
        // ConnectHelper.isMoto; both are plain queries, so the outcome is the same.
        Context context = MainApplication.getInstance();
        if (MapEngineController.get().isPreMapTypeGd()) {
            if (!MapHelper.isContainMap(true)) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
            }
        } else {
            if (BMapBridge.get().isNavigation() && BMapBridge.get().getVehicleType() != BMapBridge.Vehicle.BIKE) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.not_support_in_navi_notsuppport_tts));
            } else {
                if (isSpeechFromApp()) {
                    if (!isBaiduMapViewShown()) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                    }
                } else {
                    if (!(isBaiduMapLayerTop() || ConnectHelper.isMoto())) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                    }
                }
            }
        }
    }

    private void check3DModel(SlaverNavActionResult result) {
        // A key that is absent, or mapped to null, counts as false because of Boolean.TRUE.equals.
        // An empty map therefore behaves as "no map shown", and the first engine branch refuses
        // with the not-fragment prompt.
        Map<String, Boolean> topFollowOrNavMap = MapHelper.getTopFollowOrNavMap();
        Context context = MainApplication.getInstance();
        boolean isMap = Boolean.TRUE.equals(topFollowOrNavMap.get("map"));
        boolean isFollow = Boolean.TRUE.equals(topFollowOrNavMap.get("lock"));
        boolean isNavi3DModel = Boolean.TRUE.equals(topFollowOrNavMap.get("navi3DModel"));
        // The checks run in a fixed order: map shown, then the car locked into follow mode, then
        // not already 3D. The first failure decides the prompt, so a hidden map always wins over
        // the other reasons.
        if (MapEngineController.get().isPreMapTypeGd()) {
            if (!isMap) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
            } else if (!isFollow) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_navi_not_in_car_lock));
            } else if (isNavi3DModel) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_navi_3d_model_already));
            }
        } else {
            // Unlike zooming, any Baidu navigation refuses this command, whatever the vehicle
            // type.
            if (BMapBridge.get().isNavigation()) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.not_support_in_navi_notsuppport_tts));
            } else {
                if (isSpeechFromApp()) {
                    if (!isBaiduMapViewShown()) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                    }
                } else {
                    // With a moto connection the top-layer test is skipped and only the current
                    // direction mode is checked.
                    if (!ConnectHelper.isMoto()) {
                        if (!isBaiduMapLayerTop()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                        } else {
                            //当前方向已是3D模式
                            int directionMode = SytarenBaiduMapSdk.get().getDirectionMode();
                            // getDirectionMode() returning 3 means the map is already in the 3D
                            // head-up mode, so the command is redundant and exits with the
                            // already-3D prompt; modes 1 and 2 let it through.
                            if (directionMode == MAP_DIRECTION_MODE_CAR_HEAD_UP_3D) {
                                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                                result.setTtsString(context.getString(R.string.speech_navi_3d_model_already));
                            }
                        }
                    } else {
                        //当前方向已是3D模式
                        int directionMode = SytarenBaiduMapSdk.get().getDirectionMode();
                        if (directionMode == MAP_DIRECTION_MODE_CAR_HEAD_UP_3D) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_3d_model_already));
                        }
                    }
                }
            }
        }
    }

    private void checkOpenTraffic(SlaverNavActionResult result) {
        Context context = MainApplication.getInstance();
        boolean alreadyOpen;
        // Both traffic flags and the top layer are read on every path, even though the Baidu
        // branch below uses none of them.
        boolean trafficFlag = SettingsDao.getInstance(context).queryCurrentTraffic(context);
        boolean naviTrafficFlag = SettingsDao.getInstance(context).queryCurrentNaviTraffic(context);
        Layer layer = LayerManager.get().getTop();
        if (MapEngineController.get().isPreMapTypeBd()) {
            // A missing "bd_traffic_enabled" preference reads as 1, so with no stored value
            // traffic is treated as already open and an open-traffic request is refused.
            int value = SpUtil.getInt(context, "bd_traffic_enabled", 1);
            if (value == 1) {
                alreadyOpen = true;
            } else {
                alreadyOpen = false;
            }
        } else {
            PXCForCar forCar = PXCService.getInstance(context).getPXCForCar();
            // When the connected PXC product is an Ni product, navigation state chooses the flag:
            // for example, with trafficFlag true, naviTrafficFlag false and navigation running,
            // alreadyOpen is false.
            if (forCar.isNiProduct() && forCar.isConnecting()) {
                alreadyOpen = ((trafficFlag && !NaviDataManager.isOnNavigation()) || (naviTrafficFlag && NaviDataManager.isOnNavigation()));
            } else {
                // Otherwise the top layer chooses the flag: an AMapLayer uses the map traffic flag
                // and a NaviLayer uses the navigation one. Any other top layer gives false,
                // whatever the flags hold.
                alreadyOpen = (trafficFlag && layer instanceof AMapLayer) || (naviTrafficFlag && layer instanceof NaviLayer);
            }
        }
        L.d(TAG, "isAlreadyOpen:" + alreadyOpen);

        // If the controller reports neither engine type, neither branch below runs and the result
        // is left as the caller set it, even though alreadyOpen was computed.
        if (MapEngineController.get().isPreMapTypeGd()) {
            //地图页面没有出现
            if (!MapHelper.isContainMap(true)) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
            } else if (alreadyOpen) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_traffic_is_open));
            }
        } else if (MapEngineController.get().isPreMapTypeBd()) {
            // During Baidu navigation the command is refused before the traffic state is even
            // considered.
            if (BMapBridge.get().isNavigation()) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.not_support_in_navi_notsuppport_tts));
            } else {
                if (isSpeechFromApp()) {
                    if (!isBaiduMapViewShown()) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                    } else {
                        if (alreadyOpen) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_traffic_is_open));
                        }
                    }
                } else {
                    // Without a moto connection the Baidu layer must be on top before the
                    // already-open test applies; with one, only the already-open test remains.
                    if (!ConnectHelper.isMoto()) {
                        if (!isBaiduMapLayerTop()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                        } else {
                            if (alreadyOpen) {
                                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                                result.setTtsString(context.getString(R.string.speech_traffic_is_open));
                            }
                        }
                    } else {
                        if (alreadyOpen) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_traffic_is_open));
                        }
                    }
                }
            }
        }
    }

    @Override
    public ProcessResult dispatchMvw(String word) {
        // A wake word carries no operation, navigation info or direction, so the parser gets empty
        // strings and no map focus and must rely on the word alone.
        CMDNAVI nav = NavActionParser.parseNavAction(word, "", "", "", false);
        SlaverNavActionResult result = new SlaverNavActionResult(nav);
        // When the configuration supports neither navigation kind, the freshly built result is
        // returned before any code or prompt is set.
        if (!CustomMadeManager.config().supportNavi() && !CustomMadeManager.config().supportBaiduNavi()) {
            L.d(TAG, "skip when not support nav");
            return result;
        }
        Context context = MainApplication.getInstance();
        if (null != nav) {
            // Each of these view commands first sets Succeed so the check helper can downgrade it.
            // The prompt is then blanked afterwards, so the wake-word path speaks nothing even
            // when the helper wrote a refusal message; the Exit code still survives.
            if (nav == CMDNAVI.MAP_ENLARGE) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                checkEnlargeMap(result);
                result.setTtsString("");

            } else if (nav == CMDNAVI.MAP_REDUCE) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                checkReduceMap(result);
                result.setTtsString("");

            } else if (nav == CMDNAVI.OPEN_TRAFFIC) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                checkOpenTraffic(result);
                result.setTtsString("");

            } else if (nav == CMDNAVI.CLOSE_TRAFFIC) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                checkCloseTraffic(result);
                result.setTtsString("");

            } else if (nav == CMDNAVI.HEAD_UP) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                checkHeadUp(result);
                result.setTtsString("");

            } else if (nav == CMDNAVI.NORTH_UP) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                setNorthUpResult(result);
                result.setTtsString("");

            } else if (nav == CMDNAVI.NAV_3D_MODEL) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                check3DModel(result);
                result.setTtsString("");

            } else if (nav == CMDNAVI.EXIT_NAVI) {
                // Exit navigation succeeds only when NaviDataManager reports navigation running;
                // otherwise the result keeps the code it was constructed with.
                if (NaviDataManager.isOnNavigation()) {
                    result.setTtsString(context.getString(R.string.enter_ok));
                    result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                }
            } else if (CMDNAVI.AGAIN_PLAN == nav) {
                // Re-planning asks whichever engine is active whether navigation is running:
                // NaviDataManager on one engine, BMapBridge on the other.
                if (MapEngineController.get().isPreMapTypeGd()) {
                    if (NaviDataManager.isOnNavigation()) {
                        result.setTtsString("");
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                    }
                } else {
                    if (BMapBridge.get().isNavigation()) {
                        result.setTtsString("");
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                    }
                }
            } else if (CMDNAVI.AGAIN_PLAN_AVOID_COST == nav) {
                // The avoid-toll, avoid-highway, prefer-highway, avoid-jam and route-preview
                // replans check NaviDataManager only, regardless of which engine is active.
                if (NaviDataManager.isOnNavigation()) {
                    result.setTtsString("");
                    result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                }
            } else if (CMDNAVI.AGAIN_PLAN_AVOID_HIGH_SPEED == nav) {
                if (NaviDataManager.isOnNavigation()) {
                    result.setTtsString("");
                    result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                }
            } else if (CMDNAVI.AGAIN_PLAN_HIGH_SPEED == nav) {
                if (NaviDataManager.isOnNavigation()) {
                    result.setTtsString("");
                    result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                }
            } else if (CMDNAVI.INTE_RECOMM == nav) {
                // These three route preferences are accepted on the wake-word path only when the
                // controller reports the isPreMapTypeBd engine.
                if (MapEngineController.get().isPreMapTypeBd()) {
                    result.setTtsString("");
                    result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                }
            } else if (CMDNAVI.AVOID_REVERSAL == nav) {
                if (MapEngineController.get().isPreMapTypeBd()) {
                    result.setTtsString("");
                    result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                }
            } else if (CMDNAVI.TIME_PRIORITY == nav) {
                if (MapEngineController.get().isPreMapTypeBd()) {
                    result.setTtsString("");
                    result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                }
            } else if (CMDNAVI.AGAIN_PLAN_AVOID_JAM == nav) {
                if (NaviDataManager.isOnNavigation()) {
                    result.setTtsString("");
                    result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                }
            } else if (CMDNAVI.SWITCH_DAY == nav || CMDNAVI.SWITCH_NIGHT == nav) {
                // Day and night switching passes false to isContainMap, whereas the zoom and
                // traffic checks pass true.
                if (MapHelper.isContainMap(false)) {
                    result.setTtsString("");
                    result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                }
            } else if (CMDNAVI.PREVIEW_ROUTE == nav) {
                if (NaviDataManager.isOnNavigation()) {
                    result.setTtsString("");
                    result.setResultCode(VoiceSlaver.ProcessResultCode.Succeed);
                }
            }
        }
        // Runs last, so for a collect-end-POI command it overrides whatever any branch above
        // decided, provided supportNiVoice() holds.
        if (supportNiVoice() && isCollectEndPoi(nav)) {
            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
            result.setTtsString("");
        }
        return result;
    }

    @Override
    public int isConflictWord(boolean isTopMap, String word) {
        // Paging, auto mode, night mode, exit and settings phrases return 2 before the navigation
        // test, so they get that code whether or not the map is on top.
        if (pageNumberPattern.matcher(word).matches() || previousPagePattern.matcher(word).matches() || nextPagePattern.matcher(word).matches()
                || autoModePattern.matcher(word).matches() || nightModePattern.matcher(word).matches() || exitPattern.matcher(word).matches()
                || settingsPattern.matcher(word).matches()) {
            return 2;
        }
        // The bare word for navigate returns 4 only when the map is on top; otherwise it falls
        // through to the base class.
        if (navigationPattern.matcher(word).matches() && isTopMap) {
            return 4;
        }
        return super.isConflictWord(isTopMap, word);
    }

    @Override
    public ProcessResult process(SRData srData, boolean failOver) {
        // The route condition from recognition is passed to the parser as the direction, unless it
        // is cleared below.
        String direction = srData.getResult().getResultObject().getRouteCondition();
        boolean isMapFocus = "map".equalsIgnoreCase(srData.getFocus());
        String poiOrig = srData.getResult().getResultObject().getPoi_orig();
        //如果为目的地导航，则去掉direction
        if (poiOrig != null || srData.getResult().getResultObject().getResultLocation().getLandmark() != null) {
            direction = "";
        }
        // Unlike dispatchMvw, the parser here gets the raw text, the operation, the navigation
        // info, the direction and whether the recognizer focused on the map.
        CMDNAVI nav = NavActionParser.
                parseNavAction(srData.getRawText(), srData.getResult().getAction().getOperation(),
                        srData.getResult().getResultObject().getNaviInfo(), direction, isMapFocus);
        SlaverNavActionResult result = new SlaverNavActionResult(nav);
        // When the configuration supports neither navigation kind, the result returns with only
        // the command set, before the default code and prompt are applied below.
        if (!CustomMadeManager.config().supportNavi() && !CustomMadeManager.config().supportBaiduNavi()) {
            L.e(TAG, "skip nav when not support!");
            return result;
        }
        // A command the parser could not recognize ends as None and keeps the executable prompt
        // set on the next line; every recognized command starts as Succeed and may be downgraded
        // by the switch.
        result.setResultCode(nav == null ? ProcessResultCode.None : ProcessResultCode.Succeed);
        result.setTtsString(getExecutableString(MainApplication.getInstance()));
        if (null != nav) {
            Context context = MainApplication.getInstance();
            // case 值为 CMDNAVI 的 ordinal
            switch (nav.ordinal()) {
                case 0:
                case 5:
                    // Cases 0 and 5 need running navigation on whichever engine is active;
                    // otherwise they exit with the not-navigating prompt.
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        //地图中没有导航状态
                        if (!NaviDataManager.isOnNavigation()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_navi));
                        }
                    } else {
                        if (!BMapBridge.get().isNavigation()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_navi));
                        }
                    }
                    break;
                case 1:
                    // For any map type other than 10 these commands exit with the unexecutable
                    // prompt; only type 10 goes on to the navigation test.
                    if (MapEngineController.get().getCurrentMapType() != 10) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(getUnExecutableString(context));
                    } else {
                        //地图中没有导航状态
                        if (!NaviDataManager.isOnNavigation()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_navi));
                        }
                    }
                    break;
                case 2:
                case 22:
                case 26:
                    if (MapEngineController.get().getCurrentMapType() != 10) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(getUnExecutableString(context));
                    } else {
                        //地图中没有导航状态
                        if (!NaviDataManager.isOnNavigation()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_navi));
                        }
                    }
                    break;
                case 8:
                    // On the isPreMapTypeBd engine this command is refused outright; on any other
                    // engine it needs MapHelper to report a map, queried with false.
                    if (MapEngineController.get().isPreMapTypeBd()) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_not_executables));
                    } else {
                        //地图页面没有出现
                        if (!MapHelper.isContainMap(false)) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                        }
                    }
                    break;
                case 9:
                    if (MapEngineController.get().isPreMapTypeBd()) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_not_executables));
                    } else {
                        //地图页面没有出现
                        if (!MapHelper.isContainMap(false)) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                        }
                    }
                    break;
                case 10:
                    // The preview prompt is read from NaviDataManager on one engine and from
                    // MapEngineController on the other. If the controller reports neither engine,
                    // tts stays empty.
                    String tts = "";
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        tts = NaviDataManager.get().getPreviewTTS();
                        //地图中没有导航状态
                        if (!NaviDataManager.isOnNavigation()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_navi));
                            // This break leaves the whole switch, so the preview code below is
                            // skipped and the not-navigating prompt is kept.
                            break;
                        }
                    } else if (MapEngineController.get().isPreMapTypeBd()) {
                        if (!BMapBridge.get().isNavigation()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_navi));
                            break;
                        }
                        tts = MapEngineController.get().getPreviewTTS();
                    }
                    // This case always ends as Exit: the preview text is spoken as the answer
                    // itself, so nothing further needs to run.
                    result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                    // An empty or null preview prompt, which includes the neither-engine case,
                    // falls back to the generic executable prompt.
                    if (TextUtils.isEmpty(tts)) {
                        result.setTtsString(getExecutableString(MainApplication.getInstance()));
                    } else {
                        result.setTtsString(tts);
                    }
                    break;
                case 21:
                case 23:
                    //地图中没有导航状态
                    if (!NaviDataManager.isOnNavigation()) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_navi_not_navi));
                    }
                    break;
                case 14:
                    setNorthUpResult(result);
                    break;
                case 13:
                    checkHeadUp(result);
                    break;
                case 11:
                    // The volume is read before the map-type test, and a missing
                    // "tts_setting_volume" preference reads as 100.
                    int tts_volume = SpUtil.getInt(context, "tts_setting_volume", 100);
                    if (MapEngineController.get().getCurrentMapType() != 10) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(getUnExecutableString(context));
                    } else {
                        //地图中没有导航状态
                        if (!NaviDataManager.isOnNavigation()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_navi));
                            break;
                        }
                        //音量已经到达上限
                        if (tts_volume == 100) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.volume_is_largest));
                        }
                    }
                    break;
                case 12:
                    // Same default as volume up: an unset preference reads as 100, so volume down
                    // is allowed, while a stored 0 is refused below.
                    int tts_down_volume = SpUtil.getInt(context, "tts_setting_volume", 100);
                    if (MapEngineController.get().getCurrentMapType() != 10) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(getUnExecutableString(context));
                    } else {
                        //地图中没有导航状态
                        if (!NaviDataManager.isOnNavigation()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_navi));
                            break;
                        }
                        //音量已经到达下限
                        if (tts_down_volume == 0) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.volume_is_smallest));
                        }
                    }
                    break;
                case 6:
                    checkEnlargeMap(result);
                    break;
                case 7:
                    checkReduceMap(result);
                    break;
                case 16:
                    // Checks run in order, navigation running and then map shown, and only when
                    // both pass is the prompt replaced with the route-preview message while the
                    // code stays Succeed.
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        //地图中没有导航状态
                        if (!NaviDataManager.isOnNavigation()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_navi));
                        } else if (!MapHelper.isContainMap(true)) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                        } else {
                            result.setTtsString(context.getString(R.string.speech_preview_route));
                        }
                    } else {
                        // On the other engine a BIKE vehicle is refused, and so is the absence of
                        // Baidu navigation. The view or layer test below is a separate if, so it
                        // can also set the not-fragment prompt.
                        if (BMapBridge.get().getVehicleType() == BMapBridge.Vehicle.BIKE) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_understand_app_not_support));
                        } else if (!BMapBridge.get().isNavigation()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_navi));
                        }
                        if (isSpeechFromApp()) {
                            if (!isBaiduMapViewShown()) {
                                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                                result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                            }
                        } else {
                            if (!(ConnectHelper.isMoto() || isBaiduMapLayerTop())) {
                                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                                result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                            }
                        }
                    }
                    break;
                case 3:
                    checkOpenTraffic(result);
                    break;
                case 15:
                    check3DModel(result);
                    break;
                case 25:
                    // The location is fetched before the map-type test, but it is consulted only
                    // when the map type is 10.
                    LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
                    if (MapEngineController.get().getCurrentMapType() != 10) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(getUnExecutableString(context));
                    } else {
                        // A null location means the position is unknown, so the request exits with
                        // the location-failure prompt instead of proceeding.
                        if (null == locationInfo) {
                            result.setTtsString(context.getString(R.string.current_location_has_failure));
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        }
                    }
                    break;
                case 24:
                    // This case always exits, because the spoken answer is the address itself. An
                    // empty address falls back to the failure prompt; otherwise the location
                    // prefix and the address are joined.
                    String address = MapHelper.getCurrentLocation();
                    result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                    if (TextUtils.isEmpty(address)) {
                        result.setTtsString(context.getString(R.string.current_location_has_failure));
                    } else {
                        result.setTtsString(context.getString(R.string.location_is) + address);
                    }
                    break;
                case 17:
                    // isMoto starts true but is read only inside the isPreMapTypeGd branch, where
                    // it has already been replaced with the navigation setting, so the starting
                    // value never decides the outcome.
                    boolean isMoto = true;
                    boolean isBicycle = false;
                    // clearXFSession is set at the start of route-preference cases 17 to 20, so it
                    // stays set even when the check below exits.
                    result.clearXFSession = true;
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        isMoto = NaviDataManager.get().getNavigationSetting().isMotoType(); //摩托车不支持躲避拥堵
                    }
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        isBicycle = NaviDataManager.get().getNavigationSetting().isBicycleType(); //骑行不支持躲避拥堵
                    }
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        //摩托车或者骑行
                        if (isMoto || isBicycle) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(getRandomUnExecutableString(context));
                        } else {
                            //已经是躲避拥堵
                            if (MapHelper.isCurrentStrategy(CMDNAVI.AGAIN_PLAN_AVOID_JAM)) {
                                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                                result.setTtsString(getExecutableString(context));
                            }
                        }
                    } else {
                        // A null route plan, or any other preference, leaves the result as
                        // Succeed, so the replan proceeds.
                        BMapBridge.RoutePlanInfo routePlanInfo = BMapBridge.get().getRoutePlanInfo();
                        if (null != routePlanInfo && BMapBridge.NaviPreference.AVOID_TRAFFIC_JAM == routePlanInfo.getPreference()) {
                            //已经是躲避拥堵
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(getExecutableString(context));
                        }
                    }
                    break;
                case 18:
                    result.clearXFSession = true;
                    // Only bicycle mode blocks avoid-highway on this engine; moto mode does not,
                    // unlike avoid-jam in case 17.
                    boolean isBicycle1 = false;
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        isBicycle1 = NaviDataManager.get().getNavigationSetting().isBicycleType();
                    }
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        //骑行不支持
                        if (isBicycle1) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(getRandomUnExecutableString(context));
                        } else {
                            //已经是躲避高速
                            if (MapHelper.isCurrentStrategy(CMDNAVI.AGAIN_PLAN_AVOID_HIGH_SPEED)) {
                                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                                result.setTtsString(getExecutableString(context));
                            }
                        }
                    } else {
                        // On the other engine the request is redundant when the route plan
                        // preference is already NOHIGHWAY.
                        BMapBridge.RoutePlanInfo routePlanInfo = BMapBridge.get().getRoutePlanInfo();
                        if (null != routePlanInfo && BMapBridge.NaviPreference.NOHIGHWAY == routePlanInfo.getPreference()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(getExecutableString(context));
                        }
                    }
                    break;
                case 19:
                    result.clearXFSession = true;
                    boolean isBicycle2 = false;
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        isBicycle2 = NaviDataManager.get().getNavigationSetting().isBicycleType();
                    }
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        if (isBicycle2) {
                            //骑行不支持
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(getRandomUnExecutableString(context));
                        } else {
                            //已经走高速
                            if (MapHelper.isCurrentStrategy(CMDNAVI.AGAIN_PLAN_HIGH_SPEED)) {
                                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                                result.setTtsString(getExecutableString(context));
                            }
                        }
                    } else {
                        // Prefer-highway is redundant when the route plan preference is already
                        // ROAD_FIRST.
                        BMapBridge.RoutePlanInfo routePlanInfo = BMapBridge.get().getRoutePlanInfo();
                        if (null != routePlanInfo && BMapBridge.NaviPreference.ROAD_FIRST == routePlanInfo.getPreference()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(getExecutableString(context));
                        }
                    }
                    break;
                case 20:
                    result.clearXFSession = true;
                    boolean isBicycle3 = false;
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        isBicycle3 = NaviDataManager.get().getNavigationSetting().isBicycleType();
                    }
                    if (MapEngineController.get().isPreMapTypeGd()) {
                        if (isBicycle3) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(getRandomUnExecutableString(context));
                        } else {
                            //已经是躲避收费
                            if (MapHelper.isCurrentStrategy(CMDNAVI.AGAIN_PLAN_AVOID_COST)) {
                                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                                result.setTtsString(getExecutableString(context));
                            }
                        }
                    } else {
                        // Avoid-toll is redundant when the route plan preference is already
                        // NOTOLL.
                        BMapBridge.RoutePlanInfo routePlanInfo = BMapBridge.get().getRoutePlanInfo();
                        if (null != routePlanInfo && BMapBridge.NaviPreference.NOTOLL == routePlanInfo.getPreference()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(getExecutableString(context));
                        }
                    }
                    break;
                case 4:
                    checkCloseTraffic(result);
                    break;
                case 28:
                    // Cases 27 to 29 are supported only on the isPreMapTypeBd engine, and any
                    // other engine refuses with the not-executable prompt. This one exits as
                    // already done when the preference is TIME_FIRST.
                    if (MapEngineController.get().isPreMapTypeBd()) {
                        BMapBridge.RoutePlanInfo routePlanInfo = BMapBridge.get().getRoutePlanInfo();
                        if (null != routePlanInfo && BMapBridge.NaviPreference.TIME_FIRST == routePlanInfo.getPreference()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(getExecutableString(context));
                        }
                    } else {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_not_executables));
                    }
                    break;
                case 27:
                    // Exits as already done when the Baidu route plan preference is DEFAULT; a
                    // null plan lets the command proceed.
                    if (MapEngineController.get().isPreMapTypeBd()) {
                        BMapBridge.RoutePlanInfo routePlanInfo = BMapBridge.get().getRoutePlanInfo();
                        if (null != routePlanInfo && BMapBridge.NaviPreference.DEFAULT == routePlanInfo.getPreference()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(getExecutableString(context));
                        }
                    } else {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_not_executables));
                    }
                    break;
                case 29:
                    // Exits as already done when the Baidu route plan preference is DEFAULT; a
                    // null plan lets the command proceed.
                    if (MapEngineController.get().isPreMapTypeBd()) {
                        BMapBridge.RoutePlanInfo routePlanInfo = BMapBridge.get().getRoutePlanInfo();
                        if (null != routePlanInfo && BMapBridge.NaviPreference.DEFAULT == routePlanInfo.getPreference()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(getExecutableString(context));
                        }
                    } else {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_not_executables));
                    }
                    break;
                default:
                    break;
            }
        }
        L.d(TAG, "supportNiVoice = " + supportNiVoice() + ", isNiVoiceNotSupportOrder = " + isCollectEndPoi(nav));
        // Runs after the switch, so for a collect-end-POI command with supportNiVoice() true it
        // overrides any earlier outcome with a randomly chosen unexecutable prompt.
        if(supportNiVoice() && isCollectEndPoi(nav)) {
            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
            result.setTtsString(getRandomUnExecutableString(MainApplication.getInstance()));
        }
        return result;
    }

    /**
     * Public so that both entry points, and anything else holding this slaver, can reuse it; like
     * the private checks it only downgrades to Exit and never sets Succeed.
     */
    public void setNorthUpResult(SlaverNavActionResult result) {
        Map<String, Boolean> topFollowOrNavMap = MapHelper.getTopFollowOrNavMap();
        Context context = MainApplication.getInstance();
        boolean isMap = Boolean.TRUE.equals(topFollowOrNavMap.get("map"));
        boolean isFollow = Boolean.TRUE.equals(topFollowOrNavMap.get("lock"));
        boolean isHead = Boolean.TRUE.equals(topFollowOrNavMap.get("head"));
        boolean isNavi3DModel = Boolean.TRUE.equals(topFollowOrNavMap.get("navi3DModel"));
        // The order is map shown, then follow lock, then the current orientation; the first
        // failing test picks the prompt.
        if (MapEngineController.get().isPreMapTypeGd()) {
            if (!isMap) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
            } else if (!isFollow) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_navi_not_in_car_lock));
            } else if ((!isHead && !isNavi3DModel)) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_navi_north_up_already));
            }
        } else {
            // Any Baidu navigation refuses orientation changes, whatever the vehicle type.
            if (BMapBridge.get().isNavigation()) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.not_support_in_navi_notsuppport_tts));
            } else {
                if (isSpeechFromApp()) {
                    if (!isBaiduMapViewShown()) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                    }
                } else {
                    if (!ConnectHelper.isMoto()) {
                        if (!isBaiduMapLayerTop()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                        } else {
                            // Only mode 1 counts as already north-up; modes 2 and 3 let the switch
                            // proceed.
                            int directionMode = SytarenBaiduMapSdk.get().getDirectionMode();
                            if (directionMode == MAP_DIRECTION_MODE_NORTH_UP_2D) {
                                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                                result.setTtsString(context.getString(R.string.speech_navi_north_up_already));
                            }
                        }
                    } else {
                        int directionMode = SytarenBaiduMapSdk.get().getDirectionMode();
                        if (directionMode == MAP_DIRECTION_MODE_NORTH_UP_2D) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_north_up_already));
                        }
                    }
                }
            }
        }
    }

    private void checkCloseTraffic(SlaverNavActionResult result) {
        // Starts from not-closed, so an engine type other than the two checked below never reports
        // traffic as already closed.
        Context context = MainApplication.getInstance();
        boolean alreadyClose = !true;
        boolean trafficFlag = SettingsDao.getInstance(context).queryCurrentTraffic(context);
        boolean naviTrafficFlag = SettingsDao.getInstance(context).queryCurrentNaviTraffic(context);
        Layer layer = LayerManager.get().getTop();
        if (MapEngineController.get().isPreMapTypeBd()) {
            // The inverse of the open check: a missing preference reads as 1, which means open, so
            // only a stored value other than 1 marks traffic as already closed.
            int value = SpUtil.getInt(context, "bd_traffic_enabled", 1);
            if (value != 1) {
                alreadyClose = true;
            }
        } else if (MapEngineController.get().isPreMapTypeGd()) {
            PXCForCar forCar = PXCService.getInstance(context).getPXCForCar();
            // Mirrors checkOpenTraffic with negated flags. For example, with trafficFlag false and
            // no navigation running, alreadyClose is true.
            if (forCar.isNiProduct() && forCar.isConnecting()) {
                alreadyClose = (!trafficFlag && !NaviDataManager.isOnNavigation())
                        || (!naviTrafficFlag && NaviDataManager.isOnNavigation());
            } else {
                alreadyClose = (!trafficFlag && layer instanceof AMapLayer)
                        || (!naviTrafficFlag && layer instanceof NaviLayer);
            }
        }
        L.d(TAG, "isAlreadyClose:" + alreadyClose);
        // On this engine the map must be present, tested with true, before the already-closed test
        // can apply.
        if (MapEngineController.get().isPreMapTypeGd()) {
            //地图页面没有出现
            if (!MapHelper.isContainMap(true)) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
            } else if (alreadyClose) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_traffic_is_closed));
            }
        } else if (MapEngineController.get().isPreMapTypeBd()) {
            // During Baidu navigation the not-supported prompt is set here.
            if (BMapBridge.get().isNavigation()) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.not_support_in_navi_notsuppport_tts));
            }
            if (isSpeechFromApp()) {
                if (!isBaiduMapViewShown()) {
                    result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                    result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                } else {
                    if (alreadyClose) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_traffic_is_closed));
                    }
                }
            } else {
                if (!ConnectHelper.isMoto()) {
                    if (!isBaiduMapLayerTop()) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                    } else {
                        if (alreadyClose) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_traffic_is_closed));
                        }
                    }
                } else {
                    if (alreadyClose) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_traffic_is_closed));
                    }
                }
            }
        }
    }

    private void checkHeadUp(SlaverNavActionResult result) {
        // Reads only the map, lock and head flags; the 3D flag does not take part in this
        // decision.
        Map<String, Boolean> topFollowOrNavMap = MapHelper.getTopFollowOrNavMap();
        Context context = MainApplication.getInstance();
        boolean isMap = Boolean.TRUE.equals(topFollowOrNavMap.get("map"));
        boolean isFollow = Boolean.TRUE.equals(topFollowOrNavMap.get("lock"));
        boolean isHead = Boolean.TRUE.equals(topFollowOrNavMap.get("head"));
        if (MapEngineController.get().isPreMapTypeGd()) {
            if (!isMap) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
            } else if (!isFollow) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_navi_not_in_car_lock));
            } else if (isHead) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.speech_navi_head_up_already));
            }
        } else {
            // Any Baidu navigation refuses the head-up switch, whatever the vehicle type.
            if (BMapBridge.get().isNavigation()) {
                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                result.setTtsString(context.getString(R.string.not_support_in_navi_notsuppport_tts));
            } else {
                if (isSpeechFromApp()) {
                    if (!isBaiduMapViewShown()) {
                        result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                        result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                    }
                } else {
                    if (!ConnectHelper.isMoto()) {
                        if (!isBaiduMapLayerTop()) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_not_fragment));
                        } else {
                            //检查地图的方向 如果已经是车头朝上方向，则返回语音:已经是车头朝上了
                            int directionMode = SytarenBaiduMapSdk.get().getDirectionMode();
                            // Only 2D head-up mode counts as already head-up, so a map in 3D
                            // head-up mode (mode 3) still accepts the command.
                            if (directionMode == MAP_DIRECTION_MODE_CAR_HEAD_UP_2D) {
                                result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                                result.setTtsString(context.getString(R.string.speech_navi_head_up_already));
                            }
                        }
                    } else {
                        //检查地图的方向 如果已经是车头朝上方向，则返回语音:已经是车头朝上了
                        int directionMode = SytarenBaiduMapSdk.get().getDirectionMode();
                        if (directionMode == MAP_DIRECTION_MODE_CAR_HEAD_UP_2D) {
                            result.setResultCode(VoiceSlaver.ProcessResultCode.Exit);
                            result.setTtsString(context.getString(R.string.speech_navi_head_up_already));
                        }
                    }
                }
            }
        }
    }

    /**
     * 查看百度地图界面是否显示
     *
     * @return true：显示
     * false:没有
     */
    private boolean isBaiduMapViewShown() {
        // The value returned to callers comes from the second call to isBaiduMapViewShow(); the
        // logged value comes from the first.
        L.d(TAG, "isPhoneBaiduMapViewShow:" + BMapEngineBridge.getImpl().isBaiduMapViewShow());
        return BMapEngineBridge.getImpl().isBaiduMapViewShow();
    }

    private boolean isBaiduMapLayerTop() {
        // True only when the top entry in LayerManager is a BaiduMapLayer; any other layer,
        // including the AMapLayer or NaviLayer types used in the traffic checks, gives false.
        return LayerManager.get().getTop() instanceof BaiduMapLayer;
    }

    @Override
    public String getStatFriendlyName() {
        // The Chinese name means "voice navigation".
        return "语音导航";
    }
}
