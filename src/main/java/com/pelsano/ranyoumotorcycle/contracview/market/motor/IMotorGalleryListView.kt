/*
 * Declares one callback that hands the view a list of gallery entries as strings.
 */
package com.pelsano.ranyoumotorcycle.contracview.market.motor

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMotorGalleryListView: IBaseView {

    fun getGalleryList(result: List<String>)
}
