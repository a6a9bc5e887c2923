/*
 * Adds no members, so implementers need only what IBaseView declares.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IChooseLocationList: IBaseView {

}
