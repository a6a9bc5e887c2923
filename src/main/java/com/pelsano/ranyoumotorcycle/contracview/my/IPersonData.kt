/*
 * Declares callbacks for loading person info and personal tags, then Boolean results for the
 * header check and for saving user info and the header.
 */
package com.pelsano.ranyoumotorcycle.contracview.my

import com.pelsano.ranyoumotorcycle.beans.user.PersonInfo
import com.pelsano.ranyoumotorcycle.beans.user.PersonalTag
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IPersonData: IBaseView {

    fun getUseInfoSuccess(personInfo: PersonInfo)

    fun getPersonalTags(result: MutableList<PersonalTag>)

    fun checkUserHeader(isSuccess: Boolean)

    fun saveUserInfoResult(isSuccess: Boolean)

    fun saveUserHeaderResult(isSuccess: Boolean)
}
