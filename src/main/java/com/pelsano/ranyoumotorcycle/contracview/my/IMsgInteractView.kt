/*
 * Mirrors IMsgFansView with InteractMessage items: list loading, deletion by position, and marking
 * all messages read.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.beans.user.InteractMessage
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMsgInteractView: IBaseView {

    fun getMessageListSuccess(messages: MutableList<InteractMessage>)

    fun deleteMessageSuccess(position: Int)

    fun readAllMessageSuccess()
}
