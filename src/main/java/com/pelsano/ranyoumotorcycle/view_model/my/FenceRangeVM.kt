/*
 * A view model with no members of its own, bound to the plain IBaseView.
 */
package com.pelsano.ranyoumotorcycle.view_model.my

import com.pelsano.baselib.base.BaseViewModel
import com.pelsano.baselib.base.IBaseView

class FenceRangeVM : BaseViewModel<IBaseView>()
