/*
 * Fetches the brand catalog, prunes brands and series that have nothing to show, and prepends a
 * synthetic all-models series to each brand before handing the list to IMotorCatalogView. Pruning
 * runs first, so the merge step only sees brands with at least one series that holds models.
 */
package com.pelsano.ranyoumotorcycle.view_model.market.motor

import com.google.gson.reflect.TypeToken
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.app.HTTPErrorCode
import com.pelsano.ranyoumotorcycle.beans.market.MotorBrand
import com.pelsano.ranyoumotorcycle.beans.market.MotorSeries
import com.pelsano.ranyoumotorcycle.beans.market.MotorSimple
import com.pelsano.ranyoumotorcycle.contracview.market.motor.IMotorCatalogView
import com.pelsano.ranyoumotorcycle.ui.base.BaseViewModel
import com.zhouyou.http.EasyHttp

class MotorCatalogVM : BaseViewModel<IMotorCatalogView>() {

    fun getMotorList() {
        val observable = EasyHttp.get("market-center/internal/getCarMallList")
                .execute<MutableList<MotorBrand>>(object : TypeToken<MutableList<MotorBrand>>() {}.type)
        // For each remaining brand, every model of every series is tagged with its series name and
        // collected into one list. That list becomes a series with id 0 inserted at index 0. For
        // example, series A with 2 models and B with 3 become the series list all(5), A, B.
        val disposable = observable.subscribe({ motorBrands ->
            removeNullSeries(motorBrands)

            motorBrands.forEach { brand ->

                val list = mutableListOf<MotorSimple>()

                brand.series?.let { sli ->
                    sli.forEach { series ->
                        series.model?.forEach {
                            it.seriesName = series.name
                        }
                        if (!series.model.isNullOrEmpty()) {
                            list.addAll(series.model!!)
                        }
                    }
                }

                brand.series?.add(
                    0,
                    MotorSeries("0", "全部", "全部", list, true)
                )
            }

            mView?.getMotorListSuccess(motorBrands)
        }, {
            // Errors are logged and passed to HTTPErrorCode.dealError, and the view gets no
            // callback.
            LogUtils.e(it.message.toString())
            HTTPErrorCode.dealError(it)
        })

        addDisposable(disposable, "market-center/internal/getCarMallList")
    }

    /**
     * Brands with no series are dropped at once. Otherwise, their empty series are pruned first,
     * and the brand is dropped if none remain. For example, a brand whose only series has no
     * models is removed.
     */
    private fun removeNullSeries(motorBrands: MutableList<MotorBrand>) {
        val brandIterator = motorBrands.iterator()
        while (brandIterator.hasNext()) {
            val brand = brandIterator.next()
            if (brand.series.isNullOrEmpty()) {
                brandIterator.remove()
                continue
            } else
                removeNullModel(brand.series!!)
            if (brand.series.isNullOrEmpty()) {
                brandIterator.remove()
            }
        }
    }

    /**
     * Removes, in place, every series whose model list is null or empty. The list must therefore
     * support iterator removal.
     */
    private fun removeNullModel(motorSeries: MutableList<MotorSeries>) {
        val seriesIterator = motorSeries.iterator()
        while (seriesIterator.hasNext()) {
            val series = seriesIterator.next()
            if (series.model.isNullOrEmpty()) {
                seriesIterator.remove()
            }
        }
    }
}
