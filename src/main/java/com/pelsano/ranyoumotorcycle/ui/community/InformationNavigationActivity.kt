/*
 * Shows one information category: a header image with name and description, a horizontal channel
 * list, and a paged article list for the selected channel. The category arrives either as a
 * parcelable InformationNavigation or only as an id, from an extra or a deep-link query parameter;
 * in the id case, getNavigationDetail runs first and getNavigationDetailSuccess fills the header.
 * Both paths then request channels, and getChannelListSuccess selects the first one and calls
 * refresh. Article pages come back to getInformationListSuccess, where mNowPage decides between
 * replacing and appending. The app bar offset drives the title fade and the header image position.
 */
package com.pelsano.ranyoumotorcycle.ui.community

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.community.InformationMotorTypeAdapter
import com.pelsano.ranyoumotorcycle.adapter.community.SimpleInformationAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.community.InformationChannel
import com.pelsano.ranyoumotorcycle.beans.community.InformationNavigation
import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation
import com.pelsano.ranyoumotorcycle.contracview.community.IInformationMotorTypeView
import com.pelsano.ranyoumotorcycle.databinding.ActivityInformationNavigationBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.view_model.community.InformationMotorTypeVM
import com.pelsano.ranyoumotorcycle.widget.decoration.ComThinLineDecoration
import com.pelsano.ranyoumotorcycle.widget.decoration.InformBrandItemDecoration
import kotlin.math.abs

/**
 * @Description: 资讯导航，会有两种参数传进来（分类对象或分类id）
 */
class InformationNavigationActivity: BaseActivity<ActivityInformationNavigationBinding, InformationMotorTypeVM>(), IInformationMotorTypeView {

    /**
     * Intent extra keys; InformationSortId doubles as the query parameter name read from a
     * deep-link URI in loadData.
     */
    companion object{
        const val InformationSort = "InformationSort"
        const val InformationSortId = "sortId"
    }

    /**
     * Pixel height of action bar plus status bar, set in dynamicUI; it is the scroll distance over
     * which the title bar fades fully in.
     */
    private var mBarHeight = 0

    private var mInformationNavigation: InformationNavigation? = null//当前的分类

    /**
     * Count of pages already loaded for the current channel; requests ask for mNowPage + 1, so 0
     * means the next request is page 1 and its result replaces the list.
     */
    private var mNowPage: Int = 0

    /**
     * Only read when no parcelable category was passed; a deep-link query parameter overrides the
     * extra.
     */
    private var mInformationSortId = ""

    //当前频道
    private var mCurChooseChannelPosition = -1
    //频道数据
    private lateinit var mChannelAdapter: InformationMotorTypeAdapter
    //资讯数据
    private lateinit var mInformationAdapter: SimpleInformationAdapter


    override fun initImmersionBar() {
        val bar = ImmersionBar.with(this, false)
        bar.transparentStatusBar()
            .statusBarView(mViewBinding.acInformationNavigationStatusBar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.page_bg_white)
            .autoDarkModeEnable(true)
        bar.init()
        bar.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        mBarHeight = ImmersionBar.getActionBarHeight(this) + ImmersionBar.getStatusBarHeight(this)
        mChannelAdapter = InformationMotorTypeAdapter()
        mChannelAdapter.setOnItemClickListener { _, _, position ->
            chooseChannel(position)
        }
        mViewBinding.acInfoNavigationChannelRecycler.adapter = mChannelAdapter
        mViewBinding.acInfoNavigationChannelRecycler.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mViewBinding.acInfoNavigationChannelRecycler.addItemDecoration(InformBrandItemDecoration())

        mInformationAdapter = SimpleInformationAdapter()
        // Lets the empty view show together with any header instead of hiding it.
        mInformationAdapter.headerWithEmptyEnable = true
        mViewBinding.acInformationNavigationRecycler.adapter = mInformationAdapter
        mViewBinding.acInformationNavigationRecycler.layoutManager = LinearLayoutManager(this)
        mViewBinding.acInformationNavigationRecycler.addItemDecoration(ComThinLineDecoration(this, 0, SizeUtils.dp2px(16)))
        // Starts with the title bar transparent and the return icon white, matching an unscrolled
        // page.
        changeTitleStatus(0)
    }

