/*
 * Shows an order's price and payment deadline, lets the user pick WeChat or Alipay, and starts the
 * chosen payment. The order and SKU ids come from the launching intent's data URI or, if there is
 * none, from its extras. loadData then asks OrderPayVM for the supported methods and the order
 * info, and the view model answers through the IOrderPayView callbacks below. Pressing pay
 * requests payment parameters, and getPayParam sends them either to the WeChat SDK or to an Alipay
 * task that runs on a worker thread and returns its result through mHandler. On every resume after
 * the first, the order status is queried again, and a change shows a dialog that leads to the
 * order detail page.
 */
package com.pelsano.ranyoumotorcycle.ui.market

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.wechat.Wechat

import com.alipay.sdk.app.PayTask
import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.GsonUtils
import com.brinonex.utillibrary.util.TimeUtils
import com.brinonex.utillibrary.util.ToastUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.AliPayResult
import com.pelsano.ranyoumotorcycle.beans.eventbus.OrderPayIdMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.OrderPayResultMessage
import com.pelsano.ranyoumotorcycle.beans.market.OrderPayInfo
import com.pelsano.ranyoumotorcycle.beans.market.PayParamBean
import com.pelsano.ranyoumotorcycle.contracview.market.IOrderPayView
import com.pelsano.ranyoumotorcycle.databinding.ActivityOrderPayBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.view_model.market.OrderPayVM
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.pelsano.ranyoumotorcycle.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderPayActivity : BaseActivity<ActivityOrderPayBinding, OrderPayVM>(),
    IOrderPayView {

    /**
     * Set only by the first getOrderPayInfo call. pay does nothing while it is null, and
     * finishPay, wxPay and zfbPayResult dereference it with !!, so they assume the order info has
     * loaded.
     */
    private var mOrderResult: OrderPayInfo? = null
    /**
     * Status from the latest order info; getOrderStatus compares fresh statuses against it.
     */
    private var mOrgOrderStatus: Int? = null

    private var mOrderId: String = ""
    private var mSkuId: String = ""

    //是否是交易商城
    private var isDealerMarket = false
    /**
     * Stays WX until getSupportPayWay selects the first supported method.
     */
    private var mChoosePayWay: Int = WX

    //微信支付
    private lateinit var api: IWXAPI

    /**
     * Lets onResume skip the resume that follows creation, so status checks run only when the user
     * comes back to this screen, for example from a payment app.
     */
    private var isFirstResume = true

    override fun dynamicUI() {
        super.dynamicUI()
        api = WXAPIFactory.createWXAPI(this, Constants.WX_kEY)
        // Extras are read only when the intent has no data URI, because the elvis branch is a
        // lambda that is invoked at once. In both branches dealerRightClose is read after
        // isDealer, so it wins when both are present.
        intent.data?.let { uri ->
            if (uri.queryParameterNames.contains("orderId")) {
                mOrderId = uri.getQueryParameter("orderId").toString()
            }
            if (uri.queryParameterNames.contains("skuId")) {
                mSkuId = uri.getQueryParameter("skuId").toString()
            }
            if (uri.queryParameterNames.contains("isDealer")) {
                isDealerMarket = uri.getQueryParameter("isDealer").toBoolean()
            }
            if (uri.queryParameterNames.contains("dealerRightClose")) {
                isDealerMarket = uri.getQueryParameter("dealerRightClose").toBoolean()
            }

        } ?: {
            //从参数获取
            if (intent.hasExtra(Order_Id)) {
                mOrderId = intent.getStringExtra(Order_Id).toString()
            }
            if (intent.hasExtra(Sku_Id)) {
                mSkuId = intent.getStringExtra(Sku_Id).toString()
            }
            if (intent.hasExtra(Is_Dealer_Market)) {
                isDealerMarket = intent.getBooleanExtra(Is_Dealer_Market, false)
            }
            if (intent.hasExtra("dealerRightClose")) {
                isDealerMarket = intent.getBooleanExtra("dealerRightClose", false)
            }
        }.invoke()
    }

    override fun loadData() {
        super.loadData()
        mViewModel?.getSupportPayWay(isDealerMarket)
        mViewModel?.getOrderInfo(mOrderId, mSkuId)
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        // With no order id from the intent there is no order to query.
        if (mOrderId.isNotEmpty()) {
            mViewModel?.getOrderStatus(mOrderId)
        }
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acOrderPaySure.clickWithTrigger {
            pay()
        }
        mViewBinding.acOrderPayWx.clickWithTrigger {
            changePay(WX)
        }
        mViewBinding.acOrderPayZfb.clickWithTrigger {
            changePay(ZFB)
        }
        mViewBinding.acOrderPayTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        // The close button is shown only for the dealer market. It sends the whole task to the
        // background instead of finishing this screen.
        if (isDealerMarket) {
            mViewBinding.acOrderPayTitle.setRightCloseVisibility(isDealerMarket)
            mViewBinding.acOrderPayTitle.setRightCloseListener(object :
                TitleView.OnTitleViewRightCloseClickListener {
                override fun onTitleViewRightCloseClick() {
                    moveTaskToBack(true)
                }
            })
        }
    }

    /**
     * 支付
     */
    private fun pay() {
        // Does nothing until the order info has arrived. WeChat also requires its client to be
        // installed, while Alipay goes straight to fetching the payment info.
        mOrderResult?.let {
            if (mChoosePayWay == WX) {
                if (JShareInterface.isClientValid(Wechat.Name)) {
                    //获取支付信息
                    mViewModel?.getPayInfo(mOrderId, mChoosePayWay, it.title, mSkuId)
                } else {
                    ToastUtils.show("请先安装微信客户端")
                }

            } else {
                //获取支付信息
                mViewModel?.getPayInfo(mOrderId, mChoosePayWay, it.title, mSkuId)
            }
        }

    }

    private fun changePay(way: Int) {
        mChoosePayWay = way
        if (way == ZFB) {
            mViewBinding.acOrderPayWxRadio.setImageResource(R.drawable.icon_unchoose2)
            mViewBinding.acOrderPayZfbRadio.setImageResource(R.drawable.icon_choose2)
        } else {
            mViewBinding.acOrderPayWxRadio.setImageResource(R.drawable.icon_choose2)
            mViewBinding.acOrderPayZfbRadio.setImageResource(R.drawable.icon_unchoose2)
        }
    }

    /**
     * The first entry in ways becomes the selection, and every listed method's row is shown. For
     * example, [1, 2] shows both rows with ZFB selected. Unknown values are ignored, and an empty
     * list leaves WX selected with no row made visible here.
     */
    override fun getSupportPayWay(ways: List<Int>) {
        ways.forEachIndexed { index, way ->
            when (way) {
                ZFB -> {
                    mViewBinding.acOrderPayZfb.visibility = View.VISIBLE
                    if (index == 0) {
                        changePay(ZFB)
                    }
                }
                WX -> {
                    mViewBinding.acOrderPayWx.visibility = View.VISIBLE
                    if (index == 0) {
                        changePay(WX)
                    }
                }
            }
        }
    }

    override fun getOrderPayInfo(orderResult: OrderPayInfo) {
        // The price is refreshed on every call. Only the first call stores the order and, if
        // isCanPay accepts its status, shows the deadline and the pay button. Later calls only
        // warn when the order can no longer be paid.
        mViewBinding.acOrderPayPrice.text = "￥ " + orderResult.actualTotalPrice
        mOrgOrderStatus = orderResult.orderStatus
        if (mOrderResult == null) {
            mOrderResult = orderResult
            if (isCanPay(orderResult.orderStatus)) {
                orderResult.expireTime?.let {
                    mViewBinding.acOrderPayTime.text =
                        "请在${TimeUtils.millis2String(it, "yyyy/MM/dd HH:mm:ss")}内完成支付"
                }
                mViewBinding.acOrderPaySure.visibility = View.VISIBLE
            }
        } else {
            if (!isCanPay(orderResult.orderStatus)) {
                DialogUtils.noticeUserDialog(this, "订单状态发生变化", "", "查看订单", "") {
                    finishPay()
                }
            }
        }
    }

    private fun finishPay() {
        //判断订单详情页在不在
        if (ActivityUtils.getActivityByNum(1) is ComWebActivity) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            val nextPath: String = if (mOrderResult!!.sourceType == 4) {
                "qjmotor://motorcycle/comWebview?url=${H5Config.motor_Order_Detail}$mOrderId"
            } else {
                "qjmotor://motorcycle/comWebview?url=${H5Config.order_Detail}$mOrderId"
            }
            startActivity(if (isDealerMarket) WebUtils.getDealerSkipIntent(nextPath) else WebUtils.getSkipIntent(
                nextPath
            ))
            finish()
        }
    }

    override fun getPayParam(payParam: String) {
        if (mChoosePayWay == WX) {
            wxPay(payParam)
        } else {
            zfbPay(payParam)
        }
    }

    /**
     * 返回回来会调用
     */
    override fun getOrderStatus(orderStatus: Int) {
        // Reacts only once the order info has set a baseline status. Only equality is checked, so
        // any difference, for example 7 loaded and 8 returned, shows the dialog.
        if (mOrgOrderStatus != null)
            if (mOrgOrderStatus != orderStatus) {
                DialogUtils.noticeUserDialog(this, "温馨提示", "订单状态发生变化", "查看订单", "") {
                    finishPay()
                }
            }
    }

    /**
     * 微信支付
     */
    private fun wxPay(payParam: String) {
        // The order id, source type and dealer flag are posted as a sticky event before the
        // request is sent, so a subscriber that registers later still receives them.
        val param = GsonUtils.fromJson(payParam, PayParamBean::class.java)
        //通知wxPayEntry跳转
        EventBus.getDefault().postSticky(
            OrderPayIdMessage(
                mOrderId,
                mOrderResult!!.sourceType,
                this.isDealerMarket
            )
        )
        val req = PayReq().apply {
            appId = param.appId
            partnerId = param.partnerId
            prepayId = param.prepayId
            packageValue = param.sign
            nonceStr = param.nonceStr
            timeStamp = param.timeStamp
            sign = param.sign
        }
        // sendReq hands the request to the WeChat app and returns no payment outcome here. This
        // screen learns the outcome only through OrderPayResultMessage or through the status check
        // on resume.
        api.sendReq(req)
    }

    //支付宝支付
    private fun zfbPay(orderInfo: String) {
        // payV2 blocks until Alipay finishes, so it runs on a new thread. The raw result map goes
        // back to the main thread through mHandler under Ali_Pay_FLAG.
        val runnable = Runnable {
            val payTask = PayTask(this)
            val result = payTask.payV2(orderInfo, true)
            mHandler.sendMessage(Message().apply {
                what = Ali_Pay_FLAG
                obj = result
            })
        }
        val thread = Thread(runnable)
        thread.start()

    }

    /**
     * Posts the same sticky order event that wxPay posts, then passes the Alipay outcome to
     * WXPayEntryActivity, so one result screen serves both methods, and closes this screen.
     */
    private fun zfbPayResult(isSuccess: Boolean) {

        EventBus.getDefault().postSticky(
            OrderPayIdMessage(
                mOrderId,
                mOrderResult!!.sourceType,
                isDealerMarket
            )
        )
        startActivity(Intent(this, WXPayEntryActivity::class.java).apply {
            putExtra("pay_way", ZFB)
            putExtra("pay_result", isSuccess)
            putExtra("dealer_market", isDealerMarket)
        })
        finish()
    }

    /**
     * Any posted OrderPayResultMessage closes this screen with RESULT_OK; the event's contents are
     * not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun orderPayResultMessage(event: OrderPayResultMessage) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Back always finishes with RESULT_OK, the same as the title bar's back button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Bound to the main looper, so zfbPayResult starts its activity and finishes this one on the
     * UI thread. Success is passed only when resultStatus equals "9000".
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                Ali_Pay_FLAG -> {
                    val payResult: AliPayResult = AliPayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    zfbPayResult(TextUtils.equals(resultStatus, "9000"))
                }
            }
        }
    }

    /**
     * 判断订单状态是否可以支付
     */
    private fun isCanPay(orderStatus: Int): Boolean {
        // Only the statuses 7, 8, 17 and 18 are payable. Any other value hides the pay button on
        // the first load and shows the change dialog on later loads.
        return orderStatus == 7
                || orderStatus == 8
                || orderStatus == 17
                || orderStatus == 18
    }

    companion object {

        const val Order_Id = "orderId"
        const val Sku_Id = "skuId"
        const val Is_Dealer_Market = "isDealer"
        /**
         * Payment method codes used by mChoosePayWay, changePay, getSupportPayWay and the
         * getPayInfo request.
         */
        const val ZFB = 1
        const val WX = 2

        /**
         * Message code that mHandler matches to recognise the Alipay result; it is compared only
         * against msg.what.
         */
        const val Ali_Pay_FLAG = 2
    }
}
