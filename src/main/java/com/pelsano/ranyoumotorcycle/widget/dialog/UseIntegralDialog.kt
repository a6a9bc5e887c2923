/*
 * A bottom popup that lets the user choose whether to spend mIntegralCount points and returns that
 * choice through sureBack. isUserIntegral holds the current choice, starting from the constructor
 * value; each option icon sets it, and setUserIntegral redraws both icons so exactly one shows as
 * chosen. Only the confirm button reports the choice; the close button dismisses without calling
 * sureBack.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.app.Activity
import com.lxj.xpopup.core.BottomPopupView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogUseIntegralBinding

/*
使用积分弹窗
 */
class UseIntegralDialog(
    private val mActivity: Activity,
    private var mIntegralCount: Int,
    private var isUserIntegral: Boolean = false
) : BottomPopupView(mActivity) {

    private lateinit var mViewBinding: DialogUseIntegralBinding
    /**
     * Receives isUserIntegral as it stands when confirm is pressed, e.g. true after the use-points
     * icon was tapped last.
     */
    var sureBack: ((isUserIntegral: Boolean) -> Unit?)? = null

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogUseIntegralBinding.bind(popupImplView)
        mViewBinding.textUserIntegral.text = "使用${mIntegralCount}积分"
        setUserIntegral()
        mViewBinding.icUserIntegral.clickWithTrigger {
            isUserIntegral = true
            setUserIntegral()
        }
        mViewBinding.icNoIntegral.clickWithTrigger {
            isUserIntegral = false
            setUserIntegral()
        }
        mViewBinding.icClose.clickWithTrigger {
            dismiss()
        }
        mViewBinding.sure.clickWithTrigger {
            sureBack?.invoke(isUserIntegral)
            dismiss()
        }
    }

    private fun setUserIntegral() {
        if (isUserIntegral) {
            mViewBinding.icUserIntegral.setImageResource(R.drawable.ic_choose_black)
            mViewBinding.icNoIntegral.setImageResource(R.drawable.ic_unchoose_gray)
        } else {
            mViewBinding.icUserIntegral.setImageResource(R.drawable.ic_unchoose_gray)
            mViewBinding.icNoIntegral.setImageResource(R.drawable.ic_choose_black)
        }
    }


    override fun getImplLayoutId(): Int {
        return R.layout.dialog_use_integral
    }
}
