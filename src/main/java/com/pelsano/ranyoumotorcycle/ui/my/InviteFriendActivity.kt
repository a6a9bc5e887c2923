/*
 * Shows the invite page: a list of invited friends, a header that fades in with scrolling, and
 * buttons for the rules web page, sharing an invite link, and the bill page. loadData requests
 * both the invite list and the bill, and each result comes back through its success callback. The
 * stored bill supplies the share URL and is handed to FriendBillActivity as an extra. Until the
 * bill arrives, sharing does nothing and the bill page gets a null extra.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.my.InviteFriendAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.InviteBillBean
import com.pelsano.ranyoumotorcycle.beans.InviteFriendBean
import com.pelsano.ranyoumotorcycle.contracview.my.IInviteFriendView
import com.pelsano.ranyoumotorcycle.databinding.ActivityInviteFriendBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils
import com.pelsano.ranyoumotorcycle.utils.WxShareUtils
import com.pelsano.ranyoumotorcycle.view_model.my.InviteFriendVM
import com.pelsano.ranyoumotorcycle.widget.decoration.ComThinLineDecoration

/**
 * 邀请好友页面
 */
class InviteFriendActivity : BaseActivity<ActivityInviteFriendBinding,InviteFriendVM>(),IInviteFriendView {
    /**
     * Created in dynamicUI. getInviteListSuccess appends each result to it.
     */
    private lateinit var mInviteFriendAdapter: InviteFriendAdapter
    /**
     * Null until getFriendBillSuccess runs. The bill button and share both read it.
     */
    private var mBill : InviteBillBean? = null
    override fun initImmersionBar() {
        ImmersionBar.with(this,false)
            //透明状态栏，不写默认透明色
            .transparentStatusBar()
            //设置自己需要留出状态栏的view
            .statusBarView(mViewBinding.acInviteFriendStatusBar)
            //深色字体
            .statusBarDarkFont(true)
            .apply { init() }
            .init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // Starts in the scroll-0 state: header background and status bar fully transparent, title
        // hidden.
        changeTitleView(0f)
        mInviteFriendAdapter = InviteFriendAdapter()
        mViewBinding.acInviteFriendRecycler.apply {
            adapter = mInviteFriendAdapter
            layoutManager = LinearLayoutManager(this@InviteFriendActivity)
            val space = SizeUtils.dp2px(16)
            addItemDecoration(ComThinLineDecoration(this.context,0,space))
        }
    }

    override fun initClick() {
        super.initClick()
        //查看规则
        mViewBinding.acInviteFriendRule.clickWithTrigger {
            ComWebActivity.start(this, H5Config.integral_Rule)
        }
        //返回
        mViewBinding.acInviteFriendReturn.clickWithTrigger {
            finish()
        }
        //滑动标题条
        mViewBinding.acInviteFriendScroll.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            changeTitleView(scrollY.toFloat())
        }
        //加入我们
        mViewBinding.acInviteFriendLink.clickWithTrigger {
            // The dialog reports the chosen share type as a string. share turns it into a WeChat
            // scene through getShareScene.
            DialogUtils().showShareDialog(this, false){
                share(it)
            }
        }
        //我的账单
        mViewBinding.acInviteFriendBill.clickWithTrigger {
            val intent = Intent(this, FriendBillActivity::class.java)
            // mBill may still be null if the bill request has not returned yet. In that case
            // FriendBillActivity fetches the bill itself.
            intent.putExtra(FriendBillActivity.Bill_List,mBill)
            startActivity(intent)
        }
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getInviteList()
        mViewModel?.getFriendBillList()
    }
    /**
     * 修改头部和标题的展示类型
     */
    private fun changeTitleView(scrollY: Float){
        // Fade distance of 54dp. If that equals 162px, a scrollY of 81 gives alpha 0.5, any value
        // of 0 or less gives 0, and 162 or more gives 1.
        val w = SizeUtils.dp2px(54)
        val endFraction = when{
            scrollY  <= 0 -> 0f
            scrollY >= w -> 1f
            else -> scrollY/w
        }
        mViewBinding.acInviteFriendHeadBg.alpha = endFraction
        mViewBinding.acInviteFriendStatusBar.alpha = endFraction
        // The title appears as soon as the fade begins, not only once it completes.
        if(endFraction > 0){
            mViewBinding.acInviteFriendTitle.visibility = View.VISIBLE
        }else{
            mViewBinding.acInviteFriendTitle.visibility = View.GONE
        }
    }

    override fun getInviteListSuccess(result: MutableList<InviteFriendBean>) {
        //邀请好友列表
        mInviteFriendAdapter.addData(result)
        // The empty view depends only on this response's size: zero items shows it, any items hide
        // it.
        mViewBinding.acInviteFriendRecyclerEmpty.visibility = if(result.size>0) View.GONE else View.VISIBLE
    }

    override fun getFriendBillSuccess(result: InviteBillBean) {
        //我的账单结果
        mBill = result

        //预加载图片
        mBill!!.billPic.forEach{
            // Preloads each picture's background and poster URLs into the image loader, ahead of
            // the bill page.
            ImageLoader.preLoad(this,it.backGroundUrl)
            ImageLoader.preLoad(this,it.posterUrl)
        }

    }

    /**
     * 分享邀请网页
     */
    private fun share(type : String){
       // Share needs the bill because the link comes from its shareUrl.
       if(mBill != null){
           val user = MMKVDataUtils.getUserInfo()
           val title = "${user?.nickName}"+ "邀请您开启摩旅人生"
           val desc = "摩旅的意义不是在于目的地，而是沿途中那份轻松的心情。"
           //分享本地图片
           ToastUtils.showShort("正在跳转分享，请稍后")
           // The app's launcher icon is decoded to serve as the share thumbnail.
           val bitmap = BitmapFactory.decodeResource(
               resources,
               R.mipmap.icon_launcher
           )
           // The completion callback is empty, so nothing happens on this page after sharing.
           WxShareUtils.mInstance.shareWebPage(this, WxShareUtils.getShareScene(type),
               title,desc,
               mBill!!.shareUrl,bitmap){
           }
       }

    }
}
