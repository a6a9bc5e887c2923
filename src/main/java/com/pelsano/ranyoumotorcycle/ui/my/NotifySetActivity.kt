/*
 * Settings screen for WeChat notification binding and three notification switches: vibration
 * protection, maintenance reminders and lock/unlock. loadData asks the view model for the bind
 * state, and the view model answers through the INotifySetView callbacks, which set the switches
 * through the change*State helpers. Each helper raises a one-shot flag before setting a switch in
 * code, so that switch's listener skips that one callback and does not send it back to the view
 * model. A toggle made by the user reaches the view model only while WeChat is bound; otherwise
 * the switch is turned back off and the bind dialog is offered.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.contracview.my.INotifySetView
import com.pelsano.ranyoumotorcycle.databinding.ActivityNotifySetBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.view_model.my.NotifySetVM

class NotifySetActivity : BaseActivity<ActivityNotifySetBinding, NotifySetVM>(), INotifySetView {

    /**
     * Decides whether a switch toggle is sent to the view model or turned back with a bind prompt;
     * only changeBindState writes it.
     */
    private var isBindWx = false
    private var isOpenDefend = false
    /**
     * One-shot flags, one per switch, set just before the code changes that switch and cleared by
     * its listener on the next callback.
     */
    private var isAutoOperate = false
    private var isAccOpen = false
    private var isAutoAccOpen = false
    private var isMaintenanceOpen = false
    private var isAutoMaintenanceOpen = false

    override fun dynamicUI() {
        super.dynamicUI()

    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acNotifySetTitle.setLeftListener { onBackPressed() }
        mViewBinding.acNotifySetDefendSwitch.setOnCheckedChangeListener { compoundButton, isOpen ->
            if (isAutoOperate) {
                isAutoOperate = false
                return@setOnCheckedChangeListener
            }
            if (isBindWx) {
                mViewModel?.updateDefendNotify(isOpen)
            } else {
                // The listener runs after isChecked has changed, so turning the switch on while
                // unbound changes it back to off here. Turning it off while unbound changes
                // nothing, because the switch already matches false.
                changeDefendState(false)
                if (isOpen) showBindDialog()
            }
        }
        mViewBinding.acNotifySetBind.clickWithTrigger {
            // The same row either asks to unbind or starts binding through getWxUnionId.
            if (isBindWx){
                showUnBindDialog()
            }else{
                mViewModel?.getWxUnionId()
            }
        }
        mViewBinding.acNotifySetBindDownload.clickWithTrigger{
            showWxGzh()
        }
        mViewBinding.acNotifySetMaintenanceSwitch.setOnCheckedChangeListener { compoundButton, isOpen ->
            if (isAutoMaintenanceOpen) {
                isAutoMaintenanceOpen = false
                return@setOnCheckedChangeListener
            }
            if (isBindWx) {
                mViewModel?.updateMaintenanceNotify(isOpen)
            } else {
                changeMaintenanceState(false)
                if (isOpen) showBindDialog()
            }
        }
        mViewBinding.acNotifySetAccSwitch.setOnCheckedChangeListener { compoundButton, isOpen ->
            if (isAutoAccOpen) {
                isAutoAccOpen = false
                return@setOnCheckedChangeListener
            }
            if (isBindWx) {
                mViewModel?.updateAccNotify(isOpen)
            } else {
                changeAccState(false)
                if (isOpen) showBindDialog()
            }

        }

    }

    override fun getStatusBarColor(): Int {
        return R.color.page_bg_gray
    }

    override fun loadData() {
        super.loadData()
        // The answer arrives in getBindState.
        mViewModel?.getBindState()
    }

    /**
     * 显示绑定微信弹窗
     */
    private fun showBindDialog() {
        DialogUtils.showNoticeTipDialog(
            this,
            "您还未开启微信通知权限",
            "开启提醒服务需要先绑定微信并关注示例出行微信公众号，获取通知权限",
            "",
            R.drawable.ic_cancellation,
            "去绑定",
            "取消"
        ) {
            // Confirming starts the same binding request as the bind row; cancelling only clears
            // isAutoOperate.
            if (it) {
                mViewModel?.getWxUnionId()
            } else {
                isAutoOperate = false
            }
        }
    }

    /**
     * 显示解除绑定弹窗
     */
    private fun showUnBindDialog() {
        DialogUtils.showNoticeTipDialog(
            this,
            "解除绑定",
            "解除绑定后，车辆通知，如震动防护的通知消息，将不会通过微信发送给您。",
            "",
            R.drawable.ic_cancellation,
            "确定",
            "取消"
        ){
            if(it){
                // Unbinding is requested only after the user confirms; unBindWxUserResult handles
                // the result.
                mViewModel?.unBindWxNotify()
            }
        }
    }

    /**
     * 显示关注公众号的弹窗
     */
    private fun showWxGzh(){
        DialogUtils.showWxGzh(this) {

        }
    }

    override fun getBindState(
        isBind: Boolean,
        isOpenDefend: Boolean,
        isOpenAcc: Boolean,
        isOpenMaintenance: Boolean
    ) {
        // Applies the bind state first, then each switch, so the switches always match the
        // reported values.
        changeBindState(isBind)
        changeDefendState(isOpenDefend)
        changeAccState(isOpenAcc)
        changeMaintenanceState(isOpenMaintenance)
    }

    override fun bindWxUserResult(isSuccess: Boolean, errMsg: String) {
        // Nothing changes on failure. On success, the prompt to follow the official account is
        // shown.
        if(isSuccess){
            changeBindState(true)
            showWxGzh()
        }
    }

    override fun unBindWxUserResult(isSuccess: Boolean, errMsg: String) {
        // After unbinding, every switch is turned off and the stored authorization is removed
        // through the view model.
        if(isSuccess){
            changeBindState(false)
            changeDefendState(false)
            changeAccState(false)
            changeMaintenanceState(false)
            mViewModel?.removeAuthorize()
        }
    }

    override fun updateDefendNotifyResult(isOpen: Boolean) {
        // If the reported value differs from the switch, the switch is set back to it without
        // calling the view model again.
        changeDefendState(isOpen)
    }

    override fun updateMaintenanceNotifyResult(isOpen: Boolean) {
        changeMaintenanceState(isOpen)
    }

    override fun updateAccNotifyResult(isOpen: Boolean) {
        changeAccState(isOpen)
    }

    //修改绑定状态
    private fun changeBindState(isBind: Boolean) {
        isBindWx = isBind
        if (isBind) {
            mViewBinding.acNotifySetBindState.text = "解除绑定"
            mViewBinding.acNotifySetBindState.setTextColor(ColorUtils.getColor(this, R.color._d7000f))
            mViewBinding.acNotifySetBindState.setCompoundDrawables(null, null, null, null)
            mViewBinding.acNotifySetBindDownloadRl.visibility = View.VISIBLE
        } else {
            mViewBinding.acNotifySetBindState.text = "去绑定"
            mViewBinding.acNotifySetBindState.setTextColor(
                ColorUtils.getColor(
                    this,
                    R.color._2ba471
                )
            )
            // setCompoundDrawables draws a drawable only within the bounds already set on it, so
            // the bounds are set to the drawable's own size first.
            val drawable: Drawable? = AppCompatResources.getDrawable(this, R.drawable.ic_gray_arrow_right)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
            mViewBinding.acNotifySetBindState.setCompoundDrawables(null, null, drawable, null)
            mViewBinding.acNotifySetBindDownloadRl.visibility = View.GONE
        }
    }

    //修改开启防护通知状态
    private fun changeDefendState(isOpen: Boolean) {
        // The check is needed because setting isChecked to its current value fires no callback, so
        // the flag would stay set and swallow the user's next toggle. For example, switch off and
        // value true: the flag is set, the switch turns on, and the listener clears the flag and
        // returns.
        if (mViewBinding.acNotifySetDefendSwitch.isChecked != isOpen) {
            isAutoOperate = true
            isOpenDefend = isOpen
            mViewBinding.acNotifySetDefendSwitch.isChecked = isOpen
        }
    }

    //修改开锁关锁通知状态
    private fun changeAccState(isOpen: Boolean) {
        // Same pattern as changeDefendState, using isAutoAccOpen.
        if (mViewBinding.acNotifySetAccSwitch.isChecked != isOpen) {
            isAutoAccOpen = true
            isAccOpen = isOpen
            mViewBinding.acNotifySetAccSwitch.isChecked = isOpen
        }
    }

    //修改保养提醒通知状态
    private fun changeMaintenanceState(isOpen: Boolean) {
        // Same pattern as changeDefendState, using isAutoMaintenanceOpen.
        if (mViewBinding.acNotifySetMaintenanceSwitch.isChecked != isOpen) {
            isAutoMaintenanceOpen = true
            isMaintenanceOpen = isOpen
            mViewBinding.acNotifySetMaintenanceSwitch.isChecked = isOpen
        }
    }

}
