/*
 * Shows one app card on the home screen, backed by an AppInfo, and reacts to taps, deletion and
 * home edit mode. Construction inflates the layout and wires the click handlers. A tap outside
 * edit mode either opens the app list for the placeholder slot (package_name "blank") or hands the
 * launch to OpenAndSafeDriveAppState, along with a DialogTips that holds three callbacks. The home
 * container drives edit mode through the IHomeView methods, and the delete icon's visibility
 * serves as the card's edit flag. Deleting removes the view from its parent, tells AppInfoManager,
 * then asks the home callback to leave edit mode.
 */
package net.fennora.sytaren.view.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import net.fennora.sytaren.MobclickAgent
import net.fennora.sytaren.bridge.ActivityBridge
import net.fennora.sytaren.common.base.BaseActivity
import net.fennora.sytaren.common.field.NewMotion
import net.fennora.sytaren.common.home.IHomeType
import net.fennora.sytaren.common.home.IHomeView
import net.fennora.sytaren.common.home.IKTHomeCallBackmanager
import net.fennora.sytaren.common.utils.KTUtils
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.thirdapp.entity.AppInfo
import net.fennora.sytaren.thirdapp.present.AppInfoManager
import net.fennora.sytaren.thirdapp.present.LandScapeHolder
import net.fennora.sytaren.thirdapp.ui.fragment.AppListNewFragment
import net.fennora.sytaren.thirdapp.util.AppCommonUtils
import net.fennora.sytaren.utils.DialogTips
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState

/**
 * 首页应用卡片
 */
