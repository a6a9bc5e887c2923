/*
 * Extends IBaseView with a SearchPerson list callback and a follow callback that targets one
 * result by index.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.SearchPerson
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ISearchUserView: IBaseView {
    fun searchUserResult(result:List<SearchPerson>)
    fun followUserSuccess(index: Int, isFollow: Boolean)
}
