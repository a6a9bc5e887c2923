/*
 * Plays the animation at filePath once in a centered popup and closes the popup when it ends. The
 * listener is attached before playAnimation starts, so the end event reaches it.
 */
package com.pelsano.ranyoumotorcycle.widget.dialog

import android.animation.Animator
import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.databinding.DialogControlMotorAnimBinding

class ControlMotorAminDialog(context: Context, private val filePath : String) : CenterPopupView(context) {

    private lateinit var mViewBinding : DialogControlMotorAnimBinding

    override fun onCreate() {
        super.onCreate()
        mViewBinding = DialogControlMotorAnimBinding.bind(popupImplView)
        mViewBinding.image.apply {
            // A repeat count of 0 gives a single pass, so onAnimationEnd fires after one run and
            // dismisses the popup.
            repeatCount = 0
            setAnimation(filePath)
            addAnimatorListener(object : Animator.AnimatorListener{
                override fun onAnimationStart(animation: Animator) {

                }

                // Only the end callback acts; a cancelled animation leaves the popup open.
                override fun onAnimationEnd(animation: Animator) {
                    dismiss()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
        }
        mViewBinding.image.playAnimation()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_control_motor_anim
    }
}
