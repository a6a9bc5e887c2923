/*
 * Extends IBaseView with one callback that passes a list of Topic values to the implementing view.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.Topic
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IChooseTopicView: IBaseView {

    fun getTopicSuccess(result:List<Topic>)
}
