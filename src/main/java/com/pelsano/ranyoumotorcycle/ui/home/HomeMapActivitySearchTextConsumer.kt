/*
 * Runs a point-of-interest search each time the search box text changes and shows the hits in the
 * list and on the map. The event argument itself is unused; the query is always read from
 * etSearch. Results are stored in HomeMapActivity's shared fields mPointSearchList and
 * mPointMarkerList, and the adapter is refilled from them.
 */
package com.pelsano.ranyoumotorcycle.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.pelsano.baselib.customview.CustomCheckBox
import com.pelsano.ranyoumotorcycle.R
import io.reactivex.functions.Consumer

internal class HomeMapActivitySearchTextConsumer(private val activity: HomeMapActivity) : Consumer<TextViewAfterTextChangeEvent> {

    override fun accept(editable: TextViewAfterTextChangeEvent) {
        val text = activity.findViewById<TextView>(R.id.etSearch).text.isNullOrEmpty()
        // An empty box hides the result list and skips the search, so clearing the text never
        // starts a query.
        if (text) {
            activity.findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            return
        }
        activity.mMapUtils.poiSearch(
            if (activity.findViewById<TextView>(R.id.etSearch).text.isNullOrEmpty()) {
                ""
            } else {
                activity.findViewById<TextView>(R.id.etSearch).text
                    .toString()
            },
            activity,
            object : PoiSearch.OnPoiSearchListener {
                override fun onPoiItemSearched(p0: PoiItem?, code: Int) {

                }

                // A null result, null pois or an empty list all hide the result list and leave
                // mPointSearchList and mPointMarkerList unchanged.
                override fun onPoiSearched(poiResult: PoiResult?, code: Int) {
                    if (poiResult != null && poiResult.pois != null && !poiResult.pois.isEmpty()) {
                        activity.findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
                        // bt4s is unchecked whenever fresh hits arrive.
                        activity.findViewById<CustomCheckBox>(R.id.bt4s).setChecked(false)
                        activity.mPointSearchList = poiResult.pois
                        activity.mAdatper?.clearAdapter(poiResult.pois)
                        // The marker list is replaced by the markers that addPoiSearch returns for
                        // this result.
                        activity.mPointMarkerList = activity.mMapUtils.addPoiSearch(activity.mAMap, poiResult.pois)
                    } else {
                        activity.findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
                    }
                }
            }
        )
    }
}
