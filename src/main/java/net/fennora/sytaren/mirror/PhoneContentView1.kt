/*
 * Builds the phone home screen from an inflated layout of cards: a status bar, a connect status
 * card, a map card, an anti-disconnect card, a more-apps card and a grid of shortcut items. Clicks
 * are turned into calls on one OnCardClickListener, or on a ConnectCardPresenter that this view
 * creates with itself as the IConnectCardUI. onResume is the central refresh. It rechecks
 * connection state through the presenter, rebuilds the grid list from connection, device and
 * configuration flags, sets card visibility, and may ask the presenter to show the disconnect
 * view. init, onProjectionStatusChanged and refreshConnectState all end in onResume, and onDestroy
 * releases the child cards and the presenter.
 */
package net.fennora.sytaren.mirror

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import net.fennora.sytaren.common.AutoLaunchManager
import net.fennora.sytaren.common.CustomMadeManager
import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.config.KeyConfig
import net.fennora.sytaren.ec.EcManager
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.music.MusicPlayerStatusManager
import net.fennora.sytaren.sdk_communication.PXCForCar
import net.fennora.sytaren.sdk_communication.PXCService
import net.fennora.sytaren.speech.engine.EngineManager
import net.fennora.sytaren.utils.Config
import net.fennora.sytaren.utils.ConnectHelper
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.LocationUtils
import net.fennora.sytaren.utils.NetUtils
import net.fennora.sytaren.utils.PermissionCheck
import net.fennora.sytaren.utils.SpUtil
import net.fennora.sytaren.utils.SystemStatusMsgManager
import net.fennora.sytaren.view.home2.ConnectCardPresenter
import net.fennora.sytaren.view.home2.IConnectCardUI
import net.fennora.custom.home.palace_grid.PalaceGrid

@Deprecated("")
class PhoneContentView1 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context ,attrs ,defStyleAttr), IConnectCardUI {
    /**
     * Child views are looked up lazily, so they must not be read before init has run the inflate
     * call that adds them to this layout.
     */
    private val statusBar by lazy { findViewById<PhoneStatusBarNew1>(R.id.status_bar) }
    private val connectStatusCard by lazy { findViewById<PhoneConnectStatusCard>(R.id.card_connect_status) }
    private val mapCard by lazy { findViewById<PhoneMapCard>(R.id.card_map) }
    private val antiDisconnectCard by lazy { findViewById<PhoneAntiDisconnectCard>(R.id.card_anti_disconnect) }
    private val moreAppsCard by lazy { findViewById<PhoneMoreAppsCard>(R.id.card_more) }
    private val gridItemView by lazy { findViewById<PhoneGridItemView>(R.id.card_grid_view) }
    /**
     * Receives all card, grid and back clicks; it stays null until setOnCardClickListener is
     * called, and clicks before that are dropped by the safe calls.
     */
    private var cardClickListener : OnCardClickListener? = null
    /**
     * Created in init and set back to null in onDestroy; every use is a safe call, so presenter
     * calls after onDestroy do nothing.
     */
    private var connectCardPresenter : ConnectCardPresenter? = null

