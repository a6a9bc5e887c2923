/*
 * Shows the result of an order payment and decides where the user goes next. When payWay is 2, it
 * builds a WeChat API handle and passes the launch intent to it. onResp then picks success or
 * failure and posts an OrderPayResultMessage. For any other pay way, the pay_result extra decides
 * the result directly. A sticky OrderPayIdMessage supplies the order id, source type and dealer
 * flag that finishPay later uses to choose a destination.
 */
package com.pelsano.ranyoumotorcycle.wxapi

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import com.brinonex.utillibrary.util.ActivityUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.H5Config
import com.pelsano.ranyoumotorcycle.beans.eventbus.OrderPayIdMessage
import com.pelsano.ranyoumotorcycle.beans.eventbus.OrderPayResultMessage
import com.pelsano.ranyoumotorcycle.databinding.ActivityPayResultBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity
import com.pelsano.ranyoumotorcycle.utils.WebUtils
import com.pelsano.ranyoumotorcycle.widget.TitleView
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WXPayEntryActivity : BaseActivity<ActivityPayResultBinding, BaseViewModel<IBaseView>>(), IWXAPIEventHandler {

    /**
     * Set only in dynamicUI when payWay is 2, and reused by onNewIntent for any later intent.
     */
    private var api: IWXAPI? = null
    private var isPayOk = false
    /**
     * Defaults to 2, so an intent without the pay_way extra takes the WeChat path.
     */
    private var payWay = 2
    private var mOrderId = ""
    /**
     * Stays at 2 until the sticky event arrives. A negative value makes finishPay only return a
     * result, and 4 selects the motor order detail page.
     */
    private var mSourceType = 2
    private var isDealerMarket = false

    override fun dynamicUI() {
        super.dynamicUI()

        // Each extra is read only if present, so a missing one keeps the field default above.
        if (intent.hasExtra(Pay_Result)) {
            isPayOk = intent.getBooleanExtra(Pay_Result, false)
        }
        if (intent.hasExtra(Pay_Way)) {
            payWay = intent.getIntExtra(Pay_Way, 2)
        }
        if (intent.hasExtra(DealerMarket)) {
            isDealerMarket = intent.getBooleanExtra(DealerMarket, false)
        }

        // On the WeChat path the shown result waits for onResp; otherwise it is set right away
        // from isPayOk.
        if (payWay == 2) {
            api = WXAPIFactory.createWXAPI(this, Constants.WX_kEY)
            api!!.handleIntent(intent, this)
        } else {
            if (isPayOk) {
                showSuccess()
            } else {
                showErr()
            }
        }
        mViewBinding.acPayResultTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        mViewBinding.acPayResultReturn.clickWithTrigger {
            setResult(Activity.RESULT_OK)
            finish()
        }
        mViewBinding.acPayResultSure.clickWithTrigger {
            finishPay()
        }
        // Shows the close button when the intent carries the dealer flag; orderPayIdMessage does
        // the same when the event's flag arrives.
        if (isDealerMarket) {
            mViewBinding.acPayResultTitle.setRightCloseVisibility(isDealerMarket)
            mViewBinding.acPayResultTitle.setRightCloseListener(object :
                TitleView.OnTitleViewRightCloseClickListener {
                override fun onTitleViewRightCloseClick() {
                    moveTaskToBack(true)
                }
            })
        }

    }

    private fun finishPay() {
        var url = ""
        // Returns RESULT_OK instead of opening a page when getActivityByNum(1) is a ComWebActivity
        // or the source type is negative. For example, sourceType 4 with order id "A1" builds a
        // URL ending in H5Config.motor_Order_Detail followed by "A1".
        if (ActivityUtils.getActivityByNum(1) is ComWebActivity || mSourceType < 0) {
            setResult(Activity.RESULT_OK)
        } else {
            if (mSourceType == 4) {
                url = "qjmotor://motorcycle/comWebview?url=${H5Config.motor_Order_Detail}${mOrderId}"
            } else {
                url = "qjmotor://motorcycle/comWebview?url=${H5Config.order_Detail}${mOrderId}"
            }
            // The dealer flag chooses which WebUtils intent builder wraps the URL.
            startActivity(if (isDealerMarket) WebUtils.getDealerSkipIntent(url) else WebUtils.getSkipIntent(url))
        }
        // Runs on both branches, so this screen always closes after the confirm button.
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent before handing it to the API, so later reads of intent see
        // the new one.
        this.intent = intent
        api!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {

    }


    override fun onResp(resp: BaseResp) {
        // Responses of any other type are ignored. An errCode of 0 counts as success, and the same
        // boolean is posted to subscribers.
        if (resp.type == 5) {
            LogUtils.d("微信支付结果：" + resp.errCode + "," + resp.errStr)
            if (resp.errCode == 0) {
                showSuccess()
            } else {
                showErr()
            }
            EventBus.getDefault().post(OrderPayResultMessage(resp.errCode == 0))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun orderPayIdMessage(event: OrderPayIdMessage) {
        // Removes the sticky event so it is not delivered again to later subscribers.
        EventBus.getDefault().removeStickyEvent(event)
        mOrderId = event.orderId
        mSourceType = event.sourceType
        isDealerMarket = event.isDealerMarket
        if (isDealerMarket) {
            mViewBinding.acPayResultTitle.setRightCloseVisibility(isDealerMarket)
            mViewBinding.acPayResultTitle.setRightCloseListener(object :
                TitleView.OnTitleViewRightCloseClickListener {
                override fun onTitleViewRightCloseClick() {
                    moveTaskToBack(true)
                }
            })
        }
        LogUtils.d("获取到订单ID：$mOrderId")

        // With a negative source type, finishPay only closes, so the confirm button is relabelled
        // to match.
        if (mSourceType < 0) {
            mViewBinding.acPayResultSure.text = "返回"
        }
    }

    fun showSuccess() {
        mViewBinding.acPayResultImage.setImageResource(R.drawable.ic_pay_result_success)
        mViewBinding.acPayResultText.text = "支付成功"
    }

    fun showErr() {
        mViewBinding.acPayResultImage.setImageResource(R.drawable.ic_pay_result_err)
        mViewBinding.acPayResultText.text = "支付失败"
    }

    /**
     * Consumes the back key by returning true, so the default back handling does not also run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK)
            finish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Intent extra keys read in dynamicUI; callers launching this activity must use them.
         */
        const val Pay_Result = "pay_result"
        const val Pay_Way = "pay_way"
        const val DealerMarket = "dealer_market"

    }
}
