/*
 * Declares one callback that reports whether logging out succeeded.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ISettingView: IBaseView {

    fun exitLoginResult(isSuccess: Boolean)
}
