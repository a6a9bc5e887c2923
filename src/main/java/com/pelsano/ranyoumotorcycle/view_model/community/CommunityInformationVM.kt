/*
 * Loads the brand list for one information channel code and passes it to the attached
 * ICommunityInformationView. A progress dialog stays up while the request runs and is dismissed
 * after success or error, and errors go to HTTPErrorCode.dealError.
 */
package com.pelsano.ranyoumotorcycle.view_model.community

import com.google.gson.reflect.TypeToken
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.community.InformationBrand
import com.pelsano.ranyoumotorcycle.contracview.community.ICommunityInformationView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class CommunityInformationVM : BaseViewModel<ICommunityInformationView>()  {

    /**
     * 获取品牌列表
     */
    fun getBrandList(channelCode :String) {
        EasyHttp.get("bbs-center/information/getBrandListByCode").params("code",channelCode)
            .execute<List<InformationBrand>>(object :
                TypeToken<List<InformationBrand>>() {}.type)
            .doOnSubscribe {
                showCustomProgressDialog()
            }
            .doFinally {
                disMissProgress()
            }
            .subscribe({
                mView?.getBrandListSuccess(it)
            }) {
                HTTPErrorCode.dealError(it)
            }
            .apply {
                // apply receives the Disposable returned by subscribe and registers it under the
                // endpoint path.
                addDisposable(this,"bbs-center/information/getBrandListByCode")
            }
    }

}
