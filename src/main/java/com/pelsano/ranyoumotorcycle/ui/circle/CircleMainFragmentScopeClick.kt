/*
 * Opens the circle visibility-scope dialog, preset with the logged-in account's saved scope. The
 * dialog's callback string then either is shown as a toast or is sent to
 * PersonDataVM.setCircleRange together with the fragment.
 */
package com.pelsano.ranyoumotorcycle.ui.circle

import android.widget.TextView

import com.pelsano.baselib.ext.toast
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.utils.SpUtil
import com.pelsano.ranyoumotorcycle.view_model.my.PersonDataVM

/**
 * 设置车友圈可见范围的 点击对象
 */
internal class CircleMainFragmentScopeClick(private val fragment: CircleMainFragment) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
       // The !! on scope throws if the stored login bean has no account info or no scope.
       DialogUtils().showCircleSetDialog(
           fragment.activity,
           SpUtil.getLoginBean().accountInfo?.scope!!
       ) {
           // The callback can return the empty-content message instead of a scope, and an exact
           // match on that text decides which case applies.
           if ("内容不能为空" == it) {
               it.toast()
           } else {
               PersonDataVM.instance.setCircleRange(it, (fragment))
           }
       }
   }
}
