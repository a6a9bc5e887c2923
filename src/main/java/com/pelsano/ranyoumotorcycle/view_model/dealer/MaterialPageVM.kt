/*
 * Loads pages of dealer material from the server and hands each page to an IMaterialPageView. Each
 * request method builds an EasyHttp call, parses the reply into
 * ComPageResultBean<MaterialDetailBean> and passes its list to the view. A failed call gives the
 * view an empty list and sends the throwable to HTTPErrorCode.dealError. Each subscription is
 * registered with addDisposable, using its endpoint path as the tag. Both list methods report
 * through the same getMaterialPageResult callback, so the view cannot tell which request a result
 * came from.
 */
package com.pelsano.ranyoumotorcycle.view_model.dealer

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean
import com.pelsano.ranyoumotorcycle.contracview.dealer.IMaterialPageView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MaterialPageVM: BaseViewModel<IMaterialPageView>() {

    /**
     * Sends entryId, the page number, the sort type and the fixed page size from
     * Constants.Dynamic_PageSize as a JSON body (upJson). No progress dialog is shown while it
     * loads.
     */
    fun getMaterialPage(entryId: String, pageNum: Int, sortType: Int) {
        val disposable = EasyHttp.post("vehicle-center/dealer/material/channel/entry/material/page")
            .params("entryId", entryId)
            .params("pageNum", pageNum.toString())
            .params("sortType", sortType.toString())
            .params("pageSize", Constants.Dynamic_PageSize)
            .upJson()
            .execute<ComPageResultBean<MaterialDetailBean>>(object :
                TypeToken<ComPageResultBean<MaterialDetailBean>>() {}.type)
            .subscribe({
                // A null list and an empty list both become a new empty ArrayList, so the view
                // never receives null. An empty page therefore looks the same whether the server
                // had no more items or the call failed.
                if(it.list == null || it.list.isEmpty()){
                    mView?.getMaterialPageResult(ArrayList())
                }else{
                    mView?.getMaterialPageResult(it.list)
                }

            }, { t ->
                mView?.getMaterialPageResult(ArrayList())
                // The view gets its empty list before error handling runs, so the list UI is
                // updated even if dealError throws.
                HTTPErrorCode.dealError(t)
            })
        addDisposable(disposable, "vehicle-center/dealer/material/channel/entry/material/page")
    }

    /**
     * A name search with entryType fixed to "2". Its results go to the same callback as
     * getMaterialPage.
     */
    fun searchMaterialPage(pageNum: Int, key: String) {
        val disposable = EasyHttp.post("vehicle-center/dealer/material/query")
            .params("entryType", "2")
            .params("pageNum", pageNum.toString())
            .params("materialName", key)
            .params("pageSize", Constants.Dynamic_PageSize)
            .upJson()
            .execute<ComPageResultBean<MaterialDetailBean>>(object :
                TypeToken<ComPageResultBean<MaterialDetailBean>>() {}.type)
            .subscribe({
                if(it.list == null || it.list.isEmpty()){
                    mView?.getMaterialPageResult(ArrayList())
                }else{
                    mView?.getMaterialPageResult(it.list)
                }

            }, { t ->
                mView?.getMaterialPageResult(ArrayList())
                HTTPErrorCode.dealError(t)
            })
        addDisposable(disposable, "vehicle-center/dealer/material/query")
    }

    /**
     * 更新素材下载数量
     */
    fun updateMaterialDownloadCount(materialId: String, count: Int) {
        // A GET request whose reply is parsed as Any and ignored. The view is never told the
        // outcome; a failure is only logged and passed to dealError.
        val disposable = EasyHttp.get("vehicle-center/dealer/material/channel/entry/material/downloadCount")
            .params("materialId", materialId)
            .params("count", count.toString())
            .execute<Any>(Any::class.java)
            .subscribe({

            }, { t ->
                LogUtils.d("新增素材下载数量报错：" + t.message)
                HTTPErrorCode.dealError(t)
            })
        addDisposable(disposable, "vehicle-center/dealer/material/channel/entry/material/downloadCount")
    }
}
