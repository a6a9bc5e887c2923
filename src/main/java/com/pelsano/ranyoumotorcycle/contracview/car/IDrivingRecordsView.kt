/*
 * Extends IBaseView with a records-list callback and a delete callback that returns IDs.
 */
package com.pelsano.ranyoumotorcycle.contracview.car

import com.pelsano.ranyoumotorcycle.beans.car.DrivingRecords
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IDrivingRecordsView : IBaseView {

    /**
     * deleteId is a list, so one call can report several IDs.
     */
    fun deleteDrivingRecordsSuccess(deleteId: List<String>)

    fun getDrivingRecordsResult(result: List<DrivingRecords>)
}
