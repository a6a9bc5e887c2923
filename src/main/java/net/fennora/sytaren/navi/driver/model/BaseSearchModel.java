/*
 * Wraps AMap search services (input tips, forward and reverse geocoding, nearby POI search) and
 * the local favorite, history and home/company destination DAOs as static RxJava streams. These
 * streams subscribe on the io scheduler and deliver results on the Android main thread. Each AMap
 * method starts an asynchronous request and emits from the listener callback. The geocoding
 * methods first emit a placeholder LocationInfo and later emit the same instance after filling it
 * in. The favorite overloads turn a LocationInfo, FollowNewData or MapPoiData into a SearchAddress
 * and pass it to the SearchAddress versions. The home and company setters all go through
 * saveDestination with type 0 or 1.
 */
package net.fennora.sytaren.navi.driver.model;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.dao.UserFavoriteDao;
import net.fennora.sytaren.navi.database.dao.UserHistoryDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.FollowNewData;
import net.fennora.sytaren.navi.driver.bean.MapPoiData;
import net.fennora.sytaren.navi.driver.bean.PoiResultData;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.speech.DestinationUpdateEntity;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.RxJavaNonNull;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static methods and a log tag, with no per-instance state, so its methods can be
 * called without creating an instance.
 */
public class BaseSearchModel {
    private static final String TAG = "BaseSearchModel";
    /**
     * 通过关键字去搜索
     */
    static Flowable<PoiResultData> searchInputTips(final Context context, final SearchAddress searchAddress) {
        // Every branch of the listener emits exactly one PoiResultData and then completes, so a
        // subscriber always gets one result carrying the AMap code, even on failure. That single
        // item makes the BUFFER strategy moot.
        return Flowable.create((FlowableEmitter<PoiResultData> e) -> {
            String cityCode = searchAddress.getAd_code();
            // A null or empty ad code on the address falls back to the city code kept in SpUtil,
            // so a query always has a city scope when one was stored.
            if (TextUtils.isEmpty(cityCode)) {
                cityCode = SpUtil.getCityCode(context);
            }
            InputtipsQuery intopsQuery = new InputtipsQuery(searchAddress.getName(), cityCode);
            // 传定经纬度后，优先返回周边的POI
            LocationInfo info = LocationProviderProxy.get().getCurrentLocation();
            // With no current location the request still goes out, just without a point to rank
            // nearby results first.
            if (info != null) {
                intopsQuery.setLocation(new LatLonPoint(info.latitude, info.longitude));
            }
            Inputtips inputTips = new Inputtips(context, intopsQuery);
            inputTips.setInputtipsListener((tips, code) -> {
                PoiResultData poiResultData = new PoiResultData();
                // The code is set before any branching so that a failed search still hands its
                // AMap code to the caller, for example to pass on to toastSearchResult.
                poiResultData.setCode(code);

                //搜索结果
                if (code == AMapException.CODE_AMAP_SUCCESS) {
                    if (tips != null && !tips.isEmpty()) {
                        SearchResultUtil.printTips(tips);
                        ArrayList<SearchAddress> addresses = new ArrayList<>();
                        for (Tip tip : tips) {
                            // Tips that SearchResultUtil.isPoi rejects are dropped, so a
                            // successful search with tips can still produce an empty address list.
                            if (!SearchResultUtil.isPoi(tip)) {
                                continue;
                            }
                            SearchAddress address = SearchResultUtil.convert(tip);
                            addresses.add(address);
                        }
                        poiResultData.setAddresses(addresses);
                        e.onNext(poiResultData);
                        e.onComplete();
                    } else {
                        e.onNext(poiResultData);
                        e.onComplete();
                    }
                } else {
                    e.onNext(poiResultData);
                    e.onComplete();
                }
            });
            // ServiceSettings is a process-wide singleton, so these 5000 ms timeouts also apply to
            // any AMap request made afterwards. Every search method here sets the same values
            // before starting its request.
            ServiceSettings.getInstance().setConnectionTimeOut(5000);
            ServiceSettings.getInstance().setSoTimeOut(5000);
            // Returns at once; the emission happens later from the listener above, not from this
            // body.
            inputTips.requestInputtipsAsyn();

        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通过地址信息添加收藏
     *
     * @param info    LocationInfo
     */
    static public Observable<Integer> addFavorite(Context context, final LocationInfo info) {
        // info.point must be non-null. Coordinates are stored as Double.toString text, so 30.5
        // becomes "30.5".
        final SearchAddress address = new SearchAddress();
        address.setName(info.address);
        address.setPoint_latitude(Double.toString(info.point.latitude));
        address.setPoint_longitude(Double.toString(info.point.longitude));
        address.setAd_code(info.cityCode);
        // The district comes from SearchResultUtil.getDistrict here, while
        // removeFavorite(LocationInfo) builds it by plain concatenation of province, city and
        // district.
        address.setDistrict(SearchResultUtil.getDistrict(info));
        return addFavorite(context, address);
    }

    /**
     * 删除一条历史记录
     */
    static public void deleteHistory(Context context, SearchAddress address) {
        // Runs synchronously on the caller's thread; no stream is involved.
        UserHistoryDao.get().delete(context, address);
    }

    /**
     * 通过关键词获取地址信息
     *
     * @param keywords 关键词
     * @param city     设置查询的城市，城市名称/城市编码/城市拼音，可为空字符串。
     */
    static public Observable<LocationInfo> getAddressByName(Context context, String keywords, String city) {
        L.d(TAG, "getAddressByName() keywords: " + keywords + " city: " + city);
        // A subscriber sees two onNext calls with the same LocationInfo object: first with
        // CODE_PRE_QUERY, then after the callback has mutated it. A reference kept from the first
        // emission therefore changes later.
        return Observable.create((ObservableEmitter<LocationInfo> emitter) -> {
            final LocationInfo info = new LocationInfo(LocationInfo.CODE_PRE_QUERY);
            emitter.onNext(info);
            GeocodeSearch search = new GeocodeSearch(context);
            search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                // Only a forward query is issued, so the reverse callback is left empty.
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {

                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int code) {
                    // A non-success code, a null result and an empty address list all end as
                    // CODE_NETWORK_FAILURE.
                    if (code == AMapException.CODE_AMAP_SUCCESS) {
                        if (result != null) {
                            List<GeocodeAddress> geocodeAddressList = result.getGeocodeAddressList();
                            if (geocodeAddressList != null && geocodeAddressList.size() > 0) {
                                // Only the first geocode match is used; any further matches are
                                // ignored.
                                GeocodeAddress geocodeAddress = geocodeAddressList.get(0);
                                LatLonPoint point = geocodeAddress.getLatLonPoint();
                                // When the first match has no coordinates, no field is changed and
                                // the final emission still carries CODE_PRE_QUERY.
                                if (point != null) {
                                    String address = geocodeAddress.getFormatAddress();
                                    String province = geocodeAddress.getProvince();
                                    String city = geocodeAddress.getCity();
                                    String district = geocodeAddress.getDistrict();
                                    String pre = province + city + district;
                                    // Strips the province+city+district prefix from the formatted
                                    // address. For example, pre "ProvCityDist" and format
                                    // "ProvCityDist Main St 8" give " Main St 8". String.replace
                                    // removes every occurrence, not only the leading one.
                                    info.address = address.replace(pre, "");
                                    // If the formatted address was exactly the prefix, the prefix
                                    // itself becomes the address and the province, city and
                                    // district fields stay unset.
                                    if (TextUtils.isEmpty(info.address)) {
                                        info.address = pre;
                                    } else {
                                        info.province = province;
                                        info.city = city;
                                        info.district = district;
                                    }
                                    info.setPoint(new LatLng(point.getLatitude(), point.getLongitude()));
                                    info.code = LocationInfo.CODE_SUCCESS;
                                }
                            } else {
                                info.code = LocationInfo.CODE_NETWORK_FAILURE;
                            }
                        } else {
                            info.code = LocationInfo.CODE_NETWORK_FAILURE;
                        }
                    } else {
                        info.code = LocationInfo.CODE_NETWORK_FAILURE;
                    }
                    emitter.onNext(info);
                    emitter.onComplete();
                }
            });

            ServiceSettings.getInstance().setSoTimeOut(5000);
            ServiceSettings.getInstance().setConnectionTimeOut(5000);
            // Per the parameter doc, city may be an empty string; the request is made after the
            // listener is attached so no callback is missed.
            search.getFromLocationNameAsyn(new GeocodeQuery(keywords, city));

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 根据经纬信息获取地址信息
     *
     * @param point   经纬度
     */
    static public Observable<LocationInfo> getAddressByPoint(final Context context, final LatLng point) {
        // Uses the same two-emission pattern as getAddressByName: the first emission carries
        // CODE_PRE_QUERY and the "in the query" text, and the same object is emitted again once
        // the reverse geocode returns.
        return Observable.create((ObservableEmitter<LocationInfo> emitter) -> {
            final LocationInfo info = new LocationInfo();
            info.code = LocationInfo.CODE_PRE_QUERY; // 其中1为查询中
            info.errorDescription = context.getString(R.string.in_the_query);
            emitter.onNext(info);

            // Timeouts are set here, before the listener and search are built; they only need to
            // be in place before getFromLocationAsyn is called.
            ServiceSettings.getInstance().setSoTimeOut(5000);
            ServiceSettings.getInstance().setConnectionTimeOut(5000);

            // The forward geocode callback is never used, since only a reverse query is made.
            GeocodeSearch.OnGeocodeSearchListener listener = new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onGeocodeSearched(GeocodeResult result, int errorCode) {

                }

                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {
                    //结果error code为1000时表示查询成功。
                    if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (result != null) {
                            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                            if (regeocodeAddress != null) {
                                String format = regeocodeAddress.getFormatAddress();
                                String province = regeocodeAddress.getProvince();
                                String city = regeocodeAddress.getCity();
                                String district = regeocodeAddress.getDistrict();
                                String cityCode = regeocodeAddress.getCityCode();
                                String streetNumber = regeocodeAddress.getStreetNumber().getNumber();
                                String streetName = regeocodeAddress.getStreetNumber().getStreet();
                                String poiName = regeocodeAddress.getBuilding();
                                String adCode = regeocodeAddress.getAdCode();

                                // A response whose eight text fields are all empty counts as an
                                // unsupported location. It is reported as CODE_NETWORK_FAILURE,
                                // but with the geo_query_not_support message, so only
                                // errorDescription tells it apart from a real failure. adCode is
                                // not part of this check.
                                if (TextUtils.isEmpty(format) && TextUtils.isEmpty(province) &&
                                        TextUtils.isEmpty(city) && TextUtils.isEmpty(district)
                                        && TextUtils.isEmpty(cityCode) && TextUtils.isEmpty(streetNumber) &&
                                        TextUtils.isEmpty(streetName) && TextUtils.isEmpty(poiName)) {
                                    info.code = LocationInfo.CODE_NETWORK_FAILURE;
                                    info.errorDescription = context.getString(R.string.geo_query_not_support);
                                } else {
                                    // Same prefix stripping as in getAddressByName: the
                                    // province+city+district run is removed from the formatted
                                    // address, falling back to the run itself when nothing
                                    // remains.
                                    String pre = province + city + district;
                                    info.address = format.replace(pre, "");
                                    if (TextUtils.isEmpty(info.address)) {
                                        info.address = pre;
                                    } else {
                                        info.province = province;
                                        info.city = city;
                                        info.district = district;
                                    }
                                    info.cityCode = cityCode;
                                    info.adCode = adCode;
                                    // The stored point is the caller's input point, not a
                                    // coordinate taken from the response.
                                    info.setPoint(point);
                                    info.street = streetName;
                                    info.streetNum = streetNumber;
                                    info.poiName = poiName;
                                    info.code = LocationInfo.CODE_SUCCESS;
                                }
                            } else {
                                // A null address, a null result and a non-success code all give
                                // CODE_NETWORK_FAILURE with the xd_stander_network_avoid message.
                                info.code = LocationInfo.CODE_NETWORK_FAILURE;
                                info.errorDescription = context.getString(R.string.xd_stander_network_avoid);
                            }
                        } else {
                            info.code = LocationInfo.CODE_NETWORK_FAILURE;
                            info.errorDescription = context.getString(R.string.xd_stander_network_avoid);
                        }
                    } else {
                        info.code = LocationInfo.CODE_NETWORK_FAILURE;
                        info.errorDescription = context.getString(R.string.xd_stander_network_avoid);
                    }
                    emitter.onNext(info);
                    emitter.onComplete();
                }
            };

            GeocodeSearch search = new GeocodeSearch(context);
            search.setOnGeocodeSearchListener(listener);
            //地址信息的坐标系转换值
            LatLonPoint latLonPoint = new LatLonPoint(point.latitude, point.longitude);
            // Asks for the address within radius 1 of the point, declaring the input coordinates
            // as GeocodeSearch.AMAP.
            search.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 1, GeocodeSearch.AMAP));

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取收藏信息
     *
     * @param address SearchAddress
     */
    static public Observable<RxJavaNonNull<SearchAddress>> getFavorite(Context context, final SearchAddress address) {
        // The DAO query runs on subscription, on the io scheduler.
        return Observable.fromCallable(() -> new RxJavaNonNull<>(UserFavoriteDao.get().query(context, address)))
                .map(destination -> {
                    // When a stored favorite matches, its id and stick flag are copied onto the
                    // caller's own address object and it is marked favorite. This mutates the
                    // passed instance, which is also what gets emitted. With no match the address
                    // passes through unchanged, and an error also emits it unchanged.
                    SearchAddress searchAddress = destination.get();
                    if (searchAddress != null) {
                        address.set_id(searchAddress.get_id());
                        address.setFavorite(true);
                        address.setIsStick(searchAddress.getIsStick());
                    }
                    return new RxJavaNonNull<>(address);
                })
                .subscribeOn(Schedulers.io())
                .onErrorReturn(ignore -> new RxJavaNonNull<>(address))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获得收藏信息 ( for mirror )
     *
     * @param address SearchAddress
     */
    static public Observable<RxJavaNonNull<SearchAddress>> getFavoriteByMirror(Context context, final SearchAddress address) {
        // The DAO query runs on subscription, on the io scheduler; an exception it throws
        // becomes an empty wrapper.
        return Observable.fromCallable(() -> new RxJavaNonNull<>(UserFavoriteDao.get().query(context, address)))
                .onErrorReturn(ignore -> new RxJavaNonNull<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询所有收藏
     */
    static public Observable<RxJavaNonNull<List<SearchAddress>>> getFavorites(Context context) {
        // The whole list is read when subscribed on io; a DAO exception yields an empty wrapper
        // instead of an error.
        return Observable.fromCallable(() -> new RxJavaNonNull<>(UserFavoriteDao.get().queryAll(context)))
                .onErrorReturn(ignore -> new RxJavaNonNull<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通过LocationInfo 删除收藏
     *
     * @param info    LocationInfo
     */
    public static Observable<Integer> removeFavorite(Context context, final LocationInfo info) {
        // Builds the SearchAddress handed to the DAO removal from name, coordinates and district
        // only; no ad code or id is set. info.point must be non-null.
        final SearchAddress address = new SearchAddress();
        address.setName(info.address);
        address.setPoint_latitude(Double.toString(info.point.latitude));
        address.setPoint_longitude(Double.toString(info.point.longitude));
        address.setDistrict(info.province + info.city + info.district);
        return removeFavorite(context, address);
    }

    /**
     * 保存目的地为公司目的地
     *
     * @param info LocationInfo
     */
    static public Observable<RxJavaNonNull<Destination>> setCompanyDestination(Context context, final LocationInfo info) {
        // info.point must be non-null here, unlike the SearchAddress overload, which falls back to
        // 0,0.
        LatLng latlng = info.point;
        // Type 1 is the company entry in saveDestination.
        return saveDestination(context, 1, latlng.latitude, latlng.longitude, info.address);
    }

    /**
     * 保存目的地为家目的地
     *
     * @param info LocationInfo
     */
    static public Observable<RxJavaNonNull<Destination>> setHomeDestination(Context context, final LocationInfo info) {
        LatLng latlng = info.point;
        // Type 0 is the home entry in saveDestination.
        return saveDestination(context, 0, latlng.latitude, latlng.longitude, info.address);
    }

    /**
     * Turns an AMap result code into a toast. Success shows nothing; socket, host, network and
     * engine timeouts share one generic message; any other code is appended to a message.
     */
    static public void toastSearchResult(Context context, int errorCode, String keywords) {
        switch (errorCode) {
            case AMapException.CODE_AMAP_SUCCESS: // 1000 为成功
                break;
            case AMapException.CODE_AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION:
            case AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION:
            case AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION:
                CToast.show(R.string.search_failure);
                break;
            // 10091 is the code searchNearbyPoi sets itself when there is no current location, so
            // the toast names the keywords that could not be searched nearby.
            case 10091:
                CToast.show(String.format(context.getString(R.string.search_nearby_error_no_current_location), keywords));
                break;
            case AMapException.CODE_AMAP_ENGINE_CONNECT_TIMEOUT:
            case AMapException.CODE_AMAP_ENGINE_RETURN_TIMEOUT:
                CToast.show(R.string.search_failure);
                break;
            default:
                // For example, code 1802 shows the search_failure_withCode text followed by "
                // 1802".
                CToast.show(context.getString(R.string.search_failure_withCode) + " " + errorCode);
                break;
        }
    }

    /**
     * 更新收藏
     *
     * @param address SearchAddress
     */
    public static Observable<Integer> updateFavorite(Context context, final SearchAddress address) {
        // Observable.just takes an already computed value, so the DAO update runs when this method
        // is called, on the caller's thread. The schedulers only affect delivery of the resulting
        // count, and a stream error becomes 0.
        return Observable.just(UserFavoriteDao.get().update(context, address))
                .subscribeOn(Schedulers.io())
                .onErrorReturn(ignore -> 0)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 删除选定的历史记录列表
     */
    public static void deleteHistory(Context context, List<SearchAddress> addresses) {
        // Batch delete, also synchronous on the caller's thread.
        UserHistoryDao.get().deleteList(context, addresses);
    }

    /**
     * 保存目的地为公司目的地
     *
     * @param destination SearchAddress
     */
    static public Observable<RxJavaNonNull<Destination>> setCompanyDestination(Context context, SearchAddress destination) {
        // A missing point leaves 0,0, which saveDestination treats as no coordinates: it emits an
        // empty wrapper without saving.
        LatLonPoint latLonPoint = destination.getPoint();
        double latitude = 0;
        double longitude = 0;
        if (latLonPoint != null) {
            latitude = latLonPoint.getLatitude();
            longitude = latLonPoint.getLongitude();
        }
        // The stored name is the SearchAddress name, not a formatted address.
        return saveDestination(context, 1, latitude, longitude, destination.getName());
    }

    /**
     * 保存目的地为家目的地
     *
     * @param destination SearchAddress
     */
    static public Observable<RxJavaNonNull<Destination>> setHomeDestination(Context context, SearchAddress destination) {
        // As in the company overload, a null point leaves 0,0, and saveDestination then saves
        // nothing.
        LatLonPoint latLonPoint = destination.getPoint();
        double latitude = 0;
        double longitude = 0;
        if (latLonPoint != null) {
            latitude = latLonPoint.getLatitude();
            longitude = latLonPoint.getLongitude();
        }
        return saveDestination(context, 0, latitude, longitude, destination.getName());
    }

    /**
     * 通过FollowNewData添加收藏
     *
     * @param data    FollowNewData
     */
    static public Observable<Integer> addFavorite(Context context, final FollowNewData data) {
        // data.getEndPoint() must be non-null. The district is set only when non-empty, so
        // otherwise the SearchAddress keeps its default.
        SearchAddress address = new SearchAddress();
        address.setName(data.getAddressName());
        address.setPoint_latitude(Double.toString(data.getEndPoint().latitude));
        address.setPoint_longitude(Double.toString(data.getEndPoint().longitude));
        address.setAd_code(data.getCityCode());
        String district = data.getDistrict();
        if (!TextUtils.isEmpty(district)) {
            address.setDistrict(district);
        }
        return addFavorite(context, address);
    }

    /**
     * 通过MapPoiData删除收藏
     *
     * @param data    MapPoiData
     */
    static public Observable<Integer> removeFavorite(Context context, MapPoiData data) {
        // Besides name, point, ad code and district, this removal key also carries the POI id and
        // the record's _id.
        SearchAddress address = new SearchAddress();
        address.setName(data.getName());
        LatLng latLng = data.getPoint();
        // A null point leaves both coordinate strings unset rather than writing zeros.
        if (latLng != null) {
            address.setPoint_latitude(Double.toString(latLng.latitude));
            address.setPoint_longitude(Double.toString(latLng.longitude));
        }
        address.setAd_code(data.getCityCode());
        String district = data.getDistrict();
        if (!TextUtils.isEmpty(district)) {
            address.setDistrict(district);
        }
        address.setPoi_id(data.getPoiId());
        address.set_id(data.get_id());
        return removeFavorite(context, address);
    }

    /**
     * 通过MapPoiData添加收藏
     *
     * @param data    MapPoiData
     */
    static public Observable<Integer> addFavorite(Context context, MapPoiData data) {
        // Like the removal overload, but only the POI id is set, with no _id, since the record
        // does not exist yet.
        SearchAddress address = new SearchAddress();
        address.setName(data.getName());
        LatLng latLng = data.getPoint();
        if (latLng != null) {
            address.setPoint_latitude(Double.toString(latLng.latitude));
            address.setPoint_longitude(Double.toString(latLng.longitude));
        }
        address.setAd_code(data.getCityCode());
        address.setPoi_id(data.getPoiId());
        String district = data.getDistrict();
        if (!TextUtils.isEmpty(district)) {
            address.setDistrict(district);
        }
        return addFavorite(context, address);
    }

    /**
     * 通过地址信息删除收藏
     *
     * @param destination SearchAddress
     * @return Observable<Integer>
     */
    public static Observable<Integer> removeFavorite(Context context, final SearchAddress destination) {
        // As in updateFavorite, the DAO removal runs at call time on the caller's thread; the
        // stream only delivers its count, or 0 on a stream error.
        return Observable.just(UserFavoriteDao.get().remove(context, destination))
                .subscribeOn(Schedulers.io())
                .onErrorReturn(ignore -> 0)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通过地址信息添加收藏
     *
     * @param address SearchAddress
     */
    static public Observable<Integer> addFavorite(Context context, final SearchAddress address) {
        // Every other addFavorite overload ends here. The DAO add runs at call time, and the
        // stream then delivers the count, or 0 on a stream error.
        return Observable.just(UserFavoriteDao.get().add(context, address))
                .subscribeOn(Schedulers.io())
                .onErrorReturn(ignore -> 0)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 根据定位周边搜索
     *
     * @param keywords Poi检索
     * @param radius   搜索半径
     */
    static Flowable<PoiResultData> searchNearbyPoi(final Context context, String keywords, int radius) {
        // Emits one PoiResultData and completes. The nearby search is centred on the current
        // location from LocationProviderProxy.
        return Flowable.create((FlowableEmitter<PoiResultData> e) -> {
            final PoiResultData poiResultData = new PoiResultData();

            LocationInfo info = LocationProviderProxy.get().getCurrentLocation();
            // Without a current location, no request is made: the result carries code 10091 and
            // the stream ends at once.
            if (info == null) {
                // 无当前位置
                poiResultData.setCode(10091);
                e.onNext(poiResultData);
                e.onComplete();
                return;
            }

            PoiSearch.Query query = new PoiSearch.Query(keywords, "", "");
            //keyWord表示搜索字符串，
            //第二个参数表示POI搜索类型，二者选填其一，
            // POI搜索类型共分为以下20种：汽车服务|汽车销售|
            // 汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|
            // 住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|
            // 金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施
            //cityCode表示POI搜索区域，（这里可以传空字符串，空字符串代表全国在全国范围内进行搜索）
            query.setPageSize(10);// 设置每页最多返回多少条poiItem
            // Only this one page of at most 10 items is requested; no later pages are ever fetched
            // by this method.
            query.setPageNum(0);//设置查询页码

            PoiSearch poiSearch = new PoiSearch(context, query);
            LatLonPoint latLonPoint = new LatLonPoint(info.latitude, info.longitude);
            // The caller's radius is used as given around the current position.
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, radius));//设置周边搜索的中心点以及半径
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int resultCode) {
                    // The result code is recorded first, so a failure still reaches the caller
                    // with its code and no address list.
                    poiResultData.setCode(resultCode);
                    if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                        ArrayList<PoiItem> poiItems = result.getPois();
                        // A success with a null or empty POI list emits a result with the code
                        // only.
                        if (poiItems != null && !poiItems.isEmpty()) {
                            poiResultData.setAddresses(SearchResultUtil.convertPoiList(poiItems));
                        }
                    }
                    e.onNext(poiResultData);
                    e.onComplete();
                }

                @Override
                public void onPoiItemSearched(PoiItem item, int resultCode) {
                }
            });
            ServiceSettings.getInstance().setConnectionTimeOut(5000);
            ServiceSettings.getInstance().setSoTimeOut(5000);
            // Starts the search; emission happens from onPoiSearched.
            poiSearch.searchPOIAsyn();

        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // type: 0 为家, 1 为公司
    private static Observable<RxJavaNonNull<Destination>> saveDestination(Context context, int type, double latitude, double longitude, String name) {
        // Writes the destination, announces the change, then emits a queried-back item. Any
        // exception along the way becomes an empty wrapper.
        return Observable.create((ObservableEmitter<RxJavaNonNull<Destination>> emitter) -> {
            // Both coordinates must be strictly positive. So 0,0 from a missing point is refused,
            // and so is any negative latitude or longitude. For example, (31.2, 121.5) is saved,
            // while (0, 121.5) or (-33.9, 151.2) emits an empty wrapper without writing.
            if (latitude > 0 && longitude > 0) {
                // The DAO write comes before the event is posted and before the read-back, so the
                // queryItem call below runs after the update.
                UserDestinationsDao.get().update(context, type, latitude, longitude, name);

                DestinationUpdateEntity entity = new DestinationUpdateEntity(type, -1, name);
                // Type 0 posts the home-edit event; any other type posts the company-edit event.
                EventCenter eventCenter = new EventCenter<>(type == 0 ? EventCenter.EVENT_HOME_ADDRESS_EDIT : EventCenter.EVENT_COMPANY_ADDRESS_EDIT, entity);
                EventBus.getDefault().post(eventCenter);

                // The item queried back is the other type (home saves read 1, company saves read
                // 0), so that the caller can ask for that one when it is not set yet.
                emitter.onNext(new RxJavaNonNull<>(
                        UserDestinationsDao.get().queryItem(context, type == 0 ? 1 : 0))
                );
            } else {
                // Refused coordinates still produce one empty wrapper rather than an error or an
                // empty stream.
                emitter.onNext(new RxJavaNonNull<>());
            }
            // Completes after the single emission in both branches.
            emitter.onComplete();
        }).onErrorReturn(ignore -> new RxJavaNonNull<>()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
