/*
 * Turns search actions into driver page changes. A chosen address or a keyword search result is
 * wrapped into SearchResultDriverData and shown with replaceDriver(4, ...). Navigating to an
 * address first resolves its POI by id when one exists, then checks the current location and
 * distance, and opens replaceDriver(5, ...) with RouteSelectDriverData. Every page change writes
 * into the shared driver data held by mDriver and is skipped when that data is null. Lookups show
 * a progress dialog while pending and report non-success codes through toastSearchResult.
 */
package net.fennora.sytaren.navi.driver.model;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserHistoryDao;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.BaseMapDriver;
import net.fennora.sytaren.navi.driver.bean.PoiItemSearchResult;
import net.fennora.sytaren.navi.driver.bean.RouteSelectDriverData;
import net.fennora.sytaren.navi.driver.bean.SearchResultDriverData;
import net.fennora.sytaren.navi.layer.model.MirrorBaseModel;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.RxJavaNonNull;

public class BaseSearchDriverModel extends BaseSearchModel {

    /**
     * The driver whose shared data and replaceDriver calls carry every page change.
     */
    protected BaseMapDriver mDriver;

    public BaseSearchDriverModel(BaseMapDriver mDriver) {
        this.mDriver = mDriver;
    }

    /**
     * Shows a single address as a one-item search result list, using its name as the keyword.
     */
    public void displayPoi(Context context, SearchAddress poiItem, int from, boolean shouldSaveHistory) {
        SearchResultDriverData data = new SearchResultDriverData();
        data.setKeyWord(poiItem.getName());
        data.setPoiItems(Collections.singletonList(poiItem));
        if (mDriver.getDriverData() != null) {
            mDriver.getDriverData().setFrom(from);
            mDriver.getDriverData().setSearchResultDriverData(data);
            mDriver.replaceDriver(4, mDriver.getDriverData());
        }
        if (shouldSaveHistory) {
            // addHistory is the argument to Observable.just, so it runs synchronously on the
            // calling thread as this line executes.
            Observable.just(UserHistoryDao.get().addHistory(context, poiItem)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }

    public Observable<RxJavaNonNull<List<SearchAddress>>> getAllHistory(Context context) {
        // queryAll runs on subscription, on the io scheduler; an exception it throws becomes
        // an empty wrapper.
        return Observable.fromCallable(() -> new RxJavaNonNull<>(UserHistoryDao.get().queryAll(context)))
                .onErrorReturn(throwable -> new RxJavaNonNull<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * route to the poiitem
     *
     * @param searchAddress poiitem search result
     * @param isNeedSave        whether the input search keyword is need save
     */
    public void navigationPoi(Context context, SearchAddress searchAddress, int from, boolean isNeedSave) {
        // With no network, only a toast is shown and neither routing nor lookup happens.
        if (!NetUtils.isOpenNetWork(context)) {
            CToast.show(R.string.stander_network_avoid);
            return;
        }
        String poiId = searchAddress.getPoi_id();
        // Without a POI id, the stored address is routed to directly; otherwise the full POI is
        // fetched by id and converted before routing.
        if (poiId == null || poiId.length() == 0) {
            startRoute(context, searchAddress, from, isNeedSave);
        } else {
            MirrorBaseModel.searchPoiItemById(context, searchAddress)
                    .doOnRequest(l -> SytarenDialogUtil.show(context.getString(R.string.searching)))
                    .subscribe(poiItemSearchResultRxJavaNonNull -> {
                        // The dialog is dismissed first so it closes whatever the result, and a
                        // null result then ends without any message.
                        SytarenDialogUtil.dismiss();
                        PoiItemSearchResult poiItemSearchResult = poiItemSearchResultRxJavaNonNull.get();
                        if (poiItemSearchResult != null) {
                            int result = poiItemSearchResult.getCode();
                            if (result == AMapException.CODE_AMAP_SUCCESS) {
                                PoiItem poiItem = poiItemSearchResult.getPoiItem();
                                if (poiItem == null) {
                                    CToast.show(R.string.search_result_null);
                                } else {
                                    SearchAddress address = SearchResultUtil.convert(poiItem);
                                    startRoute(context, address, from, isNeedSave);
                                }
                            } else {
                                // Non-success AMap codes are reported through toastSearchResult
                                // with an empty extra text.
                                toastSearchResult(context, result, "");
                            }
                        }
                    });
        }
    }


    /**
     * Runs an input tips search for the keyword. On success with at least one address, it saves
     * the keyword to history when asked and shows the addresses as a search result page.
     */
    public void searchPoiByKeyWord(Context context, SearchAddress inputKeywordSearch, int from,  boolean isNeedSave) {
        searchInputTips(context, inputKeywordSearch)
                .doOnRequest(l -> SytarenDialogUtil.show(context.getString(R.string.searching)))
                .map(a -> a)
                .onErrorReturn(t -> null)
                .subscribe(data -> {
                    // Both the result handler and the error handler dismiss the dialog, so it
                    // closes on success and on failure alike.
                    SytarenDialogUtil.dismiss();
                    if (data != null) {
                        int code = data.getCode();
                        if (data.getCode() == AMapException.CODE_AMAP_SUCCESS) {
                            List<SearchAddress> addresses = data.getAddresses();
                            if(addresses == null || addresses.isEmpty()){
                                CToast.show(R.string.search_result_null);
                            }else{
                                // History is saved only after the results are confirmed non-empty,
                                // so failed or empty searches leave history unchanged. This call
                                // runs on the thread that delivers the result.
                                if(isNeedSave) {
                                    UserHistoryDao.get().addHistory(context, inputKeywordSearch);
                                }
                                SearchResultDriverData searchResultDriverData = new SearchResultDriverData();

                                searchResultDriverData.setKeyWord(inputKeywordSearch.getName());
                                searchResultDriverData.setPoiItems(addresses);
                                if (mDriver.getDriverData() != null) {
                                    mDriver.getDriverData().setFrom(from);
                                    mDriver.getDriverData().setSearchResultDriverData(searchResultDriverData);
                                    mDriver.replaceDriver(4, mDriver.getDriverData());
                                }
                            }

                        } else {
                            toastSearchResult(context, code, "");
                        }
                    }
                }, throwable -> SytarenDialogUtil.dismiss());
    }

    /**
     * A current location is required: without one, a toast is shown and no route page opens.
     */
    private void startRoute(Context context, SearchAddress searchAddress, int from, boolean isNeedSave) {
        LocationInfo info = LocationProviderProxy.get().getCurrentLocation();
        if (info == null) {
            CToast.show(R.string.current_location_has_failure);
            return;
        }
        float distance = MapUtil.calculateTowPointDistance(info.naviPoint, searchAddress.getNaviPoint());
        // Destinations within 200 of the current position, as measured by MapUtil, are refused.
        // For example, a distance of 150 shows the nearby toast and returns, while 250 continues
        // to route selection.
        if (distance <= 200) {
            CToast.show(R.string.destination_is_nearby);
            return;
        }
        RouteSelectDriverData data = new RouteSelectDriverData();
        data.setStart(info.naviPoint);
        // The route ends at the address's exit navi point, while the distance check above used its
        // navi point.
        data.setEnd(searchAddress.getExitNaviPoint());
        data.setAddress(searchAddress.getName());
        if (mDriver.getDriverData() != null) {
            mDriver.getDriverData().setFrom(from);
            mDriver.getDriverData().setRouteSelectDriverData(data);
            mDriver.replaceDriver(5, mDriver.getDriverData());
        }
        if (isNeedSave) {
            // As in displayPoi, addHistory runs at once on the calling thread, after the route
            // page has been requested.
            Observable.just(UserHistoryDao.get().addHistory(context, searchAddress)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
