/*
 * Extends IBaseView with one callback, taking no arguments, that signals a completed publish.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IPublishEventView: IBaseView {

    fun publishSuccess()

}
