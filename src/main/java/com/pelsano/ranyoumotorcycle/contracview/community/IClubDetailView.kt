/*
 * Extends IBaseView with callbacks for a ClubDetail result, an error message, the join and exit
 * outcomes, a Boolean join check and two dialog prompts.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.ClubDetail
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IClubDetailView: IBaseView {

    fun getClubDetailResult(clubDetail: ClubDetail)
    fun getClubDetailError(msg:String)
    fun joinClubSuccess()
    fun exitClubSuccess()
    fun showBindMotorDialog()
    fun judgeJoinClubSuccess(isPublish:Boolean)

    fun showRealNameDialog()
}
