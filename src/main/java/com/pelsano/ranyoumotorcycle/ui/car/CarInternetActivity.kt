/*
 * Sells connected-vehicle service packages for one of the user's motorcycles and takes payment
 * through WeChat or Alipay. loadData asks the view model for the motorcycle list.
 * getMotorListResult fills a gallery banner and requests goods for the selected vid, and
 * getInternetGoodsResult builds category tabs. Picking a category either selects its first goods
 * or first fetches the supported pay ways, whose arrival then selects the first goods.
 * mChooseGoods, mChoosePayWay, mChooseMotorId and mPayTypeList hold the shared selection that
 * createOrder reads, and a successful WeChat, Alipay or free order ends in paySuccess, which
 * closes the screen with RESULT_OK.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.wechat.Wechat

import com.alipay.sdk.app.PayTask
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.ColorUtils
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.SpanUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.adapter.car.InternetGoodsAdapter
import com.pelsano.ranyoumotorcycle.adapter.car.MotorBannerAdapter
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.AliPayResult
import com.pelsano.ranyoumotorcycle.beans.H5Event
import com.pelsano.ranyoumotorcycle.beans.car.MotorInternet
import com.pelsano.ranyoumotorcycle.beans.eventbus.OrderPayIdMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.OrderPayResultMessage
import com.pelsano.ranyoumotorcycle.beans.market.InternetGoods
import com.pelsano.ranyoumotorcycle.beans.market.InternetGoodsList
import com.pelsano.ranyoumotorcycle.beans.market.PayParamBean
import com.pelsano.ranyoumotorcycle.beans.market.SupportPayDetailWay
import com.pelsano.ranyoumotorcycle.contracview.car.ICarInternetView
import com.pelsano.ranyoumotorcycle.databinding.ActivityCarInternetBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.view_model.car.CarInternetVM
import com.pelsano.ranyoumotorcycle.widget.decoration.InternetGoodsItemDecoration
import com.pelsano.ranyoumotorcycle.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 智能车连服务
 */
