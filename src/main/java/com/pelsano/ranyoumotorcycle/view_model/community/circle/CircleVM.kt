/*
 * Binds ICircleView to BaseViewModel and adds no requests of its own.
 */
package com.pelsano.ranyoumotorcycle.view_model.community.circle

import com.pelsano.ranyoumotorcycle.contracview.community.ICircleView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel

class CircleVM :BaseViewModel<ICircleView>(){

}
