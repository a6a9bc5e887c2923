/*
 * Abstract dock bar that inflates a subclass-supplied layout and wires its speech, navigation,
 * music, twin-space, mirror and menu buttons to an OnActionListener. The navigation and music
 * buttons each show one current Item, kept in the view's tag, so that a tap can be routed by the
 * item's type. Items arrive from app-launch callbacks, uninstall callbacks and setters. Outside an
 * Activity each shown item is saved as JSON under a preference key, and refreshItem restores it
 * later. Construction must inflate first, then run initViews, then refreshMirrorVisible2, because
 * the refresh reads the views found in initViews and the mirror visibility they compute. The VM
 * callback registered in initViews is removed again in onDetachedFromWindow.
 */
package net.fennora.sytaren.mirror

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import net.fennora.sytaren.bridge.OpenMirrorAppBridgeInterface
import net.fennora.sytaren.bridge.VMBridge
import net.fennora.sytaren.bridge.VoiceBridge
import net.fennora.sytaren.common.CustomMadeManager
import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.common.base.SplitMirrorManager
import net.fennora.sytaren.common.base.mirror.MToast
import net.fennora.sytaren.common.utils.CheckAppTypeUtil
import net.fennora.sytaren.common.view.OnSingleClickListener
import net.fennora.sytaren.config.KeyConfig
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.mirror.presenter.PalaceGridThirdAppHelper
import net.fennora.sytaren.mirror.vm.VmFlowManager
import net.fennora.sytaren.sdk_communication.PXCService
import net.fennora.sytaren.speech.engine.EngineManager
import net.fennora.sytaren.speech.presenter.VoicePresenter
import net.fennora.sytaren.speech.presenter.VoiceStateProxy
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.AppIconCacheContainer
import net.fennora.sytaren.utils.AppIconLoadListener
import net.fennora.sytaren.utils.ChannelUtil
import net.fennora.sytaren.utils.Config
import net.fennora.sytaren.utils.DimenUtil
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.NetUtils
import net.fennora.sytaren.utils.NextDrawListener
import net.fennora.sytaren.utils.SpUtil
import net.fennora.custom.home.palace_grid.OnPalaceGridClickListener
import net.fennora.custom.home.palace_grid.PalaceGrid
import org.json.JSONObject

