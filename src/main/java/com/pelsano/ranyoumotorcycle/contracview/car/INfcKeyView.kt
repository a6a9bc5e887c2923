/*
 * Extends IBaseView with callbacks for motor info, NFC state, a card list, and delete and rename
 * results.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.NfcKeyBean
import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface INfcKeyView : IBaseView {

    fun getMotorInfo(motorInfo: SimpleMotorInfo?)

    fun setNfcStateResult(isSuccess: Boolean)

    fun getNfcOpenStatus(isOpen: Boolean)

    fun getNfcCardList(keyList: MutableList<NfcKeyBean>)

    /**
     * Passes only deleteIndex, with no success flag.
     */
    fun deleteNfcCardResult(deleteIndex: Int)

    /**
     * Passes index and nickName back together with the outcome.
     */
    fun updateNfcNickNameResult(isSuccess: Boolean, index: Int, nickName: String)
}
