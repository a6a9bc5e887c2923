/*
 * Backs the material search screen and reports to an IMaterialSearchView. It loads the list of
 * entry types, runs paged name searches for a chosen entry type, and reports download counts.
 * Results arrive through getMaterialTypeResult or searchMaterialPageResult. A failure always
 * delivers an empty list before HTTPErrorCode.dealError runs. Each subscription is tagged with its
 * endpoint path through addDisposable.
 */
package com.pelsano.ranyoumotorcycle.view_model.dealer

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.Constants
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.ComPageResultBean
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialDetailBean
import com.pelsano.ranyoumotorcycle.beans.dealer.MaterialTypeList
import com.pelsano.ranyoumotorcycle.contracview.dealer.IMaterialSearchView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MaterialSearchVM : BaseViewModel<IMaterialSearchView>() {

    /**
     * Despite its name, this no-argument overload fetches the entry types, not a page of material.
     * An empty typeList is replaced with a new ArrayList before it reaches getMaterialTypeResult.
     */
    fun getMaterialPage(){
        val disposable = EasyHttp.get("vehicle-center/dealer/material/getEntryType")
            .execute<MaterialTypeList>(MaterialTypeList::class.java)
            .subscribe({
                if(it.typeList.isEmpty()){
                    mView?.getMaterialTypeResult(ArrayList())
                }else{
                    mView?.getMaterialTypeResult(it.typeList)
                }
            }, { t ->
                mView?.getMaterialTypeResult(ArrayList())
                HTTPErrorCode.dealError(t)
            })
        addDisposable(disposable, "vehicle-center/dealer/material/getEntryType")
    }

    /**
     * The search overload, taking the entry type, page number and material name. It uses the same
     * query endpoint as MaterialPageVM.searchMaterialPage, but here the caller chooses entryType.
     */
    fun getMaterialPage(entryType: Int, pageNum: Int, key: String) {
        val disposable = EasyHttp.post("vehicle-center/dealer/material/query")
            .params("entryType", entryType.toString())
            .params("pageNum", pageNum.toString())
            .params("materialName", key)
            .params("pageSize", Constants.Dynamic_PageSize)
            .upJson()
            .execute<ComPageResultBean<MaterialDetailBean>>(object :
                TypeToken<ComPageResultBean<MaterialDetailBean>>() {}.type)
            .doOnSubscribe { showCustomProgressDialog() }
            .doFinally { disMissProgress() }
            .subscribe({
                // A null or empty list becomes a new empty ArrayList, so searchMaterialPageResult
                // always receives a non-null list.
                if(it.list == null || it.list.isEmpty()){
                    mView?.searchMaterialPageResult(ArrayList())
                }else{
                    mView?.searchMaterialPageResult(it.list)
                }

            }, { t ->
                mView?.searchMaterialPageResult(ArrayList())
                HTTPErrorCode.dealError(t)
            })
        addDisposable(disposable, "vehicle-center/dealer/material/query")
    }

    /**
     * Reports a download count without notifying the view. A failure is only logged and passed to
     * dealError.
     */
    fun updateMaterialDownloadCount(materialId: String, count: Int) {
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
