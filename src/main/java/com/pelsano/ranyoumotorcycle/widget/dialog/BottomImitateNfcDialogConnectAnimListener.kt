/*
 * Animator listener whose four callbacks are all empty, so attaching it changes nothing; its
 * internal constructor limits creation to this module.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.animation.Animator

class BottomImitateNfcDialogConnectAnimListener internal constructor() : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
