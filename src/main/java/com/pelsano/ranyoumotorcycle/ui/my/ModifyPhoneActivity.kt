/*
 * Runs a two-step phone-number change in one container, swapping ModifyPhoneCheckFragment for
 * ModifyPhoneUpdateFragment and recording which one is shown in step_current. The title back arrow
 * and the system back key both go through onBackPressed, so from step 2 they go back to step 1
 * instead of closing the screen. The check fragment calls goStep2 on this activity once the old
 * number is verified.
 */
package com.pelsano.ranyoumotorcycle.ui.my

import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.ActivityModifyPhoneBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView
import com.pelsano.ranyoumotorcycle.widget.TitleView

class ModifyPhoneActivity : BaseActivity<ActivityModifyPhoneBinding, BaseViewModel<IBaseView>>() {
    /**
     * Set to 1 while the old number is checked and to 2 while the new number is entered; only
     * onBackPressed reads it.
     */
    private var step_current = 1
    override fun initClick() {
        super.initClick()
        mViewBinding.acModifyMobileTitle.setLeftListener(object : TitleView.OnTitleViewLeftClickListener {
            override fun onTitleViewLeftClick() {
                onBackPressed()
            }


        })
    }

    override fun dynamicUI() {
        super.dynamicUI()
        goStep1()
    }

    /**验证原手机号*/
    fun goStep1() {
        this.step_current = 1
        // A new fragment is created on each call, and no back stack entry is added, so text typed
        // in the replaced fragment is discarded.
        supportFragmentManager.beginTransaction().replace(R.id.ac_modify_mobile_fl, ModifyPhoneCheckFragment())
                .commitAllowingStateLoss()
    }

    /**输入新手机号*/
    fun goStep2() {
        this.step_current = 2
        supportFragmentManager.beginTransaction().replace(R.id.ac_modify_mobile_fl, ModifyPhoneUpdateFragment())
                .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Going back from step 2 builds a fresh check fragment, so the user has to verify the old
        // number again.
        if (step_current == 1) {
            super.onBackPressed()
        } else {
            goStep1()
        }
    }
}
