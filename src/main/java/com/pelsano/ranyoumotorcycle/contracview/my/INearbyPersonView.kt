/*
 * Declares callbacks for whether profile completion is needed and for the list of nearby users.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.beans.user.NearUser
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface INearbyPersonView: IBaseView {

    fun isNeedCompleteInfo(needCompleteInfo: Boolean)

    fun getNearUser(result: MutableList<NearUser>)
}