    init {
        // Inflation has to come first because every statement below reads one of the lazy child
        // views.
        inflate(context, R.layout.phone_content_view2, this)
        statusBar.setStatusBarClickListener(object : PhoneStatusBarNew1.OnStatusBarClickListener{
            override fun onBackClickListener() {
                cardClickListener?.onBackClickListener()
            }

            override fun onDisconnectClickListener() {
                connectCardPresenter?.onClick()
            }

            override fun onScanClickListener() {
                // The scan button differs from the connect and disconnect buttons only in handing
                // the presenter the QR-connect text.
                connectCardPresenter?.onClick(context.getString(R.string.qr_connect))
            }
        })
        connectStatusCard.setOnConnectListener(object : PhoneConnectStatusCard.OnConnectListener {
            override fun onConnectClickListener() {
                connectCardPresenter?.onClick()
            }

            override fun onDisconnectClickListener() {
                connectCardPresenter?.onClick()
            }
        })
        mapCard.setOnClickListener { onMapCardClick(it) }
        antiDisconnectCard.setIcon(R.drawable.home_card_ic_link)
        antiDisconnectCard.setTitle(context.getString(R.string.main_card_anti_disconnect))
        antiDisconnectCard.setDescription(context.getString(R.string.main_card_anti_disconnect_label))
        antiDisconnectCard.setActionVisibility(View.VISIBLE)
        antiDisconnectCard.setOnClickListener { onAntiDisconnectCardClick(it) }
        // The anti-disconnect card is hidden for SDK builds whose key config lacks
        // anti-disconnection support, and for Ford builds in every case.
        if (Config.isSdk() && !KeyConfig.get().supportAntiDisconnection()) {
            antiDisconnectCard.visibility = View.GONE
        }
        if (Config.isFord()) {
            antiDisconnectCard.visibility = View.GONE
        }
        moreAppsCard.setTitle(context.getString(R.string.main_card_more_app))
        moreAppsCard.setOnClickListener { onMoreAppsCardClick(it) }
        gridItemView.setOnGridItemClickListener { key, drawableRes -> onGridItemClick(key, drawableRes) }
        // The presenter is built only after all listeners are set, and the first onResume then
        // fills the grid and sets visibility.
        connectCardPresenter = ConnectCardPresenter(context, this)
        connectCardPresenter?.checkedConnectState("PhoneContentView - init")
        onResume()
    }

