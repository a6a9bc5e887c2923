/*
 * Declares result callbacks for binding and unbinding a platform account, each keyed by authType,
 * and for account cancellation.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IAccountSafeView : IBaseView {

    fun bindPlatformResult(authType: Int, isSuccess: Boolean)

    fun unbindPlatformResult(authType: Int, isSuccess: Boolean)

    fun cancelAccountResult(isSuccess: Boolean)
}
