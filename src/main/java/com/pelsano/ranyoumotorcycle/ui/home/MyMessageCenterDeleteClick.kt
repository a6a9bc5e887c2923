/*
 * Handles a tap on the message center's delete button. When everything is selected, it first asks
 * the user to confirm in a dialog whose callback wraps this handler. Otherwise it deletes the
 * chosen messages at once, hides the select-all bar and returns the screen to normal mode.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelsano.baselib.customview.StateButton
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.utils.DialogUtils

class MyMessageCenterDeleteClick(
    val center: MyMessageCenter
) : Function1<StateButton, Unit> {
    override fun invoke(button: StateButton) {
        if (center.isSelectAll) {
            //提示是否删除所有消息
            DialogUtils().noticeUserDialog(
                center,
                R.string.note_user_delete_all_message,
                callBack = MyMessageCenterDeleteAllCallback(this)
            )
        } else {
            // Only the select-all case asks for confirmation; a partial selection is deleted
            // without a prompt.
            center.deleteMessages()
            center.findViewById<ConstraintLayout>(R.id.allSelectLayout).visibility = View.GONE
            center.showFragmentNormal()
        }
    }
}
