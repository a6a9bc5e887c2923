/*
 * Builds the order confirmation screen for one SKU bought directly through a deep link, or for the
 * checked items of the shopping cart, then creates the order and hands payment to WeChat or
 * Alipay. dynamicUI reads the link parameters and loadData asks the view model for either the SKU
 * or the cart selection. Each goods callback adds up the goods total and then requests the initial
 * order info; from that, a coupon trial or a direct price refresh ends in getOrderLeftPrice, whose
 * result sets the payable amount and the points cap. Submitting validates the choices and calls
 * createOrder; postOrderSuccess fetches the order info, getOrderPayInfo starts pay once, and
 * getPayParam sends the parameters to the chosen SDK. All of this state lives in the mutable
 * fields below, and mChooseSkuIds and mChooseNumber are parallel lists that every pricing and
 * order request reads together.
 */
package com.pelsano.ranyoumotorcycle.ui.market

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.wechat.Wechat
import com.alipay.sdk.app.PayTask
import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.MathUtils
import com.brinonex.utillibrary.util.SizeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.AliPayResult
import com.pelsano.ranyoumotorcycle.beans.car.DealerInfo
import com.pelsano.ranyoumotorcycle.beans.eventbus.OrderPayIdMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.UpdateGoodsCartMsg
import com.pelsano.ranyoumotorcycle.beans.market.Coupon
import com.pelsano.ranyoumotorcycle.beans.market.CreateOrderResult
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCart
import com.pelsano.ranyoumotorcycle.beans.market.GoodsSku
import com.pelsano.ranyoumotorcycle.beans.market.InitialOrderInfo
import com.pelsano.ranyoumotorcycle.beans.market.LeftPriceResult
import com.pelsano.ranyoumotorcycle.beans.market.MailingAddress
import com.pelsano.ranyoumotorcycle.beans.market.MotorAvailable
import com.pelsano.ranyoumotorcycle.beans.market.OrderPayInfo
import com.pelsano.ranyoumotorcycle.beans.market.PayParamBean
import com.pelsano.ranyoumotorcycle.contracview.market.IConfirmOrderView
import com.pelsano.ranyoumotorcycle.databinding.ActivityConfirmOrderBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.GsManagerUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.utils.phoneSafe
import com.pelsano.ranyoumotorcycle.view_model.market.ConfirmOrderVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.pelsano.ranyoumotorcycle.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal

/**
 * The view model reports each network result through the IConfirmOrderView overrides below, and
 * those overrides update the binding directly.
 */
