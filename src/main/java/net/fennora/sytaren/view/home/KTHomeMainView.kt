/*
 * Builds a landscape home screen of cards and shows them four to a page in a MainViewPager.
 * Built-in cards come from the type order in PageSetting.getHomeArray(), and installed-app cards
 * are added later from AppInfoManager. draggableList is one ordered list shared with HomeAdapter
 * and Main2AppUserAction, so each change to it is followed by notifyDataSetChanged. Edit mode is a
 * flag in the companion object, shared by every instance; most taps leave edit mode first. Numeric
 * commands from outside (executeC2PAction, executePage) reach individual cards through the typed
 * fields that createHomeView fills.
 */
package net.fennora.sytaren.view.home

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import net.fennora.sytaren.bridge.ActivityBridge
import net.fennora.sytaren.bridge.VoiceBridge
import net.fennora.sytaren.common.NewActionHelper
import net.fennora.sytaren.common.base.BaseActivity
import net.fennora.sytaren.common.base.inter.OnImPlayingListener
import net.fennora.sytaren.common.home.IHomeType
import net.fennora.sytaren.common.home.IHomeView
import net.fennora.sytaren.common.home.IKTHomeCallBackmanager
import net.fennora.sytaren.common.utils.CToast
import net.fennora.sytaren.common.utils.KTUtils.ktClick
import net.fennora.sytaren.common.utils.SpMusicUtil
import net.fennora.sytaren.music.data.source.local.QPlayController
import net.fennora.sytaren.music.manager.MusicPlayingManager
import net.fennora.sytaren.music.ui.normal.MusicPlayingFragment
import net.fennora.sytaren.music.ui.normal.QQMusicHomeFragment
import net.fennora.sytaren.system.fragment.personal.PersonalCenterFragment
import net.fennora.sytaren.thirdapp.entity.AppInfo
import net.fennora.sytaren.thirdapp.inter.AppUserAction
import net.fennora.sytaren.thirdapp.present.AppInfoManager
import net.fennora.sytaren.thirdapp.receiver.InstallAppBroadcastReceiver
import net.fennora.sytaren.utils.HomeManager
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.NetUtils
import net.fennora.sytaren.utils.PageSetting
import net.fennora.sytaren.utils.ScreenUtils
import net.fennora.sytaren.utils.SpUtil
import net.fennora.sytaren.ec.R

/**
 * setUp registers this view as the singleton's IKTHOmeCallBack, so user-icon refreshes and
 * edit-state changes can arrive from outside.
 */
