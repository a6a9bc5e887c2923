/*
 * A "shared tracks" screen that reuses the circle dynamic layout. It sets its own title, gives the
 * title bar the dark status-bar colour and hides the like button, and the back arrow closes it.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.view.View

import androidx.core.content.ContextCompat

import com.pelsano.baselib.base.BaseActivity
import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R

import kotlinx.android.synthetic.main.circle_dynamic_activity.*

class MyShareTrackActivity : BaseActivity<BaseViewModel<IBaseView>>() {
    override fun getContentId(): Int = R.layout.circle_dynamic_activity

    override fun initClick() {
        super.initClick()
        ivBack.clickWithTrigger {
            onBackPressed()
        }

    }
    override fun getStatusBarColor(): Int {
        return R.color._21252B
    }
    override fun dynamicUI() {
        super.dynamicUI()
        tvTitle.text="我分享的轨迹"
        rlTitle.setBackgroundColor(ContextCompat.getColor(this, R.color._21252B))
        // INVISIBLE keeps the button's space in the layout, so the title bar does not shift.
        btLike.visibility=View.INVISIBLE
    }

}