    /**
     * Each call builds a fresh item list and hands it to the grid, so repeated calls do not
     * duplicate items.
     */
    fun onResume() {
        L.d(TAG, "onResume()")
        // The CONNECT_FIRST preference is reset to false on every refresh.
        SpUtil.put(context, "CONNECT_FIRST", false)
        connectCardPresenter?.checkedConnectState("PhoneContentView - onResume()")
        connectCardPresenter?.onPXCConnectStatusChanged("PhoneContentView - onPXCConnectStateChange()")
        updateActionText()
        val isPXCConnecting = PXCService.getInstance(MainApplication.getInstance())
            .pxcForCar.isConnecting()
        val isTrueMirror =  PXCService.getInstance(MainApplication.getInstance()).pxcForCar.isEcTrueMirror()
        val isMoto = ConnectHelper.isMoto()
        val isSiderBar = CustomMadeManager.config().showSideBar(context)
        val contentItems = mutableListOf<PhoneGridItemView.ContentItem>()
        // The drive item is also left out when the config only supports mirroring.
        if (isPXCConnecting && !isTrueMirror && !Config.isOnlySupportMirror()) {
            // 未连接和真投屏不显示驾旅按钮
            contentItems.add(PhoneGridItemView.ContentItem(
                KEY_DRIVE,
                R.drawable.home_card_icon_drive,
                R.string.main_card_drive,
                R.string.main_card_drive_label))
        }
        // The mirror item appears only while connecting over a Moto connection.
        if (isPXCConnecting && isMoto) {
            contentItems.add(PhoneGridItemView.ContentItem(
                KEY_MIRROR,
                R.drawable.home_card_icon_phone_mirror,
                R.string.phone_mirror,
                0))
        }
        // Speech visibility is decided in three steps. Disabled VR hides it. An SDK build hosted
        // by an Activity hides it when Moto home is supported or phone speech is not. Outside Moto
        // connections it is always gone. For example, Moto, VR enabled and a non-Activity context
        // give VISIBLE, so the speech item is added.
        val visibility = if (EngineManager.isDisableVR()) View.GONE else View.VISIBLE
        val gone = if (context is Activity && Config.isSdk()) {
            val goneSpeech = KeyConfig.get().supportMotoHome() || !KeyConfig.get().supportPhoneSpeech()
            L.d(TAG, "goneSpeech = $goneSpeech ,net open = " + NetUtils.isOpenNetWork(context))
            goneSpeech
        } else {
            false
        }
        val speechCardVisibility = if (ConnectHelper.isMoto()) {
            if (gone) View.GONE else visibility
        } else {
            View.GONE
        }
        if (speechCardVisibility == View.VISIBLE) {
            contentItems.add(PhoneGridItemView.ContentItem(
                KEY_SPEECH,
                R.drawable.home_card_icon_speech,
                R.string.main_card_speech,
                0))
        }
        // The settings item is added when no side bar is shown, and always in CF package builds.
        if (!isSiderBar || Config.isCFPackage()) {
            contentItems.add(PhoneGridItemView.ContentItem(
                KEY_SETTING,
                R.drawable.home_card_icon_lcs,
                R.string.main_card_setting,
                0))
        }
        // Grid order follows the checks above: drive, mirror, speech, then setting.
        gridItemView.setContentList(contentItems)
        moreAppsCard.visibility = if (ConnectHelper.isMoto()) View.VISIBLE else View.GONE
        // The map card is shown when either of the two navigation support flags is set.
        val isMapVisibility = CustomMadeManager.config().supportNavi() || CustomMadeManager.config().supportBaiduNavi()
        mapCard.visibility = if (isMapVisibility) View.VISIBLE else View.GONE
        statusBar.onRefreshStatus()
        connectStatusCard.onRefreshStatus()
        mapCard.onResume()
        val isPXCConnect = PXCService.getInstance(context).pxcForCar.isConnecting
        val pxcCar = PXCService.getInstance(MainApplication.getInstance()).pxcForCar
        // 获取当前传输类型
        val transportType = PXCForCar.getTransportType()
        // The quit-mirror flag comes from shared preferences, but SDK builds replace it with the
        // key config value.
        var quitMirror = SpUtil.getBoolean(MainApplication.getInstance(), "sp_quit_mirror", false)
        if (Config.isSdk()) {
            quitMirror = KeyConfig.get().supportQuitMirror()
        }
        L.d(TAG, "sp_quit_mirror:$quitMirror, transportType:$transportType")
        // Only transport types 2 and 6 can lead to the disconnect view.
        val isVisibleBthWifi = (transportType == 2 || transportType == 6)
        val quitMirrorBool = quitMirror && (isVisibleBthWifi)
        // Stand builds need one of the two channel checks plus the transport type and a
        // connection, and they ignore quitMirror. Other builds need quitMirror, the transport type
        // and a connection. For example, a non-stand build with quitMirror true, type 6 and
        // connecting gives true, so showDisconnectView runs.
        val isTrackable = if (Config.isStand()) {
            (isVisibleBthWifi && (pxcCar.channelLATD05() || pxcCar.channelDDP01()) && isPXCConnect)
        } else {
            quitMirrorBool && isPXCConnect
        }
        // 刷新连接状态
        if (isTrackable) {
            L.d(TAG, "showDisconnectView()")
            connectCardPresenter?.showDisconnectView()
        }
    }

    /**
     * Scores five independent checks, one point each: notification listener, location permission,
     * battery optimization exemption, auto-launch permission and the music player lock state. A
     * score of 5 shows the completed text, 1 to 4 shows a fraction such as "3/5", and 0 shows the
     * not-completed text.
     */
    private fun updateActionText() {
        if (antiDisconnectCard != null) {
            var score = 0

            val hasNotificationListener = SystemStatusMsgManager.getInstance().notificationListenerEnable(context)
            if (hasNotificationListener) score += 1

            val isPermission = PermissionCheck.checkPermissionGrant(LocationUtils.LOCATION_PERMISSION)
            if (isPermission) score += 1

            val hasIgnoreBatteryOptimization = EcManager.getEcSettings().hasIgnoreBatteryOptimization()
            if (hasIgnoreBatteryOptimization) score += 1

            if (AutoLaunchManager.getAutoLaunchPermissionIsOpen(context)) score += 1

            val isLocked = MusicPlayerStatusManager.isLocked()
            if (isLocked) score += 1

            if (score > 0) {
                if (score == 5) {
                    antiDisconnectCard.setActionText("已完成")
                } else {
                    antiDisconnectCard.setActionText("$score/5")
                }
            } else {
                antiDisconnectCard.setActionText("未完成")
            }
        }
    }