class KTHomeMainView : RelativeLayout,  IKTHomeCallBackmanager.IKTHOmeCallBack, AppUserAction.NavigateLisener ,
        OnImPlayingListener {
    /**
     * This is the order in which cards appear on the pages. It is created in initDraggableView
     * before initCards, because the adapter and the user-action helper keep this same instance.
     */
    private lateinit var draggableList : ArrayList<IHomeView>

    /**
     * These typed references are set each time createHomeView builds that card type, and they stay
     * null when the configuration never builds it. Most uses therefore go through ?. and do
     * nothing when the card is absent.
     */
    private var naviView : KTHomeNaviView? = null
    private var musicView : KTHomeMusicView? = null
    private var qqMusicView : KTHomeQQMusicView? = null
    private  var xmlyMusicView : KTHomeXmlyMusicView? = null
    private var radioView: KTHomeRadioView? = null
    private var talkieView: KTHomeTalkieView? = null
    private var phoneView: KTHomePhoneView? = null
    private var driveAssistView: KTHomeDriveAssistView? = null
    private var drivingRecordView: KTHomeDrivingRecordView? = null

    private lateinit var userLayout: RelativeLayout
    private lateinit var redPoint: ImageView

    private lateinit var topStatus: View

    private lateinit var draggableAdapter : HomeAdapter
    private lateinit var viewPager : MainViewPager
    private lateinit var main2AppUserAction: Main2AppUserAction

    private lateinit var indicatorLayout: LinearLayout
    private lateinit var scrollShadow: View
    private lateinit var voiceNewIcon: ImageView
    private var connHelpLayout: RelativeLayout? = null

    /**
     * This single placeholder card is built when the property is initialised, which runs before
     * setUp in each constructor body. createHomeView returns this same instance for the "blank"
     * package only if it is not already in the list, so at most one copy is added.
     */
    var blankAppView: KTHomeAppView = KTHomeAppView(context, AppInfo("blank"))

    /**
     * All three constructors call setUp, so the layout is inflated and wired the same way however
     * the view is created.
     */
    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setUp()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        setUp()
    }


    /**
     * The order matters here. The views must be looked up before initDraggableView uses viewPager,
     * and bindClickListeners runs after the list exists because the pager action reads
     * draggableList.
     */
    private fun setUp() {
        val mainView = LayoutInflater.from(context).inflate(R.layout.view_home_main_kt_land, this)
        userLayout = mainView.findViewById<View>(R.id.rl_user) as RelativeLayout
        mainView.findViewById<View>(R.id.iv_user_icon) as ImageView
        redPoint = mainView.findViewById<View>(R.id.iv_red_point) as ImageView
        mainView.findViewById<View>(R.id.iv_divider)
        val contentLayout = mainView.findViewById<View>(R.id.rl_content)
        topStatus = mainView.findViewById<View>(R.id.rl_top_status)
        indicatorLayout = mainView.findViewById<View>(R.id.ll_indicator) as LinearLayout
        viewPager = mainView.findViewById<View>(R.id.dgvp_home) as MainViewPager
        // The dimension is a Float in pixels; toInt truncates it, so 12.7 becomes a 12 px gap.
        viewPager.setGridGap(resources.getDimension(R.dimen.home_grip_size_land).toInt())
        scrollShadow = mainView.findViewById<View>(R.id.view_scroll_shadow)
        voiceNewIcon = mainView.findViewById<View>(R.id.iv_voice_new) as ImageView
        connHelpLayout = mainView.findViewById<RelativeLayout>(R.id.rl_conn_help)
        hideConnHelp()
        initAvatar()
        initDraggableView()
        bindClickListeners(mainView)
        IKTHomeCallBackmanager.getInstance().ikthOmeCallBack = this
        // GONE, rather than INVISIBLE, means the hidden red point takes no layout space.
        redPoint.setVisibility(if (NewActionHelper.getInstance().isHomeShowRedPoint()) View.VISIBLE else View.GONE)

    }

    /**
     * post puts notifyConnectStateChanged on the view's message queue, so it runs after the
     * current UI work instead of inside the caller.
     */
    fun onPXCConnectStateChange() {
        post { this.notifyConnectStateChanged() }
    }

    /**
     * The sequence is: build the fixed cards and the adapter, attach the adapter, draw the
     * indicator for page 0, then ask for app data. App cards are appended later, when that data
     * arrives.
     */
    private fun initDraggableView() {
        draggableList = ArrayList()

        initCards()

        viewPager.setParams(1, 4, 1)
        viewPager.setAdapter(draggableAdapter)
        viewPager.setOnPageChangeListener(DraggableDataViewPageChangeListener(this))
        // The list is already filled by initCards, so the posted indicator update counts these
        // fixed cards.
        onPageSelectedNavigator(0)
        loadAppInfoData()
    }

    /**
     * A type string for a built-in card creates a new card and overwrites the matching field. Any
     * other string is treated as a package name: a card is made only if AppInfoManager knows it
     * and getShowEntry() is true. For "blank", the shared placeholder is returned unless
     * draggableList already holds it; in that case the result is null and callers skip it.
     */
    private fun createHomeView(packageName: String): IHomeView? {
        if(packageName == IHomeType.NAVI.value){
            naviView = KTHomeNaviView(context)
            return naviView
        }else if(packageName == IHomeType.MUSIC.value){
            musicView = KTHomeMusicView(context)
            return musicView
        }else if(packageName == IHomeType.QQ_MUSIC.value){
            qqMusicView = KTHomeQQMusicView(context)
            return qqMusicView
        }else if(packageName == IHomeType.RADIO_MUSIC.value){
            radioView = KTHomeRadioView(context)
            return radioView
        }else if(packageName == IHomeType.XMLY_MUSIC.value){
            xmlyMusicView = KTHomeXmlyMusicView(context)
            return xmlyMusicView
        }else if(packageName == IHomeType.PHONE.value){
            phoneView = KTHomePhoneView(context)
            return phoneView
        }else if(packageName == IHomeType.IM.value){
            talkieView = KTHomeTalkieView(context)
            return talkieView
        } else if(packageName == IHomeType.DRIVE_ASSIST.value){
            driveAssistView = KTHomeDriveAssistView(context)
            return driveAssistView
        }else if(packageName == IHomeType.DRIVING_RECORD.value){
            drivingRecordView = KTHomeDrivingRecordView(context)
            return drivingRecordView
        } else {
            val appInfo = AppInfoManager.getInstance().getAppInfo(packageName)
            if (appInfo != null && main2AppUserAction.getShowEntry()) {
                if ("blank" != appInfo.getPackage_name()) {
                    val kAppView = KTHomeAppView(context, appInfo)
                    kAppView.setAppUserActionListener(main2AppUserAction)
                    return kAppView
                } else
                    if (!draggableList.contains(blankAppView)) {
                        blankAppView.setAppUserActionListener(main2AppUserAction)
                        return blankAppView
                    }

            }
        }
        return null
    }


    /**
     * While edit mode is on, a tap on any of these areas only ends edit mode. The voice and user
     * handlers return right after, so their normal action does not run on that same tap.
     */
    private fun bindClickListeners(contentView: View) {
        contentView.ktClick {
            if (isEditState) {
                refreshHomeCardEditStatus(false)
            }
        }
        voiceNewIcon.ktClick {
            if (isEditState) {
                refreshHomeCardEditStatus(false)
                return@ktClick
            }
            VoiceBridge.getImpl().showSpeechDialog(-100, 1, null)
        }

        userLayout.ktClick  {
            if (isEditState) {
                refreshHomeCardEditStatus(false)
                return@ktClick
            }
            ActivityBridge.getImpl().addFragment(PersonalCenterFragment())
        }


        topStatus.ktClick {
            if (isEditState) {
                refreshHomeCardEditStatus(false)
            }
        }
        indicatorLayout.ktClick{
            if (isEditState) {
                refreshHomeCardEditStatus(false)
            }
        }
        // The pager calls back here with positions it treats as indices into draggableList, so a
        // position must be below draggableList.size. It also reads and changes the shared edit
        // flag through these methods.
        viewPager.setAction(object : MainViewPager.MainAction {
            override fun isClickThirdApp(position: Int): Boolean {
               return draggableList.get(position).getIHomeType() ==  IHomeType.APP
            }
            override fun isEditState(): Boolean {
                return KTHomeMainView.isEditState
            }

            override fun refreshEditState(isEditState: Boolean) {
                refreshHomeCardEditStatus(isEditState)
            }

        })


        // Tapping the help banner stores false under SP_CONN_HELP and hides the banner before
        // checking the network. With no network it only shows a toast, and the help fragment is
        // not opened.
        connHelpLayout.ktClick {
            SpUtil.put(context, SP_CONN_HELP, false)
            connHelpLayout!!.visibility = GONE
            if (!NetUtils.isOpenNetWork(context)) {
                CToast.show(net.fennora.sytaren.common.R.string.stander_network_avoid)
                return@ktClick
            }
            ActivityBridge.getImpl().toEasyHelpFragment(1, context.getString(R.string.person_connect_help))
        }
    }

    /**
     * This requires the view's context to be a BaseActivity; the cast throws otherwise.
     * runOnUiThread makes sure the list and adapter are changed on the UI thread.
     */
    private fun runLoadAppInfos(appInfoManager: AppInfoManager) {
        (context as BaseActivity).runOnUiThread { loadAppCards(appInfoManager) }
    }

    /**
     * Null entries and null package names are skipped. A card is appended only if createHomeView
     * returns one that the list does not already hold, which is how a second "blank" is kept out.
     * After the loop the adapter refreshes once and calculateFull runs on the new size.
     */
    private fun loadAppCards(appInfoManager: AppInfoManager) {
        val appInfos = appInfoManager.getAllAppInfos()
        for (j in 0 until appInfos.size) {
            if (appInfos[j] != null) {
                val packageName = appInfos[j]!!.getPackage_name()
                if (packageName != null) {
                    val iHomeView = createHomeView(packageName)
                    if (iHomeView != null && !draggableList.contains(iHomeView)) {
                        draggableList.add(iHomeView)
                    }
                }
            }
        }
        draggableAdapter.notifyDataSetChanged()
        main2AppUserAction.calculateFull()
    }

    private fun loadAppInfoData() {
        val appInfoManager = AppInfoManager.getInstance()
        // The lambda is a callback, so the app cards are added whenever the manager has finished
        // loading, not during setUp.
        appInfoManager.initAppInfoData { runLoadAppInfos(appInfoManager) }
    }

    /**
     * performClick goes through the voice icon's own handler, so an active edit mode is closed
     * instead of the speech dialog opening.
     */
    private fun performVoiceClick() {
        voiceNewIcon.performClick()
    }

    /**
     * Last page index is ceil(n/4) - 1. For example, 8 cards gives 8/4 - 1 = 1 and 9 cards gives
     * 9/4 = 2. An empty list gives -1.
     */
    private fun scrollToLastPage() {
        val index = if (draggableList.size % 4 == 0) draggableList.size / 4 - 1 else draggableList.size / 4
        viewPager.setCurrentItem(index, true)
    }

    /**
     * A change in connection state ends edit mode if it is active.
     */
    fun onEasyConnectStateChange() {
        if (cardEditStatus) {
            refreshHomeCardEditStatus(false)
        }
        post { this.noop() }
    }

    private fun noop() {

    }


    private fun hideConnHelp() {
        connHelpLayout!!.visibility = GONE
    }

    /**
     * The index of the last page uses the same ceil(n/4) - 1 formula, and the pager jumps only
     * when removeIndex is at or past it. For example, with 5 cards the last page is 1: removeIndex
     * 2 scrolls to page 1, while 0 stays put.
     */
    private fun scrollToPageIfBeyond(removeIndex: Int) {
        val lastIndex = if (draggableList.size % 4 == 0) draggableList.size / 4 - 1 else draggableList.size / 4
        if (removeIndex >= lastIndex) {
            viewPager.setCurrentItem(lastIndex, true)
        }
    }

    /**
     * Only the navigation and QQ music cards receive onResume.
     */
    fun onResume() {
        naviView?.onResume()
        qqMusicView?.onResume()
    }

    fun onStop() {
    }

    fun onPause() {
    }

    /**
     * Only TO_CUSTOM is handled, and only when Main2AppUserAction does not already find it. With 6
     * cards, position 3 inserts at index 3 and position 6 appends. Position 7 adds nothing, but
     * the adapter is still notified.
     */
    fun addCard(type: IHomeType) {
        if (type == IHomeType.TO_CUSTOM) {
            val indexOfApp = main2AppUserAction.indexOf(type.value)
            if (indexOfApp == -1) {
                val position = main2AppUserAction.getFistPosition()
                L.d(TAG, "position =$position,size = ${draggableList.size}")
                if (position < draggableList.size)
                    draggableList.add(position, KtHomeToCustomView(context))
                else if (position == draggableList.size)
                    draggableList.add(KtHomeToCustomView(context))
                draggableAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Each numeric code is routed to one card action. Codes without a branch, such as 7, do
     * nothing, and absent cards make their branch a no-op.
     */
    fun executeC2PAction(page: Int) {
        when (page) {
            1 -> {
                naviView?.topClick()
            }

            2 -> {
                // An empty saved type means nothing has been recorded yet, so the music card
                // handles the tap. Otherwise the playing screen opens with position -1. "radio"
                // also adds xmly_card_type, and "qplay" opens QQMusicHomeFragment instead when QQ
                // Music is not installed.
                val lastPlayType = SpMusicUtil.getString(context, "SP_MUSIC_PLAYED_TYPE", "");
                if(TextUtils.isEmpty(lastPlayType)) {
                    musicView?.topClick()
                }else {
                    var bundle = Bundle()
                    bundle.putInt("position", -1)
                    if (TextUtils.equals("xmly", lastPlayType)
                        || TextUtils.equals("radio", lastPlayType)) {
                        if (TextUtils.equals("radio", lastPlayType)) bundle.putString("xmly_card_type", "radio")
                        ActivityBridge.getImpl().addFragment(MusicPlayingFragment(), bundle)
                    } else if (TextUtils.equals("qplay", lastPlayType)) {
                        if (!QPlayController.isQQMusicInstalled(context)) {
                            ActivityBridge.getImpl().addFragment(QQMusicHomeFragment())
                        } else {
                            ActivityBridge.getImpl().addFragment(MusicPlayingFragment(), bundle)
                        }
                    } else {
                        ActivityBridge.getImpl().addFragment(MusicPlayingFragment(), bundle)
                    }

                }
            }

            3 -> {
                // The click is posted so it runs after the current command has returned.
                post { this.performVoiceClick() }
            }

            4 -> {
                talkieView?.topClick()
            }

            5 -> {
                naviView?.bottomLeftClick()
            }

            6 -> {
                naviView?.bottomRightClick()
            }

            // Codes 8 and 9 both go to searchNearby, which receives the code itself to tell them
            // apart.
            8 -> {
                naviView?.searchNearby(page)

            }
            9 -> {
                naviView?.searchNearby(page)
            }

        }
    }

    /**
     * This uses a code set separate from executeC2PAction, and 4 calls a different talkie method
     * here. Codes without a branch are ignored.
     */
    fun executePage(type: Int) {
        when (type) {
            12 -> {
                qqMusicView?.topClick()
            }
            11 -> {
                xmlyMusicView?.topClick()
            }

            103 -> {
                phoneView?.topClick()
            }

            4 -> {
                talkieView?.speechTalkieTopClick()
            }

            1 -> {
                naviView?.topClick()
            }
            104 -> {
                // Nothing opens when no music is playing. The type check is case-insensitive for
                // "qplay" and "local" but exact for "radio". Every branch passes position -1, and
                // only radio also sets xmly_card_type.
                val musicPlaying = MusicPlayingManager.get().musicPlaying
                if (musicPlaying != null) {
                    val playingType = musicPlaying.getCurrentMusicType()
                    var bundle = Bundle()
                    bundle.putInt("position", -1)
                    if ("qplay".equals(playingType, true) || "local".equals(playingType, true)) {
                        ActivityBridge.getImpl().addFragment(MusicPlayingFragment(), bundle)
                    } else if ("radio" == playingType) {
                        bundle.putString("xmly_card_type", "radio");
                        ActivityBridge.getImpl().addFragment(MusicPlayingFragment(), bundle)
                    } else {
                        ActivityBridge.getImpl().addFragment(MusicPlayingFragment(), bundle)
                    }
                }
            }
            14 -> {
                musicView?.topClick()
            }
        }

    }

    /**
     * The page count is ceil(n/4). With one page the method returns and leaves the indicator as it
     * is. Dots are rebuilt only when their count differs from the page count; otherwise only their
     * images are swapped. For example, 9 cards on page 1 gives three 21 dp dots with the second
     * one selected.
     */
    private fun updatePageIndicator(page: Int) {
        val size = if (draggableList.size % 4 == 0) draggableList.size / 4 else draggableList.size / 4 + 1
        if (size == 1) {
            return
        }
        if (indicatorLayout.childCount <= 0 || indicatorLayout.childCount != size) {
            if (indicatorLayout.childCount > 0) {
                indicatorLayout.removeAllViews()
            }
            for (i in 0 until size) {
                val imageView = ImageView(context)
                var params = LinearLayout.LayoutParams(
                    ScreenUtils.dp2px(
                        context,
                        21
                    ), ScreenUtils.dp2px(context, 21)
                )
                imageView.layoutParams = params
                imageView.setImageResource(if (i == page) R.drawable.home_page_selected else R.drawable.home_page_normal)
                imageView.scaleType = ImageView.ScaleType.CENTER
                indicatorLayout.addView(imageView)
            }
        } else {
            for (i in 0 until indicatorLayout.childCount) {
                (indicatorLayout.getChildAt(i) as ImageView).setImageResource(if (page == i) R.drawable.home_page_selected else R.drawable.home_page_normal)
            }
        }
    }

    private fun initAvatar() {
        setAvatar()
    }

    /**
     * Posting lets the update run after pending list and adapter changes, so the page count is
     * current.
     */
    fun onPageSelectedNavigator(current: Int) {
        post { updatePageIndicator(current) }
    }

    val currentIndex: Int
        get() = viewPager.getCurrentItem()

    /**
     * Cards whose type appears in the home array, except TO_CUSTOM, are removed from the back of
     * the list. Their original indices are recorded in a SparseArray, which keeps keys in
     * ascending order. Each removed slot then gets back the card whose type sits at the same rank
     * in the home array. This restores the configured order without moving app cards.
     */
    fun onResetFixCard() {
        var removeArray = SparseArray<IHomeType>()
        val fixcard = mutableMapOf<IHomeType, IHomeView>()
        for (i in draggableList.size - 1 downTo 0 step 1) {
            val iHomeView = draggableList.get(i)
            if (iHomeView.getIHomeType() != IHomeType.TO_CUSTOM && PageSetting.getHomeArray().contains(iHomeView.getIHomeType())) {
                draggableList.remove(iHomeView)
                removeArray.put(i, iHomeView.getIHomeType())
                fixcard.put(iHomeView.getIHomeType(), iHomeView)
            }
        }
        L.d(TAG, "remove cards = $removeArray")
        val homearray = PageSetting.getHomeArray()
        //特殊处理 把某些不显示的替换掉
        var removeHide = SparseArray<IHomeType>()
        val indexOfRadio = homearray.indexOf(IHomeType.RADIO_MUSIC)
        homearray.remove(IHomeType.RADIO_MUSIC)
        removeHide.put(indexOfRadio, IHomeType.RADIO_MUSIC)
        val indexOfWeChat = homearray.indexOf(IHomeType.WECHAT)
        L.d(TAG, "weChatIndex = $indexOfWeChat")
        if(indexOfWeChat>=0){
            homearray.remove(IHomeType.WECHAT)
            removeHide.put(indexOfWeChat, IHomeType.WECHAT)
        }
        val indexOfCarDesktop = homearray.indexOf(IHomeType.CAR_DESKTOP)
        L.d(TAG, "carDesktopIndex = $indexOfCarDesktop")
        if(indexOfCarDesktop>=0) {
            homearray.remove(IHomeType.CAR_DESKTOP)
            removeHide.put(indexOfCarDesktop, IHomeType.CAR_DESKTOP)
        }
        L.d(TAG, "removeHide array = $removeHide")

        // Radio, WeChat and car-desktop were removed from homearray above, which lines up its
        // ranks with the cards actually built; initCards skips RADIO_MUSIC. Example: list [NAVI,
        // app, MUSIC] with config [MUSIC, NAVI] removes indices 0 and 2. Index 0 then takes MUSIC,
        // giving [MUSIC, app], and index 2 equals the size, so NAVI is appended.
        val size = removeArray.size()
        for (i in 0 until size step 1) {
            val index = removeArray.keyAt(i)
            val homeType = homearray.get(i)
            val iHomeView = fixcard.get(homeType)
            if (iHomeView != null && index < draggableList.size) {
                L.d(TAG, "reset card type = ${homeType.value}")
                draggableList.add(index, iHomeView)
            } else if (index == draggableList.size && iHomeView != null) {
                 draggableList.add(iHomeView)
            } else {
                L.d(TAG, "null card reset card type = ${homeType.value}")
            }
        }
        draggableAdapter.notifyDataSetChanged()
    }

    /**
     * This is forwarded to the talkie card and does nothing when that card is absent.
     */
    fun speechTalkie(type: Int) {
        talkieView?.speechTalkie(type)
    }

    /**
     * Posted so the last-page index is computed after pending additions have been applied.
     */
    fun moveToEnd() {
        post { this.scrollToLastPage() }
    }
    fun moveToEndWhenRemove(moveBefore: Int) {
        post { this.scrollToPageIfBeyond(moveBefore) }
    }

    /**
     * Checks run in this order: end edit mode, then swallow Back while the help banner is visible,
     * then step back one page. Only on page 0 does the navigation card decide the result, and that
     * card must exist there.
     */
    fun onBackPressed(): Boolean {
        if (cardEditStatus) {
            refreshHomeCardEditStatus(false)
            return true
        } else if (connHelpLayout!!.visibility == VISIBLE) {
            return true
        } else {
            val index = viewPager.getCurrentItem()
            return if (index == 0) {
                naviView!!.onBackPressed()
            } else {
                viewPager.setCurrentItem(index - 1, true)
                true
            }
        }
    }

    /**
     * IM playback events go only to the talkie card, and nothing happens without one.
     */
    override fun onPlayImStart(userId: String) {
         talkieView?.onPlayImStart(userId);
    }

    override fun onPlayImPause() {
        talkieView?.onPlayImPause();
    }

    override fun onPlayImEnd() {
        talkieView?.onPlayImEnd();
    }

    fun onLogin() {
        talkieView?.onLogin();
    }

    fun onLogout() {
        talkieView?.onLogout();
    }

    /**
     * Entering edit mode sets the shared flag and asks Main2AppUserAction to remove the blank
     * placeholder, passing the last index. Cards shake only when isSupportDragger is set and the
     * card supports editing. Leaving edit mode puts the placeholder back when entries are shown,
     * then clears animations and edit state on each card.
     */
    override fun refreshHomeCardEditStatus(isEdit: Boolean) {
        if (isEdit) {
            isEditState = true
            if (draggableList.contains(blankAppView))
                main2AppUserAction.onDeleteBlank(draggableList.size - 1)
            for (draggable in draggableList) {
                if (isSupportDragger && draggable.isSupportEdit()) {
                    draggable.executeShakeAnimation(draggable.getItemView())
                }
                draggable.enterEditStatus()

            }
        } else {
            isEditState = false
            if (!draggableList.contains(blankAppView) && main2AppUserAction.getShowEntry())
                main2AppUserAction.onInsertBlank(AppInfoManager.getInstance().getBlankAppInfo())
            for (draggable in draggableList) {
                draggable.getItemView().clearAnimation()
                draggable.cancelEditStatus()
            }
        }
    }

    /**
     * Teardown goes to seven card types. It also unregisters the install listener that initCards
     * registered, and destroys HomeManager for this context.
     */
    fun onDestroy() {
        naviView?.onDestroy()
        qqMusicView?.onDestroy()
        xmlyMusicView?.onDestroy()
        radioView?.onDestroy()
        musicView?.onDestroy()
        phoneView?.onDestroy()
        talkieView?.onDestroy()
        InstallAppBroadcastReceiver.unRegistInstallPackageListener(main2AppUserAction)
        HomeManager.getInstance().destroy(context)
    }

    override fun refreshHomeUserIcon() {
        setAvatar()
    }

    /**
     * The page index comes from the AppUserAction navigation callback and is passed straight to
     * the pager.
     */
    override fun onNavigate(page : Int) {
        viewPager.setCurrentItem(page)
    }

    /**
     * This runs on the UI queue through onPXCConnectStateChange, and passes the manager's current
     * isSupportApp to the user-action helper.
     */
    private fun notifyConnectStateChanged() {
        main2AppUserAction.onEasyConnectedStateChange(AppInfoManager.getInstance().isSupportApp)
    }

    /**
     * The adapter and helper wrap draggableList while it is still empty and then see each card as
     * it is added. Empty type values and RADIO_MUSIC are skipped, as are types that createHomeView
     * returns null for. init2CPosition runs once the fixed cards are in place.
     */
    private fun initCards() {
        val homearray = PageSetting.getHomeArray()
        draggableAdapter = HomeAdapter(draggableList)
        main2AppUserAction = Main2AppUserAction(this, draggableAdapter, draggableList)
        InstallAppBroadcastReceiver.registInstallPackageListener(main2AppUserAction)
        for (json in homearray.indices) {
            if (!TextUtils.isEmpty(homearray[json].value) && homearray[json] != IHomeType.RADIO_MUSIC) {
                val iHomeView = createHomeView(homearray[json].value)
                if (iHomeView != null) {
                    draggableList.add(iHomeView)
                }
            }
        }
        main2AppUserAction.init2CPosition()

    }

    /**
     * Indices are collected from last to first before any removal, so removeAt never shifts an
     * index still to be visited. For example, [A, X, B, X] removes 3 and then 1.
     */
    fun removeCard(type: IHomeType) {
        (draggableList.size - 1 downTo 0).filter { draggableList[it].getIHomeType() == type }.forEach {
            draggableList.removeAt(it)
            draggableAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only the first card of the given type is removed. The adapter refresh and the indicator
     * update are posted, so they run after the caller returns.
     */
    fun removeSpeacialCardView(type: IHomeType) {
        val iterator = draggableList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().getIHomeType() == type) {
                iterator.remove()
                L.e(TAG, "removeSpeacialCardView")
                post {
                    draggableAdapter.notifyDataSetChanged()
                    onPageSelectedNavigator(currentIndex)
                }
                break
            }
        }
    }


    fun setAvatar() {

    }

    /**
     * This reads the companion flag, so it reports edit mode for all instances, not only this one.
     */
    val cardEditStatus: Boolean
        get() = isEditState

    /**
     * The adapter keeps the reference it is given, not a copy, so it sees every change to
     * draggableList once notified.
     */
    class HomeAdapter(draggableList: List<IHomeView>) : BaseAdapter() {
        private var draggables: List<IHomeView> = draggableList

        override fun getCount(): Int {
            return draggables.size
        }

        override fun getItem(position: Int): Any {
            // getItem returns the position instead of a card.
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * convertView is ignored, and each position returns its card's own view. APP cards are
         * reset to their default state every time they are bound.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val iHomeView = draggables[position]
            if (iHomeView.getIHomeType() === IHomeType.APP) {
                iHomeView.resetDefaultStatus()
            }
            return iHomeView.getItemView()
        }
    }

    /**
     * isEditState is shared by every instance and by the pager action. isSupportDragger starts
     * false, which turns off the shake animation in edit mode until it is set.
     */
    companion object {
        val TAG = "KTHomeMainView"
        val SP_CONN_HELP = "sp_conn_help"
        var isSupportDragger = false
        var isEditState = false
    }

}
