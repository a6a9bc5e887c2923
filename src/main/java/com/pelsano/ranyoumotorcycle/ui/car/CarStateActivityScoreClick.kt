/*
 * Handles taps on the score widget according to the activity's check state. Before a check, it
 * asks the user to confirm. On confirmation it marks the widget as scanning, starts the bottom
 * animation, switches the state to checking and starts the check through the view model. After a
 * check, it animates the bottom panel back to 0 unless moveY is already 0.
 */
package com.pelsano.ranyoumotorcycle.ui.car

import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.ui.car.CarStateActivity.CheckState
import com.pelsano.ranyoumotorcycle.utils.DialogUtils
import com.pelsano.ranyoumotorcycle.widget.ImageViewCarConditionScore

/**
 * 检查控件点击事件
 */
class CarStateActivityScoreClick(
    private val activity: CarStateActivity,
) : (ImageViewCarConditionScore) -> Unit {


    override fun invoke(
        score: ImageViewCarConditionScore,
    ) {
        // Taps are ignored while the widget's mInflatAnmi flag is set.
        if (activity.findViewById<ImageViewCarConditionScore>(R.id.imageViewCarConditionScore).mInflatAnmi) return

        when (activity.checkState) {
            CheckState.check_before -> {
                DialogUtils().noticeUserDialog(activity, R.string.note_user_car_on) {
                    if (it) {
                        activity.findViewById<ImageViewCarConditionScore>(R.id.imageViewCarConditionScore).setStateStr("检测中…")
                        activity.findViewById<ImageViewCarConditionScore>(R.id.imageViewCarConditionScore).mSate = ImageViewCarConditionScore.State.Scanning
                        activity.starBottomAnim()
                        activity.checkState = CheckState.checking
                        activity.mViewModel?.startCheck()
                    }
                }
            }
            CheckState.checking -> {}
            CheckState.check_over -> {
                if (activity.moveY == 0) {
                    return
                }
                activity.bottomMoveAni(0f)
            }
            else -> {}
        }
    }
}
