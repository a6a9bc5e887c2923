package com.pelsano.ranyoumotorcycle.contracview.market

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

/**
 * Single callback that receives an app ticket string on success.
 */
interface IWeiMobView : IBaseView {
    fun getWeiMobTicketSuccess(appTicket: String)
}
