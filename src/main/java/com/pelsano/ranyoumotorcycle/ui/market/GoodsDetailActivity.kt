/*
 * Shows a mall product's detail screen. It reads the product id and options from a deep-link URI
 * or from Intent extras, then asks the view model for the details and fills in the name, prices,
 * discount, banner, promotions and an HTML description in a WebView. The view model answers
 * through the IGoodsDetailView callbacks, which chain further requests: a detail success asks for
 * the description and, outside dealer mode, for the comment count, and the count result in turn
 * asks for the comment list. Both buy and add-to-cart open ChooseGoodsDialog, whose chooseGoods
 * callback either sends an add-to-cart request or opens order confirmation.
 */
package com.pelsano.ranyoumotorcycle.ui.market

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.view.View
import android.webkit.WebSettings
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.adapter.market.GoodsCommentAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.GoodsDetailBannerAdapter
import com.pelsano.ranyoumotorcycle.adapter.market.PromotionalActivityAdapter
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateGoodsCartMsg
import com.pelsano.ranyoumotorcycle.beans.market.Goods
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCommentBean
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCommentCount
import com.pelsano.ranyoumotorcycle.beans.market.GoodsSku
import com.pelsano.ranyoumotorcycle.contracview.market.IGoodsDetailView
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.OssUtils
import com.pelsano.ranyoumotorcycle.utils.WxShareUtils
import com.pelsano.ranyoumotorcycle.view_model.market.GoodsDetailVM
import com.pelsano.ranyoumotorcycle.widget.NumIndicator
import com.pelsano.ranyoumotorcycle.widget.dialog.ChooseGoodsDialog
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.pelsano.ranyoumotorcycle.databinding.ActivityGoodsDetailBinding
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 商品详情页
 */