abstract class SplitScreenNavigationBar(context: Context, attrs: AttributeSet?, defStyleAttr: Int, @LayoutRes layoutId: Int)
    : ConstraintLayout(context, attrs, defStyleAttr), OnThemeChangedListener,
        OnPalaceGridClickListener, OpenMirrorAppBridgeInterface.OnAppStatusCallback {
    companion object {
        const val TAG = "SplitScreenNavigationBar"
        val NAVI_APP = listOf("com.autonavi.minimap", "com.autonavi.amapauto", "com.baidu.BaiduMap", "com.baidu.naviauto",
                "com.tencent.map", "com.google.android.apps.maps", "com.ovital.ovitalMap", "com.hema.wxdtdh", "com.momorufeng.jiejing",
                "com.aowei.maptools", "cld.navi.mainframe")

        /**
         * Twin-space launches of these packages are ignored by onTwinSpaceAppLaunch, so they never
         * replace the navigation or music slot.
         */
        val FILTER_TWIN_SPACE_APP = listOf("com.android.launcher3", "com.iflytek.inputmethod", "com.iflytek.inputmethod.oem", "org.fcitx.fcitx5.android")

        /**
         * Preference keys under which refreshNaviItem2 and refreshOtherItem2 save the current Item
         * JSON, such as {"type":4,"packageName":"..."}. refreshItem reads them back, and the VM
         * delete callback clears type-4 entries.
         */
        const val KEY_NAVI_RECORD = "KEY_NAVI_RECORD"
        const val KEY_OTHER_RECORD = "KEY_OTHER_RECORD"

        /**
         * Preference key holding the chosen mirror type, written by onMirrorStatusChange. Readers
         * default to 2 when split mirroring is supported, otherwise 0. Type 2 selects the overlay
         * icons and type 1 the floating icon, and with type 0 the button is hidden unless common
         * mirroring is supported.
         */
        const val MIRROR_FLOAT_OR_MIRROR_OVERLAY = "MIRROR_FLOAT_OR_MIRROR_OVERLAY"

        /**
         * 本地导航
         */
        const val TYPE_NAVI_LOCAL = 9

        /**
         * 本地音乐
         */
        const val TYPE_OTHER_MUSIC_LOCAL = 10
        /**
         * QQ音乐
         */
        const val TYPE_OTHER_MUSIC_QQ = 11

        /**
         * 喜马拉雅
         */
        const val TYPE_OTHER_MUSIC_XMLY = 12

        /**
         * 喜马拉雅收音机
         */
        const val TYPE_OTHER_MUSIC_XMLY_RADIO = 13

        /**
         * 天气
         */
        const val TYPE_OTHER_WEATHER = 14
        /**
         * 个性设置
         */
        const val TYPE_OTHER_SETTINGS = 15
        /**
         * 信电话
         */
        const val TYPE_OTHER_PHONE = 16;
        /**
         * 小U浏览器
         */
        const val TYPE_OTHER_BROWSER = 17
        /**
         * 小U主题包商店
         */
        const val TYPE_THEME_STORE = 18


        /**
         * 切换页面
         */
        const val STATUS_SWITCH = 1

        /**
         * 首页
         */
        const val STATUS_HOME = 2

        /**
         * 开启投屏
         */
        const val MIRROR_STATUS_OPEN = 10

        /**
         *关闭投屏
         */
        const val MIRROR_STATUS_CLOSE = 11

        /**
         * Values of menuIconType. resumeType shows the gather icon only for MENU_TYPE_MAIN_GATHER
         * while the polymerize flag is on.
         */
        const val MENU_TYPE_MAIN_CARD = 3   // 普通卡片

        const val MENU_TYPE_MAIN_GATHER = 4   // 聚合卡片


        /**
         * Targets of the AppIconLoadListener callbacks in the two refresh methods; each one simply
         * places the loaded bitmap on the given view.
         */
        private fun setNaviMirrorIcon(imageView: ShapeableImageView, bitmap: Bitmap) {
            imageView.setImageBitmap(bitmap)
        }

        private fun setNaviTwinIcon(imageView: ShapeableImageView, bitmap: Bitmap) {
            imageView.setImageBitmap(bitmap)
        }

        private fun setOtherMirrorIcon(imageView: ShapeableImageView, bitmap: Bitmap) {
            imageView.setImageBitmap(bitmap)
        }

        private fun setOtherTwinIcon(imageView: ShapeableImageView, bitmap: Bitmap) {
            imageView.setImageBitmap(bitmap)
        }
    }

    private var speechView: ShapeableImageView? = null
    private var naviView: ShapeableImageView? = null
    private var naviSubscript: ShapeableImageView? = null
    private var musicView: ShapeableImageView? = null
    private var musicSubscript: ShapeableImageView? = null
    private var twinSpaceView: ShapeableImageView? = null
    private var mirrorView: ShapeableImageView? = null
    private var menuView: ShapeableImageView? = null


    /**
     * Receives every button action; while it is null, taps are dropped silently.
     */
    private var actionListener: OnActionListener? = null

    /**
     * Non-null only when VM support was reported during initViews; onDetachedFromWindow
     * unregisters it.
     */
    private var vmCallback: VMBridge.VmMessageCallback? = null

    /**
     * Time of the last ACTION_DOWN seen by onInterceptTouchEvent. It is updated on every down,
     * intercepted or not, so the 600 ms gap is measured from the latest touch.
     */
    private var lastClickTime: Long = 0L

    /**
     * Mirror state set through setMirrorStatus; the icon and the value passed to onMirrorClick
     * both come from this field.
     */
    private var mirrorStatus: Int = MIRROR_STATUS_CLOSE

    /**
     * Decides what a menu tap does: STATUS_SWITCH calls onSwitchPageClick, and any other value
     * calls onHomeClick.
     */
    private var menuStatus: Int = STATUS_SWITCH

    /**
     * When false, resumeType always shows the palace icon, whatever menuIconType is.
     */
    private var polymerizeShown: Boolean = true

    private var menuIconType: Int = MENU_TYPE_MAIN_CARD

    init {
        ConstraintLayout.inflate(context, layoutId, this)
        // The dock background colour depends on the build flavour; onThemeChanged repeats the same
        // choice with the new theme.
        setBackgroundColor(if (VirtualScreenRootSplitMirror.isCPlusFlavor()) ThemeManager.get().getTheme(context).color(R.color.c_dock_c_plus) else
            ThemeManager.get().getTheme(context).color(R.color.c_dock))
        initViews()
        refreshMirrorVisible2()
    }

    private fun initViews() {
        // Square-ish buttons get a fixed corner radius. The subscript badges use a 50% relative
        // corner size, which rounds them fully, into a circle for a square badge.
        val radius = DimenUtil.getDimension(context, R.dimen.r_3)
        val shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCorners(CornerFamily.ROUNDED, radius).build()
        val arcShapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCorners(RoundedCornerTreatment()).setAllCornerSizes(RelativeCornerSize(0.5f)).build()
        // Pressed state tints the icon with ripple_pressed through SRC_ATOP, so only the icon's
        // opaque pixels darken. Unpressed uses transparent, which leaves the icon unchanged.
        val colorState = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_pressed)),
                intArrayOf(resources.getColor(R.color.ripple_pressed), Color.TRANSPARENT))
        // Each lookup is nullable because subclass layouts may leave out some of these ids; every
        // later use goes through ?. and simply skips missing views.
        speechView = findViewById<ShapeableImageView?>(R.id.iv_speech)?.apply {
            this.shapeAppearanceModel = shapeAppearanceModel
            imageTintList = colorState
            imageTintMode = PorterDuff.Mode.SRC_ATOP
        }

        naviView = findViewById<ShapeableImageView?>(R.id.iv_navi)?.apply {
            this.shapeAppearanceModel = shapeAppearanceModel
            imageTintList = colorState
            imageTintMode = PorterDuff.Mode.SRC_ATOP
        }
        naviSubscript = findViewById<ShapeableImageView?>(R.id.iv_navi_subscript)?.apply {
            this.shapeAppearanceModel = arcShapeAppearanceModel
        }
        musicView = findViewById<ShapeableImageView?>(R.id.iv_music)?.apply {
            this.shapeAppearanceModel = shapeAppearanceModel
            imageTintList = colorState
            imageTintMode = PorterDuff.Mode.SRC_ATOP
        }
        musicSubscript = findViewById<ShapeableImageView?>(R.id.iv_music_subscript)?.apply {
            this.shapeAppearanceModel = arcShapeAppearanceModel
        }
        twinSpaceView = findViewById<ShapeableImageView?>(R.id.iv_twin_space)?.apply {
            this.shapeAppearanceModel = shapeAppearanceModel
            imageTintList = colorState
            imageTintMode = PorterDuff.Mode.SRC_ATOP
        }
        mirrorView = findViewById<ShapeableImageView?>(R.id.iv_mirror)?.apply {
            this.shapeAppearanceModel = shapeAppearanceModel
            imageTintList = colorState
            imageTintMode = PorterDuff.Mode.SRC_ATOP
        }
        menuView = findViewById<ShapeableImageView?>(R.id.iv_menu)?.apply {
            this.shapeAppearanceModel = shapeAppearanceModel
            imageTintList = colorState
            imageTintMode = PorterDuff.Mode.SRC_ATOP
        }


        // Speech taps are refused with a toast while a call is active. Otherwise the listener gets
        // a source code that differs between an Activity host and any other context.
        speechView?.setOnClickListener(object : OnSingleClickListener("speechAction", 600) {
            override fun onSingleClick(view: View) {
                val fromType = if (context is Activity) (-100) else 2
                if (VoiceBridge.getImpl().isCalling()) {
                    MToast.show(R.string.voice_start_fail)
                    return
                }
                actionListener?.onSpeechClick(fromType)
            }

        })

        naviView?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(view: View) {
                // Routing follows the Item placed in the tag by refreshNaviItem2: type 3 opens the
                // mirrored app, type 4 opens the twin-space app, and any other type, or no Item at
                // all, falls back to onNaviClick.
                val item = naviView!!.tag
                if (item is Item) {
                    if (item.type == 3) { // 投屏应用
                        actionListener?.onMirrorAppClick(item.packageName!!)
                        return
                    } else if (item.type == 4) { // 多开应用
                        actionListener?.onTwinSpaceAppClick(item.packageName!!)
                        return
                    }
                }
                actionListener?.onNaviClick()
            }
        })

        musicView?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(view: View) {
                // Unlike the navigation slot, local types here are forwarded with their own code,
                // for example TYPE_OTHER_MUSIC_XMLY gives onLocalTypeClick(12). With no Item
                // tagged, local music is assumed.
                val item = musicView!!.tag
                if (item is Item) {
                    if (item.type == 3) { // 投屏应用
                        actionListener?.onMirrorAppClick(item.packageName!!)
                    } else if (item.type == 4) { // 多开应用
                        actionListener?.onTwinSpaceAppClick(item.packageName!!)
                    } else {
                        actionListener?.onLocalTypeClick(item.type)
                    }
                } else {
                    actionListener?.onLocalTypeClick(TYPE_OTHER_MUSIC_LOCAL)
                }
            }
        })

        twinSpaceView?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(view: View) {
                actionListener?.onTwinSpaceClick()
            }
        })

        mirrorView?.setOnClickListener(object : OnSingleClickListener("splitMirror", 600) {
            override fun onSingleClick(view: View) {
                // Sends the stored mirrorStatus, so the listener sees the state last set through
                // setMirrorStatus rather than anything read from the view.
                actionListener?.onMirrorClick(mirrorStatus)
            }

        })

        menuView?.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                if (menuStatus == STATUS_SWITCH) {
                    actionListener?.onSwitchPageClick()
                } else {
                    actionListener?.onHomeClick()
                }
            }
        })

        // Registered only when VM is supported. When VM content is deleted, saved type-4 records
        // in both slots are emptied, so parseItem returns null for them and refreshItem falls back
        // to the defaults.
        if (VMBridge.getImpl().supportVM()) {
            vmCallback = object : VMBridge.VmMessageCallback() {
                override fun TAG(): String {
                    return "TwinSpaceLauncherLayer"
                }

                override fun onDeleteComplete() {
                    parseItem(SpUtil.getString(context, KEY_NAVI_RECORD, ""))?.apply {
                        if (type == 4) { // 多开应用
                            SpUtil.put(context, KEY_NAVI_RECORD, "")
                        }
                    }
                    parseItem(SpUtil.getString(context, KEY_OTHER_RECORD, ""))?.apply {
                        if (type == 4) { // 多开应用
                            SpUtil.put(context, KEY_OTHER_RECORD, "")
                        }
                    }
                    refreshMirrorVisible2()
                }
            }
            VmFlowManager.getInstance().addMessageCallback(vmCallback)
        }
    }

    //刷新投屏显示状态  2
    private fun refreshMirrorVisible2() {
        // Music visibility is decided first because refreshItem, called at the end, fills the
        // music slot regardless of whether it is shown.
        if (KeyConfig.get().supportMotoHome()) musicView?.visibility = View.GONE else musicView?.visibility =
                if (KeyConfig.get().supportLocalMusic()) View.VISIBLE else View.GONE
        //twinSpace
        refreshTwinSpaceVisible()
        //mirror
        val isActivity = context is Activity
        // Throws if the car-side PXC object is null; the same !! access appears in
        // refreshMirrorIcon.
        val isSupportScreenMirroring = PXCService.getInstance(MainApplication.getInstance()).pxcForCar!!.supportScreenMirroring()

        // This local Boolean means common mirroring is supported and shadows the Int field
        // mirrorStatus; the field is not used in this method.
        val mirrorStatus = PhoneGridCardShower.isCommonMirrorSupported(isActivity)
        val defaultMirrorType = if (SplitMirrorManager.getInstance().supportSplitMirror()) 2 else 0
        val clickMirrorType = SpUtil.getInt(context, MIRROR_FLOAT_OR_MIRROR_OVERLAY, defaultMirrorType)
        L.d(TAG, "refreshMirrorVisible() mirrorStatus:$mirrorStatus, clickMirrorType:$clickMirrorType, carSupportMirror:$isSupportScreenMirroring")
        // && binds tighter than ||, so the button is hidden in an Activity, or when the saved type
        // is 0 and common mirroring is unsupported. In every other case it is shown if the car
        // supports mirroring. For example, outside an Activity with saved type 2 and car support,
        // the button is visible.
        val isMirrorVisible = !(isActivity || clickMirrorType == 0 && !mirrorStatus) && isSupportScreenMirroring
        mirrorView?.visibility = if (isMirrorVisible) View.VISIBLE else View.GONE
        // Must run after the mirror visibility is set, because refreshItem accepts saved type-3
        // items only while mirrorView is VISIBLE.
        refreshItem()
    }

    open fun refreshTwinSpaceVisible() {
        // Needs VM support plus a second condition chosen by host: in an Activity the phone-only
        // VM permission, otherwise the virtual-launcher config flag.
        val twinSpaceVisibility = if (VMBridge.getImpl().supportVM() && if (context is Activity) VMBridge.getImpl().isAllowUseVmPhoneOnly else Config.supportVirtualLauncher()) View.VISIBLE else View.GONE
        L.d(TAG, "refreshTwinSpaceVisible() visibility:$twinSpaceVisibility")
        twinSpaceView?.run {
            visibility = twinSpaceVisibility
            postInvalidate()
        }
    }

    /**
     * Null or empty input gives null. Malformed JSON makes JSONObject throw. A missing "type"
     * reads as 0 and a missing "packageName" as an empty string.
     */
    private fun parseItem(str: String?): Item? {
        if (str.isNullOrEmpty()) return null
        val optJSONObject = JSONObject(str)
        return Item(optJSONObject.optInt("type"), optJSONObject.optString("packageName"))
    }

    /**
     * The tag is set before the icon, so taps route to the new item at once, even while the icon
     * is still loading. Types 3 and 4 show a badge and load the app icon asynchronously. The local
     * navigation icon waits for the next draw, and any other type changes only the tag and the
     * saved record.
     */
    private fun refreshNaviItem2(item: Item) {
        L.d(TAG, "refreshNaviItem() item = $item")
        naviView?.run {
            tag = item
            val theme = ThemeManager.get().getTheme(context)
            when (item.type) {
                4 -> {
                    // 多开应用
                    naviSubscript?.setImageResource(R.drawable.theme_ivi_home_ic_virhome_subscript)
                    AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(context,
                            item.packageName,
                            AppIconLoadListener { bitmap -> setNaviTwinIcon(this@run, bitmap) },
                            true, null)
                }
                3 -> {
                    // 投屏应用
                    naviSubscript?.setImageResource(R.drawable.theme_ivi_home_ic_mirror_subscript)
                    AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(context,
                            item.packageName,
                            AppIconLoadListener { bitmap -> setNaviMirrorIcon(this@run, bitmap) },
                            false, null)
                }
                TYPE_NAVI_LOCAL -> {
                    //默认导航
                    naviSubscript?.setImageResource(R.drawable.transparent)
                    NextDrawListener.onNextDraw(this@run) {
                        setImageDrawable(theme.drawable(this@SplitScreenNavigationBar.context, R.drawable.theme_ivi_home_ic_navi))
                    }
                }

            }
            // Saved only outside an Activity, which is the only case where refreshItem reads the
            // record back.
            if (context !is Activity) { // 副屏才保存桌面
                val key = KEY_NAVI_RECORD
                SpUtil.put(context, key, item.item2Json().toString())
            }
        }
    }

    //------------------------------------------------------------------------------------------
    private fun refreshOtherItem2(subitem: Item) {
        L.d(TAG, "refreshOtherItem() item = $subitem")
        var item = subitem
        // The substitution happens before tagging and saving, so a stored QQ record is overwritten
        // with local music when that app is unsupported.
        if (subitem.type == TYPE_OTHER_MUSIC_QQ && !PhoneGridCardShower.isQQMusicSupported()) {
            //qq音乐不支持 转为本地音乐
            item = Item(TYPE_OTHER_MUSIC_LOCAL, null)
            L.w(TAG, "qq music disable, refresh to local music")
        }
        musicView?.run {
            tag = item
            val theme = ThemeManager.get().getTheme(context)
            // A type with no branch here, such as 0 from a record without a type, still becomes
            // the tag and is saved, but the icon and badge are left as they were.
            when (item.type) {
                4 -> {
                    // 多开应用
                    musicSubscript?.setImageResource(R.drawable.theme_ivi_home_ic_virhome_subscript)
                    AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(context,
                            item.packageName,
                            AppIconLoadListener { bitmap -> setOtherTwinIcon(this@run, bitmap) },
                            true, null)
                }
                3 -> {
                    // 投屏应用
                    musicSubscript?.setImageResource(R.drawable.theme_ivi_home_ic_mirror_subscript)
                    AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(context,
                            item.packageName,
                            AppIconLoadListener { bitmap -> setOtherMirrorIcon(this@run, bitmap) },
                            false, null)
                }
                TYPE_OTHER_MUSIC_XMLY_RADIO -> {
                    // 喜马拉雅收音机
                    musicSubscript?.setImageResource(R.drawable.transparent)
                    setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_ic_radio))
                }
                TYPE_OTHER_MUSIC_QQ -> {
                    //QQ 音乐
                    musicSubscript?.setImageResource(R.drawable.transparent)
                    setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_ic_qqmusic))
                }
                TYPE_OTHER_MUSIC_XMLY -> {
                    // 喜马拉雅
                    musicSubscript?.setImageResource(R.drawable.transparent)
                    setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_ic_himalaya))
                }
                TYPE_OTHER_WEATHER -> {
                    // 天气
                    musicSubscript?.setImageResource(R.drawable.transparent)
                    setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_ic_weather))
                }
                TYPE_OTHER_SETTINGS -> {
                    // 个性设置
                    musicSubscript?.setImageResource(R.drawable.transparent)
                    setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_ic_personal))
                }
                TYPE_OTHER_MUSIC_LOCAL -> {
                    // 本地音乐
                    musicSubscript?.setImageResource(R.drawable.transparent)
                    setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_ic_localmusic))
                }
                TYPE_OTHER_BROWSER -> {
                    // 小U浏览器
                    musicSubscript?.setImageResource(R.drawable.transparent)
                    setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_ic_web))
                }
                TYPE_THEME_STORE -> {
                    // 小U主题包商店
                    musicSubscript?.setImageResource(R.drawable.transparent)
                    setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_cardhome_ic_dtp))
                }
                TYPE_OTHER_PHONE -> {
                    //信电话
                    musicSubscript?.setImageResource(R.drawable.transparent)
                    setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_ic_tel))
                }
            }
            if (context !is Activity) { // 副屏才保存桌面
                val key = KEY_OTHER_RECORD
                SpUtil.put(context, key, item.item2Json().toString())
            }
        }
    }

    //刷新投屏图标
    private fun refreshMirrorIcon() {
        // Worked case: split mirroring supported, nothing saved yet, so the type defaults to 2. A
        // closed status then gives overlay_mirror and an open status gives overlay_mirror2.
        val defaultMirrorType = if (SplitMirrorManager.getInstance().supportSplitMirror()) 2 else 0
        val clickMirrorType = SpUtil.getInt(context, MIRROR_FLOAT_OR_MIRROR_OVERLAY, defaultMirrorType)
        L.d(TAG, "clickMirrorType:$clickMirrorType" + " defaultMirrorType" + defaultMirrorType)
        mirrorView?.run {
            val theme = ThemeManager.get().getTheme(context)
            val drawableRes = if (SplitMirrorManager.getInstance().supportSplitMirror() && clickMirrorType == 2) {
                when (mirrorStatus) {
                    MIRROR_STATUS_CLOSE -> {
                        R.drawable.theme_ivi_home_img_overlay_mirror
                    }
                    MIRROR_STATUS_OPEN -> {
                        R.drawable.theme_ivi_home_img_overlay_mirror2
                    }
                    else -> {
                        // This returns from refreshMirrorIcon itself, not just the run block, so
                        // for a status other than open or close the current icon is kept.
                        return
                    }
                }
            } else if (PXCService.getInstance(MainApplication.getInstance()).pxcForCar!!.supportFloatingMirror() && clickMirrorType == 1) {
                R.drawable.theme_ivi_home_ic_float_mirror
            } else {
                R.drawable.theme_ivi_home_ic_phone_mirror
            }
            setImageDrawable(theme.drawable(context, drawableRes))
        }
    }

    /**
     * Starts from the VR-disabled check. In SDK mode the button is also hidden for the moto-home
     * config, when phone speech is unsupported, or when the configured engine is -1. Network state
     * is only logged and does not affect the result.
     */
    protected fun getSpeechVisibility(context: Context): Int {
        var visibility = if (EngineManager.isDisableVR()) View.GONE else View.VISIBLE
        if (Config.isSdk()) {
            val goneSpeech = KeyConfig.get().supportMotoHome() || (!KeyConfig.get().supportPhoneSpeech() || KeyConfig.sdkConfig().getSpeechEngine() == -1)
            L.d(TAG, "goneSpeech = $goneSpeech ,net open = ${NetUtils.isOpenNetWork(context)}")
            if (goneSpeech) visibility = View.GONE
        }
        return visibility
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (VMBridge.getImpl().supportVM() && vmCallback != null) {
            VmFlowManager.getInstance().removeMessageCallback(vmCallback)
        }
    }


    /**
     * While the voice presenter is alive, a touch-down more than 600 ms after the previous one
     * closes the voice dialog and voice session and returns true, so the children never get that
     * gesture. Example: last down at 300 and this one at 1000 gives a gap of 700, so it is
     * intercepted. A further down at 1200 gives a gap of 200 and passes through.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val current = System.currentTimeMillis()
            if (VoicePresenter.getPresenter().isAlive && current - lastClickTime > 600) {
                VoiceStateProxy.get().dismissMyDialog()
                VoiceStateProxy.get().destroyVoice()
                lastClickTime = current
                return true
            }
            lastClickTime = current
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Map-type packages take over the navigation slot and all others take over the music slot,
     * each as a type-3 item.
     */
    override fun onMirrorAppLaunch(packageName: String) {
        L.d(TAG, "onMirrorAppLaunch() packageName = $packageName")
        if (CheckAppTypeUtil.isMapType(packageName)) {
            refreshNaviItem2(Item(3, packageName))
        } else {
            refreshOtherItem2(Item(3, packageName))
        }
    }


    /**
     * The slot reverts to its local default only if it currently shows this same package as a
     * mirrored item; a twin-space item with the same package name is left alone.
     */
    fun onMirrorAppUninstall(packageName: String) {
        if (CheckAppTypeUtil.isMapType(packageName)) {
            naviView?.run {
                val item = tag
                if (item is Item && (item.type == 3) && packageName == item.packageName) {
                    refreshNaviItem2(Item(TYPE_NAVI_LOCAL, null))
                }
            }
        } else {
            musicView?.run {
                val item = tag
                if (item is Item && (item.type == 3) && packageName == item.packageName) {
                    refreshOtherItem2(Item(TYPE_OTHER_MUSIC_LOCAL, null))
                }
            }
        }
    }

    /**
     * The card id is stored as the saved mirror type, so it drives both refreshMirrorIcon and the
     * visibility rule in refreshMirrorVisible2.
     */
    override fun onMirrorStatusChange(cardId: Int) {
        L.d(TAG, "cardId:$cardId")
        SpUtil.put(context, MIRROR_FLOAT_OR_MIRROR_OVERLAY, cardId)
        refreshMirrorStatus(cardId)
    }

    override fun onPalaceGridClick(palaceGrid: PalaceGrid) {
        L.d(TAG, "palaceGrid:${palaceGrid.title}")
    }

    /**
     * Only an Activity host resets the navigation slot here; other hosts keep their restored item.
     */
    fun onReceiveClientInfo() {
        if (context is Activity) {
            refreshNaviItem2(Item(TYPE_NAVI_LOCAL, null))
        }
    }

    override fun onThemeChanged(theme: Theme) {
        setBackgroundColor(if (VirtualScreenRootSplitMirror.isCPlusFlavor()) theme.color(R.color.c_dock_c_plus) else
            theme.color(R.color.c_dock))
        speechView?.run {
            setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_ic_voice))
        }
        // In an Activity the music icon is set directly without touching its tag, so taps keep
        // routing by whatever Item is already tagged.
        if (context is Activity) {
            refreshNaviItem2(Item(TYPE_NAVI_LOCAL, null))
            musicView?.run {
                setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_ic_localmusic))
            }
        }
        twinSpaceView?.run {
            val iconRes = if (ChannelUtil.isFordChannel(context)) R.drawable.theme_ivi_home_ic_virhome_ford else R.drawable.theme_ivi_home_ic_virhome
            setImageDrawable(theme.drawable(context, iconRes))
        }
        refreshMirrorIcon()
        // Mirror and menu icons are redrawn last, from the new theme, using the current
        // mirrorStatus and menu flags.
        resumeType(theme)
    }

    override fun onTwinSpaceAppLaunch(packageName: String) {
        L.d(TAG, "onTwinSpaceAppLaunch() packageName = $packageName")
        // Filtered packages return before the map check, so they change neither slot.
        if (FILTER_TWIN_SPACE_APP.contains(packageName)) {
            return
        }
        if (CheckAppTypeUtil.isMapType(packageName)) {
            refreshNaviItem2(Item(4, packageName))
        } else {
            refreshOtherItem2(Item(4, packageName))
        }
    }

    /**
     * Mirror of onMirrorAppUninstall for type-4 items: only a slot showing exactly this twin-space
     * package reverts.
     */
    fun onTwinSpaceAppUninstall(packageName: String) {
        if (CheckAppTypeUtil.isMapType(packageName)) {
            naviView?.run {
                val item = tag
                if (item is Item && (item.type == 4) && packageName == item.packageName) {
                    refreshNaviItem2(Item(TYPE_NAVI_LOCAL, null))
                }
            }

        } else {
            musicView?.run {
                val item = tag
                if (item is Item && (item.type == 4) && packageName == item.packageName) {
                    refreshOtherItem2(Item(TYPE_OTHER_MUSIC_LOCAL, null))
                }
            }
        }
    }

    /**
     * Outside an Activity, saved records are replayed with checks. A navigation type 4 needs VM
     * support, and a type 3 needs a visible mirror button plus third-app support; any other
     * navigation type is taken as saved. In an Activity both slots get their local defaults.
     */
    fun refreshItem() {
        var tempNaviItem: Item = Item(TYPE_NAVI_LOCAL, null)
        if (context !is Activity) {
            val naviETag = parseItem(SpUtil.getString(context, KEY_NAVI_RECORD, ""))
            if (naviETag != null) {
                if (naviETag.type == 4) { // 多开应用
                    if (!VMBridge.getImpl().supportVM()) { // 多开不支持，默认导航
                    } else {
                        tempNaviItem = naviETag
                    }
                } else if (naviETag.type == 3) { // 投屏应用
                    if (mirrorView?.visibility == View.VISIBLE && PalaceGridThirdAppHelper.supportDisplayThirdApp(context)) {
                        tempNaviItem = naviETag
                    }
                } else {
                    tempNaviItem = naviETag
                }
            }
        }
        refreshNaviItem2(tempNaviItem)
        //---------------------------------------------------------------------------------
        var tempOtherItem: Item = Item(TYPE_OTHER_MUSIC_LOCAL, null)
        if (context !is Activity) {
            val naviETag = parseItem(SpUtil.getString(context, KEY_OTHER_RECORD, ""))
            if (naviETag != null) {
                if (naviETag.type == 4) { // 多开应用
                    if (!VMBridge.getImpl().supportVM()) { // 多开不支持，默认推荐应用
                    } else {
                        refreshOtherItem2(naviETag)
                        return
                    }
                } else if (naviETag.type == 3) { // 投屏应用
                    // Unlike the navigation slot, a mirrored music item needs only the mirror
                    // button to be visible.
                    if (mirrorView?.visibility == View.VISIBLE) {
                        refreshOtherItem2(naviETag)
                        return
                    }
                } else if (naviETag.type == TYPE_OTHER_BROWSER) { // 小U浏览器
                    if (!CustomMadeManager.config().supportBrowse()) { // 不支持，默认推荐应用
                    } else {
                        refreshOtherItem2(naviETag)
                        return
                    }
                } else if (naviETag.type == TYPE_THEME_STORE) {
                    if (!KeyConfig.get().supportThemeStore(context)) { // 不支持，默认推荐应用
                    } else {
                        refreshOtherItem2(naviETag)
                        return
                    }
                } else if (naviETag.type == TYPE_OTHER_PHONE) { // 信电话
                    if (!KeyConfig.get().supportTelephone()) {
                    } else {
                        refreshOtherItem2(naviETag)
                        return
                    }
                } else {
                    refreshOtherItem2(naviETag)
                    return
                }
            }
        }
        refreshOtherItem2(tempOtherItem)
    }

    fun refreshMirrorStatus(status: Int) {
        refreshMirrorIcon()
    }

    open fun refreshSpeechVisible() {
        speechView?.visibility = getSpeechVisibility(context)
    }


    /**
     * Clears the selection on the three page buttons and enables them again, undoing
     * setTwinSpaceChecked.
     */
    open fun resetChecked() {
        twinSpaceView?.apply {
            isSelected = false
            isEnabled = true
        }
        naviView?.apply {
            isSelected = false
            isEnabled = true
        }
        musicView?.apply {
            isSelected = false
            isEnabled = true
        }
    }

    /**
     * Values other than the two menu types leave the menu icon unchanged when the polymerize flag
     * is on.
     */
    protected open fun resumeType(theme: Theme) {
        L.d(TAG, "resumeType mType->$menuIconType")
        if (!polymerizeShown || menuIconType == MENU_TYPE_MAIN_CARD) {
            menuView?.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_ic_palace))
        } else if (menuIconType == MENU_TYPE_MAIN_GATHER) {
            menuView?.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_home_ic_hp))
        }
    }

    fun setActionListener(listener: OnActionListener) {
        this.actionListener = listener
    }

    fun setMenuIconType(type: Int) {
        // Logs the previous type, because the log line runs before the assignment.
        L.d(TAG, "setMenuIconType mType->$menuIconType")
        this.menuIconType = type
        resumeType(ThemeManager.get().getTheme(context))
    }

    fun setMenuStatus(status: Int) {
        this.menuStatus = status
    }

    /**
     * The icon changes immediately; the listener sees the new value on the next mirror tap.
     */
    fun setMirrorStatus(status: Int) {
        this.mirrorStatus = status
        refreshMirrorIcon()

    }

    fun setMotoMenuChecked(enabled: Boolean) {
    }

    fun setMusicChecked() {
        twinSpaceView?.apply {
            isSelected = false
            isEnabled = true
        }
    }

    /**
     * Resets the navigation slot to local navigation, which also overwrites the saved navigation
     * record outside an Activity.
     */
    fun setNaviChecked() {
        refreshNaviItem2(Item(TYPE_NAVI_LOCAL, null))
        twinSpaceView?.apply {
            isSelected = false
            isEnabled = true
        }
    }

    fun setNaviLocalType() {
        refreshNaviItem2(Item(TYPE_NAVI_LOCAL, null))
    }

    /**
     * When that Config flag is set, every requested type is replaced by local music.
     */
    fun setOtherLocalType(type: Int) {
        L.d(TAG, "setOtherLocalType() type = $type")
        if (Config.isFord()) {
            refreshOtherItem2(Item(TYPE_OTHER_MUSIC_LOCAL, null))
            return
        }
        refreshOtherItem2(Item(type, null))
    }

    /**
     * A disabled view delivers no clicks, so the twin-space button ignores taps until
     * resetChecked, setMusicChecked or setNaviChecked enables it again.
     */
    fun setTwinSpaceChecked() {
        twinSpaceView?.apply {
            isSelected = true
            isEnabled = false
        }
    }

    /**
     * The visibility change waits for the next draw of the view rather than applying at once.
     */
    fun showNavi(show: Boolean) {
        naviView?.run {
            NextDrawListener.onNextDraw(this) {
                visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    fun showPolymerize(show: Boolean) {
        polymerizeShown = show
        resumeType(ThemeManager.get().getTheme(context))
    }

    /**
     * Programmatic taps go through the same click listener as a user tap, and only when the button
     * is visible.
     */
    fun topClickMenu() {
        menuView?.run {
            if (visibility == View.VISIBLE) {
                performClick()
            }
        }
    }

    /**
     * Unlike the other top clicks, this calls the listener directly, regardless of whether the
     * mirror button is shown.
     */
    fun topClickMirror() {
        actionListener?.onMirrorClick(mirrorStatus)
    }

    fun topClickMusic() {
        musicView?.run {
            if (visibility == View.VISIBLE) {
                performClick()
            }
        }
    }

    fun topClickNavi() {
        naviView?.run {
            if (visibility == View.VISIBLE) {
                performClick()
            }
        }
    }

    /**
     * Host-side handler. Each button maps to one method, and the navigation and music slots choose
     * among the mirror-app, twin-space-app, navigation and local-type methods according to their
     * tagged Item.
     */
    interface OnActionListener {
        fun onSpeechClick(from: Int)
        fun onNaviClick()
        fun onLocalTypeClick(type: Int)
        fun onMirrorAppClick(packageName: String)
        fun onTwinSpaceAppClick(packageName: String)
        fun onTwinSpaceClick()
        fun onMirrorClick(status: Int)
        fun onSwitchPageClick()
        fun onHomeClick()
    }

    /**
     * Inner class, so every Item keeps a reference to its bar. Type is a local TYPE_ constant, 3
     * for a mirrored app or 4 for a twin-space app; packageName is null for local types.
     */
    inner class Item(val type: Int, val packageName: String?) {

        /**
         * With org.json, putting a null value removes the key, so a local item saves as
         * {"type":10}. parseItem then reads its packageName back as an empty string, not null.
         */
        fun item2Json(): JSONObject {
            val obj = JSONObject()
            obj.put("type", type)
            obj.put("packageName", packageName)
            return obj
        }

        override fun toString(): String {
            return "Item(type=$type, packageName=$packageName)"
        }
    }
}