@SuppressLint("ViewConstructor")
class KTHomeAppView(context: Context, private val appInfo: AppInfo) : RelativeLayout(context),
    IHomeView {

    /**
     * The hosting context must be a BaseActivity; any other context makes construction fail with a
     * ClassCastException.
     */
    private val activity: BaseActivity = context as BaseActivity

    private var topAppLayout: RelativeLayout? = null
    private var appIconView: ImageView? = null
    private var appBgView: ImageView? = null
    private var deleteView: ImageView? = null
    private var appNameView: TextView? = null
    private var landLayout: RelativeLayout? = null
    private var landText: TextView? = null
    private var landIconView: ImageView? = null
    /**
     * Only written by applyLandscapeState, which sets it from the current is_landscape_srceen
     * value.
     */
    private var isLandscape: Boolean = true

    /**
     * Placed after the field declarations so their null initialisers run first and do not wipe out
     * the views that initViews looks up.
     */
    init {
        initViews()
    }

    override fun getItemView(): View {
        return this
    }

    override fun getItemEditStatus(): Boolean {
        // Edit mode is read from the delete icon, so a blank card, which keeps that icon hidden,
        // reports false even while the home screen is editing.
        return deleteView?.visibility == View.VISIBLE
    }

    override val iHomeType: IHomeType
        get() = IHomeType.APP

    /**
     * Both branches turn off clicks; only real apps show the delete icon and refresh the landscape
     * label colours.
     */
    override fun enterEditStatus() {
        if (appInfo.package_name == "blank") {
            deleteView?.visibility = View.INVISIBLE
            disableClick()
        } else {
            deleteView?.visibility = View.VISIBLE
            updateLandscapeStyle()
            disableClick()
        }
    }

    override fun cancelEditStatus() {
        restoreNormalState()
    }

    override fun resetDefaultStatus() {
        restoreNormalState()
    }

    override fun reArrangeFinish() {
        restoreNormalState()
    }

    override fun isSupportEdit(): Boolean {
        return appInfo.package_name != "blank"
    }

    override fun getRecordedString(): String {
        return appInfo.package_name!!
    }

    /**
     * Two cards are equal exactly when their AppInfo objects are equal, which keeps this
     * consistent with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as KTHomeAppView

        return if (appInfo != that.appInfo) {
            false
        } else true
    }

    override fun hashCode(): Int {
        return appInfo.hashCode()
    }

    fun setAppUserActionListener(appUserAction: Main2AppUserAction) {
    }

    private fun initViews() {
        removeAllViews()
        inflate(context, R.layout.view_home_app_kt_land, this)

        topAppLayout = findViewById(R.id.rl_top_app)
        val bottomLayout = findViewById<RelativeLayout>(R.id.rl_bottom_app)
        landIconView = findViewById(R.id.iv_app_land)

        appIconView = findViewById(R.id.iv_app_icon)
        appBgView = findViewById<ImageView>(R.id.iv_app_bg)
        landText = findViewById(R.id.tv_app_land)
        appNameView = findViewById(R.id.tv_app_name)
        landLayout = findViewById(R.id.rl_app_land)
        deleteView = findViewById(R.id.iv_delete)

        KTUtils.ktClick(topAppLayout){
            // Taps are ignored while the delete icon is visible, that is, during edit mode.
            if (deleteView?.visibility != View.VISIBLE) {
                if (appInfo.package_name == "blank") {
                    val fragment = AppListNewFragment()
                    val bundle = Bundle().apply {
                        // The app list opens with the index that AppInfoManager reports for the
                        // "blank" entry.
                        putInt("position", AppInfoManager.getInstance().getPosition("blank"))
                    }
                    ActivityBridge.getImpl().addFragment(fragment, bundle)
                } else {
                    openAppSafely()
                }
            }
        }

        KTUtils.ktClick(deleteView){
            // Stops any running animation, detaches the card from its parent, then reports the
            // deletion with the app's stored position. The edit-mode refresh is skipped when no
            // home callback is registered.
            clearAnimation()
            (parent as ViewGroup).removeView(this)
            AppInfoManager.getInstance().onDeleteAction(appInfo.position, appInfo, null)
            val ikthOmeCallBack = IKTHomeCallBackmanager.getInstance().ikthOmeCallBack?:return@ktClick
            ikthOmeCallBack.refreshHomeCardEditStatus(false)
        }

        // 布局完成后再填充应用名称和横屏状态
        appIconView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs after layout. The blank placeholder gets no name, background or landscape
            // styling.
            override fun onGlobalLayout() {
                this@KTHomeAppView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (appInfo.package_name != "blank") {
                    appNameView?.text = appInfo.name
                    appBgView?.setImageResource(R.drawable.home_card_icon_app_bg)
                    updateLandscapeStyle()
                }
            }
        })

    }

    /**
     * Sure launches the app and reports it, cancel does nothing, and deny runs
     * applyLandscapeState; openSafe decides which one fires. land is true only when
     * is_landscape_srceen is 2.
     */
    private fun openAppSafely() {
        val packageName = appInfo.package_name
        val sureRunnable = Runnable { openAppAndReport(packageName) }
        val cancelRunnable = Runnable { doNothing() }
        val denyRunnable = Runnable { applyLandscapeState() }
        val dialogTips = DialogTips().apply {
            this.cancelRunnable = cancelRunnable
            this.denyRunnable = denyRunnable
            this.sureRunnable = sureRunnable
            openApp = true
            land = appInfo.is_landscape_srceen == 2
            openSource = 1
        }
        OpenAndSafeDriveAppState.getInstance().openSafe(activity, dialogTips)
    }

    /**
     * The app is opened only for a non-null package name, but the open event is reported in either
     * case.
     */
    private fun openAppAndReport(packageName: String?) {
        packageName?.let { AppCommonUtils.openApp(activity, it) }
        MobclickAgent.onAction(NewMotion.GLOBAL_OPEN_APP, packageName)
    }

    private fun doNothing() {
        // no-op
    }

    /**
     * Flips the stored landscape flag: a value of 2 becomes 1, and any other value becomes 2.
     * Colours and icon are chosen from the old value. For example, an old value of 2 gives the
     * unselected icon and dimmed text, which is the same style updateLandscapeStyle picks for the
     * new value 1.
     */
    private fun applyLandscapeState() {
        val landManager = LandScapeHolder.getInstance()
        isLandscape = appInfo.is_landscape_srceen == 2
        landText?.setTextColor(Color.parseColor(if (isLandscape) "#77ffffff" else "#1ea0ff"))
        landIconView?.setImageResource(if (isLandscape) R.drawable.home_card_app_unselected else R.drawable.home_card_app_selected)
        landManager.updateAppLandScape(appInfo, if (!isLandscape) 2 else 1)
    }

    private fun disableClick() {
        // Clearing the pressed state removes a highlight left by a touch that was still in
        // progress when edit mode began.
        topAppLayout?.isPressed = false
        topAppLayout?.isClickable = false
        topAppLayout?.isLongClickable = false
    }

    /**
     * Shared by cancel, reset and rearrange-finish. It also hides the landscape layout and turns
     * short and long clicks back on.
     */
    private fun restoreNormalState() {
        deleteView?.visibility = View.INVISIBLE
        landLayout?.visibility = View.INVISIBLE
        topAppLayout?.isClickable = true
        topAppLayout?.isLongClickable = true
    }

    /**
     * A value of 2 gets the selected icon and blue text; any other value gets the unselected icon
     * and dimmed text.
     */
    private fun updateLandscapeStyle() {
        if (appInfo.is_landscape_srceen == 2) {
            landText?.setTextColor(Color.parseColor("#1ea0ff"))
            landIconView?.setImageResource(R.drawable.home_card_app_selected)
        } else {
            landText?.setTextColor(Color.parseColor("#77ffffff"))
            landIconView?.setImageResource(R.drawable.home_card_app_unselected)
        }
    }


}