class CarInternetActivity : BaseActivity<ActivityCarInternetBinding, CarInternetVM>(),
    ICarInternetView {
    companion object {
        /**
         * Key for both the launch extra and the launch URI query parameter that preselect a
         * motorcycle; dynamicUI reads the URI value after the extra, so the URI wins.
         */
        const val Motor_Id="motorId"
    }

    /**
     * Assigned in dynamicUI; initClick, chooseServiceGoods and chooseInternetGoodsList all use it,
     * and any access before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: InternetGoodsAdapter

    /**
     * Set only by chooseServiceGoods; createOrder returns silently while it is null.
     */
    private var mChooseGoods: InternetGoods? = null//选中的商品
    /**
     * 2 is WeChat and 1 is Alipay, as changePay documents; it starts at 2 before any pay way list
     * arrives, and getPayParam sends every value other than 2 to Alipay.
     */
    private var mChoosePayWay = 2//选中的支付方式

    /**
     * An empty value makes createOrder refuse; getMotorListResult overwrites it with the vid of
     * the banner's starting page.
     */
    private var mChooseMotorId = ""//选中的摩托车id
    /**
     * Index-aligned with the banner pages, so onPageSelected can map a page position straight to a
     * vid.
     */
    private val mMotorInternetList = mutableListOf<MotorInternet>()//用户的摩托车列表
    /**
     * Filled by getPayParam and carried in the sticky OrderPayIdMessage posted before each payment
     * hand-off.
     */
    private var mOrderId=""//订单id


    /**
     * 支持的支付方式列表
     */
    private val mPayTypeList = mutableListOf<SupportPayDetailWay>()

    /**
     * Replaced wholesale for each motorcycle; the tab adapter's count and titles read this field,
     * not the list passed to initMagicIndicator.
     */
    private var mInternetGoodsList = mutableListOf<InternetGoodsList>()//商品列表

    // 微信支付
    private lateinit var api: IWXAPI

    // 支付宝支付结果回调用Handler
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    /**
     * Bound to the main looper so the Alipay result, produced on the worker thread started in
     * zfbPay, is handled on the UI thread where views can change and activities can start.
     */
    object : Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        override fun handleMessage(msg: Message) {
            // 2 is the tag zfbPay puts on its message; every other value is ignored.
            when (msg.what) {
                2 -> {
                    // obj is the map returned by payV2, cast without a type check.
                    val payResult = AliPayResult(msg.obj as Map<String, String>)
                    // Only a resultStatus equal to "9000" counts as success; TextUtils.equals also
                    // handles a null status, which counts as failure.
                    zfbPayResult(TextUtils.equals(payResult.resultStatus, "9000"))
                }
                else -> {
                }
            }
        }
    }


    /**
     * Makes the status bar transparent and sizes the acCarInternetStatusBar view to it, with dark
     * status icons only when the app is not in dark theme.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            statusBarView(mViewBinding.acCarInternetStatusBar)
            statusBarDarkFont(!isDarkTheme())
            navigationBarColor(R.color.page_bg_white)
            autoDarkModeEnable(true)
            init()
        }.init()
    }

    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }

    /**
     * Resolves which motorcycle to preselect, sizes the banner header, and sets up the goods list,
     * the agreement texts and the WeChat API instance.
     */
    override fun dynamicUI() {
        super.dynamicUI()

        if (intent.hasExtra(Motor_Id)){
            // A null extra becomes the text "null" through toString, which matches no vid, so the
            // banner then starts at page 0.
            mChooseMotorId= intent.getStringExtra(Motor_Id).toString()
        }

        val uri = intent.data
        //链接参数中带有摩托车id时，以链接中的为准
        if (uri != null && uri.queryParameterNames.contains(Motor_Id)) {
            // Runs after the extra is read, so a motorId in the link replaces one passed as an
            // extra.
            mChooseMotorId = uri.getQueryParameter(Motor_Id).toString()
        }

        //根据状态栏高度，调整标题的高度
        val statusHeight = ImmersionBar.getStatusBarHeight(this)
        val actionBarHeight = ImmersionBar.getActionBarHeight(this)
        // The banner top spacer covers the status bar plus the action bar; for example, 24 px plus
        // 56 px gives an 80 px spacer.
        val topHeight = statusHeight + actionBarHeight
        val layoutParams = mViewBinding.acCarInternetBannerTop.layoutParams
        layoutParams.height = topHeight
        mViewBinding.acCarInternetBannerTop.layoutParams = layoutParams

        //商品列表
        mAdapter = InternetGoodsAdapter()
        // Goods scroll horizontally in one row.
        mViewBinding.acCarInternetRecycler.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        mViewBinding.acCarInternetRecycler.addItemDecoration(InternetGoodsItemDecoration())
        mViewBinding.acCarInternetRecycler.adapter = mAdapter


        val color = ColorUtils.getColor(this@CarInternetActivity, R.color._cc9666)
        // Builds the auto-renew sentence shown beside the checkbox; tapping the agreement title
        // opens MarketPrivacyPolicyUrl in ComWebActivity.
        SpanUtils.with(mViewBinding.acCarInternetAuto)
            .append("同意")
            .append("《自动续费协议》")
            //设置ClickableSpan点击事件
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ComWebActivity.start(this@CarInternetActivity, H5Config.MarketPrivacyPolicyUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Only the underline is removed; the link color comes from setForegroundColor.
                    ds.isUnderlineText = false //去掉下划线
                }
            })
            .setForegroundColor(color)
            .append("，到期自动续费，可随时取消")
            .create()

        // The purchase policy starts without the auto-renew clause; chooseServiceGoods adds it
        // when a preferential goods is picked.
        changePolicy(false)

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this@CarInternetActivity, Constants.WX_kEY)
    }

    /**
     * 修改协议提示展示的内容
     * @param isPreferential Boolean
     */
    private fun changePolicy(isPreferential: Boolean) {
        // Rebuilds the whole policy text on every call, so each call replaces the previous content
        // instead of adding to it.
        val color = ColorUtils.getColor(this@CarInternetActivity, R.color._cc9666)

        val spanUtils = SpanUtils.with(mViewBinding.acCarInternetPolicy)
            .append("购买智能车联服务，代表接受")
            .append("《会员服务协议》")
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    ComWebActivity.start(this@CarInternetActivity, H5Config.MembershipServiceAgreement)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false //去掉下划线
                }
            })
            .setForegroundColor(color)
        //判断是否优惠
        if (isPreferential) {
            // Preferential goods also bind the user to the auto-renew agreement, which links to
            // the same page as the acCarInternetAuto text.
            spanUtils
                .append("与")
                .append("《自动续费协议》")
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        ComWebActivity.start(this@CarInternetActivity, H5Config.MarketPrivacyPolicyUrl)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false //去掉下划线
                    }
                })
                .setForegroundColor(color)
        }

        // Nothing shows on acCarInternetPolicy until create applies the built spans.
        spanUtils.create()
    }

    override fun initClick() {
        super.initClick()
        //滑动时切换标题栏样式
        mViewBinding.acCarInternetScroll.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 0) {
                // Any scroll away from the top gives a white bar with dark back icon, history and
                // title; scrollY of 0 restores the transparent bar with white content.
                mViewBinding.acCarInternetStatusBar.setBackgroundResource(R.color.status_white_bg)
                mViewBinding.acCarInternetTitleLl.setBackgroundResource(R.color.status_white_bg)

                // Tints the existing back drawable in place, then sets it on the view again.
                DrawableCompat.setTint(
                    mViewBinding.acCarInternetReturn.drawable,
                    ContextCompat.getColor(this@CarInternetActivity, R.color.font_bold)
                )
                // Hands the same tinted drawable back to the ImageView after tinting.
                mViewBinding.acCarInternetReturn.setImageDrawable(mViewBinding.acCarInternetReturn.drawable)
                mViewBinding.acCarInternetHistory.setTextColor(
                    ContextCompat.getColor(
                        this@CarInternetActivity,
                        R.color.font_bold
                    )
                )
                mViewBinding.acCarInternetTitle.setTextColor(ContextCompat.getColor(this@CarInternetActivity,R.color.com_black))

            } else {
                mViewBinding.acCarInternetStatusBar.setBackgroundResource(R.color.transparent_moto)
                mViewBinding.acCarInternetTitleLl.setBackgroundResource(R.color.transparent_moto)

                // Same in-place tint as above, with the white color used at the top of the page.
                DrawableCompat.setTint(
                    mViewBinding.acCarInternetReturn.drawable,
                    ContextCompat.getColor(this@CarInternetActivity, R.color.always_white)
                )
                mViewBinding.acCarInternetReturn.setImageDrawable(mViewBinding.acCarInternetReturn.drawable)
                mViewBinding.acCarInternetHistory.setTextColor(
                    ContextCompat.getColor(
                        this@CarInternetActivity,
                        R.color.always_white
                    )
                )
                mViewBinding.acCarInternetTitle.setTextColor(ContextCompat.getColor(this@CarInternetActivity,R.color.always_white))
            }
        })

        mViewBinding.acCarInternetReturn.clickWithTrigger {
            finish()
        }
        mViewBinding.acCarInternetHistory.clickWithTrigger {
            //历史记录
            ComWebActivity.start(this@CarInternetActivity, H5Config.MotorServiceHistory)
        }
        //微信
        mViewBinding.acCarInternetWx.clickWithTrigger {
            // Switches the radio state only; it does not check whether WeChat is in mPayTypeList.
            changePay(2)
        }
        //支付宝
        mViewBinding.acCarInternetZfb.clickWithTrigger {
            // Same as the WeChat row, with code 1.
            changePay(1)
        }
        // A tapped goods becomes the only selected one and refilters the pay ways.
        mAdapter.setOnItemClickListener { _, _, position ->
            chooseServiceGoods(position)
        }

        //支付
        mViewBinding.acCarInternetBtnPay.clickWithTrigger {
            // createOrder validates the selection first and may return without any request.
            createOrder()
        }
    }

    override fun loadData() {
        super.loadData()
        // Starts the load chain: motorcycles, then goods for the selected vid, then pay ways.
        mViewModel?.getMotorList()
    }

    /**
     * 改变选中的状态
     * @param position Int
     */
    private fun chooseServiceGoods(position: Int) {
        // Cleared first so a position outside the list leaves nothing selected and clears every
        // item's isChoose; for example, position 0 on an empty list.
        mChooseGoods = null
        mAdapter.data.forEachIndexed { index, internetGoods ->
            internetGoods.isChoose = position == index
            // Compared once per item, so at most one goods ends up selected.
            if (position == index) {
                mChooseGoods = internetGoods
            }
        }

        //选中商品时有优惠，需要展示协议
        if (mChooseGoods != null) {
            // Preferential goods show the agreement checkbox, reset it to unchecked on every
            // selection so the user must agree again, and add the auto-renew clause; createOrder
            // refuses until the box is checked.
            if (mChooseGoods!!.isPreferential) {
                mViewBinding.acCarInternetCheckboxLl.visibility = View.VISIBLE
                mViewBinding.acCarInternetCheckbox.isChecked = false
                changePolicy(true)
            } else {
                mViewBinding.acCarInternetCheckboxLl.visibility = View.GONE
            }
        } else {
            //未选择或增没有商品，则隐藏协议
            mViewBinding.acCarInternetCheckboxLl.visibility = View.GONE
        }

        if (mChooseGoods != null) {
            // The pay ways shown depend on whether the chosen goods is preferential, so they are
            // refiltered on each selection.
            showSupportPayWay(mChooseGoods!!.isPreferential)
        }
        // A full refresh is needed because every item's isChoose may have changed.
        mAdapter.notifyDataSetChanged()
    }


    override fun getMotorListResult(result: MutableList<MotorInternet>) {
        // A user with no motorcycles is sent to the add-motorcycle page, and this screen closes.
        if (result.size<=0){
            //跳转到新增摩托车
            ComWebActivity.start(this,H5Config.motor_Add)
            finish()
            return
        }

        //设置Banner的初始角标
        var startPostion=0
        // The last index whose vid matches wins; with no match the banner starts at 0. For
        // example, a preselected id "b" with vids [a, b, c] gives page 1.
        result.forEachIndexed { index, motor ->
            if (motor.vid== mChooseMotorId){
                startPostion=index
            }
        }

        // Unchecked cast of the layout's banner to the adapter's generic types.
        val motorBanner= mViewBinding.acCarInternetBanner as Banner<MotorInternet, MotorBannerAdapter>
        motorBanner.setStartPosition(startPostion)
        //初始化数据
        motorBanner.setAdapter(MotorBannerAdapter(this, result))
        motorBanner.addBannerLifecycleObserver(this)
            //设置画廊效果
            .setBannerGalleryEffect(8, 8)

        // Stored for onPageSelected, and the selected id is then replaced by the starting page's
        // vid, so an unmatched preselection such as "null" becomes the first motorcycle's vid.
        mMotorInternetList.addAll(result)
        //同步数据
        mChooseMotorId=mMotorInternetList[startPostion].vid
        //获取当前摩托车的车联服务商品
        mViewModel?.getInternetGoods(mChooseMotorId)

        // Each page change requests goods for the new motorcycle; the answer arrives in
        // getInternetGoodsResult.
        motorBanner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                //请求新选中摩托车的车联服务商品
                mChooseMotorId=mMotorInternetList[position].vid
                mViewModel?.getInternetGoods(mChooseMotorId)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        mViewBinding.acCarInternetFunctionDesc.visibility = View.VISIBLE
    }

    /**
     * The explanation block is shown for every result. A non-empty result rebuilds the tabs and
     * selects the first category; an empty one hides the tabs and the goods list.
     */
    override fun getInternetGoodsResult(result: MutableList<InternetGoodsList>) {

        mViewBinding.acCarInternetExplainLl.visibility = View.VISIBLE

        if (result.isNotEmpty()) {
            mViewBinding.acCarInternetTab.visibility = View.VISIBLE
            mViewBinding.acCarInternetRecycler.visibility = View.VISIBLE

            // The field must hold the new list before initMagicIndicator, because the navigator
            // adapter reads the field.
            mInternetGoodsList = result

            initMagicIndicator(result)
            //选中第一个分类
            chooseInternetGoodsList(0)
        } else {
            mViewBinding.acCarInternetTab.visibility = View.GONE
            mViewBinding.acCarInternetRecycler.visibility = View.GONE
        }
    }

    private lateinit var commonNavigator: CommonNavigator
    /**
     * Builds a fresh navigator each time goods arrive, so the tabs always match the current
     * motorcycle's categories.
     */
    private fun initMagicIndicator(result: MutableList<InternetGoodsList>) {

        commonNavigator = CommonNavigator(this@CarInternetActivity)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mInternetGoodsList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // The title color shifts between normal and selected as the indicator moves.
                val simplePagerTitleView: SimplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor =
                    ContextCompat.getColor(this@CarInternetActivity, R.color.font_medium)
                simplePagerTitleView.selectedColor =
                    ContextCompat.getColor(this@CarInternetActivity, R.color.font_bold)
                simplePagerTitleView.text = mInternetGoodsList[index].name

                // 点击
                simplePagerTitleView.setOnClickListener {
                    // The tabs are not bound to a pager, so a tap loads the category itself, moves
                    // the indicator through onPageSelected, and redraws the titles.
                    chooseInternetGoodsList(index)
                    mViewBinding.acCarInternetTab.onPageSelected(index)
                    commonNavigator.adapter.notifyDataSetChanged()
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                // MODE_EXACTLY keeps the underline a fixed 20 dp wide, whatever the title length.
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                val colorId = R.color.font_bold
                linePagerIndicator.setColors(
                    ContextCompat.getColor(this@CarInternetActivity, colorId)
                )
                return linePagerIndicator
            }
        })
        mViewBinding.acCarInternetTab.navigator = commonNavigator
    }

    /**
     * 选中指定位置的服务类型
     * @param position Int 角标
     */
    private fun chooseInternetGoodsList(position: Int) {
        // Positions past the end are ignored, which leaves the current list and selection
        // unchanged.
        if (position <= mInternetGoodsList.size - 1) {
            mAdapter.setList(mInternetGoodsList[position].childList)
            // Pay ways are fetched only while mPayTypeList is empty; on that first pass, selecting
            // the first goods waits for getSupportPayWay.
            if (mPayTypeList.isNotEmpty()) {
                //选中第一个
                chooseServiceGoods(0)
            } else {
                //请求支付方式
                mViewModel?.getSupportPayWay()
            }
        }
    }

    override fun getSupportPayWay(payTypeList: MutableList<SupportPayDetailWay>) {
        // An empty answer returns early, so no goods is selected and the pay button, policy and
        // pay title stay hidden.
        if (payTypeList.size <= 0) return
        // Appended, so later category changes find a non-empty list and select directly.
        mPayTypeList.addAll(payTypeList)

        //选中第一个
        chooseServiceGoods(0)
        // These controls appear only after the first non-empty pay way list.
        mViewBinding.acCarInternetBtnPay.visibility = View.VISIBLE
        mViewBinding.acCarInternetPolicy.visibility = View.VISIBLE
        mViewBinding.acCarInternetPayTitle.visibility = View.VISIBLE
    }

    /**
     * 展示支持的支付方式
     */
    private fun showSupportPayWay(isPreferential: Boolean) {
        // Type 2 drives the WeChat row and type 1 the Alipay row; a type missing from the list
        // leaves its row as the layout set it. Without a discount every listed way is shown. With
        // one, only ways that can auto-renew are shown. For example, with [WeChat can't renew,
        // Alipay can] and a preferential goods: WeChat is hidden and mChoosePayWay 2 becomes 1,
        // and Alipay is shown but sits at index 1, so it changes nothing more.
        mPayTypeList.forEachIndexed { index, it1 ->
            //选择微信
            if (it1.type == 2) {
                //有优惠的情况下，不支持自动续费的方式不显示
                if (!isPreferential) {
                    //没优惠，有则显示
                    mViewBinding.acCarInternetWx.visibility = View.VISIBLE
                    // Only the entry at index 0 selects itself, so the first way in the list
                    // becomes the default again on every goods selection.
                    if (index == 0) {
                        //默认选中第一个支付方式
                        changePay(2)
                    }
                } else {
                    if (it1.canAutoRenew) {
                        //优惠情况下，支持自动续费，则展示
                        mViewBinding.acCarInternetWx.visibility = View.VISIBLE
                        if (index == 0) {
                            //默认选中第一个支付方式
                            changePay(2)
                        }
                    } else {
                        mViewBinding.acCarInternetWx.visibility = View.GONE
                        // Moves the selection off a hidden WeChat only when an auto-renewing
                        // Alipay exists; otherwise the hidden way stays selected.
                        if (mChoosePayWay == 2 && mPayTypeList.any { it.type == 1 && it.canAutoRenew }) {
                            changePay(1)
                        }
                    }
                }
            }
            //选择支付宝
            if (it1.type == 1) {
                //有优惠的情况下，不支持自动续费的方式不显示
                if (!isPreferential) {
                    //没优惠，有则显示
                    mViewBinding.acCarInternetZfb.visibility = View.VISIBLE
                    if (index == 0) {
                        //默认选中第一个支付方式
                        changePay(1)
                    }
                } else {
                    if (it1.canAutoRenew) {
                        //优惠情况下，支持自动续费，则展示
                        mViewBinding.acCarInternetZfb.visibility = View.VISIBLE
                        if (index == 0) {
                            //默认选中第一个支付方式
                            changePay(1)
                        }
                    } else {
                        mViewBinding.acCarInternetZfb.visibility = View.GONE
                        // Mirror of the WeChat case: moves off a hidden Alipay only when an
                        // auto-renewing WeChat exists.
                        if (mChoosePayWay == 1 && mPayTypeList.any { it.type == 2 && it.canAutoRenew }) {
                            changePay(2)
                        }
                    }
                }
            }
        }
    }

    /**
     * result is a JSON string of WeChat parameters or an Alipay order string, chosen by the pay
     * way selected when the order was placed.
     */
    override fun getPayParam(result: String, orderId: String) {
        mOrderId = orderId
        dismissProgress()
        //跳转支付
        if (mChoosePayWay == 2) {
            wxPay(result)
        } else {
            zfbPay(result)
        }
    }

    /**
     * Completes the purchase without starting any payment SDK.
     */
    override fun getOrderFreePay(orderId: String) {
        ToastUtils.show("购买成功")
        paySuccess()
    }

    /**
     * An empty message fails silently.
     */
    override fun getPayParamFailure(errMsg: String) {
       if (errMsg.isNotEmpty()){
           ToastUtils.show(errMsg)
       }
    }

    /**
     * 选择商品，生成订单
     */
    private fun createOrder() {
        // The first two checks return without any message.
        if (mChooseGoods == null) return
        if (mChooseMotorId.isEmpty()) return
        // For preferential goods, the auto-renew agreement checkbox must be ticked before
        // ordering.
        if (mChooseGoods!!.isPreferential && !mViewBinding.acCarInternetCheckbox.isChecked) {
            ToastUtils.show("请先同意《自动续费协议》")
            return
        }
        if (mChoosePayWay == 2) {
            // WeChat must be installed before an order is created for it; Alipay is not checked.
            val isAppInstalled = JShareInterface.isClientValid(Wechat.Name)
            if (!isAppInstalled) {
                ToastUtils.show("请先安装微信客户端")
                return
            }
        }
        //生成订单
        mViewModel?.createOrder(
            mChooseGoods!!.skuId,
            "1",
            mChooseMotorId,
            mChooseGoods!!.couponHoldId,
            mChoosePayWay
        )
    }

    /**
     * 改变选中的支付方式
     * @param way Int  2微信，1支付宝
     */
    private fun changePay(way: Int) {
        // Stores the way and swaps the two radio icons; any value other than 1 shows WeChat as
        // chosen.
        mChoosePayWay = way
        if (way == 1) {//选支付宝，微信变为未选中
            mViewBinding.acCarInternetWxRadio.setImageResource(
                R.drawable.icon_unchoose2
            )
            mViewBinding.acCarInternetZfbRadio.setImageResource(
                R.drawable.icon_choose2
            )
        } else {
            mViewBinding.acCarInternetWxRadio.setImageResource(
                R.drawable.icon_choose2
            )
            mViewBinding.acCarInternetZfbRadio.setImageResource(
                R.drawable.icon_unchoose2
            )
        }
    }

    /**
     * 微信支付
     */
    private fun wxPay(payParam: String) {
        // The sticky OrderPayIdMessage is posted before sending the request, and because it is
        // sticky, a subscriber that registers later still receives the order id.
        val payParamBean =
            GsonUtils.fromJson(payParam, PayParamBean::class.java)
        EventBus.getDefault().postSticky(OrderPayIdMessage(mOrderId, -1, false))
        // Builds the WeChat pay request field by field from the parsed server parameters.
        val req = PayReq()
        req.appId = payParamBean.appId
        req.partnerId = payParamBean.partnerId
        req.prepayId = payParamBean.prepayId
        req.packageValue = payParamBean.sign
        req.nonceStr = payParamBean.nonceStr
        req.timeStamp = payParamBean.timeStamp
        req.sign = payParamBean.sign
        // Nothing comes back here; this screen acts on the outcome only through
        // orderPayResultMessage.
        api.sendReq(req)
    }

    /**
     * 支付宝支付
     */
    private fun zfbPay(orderInfo: String) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and the result goes
        // back through mHandler.
        val payRunnable = Runnable {
            val alipay = PayTask(this@CarInternetActivity)
            val result: Map<String, String> = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 2
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * 支付宝支付回调
     * @param isSuccess Boolean true为成功
     */
    private fun zfbPayResult(isSuccess: Boolean) {
        // Posts the same sticky order message as wxPay and opens WXPayEntryActivity with pay_way 1
        // and the result, so both methods share one result screen; only success also closes this
        // screen.
        EventBus.getDefault().postSticky(OrderPayIdMessage(mOrderId, -1, false))
        val intent = Intent(this, WXPayEntryActivity::class.java)
        intent.putExtra("pay_way", 1)
        intent.putExtra("pay_result", isSuccess)
        startActivity(intent)
        if(isSuccess){
            paySuccess()
        }
    }

    /**
     * 支付结果回调
     * @param event OrderPayResultMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderPayResultMessage(event: OrderPayResultMessage) {
        // Delivered on the main thread; only a successful result is acted on.
        if (event.isSuccess) {
            paySuccess()
        }
    }

    /**
     * 支付成功
     */
    private fun paySuccess(){
        // Posts a "refreshMotor" H5Event with empty parameters, reports RESULT_OK to the caller
        // and closes the screen.
        EventBus.getDefault().post(H5Event("refreshMotor", mutableMapOf()))
        setResult(Activity.RESULT_OK)
        finish()
    }
}
