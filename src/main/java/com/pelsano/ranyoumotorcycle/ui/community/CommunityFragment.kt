/*
 * A community home screen that hosts one ViewPager2 page per channel under a tab strip, and shows
 * a banner tracking a background video post. loadData requests channels, and
 * getCommunityChannelResult rebuilds mFragments, mTabTitleList and mCommunityChannel together, so
 * one index names the same channel in all three. The page-change callback records the selected
 * index and whether it is the nearby page, then setNearbyMode restyles the status bar, icons and
 * tabs to match. An EventBus PublishVideoMessage starts a chain that uploads the cover bitmap,
 * then the video, then calls the view model's publish, and publishSuccess closes the banner. The
 * OSS helper exists only once a bucket name is stored, either at load or after
 * getOSSConfigSuccess.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.FileUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.brinonex.utillibrary.util.VideoUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.ComChildFragmentVpAdapter
import com.pelsano.ranyoumotorcycle.adapter.tab.BlackNavigatorAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp
import com.pelsano.ranyoumotorcycle.beans.car.MotorFuelType
import com.pelsano.ranyoumotorcycle.beans.community.CommunityChannel
import com.pelsano.ranyoumotorcycle.beans.community.SearchSuggestBean
import com.pelsano.ranyoumotorcycle.beans.eventbus.PublishVideoMessage
import com.pelsano.ranyoumotorcycle.contracview.community.ICommunityView
import com.pelsano.ranyoumotorcycle.databinding.FragmentCommunityBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseFragment
import com.pelsano.ranyoumotorcycle.ui.community.circle.CircleFragment
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.view_model.community.CommunityVM
import com.pelsano.ranyoumotorcycle.widget.dialog.CommunityHomePublishDialog
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 社区首页
 */
