/*
 * Declares callbacks for the message type list, marking all messages read, and a parameterless
 * failure of list loading.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.beans.user.MessageType
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMyMessageView: IBaseView {

    fun getMessageListSuccess(messages: MutableList<MessageType>)

    fun readAllMsgSuccess()

    fun getMessageListFail()
}
