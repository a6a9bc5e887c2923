/*
 * Declares callbacks for the new follow state and for a photo update result.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IPersonPhotoView: IBaseView {

    fun followSuccess(isFollow: Boolean)

    fun updatePhotosResult(isSuccess: Boolean)
}
