package net.fennora.sytaren.navi.driver.model;

import android.content.Context;

import io.reactivex.rxjava3.core.Flowable;

import net.fennora.sytaren.navi.driver.bean.PoiResultData;

/**
 * Searches for the navigation end screen.
 */
public class NavigationEndDriverModel extends BaseSearchModel {

    /**
     * This is the radius of the search bound in meters. The results within it come nearest first.
     */
    private static final int PARK_RADIUS_IN_METERS = 1000;

    /**
     * Parking places within 1 km of the current location (one PoiResultData, then complete).
     */
    public Flowable<PoiResultData> getNearbyByPark(Context context, String keyword) {
        // The rules are the same as for NearbyDriverModel.getNearbyByPoiName: without a current
        // location the code is CODE_AMAP_CLIENT_INVALID_PARAMETER and no search is sent.
        return NearbyDriverModel.searchNearby(context, keyword, PARK_RADIUS_IN_METERS);
    }
}
