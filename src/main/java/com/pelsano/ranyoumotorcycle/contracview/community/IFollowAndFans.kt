/*
 * Extends IBaseView with a ConcernPerson list callback and a follow callback that addresses one
 * person by index.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.ConcernPerson
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IFollowAndFans: IBaseView {
    fun getFollowAndFansSuccess(concernList:List<ConcernPerson>)
    fun followUserSuccess(index: Int, isFollow: Boolean)
}
