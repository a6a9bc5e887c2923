/*
 * Declares one callback that hands the view app update information as an AppUpdateBean.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.beans.AppUpdateBean
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IAboutUsView: IBaseView {

    fun getAppUpdateInfo(version: AppUpdateBean)
}