class CommunityFragment : BaseFragment<FragmentCommunityBinding, CommunityVM>(),
    ICommunityView {

    /**
     * newInstance sets no arguments, so onCreate leaves mCurMotorType at its default unless a
     * caller attaches a bundle itself.
     */
    companion object {
        @JvmStatic
        fun newInstance() = CommunityFragment()
    }


    /**
     * Assigned in initTab. setCommunityChannel calls notifyDataSetChanged on it, so initTab must
     * have run before a channel result arrives, or the lateinit access throws.
     */
    private lateinit var mFragmentAdapter: FragmentStateAdapter
    private var mTabAdapter: BlackNavigatorAdapter? = null
    /**
     * Both lists are handed to the adapters in initTab and are only changed in place, never
     * reassigned. Each rebuild appends one entry per channel to each list, keeping their length
     * and order equal to mCommunityChannel.
     */
    private val mFragments: MutableList<Fragment> = mutableListOf()
    private val mTabTitleList: MutableList<String> = mutableListOf()

    /**
     * Sent to the channel, search-suggest and search calls and to the publish dialog. dynamicUI
     * overwrites it from the user's defaultFuel, and setMotorCommunity overwrites it on a change.
     */
    private var mCurMotorType: Int = MotorFuelType.Null.type //当前社区切换到摩托类型,默认全部

    /**
     * Position of the nearby channel in the current list, or -1 when there is none. It is compared
     * with the selected page to set mCurTabIsNearby, and with a re-clicked tab index.
     */
    private var mNearbyIndex = -1

    /**
     * The last circle page created, used by chooseCircle.
     */
    private var mCircleFragment: CircleFragment? = null

    //是否正在发布中
    private var isPublishing = false

    //OSS上传
    private var mOssUtils: OssUtils? = null

    //最上方的频道item
    private val mCommunityChannel = mutableListOf<CommunityChannel>()

    //当前是否是附近模式
    private var mCurTabIsNearby = false


    /**
     * Kept so a re-click on the nearby tab can open its city chooser, and so the page can rename
     * its tab through the callback set in setCommunityChannel.
     */
    private var mNearbyFragment: CommunityNearbyFragment? = null

    //搜索内容
    private var mSearchContent: String = ""

    //当前选中的tab
    private var mCurChooseTab = 0


    /**
     * Kept so setNearbyMode and changeTabTitle can rebuild the tab views after the titles or
     * styling change.
     */
    private var commonNavigator: CommonNavigator? = null

    /**
     * Bundle.getInt returns 0 when the key is absent, so a bundle without "motorType" sets the
     * type to 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mCurMotorType = it.getInt("motorType")
        }
    }

    /**
     * Reapplies the bar style and icons for the last selected page. isOnResume is true here, which
     * skips redrawing the tab strip.
     */
    override fun onResume() {
        super.onResume()
        setNearbyMode(true)
    }

    /**
     * When the app has user info, its defaultFuel replaces any motor type read from the arguments.
     */
    override fun dynamicUI() {
        super.dynamicUI()
        (requireActivity().application as MotorcycleApp).getUserInfo()?.run {
            mCurMotorType = defaultFuel
        }

        // The animated publish icon loads only outside dark theme. setNearbyMode makes its own
        // icon choice later, using the stored theme mode.
        if (!isDarkTheme()) {
            ImageLoader.loadGifDrawableRes(
                R.drawable.ic_community_publish_ai,
                mViewBinding.fgCommunityPublish,
                requireContext()
            )
        }
        // initTab creates the adapters that a later channel result fills. initPublishResult
        // restores a failure banner left by an unfinished post.
        initTab()
        initPublishResult()
    }


    /**
     * When a bucket name is already cached, the OSS helper is built at once. Otherwise the config
     * is fetched and the helper is built in getOSSConfigSuccess. Until then mOssUtils is null, and
     * an incoming video post fails immediately.
     */
    override fun loadData() {
        super.loadData()

        mViewModel?.getCommunityChannel(mCurMotorType)

        if (MMKVDataUtils.getOssBucketName().isNotEmpty()) {
            mOssUtils = OssUtils(requireContext())
        } else {
            mViewModel?.getOSSConfig()
        }
        // The answer comes back through getAiShow, which shows or hides the floating AI button.
        mViewModel?.getAiShow()
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.run {
            //发布
            fgCommunityPublish.clickWithTrigger {
                showPublishDialog()
            }

            //点击上传视频展示关闭
            fgCommunityPublishVideoClose.clickWithTrigger {
                fgCommunityPublishVideoLl.visibility = View.GONE
                MMKVDataUtils.cleanPublishingVideoResult()
            }

            //搜索
            fgCommunitySearch.clickWithTrigger {
                SearchCommunityActivity.search(requireContext(), mSearchContent, mCurMotorType)
            }

            //ai助理
            dragAi.clickWithTrigger {
                // A click that ends a drag is ignored, so moving the floating button does not open
                // the AI dialog.
                if (!dragAi.isDrag) {
                    GsManagerUtils.postEvent("socail_ai_assistant_click")
                    DialogUtils.showBottomWebDialog(
                        requireActivity(),
                        H5Config.AI_QA
                    ) { }
                }
            }

        }
    }

    /**
     * 底部发布
     */
    private fun showPublishDialog() {
        // The popup is anchored to the publish icon and offset by 16dp on each axis. isPublishing
        // tells the dialog whether a video upload is still running.
        XPopup.Builder(context)
            .hasShadowBg(false)
            .isLightStatusBar(true)
            .offsetX(SizeUtils.dp2px(16))
            .offsetY(SizeUtils.dp2px(16))
            .atView(mViewBinding.fgCommunityPublish)
            .borderRadius(SizeUtils.dp2pxFloat(4f))
            .asCustom(
                CommunityHomePublishDialog(
                    requireContext(),
                    isPublishing = isPublishing,
                    mCurMotorType
                ) { type ->  }
            )
            .show()

    }


    /**
     *  设置社区摩托类型
     */
    fun setMotorCommunity(motorFuelType: Int) {
        // Channels are reloaded only when the type really changes and the current type is not
        // UnKnow. Passing the current type again does nothing.
        if (mCurMotorType != motorFuelType && mCurMotorType != MotorFuelType.UnKnow.type) {
            mCurMotorType = motorFuelType
            mViewModel?.getCommunityChannel(mCurMotorType)
        }
    }

    /**
     * 筛选特定的频道,目前仅仅支持圈子
     */
    fun chooseChannel(channelId: String, channelName: String) {
        //先遍历fragment,找到圈子的fragment
        mFragments.forEachIndexed { index, fragment ->
            if (fragment is CircleFragment) {
                //找到圈子
                mViewBinding.fgCommunityViewPager.setCurrentItem(index, true)
                // Every circle page in the list is made current in turn and asked to select the
                // circle named channelName. The pager ends on the last such page.
                fragment.chooseCircleByName(channelName)
            }
        }
    }


    /**
     * 初始化tab
     */
    private fun initTab() {
        // The adapter starts out empty and is filled by setCommunityChannel.
        mFragmentAdapter = ComChildFragmentVpAdapter(this, mFragments)
        mViewBinding.fgCommunityViewPager.run {
            adapter = mFragmentAdapter
        }

        mTabAdapter = BlackNavigatorAdapter(mTabTitleList, mViewBinding.fgCommunityViewPager,requireActivity()).apply {
            setBlackNavigatorAdapterListener(object : BlackNavigatorAdapter.BlackNavigatorAdapterListener{
                // Called by the tab adapter with a tab index. Only the nearby tab reacts, by
                // asking the nearby page to choose a city.
                override fun onReClickTabListener(index: Int) {
                    //点击掉的是附近，index是附近的index
                    if(index == mNearbyIndex){
                        //附近城市选择
                        mNearbyFragment?.chooseCity()
                    }
                }
            })
        }

        // The navigator gets 12dp padding on both sides and is attached to the tab indicator view.
        commonNavigator = CommonNavigator(requireActivity()).apply {
            rightPadding = SizeUtils.dp2px(12)
            leftPadding = SizeUtils.dp2px(12)
            setAdapter(mTabAdapter)
        }.also {
            mViewBinding.fgCommunityTab.setNavigator(it)
        }
        // The indicator is driven by hand: each ViewPager2 callback forwards the scroll state, the
        // offsets and the selection to it.
        mViewBinding.fgCommunityViewPager.run {

            // 注册ViewPager的监听
            registerOnPageChangeCallback(object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    mViewBinding.fgCommunityTab.onPageScrollStateChanged(state)
                }

                // Records the position and the nearby flag before calling setNearbyMode. The
                // default isOnResume of false makes that call rebuild the tabs and move the
                // highlight.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    mCurTabIsNearby = position == mNearbyIndex

                    mCurChooseTab = position
                    setNearbyMode()
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    mViewBinding.fgCommunityTab.onPageScrolled(
                        position,
                        positionOffset,
                        positionOffsetPixels
                    )
                }
            })
        }
    }

    /**
     * 设置附近模式
     */
    private fun setNearbyMode(isOnResume : Boolean = false){
        // The top background appears only on the nearby page, and the search cover only on the
        // other pages.
        mViewBinding.fgCommunityTopBg.setVisibility(if (mCurTabIsNearby) View.VISIBLE else View.GONE)
        mViewBinding.fgCommunitySearchCover.setVisibility(if (mCurTabIsNearby) View.GONE else View.VISIBLE)

        // The nearby page gets light status bar text over a transparent bar. Other pages get dark
        // text, a status bar placeholder view, white status and navigation bars, and automatic
        // dark mode.
        if (mCurTabIsNearby) {
            ImmersionBar.with(this, false).apply {
                transparentStatusBar()
                statusBarDarkFont(false)
                init()
                init()
            }
            mViewBinding.fgCommunityPublish.setImageResource(R.drawable.ic_community_search_nearby)
            mViewBinding.fgCommunitySearch.setImageResource(R.drawable.ic_widget_find_nearby)
        } else {
            ImmersionBar.with(this, false).apply {
                transparentStatusBar()
                statusBarDarkFont(true)
                statusBarView(mViewBinding.fgCommunityStatusBar)
                statusBarColor(R.color.page_bg_white)
                navigationBarColor(R.color.page_bg_white)
                autoDarkModeEnable(true)
                init()
                init()
            }
            // A stored theme mode of 2 uses the static icon; any other mode uses the animated GIF.
            if(MMKVDataUtils.getThemeMode() == 2){
                mViewBinding.fgCommunityPublish.setImageResource(R.drawable.ic_community_search)
            }else{
                ImageLoader.loadGifDrawableRes(
                    R.drawable.ic_community_publish_ai,
                    mViewBinding.fgCommunityPublish,
                    requireContext()
                )
            }
            mViewBinding.fgCommunitySearch.setImageResource(R.drawable.ic_widget_find)
        }
        // Skipped on resume. Otherwise the tab adapter switches its nearby styling, the navigator
        // rebuilds its views, and the indicator is selected at mCurChooseTab again so the
        // highlight survives the rebuild.
        if (!isOnResume){
            mTabAdapter?.setNearbyMode(mCurTabIsNearby)
            commonNavigator?.notifyDataSetChanged()
            mViewBinding.fgCommunityTab.onPageSelected(mCurChooseTab)
        }
    }



    /**
     * 获取社区频道列表,根据不同页面进行跳转
     */
    override fun getCommunityChannelResult(result: List<CommunityChannel>) {
        // An empty result only shows the empty view and leaves any existing pages in place.
        if (result.isEmpty()) {
            setCommunityChannelEmpty()
        } else {
            setCommunityChannel(result)
        }
    }

    /**
     * 设置社区频道
     */
    private fun setCommunityChannel(result: List<CommunityChannel>) {
        mViewBinding.fgCommunityEmpty.visibility = View.GONE
        //获取搜索关键词
        mViewModel?.getSearchSuggest(mCurMotorType)

        mFragments.clear()
        mTabTitleList.clear()
        mCommunityChannel.clear()
        mCommunityChannel.addAll(result)
        // Reset so that a list without a nearby channel does not keep the old index.
        mNearbyIndex = -1

        // Codes are matched by substring in this order: attention, nearby, information, circle,
        // and the first match wins. A code containing both "nearby" and "circle" becomes a nearby
        // page, and any unmatched code becomes a recommend page. A title is added for every
        // channel, so the lists stay aligned.
        result.forEachIndexed { index, communityChannel ->
            when {
                communityChannel.code.contains("attention") -> {
                    //关注页面
                    mFragments.add(
                        CommunityConcernFragment.newInstance(
                            communityChannel.code
                        )
                    )
                }

                communityChannel.code.contains("nearby") -> {
                    //附近页面
                    mNearbyIndex = index
                    mNearbyFragment = CommunityNearbyFragment.newInstance(communityChannel.code)
                    // The nearby page reports a new title, such as a chosen city, and it replaces
                    // the text of the nearby tab.
                    mNearbyFragment?.setReturnCallBack{
                        changeTabTitle(it,mNearbyIndex)
                    }
                    mFragments.add(mNearbyFragment!!)
                }

                communityChannel.code.contains("information") -> {
                    //新闻页面
                    mFragments.add(
                        InformationFragment.newInstance(communityChannel.code)
                    )
                }

                communityChannel.code.contains("circle") -> {
                    //圈子
                    mCircleFragment = CircleFragment.newInstance(communityChannel.childChannel)
                    mFragments.add(mCircleFragment as Fragment)
                }

                else -> {
                    mFragments.add(
                        CommunityRecommendFragment.newInstance(communityChannel.code)
                    )
                }
            }
            mTabTitleList.add(communityChannel.title)
        }
        // With more than two pages, every other page stays alive, so 5 pages give a limit of 4.
        // With one or two pages the limit is 1, which keeps it at ViewPager2's minimum positive
        // value.
        mViewBinding.fgCommunityViewPager.offscreenPageLimit =
            if (mFragments.size > 2) mFragments.size - 1 else 1
        mFragmentAdapter.notifyDataSetChanged()
        mTabAdapter?.notifyDataSetChanged()
        // Each rebuild returns the pager to the first channel.
        mViewBinding.fgCommunityViewPager.currentItem = 0
    }

    /**
     * 设置空置
     */
    private fun setCommunityChannelEmpty() {
        mViewBinding.fgCommunityEmpty.visibility = View.VISIBLE
    }

    /**
     * 恢复上次未成功的视频发布状态
     */
    private fun initPublishResult() {
        // Only a stored result not marked successful shows the failure banner, using its video
        // path as the cover.
        val publishingVideoResult = MMKVDataUtils.getPublishingVideoResult()
        if (publishingVideoResult != null) {
            if (!publishingVideoResult.isSuccess) {
                publishVideoFalseView(publishingVideoResult.videoPath)
            }
        }
    }

    /**
     * Empty titles are ignored. The bounds check uses mNearbyIndex while the write uses index; the
     * only caller passes mNearbyIndex for both.
     */
    private fun changeTabTitle(newTitle : String,index : Int){
        if (mNearbyIndex >= 0 && mNearbyIndex < mTabTitleList.size){
            if (newTitle.isNotEmpty()){
                mTabTitleList[index] = newTitle
                commonNavigator?.adapter?.notifyDataSetChanged()
            }
        }
    }


    /**
     * 获取发布的二级页信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getPublishVideoMessage(event: PublishVideoMessage) {
        // EventBus delivers this on the main thread, so the first view updates can run directly.
        val video = event.video

        //没有视频时只弹出应用市场点赞弹窗
        if (video == null) {
            // A message without a video only shows the market rating dialog.
            DialogUtils.showMarketThumbsDialog(requireActivity(), 1)
            return
        }
        // A cover frame is read from the local video. Without one, nothing is uploaded and the
        // failure banner is shown.
        val videoSimpleInfo = VideoUtils.getVideoSimpleInfo(video.path)
        val videoCover = videoSimpleInfo.bitmap
        //获取视频锦图和视频时长等
        if (videoCover != null) {
            //先将本地数据保存
            val publishingVideoResult = FileUtils.getFileName(video.path)

            // The video's file name is stored before any upload starts. publishSuccess and the
            // close button clear this store once the outcome is known.
            MMKVDataUtils.setPublishingVideoInfo(publishingVideoResult)
            showPublishVideoDynamicView(videoCover)
            // The OSS helper is missing because its config has not arrived yet, so the post fails
            // at once.
            if (mOssUtils == null) {
                publishSuccess(false)
                return
            }

            //上传视频锦图
            mOssUtils?.uploadBitmap(videoCover) { success, filePath ->
                if (success) {
                    //上传视频
                    mOssUtils?.uploadDynamicVideo(video.path, { status, videoPath ->
                        if (status) {

                            // Upload callbacks are posted to the UI thread before touching views.
                            // This text marks the switch from uploading the video to publishing
                            // the post.
                            requireActivity().runOnUiThread {
                                mViewBinding.fgCommunityPublishVideoTip.text = "视频发布中..."
                            }
                            //进行上传
                            mViewModel?.publish(
                                event.content,
                                event.eventId,
                                event.tranceId,
                                event.myPoiItem,
                                event.topicList,
                                filePath,
                                videoPath,
                                videoSimpleInfo,
                                event.fuelType,
                                event.tagIdsList,
                                event.routeId,
                                event.rideActivityId,
                                event.circleIdsList,
                                event.vid,
                                event.clubId, event.aiContentId, event.isDeclarationAi
                            )
                        } else {
                            //上传失败
                            publishSuccess(false)
                        }
                    }, {
                        // Upload progress goes on to the banner as a percentage.
                        updatePublishProgress(it)
                    })
                } else {
                    publishSuccess(false)
                }
            }
        } else {
            publishSuccess(false)
        }
    }

    //正在发布视频点击到首页中的页面
    private fun showPublishVideoDynamicView(bitmap: Bitmap) {
        // Puts the banner in its uploading state: gray background, progress visible, and the close
        // button hidden so it cannot be dismissed mid-upload. isPublishing stays true until
        // publishSuccess.
        mViewBinding.fgCommunityPublishVideoLl.visibility = View.VISIBLE
        mViewBinding.fgCommunityPublishVideoProgress.visibility = View.VISIBLE
        mViewBinding.fgCommunityPublishVideoClose.visibility = View.GONE
        mViewBinding.fgCommunityPublishVideoLl.setBackgroundColor(
            ColorUtils.getColor(
                requireContext(),
                R.color.page_bg_gray
            )
        )
        ImageLoader.load(bitmap, mViewBinding.fgCommunityPublishVideoCover, requireContext())
        mViewBinding.fgCommunityPublishVideoProgress.text = ""
        mViewBinding.fgCommunityPublishVideoTip.text = "视频上传中..."
        isPublishing = true
    }

    //更新发布视频转态
    private fun updatePublishProgress(process: Int) {
        // Posted to the UI thread because progress arrives from the upload callback, so a value of
        // 42 shows as "42%".
        requireActivity().runOnUiThread {
            mViewBinding.fgCommunityPublishVideoProgress.text = "${process}%"
        }
    }

    //发布结果
    override fun publishSuccess(isSuccess: Boolean) {
        // Runs on the UI thread and, for both outcomes, clears isPublishing and the stored publish
        // result. Success hides the banner and shows the rating dialog; failure leaves the banner
        // visible with its close button.
        requireActivity().runOnUiThread {
            isPublishing = false
            MMKVDataUtils.cleanPublishingVideoResult()
            if (isSuccess) {
                mViewBinding.fgCommunityPublishVideoLl.visibility = View.GONE
                mViewBinding.fgCommunityPublishVideoTip.text = "发布成功"
                ToastUtils.show("动态发布成功")
                DialogUtils.showMarketThumbsDialog(requireActivity(), 1)
            } else {
                //提示失败，粉色的
                publishVideoFalseView()
                ToastUtils.show("动态发布失败")

            }
        }
    }

    //获取搜索提示
    override fun getSearchSuggestResult(result: List<SearchSuggestBean>) {
        // Only the first suggestion is kept, as the query handed to the search screen.
        if (result.isNotEmpty()) {
            mSearchContent = result[0].content
        }
    }

    override fun getOSSConfigSuccess() {
        // From now on, video posts can upload.
        mOssUtils = OssUtils(requireContext())
    }

    //ai入口
    override fun getAiShow(isShow: Boolean) {
        // Shows or hides the floating AI button from the view model's answer.
        mViewBinding.dragAi.setVisibility(if (isShow) View.VISIBLE else View.GONE)
    }

    //显示发布结果失败的视图
    private fun publishVideoFalseView(videoPath: String? = "") {
        // The default empty path skips loading a cover, so a failure after upload keeps the cover
        // already shown. The restore path from initPublishResult passes the saved video path
        // instead.
        mViewBinding.fgCommunityPublishVideoLl.visibility = View.VISIBLE
        mViewBinding.fgCommunityPublishVideoLl.setBackgroundColor(
            ColorUtils.getColor(
                requireContext(),
                R.color._fff3ea,
            )
        )
        mViewBinding.fgCommunityPublishVideoProgress.visibility = View.GONE
        mViewBinding.fgCommunityPublishVideoClose.visibility = View.VISIBLE
        if (!videoPath.isNullOrEmpty()) {
            ImageLoader.load(videoPath, mViewBinding.fgCommunityPublishVideoCover, context)
        }
        mViewBinding.fgCommunityPublishVideoTip.text = "发布失败"
    }


    /**
     * 滑动到顶部
     */
    fun scrollTop() {
        // The channel code at the current index picks the cast. It uses the same substring order
        // as setCommunityChannel, so each cast matches the page built for that channel.
        val currentItem = mViewBinding.fgCommunityViewPager.currentItem
        //这样拿 数据，安全行大打折扣，所以取个保险！
        if (mCommunityChannel.isEmpty()) {
            return
        }
        when {
            mCommunityChannel[currentItem].code.contains("attention") -> {
                (mFragments[currentItem] as CommunityConcernFragment).scrollTop()
            }

            mCommunityChannel[currentItem].code.contains("nearby") -> {
                (mFragments[currentItem] as CommunityNearbyFragment).scrollTop()
            }

            mCommunityChannel[currentItem].code.contains("information") -> {
                (mFragments[currentItem] as InformationFragment).scrollTop()
            }

            mCommunityChannel[currentItem].code.contains("circle") -> {
                (mFragments[currentItem] as CircleFragment).scrollTop()
            }

            else -> {
                (mFragments[currentItem] as CommunityRecommendFragment).scrollTop()
            }
        }
    }

    fun chooseCircle(index: Int) {
        // Passes the index to the last circle page, and does nothing when no circle page was
        // built.
        mCircleFragment?.chooseCircle(index)
    }

    /**
     * Always returns 0.
     */
    override fun getRefreshId(): Long = 0L
}
