/*
 * Extends IBaseView with callbacks for one InformationNavigation, an InformationChannel list and a
 * SimpleInformation list, and its failure callback carries no details.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.InformationChannel
import com.pelsano.ranyoumotorcycle.beans.community.InformationNavigation
import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

/**
 * Unlike the brand view, it receives a single navigation plus its channels instead of a list of
 * navigations.
 */
interface IInformationMotorTypeView: IBaseView {

    //根据摩托车ID获取导航详情成功
    fun getNavigationDetailSuccess(navigation: InformationNavigation)
    //查询摩托车下所有栏目列表成功
    fun getChannelListSuccess(concernList:List<InformationChannel>)
    //根据条件获取资讯列表成功
    fun getInformationListSuccess(informationList: List<SimpleInformation>)
    //根据条件获取资讯列表失败
    fun getInformationListFailure()
}