class ConfirmOrderActivity :
    BaseActivity<ActivityConfirmOrderBinding, ConfirmOrderVM>(),
    IConfirmOrderView {

    /**
     * SKUs being bought. While this list is empty, the coupon picker stays closed, price refreshes
     * stop with a toast and order creation is refused.
     */
    private var mChooseGoods: MutableList<GoodsSku> = mutableListOf()
    /**
     * Cart form of the same goods, shown by the shopping list dialog. In cart mode its first entry
     * decides pickup versus delivery.
     */
    private var mChooseGoodsCarts: MutableList<GoodsCart> = mutableListOf()
    /**
     * SPU ids passed to the coupon dialog to decide which coupons apply.
     */
    private var mChooseSpuIds: MutableList<String> = mutableListOf()
    /**
     * Parallel with mChooseNumber: position i of that list is the quantity string for the SKU id
     * at position i here.
     */
    private var mChooseSkuIds: MutableList<String> = mutableListOf()
    private var mChooseNumber: MutableList<String> = mutableListOf()
    /**
     * Filled from the default address in the initial order info or from the address picker. It is
     * required before submitting unless the order is self pickup.
     */
    private var mAddress: MailingAddress? = null
    /**
     * Set only by the dealer picker. It is required before submitting when isNeedChooseDealer is
     * true.
     */
    private var mChooseDealer: DealerInfo? = null
    /**
     * True for self-pickup goods. It switches createOrder between checking the dealer and checking
     * the address, and it sends 1 instead of 0 as the last createOrder argument.
     */
    private var isNeedChooseDealer = false
    /**
     * Taken from the link and forwarded to almost every view model call. It also picks the dealer
     * variant of the detail-page intents and shows a title close button that moves the task to the
     * back.
     */
    private var isDealerMarket = false
    /**
     * Set when the link carries no SKU id, so that loadData reads the cart selection; it is also
     * passed on to createOrder.
     */
    private var isFromCart = false
    /**
     * Whether the points deduction is on. It starts true only when the user has a positive balance
     * and the goods total is at least 0.1, and the points dialog can toggle it afterwards.
     */
    private var isUseIntegral = false
    /**
     * Decides whether a price refresh without a chosen coupon shows the prompt to choose one or
     * the text saying none is available.
     */
    private var isHaveAvailableCoupon = false
    /**
     * Set when vehicleFlag is 1; createOrder then refuses to submit until a vehicle is chosen.
     */
    private var isNeedChooseMotor = false
    private var mUserIntegral = 0
    /**
     * Goods total in yuan, starting at 0.0. Each goods callback adds every line price to the
     * current value.
     */
    private var mGoodsTotalPrice = 0.0
    /**
     * Points that can actually be spent, computed in getLeftPrice. While it is 0, tapping the
     * points row opens nothing.
     */
    private var mChooseIntegral = 0
    private var mParameterMotorId = ""
    private var mParameterCouponId = ""
    /**
     * Coupon set by the trial result, by the initial info or by the coupon dialog. Its id goes
     * into the price, trial and order requests.
     */
    private var mChooseCoupon: Coupon? = null
    private var mMotorList: MutableList<MotorAvailable> = mutableListOf()
    private var mChooseMotor: MotorAvailable? = null
    /**
     * -1 means no vehicle is chosen yet. chooseMotorResult compares against this value, so
     * choosing the same index again does nothing.
     */
    private var mChooseMotorIndex = -1
    private var mOrgOrderStatus: Int? = null
    /**
     * The first order info received. Whether it is null tells getOrderPayInfo if this is the first
     * fetch, which pays, or a later one, which only checks the status.
     */
    private var mOrderResult: OrderPayInfo? = null
    private var mOrderId = ""
    /**
     * Payable amount in yuan, as a string, from getLeftPrice. The points deduction is subtracted
     * from it for the displayed totals.
     */
    private var payAmountYuan = ""
    /**
     * 2 selects WeChat and 1 selects Alipay, the same codes used in getSupportPayWay.
     * getSupportPayWay can replace the default with the first supported way.
     */
    private var mChoosePayWay = 2
    /**
     * Created in dynamicUI, so it exists before wxPay can send a request.
     */
    private lateinit var api: IWXAPI

    companion object {
        const val GOODS_SKU_ID = "goodsSkuId"
        const val GOODS_SKU_NUM = "chooseSkuNum"
        const val MOTOR_ID = "motorId"
        const val Coupon_ID = "couponId"
        const val Is_Dealer_Market = "isDealer"

        // 确认订单页
        fun confirmOrder(
            context: Context,
            skuId: String,
            number: String,
            isDealer: Boolean = false,
            motorId: String = "",
            couponId: String = ""
        ) {
            val sb = StringBuffer(
                "qjmotor://motorcycle/createOrder?" +
                        "${GOODS_SKU_ID}=${skuId}" +
                        "&${GOODS_SKU_NUM}=${number}"
            )
            if (motorId.isNotEmpty()) {
                sb.append("&$MOTOR_ID=$motorId")
            }
            if (couponId.isNotEmpty()) {
                sb.append("&$Coupon_ID=$couponId")
            }
            sb.append("&$Is_Dealer_Market=$isDealer")
            WebUtils.schemeSkip(context, sb.toString())
        }
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // Without link data the SKU and number lists stay empty, so loadData falls back to cart
        // mode.
        val uri = intent.data
        if (uri != null) {
            if (uri.queryParameterNames.contains(GOODS_SKU_ID)) {
                val skuId = uri.getQueryParameter(GOODS_SKU_ID).toString()
                if (skuId.isNotEmpty()) {
                    mChooseSkuIds.add(skuId)
                }
            }
            if (uri.queryParameterNames.contains(GOODS_SKU_NUM)) {
                val skuNum = uri.getQueryParameter(GOODS_SKU_NUM).toString()
                if (skuNum.isNotEmpty()) {
                    mChooseNumber.add(skuNum)
                }
            }
            if (uri.queryParameterNames.contains(MOTOR_ID)) {
                mParameterMotorId = uri.getQueryParameter(MOTOR_ID).toString()
            }
            if (uri.queryParameterNames.contains(Coupon_ID)) {
                mParameterCouponId = uri.getQueryParameter(Coupon_ID).toString()
            }
            if (uri.queryParameterNames.contains(Is_Dealer_Market)) {
                // toBoolean returns true only for the text "true", ignoring case; any other value
                // leaves the dealer flag false.
                isDealerMarket = uri.getQueryParameter(Is_Dealer_Market).toString().toBoolean()
            }
        }
        api = WXAPIFactory.createWXAPI(this, Constants.WX_kEY)
    }

    override fun loadData() {
        super.loadData()
        // A SKU id from the link means a direct purchase of that single SKU. Otherwise the cart
        // selection is loaded and isFromCart is recorded for createOrder.
        if (mChooseSkuIds.isNotEmpty()) {
            mViewModel?.getGoodsSku(mChooseSkuIds[0], isDealerMarket)
        } else {
            isFromCart = true
            mViewModel?.getShoppingCartChoose(isDealerMarket)
        }
        // The supported pay ways are requested on both paths, independently of the goods requests.
        mViewModel?.getSupportPayWay(isDealerMarket)
    }

    override fun initClick() {
        super.initClick()

        // 积分抵扣点击
        mViewBinding.acConfirmOrderIntegralLl.clickWithTrigger {
            // mChooseIntegral stays 0 until getLeftPrice has run, so the dialog cannot open before
            // the payable amount is known.
            showUseIntegralDialog(mChooseIntegral)
        }

        // 提交订单
        mViewBinding.acConfirmOrderSure.clickWithTrigger {
            createOrder()
        }

        mViewBinding.acConfirmOrderTitle.setLeftListener(object :
            TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                finish()
            }
        })

        // 地址选择
        mViewBinding.acConfirmOrderAddressLl.clickWithTrigger {
            // When an address is already chosen, its id is passed so the web list can mark it. The
            // picked address comes back through chooseAddressLauncher.
            val url = mAddress?.let {
                H5Config.user_Address_List + "?addressId=${it.id}"
            } ?: H5Config.user_Address_List
            val intent = Intent(this@ConfirmOrderActivity, ComWebActivity::class.java)
            intent.putExtra("url", url)
            chooseAddressLauncher.launch(intent)
        }

        // 门店查询点击
        mViewBinding.acConfirmOrderDealerLl.clickWithTrigger {
            // The dealer web page is opened through a scheme URL, and its answer arrives in
            // chooseDealerLauncher.
            val url = "qjmotor://motorcycle/comWebview?url=${H5Config.dealer_Near_choose}"
            val intent = WebUtils.getSkipIntent(url)
            chooseDealerLauncher.launch(intent)
        }

        // 优惠券选择
        mViewBinding.acConfirmOrderCouponLl.clickWithTrigger {
            // The coupon dialog needs the SPU ids, so it only opens once goods have loaded.
            if (mChooseGoods.isNotEmpty()) {
                chooseCoupon()
            }
        }

        // 积分问号点击
        mViewBinding.acConfirmOrderIntegralQuestion.clickWithTrigger {
            // This dialog only gives information; its confirm callback does nothing.
            DialogUtils.showNoticeTipDialog(
                this, "积分抵扣", "不支持积分全额抵扣，需支付至少0.1元",
                "", R.drawable.ic_dialog_question, "重新连接", "取消"
            ) {

            }
        }

        // 商品列表
        mViewBinding.acConfirmOrderGoodsCoverLl.clickWithTrigger {
            DialogUtils.showShoppingListDialog(this, mChooseGoodsCarts)
        }

        // 是否经销商渠道
        if (isDealerMarket) {
            mViewBinding.acConfirmOrderTitle.setRightCloseVisibility(isDealerMarket)
            mViewBinding.acConfirmOrderTitle.setRightCloseListener(object :
                TitleView.OnTitleViewRightCloseClickListener {
                override fun onTitleViewRightCloseClick() {
                    // Moves the whole task to the background instead of finishing this screen.
                    moveTaskToBack(true)
                }
            })
        }

        // 微信支付
        mViewBinding.llPayWx.clickWithTrigger {
            // changePay only updates the radio icons and mChoosePayWay; the choice takes effect
            // when pay runs.
            changePay(2)
        }
        // 支付宝支付
        mViewBinding.llPayZfb.clickWithTrigger {
            changePay(1)
        }
    }

    /**
     * Requested at the end of both goods callbacks, so mGoodsTotalPrice is already summed when the
     * points check runs. Every branch ends in a coupon trial, which leads to
     * calculateDiscountPriceResult, or in calculateOrderPrice.
     */
    override fun getInitialOrderResult(info: InitialOrderInfo) {
        // 收货地址处理
        info.defaultAddress?.also {
            mAddress = it
            showAddress()
        }

        // 积分处理 积分抵扣需要设置最小消费金额
        info.userInternal?.also {
            if (it.isNotEmpty()) {
                // Points are enabled only with a positive balance and a goods total of at least
                // 0.1. Example: a balance of "500" with a total of 0.05 disables the row and greys
                // the text.
                if (it.toInt() > 0 && mGoodsTotalPrice >= 0.1) {
                    isUseIntegral = true
                    mUserIntegral = it.toInt()
                } else {
                    isUseIntegral = false
                    mViewBinding.acConfirmOrderIntegralArrow.visibility = View.GONE
                    mViewBinding.acConfirmOrderIntegralTotal.text = "暂无可用积分"
                    val color = ContextCompat.getColor(this, R.color.font_medium)
                    mViewBinding.acConfirmOrderIntegralTotal.setTextColor(color)
                }
            }
        }

        // 摩托车处理
        info.vehicleFlag?.let {
            // A vehicleFlag of 1 makes a vehicle mandatory. With no vehicles, submit is disabled
            // and the row shows a hint without an arrow.
            if (it == 1) {
                isNeedChooseMotor = true
                mViewBinding.acConfirmGoodsMotorRl.visibility = View.VISIBLE
                if (info.motorList.isNullOrEmpty()) {
                    // 无车辆可选
                    mViewBinding.acConfirmOrderSure.isEnabled = false
                    mViewBinding.acConfirmGoodsMotorHint.text = "暂无可选车辆"
                    mViewBinding.acConfirmGoodsMotorArrow.visibility = View.INVISIBLE
                } else {
                    // The picker listener is attached only when vehicles exist. Its callback
                    // receives the chosen index.
                    mViewBinding.acConfirmGoodsMotorRl.clickWithTrigger {
                        DialogUtils.showConfirmChooseMotorDialog(this,
                            mMotorList, mChooseMotorIndex) { chooseMotorResult(it) }
                    }
                }
                // Vehicles are appended to mMotorList, then one is preselected.
                info.motorList?.also { motors ->
                    if (motors.isNotEmpty()) {
                        mMotorList.addAll(motors)
                        initChooseMotor()
                    }
                }
            }
        }

        // 折扣活动
        if (info.activitiesDesc.isNullOrEmpty()) {
            // 无活动，隐藏
            mViewBinding.acConfirmOrderActivityLl.visibility = View.GONE
        } else {
            mViewBinding.acConfirmOrderActivityLl.visibility = View.VISIBLE
            // promotionAmount is shown exactly as the server sends it, with a minus sign added in
            // front.
            mViewBinding.acConfirmOrderActivityPrice.text = "-￥${info.promotionAmount}"
            mViewBinding.acConfirmOrderActivityType.text = "(${info.activitiesDesc})"
        }

        // 优惠券处理 判断条件是外部传入的有可用的优惠券id，走优惠券试算接口 无id 走可用优惠券接口
        if (mParameterCouponId.isNotEmpty() && mChooseSkuIds.isNotEmpty()) {
            // 外部传入有优惠券id，先试算，根据返回数据处理UI
            isHaveAvailableCoupon = true
            mViewModel?.calculateDiscountPrice(
                isDealerMarket,
                mChooseSkuIds,
                mChooseNumber,
                mParameterCouponId
            )
        } else {
            // 外部没有传递优惠券
            if (info.hasCoupon || info.coupon != null) {
                // 服务器返回有可用的优惠券
                isHaveAvailableCoupon = true
                // The server's suggested coupon becomes the selection and is then trialled.
                getAvailableCoupon(info.coupon)
            } else {
                // 没有可用优惠券
                isHaveAvailableCoupon = false
                mViewBinding.acConfirmOrderCouponType.text = "暂无可用优惠券"
                mViewBinding.acConfirmOrderCouponPrice.text = ""
                // Without a coupon there is no trial, so the price refresh is started directly.
                calculateOrderPrice()
            }
        }
    }

    /**
     * The coupon trial can change the points and the promotion, so both are handled again here
     * before the coupon line is updated.
     */
    override fun calculateDiscountPriceResult(info: InitialOrderInfo) {
        // 积分处理 积分抵扣需要设置最小消费金额
        info.userInternal?.also {
            if (it.isNotEmpty()) {
                if (it.toInt() > 0 && mGoodsTotalPrice >= 0.1) {
                    isUseIntegral = true
                    mUserIntegral = it.toInt()
                } else {
                    isUseIntegral = false
                    mViewBinding.acConfirmOrderIntegralArrow.visibility = View.GONE
                    mViewBinding.acConfirmOrderIntegralTotal.text = "暂无可用积分"
                    val color = ContextCompat.getColor(this, R.color.font_medium)
                    mViewBinding.acConfirmOrderIntegralTotal.setTextColor(color)
                }
            }
        }

        // 折扣活动
        if(info.activitiesDesc.isNullOrEmpty()){
            // 无活动，隐藏
            mViewBinding.acConfirmOrderActivityLl.visibility = View.GONE
        }else{
            mViewBinding.acConfirmOrderActivityLl.visibility = View.VISIBLE
            mViewBinding.acConfirmOrderActivityPrice.text = "-￥${info.promotionAmount}"
            mViewBinding.acConfirmOrderActivityType.text = "(${info.activitiesDesc})"
        }

        // 试算返回的优惠券
        info.coupon?.also {
            mChooseCoupon = it
            // Passing showMoney makes calculateOrderPrice show the coupon amount; without it, the
            // coupon line falls back to a prompt.
            calculateOrderPrice(it.showMoney.toString())
        } ?: kotlin.run {
            // Both branches refresh the price with no coupon money. When a coupon is available,
            // calculateOrderPrice sets the coupon text again and changes its colour.
            if (isHaveAvailableCoupon) {
                // 有可用，但是没有选中
                mViewBinding.acConfirmOrderCouponType.text = "请选择可用优惠券"
                mViewBinding.acConfirmOrderCouponPrice.text = ""
                calculateOrderPrice()
            } else {
                // 没有可用优惠券
                mViewBinding.acConfirmOrderCouponType.text = "暂无可用优惠券"
                mViewBinding.acConfirmOrderCouponPrice.text = ""
                calculateOrderPrice()
            }
        }
    }

    override fun getAvailableCoupon(coupon: Coupon?) {
        // The coupon is stored before the trial is requested, and calculateDiscountPriceResult
        // replaces it if the trial returns a coupon.
        coupon?.also {
            mChooseCoupon = it
            mViewModel?.calculateDiscountPrice(
                isDealerMarket,
                mChooseSkuIds,
                mChooseNumber,
                mChooseCoupon!!.id
            )
        }
    }

    override fun getGoodsSkuResult(result: GoodsSku) {
        // 单独直接购买，修正购物列表数量
        if (mChooseSkuIds.isNotEmpty() && mChooseNumber.isNotEmpty()) {
            // The quantity from the link overrides the SKU's own chooseNumber. The lists are
            // cleared so that only this SKU is bought.
            result.chooseNumber = mChooseNumber[0].toInt()
            mChooseGoods.clear()
            mChooseGoods.add(result)
            mChooseGoodsCarts.clear()
            mChooseGoodsCarts.add(result.toGoodsCart())
            if (!result.spuId.isNullOrEmpty()) {
                mChooseSpuIds.add(result.spuId!!)
            }

            // Same layout switch as showSelfPickView. The dealer tip stays hidden until
            // chooseDealerLauncher receives a dealer.
            if (result.isSelfPickup()) {
                // 纯自提，展示经销商选择，去除地址
                mViewBinding.acConfirmOrderDealerLl.visibility = View.VISIBLE
                mViewBinding.acConfirmOrderDealerTips.visibility = View.GONE
                mViewBinding.acConfirmOrderAddressLl.visibility = View.GONE
                isNeedChooseDealer = true
            } else {
                // 展示地址选择，去除经销商选择
                mViewBinding.acConfirmOrderDealerLl.visibility = View.GONE
                mViewBinding.acConfirmOrderDealerTips.visibility = View.GONE
                mViewBinding.acConfirmOrderAddressLl.visibility = View.VISIBLE
                isNeedChooseDealer = false
            }

            // Line price is the quantity times the unit price, added to the running total.
            // Example: quantity "2" at 19.9 gives 39.8, and a total of 0.0 becomes 39.8.
            val itemPriceBG = MathUtils.decimalMultiply(
                mChooseNumber[0],
                result.priceYuan
            )
            val a = MathUtils.double2String(mGoodsTotalPrice)
            val b = MathUtils.double2String(itemPriceBG)
            mGoodsTotalPrice = MathUtils.decimalAdd(a, b)

            // The SKU's own cover is preferred; the SPU cover is the fallback.
            if (!result.covers.isNullOrEmpty()) {
                addGoodsCover(result.covers)
            } else {
                addGoodsCover(result.spuCovers)
            }

            mViewBinding.acConfirmOrderGoodsNum.text = "共${mChooseNumber[0]}件"
            mViewBinding.acConfirmOrderGoodsTotalPrice.text = "￥${
                MathUtils.double2String(mGoodsTotalPrice)
            }"

            // The initial order info can only be requested once the goods and the total are in
            // place, because getInitialOrderResult reads that total.
            mViewModel?.getInitialOrder(isDealerMarket, mChooseSkuIds, mChooseNumber)
        }
    }

    override fun getShoppingCartChooseResult(
        result: List<GoodsSku>,
        goodsCart: List<GoodsCart>
    ) {
        // The goods lists are replaced, while the id and number lists are appended to. Cart mode
        // is only entered with those lists empty, so all four end up parallel.
        mChooseGoods.clear()
        mChooseGoods.addAll(result)
        mChooseGoodsCarts.clear()
        mChooseGoodsCarts.addAll(goodsCart)
        var num = 0

        mChooseGoods.forEach {
            if (!it.spuId.isNullOrEmpty()) {
                mChooseSpuIds.add(it.spuId!!)
            }

            mChooseSkuIds.add(it.id)
            mChooseNumber.add(it.chooseNumber.toString())
            // Quantities are summed for the item count label. Example: two lines with quantities 1
            // and 3 show 4.
            num += it.chooseNumber

            val itemPriceBG = MathUtils.decimalMultiply(
                it.chooseNumber.toString(),
                it.priceYuan
            )
            val a = MathUtils.double2String(mGoodsTotalPrice)
            val b = MathUtils.double2String(itemPriceBG)
            mGoodsTotalPrice = MathUtils.decimalAdd(a, b)

            if (!it.covers.isNullOrEmpty()) {
                addGoodsCover(it.covers)
            } else {
                addGoodsCover(it.spuCovers)
            }
        }

        if (mChooseGoods.isNotEmpty()) {
            // The first cart entry alone decides pickup versus delivery for the whole order.
            showSelfPickView(mChooseGoodsCarts[0].isSelfPickup())
        }

        mViewBinding.acConfirmOrderGoodsNum.text = "共${num}件"
        mViewBinding.acConfirmOrderGoodsTotalPrice.text = "￥${
            MathUtils.double2String(mGoodsTotalPrice)
        }"

        mViewModel?.getInitialOrder(isDealerMarket, mChooseSkuIds, mChooseNumber)
    }

    override fun getLeftPrice(leftPriceResult: LeftPriceResult) {
        // The yuan string is kept as the base for the totals that calculateUserIntegral shows.
        payAmountYuan = leftPriceResult.payAmountYuan.toString()
        // calculateUserIntegral divides points by 10 to get yuan, so one point stands for one unit
        // of payAmountJiao. toInt drops any fraction.
        val payAm = BigDecimal(leftPriceResult.payAmountJiao!!).toInt()
        // When the balance covers the whole amount, one unit is left unpaid by points. Example:
        // payable 50 with a balance of 80 gives 49 points, a 4.9 deduction and 0.1 left to pay. A
        // balance of 30 is used in full.
        mChooseIntegral = if (payAm <= mUserIntegral) {
            payAm - 1
        } else {
            mUserIntegral
        }
        calculateUserIntegral()
    }

    /**
     * The way at index 0 becomes the default. Example: [2, 1] shows both rows and selects WeChat.
     * Ways other than 1 or 2 are ignored.
     */
    override fun getSupportPayWay(ways: List<Int>) {
        // 支付方式 1：支付宝 2：微信
        ways.forEachIndexed { index, way ->
            if (way == 1) {
                mViewBinding.llPayZfb.visibility = View.VISIBLE
                if (index == 0) {
                    mChoosePayWay = 1
                    changePay(mChoosePayWay)
                }
            }

            if (way == 2) {
                mViewBinding.llPayWx.visibility = View.VISIBLE
                if (index == 0) {
                    mChoosePayWay = 2
                    changePay(mChoosePayWay)
                }
            }
        }
    }

    override fun getOrderPayInfo(orderResult: OrderPayInfo) {
        // Status codes are compared only through isCanPay.
        mOrgOrderStatus = orderResult.orderStatus
        // On the first fetch the info is stored and payment starts if the status allows it. On
        // later fetches, a status that no longer allows payment shows a notice, and its confirm
        // leads to finishPay.
        if (mOrderResult == null) {
            mOrderResult = orderResult
            if (isCanPay(orderResult.orderStatus)) {
                pay()
            }
        } else {
            if (!isCanPay(orderResult.orderStatus)) {
                DialogUtils.noticeUserDialog(
                    this, "订单状态发生变化",
                    "", "查看订单", ""
                ) {
                    finishPay()
                }
            }
        }
    }

    private fun finishPay() {
        // 上一页是网页时直接返回
        if (ActivityUtils.getActivityByNum(1) is ComWebActivity) {
            setResult(RESULT_OK)
            finish()
        } else {
            if (mOrderResult!!.sourceType == 4) {
                val url = "qjmotor://motorcycle/comWebview?url=${H5Config.motor_Order_Detail}${mOrderId}"
                val intent = if (isDealerMarket) {
                    WebUtils.getDealerSkipIntent(url)
                } else {
                    WebUtils.getSkipIntent(url)
                }
                startActivity(intent)
                finish()
            } else {
                val url = "qjmotor://motorcycle/comWebview?url=${H5Config.order_Detail}${mOrderId}"
                val intent = if (isDealerMarket) {
                    WebUtils.getDealerSkipIntent(url)
                } else {
                    WebUtils.getSkipIntent(url)
                }
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * The way selected when the parameters arrive decides which SDK gets them.
     */
    override fun getPayParam(payParam: String) {
        if (mChoosePayWay == 2) {
            wxPay(payParam)
        } else {
            zfbPay(payParam)
        }
    }

    private fun zfbPay(orderInfo: String) {
        // payV2 blocks until Alipay returns, so it runs on a new thread. Its result map is posted
        // to mHandler, which handles it on the main looper.
        val payRun = Runnable {
            val alipay = PayTask(this@ConfirmOrderActivity)
            val result: Map<String, String> = alipay.payV2(orderInfo, true)
            val msg = Message()
            // 2：支付宝支付结果
            msg.what = 2
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRun)
        payThread.start()
    }

    private fun wxPay(payParam: String) {
        val wxBean = GsonUtils.fromJson(payParam, PayParamBean::class.java)
        // Posted sticky, so a subscriber that registers after WeChat returns still receives the
        // order id, the source type and the dealer flag.
        EventBus.getDefault().postSticky(
            OrderPayIdMessage(
                mOrderId,
                mOrderResult!!.sourceType,
                isDealerMarket
            )
        )

        // The request fields are copied from the parsed parameter JSON. sendReq only hands the
        // request to WeChat, and no result comes back into this method.
        val payReq = PayReq()
        payReq.appId = wxBean.appId
        payReq.partnerId = wxBean.partnerId
        payReq.prepayId = wxBean.prepayId
        payReq.packageValue = wxBean.sign
        payReq.nonceStr = wxBean.nonceStr
        payReq.timeStamp = wxBean.timeStamp
        payReq.sign = wxBean.sign

        api.sendReq(payReq)
    }

    private fun pay() {
        // Runs only after an order exists. The WeChat client check returns early with a toast, and
        // Alipay has no such check. getPayInfo answers through getPayParam.
        if (mOrderResult != null) {
            if (mChoosePayWay == 2) {
                val flag = JShareInterface.isClientValid(Wechat.Name)
                if (!flag) {
                    ToastUtils.show("请先安装微信客户端")
                    return
                }
            }

            mViewModel?.getPayInfo(mOrderId, mChoosePayWay, mOrderResult!!.title)
        }
    }

    private fun initChooseMotor() {
        // A vehicle id from the link is preselected only if it matches a vehicle whose hasBuy is
        // true; with an id and no such match, nothing is preselected. Without an id, the first
        // vehicle with hasBuy is taken. The return leaves initChooseMotor itself, because
        // forEachIndexed is inline.
        if (mParameterMotorId.isNotEmpty()) {
            mMotorList.forEachIndexed { index, motor ->
                if (motor.vid == mParameterMotorId && motor.hasBuy) {
                    chooseMotorResult(index)
                    return
                }
            }
        } else {
            mMotorList.forEachIndexed { index, motor ->
                if (motor.hasBuy) {
                    chooseMotorResult(index)
                    return
                }
            }
        }
    }

    override fun postOrderSuccess(result: CreateOrderResult) {
        // A free order skips payment and opens the order detail page directly.
        if (result.isFree) {
            // 免费的话，跳转订单详情
            val url = "${H5Config.order_Detail}${result.orderId}"
            ComWebActivity.start(this@ConfirmOrderActivity, url)
        } else {
            // 支付异步获取支付参数
            mOrderId = result.orderId

            // 通知购物车更新数据
            EventBus.getDefault().post(UpdateGoodsCartMsg())

            // The answer arrives in getOrderPayInfo, which decides whether to pay.
            mViewModel?.getOrderInfo(mOrderId)
        }
    }

    override fun getGoodsSkuFailure() {
        // Hides the content and the bottom bar, then inflates the empty-goods view in their place.
        mViewBinding.scroll.visibility = View.GONE
        mViewBinding.llBottomBar.visibility = View.GONE
        mViewBinding.emptyConfirmGoodsLl.inflate()
    }

    override fun postOrderFailure() {

    }

    /**
     * couponMoney is non-empty only when a trial returned a coupon. Every path that passes the
     * empty-goods check ends in getOrderLeftPrice with the coupon and vehicle ids, and the answer
     * comes back in getLeftPrice.
     */
    private fun calculateOrderPrice(couponMoney: String = "") {
        if (mChooseGoods.isEmpty()) {
            ToastUtils.show("请先选择购买商品")
            return
        }

        // 优惠券展示
        if (mChooseCoupon != null && couponMoney.isNotEmpty()) {
            // 已经有选中的优惠券了，直接修改UI
            mViewBinding.acConfirmOrderCouponPrice.text = "-￥${couponMoney}"
            mViewBinding.acConfirmOrderCouponType.setTextColor(
                ContextCompat.getColor(this, R.color.font_bold)
            )
            mViewBinding.acConfirmOrderCouponType.text = "(${mChooseCoupon?.typeStr})"
        } else {
            if (isHaveAvailableCoupon) {
                // 有可用，但是没有选中
                mViewBinding.acConfirmOrderCouponType.text = "请选择可用优惠券"
                mViewBinding.acConfirmOrderCouponType.setTextColor(
                    ContextCompat.getColor(this, R.color.font_medium)
                )
                mViewBinding.acConfirmOrderCouponPrice.text = ""
            }
        }

        mViewModel?.getOrderLeftPrice(
            isDealerMarket,
            mChooseSkuIds,
            mChooseNumber,
            mChooseCoupon?.id ?: "",
            mChooseMotor?.vid ?: ""
        )
    }

    private fun chooseCoupon() {
        // The dealer channel is sent as "1" or "0". A null choice clears the coupon and trials
        // with an empty id, so calculateDiscountPriceResult still refreshes the price.
        DialogUtils.showChooseCouponDialog(
            this, mChooseSpuIds,
            if (isDealerMarket) "1" else "0", mChooseCoupon
        ) {
            mChooseCoupon = it
            if (it != null) {
                mViewModel?.calculateDiscountPrice(
                    isDealerMarket,
                    mChooseSkuIds,
                    mChooseNumber,
                    mChooseCoupon!!.id
                )
            } else {
                mViewModel?.calculateDiscountPrice(
                    isDealerMarket,
                    mChooseSkuIds,
                    mChooseNumber,
                    ""
                )
            }
        }
    }

    private fun createOrder() {
        // Checks run in this order: dealer or address depending on pickup, then goods, then
        // quantities, then the vehicle when one is required. The first failing check shows a toast
        // and stops the submission.
        if (isNeedChooseDealer) {
            if (mChooseDealer == null) {
                ToastUtils.show("请先选择自提门店")
                return
            }
        } else {
            if (mAddress == null) {
                ToastUtils.show("请先选择地址")
                return
            }
        }

        if (mChooseGoods.isEmpty()) {
            ToastUtils.show("请先选择购买商品")
            return
        }

        if (mChooseNumber.isEmpty()) {
            ToastUtils.show("请先选择购买商品数量")
            return
        }

        if (isNeedChooseMotor && mChooseMotor == null) {
            ToastUtils.show("请先选择使用车辆")
            return
        }

        // The SKU id list is logged in its list text form, for example "[A1, B2]".
        GsManagerUtils.postEvent("shopmall_order_submit_click", "skuId", "${mChooseSkuIds}")

        // Points go out only while the deduction is on. Empty strings stand in for an absent
        // address, coupon, vehicle or dealer, and the last argument is 1 for pickup and 0 for
        // delivery.
        mViewModel?.createOrder(
            isDealerMarket,
            isFromCart,
            mAddress?.id ?: "",
            mChooseCoupon?.id ?: "",
            mChooseSkuIds,
            mChooseNumber,
            if (mViewBinding.acConfirmOrderRemark.text.isNullOrEmpty()) {
                ""
            } else {
                mViewBinding.acConfirmOrderRemark.text.toString()
            },
            if (isUseIntegral) mChooseIntegral else 0,
            mChooseMotor?.vid ?: "",
            mChooseDealer?.dealerCode ?: "",
            if (isNeedChooseDealer) 1 else 0
        )
    }

    private fun chooseMotorResult(chooseIndex: Int) {
        // Swaps the hint views for the vehicle card (picture, model name, licence plate), loading
        // the picture with the motorcycle icon as placeholder and error image.
        if (mChooseMotorIndex != chooseIndex) {
            mChooseMotorIndex = chooseIndex
            mChooseMotor = mMotorList[mChooseMotorIndex]
            mViewBinding.acConfirmGoodsMotorTitle.visibility = View.GONE
            mViewBinding.acConfirmGoodsMotorHint.visibility = View.GONE
            mViewBinding.acConfirmGoodsMotorIcon.visibility = View.VISIBLE
            mViewBinding.acConfirmGoodsMotorName.visibility = View.VISIBLE
            mViewBinding.acConfirmGoodsMotorNumber.visibility = View.VISIBLE
            mViewBinding.acConfirmGoodsMotorName.text = mChooseMotor!!.modelName
            mViewBinding.acConfirmGoodsMotorNumber.text = mChooseMotor!!.licensePlate
            ImageLoader.load(
                HttpConstance.getImgUrl(mChooseMotor!!.pic),
                mViewBinding.acConfirmGoodsMotorIcon,
                this,
                R.drawable.ic_market_motor,
                R.drawable.ic_market_motor
            )
        }
    }

    private fun showAddress() {
        // Fills the name, region and detail lines; nothing changes when no address is set.
        if (mAddress != null) {
            mViewBinding.acConfirmOrderAddressName.visibility = View.VISIBLE
            mViewBinding.acConfirmOrderAddressName.text =
                "${mAddress?.name} ${mAddress?.mobile?.phoneSafe()}"
            mViewBinding.acConfirmOrderAddressCity.visibility = View.VISIBLE
            mViewBinding.acConfirmOrderAddressCity.text =
                "${mAddress?.province}${mAddress?.city}${mAddress?.region}"
            mViewBinding.acConfirmOrderAddressDetail.text = "${mAddress?.detailAddress}"
        }
    }

    private fun showSelfPickView(isSelfPickup: Boolean) {
        if (isSelfPickup) {
            // 纯自提，展示经销商选择，去除地址
            mViewBinding.acConfirmOrderDealerLl.visibility = View.VISIBLE
            mViewBinding.acConfirmOrderDealerTips.visibility = View.GONE
            mViewBinding.acConfirmOrderAddressLl.visibility = View.GONE
            // Records pickup mode, so createOrder asks for a dealer instead of an address.
            isNeedChooseDealer = true
        } else {
            // 展示地址选择，去除经销商选择
            mViewBinding.acConfirmOrderDealerLl.visibility = View.GONE
            mViewBinding.acConfirmOrderDealerTips.visibility = View.GONE
            mViewBinding.acConfirmOrderAddressLl.visibility = View.VISIBLE
            isNeedChooseDealer = false
        }
    }

    private val chooseDealerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The picker answers with RESULT_CANCELED and a "result" JSON extra, and only that
            // combination is handled. A parsed dealer reveals the tip row with its name.
            if (it.resultCode == RESULT_CANCELED) {
                val data: Intent? = it.data
                data?.also { intent ->
                    if (intent.hasExtra("result")) {
                        val json = intent.getStringExtra("result")
                        if (!json.isNullOrEmpty()) {
                            mChooseDealer = GsonUtils.fromJson(json, DealerInfo::class.java)
                            mViewBinding.acConfirmOrderDealerTips.visibility = View.VISIBLE
                            mViewBinding.acConfirmOrderDealerName.text = mChooseDealer!!.dealerName
                        }
                    }
                }
            }
        }

    private val chooseAddressLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Same result handling as the dealer picker, but it parses a MailingAddress and
            // redraws the address block.
            if (it.resultCode == RESULT_CANCELED) {
                val data: Intent? = it.data
                data?.also { intent ->
                    if (intent.hasExtra("result")) {
                        val json = intent.getStringExtra("result")
                        if (!json.isNullOrEmpty()) {
                            mAddress = GsonUtils.fromJson(json, MailingAddress::class.java)
                            showAddress()
                        }
                    }
                }
            }
        }

    private fun showUseIntegralDialog(totalIntegral: Int) {
        // The dialog is skipped when no points can be spent. Its callback sets the on/off state
        // and recomputes the totals.
        if (totalIntegral > 0) {
            DialogUtils.showUseIntegralDialog(this, totalIntegral, isUseIntegral) {
                isUseIntegral = it
                calculateUserIntegral()
            }
        }
    }

    private fun calculateUserIntegral() {
        // Deduction in yuan is points divided by 10, subtracted from payAmountYuan. Example: 49
        // points gives 4.9, and "5.0" minus 4.9 shows 0.1 in both total labels. When points are
        // off, the raw payable amount is shown.
        if (isUseIntegral && mChooseIntegral > 0) {
            // 计算积分抵扣的
            val a = MathUtils.decimalDivide(mChooseIntegral.toString(), "10")
            val b = MathUtils.double2String(a)
            mViewBinding.acConfirmOrderIntegralTotal.text = "(${mChooseIntegral}积分)"
            mViewBinding.acConfirmOrderIntegralPrice.text = "-￥$b"
            val e = MathUtils.decimalSubtract(
                payAmountYuan,
                b
            )
            mViewBinding.acConfirmOrderTotalPriceBottom.text = "￥ ${MathUtils.double2String(e)}"
            mViewBinding.acConfirmOrderTotalPrice.text = "￥ ${MathUtils.double2String(e)}"
        } else {
            mViewBinding.acConfirmOrderIntegralTotal.text = "不使用积分"
            mViewBinding.acConfirmOrderIntegralPrice.text = ""
            mViewBinding.acConfirmOrderTotalPriceBottom.text = "￥ $payAmountYuan"
            mViewBinding.acConfirmOrderTotalPrice.text = "￥ $payAmountYuan"
        }
    }

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // what 2 is the code zfbPay puts on its message; any other code is ignored.
            when (msg.what) {
                2 -> {
                    @Suppress("UNCHECKED_CAST")
                    val resultMap = msg.obj as Map<String, String>
                    val payResult = AliPayResult(resultMap)
                    val resultStatus = payResult.resultStatus
                    // resultStatus 为“9000”则代表支付成功
                    zfbPayResult(TextUtils.equals(resultStatus, "9000"))
                }
                else -> {}
            }
        }
    }

    /**
     * 支付宝支付结果
     */
    private fun zfbPayResult(flag: Boolean) {
        // Posts the same sticky message as the WeChat path, then opens the shared pay result
        // screen with the Alipay way code, the success flag and the dealer flag, and finishes this
        // screen.
        EventBus.getDefault().postSticky(
            OrderPayIdMessage(
                mOrderId,
                mOrderResult!!.sourceType,
                isDealerMarket
            )
        )

        val intent = Intent(this@ConfirmOrderActivity, WXPayEntryActivity::class.java)
        intent.putExtra("pay_way", 1)
        intent.putExtra("pay_result", flag)
        intent.putExtra("dealer_market", isDealerMarket)
        startActivity(intent)

        finish()
    }


    /**
     * 切换支付方式
     */
    private fun changePay(wayId: Int) {
        // Any way other than 1 draws the WeChat radio as selected.
        mChoosePayWay = wayId
        if (wayId == 1) {
            mViewBinding.acOrderPayWxRadio.setImageResource(R.drawable.icon_unchoose2)
            mViewBinding.acOrderPayZfbRadio.setImageResource(R.drawable.ic_choose_black)
        } else {
            mViewBinding.acOrderPayWxRadio.setImageResource(R.drawable.ic_choose_black)
            mViewBinding.acOrderPayZfbRadio.setImageResource(R.drawable.icon_unchoose2)
        }
    }

    /**
     * 添加商品封面图，最多展示3张
     */
    private fun addGoodsCover(url: String?) {
        // A new image view is built on every call but added only while fewer than 3 are shown.
        // Example: a cart with 5 goods shows the first 3 covers.
        val imageView = ImageView(this)
        val layoutParams = LinearLayout.LayoutParams(
            SizeUtils.dp2px(88),
            SizeUtils.dp2px(88)
        )
        layoutParams.setMargins(0, 0, SizeUtils.dp2px(8), 0)
        imageView.layoutParams = layoutParams
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        if (!url.isNullOrEmpty()) {
            ImageLoader.loadCorners(
                url,
                imageView,
                this,
                SizeUtils.dp2px(8),
                R.drawable.shape_image_placeholder,
                R.drawable.shape_image_placeholder
            )
        } else {
            imageView.setImageResource(R.drawable.shape_image_placeholder)
        }
        if (mViewBinding.acConfirmOrderGoodsCoverLl.childCount < 3) {
            mViewBinding.acConfirmOrderGoodsCoverLl.addView(imageView)
        }
    }

    /**
     * 订单状态是否可支付
     */
    private fun isCanPay(status: Int): Boolean {
        // Only these four server status codes allow payment, both for the first pay and for the
        // later status check.
        return (status == 7 || status == 8 || status == 17 || status == 18)
    }

    /**
     * Resource used as the status bar colour for this screen.
     */
    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }

}