class GoodsDetailActivity : BaseActivity<ActivityGoodsDetailBinding, GoodsDetailVM>(),
    IGoodsDetailView, ChooseGoodsDialog.ChooseGoodsResultListener {

    /**
     * The same key strings serve as Intent extra keys and as URI query parameter names in
     * dynamicUI.
     */
    companion object {  // 这种写法相当于kotlin中的静态方法
        const val GOODS_ID = "GoodsId"
        const val GOODS_Info = "goodsInfo"
        const val DealerMarket = "isDealer"
        const val COUPON_ID = "couponId"
        const val MOTOR_ID = "motorId"
        // 跳转商品详情
        fun skipGoodsDetail(context: Context, goodsId: String = "", motorId: String = "", isDealerMarket: Boolean = false){
            // Only non-empty ids and a true dealer flag become extras, so dynamicUI keeps its
            // defaults for anything left out. GOODS_Info and COUPON_ID are not set here, so
            // callers that need them build the Intent themselves.
            val intent = Intent(context, GoodsDetailActivity::class.java)
            if (isDealerMarket){
                intent.putExtra(DealerMarket, true)
            }
            if (goodsId.isNotEmpty()){
                intent.putExtra(GOODS_ID, goodsId)
            }
            if (motorId.isNotEmpty()){
                intent.putExtra(MOTOR_ID, motorId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * In dealer mode the extra return button is shown, comments are skipped, and the flag is
     * passed to the detail, cart and order requests.
     */
    private var isDealerMarket = false   // 是否是经销商互市,默认false
    private lateinit var mOssUtils: OssUtils

    private var mPromotionalActivityAdapter: PromotionalActivityAdapter? = null
    private var mGoodsCommentAdapter: GoodsCommentAdapter? = null

    private var mParameterMotorId: String = ""          // 传过来的摩托车id
    private var mParameterCouponId: String = ""         // 传过来的优惠卷id

    private var mGoodsId: String = ""
    /**
     * This is set from the GOODS_Info extra for an early name and price fill, then replaced by the
     * detail response. share and showChooseGoodsDialog return early while it is null.
     */
    private var mGoodsInfo: Goods? = null               //商品详情

    private var mBanner: Banner<String, GoodsDetailBannerAdapter>? = null
    private var mBannerAdapter: GoodsDetailBannerAdapter? = null
    /**
     * One list backs both the banner adapter and the big-image viewer, so the viewer opens at the
     * same index the user tapped.
     */
    private val mBannerUrls: MutableList<String> = mutableListOf()    // Banner图的图片路径

    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            // The status bar placeholder view gets the same alpha as the header in
            // changeTitleStatus, so both fade together.
            statusBarView(mViewBinding.acGoodsDetailStatusBar)
            statusBarDarkFont(true)
            init()
        }.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        //从上个页面接受需要的数据
        val uri = intent.data // 获取链接
        // A URI takes priority: when one is present, all Intent extras are ignored. The goods
        // object cannot arrive this way, so loadData has nothing to pre-fill.
        if (uri != null){
            if (uri.queryParameterNames.contains(GOODS_ID)){
                mGoodsId = uri.getQueryParameter(GOODS_ID).toString()
            }
            if (uri.queryParameterNames.contains(COUPON_ID)){
                mParameterCouponId = uri.getQueryParameter(COUPON_ID).toString()
            }
            if (uri.queryParameterNames.contains(MOTOR_ID)){
                mParameterMotorId = uri.getQueryParameter(MOTOR_ID).toString()
            }
            if (uri.queryParameterNames.contains(DealerMarket)){
                // toBoolean gives true only for "true" in any letter case; any other value gives
                // false.
                isDealerMarket = uri.getQueryParameter(DealerMarket).toBoolean()
            }
        }else{
            if (intent.hasExtra(GOODS_ID)){
                mGoodsId = intent.getStringExtra(GOODS_ID).toString()
            }
            if (intent.hasExtra(GOODS_Info)){
                // API 33 and later use the typed getParcelableExtra overload, and older versions
                // use the untyped one.
                mGoodsInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(GOODS_Info, Goods::class.java)
                } else {
                    intent.getParcelableExtra(GOODS_Info)
                }
            }
            if (intent.hasExtra(MOTOR_ID)){
                mParameterMotorId = intent.getStringExtra(MOTOR_ID).toString()
            }
            if (intent.hasExtra(COUPON_ID)){
                mParameterCouponId = intent.getStringExtra(COUPON_ID).toString()
            }
            if (intent.hasExtra(DealerMarket)){
                isDealerMarket = intent.getBooleanExtra(DealerMarket, false)
            }
        }

        // mOssUtils must exist before getGoodsDetailSuccess passes it to the description request.
        // Calling changeTitleStatus(0) makes the header fully transparent until the user scrolls.
        mOssUtils = OssUtils(this)
        changeTitleStatus(0)
        initWebView()
    }


    override fun loadData() {
        super.loadData()

        // This fills name and price from the passed-in object so the screen isn't blank while the
        // detail request runs.
        if (mGoodsInfo != null) {
            mViewBinding.acGoodsDetailName.text = mGoodsInfo!!.name
            mViewBinding.acGoodsDetailPrice.text = "￥${mGoodsInfo!!.getSpuPrice()}"
        }

        // The request is sent even when mGoodsId is still empty.
        mViewModel?.getGoodsDetail(mGoodsId, isDealerMarket)
    }

    override fun initClick() {
        super.initClick()
        // 立即购买
        mViewBinding.acGoodsDetailBuy.clickWithTrigger {
            showChooseGoodsDialog()
        }
        // 跳转详情返回
        mViewBinding.acGoodsDetailHeadReturn.clickWithTrigger {
            finish()
        }

        // 加入购物车
        mViewBinding.acGoodsDetailShopping.clickWithTrigger {
            showChooseGoodsDialog(true)
        }

        if (isDealerMarket){
            // 经销商返回按钮显示
            mViewBinding.acGoodsDetailHeadReturnDealer.visibility = View.VISIBLE
            // 经销商返回按钮点击
            mViewBinding.acGoodsDetailHeadReturnDealer.clickWithTrigger {
                // The dealer return button moves the whole task to the background instead of
                // finishing this activity.
                moveTaskToBack(true)
            }
        }else{
            mViewBinding.acGoodsDetailHeadReturnDealer.visibility = View.GONE
        }

        // 页面滑动状态改变
        mViewBinding.scroll.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            changeTitleStatus(scrollY)
        }

        // 跳转商品评价列表
        mViewBinding.textCommentRadio.clickWithTrigger {
            val intent = Intent(this@GoodsDetailActivity, GoodsCommentListActivity::class.java)
            // The comment list screen receives the goods id under the key "spuId".
            intent.putExtra("spuId", mGoodsId)
            startActivity(intent)
        }

        // 跳转商品详情页在线客服
        mViewBinding.acGoodsDetailKefu.clickWithTrigger {
            ComWebActivity.start(this, H5Config.customer_Service_Mall)
        }

        // 跳转商品详情页分享
        mViewBinding.acGoodsDetailHeadShare.clickWithTrigger {
            DialogUtils().showShareDialog(this@GoodsDetailActivity, false) { index ->
                share(index)
            }
        }
    }

    private fun share(type: String) {
        // Sharing silently does nothing until details have loaded. mainCover is preferred as the
        // cover; otherwise the first entry of covers is used, and with no image at all nothing is
        // shared.
        val good = mGoodsInfo ?: return

        val url = "${H5Config.accessory_Detail}${mGoodsId}?share=1"
        val coverImg = if (!good.mainCover.isNullOrEmpty()) {
            good.mainCover!!
        } else {
            val covers = good.covers ?: return
            if (covers.isEmpty()) return
            covers[0]
        }
        // Only a successful share callback records the share through shareGoods.
        WxShareUtils.mInstance.shareWebPage(
            this@GoodsDetailActivity,
            WxShareUtils.getShareScene(type),
            good.name,
            "我在钱江智行精品商城发现一个好物，推荐给你",
            url,
            coverImg
        ) { isSuccess ->
            if (isSuccess) {
                //分享成功，调用服务添加记录
                mViewModel?.shareGoods(mGoodsId)
            }
        }
    }

    private fun initCommentRecycler() {
        mGoodsCommentAdapter = GoodsCommentAdapter()
        mViewBinding.recyclerComment.apply {
            adapter = mGoodsCommentAdapter
            layoutManager = LinearLayoutManager(this@GoodsDetailActivity)
        }
    }

    /**
     * 改变头部透明度
     */
    private fun changeTitleStatus(scrollY: Int) {
        //透明度
        val alpha = if (scrollY <= 0) {
            // Alpha rises linearly from 0 to 1 over the first 54dp of scroll. For example, where
            // dp2px(54) is 162 px, a scrollY of 81 gives 0.5, and 200 gives 1.
            0f
        } else if (scrollY >= SizeUtils.dp2px(54)) {
            1f
        } else {
            (scrollY / SizeUtils.dp2px(54).toFloat())
        }
        //改变状态栏
        mViewBinding.acGoodsDetailStatusBar.alpha = alpha
        //改变标题背景色
        mViewBinding.acGoodsDetailHeadLl.alpha = alpha
    }

    /**
     * 初始化banner
     */
    private fun initBanner(imageList: List<String>) {
        mBanner = mViewBinding.acGoodsDetailBanner as Banner<String, GoodsDetailBannerAdapter>
        // URLs are appended to the shared list rather than replacing it.
        mBannerUrls.addAll(imageList)
        mBannerAdapter = GoodsDetailBannerAdapter(this, mBannerUrls)
        mBanner?.apply {
            setAdapter(this@GoodsDetailActivity.mBannerAdapter!!)
            setStartPosition(0)
            setIndicator(NumIndicator(this@GoodsDetailActivity))
            setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
            // A tap opens the big-image viewer at the tapped position, but only when there are
            // URLs to show.
            setOnBannerListener { _, position ->
                if (mBannerUrls.isNotEmpty()) {
                    navigateToBigImage(mBannerUrls, position)
                }
            }
            setIndicatorSpace(SizeUtils.dp2px(4))
            setIndicatorHeight(SizeUtils.dp2px(24))
            // This ties the banner to the activity lifecycle so it follows the screen's start,
            // stop and destroy.
            addBannerLifecycleObserver(this@GoodsDetailActivity)
        }
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        val webSettings = mViewBinding.acGoodsDetailWeb.settings
        webSettings.run {
            //缩放至屏幕的大小
            loadWithOverviewMode = true

            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true
            allowFileAccess = true

            textSize = WebSettings.TextSize.NORMAL
            //支持通过JS打开新的窗口
            javaScriptCanOpenWindowsAutomatically = true
            //处理自适应屏幕
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            //开启DOM storage API 功能
            domStorageEnabled = true
        }
        mViewBinding.acGoodsDetailWeb.apply {
            // Scrollbars are hidden because the outer scroll view does the scrolling.
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
        }
    }

    override fun getGoodsDetailSuccess(goods: Goods) {

        // This replaces any pre-filled goods so that the dialog and sharing use the server data.
        mGoodsInfo = goods

        //Banner图片
        if (!goods.covers.isNullOrEmpty()) {
            // The banner is built only when covers is non-empty, and it uses the list from
            // getCoversList.
            initBanner(goods.getCoversList())
        }

        //商品名称
        mViewBinding.acGoodsDetailName.text = goods.name


        //商品售价
        mViewBinding.acGoodsDetailPrice.text = "¥${goods.getSpuPrice()}"


        /**折扣*/
        if (goods.getLineDiscount().isNullOrEmpty()) {
            // The discount label is hidden when the value is null or empty; otherwise it shows the
            // value followed by 折.
            mViewBinding.acGoodsDetailLineDiscount.visibility = View.GONE
        } else {
            mViewBinding.acGoodsDetailLineDiscount.visibility = View.VISIBLE

            mViewBinding.acGoodsDetailLineDiscount.text = "${goods.getLineDiscount()}折"
        }

        /**建议售价*/
        if (goods.getLinePrice().isNullOrEmpty()) {
            mViewBinding.acGoodsDetailLinePrice.visibility = View.GONE
        } else {
            mViewBinding.acGoodsDetailLinePrice.visibility = View.VISIBLE
            // Assigning flags replaces all existing paint flags, which is why anti-aliasing is set
            // again together with strike-through for the line price.
            mViewBinding.acGoodsDetailLinePrice.paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            mViewBinding.acGoodsDetailLinePrice.text = "¥${goods.getLinePrice()}"
        }

        //富文本介绍
        mViewModel?.getGoodsDescriptionH5(this, mOssUtils, goods.getDescribeH5Url())


        // The buy button becomes visible only after details arrive, so it can't open the dialog
        // with no goods.
        mViewBinding.acGoodsDetailBuy.visibility =
            View.VISIBLE
        // 加入购物车按钮可不可见
        mViewBinding.acGoodsDetailShopping.visibility =
            if (goods.type == 0 || goods.type == 4) View.GONE else View.VISIBLE


        // 优惠活动
        if (!goods.promotionalActivities.isNullOrEmpty()) {
            mViewBinding.acGoodsDetailActivity.visibility = View.VISIBLE
            // A new adapter is made each time details arrive, and the list is shown only when
            // promotions exist.
            mPromotionalActivityAdapter = PromotionalActivityAdapter()
            mPromotionalActivityAdapter!!.setList(goods.promotionalActivities)
            // 优惠活动列表设置
            mViewBinding.acGoodsDetailActivity.apply {
                layoutManager = LinearLayoutManager(this@GoodsDetailActivity, LinearLayoutManager.HORIZONTAL, false)
                adapter = mPromotionalActivityAdapter
            }
        }

        //经销商商城无需展示评论
        if (!isDealerMarket) {
            // 评论标题显示
            mViewBinding.llCommentHead.visibility = View.VISIBLE
            //查询商品评论统计数据
            mViewModel?.getCommentCount(mGoodsId)
        }
    }

    /**
     * 解析完成的商品详情富文本
     */
    override fun getGoodsDescriptionH5Result(h5Data: String) {
        // The parsed HTML may be delivered off the main thread, so loading it into the WebView is
        // posted to the UI thread. A null base URL means relative links have no base.
        runOnUiThread {
            // The HTML is wrapped again using the current dark-theme state before it is loaded.
            val data = HttpConstance.getH5Format(h5Data, false, isDarkTheme())//富文本需要重新设定
            mViewBinding.acGoodsDetailWeb.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
        }
    }

    /**
     * 获取商品详情失败
     */
    override fun getGoodsDetailFailure() {

    }

    /**
     * 加购结果
     */
    override fun addShoppingCartResult(isSuccess: Boolean) {
        // On success, UpdateGoodsCartMsg is posted through EventBus so that subscribers can
        // refresh the cart; on failure nothing happens.
        if (isSuccess) EventBus.getDefault().post(UpdateGoodsCartMsg())
    }

    /**
     * 获取评论统计
     */
    override fun getCommentCount(commentCount: GoodsCommentCount) {
        // 大于1000
        if (commentCount.total > 1000) {
            // For example, a total of 1500 shows 1000+, a total of 37 shows 37, and a total of 0
            // leaves the label's existing text unchanged.
            mViewBinding.textCommentNumber.text = "用户评价（1000+）"
        } else if (commentCount.total > 0) {
            mViewBinding.textCommentNumber.text = "用户评价（${commentCount.total}）"
        }

        // A good rate of zero or below shows the no-reviews text instead of a percentage.
        if (commentCount.goodRate > 0) {
            mViewBinding.textCommentRadio.text = "好评率${commentCount.goodRate}%"
        } else {
            mViewBinding.textCommentRadio.text = "暂无评价"
        }
        //查询评论列表
        mViewModel?.getCommentList(mGoodsId)
    }

    /**
     * 获取评论列表
     */
    override fun getCommentList(commentList: List<GoodsCommentBean>) {
        //如有评论则加载RecyclerView
        if (commentList.isNotEmpty()) {
            // The recycler is set up only when comments exist. For an empty list the adapter stays
            // null and the safe call below does nothing.
            initCommentRecycler()
        }
        mGoodsCommentAdapter?.setList(commentList)
    }

    /**
     * 跳转图片预览页
     * @param imgManage [List] 图片预览地址集合
     * @param currentPosition [Int]  当前预览图片位置
     */
    private fun navigateToBigImage(imgManage: List<String>, currentPosition: Int) {
        startActivity(Intent(this, BigImagePageActivity::class.java).apply {
            putStringArrayListExtra("urls", imgManage as ArrayList<String>)
            // The viewer gets every banner URL plus the index to open at first.
            putExtra("currentPosition", currentPosition)
        })
    }

    /**
     *  显示选择商品弹框（加入购物车和 立即购买）
     */
    private fun showChooseGoodsDialog(isAddShopping: Boolean = false) {
        // Before details have loaded, tapping buy or add-to-cart does nothing.
        val goods = mGoodsInfo ?: return
        // Touching outside does not close the dialog, but the back key does. Because the dialog is
        // destroyed on dismiss, each tap builds a fresh one with the current goods.
        XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(true)
            .isDestroyOnDismiss(true)
            .maxHeight(SizeUtils.dp2px(570))
            .asCustom(ChooseGoodsDialog(this, goods, isAddShopping, this)).show()
    }

    /**
     * 选择商品结果回调
     */
    override fun chooseGoods(chooseChildGoods: GoodsSku, number: Int, isAddShopping: Boolean) {
        // The analytics event records type 1 for dealer mode and 0 otherwise. The add-to-cart
        // result comes back through addShoppingCartResult.
        if (isAddShopping) {
            // 加入购物车
            GsManagerUtils.postEvent("shopmall_detail_shoppingcart_click", "skuId", chooseChildGoods.id,
                "type", if (isDealerMarket) "1" else "0"
            )
            mViewModel?.addShoppingCart(isDealerMarket, chooseChildGoods.id, number)
        } else {
            // 确认订单
            GsManagerUtils.postEvent("shopmall_order_confirm_click", "skuId", chooseChildGoods.id)
            // The quantity is passed as a string, along with the dealer flag and the motorcycle
            // and coupon ids received when this screen was opened.
            ConfirmOrderActivity.confirmOrder(this, chooseChildGoods.id, number.toString(), isDealerMarket, mParameterMotorId, mParameterCouponId)  // 把商品id 传到确认订单页面
        }

    }

}
