/*
 * Full-screen host for MotorMallFragment behind a transparent status bar, with a return button
 * that finishes the activity. Every touch passes through dispatchTouchEvent. It turns the distance
 * between finger down and finger up into a swipe direction and hands it to the fragment through
 * setLeft before normal dispatch. The fragment's pager callbacks can then tell which way the user
 * swiped when the page settles. Scroll reports from the fragment are only logged.
 */
package com.pelsano.ranyoumotorcycle.ui.market.motor

import android.view.MotionEvent
import com.gyf.immersionbar.ImmersionBar
import com.brinonex.utillibrary.util.FragmentUtils
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.ActivityMotorMallBinding
import com.pelsano.ranyoumotorcycle.ui.base.BaseActivity
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

class MotorMallActivity : BaseActivity<ActivityMotorMallBinding, BaseViewModel<IBaseView>>() {

    private var motorMallFragment: MotorMallFragment? = null
    //true 抬起时向左滑动 false 向右滑动
    private var isLeft = false


    override fun initImmersionBar() {
        ImmersionBar.with(this, false).apply {
            transparentStatusBar()
            init()
        }.init()
    }

    override fun dynamicUI() {
        super.dynamicUI()
        // Passing true makes the fragment add a top margin to its brand strip and subtract the
        // status bar height from its banner height.
        motorMallFragment = MotorMallFragment.newInstance(true)
        motorMallFragment?.setMotorMallListener(object : MotorMallFragment.MotorMallListener {
            override fun onMallScroll(dy: Int) {
                LogUtils.d("onMallScroll：$dy")
            }
        })
        FragmentUtils.add(supportFragmentManager, motorMallFragment!!, R.id.ac_motor_mall_container)
    }

    override fun initClick() {
        super.initClick()
        mViewBinding.acMotorMallReturn.clickWithTrigger {
            finish()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> mDownX = ev.getX()
            // Example: down at x=300 and up at x=120 gives -180, so isLeft becomes true; lifting
            // at the same x also counts as left, since the test is <= 0.
            MotionEvent.ACTION_UP -> isLeft = (ev.getX() - mDownX) <= 0
        }
        // Sent on every event, not just on release, so the fragment always holds the direction
        // from the most recent finger-up.
        motorMallFragment?.setLeft(isLeft)
        return super.dispatchTouchEvent(ev)
    }

    private var mDownX: Float = 0F


}
