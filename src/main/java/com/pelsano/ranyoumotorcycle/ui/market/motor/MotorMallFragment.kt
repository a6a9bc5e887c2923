/*
 * Drives a motorcycle showroom page: a brand strip, a model strip for the chosen brand, a
 * ViewPager2 banner with one page per model, a nearest-dealer card, related articles and an HTML
 * buy section. loadData requests brands, and getMotorListSuccess shows them, selects the flagged
 * brand through setBannerPic and starts the location and dealer chain. Tapping a model chip and
 * paging the banner both end in modelAdapterClick, which updates the shared selection flags and
 * calls setMotorSimpleView to refresh texts, articles, HTML and background. The host reports swipe
 * direction through setLeft, and a settled edge swipe switches brand via chooseBrand.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.LocationUtils
import com.brinonex.utillibrary.util.LogUtils
import com.brinonex.utillibrary.util.PhoneUtils
import com.brinonex.utillibrary.util.ScreenUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ViewUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorBrandAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorMallArticleAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorMarketBannerAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.motor.MotorModelAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.market.MotorArticle
import com.pelsano.ranyoumotorcycle.beans.market.MotorBrand
import com.pelsano.ranyoumotorcycle.beans.market.MotorEarnestType
import com.pelsano.ranyoumotorcycle.beans.market.MotorSimple
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorMallView
import com.pelsano.ranyoumotorcycle.databinding.FragmentMotorMallBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.car.ExperienceActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.ui.community.DynamicDetailActivity
import com.pelsano.ranyoumotorcycle.ui.market.FinanceCalculatorActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.MapUtilsNew
import com.pelsano.ranyoumotorcycle.utils.XXPermissionUtils
import com.pelsano.ranyoumotorcycle.utils.videoCache.PreloadManager
import com.pelsano.ranyoumotorcycle.view_model.market.motor.MotorMallVM
import com.pelsano.ranyoumotorcycle.widget.DynamicImageView
import com.qjmotor.videoControlUI.SilentController
import com.qjmotor.videoControlUI.TikTokRenderViewFactory
import xyz.doikki.videoplayer.player.VideoView
import kotlin.math.abs

private const val MarginTop = "marginTop"

class MotorMallFragment : BaseFragment<FragmentMotorMallBinding, MotorMallVM>(),
    IMotorMallView {

    private lateinit var mBrandAdapter: MotorBrandAdapter
    private lateinit var mModelAdapter: MotorModelAdapter
    /**
     * Kept so that setMotorModel and modelAdapterClick can scroll the chosen model chip to the
     * left edge with scrollToPositionWithOffset.
     */
    private lateinit var mModelLayoutManager: LinearLayoutManager
    private lateinit var mMotorVpAdapter: MotorMarketBannerAdapter
    private var mMotorMallListener: MotorMallListener? = null

    /**
     * Read from the arguments in onCreate. When true, the brand strip gets a 70dp top margin and
     * the banner height also subtracts the status bar height.
     */
    private var isMarginTop: Boolean = false

    /**
     * Last fix from getLocationSuccess. It stays null if permission is refused or GPS is off, and
     * getNearestDealers then asks the view model with a null point.
     */
    private var mLocationPoint: AMapLocation? = null

    /**
     * Nearest dealer per brand code, filled only by non-null results in getNearestDealersSuccess,
     * so returning to a brand reuses its dealer without a new request.
     */
    private val mNearestDealerMap: MutableMap<Int, DealerInfo> = mutableMapOf()

    /**
     * The dealer shown in the card and used by the phone, navigation and appointment actions.
     */
    private var mNearestDealer: DealerInfo? = null

    /**
     * Every brand received so far, in adapter order; mChooseBrandIndex indexes into this list and
     * is -1 while none is chosen.
     */
    private val mBrandMotorList = mutableListOf<MotorBrand>()

    /**
     * Models of the chosen brand as shown in the strip; set only by setMotorModel.
     */
    private var mChooseMotorList: List<MotorSimple> = mutableListOf()
    /**
     * The model whose details, background and booking actions are currently shown; null when the
     * chosen brand has no models.
     */
    private var mChooseMotorSimple: MotorSimple? = null
    private var mMotorMallArticleAdapter: MotorMallArticleAdapter? = null

    // 当前选中的品牌index
    private var mChooseBrandIndex = -1
    /**
     * Stays -1 until setBannerPic picks a model; after that it is the index within
     * mChooseMotorList.
     */
    private var mChooseModelIndex = -1
    // 最近一次滑动是否向左，由宿主页面在每个触摸事件中通过 setLeft 更新
    var isLeft = false
        private set
    /**
     * Set only in chooseBrand, so it stays false until the first brand switch; while it is false,
     * an end-of-models swipe still calls chooseBrand, which ignores an index past the last brand.
     */
    private var isBrandEnd = false
    /**
     * isModelEnd and isModeTop mark the chosen model as the last or first of its brand; both
     * setBannerPic and modelAdapterClick set them.
     */
    private var isModelEnd = false
    private var isBrandTop = false
    private var isModeTop = false
    /**
     * isEndScroll and isTopScroll repeat the last/first test, but only modelAdapterClick updates
     * them, and both start out true.
     */
    private var isEndScroll = true
    private var isTopScroll = true
    /**
     * True when the latest onPageScrolled moved the pager by some pixels; a brand switch on idle
     * requires it to be false.
     */
    private var isScrollChange = false
    /**
     * Key of the background image last loaded, so that setMotorBg can skip reloading the same
     * picture.
     */
    private var mCurMotorBg = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Uses the same literal key that newInstance writes; without arguments the false
            // default stays.
            isMarginTop = it.getBoolean("marginTop")
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the shared player that onPause paused.
        mVideoView?.resume()
        // Reapplies a transparent status bar with automatic dark icons each time the page comes
        // back to the foreground.
        ImmersionBar.with(this@MotorMallFragment, false).apply {
            transparentStatusBar()
            statusBarColor(R.color.transparent_moto)
            autoDarkModeEnable(true)
            init()
        }.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // Hosted with marginTop, the brand strip is pushed down by 70dp.
        if (isMarginTop) {
            val params = mViewBinding.fgMotorMallBrand.layoutParams as LinearLayout.LayoutParams
            params.topMargin = SizeUtils.dp2px(70)
            mViewBinding.fgMotorMallBrand.layoutParams = params
        }
        // initClick attaches listeners to these lateinit adapters, so they must be created here
        // before it runs.
        mBrandAdapter = MotorBrandAdapter()
        mViewBinding.fgMotorMallBrand.adapter = mBrandAdapter
        mViewBinding.fgMotorMallBrand.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mModelAdapter = MotorModelAdapter()
        mModelLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mViewBinding.fgMotorMallModel.adapter = mModelAdapter
        mViewBinding.fgMotorMallModel.layoutManager = mModelLayoutManager
        // The order matters: setBannerHeight sizes the banner, then initViewPage builds the pager,
        // the video player and the RecyclerView reference that startPlay needs.
        setBannerHeight()
        initViewPage()
        initWebView()
    }

    private fun initViewPage() {
        mPreloadManager = PreloadManager.getInstance(requireContext())
        // Retains up to three pages on each side, so neighbouring banner pages stay attached and
        // their holders can be found among the pager's children.
        mViewBinding.fgMotorMallVp.offscreenPageLimit = 3
        mMotorVpAdapter = MotorMarketBannerAdapter(requireContext())
        mViewBinding.fgMotorMallVp.adapter = mMotorVpAdapter
        // 取消滑动后过尾的阴影效果
        mViewBinding.fgMotorMallVp.overScrollMode = View.OVER_SCROLL_NEVER
        mViewBinding.fgMotorMallVp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                // 获取当前选中page
                val curPager = mViewBinding.fgMotorMallVp.currentItem
                // In this branch, position is the page left of the current one, so the user is
                // dragging toward it; requiring a gap of at most one ignores multi-page jumps.
                // Both branches feed the offset to startUpDownAnim, which hides the booking bar
                // mid-swipe.
                if (curPager > position) {
                    // 往左滑
                    if (abs(position - curPager) <= 1) {
                        // 显示动画
                        startUpDownAnim(positionOffset)
                    }
                } else if (position == curPager) {
                    // 往右滑
                    startUpDownAnim(positionOffset)
                }
                // 还原场景
                if (orgPositionOffsetPixels == positionOffsetPixels) {
                    // The same pixel offset as in the previous callback means the pager did not
                    // move, as with a drag that cannot go any further; the cleared flag then lets
                    // onPageScrollStateChanged switch brand.
                    isScrollChange = false
                    return
                }
                orgPositionOffsetPixels = positionOffsetPixels
                isScrollChange = true
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the model strip, the selection and the details in step with the visible
                // page.
                modelAdapterClick(position)

                val data = mMotorVpAdapter.getData(position)

                if (data.isVideoDesc()) {
                    // Posted so that the page's view holder is attached before startPlay searches
                    // the pager's children for it.
                    mViewBinding.fgMotorMallVp.post { startPlay(position) }
                } else {
                    // On a page without video, the shared player is released only if it is
                    // currently playing.
                    mVideoView?.run {
                        if (isPlaying) {
                            release()
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Example: 3 brands, brand 0 chosen with 4 models and model 3 shown. A left swipe
                // that leaves the pager in place makes isLeft, isEndScroll and isModelEnd true and
                // isBrandEnd false, so brand 1 is chosen. A right swipe at model 0 picks the
                // previous brand, passing true so that it opens on its last model; chooseBrand
                // ignores -1.
                if (state == ViewPager2.SCROLL_STATE_IDLE && !isScrollChange) {
                    if (isLeft) {
                        // 滑动到底部
                        if (isEndScroll && isModelEnd && !isBrandEnd) {
                            // 选中下一个品牌
                            chooseBrand(mChooseBrandIndex + 1)
                        }
                    } else {
                        if (isTopScroll && isModeTop) {
                            // 选中上一个品牌
                            chooseBrand(mChooseBrandIndex - 1, true)
                        }
                    }
                }
            }
        })

        // Creates the single player that every video page reuses.
        initVideoView()

        // ViewPager2 keeps its pages in an internal RecyclerView as its first child; startPlay
        // walks that view's children to find the selected page's holder.
        val recyclerView = mViewBinding.fgMotorMallVp.getChildAt(0)
        mViewPagerImpl = recyclerView as RecyclerView
    }

    /**
     * The height is the app screen height minus 58dp, and also minus the status bar when
     * isMarginTop. Example: a 2000px app height, 3x density (58dp = 174px) and an 80px status bar
     * give 1746px with the margin and 1826px without. getMotorListSuccess later overwrites these
     * params.
     */
    private fun setBannerHeight() {
        val params = mViewBinding.fgMotorMallBannerRl.layoutParams as LinearLayout.LayoutParams
        params.width = ScreenUtils.getScreenWidth()
        var mHeight = 0
        if (isMarginTop) {
            mHeight = ScreenUtils.getAppScreenHeight() - ImmersionBar.getStatusBarHeight(this) - SizeUtils.dp2px(58)
        } else {
            mHeight = ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(58)
        }
        params.height = mHeight
        mViewBinding.fgMotorMallBannerRl.layoutParams = params
    }

    override fun initClick() {
        super.initClick()
        //滑动监听
        mViewBinding.fgMotorMallScroll.setOnScrollChangeListener { nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            mMotorMallListener?.onMallScroll(scrollY)
        }
        // The card's "all" link and its icon both open the nearby-dealer web page.
        mViewBinding.fgMotorMallDealer.fgCarMainDealerAll.clickWithTrigger {
            goNearlyDealer()
        }
        mViewBinding.fgMotorMallDealer.fgCarMainDealerIcon.clickWithTrigger {
            goNearlyDealer()
        }
        mViewBinding.fgMotorMallDealer.fgCarMainDealerNearPhone.clickWithTrigger {
            // Dials only when the shown dealer has a non-empty phone number.
            mNearestDealer?.dealerPhone?.let {
                if (!it.isNullOrEmpty()) {
                    PhoneUtils.skipCall(it)
                }
            }
        }
        mViewBinding.fgMotorMallDealer.fgCarMainDealerNearNavigation.clickWithTrigger {
            navToDealer()
        }
        // The card's subscribe button and fgMotorMallAppointment share navToAppointment.
        mViewBinding.fgMotorMallDealer.fgCarMainDealerSubscribe.clickWithTrigger {
            navToAppointment()
        }
        // A brand tap goes through the same chooseBrand path as the edge swipes, which ignores a
        // tap on the brand already chosen.
        mBrandAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            chooseBrand(i)
        }
        mModelAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            modelAdapterClick(i)
        }
        mViewBinding.textMotorMore.clickWithTrigger {
            navToMotorIntroduce()
        }
        mViewBinding.fgMotorMallAppointment.clickWithTrigger {
            navToAppointment()
        }
        mViewBinding.fgMotorMallBook.clickWithTrigger {
            bookMotor()
        }
        mViewBinding.fgMotorMallBuyLl.clickWithTrigger {
            // 点击预定
            bookMotor()
        }
        // The test-ride and gallery actions below do nothing until a model is chosen.
        mViewBinding.fgMotorMallExperienceLl.clickWithTrigger {
            // 点击试驾
            mChooseMotorSimple?.also {
                ExperienceActivity.start(requireContext(), it.vehicleCode)
            }
        }
        mViewBinding.fgMotorMallFinanceText.clickWithTrigger {
            startActivity(Intent(requireActivity(), FinanceCalculatorActivity::class.java))
        }
        mViewBinding.fgMotorMallGalleryLl.clickWithTrigger {
            mChooseMotorSimple?.also {
                MotoGalleryListActivity.start(requireContext(), it.id, it.name)
            }
        }
        mViewBinding.fgMotorMallGalleryImage.onImageViewClickListener = object : DynamicImageView.OnImageViewClickListener {
            override fun onImageViewClick(position: Int) {
                mChooseMotorSimple?.also {
                    MotoGalleryListActivity.start(requireContext(), it.id, it.name)
                }
            }
        }
        mViewBinding.fgMotorMallCustomerServiceLl.clickWithTrigger {
            ComWebActivity.start(requireContext(), H5Config.customer_Service)
        }
        mViewBinding.fgMotorMallModelAll.clickWithTrigger {
            // With no brand chosen (-1) the catalog opens without a brand name and picks its first brand.
            startActivity(
                Intent(
                    requireActivity(), MotorCatalogActivity::class.java
                ).putExtra(
                    "brandName", mBrandMotorList.getOrNull(mChooseBrandIndex)?.name
                )
            )
        }
    }

    private fun initWebView() {
        // Settings for the buy section's HTML, which is loaded later with loadDataWithBaseURL:
        // overview mode, single-column layout, normal text size, DOM storage on and both
        // scrollbars hidden.
        mViewBinding.fgMotorMallBuyWeb.settings.loadWithOverviewMode = true
        mViewBinding.fgMotorMallBuyWeb.settings.allowFileAccessFromFileURLs = true
        mViewBinding.fgMotorMallBuyWeb.settings.allowUniversalAccessFromFileURLs = true

        mViewBinding.fgMotorMallBuyWeb.settings.allowFileAccess = true
        mViewBinding.fgMotorMallBuyWeb.settings.textSize = WebSettings.TextSize.NORMAL
        mViewBinding.fgMotorMallBuyWeb.settings.javaScriptCanOpenWindowsAutomatically = true

        // 设置显示的大小，完全适应屏幕
        mViewBinding.fgMotorMallBuyWeb.settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // 设置支持Dom
        mViewBinding.fgMotorMallBuyWeb.settings.domStorageEnabled = true
        mViewBinding.fgMotorMallBuyWeb.isVerticalScrollBarEnabled = false
        mViewBinding.fgMotorMallBuyWeb.isHorizontalScrollBarEnabled = false
    }

    override fun loadData() {
        super.loadData()
        // The brand list comes back through getMotorListSuccess.
        mViewModel?.getMotorList(requireContext())
    }

    override fun getRefreshId(): Long {
        return 3L
    }

    /**
     * Runs once the brands have loaded. If permission is granted, GPS is checked and a fix is
     * requested, and getLocationSuccess then fetches dealers. If it is refused, dealers for the
     * chosen brand are fetched without a location.
     */
    private fun checkPermission() {
        if (XXPermissionUtils.isLocationGranted(requireActivity())) {
            checkOpenGps()
        } else {
            XXPermissionUtils.getLocationPermission(requireActivity(),"当你需要获取附近的经销商时，需要申请使用“定位”权限，是否前往申请？"){
                if (it){
                    checkOpenGps()
                }else {
                    if (mChooseBrandIndex>=0){
                        getNearestDealers(mBrandMotorList[mChooseBrandIndex].brandCode)
                    }
                }
            }
        }
    }

    private fun checkOpenGps() {
        // When GPS is off the user can only be sent to the settings; this path makes no location
        // or dealer request, so dealers are fetched later only when chooseBrand runs.
        if (!LocationUtils.isGpsEnabled()) {
            DialogUtils.showOpenGpsDialog(
                requireActivity()
            ) {
                if (it) {
                    LocationUtils.openGpsSettings()
                }
            }
        } else {
            // 跳转获取所在的位置
            mViewModel?.getLocation(requireContext())
        }
    }

    override fun getMotorListSuccess(brandList: List<MotorBrand>) {
        mBrandMotorList.addAll(brandList)
        mBrandAdapter.setList(mBrandMotorList)
        // Each brand flagged isChoose gets setBannerPic, and when several are flagged the last
        // one's index remains chosen. When none is flagged, mChooseBrandIndex stays -1 and no
        // models are shown.
        for (index in brandList.indices) {
            val motorBrand = brandList[index]
            if (motorBrand.isChoose) {
                mChooseBrandIndex = index
                setBannerPic(motorBrand)
            }
        }
        mViewBinding.fgMotorMallBuyLl.visibility = View.VISIBLE
        mViewBinding.fgMotorMallBuyWeb.visibility = View.VISIBLE
        mViewBinding.fgMotorMallFunctionRl.visibility = View.VISIBLE

        // 开始权限
        checkPermission()
        // Replaces the screen-based size from setBannerHeight with full width and the current
        // height of llParent.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            mViewBinding.llParent.height
        )
        mViewBinding.fgMotorMallBannerRl.layoutParams = params
    }

    /**
     * 选中品牌
     */
    private fun chooseBrand(position: Int, isFromEnd: Boolean = false) {
        // Ignores out-of-range indices and the current brand, so edge swipes past the first or
        // last brand and repeated taps do nothing.
        if (position < 0 || position == mChooseBrandIndex || position >= mBrandMotorList.size) {
            return
        }
        // Clears the model flags of the brand being left, so it reopens with no flagged model and
        // setBannerPic picks its first or last model by isFromEnd. This requires that brand's
        // allModel to be non-null.
        if (mChooseBrandIndex >= 0) {
            mBrandMotorList[mChooseBrandIndex].allModel!!.forEach {
                it.isChoose = false
            }
        }
        // Every brand's flag is rewritten so that exactly one is chosen, and setBannerPic receives
        // isFromEnd so that a brand reached from the next one opens on its last model.
        for (index in mBrandMotorList.indices) {
            mBrandMotorList[index].isChoose = position == index
            if (position == index) {
                mChooseBrandIndex = index
                setBannerPic(mBrandMotorList[index], isFromEnd)
            }
        }
        // Example: with 4 brands, choosing index 3 sets isBrandEnd, which stops further brand
        // switches from end-of-model swipes.
        isBrandEnd = (mBrandMotorList.size - 1) == mChooseBrandIndex
        isBrandTop = mChooseBrandIndex == 0
        mBrandAdapter.notifyDataSetChanged()
        //获取经销商信息
        getNearestDealers(mBrandMotorList[mChooseBrandIndex].brandCode)
    }

    /**
     * Stores the fix for later requests and refreshes dealers for the chosen brand; before any
     * brand is chosen, only the location is kept.
     */
    override fun getLocationSuccess(point: AMapLocation) {
        mLocationPoint = point
        if (mChooseBrandIndex >= 0) {
            getNearestDealers(mBrandMotorList[mChooseBrandIndex].brandCode)
        }
    }

    private fun getNearestDealers(brandType: Int) {
        // A cached brand never triggers a request. Example: the cache holds brand 5 and the card
        // shows a dealer whose authorizeBrand is 5, so nothing changes; if the card shows brand
        // 3's dealer, brand 5's cached dealer replaces it. An uncached brand is requested with the
        // last location, which may be null.
        if (mNearestDealerMap.containsKey(brandType)) {
            if (mNearestDealer == null) {
                mNearestDealer = mNearestDealerMap[brandType]
                showNearestDealers(mNearestDealer!!)
            } else {
                if (mNearestDealer!!.authorizeBrand != brandType.toString()) {
                    mNearestDealer = mNearestDealerMap[brandType]
                    showNearestDealers(mNearestDealer!!)
                }
            }
        } else {
            mViewModel?.getNearestDealers(mLocationPoint, brandType)
        }
    }

    /**
     * A null result is not cached, so the next getNearestDealers for that brand asks again; in
     * that case mNearestDealer keeps its earlier value while the card shows the empty state.
     */
    override fun getNearestDealersSuccess(brandType: Int, dealer: DealerInfo?) {
        if (dealer != null) {
            mNearestDealer = dealer
            mNearestDealerMap[brandType] = dealer
        }
        showNearestDealers(dealer)
    }

    private fun showNearestDealers(dealer: DealerInfo?) {
        mViewBinding.fgMotorMallDealer.fgCarMainDealerLl.visibility = View.VISIBLE
        ImageLoader.load(
            "http://images.example/app/user/ic_dealer_photo_placeholder.png",
            mViewBinding.fgMotorMallDealer.fgCarMainDealerIcon,
            requireActivity(),
            R.drawable.shape_image_placeholder,
            R.drawable.shape_image_placeholder
        )
        // With no dealer, only the placeholder icon with 10dp corners is set, and the name,
        // address, phone and navigation views keep what they showed before.
        if (dealer == null) {
            mViewBinding.fgMotorMallDealer.fgCarMainDealerIcon.cornerRadius = SizeUtils.dp2px(10).toFloat()
            return
        }
        // With a dealer, the first two radii are 10dp and the last two are zero.
        mViewBinding.fgMotorMallDealer.fgCarMainDealerIcon.setCornerRadius(
            SizeUtils.dp2px(10).toFloat(),
            SizeUtils.dp2px(10).toFloat(),
            0f,
            0f
        )
        mViewBinding.fgMotorMallDealer.fgCarMainDealerNearName.text = dealer.dealerName
        // A positive distance goes through MapUtilsNew.getSuitDistance and is prefixed to the
        // address as 距你{distance}km |; otherwise only the address is shown.
        if (dealer.distance > 0) {
            val distance = MapUtilsNew.getSuitDistance(dealer.distance)
            mViewBinding.fgMotorMallDealer.fgCarMainDealerNearAddress.text = "距你${distance}km | ${dealer.dealerAdd}"
        } else {
            mViewBinding.fgMotorMallDealer.fgCarMainDealerNearAddress.text = dealer.dealerAdd
        }
        // Navigation shows only when both coordinates are present and nonzero; navToDealer builds
        // its LatLng from them.
        if (dealer.longitude != 0.0 && dealer.longitude != null && dealer.latitude != 0.0 && dealer.latitude != null) {
            mViewBinding.fgMotorMallDealer.fgCarMainDealerNearNavigation.visibility = View.VISIBLE
        } else {
            mViewBinding.fgMotorMallDealer.fgCarMainDealerNearNavigation.visibility = View.GONE
        }
        if (!dealer.dealerPhone.isNullOrEmpty()) {
            mViewBinding.fgMotorMallDealer.fgCarMainDealerNearPhone.visibility = View.VISIBLE
        } else {
            mViewBinding.fgMotorMallDealer.fgCarMainDealerNearPhone.visibility = View.GONE
        }
        mViewBinding.fgMotorMallDealer.fgCarMainDealerAddressLl.visibility = View.VISIBLE
    }

    override fun getMotorArticle(result: List<MotorArticle>) {
        // An empty list hides the whole article section.
        if (result.isEmpty()) {
            mViewBinding.fgMotorMallArticleTitle.visibility = View.GONE
            mViewBinding.fgMotorMallArticleRecycler.visibility = View.GONE
            return
        }
        mViewBinding.fgMotorMallArticleTitle.visibility = View.VISIBLE
        mViewBinding.fgMotorMallArticleRecycler.visibility = View.VISIBLE
        // Created once, on the first non-empty result; later results only replace the list. The
        // click listener reads the item from the adapter at click time.
        if (mMotorMallArticleAdapter == null) {
            mMotorMallArticleAdapter = MotorMallArticleAdapter()
            mMotorMallArticleAdapter!!.setOnItemClickListener { adapter, view, position ->
                val intent = Intent(
                    requireContext(), DynamicDetailActivity::class.java
                )
                intent.putExtra("dynamicId", mMotorMallArticleAdapter!!.getItem(position).dynamicId)
                startActivity(intent)
            }
            mViewBinding.fgMotorMallArticleRecycler.adapter = mMotorMallArticleAdapter
            mViewBinding.fgMotorMallArticleRecycler.layoutManager = LinearLayoutManager(
                requireContext(), RecyclerView.VERTICAL, false
            )
        }
        mMotorMallArticleAdapter!!.setList(result)
    }

    override fun getMotorEquityH5Result(h5Data: String) {
        // runOnUiThread moves the WebView and visibility changes onto the main thread. The HTML is
        // wrapped by HttpConstance.getH5Format with a night-theme flag and loaded with no base
        // URL; an empty string or no chosen model hides both the web view and the buy bar.
        requireActivity().runOnUiThread {
            if (mChooseMotorSimple == null || h5Data.isEmpty()) {
                mViewBinding.fgMotorMallBuyWeb.visibility = View.GONE
                mViewBinding.fgMotorMallBuyLl.visibility = View.GONE
                return@runOnUiThread
            }
            mViewBinding.fgMotorMallBuyWeb.visibility = View.VISIBLE
            mViewBinding.fgMotorMallBuyLl.visibility = View.VISIBLE
            mViewBinding.fgMotorMallBuyWeb.loadDataWithBaseURL(
                null,
                HttpConstance.getH5Format(
                    h5Data,
                    true,
                    MMKVDataUtils.getThemeMode() == AppCompatDelegate.MODE_NIGHT_YES
                ),
                "text/html", "utf-8", null
            )
        }
    }

    /**
     * Points the strip at the brand's own allModel list, so isChoose changes made through
     * mChooseMotorList land on that brand's models, then scrolls the chosen chip to the left edge.
     */
    private fun setMotorModel(mVehicleList: List<MotorSimple>) {
        mChooseMotorList = mVehicleList
        mModelAdapter.setList(mChooseMotorList)
        mModelLayoutManager.scrollToPositionWithOffset(mChooseModelIndex, 0)
    }

    /**
     * Chooses which model of a brand to show: the last model already flagged isChoose wins. It
     * then refreshes the details and strip, adds the brand's models to the banner adapter, jumps
     * the pager to that page without animation, posts playback if the page has video, and records
     * whether the model sits at either end.
     */
    private fun setBannerPic(motorBrand: MotorBrand, isFromEnd: Boolean = false) {
        var mChooseIndex = -1
        motorBrand.allModel?.let { mList ->
            for (index in mList.indices) {
                if (mList[index].isChoose) {
                    mChooseMotorSimple = mList[index]
                    mChooseIndex = index
                    mChooseModelIndex = index
                }
            }
        }
        // With no model flagged, the first model, or the last one when isFromEnd, is flagged and
        // chosen. Example: returning from brand 2 to brand 1, whose 5 models were cleared when it
        // was left, gives index 4 with isFromEnd and 0 otherwise. allModel must be non-null on
        // this path.
        if (mChooseIndex < 0) {
            mChooseIndex = if (isFromEnd) {
                motorBrand.allModel!!.size - 1
            } else 0
            mChooseModelIndex = mChooseIndex
            mChooseMotorSimple = motorBrand.allModel!!.getOrNull(mChooseIndex)
            mChooseMotorSimple?.isChoose = true
        }
        setMotorSimpleView()
        setMotorModel(motorBrand.allModel!!)
        mViewBinding.fgMotorMallBookRl.visibility = View.VISIBLE
        mViewBinding.fgMotorMallDown.visibility = View.VISIBLE

        motorBrand.allModel?.let { mList ->
            if (!mList.isNullOrEmpty()) {
                mMotorVpAdapter.addData(mList)
                mViewBinding.fgMotorMallVp.setCurrentItem(mChooseIndex, false)
                val data = mMotorVpAdapter.getData(mChooseIndex)
                if (data.isVideoDesc()) {
                    mViewBinding.fgMotorMallVp.post {
                        startPlay(mChooseIndex)
                    }
                }
            }
        }
        mViewBinding.fgMotorMallBookRl.visibility = View.VISIBLE

        // These use the strip list that setMotorModel just set to this brand's models; index 4 of
        // 5, for example, sets isModelEnd true and isModeTop false.
        isModelEnd = (mChooseModelIndex == (mChooseMotorList.size - 1))
        isModeTop = mChooseModelIndex == 0
    }

    /**
     * 点击选中车型
     */
    private fun modelAdapterClick(position: Int) {
        // Ignores a position beyond either the banner data or the model list, so a strip and a
        // pager of different lengths cannot select a missing page.
        if (position >= mMotorVpAdapter.getDataCount() || position >= mChooseMotorList.size) {
            return
        }
        // Both pairs of edge flags are set here; onPageScrollStateChanged needs isEndScroll with
        // isModelEnd, or isTopScroll with isModeTop, before it changes brand.
        isModelEnd = (position == mChooseMotorList.size - 1)
        isModeTop = position == 0
        for (index in mChooseMotorList.indices) {
            if (index == position) {
                mChooseMotorSimple = mChooseMotorList[index]
            }
            mChooseMotorList[index].isChoose = index == position
        }
        mChooseModelIndex = position
        isEndScroll = position == mChooseMotorList.size - 1
        isTopScroll = mChooseModelIndex == 0
        mModelAdapter.notifyDataSetChanged()
        // From a chip tap this moves the banner to the same page, which then reports it through
        // onPageSelected and re-enters this method for that position.
        mViewBinding.fgMotorMallVp.setCurrentItem(position)
        mModelLayoutManager.scrollToPositionWithOffset(position, 0)
        setMotorSimpleView()
    }

    private var orgPositionOffsetPixels = 0


    /**
     * Refreshes everything tied to mChooseMotorSimple, and does nothing while no model is chosen.
     * Articles arrive in getMotorArticle and the equity HTML in getMotorEquityH5Result.
     */
    private fun setMotorSimpleView() {
        if (mChooseMotorSimple == null) {
            return
        }

        // An orderType other than BOOK or EARNEST leaves both button texts as the previous model
        // set them.
        if (mChooseMotorSimple!!.orderType == MotorEarnestType.BOOK.value) {
            mViewBinding.fgMotorMallBook.text = "立即预订"
        } else if (mChooseMotorSimple!!.orderType == MotorEarnestType.EARNEST.value) {
            mViewBinding.fgMotorMallBook.text = "立即定购"
        }

        if (mChooseMotorSimple!!.orderType == MotorEarnestType.BOOK.value) {
            mViewBinding.fgMotorMallAppointment.text = "购车咨询"
        } else if (mChooseMotorSimple!!.orderType == MotorEarnestType.EARNEST.value) {
            mViewBinding.fgMotorMallAppointment.text = "预约试驾"
        }

        // A null or empty gallery hides the gallery entry.
        if (mChooseMotorSimple!!.gallery.isNullOrEmpty()) {
            mViewBinding.fgMotorMallGalleryLl.visibility = View.GONE
        } else {
            mViewBinding.fgMotorMallGalleryLl.visibility = View.VISIBLE
            mViewBinding.fgMotorMallGalleryImage.setDynamicImageType(mChooseMotorSimple!!.gallery!!, "")
        }

        //该车型的相关动态信息
        mViewModel?.getMotorArticle(mChooseMotorSimple!!.id)
        // An empty equity key hides only the web view and leaves the buy bar's visibility as it
        // was; any other key requests the HTML.
        if (mChooseMotorSimple!!.getEquityH5Data().isEmpty()) {
            mViewBinding.fgMotorMallBuyWeb.visibility = View.GONE
        } else {
            mViewModel?.getMotorDescriptionH5(requireContext(), mChooseMotorSimple!!.getEquityH5Data())
        }
        setMotorBg()
    }

    /**
     * Prefers the model's backImage and falls back to coverPicture, loading it through
     * HttpConstance.getImgUrl; a key equal to the last one skips the load.
     */
    private fun setMotorBg() {
        var curBg = ""
        if (mChooseMotorSimple != null) {
            if (!mChooseMotorSimple!!.backImage.isNullOrEmpty()) {
                curBg = mChooseMotorSimple!!.backImage!!

            } else {
                curBg = mChooseMotorSimple!!.coverPicture
            }
            if (mCurMotorBg == curBg) {
                return
            }
            try {
                ImageLoader.loadWithBeforePlaceholder(
                    context, HttpConstance.getImgUrl(curBg), mViewBinding.imageMotorBg
                )
            } catch (e: Exception) {
                LogUtils.e("图片加载错误：" + e.message)
            }
            // Updated even when loading threw, so that key is not tried again until a different
            // image has been shown.
            mCurMotorBg = curBg
        }
    }

    /**
     * 去附近经销商列表
     */
    private fun goNearlyDealer() {
        // Appends the chosen brand's code as a brandCode query parameter to
        // H5Config.dealer_Near_View.
        val buffer = StringBuffer()
        if (mBrandMotorList.isNotEmpty() && mBrandMotorList.size > mChooseBrandIndex) {
            buffer.append("&brandCode=${mBrandMotorList[mChooseBrandIndex].brandCode}")
        }
        ComWebActivity.start(requireContext(), H5Config.dealer_Near_View + buffer)
    }

    /**
     * 导航到经销商
     */
    private fun navToDealer() {
        // Opens the bottom navigation dialog for the shown dealer's coordinates and address;
        // without a dealer or with a missing coordinate, nothing happens.
        mNearestDealer?.also {
            if (it.latitude != null && it.longitude != null) {
                DialogUtils.showBottomNav(requireActivity(), LatLng(it.latitude!!, it.longitude!!), it.dealerAdd)
            }
        }
    }

    /**
     * 进入预约界面
     */
    private fun navToAppointment() {
        val buffer = StringBuffer()
        // Parameters are added only while a nearest dealer is known, otherwise the appointment
        // page opens with no query. With a dealer, the model name, order type, brand code and
        // vehicle code are appended as available.
        if (mNearestDealer != null) {
            if (mChooseMotorSimple != null) {
                buffer.append("&cName=${mChooseMotorSimple!!.name}")
                buffer.append("&bookType=${mChooseMotorSimple!!.orderType}")
            }
            if (mBrandMotorList.isNotEmpty() && mBrandMotorList.size > mChooseBrandIndex) {
                buffer.append("&brandCode=${mBrandMotorList[mChooseBrandIndex].brandCode}")
            }
            // A brand with no models leaves mChooseMotorSimple null.
            mChooseMotorSimple?.let { buffer.append("&vehicleCode=${it.vehicleCode}") }
        }

        ComWebActivity.start(requireContext(), H5Config.drive_Appointment + buffer)
    }

    /**
     * 预定
     */
    private fun bookMotor() {
        // Routing order: a non-empty commodityTopicId always leads to MotorSalesActivity.
        // Otherwise BOOK leads to MotorBookSkuActivity or MotorBookActivity according to
        // isBookChooseSku, and EARNEST opens the 3D selection web page when isThreeDModel, or
        // MotorChooseSkuActivity if not. Any other orderType, or no chosen model, does nothing.
        if (mChooseMotorSimple != null) {
            val intent = Intent()
            if (!mChooseMotorSimple!!.commodityTopicId.isNullOrEmpty()) {
                intent.setClass(requireActivity(), MotorSalesActivity::class.java)
                intent.putExtra("commodityTopicId", mChooseMotorSimple!!.commodityTopicId)
                startActivity(intent)
                return
            }
            if (mChooseMotorSimple!!.orderType == MotorEarnestType.BOOK.value) {
                if (mChooseMotorSimple!!.isBookChooseSku()) {
                    intent.setClass(requireActivity(), MotorBookSkuActivity::class.java)
                } else {
                    intent.setClass(requireActivity(), MotorBookActivity::class.java)
                }
                intent.putExtra("motorId", mChooseMotorSimple!!.id)
                startActivity(intent)
                return
            }
            if (mChooseMotorSimple!!.orderType == MotorEarnestType.EARNEST.value) {
                if (mChooseMotorSimple!!.isThreeDModel()) {
                    ComWebActivity.start(
                        requireActivity(),
                        H5Config.motor_3D_ChooseSku + mChooseMotorSimple!!.id
                    )
                    return
                }
                intent.setClass(requireActivity(), MotorChooseSkuActivity::class.java)
                intent.putExtra("motorId", mChooseMotorSimple!!.id)
                startActivity(intent)
            }
        }
    }

    /**
     * 进入车型详情
     */
    private fun navToMotorIntroduce() {
        if (mChooseMotorSimple != null) {
            startActivity(Intent(
                requireActivity(),
                MotorIntroduceActivity::class.java
            ).apply {
                putExtra("motorId", mChooseMotorSimple!!.id)
            })
        }
    }

    /**
     * 根据翻页偏移调整预订栏的位置和透明度
     */
    private fun startUpDownAnim(positionOffset: Float) {
        //检查动画
        val checkPosition = positionOffset.toDouble() - 0.5
        // 展示出来的动画 距离底部 0-100
        var showPx = ((0.5 - abs(checkPosition)) * 200).toInt()
        // checkPosition runs from -0.5 to 0.5, so showPx peaks at 100 mid-swipe. Examples: an
        // offset of 0 gives margin 0 and alpha 1, 0.25 gives 50 and 0.5, and 0.5 gives 100 and 0;
        // the booking bar rises and fades out by halfway and returns as the page lands.
        ViewUtils.setViewMarginBottom(mViewBinding.fgMotorMallBookLl, showPx)
        mViewBinding.fgMotorMallBookRl.alpha = (abs(checkPosition) * 2).toFloat()
    }

    /**
     * 车型描述向左切换的动画
     */
    private fun leftNextAnim() {
        if (mViewBinding.fgMotorMallModelDesc1.text.isNotEmpty()) {
            mViewBinding.fgMotorMallModelDesc2.text = mViewBinding.fgMotorMallModelDesc1.text
            mViewBinding.fgMotorMallModelDesc2.visibility = View.VISIBLE
        } else {
            mViewBinding.fgMotorMallModelDesc2.visibility = View.GONE
        }
        mViewBinding.fgMotorMallModelDescLl2.visibility = View.VISIBLE
        val outAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.market_slide_out_right)
        outAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                mViewBinding.fgMotorMallModelDescLl2.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        val inAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.market_slide_in_left)
        mViewBinding.fgMotorMallModelDescLl1.startAnimation(inAnim)
        mViewBinding.fgMotorMallModelDescLl2.startAnimation(outAnim)
    }

    /**
     * 车型描述向右切换的动画
     */
    private fun rightNextAnim() {
        if (mViewBinding.fgMotorMallModelDesc1.text.isNotEmpty()) {
            mViewBinding.fgMotorMallModelDesc2.text = mViewBinding.fgMotorMallModelDesc1.text
            mViewBinding.fgMotorMallModelDesc2.visibility = View.VISIBLE
        } else {
            mViewBinding.fgMotorMallModelDesc2.visibility = View.GONE
        }
        mViewBinding.fgMotorMallModelDescLl2.visibility = View.VISIBLE
        val outAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.market_slide_out_left)
        outAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                mViewBinding.fgMotorMallModelDescLl2.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        val inAnim = AnimationUtils.loadAnimation(requireContext(), R.anim.market_slide_in_right)
        mViewBinding.fgMotorMallModelDescLl1.startAnimation(inAnim)
        mViewBinding.fgMotorMallModelDescLl2.startAnimation(outAnim)
    }

    /**
     * 初始化视频
     */
    private fun initVideoView() {
        // One muted, looping player with the silent controller is created once and moved between
        // banner pages by startPlay; onPause, onResume and onDestroy pause, resume and release it.
        mVideoView = VideoView(requireContext())
        mController = SilentController(requireContext())
        mVideoView?.run {
            setMute(true)
            setLooping(true)
            setRenderViewFactory(TikTokRenderViewFactory.create(true))
            setVideoController(mController)
        }
    }

    /**
     * Finds the attached page whose holder reports this position, through the ViewHolder stored in
     * each item view's tag. If the page is not attached, nothing happens. Otherwise the player is
     * released and detached before the video check, so a page without video leaves it stopped.
     */
    private fun startPlay(position: Int) {
        val count = mViewPagerImpl!!.childCount
        for (index in 0 until count) {
            val itemView = mViewPagerImpl!!.getChildAt(index)
            val holder = itemView.tag as MotorMarketBannerAdapter.ViewHolder
            if (holder.mPosition != position) {
                continue
            }
            mVideoView?.release()
            removeViewFormParent(mVideoView)
            val data = mMotorVpAdapter.getData(position)
            if (data.video!=null){
                val playUrl = mPreloadManager.getPlayUrl(data.video!!.videoUrl)
                LogUtils.d("startPlay: position: $position  url: $playUrl")
                mVideoView?.setUrl(playUrl)
                mController?.addControlComponent(holder.mSilentView, true)
                // Index 0 puts the player first in the container, so it is drawn beneath the
                // page's other children.
                holder.mPlayerContainer.addView(mVideoView, 0)
                mVideoView?.start()
            }
            break
        }
    }

    /**
     * Releases the player and cancels the pending video preloads held by the PreloadManager
     * instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVideoView?.release()
        mPreloadManager.removeAllPreloadTask()
    }

    override fun onPause() {
        super.onPause()
        mVideoView?.pause()
    }

    /**
     * Detaches the view only when its parent is a FrameLayout; a null view or any other parent is
     * left alone.
     */
    private fun removeViewFormParent(v: View?) {
        if (v == null) {
            return
        }
        val parent = v.parent
        if (parent is FrameLayout) {
            parent.removeView(v)
        }
    }

    private lateinit var mPreloadManager: PreloadManager
    private var mViewPagerImpl: RecyclerView? = null
    private var mVideoView: VideoView? = null
    private var mController: SilentController? = null

    /**
     * The host calls this on every touch event; onPageScrollStateChanged is the only reader of the
     * value.
     */
    fun setLeft(left: Boolean) {
        isLeft = left
    }

    fun scrollTop() {
        mViewBinding.fgMotorMallScroll.smoothScrollTo(0, 0)
    }

    fun setMotorMallListener(listener: MotorMallListener) {
        mMotorMallListener = listener
    }

    interface MotorMallListener {
        fun onMallScroll(dy: Int)
    }

    companion object {
        @JvmStatic
        fun newInstance(isMarginTop: Boolean = false) = MotorMallFragment().apply {
            // Stored under the key that onCreate reads; MotorMallActivity passes true.
            arguments = Bundle().apply {
                putBoolean("marginTop", isMarginTop)
            }
        }
    }

}
