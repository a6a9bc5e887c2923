/*
 * Extends IBaseView with callbacks for a CircleDetail result, an error message, and the join and
 * exit outcomes.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.CircleDetail
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICircleDetailView: IBaseView {

    fun getCircleDetailResult(detail: CircleDetail)
    fun getCircleDetailError(msg:String)
    fun joinCircleSuccess()
    fun exitCircleSuccess()
}
