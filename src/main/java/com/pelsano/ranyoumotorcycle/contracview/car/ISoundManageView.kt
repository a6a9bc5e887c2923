/*
 * Extends IBaseView with callbacks for motor info, sound lists and details, and Boolean outcomes
 * for save and delete.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.SimpleMotorInfo
import com.pelsano.ranyoumotorcycle.beans.car.SoundsDetail
import com.pelsano.ranyoumotorcycle.beans.car.SoundsManage
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface ISoundManageView : IBaseView {

    fun getMotorInfo(motorInfo: SimpleMotorInfo?)

    /**
     * result may be null, while the detail result is always non-null.
     */
    fun getSoundEffectResult(result: SoundsManage?)

    /**
     * soundType says which type the SoundsDetail belongs to.
     */
    fun getSoundEffectDetailResult(soundType: Int, result: SoundsDetail)

    fun saveModifySoundResult(result: Boolean)

    fun saveUploadSoundResult(result: Boolean)

    /**
     * deletePosition is passed back together with the outcome.
     */
    fun deleteCustomSoundResult(result: Boolean, deletePosition: Int)
}
