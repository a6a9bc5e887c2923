/*
 * Shows a split-screen map panel: with no route running it offers map shortcuts, and once route
 * updates arrive it switches to turn, road-name and remaining distance/time text. The abstract
 * view inflates the layout whose id is passed in and binds its views and click handlers. It picks
 * a presenter from the map engine settings and rebuilds it when MapEngineController reports a map
 * change. Theme colours and text sizes are cached in fields and applied only when onNaviInfoUpdate
 * next builds the texts. Home and company taps may first send a PSN request whose HttpPsnResponse
 * plans the route later on the main thread, guided by the shared midetoMapActive flag; callers
 * must finish with onDestroy.
 */
package net.fennora.sytaren.mirror.custom

import android.app.Activity
import android.content.Context
import android.graphics.ColorMatrixColorFilter
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapNaviCameraInfo
import net.fennora.sytaren.MobclickAgent
import net.fennora.sytaren.baidumap.layer.BaiduMapLayer
import net.fennora.sytaren.bridge.BMapBridge
import net.fennora.sytaren.bridge.HttpPsnResponseImpl
import net.fennora.sytaren.common.CustomMadeManager
import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.common.field.NewMotion
import net.fennora.sytaren.common.httpapi.HttpPsnActivateFunctionApi
import net.fennora.sytaren.common.view.OnSingleClickListener
import net.fennora.sytaren.config.KeyConfig
import net.fennora.sytaren.CBThreadPoolExecutor
import net.fennora.sytaren.common.HttpResponseCallbackImpl
import net.fennora.sytaren.common.httpapi.response.AcquireRightResponse
import net.fennora.sytaren.navi.state.SupportNaviMode
import net.fennora.sytaren.ec.EcManager
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.mapengine.MapEngineController
import net.fennora.sytaren.mirror.ISplitScreenMain
import net.fennora.sytaren.mirror.ISplitScreenMainNaviDimen
import net.fennora.sytaren.mirror.ISplitScreenMainNaviTheme
import net.fennora.sytaren.mirror.MirrorNaviCard
import net.fennora.sytaren.mirror.presenter.SplitScreenBdMapPresenter
import net.fennora.sytaren.mirror.presenter.SplitScreenMainPresenter
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao
import net.fennora.sytaren.navi.presenter.NaviDataManager
import net.fennora.sytaren.navi.presenter.NavigationInfo
import net.fennora.sytaren.navi.utils.MapUtil
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.Config
import net.fennora.sytaren.utils.DimenUtil
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.SpUtil
import net.fennora.sytaren.view.model.EcChargeFunctionEnum

abstract class SplitMapInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    layoutId: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ISplitScreenMain, ISplitScreenMainNaviTheme, ISplitScreenMainNaviDimen, TextWatcher, MapEngineController.OnCurrentMapChangeListener {
    /**
     * Uses the runtime class, so a subclass named Foo logs as "SplitMapInfoView-Foo".
     */
    private var logTag = "SplitMapInfoView-" + javaClass.simpleName
    /**
     * These four colours are filled by onThemeChanged and read only when onNaviInfoUpdate builds
     * its spans; until a theme arrives they stay 0.
     */
    private var nextCrossDistanceColor = 0
    private var nextCrossDistanceEnterColor = 0
    private var surplusDistanceTimeColor = 0
    private var surplusDistanceTimeUnitColor = 0

    /**
     * 从PSN获取地图使用状态
     */
    var midetoMapActive = false
    /**
     * Set from EcManager just before a PSN request; HttpPsnResponse forwards each answer or error
     * to its callback, and the no-token branches report error 1018 through it.
     */
    var psnResponse: HttpPsnResponseImpl? = null
    /**
     * Pixel sizes resolved once in initDimens from the subclass's dimension resources and passed
     * to the presenter's span builders.
     */
    private var nextCrossDistancePx = 0
    private var nextCrossDistanceUnitPx = 0
    private var nextCrossDistanceEnterPx = 0
    private var surplusDistanceTimePx = 0
    private var surplusDistanceTimeUnitPx = 0
    /**
     * Nullable because findViewById returns null when the layout lacks the id; the same holds for
     * the other nullable views below.
     */
    private val hudView: View?
    private val mapInfoBlock: View
    private var naviInfoBlock: View?
    private var defaultTextView: TextView?
    private val nextCrossIcon: ImageView
    private val nextCrossDistanceText: TextView
    private val nextRoadNameText: TextView
    private var naviInfoLine: View?
    private var surplusDistanceTimeText: TextView?
    private val goHomeIcon: ImageView
    private val goCompanyIcon: ImageView
    private val collectIcon: ImageView
    private val historyIcon: ImageView
    private val searchIcon: ImageView
    private val mapText: TextView
    private val mapIcon: ImageView
    private val mapHalfBgIcon: ImageView
    private var presenter: SplitScreenMainPresenter

