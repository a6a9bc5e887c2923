/*
 * Wraps AMap search SDK callbacks and a history DAO query in RxJava streams for the navigation
 * layer, and starts route planning from a chosen address. Each search builds its query on the io
 * scheduler, sets the shared ServiceSettings connection and socket timeouts, starts the
 * asynchronous SDK call, and emits one result from the listener before completing, observed on the
 * main thread. Results carry an SDK status code that mirrorToastSearchResult turns into a toast,
 * with 10091 set locally when there is no current location. Keyword results are reordered by
 * sortSearchResult, and navigation is the only instance method, relying on the driver given to the
 * constructor.
 */
package net.fennora.sytaren.navi.layer.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserHistoryDao;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.PoiItemSearchResult;
import net.fennora.sytaren.navi.driver.bean.PoiResultData;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.RxJavaNonNull;
import net.fennora.sytaren.utils.SpUtil;

public class MirrorBaseModel {

    /**
     * Driver whose manager receives the route driver in navigation; only that method reads it.
     */
    protected MirrorBaseDriver mDriver;

    public MirrorBaseModel(MirrorBaseDriver driver) {
        mDriver = driver;
    }

    /**
     * The DAO query runs on subscription, on the io scheduler; a query failure becomes an empty
     * wrapper through onErrorReturn.
     */
    public static Observable<RxJavaNonNull<List<SearchAddress>>> getAllHistory(Context context) {
        // RxJava 3 rejects null items, so the list is carried inside RxJavaNonNull, which also
        // allows the empty wrapper used on failure.
        return Observable.fromCallable(() -> new RxJavaNonNull<>(UserHistoryDao.get().queryAll(context)))
                .subscribeOn(Schedulers.io())
                .onErrorReturn(it -> new RxJavaNonNull<>())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Searches for POIs of the given types within radius around center, ten per page and sorted by
     * distance, and emits one wrapped PoiResultData. The current location is only checked for
     * presence here; the search area comes from center, not from the device position.
     */
    public static Flowable<RxJavaNonNull<PoiResultData>> getNearbyByPoi(Context context, LatLonPoint center, String types, final int page, final int radius) {

        return Flowable.<RxJavaNonNull<PoiResultData>>create(emitter -> {
                    // resultData is shared between this lambda and the listener, so the code and
                    // addresses set in the callback are what the already-built wrapper carries
                    // when it is emitted.
                    PoiResultData resultData = new PoiResultData();
                    LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
                    RxJavaNonNull<PoiResultData> rxJavaNonNull = new RxJavaNonNull<>(resultData);
                    // Without a location fix the search is not started; the subscriber gets code
                    // 10091 with no addresses, which mirrorToastSearchResult shows as the
                    // no-location message.
                    if (locationInfo == null) {
                        resultData.setCode(10091);
                        // 当前无法获取定位
                        emitter.onNext(rxJavaNonNull);
                        emitter.onComplete();
                        return;
                    }
                    PoiSearch.Query query = new PoiSearch.Query(types, "", "");
                    // A fixed page size of 10 applies here, whereas queryByNearby lets the caller
                    // choose the size.
                    query.setPageSize(10);
                    query.setPageNum(page);
                    query.setDistanceSort(true);
                    PoiSearch poiSearch = new PoiSearch(context, query);
                    PoiSearch.SearchBound bound = new PoiSearch.SearchBound(center, radius);//设置周边搜索的中心点以及区域
                    poiSearch.setBound(bound);
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult result, int code) {
                            // The SDK code is stored before the success check, so failures still
                            // reach the subscriber as a value carrying that code with no addresses
                            // set.
                            resultData.setCode(code);
                            if (code == AMapException.CODE_AMAP_SUCCESS) {
                                ArrayList<PoiItem> poiItems = result.getPois();
                                // On success with no POIs the addresses also stay unset, so
                                // subscribers must handle that case as well as a failure code.
                                if (poiItems != null && !poiItems.isEmpty()) {
                                    resultData.setAddresses(SearchResultUtil.convertPoiList(poiItems));
                                }
                            }
                            // Emission happens on whatever thread the SDK calls back on; observeOn
                            // moves delivery to the main thread.
                            emitter.onNext(rxJavaNonNull);
                            emitter.onComplete();
                        }

                        @Override
                        public void onPoiItemSearched(PoiItem poiItem, int i) {
                        }
                    });
                    // These setters change the process-wide ServiceSettings singleton, so the 5000
                    // ms limits also apply to any other AMap service request made afterwards.
                    ServiceSettings.getInstance().setConnectionTimeOut(5000);
                    ServiceSettings.getInstance().setSoTimeOut(5000);
                    // The async call returns at once and the emitter stays open; the Flowable
                    // completes only when the listener fires.
                    poiSearch.searchPOIAsyn();
                }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Resolves a free-text place name through input tips rather than a POI search, keeps only tips
     * that SearchResultUtil.isPoi accepts, and emits one PoiResultData without a wrapper.
     */
    public static Observable<PoiResultData> getPoiByKeyWord(Context context, SearchAddress address) {
        return Observable.<PoiResultData>create(emitter -> {
            String adCode = address.getAd_code();
            // An address without its own area code falls back to the city code stored in
            // preferences, so the tip query is still scoped to a city.
            if (TextUtils.isEmpty(adCode)) {
                adCode = SpUtil.getCityCode(context);
            }
            InputtipsQuery inputTipQuery = new InputtipsQuery(address.getName(), adCode);
            LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
            // The locationInfo captured here at subscription time is reused inside the callback
            // for distance sorting.
            if (locationInfo != null) {
                inputTipQuery.setLocation(new LatLonPoint(locationInfo.latitude, locationInfo.longitude));
            }
            Inputtips inputTips = new Inputtips(context, inputTipQuery);
            inputTips.setInputtipsListener((tipList, code) -> {
                PoiResultData resultData = new PoiResultData();
                resultData.setCode(code);
                if (code == AMapException.CODE_AMAP_SUCCESS) {
                    // Success with no tips still emits a result, carrying only the code.
                    if (tipList == null || tipList.isEmpty()) {
                        emitter.onNext(resultData);
                        emitter.onComplete();
                        return;
                    }
                    SearchResultUtil.printTips(tipList);
                    ArrayList<SearchAddress> searchAddresses = new ArrayList<>();
                    for (Tip tip : tipList) {
                        if (SearchResultUtil.isPoi(tip)) {
                            searchAddresses.add(SearchResultUtil.convert(tip));
                        }
                    }
                    // Sorting needs the point field; a location without a point leaves the
                    // filtered list in SDK order.
                    LatLng center = null;
                    if (locationInfo != null && locationInfo.point != null) {
                        center = locationInfo.point;
                    }
                    // 按距离排序
                    if (center != null) {
                        resultData.setAddresses(sortSearchResult(searchAddresses, center));
                    } else {
                        resultData.setAddresses(searchAddresses);
                    }
                    emitter.onNext(resultData);
                    emitter.onComplete();
                    return;
                }
                // Any non-success code is emitted as a normal value, not as an error.
                emitter.onNext(resultData);
                emitter.onComplete();
            });
            // The 5500 ms timeout below sits just above these 5000 ms SDK limits, so a slow
            // request normally reports its own failure code first; if no callback arrives within
            // 5500 ms the stream ends with a TimeoutException error, which is not turned into a
            // value here.
            ServiceSettings.getInstance().setConnectionTimeOut(5000);
            ServiceSettings.getInstance().setSoTimeOut(5000);
            inputTips.requestInputtipsAsyn();
        }).subscribeOn(Schedulers.io())
                .timeout(5500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps a search status code to a toast: 10091 formats the no-location message with the search
     * word, the five listed codes show a generic failure, 1000 shows nothing, and any other code
     * is shown raw as "code:" followed by the number.
     */
    public static void mirrorToastSearchResult(Context context, int code, String searchWord) {
        switch (code) {
            case 10091:
                MToast.show(context, String.format(MainApplication.getInstance()
                        .getString(R.string.search_nearby_error_no_current_location), searchWord));
                break;
            case 1802:
            case 1804:
            case 1806:
            case 1102:
            case 1103:
                MToast.show(context, R.string.search_failure);
                break;
            case 1000:
                break;
            default:
                MToast.show(context, "code:" + code);
                break;
        }
    }

    /**
     * Same flow as getNearbyByPoi, except the search word is the query, the caller picks the page
     * size, and the centre is the device's current location, so radius is measured from where the
     * user is now.
     */
    public static Flowable<RxJavaNonNull<PoiResultData>> queryByNearby(Context context, String searchWord, final int radius, int page, int pageSize) {
        return Flowable.<RxJavaNonNull<PoiResultData>>create(emitter -> {
                    PoiResultData resultData = new PoiResultData();
                    LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
                    RxJavaNonNull<PoiResultData> rxJavaNonNull = new RxJavaNonNull<>(resultData);
                    if (locationInfo == null) {
                        resultData.setCode(10091);
                        // 当前无法获取定位
                        emitter.onNext(rxJavaNonNull);
                        emitter.onComplete();
                        return;
                    }
                    PoiSearch.Query query = new PoiSearch.Query(searchWord, "", "");
                    query.setPageSize(pageSize);
                    query.setPageNum(page);
                    query.setDistanceSort(true);
                    PoiSearch poiSearch = new PoiSearch(context, query);
                    PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(locationInfo.latitude, locationInfo.longitude), radius);//设置周边搜索的中心点以及区域
                    poiSearch.setBound(bound);
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult result, int code) {
                            resultData.setCode(code);
                            if (code == AMapException.CODE_AMAP_SUCCESS) {
                                ArrayList<PoiItem> poiItems = result.getPois();
                                if (poiItems != null && !poiItems.isEmpty()) {
                                    resultData.setAddresses(SearchResultUtil.convertPoiList(poiItems));
                                }
                            }
                            emitter.onNext(rxJavaNonNull);
                            emitter.onComplete();
                        }

                        @Override
                        public void onPoiItemSearched(PoiItem poiItem, int i) {
                        }
                    });
                    ServiceSettings.getInstance().setConnectionTimeOut(5000);
                    ServiceSettings.getInstance().setSoTimeOut(5000);
                    poiSearch.searchPOIAsyn();
                }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike searchPoiItemById(SearchAddress), an address missing its id or name but holding
     * coordinates still yields a usable result built locally.
     */
    public static Flowable<RxJavaNonNull<PoiItemSearchResult>> searchPoiDetail(Context context, SearchAddress address) {
        String poiId = address.getPoi_id();
        String poiName = address.getName();
        LatLng latLng = address.getLatLng();
        if (poiId == null || poiId.length() == 0 ||
                poiName == null || poiName.length() == 0 ||
                latLng == null) {
            L.e("MirrorBaseModel",
                    String.format("searchPoiItemById() error poiId:%s, name:%s, latLng:%s", poiId, poiName, latLng));
            // With latLng present the result gets code 1000 and a PoiItem from the stored id,
            // name, coordinates and district, so no network request is made; with latLng null the
            // wrapper holds null.
            PoiItemSearchResult result = null;
            if (latLng != null) {
                result = new PoiItemSearchResult();
                result.setCode(1000);
                result.setPoiItem(new PoiItem(address.getPoi_id(), new LatLonPoint(latLng.latitude, latLng.longitude), poiName, address.getDistrict()));
            }
            // Copied into an effectively final local so the lambda can capture it.
            PoiItemSearchResult finalResult = result;
            return Flowable.<RxJavaNonNull<PoiItemSearchResult>>create(emitter -> {
                emitter.onNext(new RxJavaNonNull<>(finalResult));
                emitter.onComplete();
            }, BackpressureStrategy.BUFFER)
                    .onErrorReturn(it -> new RxJavaNonNull<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        // All three fields are present here, so the lookup goes to the SDK by id.
        return searchPoiItemByIdAsync(context, poiId, poiName, latLng.latitude, latLng.longitude, address.getDistrict());
    }

    /**
     * A Poi carries no district, so an empty string is passed; it is only used if the SDK succeeds
     * without returning an item.
     */
    public static Flowable<RxJavaNonNull<PoiItemSearchResult>> searchPoiItemById(Context context, Poi poi) {
        return searchPoiItemByIdAsync(context, poi.getPoiId(), poi.getName(), poi.getCoordinate().latitude, poi.getCoordinate().longitude, "");
    }

    public static Flowable<RxJavaNonNull<PoiItemSearchResult>> searchPoiItemById(Context context, SearchAddress address) {
        String poiId = address.getPoi_id();
        String poiName = address.getName();
        LatLng latLng = address.getLatLng();
        // Any missing field yields an empty wrapper with no local fallback item, unlike
        // searchPoiDetail.
        if (poiId == null || poiId.length() == 0 ||
                poiName == null || poiName.length() == 0 ||
                latLng == null) {
            L.e("MirrorBaseModel",
                    String.format("searchPoiItemById() error poiId:%s, name:%s, latLng:%s", poiId, poiName, latLng));

            return Flowable.<RxJavaNonNull<PoiItemSearchResult>>create(emitter -> {
                emitter.onNext(new RxJavaNonNull<>());
                emitter.onComplete();
            }, BackpressureStrategy.BUFFER)
                    .onErrorReturn(it -> new RxJavaNonNull<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return searchPoiItemByIdAsync(context, poiId, poiName, latLng.latitude, latLng.longitude, address.getDistrict());
    }

    /**
     * The speech item's subtitle is passed as the district of the fallback PoiItem.
     */
    public static Flowable<RxJavaNonNull<PoiItemSearchResult>> searchPoiItemById(Context context, NaviSpeechItem item) {
        return searchPoiItemByIdAsync(context, item.getPoiId(), item.getTitle(), item.getLat(), item.getLng(), item.getSubTitle());
    }

    /**
     * Looks up a single POI by id; name, lat, lng and district are used only to build a PoiItem
     * when the SDK reports success but hands back null.
     */
    private static Flowable<RxJavaNonNull<PoiItemSearchResult>> searchPoiItemByIdAsync(Context context, String poiId, String poiName, double lat, double lng, String district) {
        // onErrorReturn sits upstream of the schedulers, so an exception thrown while building or
        // starting the query becomes an empty wrapper rather than an error.
        return Flowable.<RxJavaNonNull<PoiItemSearchResult>>create(emitter -> {
            PoiSearch.Query query = new PoiSearch.Query(poiId, null);
            // Requests the SDK's full extension data for the POI instead of the basic fields.
            query.setExtensions("all");
            PoiSearch poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                // Left empty because an id search reports through onPoiItemSearched.
                @Override
                public void onPoiSearched(PoiResult result, int i) {
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int code) {
                    PoiItemSearchResult result = new PoiItemSearchResult();
                    result.setCode(code);
                    // On failure the result carries only the code, with no PoiItem.
                    if (code == AMapException.CODE_AMAP_SUCCESS) {
                        result.setPoiItem(poiItem == null ? new PoiItem(poiId, new LatLonPoint(lat, lng), poiName, district) : poiItem);
                    }
                    emitter.onNext(new RxJavaNonNull<>(result));
                    emitter.onComplete();
                }
            });
            ServiceSettings.getInstance().setConnectionTimeOut(5000);
            ServiceSettings.getInstance().setSoTimeOut(5000);
            poiSearch.searchPOIIdAsyn(poiId);
        }, BackpressureStrategy.BUFFER)
                .onErrorReturn(throwable -> new RxJavaNonNull<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reorders only entries that share a name: each same-name group is sorted by distance from
     * center and written back into the slots that group held, while unique names keep their index.
     * Example: [A at 5 km, B, A at 1 km] becomes [A at 1 km, B, A at 5 km]. Null or empty input,
     * or a null center, returns the same list object.
     */
    public static List<SearchAddress> sortSearchResult(List<SearchAddress> searchResult, LatLng center) {
        if (searchResult == null || searchResult.isEmpty() || center == null) {
            return searchResult;
        }
        Map<String, List<Integer>> result = new HashMap<>();
        for (int i = 0; i < searchResult.size(); i++) {
            // For each name the map records the indices where it appears, in ascending order since
            // i only increases.
            List<Integer> indexList = result.computeIfAbsent(searchResult.get(i).getName(), k -> new ArrayList<>());
            indexList.add(i);
        }
        // Pre-sizing with nulls lets each group write to its original indices with set; every
        // index belongs to exactly one group, so each slot is filled once.
        List<SearchAddress> newResult = new ArrayList<>(Collections.nCopies(searchResult.size(), null));
        for (Map.Entry<String, List<Integer>> entry : result.entrySet()) {
            List<Integer> indexList = entry.getValue();
            if (indexList.size() > 1) {
                // List内存在多个元素，需要按距离排序
                List<SearchAddress> addressList = indexList.stream().map(searchResult::get).sorted((address1, address2) -> {
                    if (address1 != null && address2 != null) {
                        if (address1.getPoint() != null &&
                                address2.getPoint() != null &&
                                TextUtils.equals(address1.getName(), address2.getName())) {
                            // Distances are recomputed on each comparison, and the nearer address
                            // sorts first.
                            return MapUtil.calculateTowPointDistance(center, address1.getPoint()) <
                                    MapUtil.calculateTowPointDistance(center, address2.getPoint()) ? -1 : 1;
                        }
                    }
                    return 0;
                }).collect(Collectors.toList());
                // Sorted addresses fill the group's indices in ascending order, so the nearest one
                // takes the earliest slot the name held.
                for (int i = 0; i < indexList.size(); i++) {
                    newResult.set(indexList.get(i), addressList.get(i));
                }
            } else {
                // List内仅存在一个元素，直接放入最终结果
                newResult.set(indexList.get(0), searchResult.get(indexList.get(0)));
            }
        }
        return newResult;
    }

    /**
     * Starts route planning from the current location to the address by adding a MirrorRouteDriver
     * through the driver manager, after two early exits that only show a toast.
     */
    public void navigation(Context context, SearchAddress searchAddress, boolean isNarrowMode) {
        LocationInfo mLocationInfo = LocationProviderProxy.get().getCurrentLocation();
        if (mLocationInfo == null) {
            MToast.show(context, R.string.current_location_has_failure);
            return;
        }

        // A destination within 200, in the units MapUtil returns, of the current navi point is
        // refused with a toast instead of being planned.
        if (MapUtil.calculateTowPointDistance(mLocationInfo.naviPoint, searchAddress.getNaviPoint()) <= 200) {
            MToast.show(context, R.string.destination_is_nearby);
            return;
        }
        // The route end is the address's exit navi point, not the navi point used in the distance
        // check above.
        NaviLatLng naviLatLng = searchAddress.getExitNaviPoint();
        final Runnable runnable = () -> {
            Bundle bundle = new Bundle();
            // Start, end and the full address are handed to the route driver in a Bundle under
            // these keys.
            bundle.putParcelable("ROUTE_START", mLocationInfo.naviPoint);
            bundle.putParcelable("ROUTE_END", naviLatLng);
            bundle.putParcelable("ROUTE_DESTINATION_INFO", searchAddress);
            // Without a driver manager nothing is added and the end point name on the location
            // proxy is left unchanged.
            if (mDriver.getDriverManager() != null) {
                LocationProviderProxy.get().setEndPointName(searchAddress.getName());
                mDriver.getDriverManager().add(new MirrorRouteDriver(), bundle);
            }
        };
        // The runnable runs at once on the calling thread.
        runnable.run();
    }

}