    override fun loadData() {
        super.loadData()
        // The parcelable takes priority; when it is present, the id extra is read but the detail
        // request is skipped.
        mInformationNavigation = intent.getParcelableExtra(InformationSort)
        mInformationSortId = intent.getStringExtra(InformationSortId)?:""
        mInformationNavigation?.apply {
            //加载图片
            ImageLoader.load(HttpConstance.getImgUrl(url), mViewBinding.headInformationNavigationImage, this@InformationNavigationActivity)
            mViewModel?.getChannelList(id)
            mViewBinding.acInfoNavigationHeadDesc.text = name
            mViewBinding.acInfoNavigationHeadTitle.text = desc
        }?: kotlin.run {
            val data = intent.data
            if(null != data){
                val keys = data.queryParameterNames
                if (keys.contains(InformationSortId)) {
                    mInformationSortId = data.getQueryParameter(InformationSortId).toString()
                }
            }
            mViewModel?.getNavigationDetail(mInformationSortId)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acInformationNavigationReturn.clickWithTrigger {
            onBackPressed()
        }
        mChannelAdapter.setOnItemClickListener { _, _, position ->
            chooseChannel(position)
        }
        // The detail page address is H5Config.information_Detail with the clicked article id
        // appended.
        mInformationAdapter.setOnItemClickListener { _, _, position ->  //资讯列表选中
            ComWebActivity.start(this, H5Config.information_Detail + mInformationAdapter.data[position].id)
        }

        // verticalOffset is 0 when the app bar is fully expanded and negative while collapsing, so
        // abs gives the distance scrolled.
        mViewBinding.acInfoNavigationAppbar.addOnOffsetChangedListener { _, verticalOffset ->
            changeTitleStatus(abs(verticalOffset))
            scrollImage(verticalOffset)
        }
        mViewBinding.acInformationNavigationRefresh.setOnLoadMoreListener {
            loadMore()
        }
    }

    /**
     *@desc  图片滚动效果
     */
    private fun scrollImage(verticalOffset: Int) {
        // Sets the image's y to the negative offset, e.g. offset -120 places its top 120 px above
        // its parent's top.
        mViewBinding.headInformationNavigationImage.y = verticalOffset.toFloat()
    }

    override fun getNavigationDetailSuccess(navigation: InformationNavigation) {
        mInformationNavigation = navigation
        //加载图片
        ImageLoader.load(HttpConstance.getImgUrl(navigation.url), mViewBinding.headInformationNavigationImage, this@InformationNavigationActivity)
        mViewModel?.getChannelList(navigation.id)
        mViewBinding.acInfoNavigationHeadDesc.text = navigation.name
        mViewBinding.acInfoNavigationHeadTitle.text = navigation.desc
    }

    /**
     * The first channel is flagged as chosen before setList so it renders highlighted; an empty
     * channel list shows the empty view and requests no articles.
     */
    override fun getChannelListSuccess(result: List<InformationChannel>) {
        if(result.isNotEmpty()){
            mCurChooseChannelPosition = 0
            result[0].isChoose = true
            mChannelAdapter.setList(result)
           refresh()
        }else{
            mInformationAdapter.setEmptyView(R.layout.empty_list_top)
        }
    }

    /**
     * Only a non-empty result advances mNowPage, so an empty later page keeps the list as is. A
     * result shorter than Dynamic_PageSize ends load-more: with a page size of 10, receiving 7
     * items marks no more data.
     */
    override fun getInformationListSuccess(informationList: List<SimpleInformation>) {
        if(informationList.isNotEmpty()){
            if(mNowPage == 0){
                mInformationAdapter.setList(informationList)
            }else {
                mInformationAdapter.addData(informationList)
            }
            mNowPage++
        }else if(mNowPage == 0){
            mInformationAdapter.setEmptyView(R.layout.empty_list_200)
        }
        if(informationList.size < Constants.Dynamic_PageSize.toInt()){
            mViewBinding.acInformationNavigationRefresh.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Failure only changes the screen on the first page; an existing list stays when a later page
     * fails.
     */
    override fun getInformationListFailure() {
        if(mNowPage == 0){
            mInformationAdapter.setEmptyView(R.layout.empty_list_top)
        }
    }

    /**
     *@desc  点击频道
     */
    private fun chooseChannel(position: Int) {
        // Tapping the already selected channel does nothing, avoiding a reload.
        if (mCurChooseChannelPosition == position) {
            return
        }
        if (mChannelAdapter.data.isNotEmpty()) {
            // An out-of-range position leaves the selection untouched, yet the list is still
            // cleared and reloaded for the current channel below.
            if (mChannelAdapter.data.size > position) {
                for (index in mChannelAdapter.data.indices) {
                    mChannelAdapter.data[index].isChoose = index == position
                    if (mChannelAdapter.data[index].isChoose) {
                        mCurChooseChannelPosition = index
                    }
                }
                mChannelAdapter.notifyDataSetChanged()
            }
        }
        // Clears the previous channel's no-more-data state and empties the list before refresh,
        // which resets mNowPage to 0 so the first page replaces the list.
        mViewBinding.acInformationNavigationRefresh.setEnableAutoLoadMore(true)
        mViewBinding.acInformationNavigationRefresh.resetNoMoreData()
        mInformationAdapter.setList(ArrayList())
        refresh()
    }

   /**
    *@desc  刷新
    */
    private fun refresh() {
        // Guards against no channel yet (position -1) or an index beyond the loaded channels.
        if(mCurChooseChannelPosition >= 0 && mChannelAdapter.data.size > mCurChooseChannelPosition){
            mNowPage = 0
            mViewModel?.getInformationList(mNowPage + 1, mChannelAdapter.data[mCurChooseChannelPosition].id)
        }
    }

    /**
     *@desc  加载更多
     */
    private fun loadMore() {
        if(mCurChooseChannelPosition >= 0 && mChannelAdapter.data.size > mCurChooseChannelPosition){
            // Unlike refresh, keeps mNowPage, so it asks for the page after the last one loaded.
            mViewModel?.getInformationList(mNowPage + 1, mChannelAdapter.data[mCurChooseChannelPosition].id)
        }
    }


    /**
     * Called by the base class when a request ends, so the load-more spinner stops on both success
     * and failure.
     */
    override fun finishLoadMore() {
        super.finishLoadMore()
        mViewBinding.acInformationNavigationRefresh.finishLoadMore()
    }

    /**
     *@desc  动态改变标题状态
     */
    private fun changeTitleStatus(scrollY: Int) {
        // Alpha rises linearly with scroll: with mBarHeight 200, scrollY 50 gives 0.25, and 200 or
        // more gives 1.
        var alpha: Float = if (scrollY > 0) {
            if (scrollY < mBarHeight) scrollY.toFloat() / mBarHeight else 1f
        } else {
            0f
        }
        val imgHeight = mViewBinding.headInformationNavigationImage.height
        mViewBinding.acInformationNavigationStatusBar.alpha = alpha
        mViewBinding.acInformationNavigationTitleLl.alpha = alpha
        // Once the title starts showing, the return icon turns dark gray to stay visible;
        // otherwise it is white over the header image.
        if (alpha > 0) {
            mViewBinding.acInformationNavigationReturn.setColorFilter(Color.parseColor("#595959"))
        } else {
            mViewBinding.acInformationNavigationReturn.setColorFilter(ContextCompat.getColor(this, R.color.status_white_bg))
        }
    }

}
