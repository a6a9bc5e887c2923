/*
 * An Animator listener whose four callbacks are all empty, so attaching it changes nothing on
 * start, end, cancel or repeat; only this module can create one.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import android.animation.Animator

class ImitateCardKeyActivityConnectAnimListener internal constructor() : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
