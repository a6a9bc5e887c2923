/*
 * Settings panel that slides in over the map and edits route strategy, map day/night mode, voice
 * broadcast level, map orientation, traffic, driving restrictions with plate number, auto cruise
 * and the saved home and company addresses. onCreate binds the views, reads the vehicle type and
 * page type from the arguments to decide which rows appear, and seeds the controls from
 * NaviDataManager settings. Map mode, broadcast and traffic changes are sent as soon as they are
 * clicked. Route strategy, restrictions, plate and engine size are held in fields and submitted
 * together in onDestroy, with an optional replan callback. Setting refreshes arrive through
 * navigationCallback and are applied by the onUpdate methods, and spoken commands reach
 * mvwSuccess, which turns them into simulated clicks.
 */
package net.fennora.sytaren.navi.layer;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.ConnectType;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MapBaseLayer;
import net.fennora.sytaren.common.base.mirror.anim.Anim;
import net.fennora.sytaren.common.base.mirror.anim.TranslateAnim;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.entity.MotoPathStrategy;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.driver.bean.NavigationCompleteData;
import net.fennora.sytaren.navi.layer.driver.MirrorSearchDriver;
import net.fennora.sytaren.navi.layer.view.CarModeCheckedTextView;
import net.fennora.sytaren.navi.layer.view.CheckedImageView;
import net.fennora.sytaren.navi.manager.MapEventManager;
import net.fennora.sytaren.navi.presenter.CarSettings;
import net.fennora.sytaren.navi.presenter.MotoSettings;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback;
import net.fennora.sytaren.navi.state.ActionFrom;
import net.fennora.sytaren.navi.state.CarType;
import net.fennora.sytaren.navi.view.NaviSimpleStrategySelectedView;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class MirrorNaviSettingLayer extends MapBaseLayer implements IVoiceController {

    /**
     * Fixed tag used for logging; getStatFriendlyName returns the same string.
     */
    @Override
    public String TAG() {
        return "MirrorNaviSettingLayer";
    }

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    /**
     * Business type keys reported for this layer.
     */
    @Override
    public String[] getBizTypes() {
        return new String[]{
                "navigation_setting",
                "navigation_home"
        };
    }

    @Override
    public boolean goneTop() {
        return false;
    }


    /**
     * The layout is picked by orientation when the layer is built. Both layouts must contain every
     * id looked up in onCreate, because most of those lookups are used without a null check.
     */
    @Override
    public int getLayoutId() {
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_mirror_navi_setting_land;
        } else {
            return R.layout.layer_mirror_navi_setting_port;
        }
    }

    /**
     * Argument key read in onCreate and onPxcConnected. Its value picks a case in applyPageType.
     * Any other value, including the 0 that getInt returns when the key is absent, matches no
     * case, so only the shared visibility rules at the end of applyPageType run.
     */
    public static final String KEY_PAGE_TYPE = "KEY_PAGE_TYPE";
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_ROUTER = 2;
    public static final int TYPE_NAVI = 3;

    /**
     * Used with matches(), so the whole utterance must fit. It matches either the first word
     * alone, or one of the last two words with an optional one of the two middle words in front. A
     * match closes the layer in mvwSuccess.
     */
    private static final Pattern completeOrListPattern = Pattern.compile("(((完成))|((收起)|(关闭))?((列表)|(设置)))");

    /**
     * Each mode phrase must match the whole utterance. The night pattern accepts either of two
     * leading words, which covers both night phrases listed in getMvwWords.
     */
    private static final Pattern autoModePattern = Pattern.compile("自动模式");
    private static final Pattern dayModePattern = Pattern.compile("白天模式");
    private static final Pattern nightModePattern = Pattern.compile("((夜晚)|(夜间))(模式)");

    /**
     * 打开实时路况
     */
    private static final Pattern trafficOnPattern = Pattern.compile("打开(实时)?路况");
    /**
     * 关闭实时路况
     */
    private static final Pattern trafficOffPattern = Pattern.compile("关闭(实时)?路况");

    /**
     * The "on" forms send true to the strategy view, the bare forms send null and the "off" forms
     * send false. Because matches() needs a full match, a bare pattern never matches an "on" or
     * "off" phrase, so the order of the checks in mvwSuccess does not change the result.
     */
    private static final Pattern avoidHighwayOnPattern = Pattern.compile("开启不走高速");
    private static final Pattern highwayPriorityOnPattern = Pattern.compile("开启高速优先");
    private static final Pattern avoidTollOnPattern = Pattern.compile("开启避免收费");
    private static final Pattern avoidCongestionOnPattern = Pattern.compile("开启躲避拥堵");

    private static final Pattern avoidHighwayPattern = Pattern.compile("不走高速");
    private static final Pattern highwayPriorityPattern = Pattern.compile("高速优先");
    private static final Pattern avoidTollPattern = Pattern.compile("避免收费");
    private static final Pattern avoidCongestionPattern = Pattern.compile("躲避拥堵");


    private static final Pattern avoidHighwayOffPattern = Pattern.compile("关闭不走高速");
    private static final Pattern highwayPriorityOffPattern = Pattern.compile("(关闭高速优先)");
    private static final Pattern avoidTollOffPattern = Pattern.compile("(关闭避免收费)");
    private static final Pattern avoidCongestionOffPattern = Pattern.compile("(关闭躲避拥堵)");

    /**
     * The middle word is optional, so the short and long spoken forms both match. mvwSuccess
     * declines both patterns on LHU configurations.
     */
    private static final Pattern limitOnPattern = Pattern.compile("(打开(小客车)?避开限行)");
    private static final Pattern limitOffPattern = Pattern.compile("(关闭(小客车)?避开限行)");

    /**
     * CASE_INSENSITIVE lets the "3D" form registered in getMvwWords match the lowercase "3d" here.
     * mvwSuccess routes this pattern to carHeadUpView, not to car3dView.
     */
    private static final Pattern headUpPattern = Pattern.compile("(车头((向)|(朝))上)|(3d模式)", Pattern.CASE_INSENSITIVE);
    /**
     * The leading word is optional and either verb is accepted, so all four north-up phrases in
     * getMvwWords match. The 2D form matches through CASE_INSENSITIVE.
     */
    private static final Pattern northUpPattern = Pattern.compile("(正?北((向)|(朝))上)|(2d模式)", Pattern.CASE_INSENSITIVE);


    /**
     * The paging commands jump straight to the top or bottom of scrollView with fullScroll. They
     * do not move by a screen height.
     */
    private static final Pattern prevPagePattern = Pattern.compile("(上一页)");
    private static final Pattern nextPagePattern = Pattern.compile("(下一页)");

    private static final Pattern conciseModePattern = Pattern.compile("简洁模式");
    private static final Pattern detailModePattern = Pattern.compile("详细模式");
    private static final Pattern mutePattern = Pattern.compile("静音模式");


    /**
     * carPathStrategy and motoPathStrategy hold the strategy loaded from settings in onCreate.
     * carRouteStrategy and motoRouteStrategy start as copies of them and then follow edits from
     * strategyView and from setCarRoute/setMotoRoute. The route pair is what onDestroy submits.
     * All four fields are final, so they change only through set().
     */
    private final PathStrategy carPathStrategy = new PathStrategy();
    private final MotoPathStrategy motoPathStrategy = new MotoPathStrategy();

    private final PathStrategy carRouteStrategy = new PathStrategy();
    private final MotoPathStrategy motoRouteStrategy = new MotoPathStrategy();

    private ConstraintLayout mapModeLayout;
    private ConstraintLayout broadcastLayout;
    private ConstraintLayout restrictionsLayout;
    private ConstraintLayout addCarNumberLayout;
    private ConstraintLayout carModeLayout;
    private ScrollView scrollView;
    private View trafficLayout;

    private NaviSimpleStrategySelectedView strategyView;

    private TextView mapModeTitle;
    private CarModeCheckedTextView mapDayView;
    private CarModeCheckedTextView mapNightView;
    private CarModeCheckedTextView mapAutoView;

    private TextView broadcastTitle;
    private CarModeCheckedTextView broadcastDetailView;
    private CarModeCheckedTextView broadcastConciseView;
    private CarModeCheckedTextView broadcastMuteView;

    private ConstraintLayout addWayPointLayout;
    private TextView addWayPointView;
    private ImageView addWayPointMoreIcon;

    private TextView trafficTitle;
    private CheckedImageView trafficSwitch;
    private TextView restrictionsTitle;
    private CheckedImageView restrictionsSwitch;

    private TextView addCarNumberTitle;
    private ImageView addCarNumberMoreIcon;
    private TextView carNumberText;
    /**
     * Plate number and motorcycle engine size. They are seeded from settings in onCreate, replaced
     * by the plate editor result in onLayerResult, sent to the editor when it opens, and submitted
     * in onDestroy. carNumber can be null when the settings hold none.
     */
    private String carNumber;
    private int motorcycleCC;

    private ConstraintLayout autoCruiseLayout;
    private TextView autoCruiseTitle;
    private CheckedImageView autoCruiseSwitch;
    /**
     * Null until the user toggles auto cruise. Once it is set, onUpdateAutoCruise ignores any
     * refresh that disagrees with it, so a stale settings push cannot undo the user's choice.
     */
    private Boolean autoCruiseOverride;

    private ConstraintLayout wechatSendLayout;
    private TextView wechatSendTitle;
    private ImageView wechatSendIcon;

    private View redDotView;

    private LinearLayout naviSettingContainer;

    private ConstraintLayout homeAndCompanyLayout;
    private TextView homeAndCompanyTitle;
    private ImageView homeAndCompanyIcon;

    private ConstraintLayout homeAddressLayout;
    private TextView homeAddressTitle;
    private TextView homeAddressText;
    private ImageView homeAddressIcon;
    private ConstraintLayout companyAddressLayout;
    private TextView companyAddressTitle;
    private TextView companyAddressText;
    private ImageView companyAddressIcon;

    /**
     * Null means the address is not set. This decides whether a row tap starts a search and
     * whether the row icon shows delete or enter, both in loadDestinations and in onThemeChanged.
     */
    private Destination homeDestination;
    private Destination companyDestination;

    /**
     * Default used when no arguments arrive. onCreate replaces it from KEY_CAR_TYPE before
     * applyPageType runs, because isGasolineCar, isMoto, isBicycle and isEleBike all read it.
     */
    private CarType carType = CarType.GASOLINE_CAR;

    /**
     * Reads slot 0 as home and slot 1 as company from UserDestinationsDao. For a missing slot it
     * shows the "not set" text and clears the cached field. For a found slot it stores the
     * destination, and its address is written once both queries are done. It touches bound
     * TextViews, so it must run after the findViewById calls in onCreate.
     */
    final void loadDestinations() {
        Context context = getContext();
        Destination homeDestination = UserDestinationsDao.get().queryItem(context, 0);
        if (null != homeDestination) {
            this.homeDestination = homeDestination;
        } else {
            homeAddressText.setText(getContext().getString(R.string.im_destination_not_setting));
            if (this.homeDestination != null) {
                this.homeDestination = null;
            }
        }
        Destination companyDestination = UserDestinationsDao.get().queryItem(context, 1);
        if (null != companyDestination) {
            this.companyDestination = companyDestination;
        } else {
            companyAddressText.setText(getContext().getString(R.string.im_destination_not_setting));
            if (this.companyDestination != null) {
                this.companyDestination = null;
            }
        }

        // Addresses are written only for the slots that the queries above filled. The empty slots
        // already show the "not set" text.
        if (this.homeDestination != null) {
            homeAddressText.setText(this.homeDestination.getDest_address());
        }
        if (this.companyDestination != null) {
            companyAddressText.setText(this.companyDestination.getDest_address());
        }
        // A set address gets the delete icon, whose clicks go to iconClickListener. An unset one
        // gets the enter icon. onThemeChanged repeats this same choice.
        Theme theme = ThemeManager.get().getTheme(getContext());
        homeAddressIcon.setImageDrawable(theme.drawable(getContext(),
                this.homeDestination != null ? R.drawable.theme_ivi_personal_ic_delete : R.drawable.theme_ivi_common_list_ic_enter));
        companyAddressIcon.setImageDrawable(theme.drawable(getContext(),
                this.companyDestination != null ? R.drawable.theme_ivi_personal_ic_delete : R.drawable.theme_ivi_common_list_ic_enter));
    }

    /**
     * Phrases offered for voice wake-word matching while this layer is shown. mvwSuccess handles
     * more phrases than are listed here, for example the traffic, restriction, paging and close
     * phrases.
     */
    @Override
    public List<String> getMvwWords() {
        return Arrays.asList(
                "2D模式", "3D模式",
                "车头向上", "北向上", "正北向上", "正北朝上", "车头朝上", "北朝上",
                "开启躲避拥堵", "关闭躲避拥堵",
                "开启避免收费", "关闭避免收费",
                "开启不走高速", "关闭不走高速",
                "开启高速优先", "关闭高速优先",
                "白天模式", "夜间模式", "夜晚模式", "自动模式",
                "详细模式", "简洁模式", "静音模式"
        );
    }

    /**
     * Tests the utterance against each pattern in turn with full-string matching. The first match
     * runs its action and returns true, and no match returns false. For example, "3D模式" fails
     * every earlier pattern, matches headUpPattern, and clicks carHeadUpView if it is unchecked.
     * Most actions post a click to the view's message queue, so the normal click listener does the
     * work on the UI thread.
     */
    @Override
    public boolean mvwSuccess(String msg, IProcessInterceptor iProcessInterceptor) {
        L.d(TAG(), "asrControl TxzShowingObject text == " + msg);
        // BACK is inherited rather than declared here. Closing is posted through scrollView so it
        // runs after the current voice callback returns.
        if (completeOrListPattern.matcher(msg).matches() || BACK.matcher(msg).matches()) {
            scrollView.post(() -> LayerManager.get().onBackPressed());
            return true;
        } else if (autoModePattern.matcher(msg).matches()) {
            mapAutoView.post(() -> mapAutoView.performClick());
            return true;
        } else if (dayModePattern.matcher(msg).matches()) {
            mapDayView.post(() -> mapDayView.performClick());
            return true;
        } else if (nightModePattern.matcher(msg).matches()) {
            mapNightView.post(() -> mapNightView.performClick());
            return true;
        } else if (trafficOnPattern.matcher(msg).matches()) {
            // The current traffic state is read first, so asking for a state that is already set
            // does nothing but still counts as handled.
            if (!SettingsDao.getInstance(getContext()).queryCurrentTraffic(getContext())) {
                MapEventManager.get().onSpeechMapTraffic(true);
            }
            return true;
        } else if (trafficOffPattern.matcher(msg).matches()) {
            if (SettingsDao.getInstance(getContext()).queryCurrentTraffic(getContext())) {
                MapEventManager.get().onSpeechMapTraffic(false);
            }
            return true;
        } else if (avoidHighwayOnPattern.matcher(msg).matches()) {
            strategyView.performCarAvoidHighSpeedClick(true);
            return true;
        } else if (avoidHighwayPattern.matcher(msg).matches()) {
            strategyView.performCarAvoidHighSpeedClick(null);
            return true;
        } else if (avoidHighwayOffPattern.matcher(msg).matches()) {
            strategyView.performCarAvoidHighSpeedClick(false);
            return true;
        } else if (highwayPriorityOnPattern.matcher(msg).matches()) {
            strategyView.performCarPriorityHighSpeedClick(true);
            return true;
        } else if (highwayPriorityPattern.matcher(msg).matches()) {
            strategyView.performCarPriorityHighSpeedClick(null);
            return true;
        } else if (highwayPriorityOffPattern.matcher(msg).matches()) {
            strategyView.performCarPriorityHighSpeedClick(false);
            return true;
        } else if (avoidTollOnPattern.matcher(msg).matches()) {
            strategyView.performCarAvoidCostClick(true);
            return true;
        } else if (avoidTollPattern.matcher(msg).matches()) {
            strategyView.performCarAvoidCostClick(null);
            return true;
        } else if (avoidTollOffPattern.matcher(msg).matches()) {
            strategyView.performCarAvoidCostClick(false);
            return true;
        } else if (avoidCongestionOnPattern.matcher(msg).matches()) {
            strategyView.performCarAvoidCongestionClick(true);
            return true;
        } else if (avoidCongestionPattern.matcher(msg).matches()) {
            strategyView.performCarAvoidCongestionClick(null);
            return true;
        } else if (avoidCongestionOffPattern.matcher(msg).matches()) {
            strategyView.performCarAvoidCongestionClick(false);
            return true;
        } else if (limitOnPattern.matcher(msg).matches()) {
            // Returning false on LHU leaves the phrase unhandled there. applyPageType also hides
            // the restriction switch on LHU.
            if (Config.isLHU()) {
                return false;
            }
            // The switch toggles on click, so it is clicked only when its state differs from the
            // request. That click then runs restrictionsListener exactly as a tap would.
            if (!restrictionsSwitch.isChecked()) {
                restrictionsSwitch.post(() -> restrictionsSwitch.performClick());
            }
            return true;
        } else if (limitOffPattern.matcher(msg).matches()) {
            if (Config.isLHU()) {
                return false;
            }
            if (restrictionsSwitch.isChecked()) {
                restrictionsSwitch.post(() -> restrictionsSwitch.performClick());
            }
            return true;
        } else if (headUpPattern.matcher(msg).matches()) {
            // Skipped when head-up is already checked, so repeating the command changes nothing.
            // The click runs on the main thread, where carModeCheckListener reacts to it.
            if (!carHeadUpView.isChecked()) {
                CBThreadPoolExecutor.runOnMainThread(() -> carHeadUpView.performClick());
            }
            return true;
        } else if (northUpPattern.matcher(msg).matches()) {
            if (!carNorthUpView.isChecked()) {
                CBThreadPoolExecutor.runOnMainThread(() -> carNorthUpView.performClick());
            }
            return true;
        } else if (nextPagePattern.matcher(msg).matches()) {
            // Each paging command jumps to an end of the scroll view, so "next page" at the bottom
            // has no visible effect.
            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
            return true;
        } else if (prevPagePattern.matcher(msg).matches()) {
            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_UP));
            return true;
        } else if (detailModePattern.matcher(msg).matches()) {
            broadcastDetailView.post(() -> broadcastDetailView.performClick());
            return true;
        } else if (conciseModePattern.matcher(msg).matches()) {
            broadcastConciseView.post(() -> broadcastConciseView.performClick());
            return true;
        } else if (mutePattern.matcher(msg).matches()) {
            broadcastMuteView.post(() -> broadcastMuteView.performClick());
            return true;
        } else {
            return false;
        }

    }

    /**
     * The order here matters. Views are bound first. Then listeners are attached and the theme and
     * data callbacks are registered. Next carType is read from the arguments, before
     * applyPageType, which depends on it. Last, destinations are loaded and each vehicle type is
     * seeded. The vehicle branches run after applyPageType, so their GONE calls override the
     * page-type choices.
     */
    @Override
    public void onCreate(View root) {
        super.onCreate(root);

        scrollView = root.findViewById(R.id.scroll_view);

        mapModeLayout = root.findViewById(R.id.cl_map_mode);
        broadcastLayout = root.findViewById(R.id.cl_broadcast);
        addWayPointLayout = root.findViewById(R.id.cl_add_way_point);
        restrictionsLayout = root.findViewById(R.id.cl_restrictions);
        carModeLayout = root.findViewById(R.id.cl_car_mode);
        autoCruiseLayout = root.findViewById(R.id.cl_auto_cruise);
        wechatSendLayout = root.findViewById(R.id.cl_wechat_send_destination);

        strategyView = root.findViewById(R.id.cl_strategy);

        mapModeTitle = root.findViewById(R.id.tv_map_mode_title);
        mapDayView = root.findViewById(R.id.iv_map_day);
        mapNightView = root.findViewById(R.id.iv_map_night);
        mapAutoView = root.findViewById(R.id.iv_map_auto);

        broadcastTitle = root.findViewById(R.id.tv_broadcast_title);
        broadcastDetailView = root.findViewById(R.id.iv_broadcast_detail);
        broadcastConciseView = root.findViewById(R.id.iv_broadcast_concise);
        broadcastMuteView = root.findViewById(R.id.iv_broadcast_mute);

        addWayPointView = root.findViewById(R.id.tv_add_way_point);
        addWayPointMoreIcon = root.findViewById(R.id.iv_add_way_point_more);

        trafficLayout = root.findViewById(R.id.cl_traffic);
        trafficTitle = root.findViewById(R.id.tv_traffic_title);
        trafficSwitch = root.findViewById(R.id.iv_traffic);

        restrictionsTitle = root.findViewById(R.id.tv_restrictions_title);
        restrictionsSwitch = root.findViewById(R.id.iv_restrictions);

        addCarNumberTitle = root.findViewById(R.id.tv_add_car_number);
        addCarNumberMoreIcon = root.findViewById(R.id.iv_add_car_number_more);
        carNumberText = root.findViewById(R.id.tv_car_number);

        wechatSendTitle = root.findViewById(R.id.tv_wechat_send_destination);
        wechatSendIcon = root.findViewById(R.id.iv_wechat_send_destination);

        redDotView = root.findViewById(R.id.v_red_dot);

        carModeTitle = root.findViewById(R.id.tv_car_mode_title);
        carHeadUpView = root.findViewById(R.id.tv_car_headup);
        carNorthUpView = root.findViewById(R.id.tv_north_up);
        car3dView = root.findViewById(R.id.tv_car_3d);
        autoCruiseTitle = root.findViewById(R.id.tv_auto_cruise_title);
        autoCruiseSwitch = root.findViewById(R.id.iv_auto_cruise);

        naviSettingContainer = root.findViewById(R.id.ll_navi_setting);

        homeAndCompanyLayout = root.findViewById(R.id.cl_home_and_company_address);
        homeAndCompanyTitle = root.findViewById(R.id.tv_home_and_company_address_title);
        homeAndCompanyIcon = root.findViewById(R.id.iv_home_and_company_address);

        homeAddressLayout = root.findViewById(R.id.cl_home_address);
        homeAddressTitle = root.findViewById(R.id.tv_home_address_title);
        homeAddressText = root.findViewById(R.id.tv_iv_home_address);
        homeAddressIcon = root.findViewById(R.id.iv_home_address);
        companyAddressLayout = root.findViewById(R.id.cl_company_address);
        companyAddressTitle = root.findViewById(R.id.tv_company_address_title);
        companyAddressText = root.findViewById(R.id.tv_iv_company_address);
        companyAddressIcon = root.findViewById(R.id.iv_company_address);

        // Tapping the root view itself goes back.
        root.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                LayerManager.get().pressMirrorBack();
            }
        });

        // Blocked with a toast while a route is being planned. addWayPointPending is set before
        // finish() so the flag is in place whenever onDestroy reads it and passes it to
        // againPlanRunnable. The waypoint runnable runs once and is then cleared.
        addWayPointView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (NaviDataManager.get().isPlaning()) {
                    MToast.show(MainApplication.getInstance().getString(R.string.speech_is_route_planing));
                    return;
                }
                addWayPointPending = true;
                finish();
                if (addWayPointRunnable != null) {
                    addWayPointRunnable.run();
                    addWayPointRunnable = null;
                }
            }
        });

        // Ends any active voice session and records the red dot as seen. A null or empty login
        // token posts a login request event instead of opening the guide layer.
        wechatSendLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (VoicePresenter.getPresenter().isAlive()) {
                    VoiceStateProxy.get().destroyVoice();
                }
                SpUtil.put(getContext(), "sp_wechat_send_location_red_dot", true);
                if (TextUtils.isEmpty(Accounts.getToken(getContext()))) {
                    EventBus.getDefault().post("event_need_user_login");
                } else {
                    LayerManager.get().add(new WechatSendLocationGuideLayer());
                }
            }
        });

        addCarNumberLayout = root.findViewById(R.id.cl_add_car_number);

        // Opens the plate editor with request code 1, passing the current vehicle type, plate and
        // engine size. Its result comes back in onLayerResult.
        addCarNumberLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CAR_TYPE", carType.type());
                bundle.putString("KEY_CAR_NUMBER", carNumber);
                bundle.putInt("KEY_MOTORCYCLE_CC", motorcycleCC);
                LayerManager.get().startForResult(new NavigationLineSettingLayer(), bundle, 1);
            }
        });
        // Strategy edits from the view are copied into the route strategies, which onDestroy
        // submits. The lambdas return null to satisfy the listener's return type.
        strategyView.setOnCarStrategyChangedListener(carPathStrategy -> {
            this.carRouteStrategy.set(carPathStrategy);
            return null;
        });
        strategyView.setOnMotoStrategyChangedListener(motoPathStrategy -> {
            this.motoRouteStrategy.set(motoPathStrategy);
            return null;
        });

        // One listener serves all three rows and tells them apart by view id.
        homeAndCompanyLayout.setOnClickListener(this.destinationClickListener);
        homeAddressLayout.setOnClickListener(this.destinationClickListener);
        companyAddressLayout.setOnClickListener(this.destinationClickListener);

        // The delete icons share a handler built around this layer.
        homeAddressIcon.setOnClickListener(this.iconClickListener);
        companyAddressIcon.setOnClickListener(iconClickListener);

        // Both registrations are undone in onDestroy and must stay paired with it.
        ThemeManager.get().addMapThemeChangeListener(this);
        NaviDataManager.get().registerDataCallback(navigationCallback);

        // Without arguments, carType stays the gasoline default and applyPageType is not called,
        // so the rows keep their layout visibility.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String carTypeStr = arguments.getString("KEY_CAR_TYPE", CarType.GASOLINE_CAR.type());
            this.carType = CarType.convert(carTypeStr);
            int type = arguments.getInt(KEY_PAGE_TYPE);
            applyPageType(type);
        }

        loadDestinations();

        // Only the matching vehicle type gets its stored strategy, plate and restrictions.
        // Bicycles and electric bikes seed nothing and just hide rows.
        if (isMoto()) {
            MotoSettings moto = NaviDataManager.setting().getMotoSettings();
            MotoPathStrategy pathStrategy = moto.getPathStrategy();
            L.d(TAG(), String.format("onCreate moto pathStrategy:%s", pathStrategy));
            this.motoPathStrategy.set(pathStrategy);
            this.motoRouteStrategy.set(this.motoPathStrategy);

            this.carNumber = moto.carNumber();
            this.motorcycleCC = moto.getMotorcycleCC();


            // The strategy is pushed into the view only when applyPageType made it visible.
            if (this.strategyView.getVisibility() == VISIBLE) {
                this.strategyView.setMotoPathStrategy(pathStrategy);
            }

            onUpdateRestrictions(moto.isRestrictions());
            onUpdateCarNumber(moto.carNumber());
            broadcastLayout.setVisibility(GONE);
        } else if (isBicycle()) {
            // Bicycles hide the traffic row as well. The electric bike branch below keeps it.
            strategyView.setVisibility(GONE);
            trafficLayout.setVisibility(GONE);
            restrictionsLayout.setVisibility(GONE);
            addCarNumberLayout.setVisibility(GONE);
            broadcastLayout.setVisibility(GONE);
        } else if (isEleBike()) {
            strategyView.setVisibility(GONE);
            restrictionsLayout.setVisibility(GONE);
            addCarNumberLayout.setVisibility(GONE);
            broadcastLayout.setVisibility(GONE);
        } else {
            CarSettings car = NaviDataManager.setting().getCarSettings();
            PathStrategy pathStrategy = car.getPathStrategy();
            L.d(TAG(), String.format("onCreate car pathStrategy:%s", pathStrategy));
            this.carPathStrategy.set(pathStrategy);
            this.carRouteStrategy.set(this.carPathStrategy);

            this.carNumber = car.carNumber();

            // Connected products of this kind hide the restriction and plate rows unless the BTK01
            // configuration is active.
            if (PXCService.getInstance(getContext()).getPXCForCar().isNiProduct() && !Config.isBTK01()) {
                restrictionsLayout.setVisibility(GONE);
                addCarNumberLayout.setVisibility(GONE);
            }

            if (this.strategyView.getVisibility() == VISIBLE) {
                this.strategyView.setCarPathStrategy(pathStrategy);
            }

            // onUpdateRestrictions sets addCarNumberLayout visibility from the switch state, after
            // the hiding above.
            onUpdateRestrictions(car.isRestrictions());
            onUpdateCarNumber(car.carNumber());
        }

        // The height-fitting listener is registered only in portrait. onDestroy removes it in
        // either orientation.
        if (!OrientationManager.get().isLand(getContext())) {
            naviSettingContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private boolean isBicycle() {
        return this.carType == CarType.BICYCLE;
    }

    /**
     * Refreshes the voice page domain when the layer comes to the front. onDestroy refreshes it
     * again once the layer is gone.
     */
    @Override
    public void onResume() {
        super.onResume();
        MVWPresenter.getInstance().updatePageDomain();
    }

    @Override
    public void onPause() {
        super.onPause();
        NaviDataManager.get().onUpdateLockStatus();
    }

    /**
     * Requests a settings refresh. The refreshed settings reach the map mode, broadcast,
     * orientation, cruise and traffic controls through navigationCallback.onUpdateNaviSetting.
     */
    @Override
    public void onPostCreate() {
        super.onPostCreate();
        NaviDataManager.get().refreshNavigationSetting();
    }

    /**
     * Notifies the orientation listener only if at least one orientation callback fired. It then
     * unregisters everything and submits the route settings held in the fields. Restrictions come
     * from the switch's final state. Bicycles and electric bikes submit nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (carModeListener != null && modeChangeCount >= 1) {
            carModeListener.onLifeCycle(true);
        }
        ThemeManager.get().removeMapThemeChangeListener(this);
        NaviDataManager.get().unRegisterDataCallback(navigationCallback);
        MVWPresenter.getInstance().updatePageDomain();
        naviSettingContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);

        // When no againPlanRunnable was set, the update calls receive null instead of a replan
        // callback. Otherwise the wrapper passes addWayPointPending, which is true only after the
        // waypoint row was clicked.
        Runnable runnable = againPlanRunnable != null
                ? () -> againPlanRunnable.run(addWayPointPending) : null;
        boolean restrictions = restrictionsSwitch.isChecked();
        if (isMoto()) {
            L.d(TAG(), String.format("onDestroy() moto pathStrategy:%s,restrictions:%s,carNumber:%s,motorcycleCC:%s",
                    this.motoRouteStrategy,
                    restrictions,
                    this.carNumber,
                    this.motorcycleCC));
            NaviDataManager.get().updateMotoAgainRouteSetting(this.motoRouteStrategy,
                    restrictions,
                    this.carNumber,
                    this.motorcycleCC,
                    runnable);
        } else if (isBicycle() || isEleBike()) {
        } else {
            // The car path also writes the auto cruise switch state straight into CarSettings
            // before the route update.
            CarSettings carSettings=NaviDataManager.setting().getCarSettings();
            carSettings.setAutoAimless(autoCruiseSwitch.isChecked());
            L.d(TAG(), String.format("onDestroy() car pathStrategy:%s,restrictions:%s,carNumber:%s",
                    this.carRouteStrategy,
                    restrictions,
                    this.carNumber));
            NaviDataManager.get().updateAgainRouteSetting(this.carRouteStrategy,
                    restrictions,
                    this.carNumber,
                    runnable);
        }
    }

    @Override
    public boolean useThemeListenerBySelf() {
        return true;
    }

    /**
     * Incremented on every callback of carModeCheckListener, checked or unchecked. onDestroy only
     * tests whether it reached 1.
     */
    private int modeChangeCount = 0;

    /**
     * Recolors every view from the new theme. The address icons repeat the rule from
     * loadDestinations, so a theme change keeps the delete or enter choice.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        scrollView.setBackgroundColor(theme.color(R.color.c_popup_bg));

        strategyView.onThemeChanged(theme);

        mapModeTitle.setTextColor(theme.color(R.color.c_t1));
        mapDayView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_checked_button));
        mapNightView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_checked_button));
        mapAutoView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_checked_button));
        mapDayView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text));
        mapNightView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text));
        mapAutoView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text));

        broadcastTitle.setTextColor(theme.color(R.color.c_t1));
        broadcastDetailView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_checked_button));
        broadcastConciseView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_checked_button));
        broadcastMuteView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_checked_button));
        broadcastDetailView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text));
        broadcastConciseView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text));
        broadcastMuteView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text));

        trafficTitle.setTextColor(theme.color(R.color.c_t1));
        trafficSwitch.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_ic_switch));
        restrictionsTitle.setTextColor(theme.color(R.color.c_t1));
        restrictionsSwitch.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_ic_switch));
        addCarNumberTitle.setTextColor(theme.color(R.color.c_t1));
        addCarNumberMoreIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));
        carNumberText.setTextColor(theme.color(R.color.c_t2));

        carModeTitle.setTextColor(theme.color(R.color.c_t1));
        carHeadUpView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_checked_button));
        carNorthUpView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_checked_button));
        carHeadUpView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text));
        carNorthUpView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text));
        car3dView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_checked_button));
        car3dView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text));
        addWayPointView.setTextColor(theme.color(R.color.c_t1));
        addWayPointMoreIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));

        autoCruiseTitle.setTextColor(theme.color(R.color.c_t1));
        autoCruiseSwitch.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_ic_switch));

        wechatSendTitle.setTextColor(theme.color(R.color.c_t1));
        wechatSendIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));

        homeAndCompanyTitle.setTextColor(theme.color(R.color.c_t1));
        homeAndCompanyIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_list_ic_enter));

        homeAddressTitle.setTextColor(theme.color(R.color.c_t1));
        homeAddressText.setTextColor(theme.color(R.color.c_t2));
        homeAddressIcon.setImageDrawable(theme.drawable(getContext(),
                this.homeDestination != null ? R.drawable.theme_ivi_personal_ic_delete : R.drawable.theme_ivi_common_list_ic_enter));
        companyAddressTitle.setTextColor(theme.color(R.color.c_t1));
        companyAddressText.setTextColor(theme.color(R.color.c_t2));
        companyAddressIcon.setImageDrawable(theme.drawable(getContext(),
                this.companyDestination != null ? R.drawable.theme_ivi_personal_ic_delete : R.drawable.theme_ivi_common_list_ic_enter));
    }

    /**
     * Keeps the day, night and auto buttons in step with a theme mode change from outside this
     * layer.
     */
    @Override
    public void onThemeModeChanged(ThemeMode themeMode) {
        onUpdateMapMode(themeMode);
    }

    /**
     * Only request code 1, the plate editor opened from addCarNumberLayout, is handled. A non-OK
     * result or null data leaves the plate and engine size unchanged. For example, a province of
     * "A" and a number of "12345" give the plate "A12345".
     */
    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle data) {
        if (requestCode == 1) {
            // Missing keys become "", so an empty result clears the
            // plate to "not set", and a missing engine size becomes 0.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    this.carNumber = data.getString("KEY_CAR_NUMBER_PROVINCE", "") + data.getString("KEY_CAR_NUMBER", "");
                    onUpdateCarNumber(carNumber);
                    motorcycleCC = data.getInt("KEY_MOTO_MOTORCYCLE_CC", 0);
                }
            }
        }
    }

    /**
     * applyPageType reads the connection state of this product type, so the rows are rebuilt when
     * that connection changes. isConnect itself is only logged.
     */
    public void onPxcConnected(boolean isConnect) {
        L.d(TAG(), " onPxcConnected() --->> isConnect = " + isConnect);
        if (PXCService.getInstance(getContext()).getPXCForCar().isNiProduct()) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                int type = arguments.getInt(KEY_PAGE_TYPE);
                applyPageType(type);
            }
        }
    }

    /**
     * Sets row visibility for the page type, then applies shared overrides in order, and the later
     * ones win. For example, TYPE_FOLLOW with a gasoline car and auto cruise supported shows the
     * cruise row. If the recorded connect type is NI, the final check hides it again.
     */
    private void applyPageType(int type) {

        PXCForCar pxcForCar = PXCService.getInstance(getContext()).getPXCForCar();
        switch (type) {
            case TYPE_FOLLOW:
                homeAndCompanyLayout.setVisibility(VISIBLE);

                strategyView.setVisibility(GONE);

                mapModeLayout.setVisibility(VISIBLE);
                broadcastLayout.setVisibility(GONE);
                carModeLayout.setVisibility(GONE);
                // isGasolineCar depends on the connection, so under a motorcycle connection this
                // row follows MOTO instead.
                restrictionsLayout.setVisibility(isGasolineCar() ? VISIBLE : GONE);
                addWayPointLayout.setVisibility(GONE);

                // This check reads the vehicle type from the current settings, not this.carType.
                if (NaviDataManager.setting().getCurrentCarType() != CarType.GASOLINE_CAR) {
                    autoCruiseLayout.setVisibility(GONE);
                } else if (pxcForCar.isConnecting() && pxcForCar.isNiProduct()) {
                    autoCruiseLayout.setVisibility(GONE);
                } else {
                    autoCruiseLayout.setVisibility(KeyConfig.get().supportAutoCruise() ? VISIBLE : GONE);
                }

                // The location-sending row needs the feature key, and is hidden on LHU, Ford and
                // FWNCC products.
                if (!Config.isLHU() && !Config.isFord() && KeyConfig.get().supportWechatSendDestination() && !PXCService.getInstance(getContext()).getPXCForCar().isFWNCCProduct()) {
                    wechatSendLayout.setVisibility(VISIBLE);
                } else {
                    wechatSendLayout.setVisibility(GONE);
                }

                trafficLayout.setVisibility(GONE);
                break;
            // Bicycles and electric bikes get no strategy, restriction or waypoint rows. The
            // broadcast row is shown only for types that are none of bicycle, moto or electric
            // bike.
            case TYPE_NAVI: {
                if (isBicycle() || isEleBike()) {
                    strategyView.setVisibility(GONE);
                    restrictionsLayout.setVisibility(GONE);
                    addWayPointLayout.setVisibility(GONE);
                } else {
                    strategyView.setVisibility(VISIBLE);
                    restrictionsLayout.setVisibility(isGasolineCar() ? VISIBLE : GONE);
                    addWayPointLayout.setVisibility(VISIBLE);
                }

                mapModeLayout.setVisibility(VISIBLE);

                broadcastLayout.setVisibility(!isBicycle() && !isMoto() && !isEleBike() ? VISIBLE : GONE);

                carModeLayout.setVisibility(VISIBLE);
                autoCruiseLayout.setVisibility(GONE);
                wechatSendLayout.setVisibility(GONE);

                trafficLayout.setVisibility(VISIBLE);
            }
            break;
            // The route page shows only map mode, plus restrictions when isGasolineCar holds.
            case TYPE_ROUTER: {
                strategyView.setVisibility(GONE);

                mapModeLayout.setVisibility(VISIBLE);
                broadcastLayout.setVisibility(GONE);
                carModeLayout.setVisibility(GONE);
                restrictionsLayout.setVisibility(isGasolineCar() ? VISIBLE : GONE);
                addWayPointLayout.setVisibility(GONE);

                autoCruiseLayout.setVisibility(GONE);
                wechatSendLayout.setVisibility(GONE);

                trafficLayout.setVisibility(GONE);
            }
            break;
        }
        // The waypoint text and arrow depend on addWayPointRunnable, so
        // setClickAddWayPointRunnable must be called before onCreate for them to appear.
        if (addWayPointRunnable != null) {
            addWayPointView.setVisibility(VISIBLE);
            addWayPointMoreIcon.setVisibility(VISIBLE);
        } else {
            addWayPointView.setVisibility(GONE);
            addWayPointMoreIcon.setVisibility(GONE);
        }

        if (Config.isLHU()) {
            restrictionsTitle.setVisibility(GONE);
            restrictionsSwitch.setVisibility(GONE);
            carNumberText.setVisibility(GONE);
        }

        if ((Config.isMotorGy() || Config.isMotoOrEasyRide())
                && !NaviDataManager.get().getNavigationSetting().supportMotoDriver()) {
            restrictionsLayout.setVisibility(GONE);
        }

        // Reads the last recorded connect type from preferences, defaulting to STANDARD when none
        // is stored.
        ConnectType type2 = ConnectType.convertType(SpUtil.getInt(getContext(), "KEY_RECORD_CONNECT_TYPE", ConnectType.STANDARD.value()));
        if (!KeyConfig.sdkConfig().supportAutoAimless() || type2 == ConnectType.NI || ConnectHelper.isTwicc(true)) {
            autoCruiseLayout.setVisibility(GONE);
        }

    }

    /**
     * On BTK01 this means a gasoline car. Otherwise, under a motorcycle connection, it is true for
     * MOTO instead. For example, ConnectHelper.isMoto() true with carType MOTO gives true, and the
     * same connection with GASOLINE_CAR gives false.
     */
    private boolean isGasolineCar() {
        if (Config.isBTK01()) {
            return carType == CarType.GASOLINE_CAR;
        } else {
            if (ConnectHelper.isMoto()) {
                return carType == CarType.MOTO;
            } else {
                return carType == CarType.GASOLINE_CAR;
            }
        }
    }

    private boolean isMoto() {
        return this.carType == CarType.MOTO;
    }

    private boolean isEleBike() {
        return this.carType == CarType.ELE_BIKE;
    }

    /**
     * Null or empty shows the "not set" string. restrictionsListener compares the displayed text
     * against that same string to tell whether a plate is missing.
     */
    public void onUpdateCarNumber(String carNumber) {
        if (carNumber == null || carNumber.length() <= 0) {
            carNumberText.setText(R.string.value_not_set);
        } else {
            carNumberText.setText(carNumber);
        }
    }

    //2d 3d
    @Nullable
    private CarModeCheckedTextView carHeadUpView;

    /**
     * With carHeadUpView and car3dView, forms a group of three where one choice is checked at a
     * time, kept so by carModeCheckListener and onUpdateCarMode.
     */
    @Nullable
    private CarModeCheckedTextView carNorthUpView;

    @Nullable
    private CarModeCheckedTextView car3dView;
    @Nullable
    private TextView carModeTitle;


    /**
     * Slides in from the offset to 0 over 200 ms. The shadow background is set once, when progress
     * first reaches 0.99, and the shown flag stops it being set again on later frames.
     */
    @Override
    public Anim createEnterAnim() {
        PointF point = getSlideOffset();
        Anim anim = new TranslateAnim(point.x, 0, point.y, 0, 200L);
        anim.setAnimListener(new Anim.AnimListener() {
            boolean shown = false;

            @Override
            public void onUpdate(float value) {
                super.onUpdate(value);

                if (value >= 0.99f && !shown) {
                    shown = true;
                    getView().setBackgroundResource(R.drawable.map_layer_shadow);
                }
            }
        });
        return anim;
    }

    /**
     * Slides from 0 back to the offset over 200 ms and makes the background transparent as soon as
     * the animation starts.
     */
    @Override
    public Anim createExitAnim() {
        PointF point = getSlideOffset();
        Anim anim = new TranslateAnim(0, point.x, 0, point.y, 200L);
        anim.setAnimListener(new Anim.AnimListener() {
            @Override
            public void onStart() {
                super.onStart();
                getView().setBackgroundColor(Color.TRANSPARENT);
            }
        });
        return anim;
    }

    /**
     * The flag named portrait holds isLand's result. In landscape the layer slides horizontally by
     * the larger container side, otherwise vertically. For example, a 1920x720 landscape container
     * gives x=1920 and y=0.
     */
    private PointF getSlideOffset() {
        PointF p = new PointF();
        Rect c = getContainerSize();

        int w = c.width();
        int h = c.height();

        boolean portrait = OrientationManager.get().isLand(getContext());
        p.x = portrait ? Math.max(w, h) : 0;
        p.y = !portrait ? Math.max(w, h) : 0;
        return p;
    }

    /**
     * Replan callback that onDestroy invokes with whether the waypoint row was clicked.
     */
    public interface AgainPlanRunnable<T> {
        void run(T isAddWayPoint);
    }

    private final OnSingleClickListener destinationClickListener = new OnSingleClickListener() {
        // Opens the search page to pick a home (0) or company (1) address
        private void startSearch(int type) {
            // Does nothing unless the layer tagged "AMapLayer" is an AMapLayer whose top driver
            // has a driver manager. Only when the search driver is started does this layer finish.
            Layer layer = LayerManager.get().findLayerByTag("AMapLayer");
            if (!(layer instanceof AMapLayer)) {
                return;
            }
            MirrorMapDriver topDriver = ((AMapLayer) layer).getTopDriver();
            if (null != topDriver && null != topDriver.getDriverManager()) {
                Bundle data = new Bundle();
                data.putInt("Type", 7);
                data.putInt("search_type", type);
                L.d(TAG(), "startForResult MirrorSearchDriver");
                topDriver.getDriverManager().startForResult(new MirrorSearchDriver(), data, 1);
                finish();
            }
        }

        @Override
        public void onSingleClick(View v) {
            // The home and company rows react only while their address is unset, and set addresses
            // are removed through the icon instead. The combined row opens the common info page
            // with editInfo "navi".
            if (R.id.cl_home_address == v.getId()) {
                if (homeDestination == null) {
                    startSearch(0);
                }
            } else if (R.id.cl_company_address == v.getId()) {
                if (companyDestination == null) {
                    startSearch(1);
                }
            } else if (R.id.cl_home_and_company_address == v.getId()) {
                final Bundle bundle = new Bundle();
                bundle.putString("editInfo", "navi");
                ActivityBridge.getImpl().toCommonInfoLayer(bundle, getContext());
            }
        }
    };


    /**
     * Handles the delete icons on the home and company rows.
     */
    private final OnSingleClickListener iconClickListener = new MirrorNaviSettingLayerDeleteAddressClick(this);

    /**
     * addWayPointPending stays false unless the waypoint row was clicked. addWayPointRunnable is
     * cleared after its single run.
     */
    private AgainPlanRunnable<Boolean> againPlanRunnable;
    private boolean addWayPointPending;
    private Runnable addWayPointRunnable;

    /**
     * Overwrites the route strategy that onDestroy submits. A call made before onCreate is
     * replaced there for the matching vehicle type, because onCreate copies the stored strategy
     * in.
     */
    public void setCarRoute(PathStrategy strategy) {
        this.carRouteStrategy.set(strategy);
    }

    public void setMotoRoute(MotoPathStrategy strategy) {
        this.motoRouteStrategy.set(strategy);
    }

    /**
     * Supplies the replan callback used in onDestroy. Without it, the settings are submitted with
     * a null callback.
     */
    public void setAgainPlanRunnable(AgainPlanRunnable<Boolean> runnable) {
        this.againPlanRunnable = runnable;
    }

    /**
     * Must be set before onCreate for applyPageType to show the waypoint entry. It runs at most
     * once, on the waypoint click.
     */
    public void setClickAddWayPointRunnable(Runnable runnable) {
        this.addWayPointRunnable = runnable;
    }

    /**
     * Runs on every global layout in portrait. When the settings content uses less than 60% of the
     * layer height, the scroll view is shrunk to the content height and pinned to the parent's
     * bottom at full constraint width. For example, a 1000 px layer with 500 px of content gets a
     * 500 px scroll view at the bottom, while 700 px of content leaves it unchanged.
     */
    @NonNull
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            int height = getView().getHeight();
            int heightUsed = naviSettingContainer.getHeight();

            if (heightUsed < height * 0.6) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(scrollView.getLayoutParams());
                params.width = 0;
                params.height = heightUsed;
                params.bottomToBottom = PARENT_ID;
                params.startToStart = PARENT_ID;
                params.endToEnd = PARENT_ID;
                scrollView.setLayoutParams(params);
            }
        }
    };

    /**
     * When navigation completes with no follow-up navigation data, every layer is replaced by a
     * fresh map layer. Null data is ignored.
     */
    private final NavigationDataCallback navigationCallback = new NavigationDataCallback() {

        @Override
        public void onUpdateLockStatus() {

        }

        @Override
        public void onNavigationComplete(NavigationCompleteData data) {
            if (data != null) {
                if (data.getAgainNaviData() == null) {
                    LayerManager.get().replaceAll(new AMapLayer());
                }
            }
        }

        @Override
        public void onUpdateNaviSetting(NavigationSetting setting) {
            L.d(TAG(), "onUpdateNaviSetting() setting: " + setting);
            // Forwards to the layer's own onUpdateNaviSetting, since the callback's method has the
            // same name.
            MirrorNaviSettingLayer.this.onUpdateNaviSetting(setting);
        }
    };


    /**
     * Only records the user's choice. The switch state is saved to CarSettings in onDestroy.
     */
    private final CheckedImageView.OnCheckedChangedListener autoCruiseListener = new CheckedImageView.OnCheckedChangedListener() {
        @Override
        public void onCheckedChanged(CheckedImageView view) {
            autoCruiseOverride = view.isChecked();
        }
    };

    /**
     * Traffic is applied right away, unlike restrictions, which wait for onDestroy.
     */
    private final CheckedImageView.OnCheckedChangedListener trafficListener = new CheckedImageView.OnCheckedChangedListener() {
        @Override
        public void onCheckedChanged(CheckedImageView view) {
            NaviDataManager.get().setNavTrafficOpen(view.isChecked());
        }
    };

    /**
     * Null until the user toggles restrictions, after which onUpdateRestrictions ignores refreshes
     * that disagree. The listener shows the plate row only while restrictions are on. It warns
     * when the displayed plate is the "not set" text, and scrolls to the bottom so the plate row
     * comes into view.
     */
    private Boolean restrictionsOverride;
    private final CheckedImageView.OnCheckedChangedListener restrictionsListener = new CheckedImageView.OnCheckedChangedListener() {
        @Override
        public void onCheckedChanged(CheckedImageView view) {
            addCarNumberLayout.setVisibility(view.isChecked() ? VISIBLE : GONE);
            String carNumber = carNumberText.getText().toString();
            if (getResources().getString(R.string.value_not_set).equals(carNumber) && view.isChecked()) {
                MToast.show(R.string.easy_conn_please_add_car_number);
            }
            restrictionsOverride = view.isChecked();
            if (restrictionsOverride) {
                scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
            }
        }
    };


    /**
     * Acts only when a button becomes checked. It unchecks the other two and sends mode 1 for
     * detail, 2 for concise and 0 for mute, the same codes onUpdateNaviSetting maps back to
     * buttons.
     */
    private final CarModeCheckedTextView.OnCheckedChangedListener broadcastListener = new CarModeCheckedTextView.OnCheckedChangedListener() {
        @Override
        public void onCheckedChanged(CarModeCheckedTextView view) {
            if (view.isChecked()) {
                if (view.getId() == R.id.iv_broadcast_detail) {
                    broadcastConciseView.setChecked(false);
                    broadcastMuteView.setChecked(false);
                    NaviDataManager.get().setBroadcastMode(1, ActionFrom.FROM_CLICK);
                } else if (view.getId() == R.id.iv_broadcast_concise) {
                    broadcastDetailView.setChecked(false);
                    broadcastMuteView.setChecked(false);
                    NaviDataManager.get().setBroadcastMode(2, ActionFrom.FROM_CLICK);
                } else if (view.getId() == R.id.iv_broadcast_mute) {
                    broadcastDetailView.setChecked(false);
                    broadcastConciseView.setChecked(false);
                    NaviDataManager.get().setBroadcastMode(0, ActionFrom.FROM_CLICK);
                }
            }
        }
    };
    /**
     * Reports 1 for head-up, 2 for north-up and 3 for 3D to carModeListener when a button becomes
     * checked, after unchecking the other two.
     */
    private final CarModeCheckedTextView.OnCheckedChangedListener carModeCheckListener = new CarModeCheckedTextView.OnCheckedChangedListener() {
        @Override
        public void onCheckedChanged(CarModeCheckedTextView view) {
            modeChangeCount++;
            if (view.getId() == R.id.tv_car_headup) {
                if (view.isChecked()) {
                    carNorthUpView.setChecked(false);
                    car3dView.setChecked(false);
                    if (carModeListener != null) {
                        carModeListener.onCarModeClick(1);
                    }

                }
            } else if (view.getId() == R.id.tv_north_up) {
                if (view.isChecked()) {
                    carHeadUpView.setChecked(false);
                    car3dView.setChecked(false);
                    if (carModeListener != null) {
                        carModeListener.onCarModeClick(2);
                    }
                }
            } else if (view.getId() == R.id.tv_car_3d) {
                if (view.isChecked()) {
                    carHeadUpView.setChecked(false);
                    carNorthUpView.setChecked(false);
                    if (carModeListener != null) {
                        carModeListener.onCarModeClick(3);
                    }
                }
            }
        }
    };

    /**
     * Keeps one of day, night and auto checked and sends the matching ThemeMode when a button
     * becomes checked. Unchecked callbacks send nothing.
     */
    private final CarModeCheckedTextView.OnCheckedChangedListener mapModeListener = new CarModeCheckedTextView.OnCheckedChangedListener() {
        @Override
        public void onCheckedChanged(CarModeCheckedTextView view) {
            if (view.getId() == R.id.iv_map_day) {
                if (view.isChecked()) {
                    mapNightView.setChecked(false);
                    mapAutoView.setChecked(false);
                    NaviDataManager.get().setMapMode(ThemeMode.LIGHT);
                }
            } else if (view.getId() == R.id.iv_map_night) {
                if (view.isChecked()) {
                    mapDayView.setChecked(false);
                    mapAutoView.setChecked(false);
                    NaviDataManager.get().setMapMode(ThemeMode.DARK);
                }
            } else if (view.getId() == R.id.iv_map_auto) {
                if (view.isChecked()) {
                    mapDayView.setChecked(false);
                    mapNightView.setChecked(false);
                    NaviDataManager.get().setMapMode(ThemeMode.AUTO);
                }
            }
        }
    };


    /**
     * onLifeCycle(true) is called from onDestroy only after at least one orientation callback.
     * onCarModeClick receives the 1, 2 or 3 codes from carModeCheckListener.
     */
    public interface OnCarModeActionListener {

        void onLifeCycle(boolean isCreate);

        void onCarModeClick(int mode);
    }

    private OnCarModeActionListener carModeListener;

    public void setCarModeActionListener(OnCarModeActionListener listener) {
        this.carModeListener = listener;
    }

    /**
     * The listeners are detached while the checks are set, so syncing to an external mode does not
     * call setMapMode back. A ThemeMode outside the three cases leaves the checks as they were.
     */
    public void onUpdateMapMode(ThemeMode themeMode) {
        mapDayView.setOnCheckedChangedListener(null);
        mapNightView.setOnCheckedChangedListener(null);
        mapAutoView.setOnCheckedChangedListener(null);
        switch (themeMode) {
            case LIGHT:
                mapDayView.setChecked(true);
                mapNightView.setChecked(false);
                mapAutoView.setChecked(false);
                break;
            case DARK:
                mapDayView.setChecked(false);
                mapNightView.setChecked(true);
                mapAutoView.setChecked(false);
                break;
            case AUTO:
                mapDayView.setChecked(false);
                mapNightView.setChecked(false);
                mapAutoView.setChecked(true);
                break;
        }
        mapDayView.setOnCheckedChangedListener(mapModeListener);
        mapNightView.setOnCheckedChangedListener(mapModeListener);
        mapAutoView.setOnCheckedChangedListener(mapModeListener);
    }

    /**
     * Uses the same detach-then-reattach pattern for the broadcast buttons. Only the button
     * matching codes 1, 0 or 2 is set checked and the others keep their state, and any other code
     * checks nothing. The traffic value comes from the navigation traffic query, not the map
     * traffic query that mvwSuccess uses.
     */
    public void onUpdateNaviSetting(NavigationSetting setting) {
        onUpdateMapMode(setting.getMapMode());
        broadcastDetailView.setOnCheckedChangedListener(null);
        broadcastConciseView.setOnCheckedChangedListener(null);
        broadcastMuteView.setOnCheckedChangedListener(null);
        switch (setting.broadcastMode()) {
            case 1:
                broadcastDetailView.setChecked(true);
                break;
            case 0:
                broadcastMuteView.setChecked(true);
                break;
            case 2:
                broadcastConciseView.setChecked(true);
                break;
        }
        broadcastDetailView.setOnCheckedChangedListener(broadcastListener);
        broadcastConciseView.setOnCheckedChangedListener(broadcastListener);
        broadcastMuteView.setOnCheckedChangedListener(broadcastListener);

        onUpdateCarMode(setting.isHeadUp(), setting.isHeadUp_3d());
        onUpdateAutoCruise(setting.autoAimless());

        SettingsDao dao = SettingsDao.getInstance(getContext());
        boolean traffic = dao.queryCurrentNaviTraffic(getContext());
        onUpdateTraffic(traffic);
    }

    /**
     * A user override wins over refreshes. With the override true, a refresh of false is ignored
     * and a refresh of true is applied. The listener is attached after setChecked, so the initial
     * state does not toast or scroll.
     */
    public void onUpdateRestrictions(boolean restrictions) {
        if (restrictionsOverride != null && restrictionsOverride != restrictions) {
            return;
        }
        restrictionsSwitch.setChecked(restrictions);
        restrictionsSwitch.setOnCheckedChangedListener(restrictionsListener);
        addCarNumberLayout.setVisibility(this.restrictionsSwitch.isChecked() ? VISIBLE : GONE);
    }


    /**
     * Traffic has no user override, so every refresh is applied. The listener is attached after
     * the state is set.
     */
    public void onUpdateTraffic(boolean traffic) {
        trafficSwitch.setChecked(traffic);
        trafficSwitch.setOnCheckedChangedListener(trafficListener);
    }

    /**
     * Same override rule as restrictions. With autoCruiseOverride false, a refresh of true is
     * ignored.
     */
    public void onUpdateAutoCruise(boolean autoAimless) {
        if (autoCruiseOverride != null && autoCruiseOverride != autoAimless) {
            return;
        }
        autoCruiseSwitch.setChecked(autoAimless);
        autoCruiseSwitch.setOnCheckedChangedListener(autoCruiseListener);
    }

    /**
     * Both flags true select 3D, and headUp alone selects head-up. headUp false selects north-up
     * whatever headUp3d is, so (false, true) shows north-up. The listeners are detached while the
     * checks change, so the sync neither counts as a mode change nor notifies carModeListener.
     */
    public void onUpdateCarMode(boolean headUp, boolean headUp3d) {
        if (headUp && headUp3d) {
            carHeadUpView.setOnCheckedChangedListener(null);
            carNorthUpView.setOnCheckedChangedListener(null);
            car3dView.setOnCheckedChangedListener(null);

            carHeadUpView.setChecked(false);
            carNorthUpView.setChecked(false);
            car3dView.setChecked(true);

            carHeadUpView.setOnCheckedChangedListener(carModeCheckListener);
            carNorthUpView.setOnCheckedChangedListener(carModeCheckListener);
            car3dView.setOnCheckedChangedListener(carModeCheckListener);
        } else if (headUp) {
            carHeadUpView.setOnCheckedChangedListener(null);
            carNorthUpView.setOnCheckedChangedListener(null);
            car3dView.setOnCheckedChangedListener(null);

            carHeadUpView.setChecked(true);
            carNorthUpView.setChecked(false);
            car3dView.setChecked(false);

            carHeadUpView.setOnCheckedChangedListener(carModeCheckListener);
            carNorthUpView.setOnCheckedChangedListener(carModeCheckListener);
            car3dView.setOnCheckedChangedListener(carModeCheckListener);
        } else {
            carNorthUpView.setOnCheckedChangedListener(null);
            carHeadUpView.setOnCheckedChangedListener(null);
            car3dView.setOnCheckedChangedListener(null);

            carNorthUpView.setChecked(true);
            carHeadUpView.setChecked(false);
            car3dView.setChecked(false);

            carNorthUpView.setOnCheckedChangedListener(carModeCheckListener);
            carHeadUpView.setOnCheckedChangedListener(carModeCheckListener);
            car3dView.setOnCheckedChangedListener(carModeCheckListener);
        }
    }

}
