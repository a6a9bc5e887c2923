/*
 * Extends IBaseView with a ClubMember list callback and a follow callback that names one member by
 * index.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.ClubMember
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IClubMemberView: IBaseView {

    fun getClubMemberResult(clubMember:List<ClubMember>)
    fun followUserSuccess(index: Int,isManager:Boolean,isFollow: Boolean)

}
