/*
 * Declares no members beyond what IBaseView already requires of an implementer.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ICircleView: IBaseView {

}
