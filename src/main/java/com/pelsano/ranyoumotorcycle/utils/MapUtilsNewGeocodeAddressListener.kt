/*
 * Turns AMap's two geocoding callbacks into one string callback: a reverse lookup reports its
 * result's formatted address, and a forward lookup reports the formatted address of its first
 * match. Result codes are ignored, and a null result or an empty match list calls nothing.
 */
package com.pelsano.ranyoumotorcycle.utils

import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult

class MapUtilsNewGeocodeAddressListener internal constructor(private val callBack: (String) -> Unit) : GeocodeSearch.OnGeocodeSearchListener {
    override fun onRegeocodeSearched(result: RegeocodeResult?, p1: Int) {
        result?.let {
            callBack.invoke(it.regeocodeAddress.formatAddress)
        }
    }

    override fun onGeocodeSearched(result: GeocodeResult?, p1: Int) {
        result?.let {
            val list = it.geocodeAddressList
            if (list.isNotEmpty())
                callBack.invoke(list[0].formatAddress)
        }
    }
}
