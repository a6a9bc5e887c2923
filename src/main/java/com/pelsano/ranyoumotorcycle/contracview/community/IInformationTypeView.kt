/*
 * Extends IBaseView with only the success and failure callbacks for a SimpleInformation list, and
 * the failure callback passes nothing.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IInformationTypeView: IBaseView {

    //根据条件获取资讯列表成功
    fun getInformationListSuccess(informationList: List<SimpleInformation>)
    //根据条件获取资讯列表失败
    fun getInformationListFailure()
}
