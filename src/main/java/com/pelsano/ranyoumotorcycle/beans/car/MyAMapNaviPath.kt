/*
 * Pairs a navigation route with its route id and a selection flag.
 */
package com.pelsano.ranyoumotorcycle.beans.car

import com.amap.api.navi.model.AMapNaviPath

data class MyAMapNaviPath(var isChoose: Boolean = false, var routeId: Int, var aMapNaviPath: AMapNaviPath)