    private fun onMapCardClick(view: View) {
        cardClickListener?.onMapCardClickListener()
    }

    /**
     * contentType receives the grid's drawable resource and is not read; keys outside the four
     * constants fall through the when and are ignored.
     */
    private fun onGridItemClick(contentKey: String?, contentType: Int) {
        when (contentKey) {
            KEY_DRIVE -> {
                cardClickListener?.onDriveCardClick()
            }
            KEY_MIRROR -> {
                cardClickListener?.onPhoneMirrorCardClick()
            }
            KEY_SPEECH -> {
                cardClickListener?.onSpeechCardClick()
            }
            KEY_SETTING -> {
                cardClickListener?.onSettingCardClick()
            }
        }
    }

    private fun onAntiDisconnectCardClick(view: View) {
        cardClickListener?.onAntiDisconnectCardClick()
    }

    /**
     * 更多应用点击事件
     */
    private fun onMoreAppsCardClick(view: View) {
        cardClickListener?.onPhoneMoreCardClick()
    }

    /**
     * 添加更多应用列表
     */
    fun addMoreAppList(palaceGridList: List<PalaceGrid>) {
        moreAppsCard.addPalaceGridList(palaceGridList)
    }


    /**
     * After this the presenter reference is null, so later refreshes skip every presenter call.
     */
    fun onDestroy() {
        statusBar.onDestroy()
        connectStatusCard.onDestroy()
        connectCardPresenter?.destroy()
        connectCardPresenter = null
    }

    /**
     * Pausing only rescores the anti-disconnect card; the grid and card visibility wait for the
     * next onResume.
     */
    fun onPause() {
        updateActionText()
    }

    /**
     * The connected flag is not read: the presenter is told of the change, and then the whole
     * screen is refreshed.
     */
    fun onProjectionStatusChanged(connected: Boolean) {
        connectCardPresenter?.onProjectionStatusChanged("PhoneContentView  - onProjectionStatusChanged()")
        onResume()
    }

    /**
     * Presenter callback, passed on to both the status bar and the connect status card.
     */
    override fun onStatusChanged(status: Int) {
        statusBar.onStatusChanged(status)
        connectStatusCard.onStatusChanged(status)
    }

    /**
     * The state is checked here and then again inside onResume.
     */
    fun refreshConnectState() {
        connectCardPresenter?.checkedConnectState("PhoneContentView - refreshConnectState()")
        onResume()
    }

    /**
     * Clicks on the map icons go straight to the map card's own listener, not through
     * OnCardClickListener.
     */
    fun setCardMapClickListener(listener: PhoneMapCard.OnMapClickListener) {
        mapCard.setCardMapClickListener(listener)
    }

    /**
     * 设置监听
     */
    fun setOnCardClickListener(listener: OnCardClickListener) {
        this.cardClickListener = listener
    }

    /**
     * Implemented by the host; each method stands for one card, grid item or status bar button.
     */
    interface OnCardClickListener {
        fun onBackClickListener()
        fun onMapCardClickListener()
        fun onPermissionCardClick()
        fun onDesktopSettingCardClick()
        fun onTwinSpaceCardClick()
        fun onAntiDisconnectCardClick()
        fun onPhoneMoreCardClick()
        fun onDriveCardClick()
        fun onPhoneMirrorCardClick()
        fun onSpeechCardClick()
        fun onSettingCardClick()
    }

    companion object {
        private const val TAG = "PhoneContentView"
        /**
         * Grid item keys: onResume tags items with them, and onGridItemClick dispatches on them.
         */
        private const val KEY_DRIVE = "KEY_DRIVE"
        private const val KEY_MIRROR = "KEY_MIRROR"
        private const val KEY_SPEECH = "KEY_SPEECH"
        private const val KEY_SETTING = "KEY_SETTING"
    }

}