    init {
        // Must run before any findViewById. The non-null view fields require their ids to exist in
        // this layout, since Kotlin checks the platform-typed result when it is stored.
        inflate(context, layoutId, this)
        hudView = findViewById(R.id.navi_map_info_hud)
        val background = findViewById<Space>(R.id.info_block_background)
        mapInfoBlock = findViewById(R.id.map_info_block)
        naviInfoBlock = findViewById(R.id.navi_info_block)
        defaultTextView = findViewById<TextView>(R.id.tv_show_default_text)
        nextCrossIcon = findViewById<ImageView>(R.id.iv_next_cross_icon)
        nextCrossDistanceText = findViewById<TextView>(R.id.tv_next_cross_distance)
        nextRoadNameText = findViewById<TextView>(R.id.tv_next_road_name)
        naviInfoLine = findViewById(R.id.line_navi_info)
        surplusDistanceTimeText = findViewById<TextView>(R.id.tv_surplus_distance_time)
        goHomeIcon = findViewById<ImageView>(R.id.v_go_home)
        goCompanyIcon = findViewById<ImageView>(R.id.v_go_company)
        collectIcon = findViewById<ImageView>(R.id.iv_collect)
        historyIcon = findViewById<ImageView>(R.id.iv_history)
        searchIcon = findViewById<ImageView>(R.id.iv_search)
        mapText = findViewById<TextView>(R.id.tv_map)
        mapIcon = findViewById<ImageView>(R.id.iv_map)
        mapHalfBgIcon = findViewById<ImageView>(R.id.iv_map_half_bg)
        // The watcher lets afterTextChanged hide the default text once a distance has been
        // written.
        nextCrossDistanceText.addTextChangedListener(this)
        val clickListener = MapClickListener()
        // Both the navi block (through this listener) and the map block (through onTopClick) end
        // in MirrorNaviCard.performTopClick.
        naviInfoBlock?.setOnClickListener(clickListener)
        checkAddressName()
        // When the Gaode map is active, the route to home (type 0) is planned either at once or
        // after a PSN request. With a stored "token_psn" and the MIDETO_MAP flag on (the default
        // is true), planning waits for HttpPsnResponse. With the flag off, planning happens at
        // once with KeyConfig's mode and the request is still sent. Without a token, error 1018 is
        // reported and the route is planned at once. Otherwise Baidu opens its home page.
        goHomeIcon.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                if (CustomMadeManager.config().supportNavi() && MapEngineController.get().isPreMapTypeGd) {
                    if (Config.isSdk()) {
                        if (KeyConfig.get().isSupportCheckMapPSN) {
                            psnResponse = EcManager.getManager().httpResponseCallback
                            val response = HttpPsnResponse(this@SplitMapInfoView, context, 0)
                            if (SpUtil.contains(MainApplication.getInstance(), "token_psn")) {
                                if (SpUtil.getBoolean(MainApplication.getInstance(), EcChargeFunctionEnum.MIDETO_MAP.value, true)) {
                                    // Setting this before sending the request makes
                                    // HttpPsnResponse plan the route when the answer comes,
                                    // instead of here.
                                    midetoMapActive = true
                                    HttpPsnActivateFunctionApi(response).activateFunction(arrayOf<String>(EcChargeFunctionEnum.MIDETO_MAP.value))
                                } else {
                                    // With the flag false, HttpPsnResponse does nothing on the
                                    // answer, so planning happens here right away.
                                    midetoMapActive = false
                                    NaviDataManager.get().setSupportNaviMode(KeyConfig.get().naviMode)
                                    MirrorNaviCard.checkPlan(context, 0)
                                    MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "gather_card_click", "导航-回家")
                                    HttpPsnActivateFunctionApi(response).activateFunction(arrayOf<String>(EcChargeFunctionEnum.MIDETO_MAP.value))
                                }
                            } else {
                                psnResponse?.callback?.onError(1018, "invalid device id")
                                NaviDataManager.get().setSupportNaviMode(KeyConfig.get().naviMode)
                                MirrorNaviCard.checkPlan(context, 0)
                                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "gather_card_click", "导航-回家")
                            }
                        } else {
                            // With no PSN check or no SDK, the route is planned without touching
                            // the navi mode first.
                            MirrorNaviCard.checkPlan(context, 0)
                            MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "gather_card_click", "导航-回家")
                        }
                    } else {
                        MirrorNaviCard.checkPlan(context, 0)
                        MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "gather_card_click", "导航-回家")
                    }
                } else if (BMapBridge.get().enableBMap() && CustomMadeManager.config().supportBaiduNavi()) {
                    BaiduMapLayer.toHomePage()
                    MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "gather_card_click", "导航-回家")
                }
            }
        })
        // This handler mirrors the home handler with type 1. Its only differences are that,
        // without a token, error 1018 is reported after planning rather than before, and the Baidu
        // branch tests only supportBaiduNavi().
        goCompanyIcon.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                if (CustomMadeManager.config().supportNavi() && MapEngineController.get().isPreMapTypeGd) {
                    if (Config.isSdk()) {
                        if (KeyConfig.get().isSupportCheckMapPSN) {
                            psnResponse = EcManager.getManager().httpResponseCallback
                            val response = HttpPsnResponse(this@SplitMapInfoView, context, 1)
                            if (SpUtil.contains(MainApplication.getInstance(), "token_psn")) {
                                if (SpUtil.getBoolean(MainApplication.getInstance(), EcChargeFunctionEnum.MIDETO_MAP.value, true)) {
                                    midetoMapActive = true
                                    HttpPsnActivateFunctionApi(response).activateFunction(arrayOf<String>(EcChargeFunctionEnum.MIDETO_MAP.value))
                                } else {
                                    midetoMapActive = false
                                    NaviDataManager.get().setSupportNaviMode(KeyConfig.get().naviMode)
                                    MirrorNaviCard.checkPlan(context, 1)
                                    MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "gather_card_click", "导航-去公司")
                                    HttpPsnActivateFunctionApi(response).activateFunction(arrayOf<String>(EcChargeFunctionEnum.MIDETO_MAP.value))
                                }
                            } else {
                                NaviDataManager.get().setSupportNaviMode(KeyConfig.get().naviMode)
                                MirrorNaviCard.checkPlan(context, 1)
                                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "gather_card_click", "导航-去公司")
                                psnResponse?.callback?.onError(1018, "invalid device id")
                            }
                        } else {
                            MirrorNaviCard.checkPlan(context, 1)
                            MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "gather_card_click", "导航-去公司")
                        }
                    } else {
                        MirrorNaviCard.checkPlan(context, 1)
                        MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "gather_card_click", "导航-去公司")
                    }
                } else if (CustomMadeManager.config().supportBaiduNavi()) {
                    BaiduMapLayer.toCompanyPage()
                    MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "gather_card_click", "导航-去公司")
                }
            }
        })
        collectIcon.setOnClickListener { onCollectClick() }
        historyIcon.setOnClickListener { onHistoryClick() }
        searchIcon.setOnClickListener { onSearchClick() }
        mapInfoBlock.setOnClickListener { onTopClick() }
        initDimens()
        // Gaode is tested first, then Baidu; anything else falls back to SplitScreenMainPresenter.
        // onCurrentMapChanged repeats this same order.
        presenter = if (CustomMadeManager.config().supportNavi() && MapEngineController.get().isPreMapTypeGd) {
            SplitScreenMainPresenter(context, this)
        } else if (BMapBridge.get().enableBMap() && CustomMadeManager.config().supportBaiduNavi()) {
            SplitScreenBdMapPresenter(context, this)
        } else {
            SplitScreenMainPresenter(context, this)
        }
        // Registered for the view's lifetime; only onDestroy unregisters it, so detaching from the
        // window does not.
        MapEngineController.get().registerMapChangeListener(this)
    }

    /**
     * Must run before the first onNaviInfoUpdate; otherwise the spans are built with size 0.
     */
    private fun initDimens() {
        nextCrossDistancePx = DimenUtil.getDimensionPixelSize(context, nextCrossDistanceDimen)
        nextCrossDistanceUnitPx = DimenUtil.getDimensionPixelSize(context, nextCrossDistanceUnitDimen)
        nextCrossDistanceEnterPx = DimenUtil.getDimensionPixelSize(context, nextCrossDistanceEnterDimen)
        surplusDistanceTimePx = DimenUtil.getDimensionPixelSize(context, surplusDistanceTimeDimen)
        surplusDistanceTimeUnitPx = DimenUtil.getDimensionPixelSize(context, surplusDistanceTimeUnitDimen)
    }

    /**
     * Icons, backgrounds, the map label and the default text follow the theme passed in. The
     * navi-info colours and the turn icon follow curTheme, which is forced dark when fixUseDark()
     * is true.
     */
    fun onThemeChanged(theme: Theme) {
        L.d(logTag, "主题变化 SplitMapInfo: " + theme.isDark)
        // A resource id of 0 or less means the subclass sets no background, so the current one is
        // kept.
        if (goHomeBackgroundRes > 0) {
            goHomeIcon.background = theme.drawable(context, goHomeBackgroundRes)
        }
        if (goCompanyBackgroundRes > 0) {
            goCompanyIcon.background = theme.drawable(context, goCompanyBackgroundRes)
        }
        val curTheme = if (fixUseDark()) ThemeManager.get().forceGetDarkTheme() else theme
        var colorFilter: ColorMatrixColorFilter? = null
        // The inversion is applied only on a day map; for a night map the filter is cleared to
        // null.
        if (enabledNextCrossIconColorFilter() && !curTheme.isMapNight) {
            // 需要反色
            colorFilter = invertFilter
        }
        nextCrossIcon.colorFilter = colorFilter
        // Only cached here; the distance and time texts change when a later onNaviInfoUpdate
        // builds them, so the cache is filled before presenter.refreshNavigation() runs.
        nextCrossDistanceColor = curTheme.color(nextCrossDistanceColorRes)
        nextCrossDistanceEnterColor = curTheme.color(nextCrossDistanceEnterColorRes)
        surplusDistanceTimeColor = curTheme.color(surplusDistanceTimeColorRes)
        surplusDistanceTimeUnitColor = curTheme.color(surplusDistanceTimeUnitColorRes)
        nextRoadNameText.setTextColor(curTheme.color(nextRoadNameColorRes))
        naviInfoLine?.setBackgroundColor(curTheme.color(R.color.c_l5))
        presenter.refreshNavigation()
        mapText.setTextColor(theme.color(R.color.c_t1))
        defaultTextView?.setTextColor(theme.color(R.color.c_t1))
        searchIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_comp_ic_nav_srch_normal))
        goHomeIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_comp_ic_nav_gh_normal))
        goCompanyIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_comp_ic_nav_co_normal))
        collectIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_comp_ic_nav_bkmk_normal))
        historyIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_comp_ic_nav_hist_normal))
        mapIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_comp_ic_nav_map))
        mapHalfBgIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_comp_bg_nav_map))
    }

    /**
     * Only hides the default text, never shows it again; an empty text leaves it as it is.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(s.toString())) {
            defaultTextView?.visibility = GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun onUpdateSpeed(speed: Float) {}
    override fun onUpdateSatellites(satellites: Int) {}
    override fun onUpdateIntervalCameraInfo(startCameraInfo: AMapNaviCameraInfo?, endCameraInfo: AMapNaviCameraInfo?, status: Int) {}
    override fun onUpdateSpeedCamera(aMapNaviCameraInfos: Array<AMapNaviCameraInfo>?) {}
    /**
     * Both lookups run at construction, onDisplay, onResume and after a PSN disconnect; their
     * return values are not used here.
     */
    protected fun checkAddressName() {
        UserDestinationsDao.get().getHomeLocation(context)
        UserDestinationsDao.get().getCompanyLocation(context)
    }

    /**
     * Returns early when the presenter kind already matches. For example, Baidu enabled with a
     * SplitScreenBdMapPresenter, or Baidu off with any other presenter, changes nothing. Otherwise
     * the old presenter is destroyed before its replacement is created.
     */
    override fun onCurrentMapChanged(mapType: Int) {
        val isBMap = BMapBridge.get().enableBMap() && CustomMadeManager.config().supportBaiduNavi()
        // SplitScreenBdMapPresenter fits the SplitScreenMainPresenter-typed field, so the type
        // check is the only way the two kinds are told apart.
        if (isBMap && presenter is SplitScreenBdMapPresenter || !isBMap && presenter !is SplitScreenBdMapPresenter) {
            return
        }
        presenter.destroy()
        presenter = if (CustomMadeManager.config().supportNavi() && MapEngineController.get().isPreMapTypeGd) {
            SplitScreenMainPresenter(context, this)
        } else if (BMapBridge.get().enableBMap() && CustomMadeManager.config().supportBaiduNavi()) {
            SplitScreenBdMapPresenter(context, this)
        } else {
            SplitScreenMainPresenter(context, this)
        }
    }

    /**
     * Owner-called cleanup: releases the map-change listener and the presenter, neither of which
     * onDetachedFromWindow touches.
     */
    fun onDestroy() {
        L.d(logTag, "onDestroy()")
        MapEngineController.get().unRegisterMapChangeListener(this)
        presenter.destroy()
    }

    /**
     * Removes only the text watcher; a re-attached view no longer hides the default text on its
     * own.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        nextCrossDistanceText.removeTextChangedListener(this)
    }

    fun onDisplay() {
        L.d(logTag, "onDisplay()")
        checkAddressName()
    }

    fun onHidden() {
        L.d(logTag, "onHidden()")
    }

    /**
     * Switches the panel into route mode on every update: the HUD and navi block are shown, the
     * map shortcuts and the default text are hidden. Each visibility is changed only when it
     * differs. Turn icon, road name and the span texts keep their old values when the new data or
     * builder result is null.
     */
    override fun onNaviInfoUpdate(info: NavigationInfo) {
        if (hudView?.visibility == GONE) {
            hudView.visibility = VISIBLE
        }
        if (mapInfoBlock.visibility == VISIBLE) {
            mapInfoBlock.visibility = GONE
        }
        if (defaultTextView?.visibility == VISIBLE) {
            defaultTextView?.visibility = GONE
        }
        val infoBlock = naviInfoBlock
        if (infoBlock != null && infoBlock.visibility == GONE) {
            infoBlock.visibility = VISIBLE
        }
        val icon = info.getRoadCrossIcon(context)
        if (icon != null) {
            nextCrossIcon.setImageBitmap(icon)
        }
        val formatDistance = MapUtil.getFormatNaviDistance(context, info.curStepRetainDistance)
        // A remaining step distance of exactly 0 shows "现在/"; for any other value it shows
        // MapUtil's formatted distance.
        val distance: String =
        if (info.curStepRetainDistance == 0) {
            "现在/"
        } else {
            formatDistance
        }
        // The number and its unit are given the same colour, nextCrossDistanceColor; only the
        // enter text has its own colour and size.
        val spannableStringBuilder = presenter.buildCrossDistance(
                distance,
                nextCrossDistancePx,
                nextCrossDistanceColor,
                nextCrossDistanceUnitPx,
                nextCrossDistanceColor,
                nextCrossDistanceEnterText,
                nextCrossDistanceEnterPx,
                nextCrossDistanceEnterColor
            )
        if (spannableStringBuilder != null) {
            nextCrossDistanceText.text = spannableStringBuilder
        }
        val nextRoadName = info.nextRoadName
        if (nextRoadName != null) {
            nextRoadNameText.text = nextRoadName
        }
        // The remaining distance/time line exists only in layouts that contain
        // tv_surplus_distance_time; when it is missing, this part is skipped.
        val surplusText = surplusDistanceTimeText
        if (surplusText != null) {
            val distanceDis = MapUtil.getFormatNaviDistance(surplusText.context, info.retainAllDistance)
            val time = MapUtil.getCarNaviFormatTime(surplusText.context, info.retainAllTime, true)
            val timeSpannableStringBuilder = presenter.buildSurplusDistanceTime(
                distanceDis,
                time,
                surplusDistanceTimePx,
                surplusDistanceTimeColor,
                surplusDistanceTimeUnitPx,
                surplusDistanceTimeUnitColor
            )
            if (timeSpannableStringBuilder != null) {
                surplusText.text = timeSpannableStringBuilder
            }
        }
    }

    override fun onNavigationStart() {}
    override fun onShowLaneInfo(info: AMapLaneInfo) {}
    override fun onHideLaneInfo() {}
    /**
     * Returns the panel to shortcut mode. The default text keeps whatever visibility the last
     * update gave it.
     */
    override fun onNavigationFinish() {
        mapInfoBlock.visibility = VISIBLE
        hudView?.visibility = GONE
        naviInfoBlock?.visibility = GONE
        L.d(logTag, "onNavigationFinish vMapInfoBlock = " + mapInfoBlock + " , vNaviInfoBlock = " + naviInfoBlock)
    }

    /**
     * Acts only on disconnect and only when the view sits in an Activity. post defers the lookups
     * to the view's message queue instead of running them inside this callback.
     */
    fun onPXCConnectStateChange(connected: Boolean) {
        L.d(logTag, "onPXCConnectStateChange() connected:$connected")
        if (!connected && context is Activity) {
            post { checkAddressName() }
        }
    }

    fun onPause() {
        L.d(logTag, "onPause()")
    }

    fun onResume() {
        L.d(logTag, "onResume()")
        checkAddressName()
    }

    /**
     * Each shortcut follows the same engine choice as the presenter: Gaode goes through
     * MirrorNaviCard.setAMapLayerTo, and Baidu goes to the matching BaiduMapLayer page. With
     * neither engine available the tap does nothing.
     */
    private fun onCollectClick() {
        if (CustomMadeManager.config().supportNavi() && MapEngineController.get().isPreMapTypeGd) {
            MirrorNaviCard.setAMapLayerTo(10, 2)
        } else if (BMapBridge.get().enableBMap() && CustomMadeManager.config().supportBaiduNavi()) {
            BaiduMapLayer.toCollectPage()
        }
    }

    private fun onHistoryClick() {
        if (CustomMadeManager.config().supportNavi() && MapEngineController.get().isPreMapTypeGd) {
            MirrorNaviCard.setAMapLayerTo(10, 0)
        } else if (BMapBridge.get().enableBMap() && CustomMadeManager.config().supportBaiduNavi()) {
            BaiduMapLayer.toHistoryPage()
        }
    }

    private fun onSearchClick() {
        if (CustomMadeManager.config().supportNavi() && MapEngineController.get().isPreMapTypeGd) {
            MirrorNaviCard.setAMapLayerTo(7, -1)
        } else if (BMapBridge.get().enableBMap() && CustomMadeManager.config().supportBaiduNavi()) {
            BaiduMapLayer.toSearchPage()
        }
    }

    private fun onTopClick() {
        MirrorNaviCard.performTopClick()
    }

    companion object {
        const val ACTION_MAP_SET_ADDRESS = "net.fennora.sytaren.action.set.map.address"
        /**
         * Android reads this as a 4×5 colour matrix. Each colour channel becomes 255 minus itself
         * and alpha is kept, so a red of 200 turns into 55.
         */
        private val invertFilter = ColorMatrixColorFilter(floatArrayOf(
                -1.0f, 0.0f, 0.0f, 0.0f, 255.0f,
                0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
                0.0f, 0.0f, -1.0f, 0.0f, 255.0f,
                0.0f, 0.0f, 0.0f, 1.0f, 0f))
    }

    /** A tap on the navigation info opens the navigation map. */
    private class MapClickListener : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            MirrorNaviCard.performTopClick()
        }
    }

    /**
     * Answer of the PSN check of the paid moto map before a home (type 0) or company (type 1)
     * route: granted, the route is planned with the moto navigation mode; refused, it is planned
     * with the normal mode. Either way the host's PSN callback is told.
     */
    private class HttpPsnResponse(
        private val view: SplitMapInfoView,
        private val context: Context,
        private val type: Int
    ) : HttpResponseCallbackImpl() {

        /**
         * The host callback is told first, on the calling thread. Planning is then moved to the
         * main thread and uses KeyConfig's navi mode, but only when midetoMapActive is still true.
         */
        override fun onAcquireRightResponse(response: AcquireRightResponse?, message: String?) {
            view.psnResponse?.callback?.onAcquireRightResponse(response, message)
            CBThreadPoolExecutor.runOnMainThread {
                if (view.midetoMapActive) {
                    NaviDataManager.get().setSupportNaviMode(KeyConfig.get().naviMode)
                    MirrorNaviCard.checkPlan(context, type)
                }
            }
        }

        /**
         * Same flow as a granted answer, but the mode is reset to SupportNaviMode.DEFAULT before
         * the route of this type is planned.
         */
        override fun onError(code: Int, message: String?) {
            view.psnResponse?.callback?.onError(code, message)
            CBThreadPoolExecutor.runOnMainThread {
                if (view.midetoMapActive) {
                    NaviDataManager.get().setSupportNaviMode(SupportNaviMode.DEFAULT.value())
                    MirrorNaviCard.checkPlan(context, type)
                }
            }
        }
    }
}
