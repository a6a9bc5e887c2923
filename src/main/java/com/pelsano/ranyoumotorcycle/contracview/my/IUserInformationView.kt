/*
 * Declares one callback that delivers a read-only List of SimpleInformation to the view.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IUserInformationView: IBaseView {

    fun getInformationListSuccess(result: List<SimpleInformation>)
}
