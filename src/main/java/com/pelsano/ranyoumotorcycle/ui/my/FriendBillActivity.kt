/*
 * Shows a bill's pictures as a swipeable banner, swaps the page background to match the selected
 * picture, and shares the current page's poster. The bill comes from the launching intent's extra,
 * or from the view model when that extra is absent. The view-model result lands in
 * getFriendBillSuccess, which runs the same setup as the intent path. mBill and mBillPic are
 * filled before initBanner runs, and mCurPosition carries the banner's selection over to the share
 * dialog.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.graphics.Color
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.my.FriendBillBannerAdapter
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.InviteBillBean
import com.pelsano.ranyoumotorcycle.beans.InviteBillPic
import com.pelsano.ranyoumotorcycle.contracview.my.IFriendBillView
import com.pelsano.ranyoumotorcycle.databinding.ActivityFriendBillBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.my.FriendBillVM
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

class FriendBillActivity : BaseActivity<ActivityFriendBillBinding,FriendBillVM>(), IFriendBillView {
    companion object{
        /**
         * Extra key for the InviteBillBean. InviteFriendActivity puts its loaded bill under this
         * key, and loadData reads it back.
         */
        const val Bill_List = "BillList"
    }

    /**
     * 轮播图adapter
     */
    private lateinit var mBannerAdapter: FriendBillBannerAdapter
    /**
     * Null until a bill arrives from the intent or the view model. While it is null,
     * showShareDialog does nothing.
     */
    private var mBill : InviteBillBean?=null
    /**
     * The bill's pictures, indexed by banner page position. It is filled before initBanner, so the
     * first showBgBlueImage(0) can find an entry.
     */
    private val mBillPic = mutableListOf<InviteBillPic>()
    /**
     * The last in-range page selected. It starts at 0 to match the background loaded at the end of
     * initBanner, and it picks which poster gets shared.
     */
    private var mCurPosition = 0
    override fun initImmersionBar() {
        ImmersionBar.with(this,false)
            //透明状态栏，不写默认透明色
            .transparentStatusBar()
            //设置自己需要留出状态栏的view
            .statusBarView(mViewBinding.acFriendBillStatusBar)
            .apply { init() }
            .init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
    }

    override fun loadData() {
        super.loadData()
        // If the extra is missing, getParcelableExtra returns null. The elvis branch then asks the
        // view model to fetch the bill, and the result returns through getFriendBillSuccess.
        intent.getParcelableExtra<InviteBillBean>(Bill_List)?.let {
            mBill = it
            mBillPic.addAll(it.billPic)
            initBanner(mBill!!)
        }?: let {
            mViewModel?.getFriendBillList()
        }
    }

    private fun initBanner(bill: InviteBillBean){
        mBannerAdapter = FriendBillBannerAdapter(this,bill)
        (mViewBinding.acFriendBillBanner as Banner<InviteBillPic, FriendBillBannerAdapter>).apply {
            setAdapter(mBannerAdapter)
            setIndicator(mViewBinding.acFriendBillIndicator, false)
            setIndicatorHeight(SizeUtils.dp2px(6).toInt())
            setIndicatorNormalWidth(SizeUtils.dp2px(6).toInt())
            setIndicatorSelectedWidth(SizeUtils.dp2px(14).toInt())
            setIndicatorSelectedColorRes(R.color.always_white)
            setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
            setIndicatorSpace(SizeUtils.dp2px(12).toInt())
            setBannerGalleryEffect(50,20)
            this.addBannerLifecycleObserver(this@FriendBillActivity)
            // Only onPageSelected does work here: it reloads the background for the newly selected
            // page.
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    showBgBlueImage(position)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }
            })
        }
        //加载背景图
        showBgBlueImage(0)
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acFriendBillShareText.clickWithTrigger {
            showShareDialog()
        }
        mViewBinding.acFriendBillBack.clickWithTrigger {
            finish()
        }
    }

    /**
     * 加载背景图片
     */
    private fun showBgBlueImage(position: Int){
        // Positions past the list are ignored. With an empty billPic (size 0), no image loads and
        // mCurPosition stays 0.
        if(position < mBillPic.size){
            mCurPosition = position
            ImageLoader.loadWithBeforePlaceholder(this,
                HttpConstance.getImgUrl(mBillPic[position].backGroundUrl),
                mViewBinding.acFriendBillBg)
        }

    }

    /**
     * 显示对话框
     */
    private fun showShareDialog(){
        // Requires a bill and at least one picture. mCurPosition is only ever set to an in-range
        // index, so indexing the poster stays inside the list.
        if(mBill != null && mBillPic.isNotEmpty()){
            // The layout is hidden while the share dialog is shown, and the dialog's callback
            // makes it visible again.
            mViewBinding.acFriendBillLl.visibility = View.GONE
            DialogUtils.showShareBillDialog(this, HttpConstance.getImgUrl(mBillPic[mCurPosition].posterUrl),mBill!!.shareUrl){
                //分享完显示处理
                mViewBinding.acFriendBillLl.visibility = View.VISIBLE
            }
        }

    }
    /**
     * Mirrors the intent path in loadData: store the bill, collect its pictures, then build the
     * banner.
     */
    override fun getFriendBillSuccess(result: InviteBillBean) {
        mBill = result
        mBillPic.addAll(result.billPic)
        initBanner(mBill!!)
    }
}
