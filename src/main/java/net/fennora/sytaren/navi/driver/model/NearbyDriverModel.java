package net.fennora.sytaren.navi.driver.model;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import net.fennora.sytaren.navi.driver.bean.NearbyBean;
import net.fennora.sytaren.navi.driver.bean.PoiResultData;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.SearchResultUtil;

/**
 * Searches the POIs of one category (gas station, parking, ...) around the current location.
 */
public class NearbyDriverModel extends BaseSearchModel {

    /**
     * Only one page is requested, so a search never returns more than 20 POIs.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Emits one PoiResultData and completes: the AMap result code, and on success the POIs found
     * within the radius, nearest first. Without a current location the code is
     * CODE_AMAP_CLIENT_INVALID_PARAMETER (no search is sent).
     */
    public static Flowable<PoiResultData> getNearbyByPoiName(final Context context, final NearbyBean bean) {
        return searchNearby(context, bean.getName(), bean.getRadiusInMeters());
    }

    /**
     * The radius is in meters around the current location. Exactly one PoiResultData is emitted,
     * then the stream completes, whether the search succeeds or fails.
     */
    static Flowable<PoiResultData> searchNearby(final Context context, final String keyword, final int radiusInMeters) {
        // BUFFER keeps the single item until the subscriber requests it. The item is observed on
        // the main thread, so views can be updated directly.
        return Flowable.create((FlowableEmitter<PoiResultData> e) -> {
            PoiResultData data = new PoiResultData();
            LocationInfo info = LocationProviderProxy.get().getCurrentLocation();
            // Emitting and completing here, without a search, keeps subscribers from waiting for a
            // callback that would never come.
            if (info == null) {
                data.setCode(AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                e.onNext(data);
                e.onComplete();
                return;
            }
            // The query gives no type or city, so only the keyword and the bound below limit the
            // search.
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
            query.setPageSize(PAGE_SIZE);
            // Only the first page is requested, so at most PAGE_SIZE results come back.
            query.setPageNum(0);
            // Together with the bound's own distance flag, this returns the POIs nearest first.
            query.setDistanceSort(true);
            PoiSearch search = new PoiSearch(context, query);
            search.setBound(new PoiSearch.SearchBound(new LatLonPoint(info.latitude, info.longitude),
                    radiusInMeters, true));
            search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int code) {
                    // The code is set before any check, so failure codes reach the subscriber too.
                    // The addresses stay unset on failure or when the result has no POIs.
                    data.setCode(code);
                    if (code == AMapException.CODE_AMAP_SUCCESS && result != null) {
                        List<PoiItem> pois = result.getPois();
                        if (pois != null) {
                            data.setAddresses(SearchResultUtil.convertPoiList(pois));
                        }
                    }
                    // These calls are reached on every path of the callback, so the stream always
                    // ends after one item.
                    e.onNext(data);
                    e.onComplete();
                }

                // This callback belongs to single-item searches by id, which this query never
                // starts.
                @Override
                public void onPoiItemSearched(PoiItem item, int code) {
                }
            });
            // The connect and read timeouts of 5000 ms each are set on the shared ServiceSettings
            // instance, so they also apply to other AMap service calls made later.
            ServiceSettings.getInstance().setConnectionTimeOut(5000);
            ServiceSettings.getInstance().setSoTimeOut(5000);
            search.searchPOIAsyn();
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
