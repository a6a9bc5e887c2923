/*
 * Location lookups for voice navigation through the AMap search services: saved home and company
 * points, keyword POI searches, input tips, favorites matched by pinyin similarity, and
 * radius-bounded nearby searches. The Observable methods do their work on the io scheduler and
 * deliver on the Android main thread. They wrap results in RxJavaNonNull, where an empty wrapper
 * means nothing was found. The synchronous methods block the calling thread and, whenever they
 * return, give back a list that may be empty rather than null. Before a POI search starts, the
 * global connection and socket timeouts are set to 5000 ms. Distances are measured from a given
 * point and formatted with MapUtil. Nearby synchronous searches also record the search text in
 * user history when they find results.
 */
package net.fennora.sytaren.navi.helper.model;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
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
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.ChinesePinYinUtils.PinyinMatchUnit;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.dao.UserFavoriteDao;
import net.fennora.sytaren.navi.database.dao.UserHistoryDao;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.RxJavaNonNull;
import net.fennora.sytaren.utils.SpUtil;

public class SpeechModel {

    /**
     * Only "home" and "company" look up a stored point; any other type, or a point not yet saved,
     * emits a wrapper holding null. Any thrown error is turned into an empty wrapper by
     * onErrorReturn, so subscribers always get one item.
     */
    public Observable<RxJavaNonNull<LatLng>> getCommonDestinationByType(Context context, String type) {
        return Observable.<RxJavaNonNull<LatLng>>create(rxEmitter -> {
            LatLng latLng = null;
            if ("home".equals(type)) {
                latLng = UserDestinationsDao.get().getHomeLocation(context);
            } else if ("company".equals(type)) {
                latLng = UserDestinationsDao.get().getCompanyLocation(context);
            }
            rxEmitter.onNext(new RxJavaNonNull<>(latLng));
            rxEmitter.onComplete();
        }).onErrorReturn(throwable -> new RxJavaNonNull<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Searches one page of at most 10 POIs by keyword in the stored city and converts each POI
     * into a string map with title, snippet as location, formatted distance from mLatLng, and
     * start and end coordinates as decimal strings. Unlike getCommonDestinationByType, errors are
     * not converted here and reach the subscriber's onError.
     */
    public Observable<RxJavaNonNull<List<Map<String, String>>>> getDestinationByKeyWord(Context context, String keyWord, LatLng mLatLng) {
        return Observable.<RxJavaNonNull<ArrayList<PoiItem>>>create(rxEmitter -> {
            String city = SpUtil.getCityCode(context);
            PoiSearch.Query query = new PoiSearch.Query(keyWord, "", city);
            query.setPageSize(10);
            query.setPageNum(0);
            PoiSearch poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    // Whatever the outcome, exactly one item and then completion are emitted: the
                    // POI list on success with results, or an empty wrapper on a failure code or
                    // an empty or null list.
                    if (i == AMapException.CODE_AMAP_SUCCESS) {
                        ArrayList<PoiItem> pois = poiResult.getPois();
                        if (pois != null && !pois.isEmpty()) {
                            rxEmitter.onNext(new RxJavaNonNull<>(pois));
                        } else {
                            rxEmitter.onNext(new RxJavaNonNull<>());
                        }
                    } else {
                        rxEmitter.onNext(new RxJavaNonNull<>());
                    }
                    rxEmitter.onComplete();
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
            // These timeouts belong to the ServiceSettings singleton, so they apply to every
            // search in the process that starts after this point.
            ServiceSettings.getInstance().setConnectionTimeOut(5000);
            ServiceSettings.getInstance().setSoTimeOut(5000);
            poiSearch.searchPOIAsyn();
        }).map((Function<RxJavaNonNull<ArrayList<PoiItem>>, RxJavaNonNull<List<Map<String, String>>>>) rxJavaNonNull -> {
            ArrayList<PoiItem> list = rxJavaNonNull.get();
            if (list != null) {
                List<Map<String, String>> ret = new ArrayList<>();
                for (PoiItem poiItem : list) {
                    Map<String, String> map = new HashMap<>();
                    map.put("title", poiItem.getTitle());
                    map.put("location", poiItem.getSnippet());
                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                    // The cast drops the fraction, so a computed distance of 1234.9 is formatted
                    // as 1234.
                    int distance = (int) MapUtil.calculateTowPointDistance(mLatLng, latLonPoint);
                    map.put("distance", MapUtil.getFormatDistance(context, distance));
                    map.put("startLat", Double.toString(mLatLng.latitude));
                    map.put("startLon", Double.toString(mLatLng.longitude));
                    map.put("lat", Double.toString(latLonPoint.getLatitude()));
                    map.put("lon", Double.toString(latLonPoint.getLongitude()));
                    ret.add(map);
                }
                return new RxJavaNonNull<>(ret);
            } else {
                return new RxJavaNonNull<>();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks AMap input tips for the keyword, biased toward mLatLng within the stored city, and
     * blocks while requestInputtips runs. Nothing is requested for an empty keyword or when the
     * voice presenter is not alive; both cases return an empty list. An AMapException is logged
     * and also yields an empty list.
     */
    public List<NaviSpeechItem> getDestinationByKeyWordSync(Context context, String keyWord, LatLng mLatLng) {
        ArrayList<NaviSpeechItem> naviAddressList = new ArrayList<>();
        if (!TextUtils.isEmpty(keyWord)) {
            String cityName = SpUtil.getCityCode(context);
            InputtipsQuery inputQuery = new InputtipsQuery(keyWord, cityName);
            LatLonPoint plannedPoint = new LatLonPoint(mLatLng.latitude, mLatLng.longitude);
            inputQuery.setLocation(plannedPoint);
            Inputtips inputTips = new Inputtips(context, inputQuery);
            try {
                if (VoicePresenter.getPresenter().isAlive()) {
                    List<Tip> tipList = inputTips.requestInputtips();
                    if (tipList != null && !tipList.isEmpty()) {
                        int index = 0;
                        for (int i = 0; i < tipList.size(); i++) {
                            Tip tip = tipList.get(i);
                            // Only tips that SearchResultUtil accepts as POIs become items, so ids
                            // stay consecutive: tips [poi, other, poi] get ids 0 and 1.
                            if (SearchResultUtil.isPoi(tip)) {
                                NaviSpeechItem item = new NaviSpeechItem();
                                item.setTitle(tip.getName());
                                item.setLocation(tip.getAddress());
                                LatLonPoint latLonPoint = tip.getPoint();
                                float distance = MapUtil.calculateTowPointDistance(mLatLng, latLonPoint);
                                item.setDistance(distance);
                                item.setStartLat(mLatLng.latitude);
                                item.setStartLon(mLatLng.longitude);
                                item.setLat(latLonPoint.getLatitude());
                                item.setLng(latLonPoint.getLongitude());
                                item.setDistanceDes(MapUtil.getFormatDistance(context, (int) distance));
                                item.setId(index);
                                index++;
                                item.setPoiId(tip.getPoiID());
                                item.setAdCode(tip.getAdcode());
                                naviAddressList.add(item);
                            }
                        }
                    }
                }
            } catch (AMapException aMapException) {
                L.e(TAG, aMapException);
            }
        }
        return naviAddressList;
    }

    /**
     * Matches the keyword against the new_name of every saved favorite by pinyin similarity and
     * returns each favorite scoring strictly above 0.8. Items carry coordinates, distance from
     * mLatLng, title and district, but no id or start point.
     */
    public List<NaviSpeechItem> getDestinationByKeyWordSyncFromFavorite(Context context, String keyWord, LatLng mLatLng) {
        ArrayList<NaviSpeechItem> naviAddressList = new ArrayList<>();
        if (TextUtils.isEmpty(keyWord)) {
            return naviAddressList;
        }
        List<SearchAddress> searchAddresses = UserFavoriteDao.get().queryAll(context);
        if (searchAddresses.size() == 0) return naviAddressList;
        // The keyword's pinyin unit is built once and compared with each favorite's name.
        PinyinMatchUnit pinyinSearch = new PinyinMatchUnit(keyWord, true);
        for (SearchAddress searchAddress : searchAddresses) {
            if (TextUtils.isEmpty(searchAddress.getNew_name())) continue;
            PinyinMatchUnit pinyinFavorite = new PinyinMatchUnit(searchAddress.getNew_name(), true);
            if (pinyinFavorite.SimilarityWith(pinyinSearch) > 0.8) {
                NaviSpeechItem item = new NaviSpeechItem();
                //设置经纬度
                double lat = 0, lon = 0;
                if(searchAddress.getPoint_latitude() != null) {
                    lat = Double.parseDouble(searchAddress.getPoint_latitude());
                }
                if(searchAddress.getPoint_longitude() != null) {
                    lon = Double.parseDouble(searchAddress.getPoint_longitude());
                }
                item.setLat(lat);
                item.setLng(lon);
                LatLonPoint latLonPoint = new LatLonPoint(lat,lon);
                float distance = MapUtil.calculateTowPointDistance(mLatLng, latLonPoint);
                item.setDistance(distance);
                item.setDistanceDes(MapUtil.getFormatDistance(context, (int) distance));
                item.setTitle(searchAddress.getNew_name());
                item.setLocation(searchAddress.getDistrict());
                naviAddressList.add(item);
            }
        }
        return naviAddressList;
    }

    /**
     * Runs a blocking AMap POI search for up to 20 results inside a circle of searchNearByRadius
     * around mLatLng, limited by cityCode, where null is treated as "". Each result's distance and
     * start coordinates come from plannedLatLng, not from the search centre, so a search near the
     * car can still be ranked from a planned point. Any exception is logged and ends the loop, so
     * the caller may get only the items built before the failure.
     */
    public List<NaviSpeechItem> getNearbyByAddress(Context context, String address, String cityCode, LatLng mLatLng, LatLng plannedLatLng, int searchNearByRadius) {
        ArrayList<NaviSpeechItem> naviAddressList = new ArrayList<>();
        LatLonPoint latLonPoint = new LatLonPoint(mLatLng.latitude, mLatLng.longitude);
        try {
            if (cityCode == null) cityCode = "";
            PoiSearch.Query query = new PoiSearch.Query(address, "", cityCode);
            query.setPageSize(20);
            query.setPageNum(0);
            PoiSearch poiSearch = new PoiSearch(context, query);
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, searchNearByRadius));
            ServiceSettings.getInstance().setConnectionTimeOut(5000);
            ServiceSettings.getInstance().setSoTimeOut(5000);
            PoiResult result = poiSearch.searchPOI();
            if (result != null) {
                List<PoiItem> naviList = result.getPois();
                if (naviList != null) {
                    if (naviList.size() > 0) {
                        // Ids follow the order the search returned, starting at 0.
                        int index = 0;
                        for (int i = 0; i < naviList.size(); i++) {
                            PoiItem item = naviList.get(i);
                            NaviSpeechItem saNaviInfo = new NaviSpeechItem();
                            saNaviInfo.setTitle(item.getTitle());
                            saNaviInfo.setLocation(SearchResultUtil.getDistrict(item));
                            LatLonPoint latLonP = item.getLatLonPoint();
                            float distance = MapUtil.calculateTowPointDistance(plannedLatLng, latLonP);
                            saNaviInfo.setDistance(distance);
                            saNaviInfo.setStartLat(plannedLatLng.latitude);
                            saNaviInfo.setStartLon(plannedLatLng.longitude);
                            saNaviInfo.setLat(latLonP.getLatitude());
                            saNaviInfo.setLng(latLonP.getLongitude());
                            saNaviInfo.setDistanceDes(MapUtil.getFormatDistance(context, (int) distance));
                            saNaviInfo.setId(index);
                            index++;
                            saNaviInfo.setPoiId(item.getPoiId());
                            saNaviInfo.setAdCode(item.getAdCode());
                            naviAddressList.add(saNaviInfo);
                        }
                    }
                    // The address is saved to history only when the search found something; a
                    // history failure is caught on its own so the built list is still returned.
                    if (naviList != null && naviList.size() != 0) {
                        try {
                            UserHistoryDao.get().addByNearby(context, address);
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                    }
                }
            }
        }catch (Exception e){
            L.e(TAG,e);
        }
        return naviAddressList;
    }


    /**
     * Same output format as getDestinationByKeyWord, but the search is limited to the stored city
     * and to a circle of searchNearByRadius around mLatLng, with distances also measured from
     * mLatLng.
     */
    public Observable<RxJavaNonNull<List<Map<String, String>>>> getNearbyByPoiName(Context context, String keyWord, LatLng mLatLng, int searchNearByRadius) {
        return Observable.<RxJavaNonNull<List<PoiItem>>>create(rxEmitter -> {
            String city = SpUtil.getCityCode(context);
            LatLonPoint latLonPoint = new LatLonPoint(mLatLng.latitude, mLatLng.longitude);
            PoiSearch.Query query = new PoiSearch.Query(keyWord, "", city);
            query.setPageSize(10);
            query.setPageNum(0);
            query.setCityLimit(true);
            PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(latLonPoint, searchNearByRadius);
            PoiSearch poiSearch = new PoiSearch(context, query);
            poiSearch.setBound(searchBound);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    if (i == AMapException.CODE_AMAP_SUCCESS) {
                        ArrayList<PoiItem> pois = poiResult.getPois();
                        if (pois != null && !pois.isEmpty()) {
                            rxEmitter.onNext(new RxJavaNonNull<>(pois));
                        } else {
                            rxEmitter.onNext(new RxJavaNonNull<>());
                        }
                    } else {
                        rxEmitter.onNext(new RxJavaNonNull<>());
                    }
                    // Completes right after the single emitted item, so each subscription ends
                    // with one result or one empty wrapper.
                    rxEmitter.onComplete();
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
            ServiceSettings.getInstance().setConnectionTimeOut(5000);
            ServiceSettings.getInstance().setSoTimeOut(5000);
            poiSearch.searchPOIAsyn();
        }).map(new Function<RxJavaNonNull<List<PoiItem>>, RxJavaNonNull<List<Map<String, String>>>>() {
            @Override
            public RxJavaNonNull<List<Map<String, String>>> apply(RxJavaNonNull<List<PoiItem>> rxJavaNonNull) {
                List<PoiItem> list = rxJavaNonNull.get();
                if (list != null) {
                    List<Map<String, String>> ret = new ArrayList<>();
                    for (PoiItem poiItem : list) {
                        Map<String, String> map = new HashMap<>();
                        map.put("title", poiItem.getTitle());
                        map.put("location", poiItem.getSnippet());
                        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                        float distance = MapUtil.calculateTowPointDistance(mLatLng, latLonPoint);
                        map.put("distance", MapUtil.getFormatDistance(context, (int) distance));
                        map.put("startLat", Double.toString(mLatLng.latitude));
                        map.put("startLon", Double.toString(mLatLng.longitude));
                        map.put("lat", Double.toString(latLonPoint.getLatitude()));
                        map.put("lon", Double.toString(latLonPoint.getLongitude()));
                        ret.add(map);
                    }
                    return new RxJavaNonNull<>(ret);
                } else {
                    return new RxJavaNonNull<>();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Blocking counterpart of getNearbyByPoiName: up to 20 POIs inside the radius around mLatLng,
     * restricted to the stored city, with distance and start coordinates taken from plannedLatLng.
     * Exceptions are logged, and any items built before the failure are returned.
     */
    public List<NaviSpeechItem> getNearbyByPoiNameSyn(Context context, String keyWord, LatLng mLatLng, LatLng plannedLatLng, int searchNearByRadius) {
        List<NaviSpeechItem> naviAddressList = new ArrayList<>();
        String currentCityName = SpUtil.getCityCode(context);
        try {
            LatLonPoint latLonPoint = new LatLonPoint(mLatLng.latitude, mLatLng.longitude);
            PoiSearch.Query queryPoi = new PoiSearch.Query(keyWord, "", currentCityName);
            queryPoi.setPageSize(20);
            queryPoi.setPageNum(0);
            queryPoi.setCityLimit(true);
            PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(latLonPoint, searchNearByRadius);
            PoiSearch poiSearch = new PoiSearch(context, queryPoi);
            poiSearch.setBound(searchBound);
            ServiceSettings.getInstance().setConnectionTimeOut(5000);
            ServiceSettings.getInstance().setSoTimeOut(5000);
            PoiResult result = poiSearch.searchPOI();
            if (result != null) {
                List<PoiItem> naviList = result.getPois();
                if (naviList != null) {
                    if (naviList.size() > 0) {
                        int index = 0;
                        for (int i = 0; i < naviList.size(); i++) {
                            PoiItem item = naviList.get(i);
                            NaviSpeechItem saNaviInfo = new NaviSpeechItem();
                            saNaviInfo.setTitle(item.getTitle());
                            saNaviInfo.setLocation(SearchResultUtil.getDistrict(item));
                            LatLonPoint latLonP = item.getLatLonPoint();
                            float distance = MapUtil.calculateTowPointDistance(plannedLatLng, latLonP);
                            saNaviInfo.setDistance(distance);
                            saNaviInfo.setStartLat(plannedLatLng.latitude);
                            saNaviInfo.setStartLon(plannedLatLng.longitude);
                            saNaviInfo.setLat(latLonP.getLatitude());
                            saNaviInfo.setLng(latLonP.getLongitude());
                            saNaviInfo.setDistanceDes(MapUtil.getFormatDistance(context, (int) distance));
                            saNaviInfo.setId(index);
                            index++;
                            saNaviInfo.setPoiId(item.getPoiId());
                            saNaviInfo.setAdCode(item.getAdCode());
                            naviAddressList.add(saNaviInfo);
                        }
                    }
                    // Records the keyword, not a resolved address, in history, and only when at
                    // least one POI came back.
                    if (naviList != null && naviList.size() != 0) {
                        try {
                            UserHistoryDao.get().addByNearby(context, keyWord);
                        } catch (Exception e) {
                            L.e(TAG, e);
                        }
                    }
                }
            }
        }catch (Exception e){
            L.e(TAG,e);
        }
        return naviAddressList;
    }

    /**
     * Tag used for this class's log output.
     */
    private static final String TAG = "SpeechModel";
}
