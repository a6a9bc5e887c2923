/*
 * Extends IBaseView with callbacks for navigation menus and for the success or failure of an
 * information list, with the failure case carrying no message.
 */
package com.pelsano.ranyoumotorcycle.contracview.community

import com.pelsano.ranyoumotorcycle.beans.community.InformationNavigation
import com.pelsano.ranyoumotorcycle.beans.community.SimpleInformation
import com.pelsano.ranyoumotorcycle.ui.base.IBaseView

interface IInformationBrandView: IBaseView {

    //获取所有导航菜单成功
    fun getNavigationListSuccess(concernList:List<InformationNavigation>)
    //根据条件获取资讯列表成功
    fun getInformationListSuccess(informationList: List<SimpleInformation>)
    //根据条件获取资讯列表失败
    fun getInformationListFailure()
}
