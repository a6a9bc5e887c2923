/*
 * Declares callbacks for the fans message list, deletion of a message at a list position, and
 * marking all messages read.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.beans.user.FansMessage
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IMsgFansView: IBaseView {

    fun getMessageListSuccess(messages: MutableList<FansMessage>)

    fun deleteMessageSuccess(position: Int)

    fun readAllMessageSuccess()
}
