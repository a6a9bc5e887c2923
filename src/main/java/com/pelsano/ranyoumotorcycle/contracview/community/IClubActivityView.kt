/*
 * Extends IBaseView with one callback that passes a list of ActivityDetail to the implementing
 * view.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.ActivityDetail
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IClubActivityView: IBaseView {

    fun getClubActivityResult(result:List<ActivityDetail>)

}
