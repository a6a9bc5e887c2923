/*
 * Shows the user's saved favorite addresses and turns a chosen one into a route-selection request.
 * The constructor builds a FavoriteDriverView and attaches one listener, which handles all view
 * events. addSelfToMapView places the view, loads the favorites, sorts them with stickComparator
 * and hands them to the view. Clicking an item resolves its POI by id when it has one, checks the
 * current location and distance, and then replaces this driver with the route-select driver
 * through the shared DriverData. Rename, stick and delete change the in-memory list first, then
 * persist the change and refresh the view.
 */
package net.fennora.sytaren.navi.driver;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.bean.PoiItemSearchResult;
import net.fennora.sytaren.navi.driver.bean.RouteSelectDriverData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.driver.view.FavoriteDriverView;
import net.fennora.sytaren.navi.layer.model.MirrorBaseModel;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

public class FavoriteDriver extends BaseMapDriver implements OnThemeChangedListener {

    private FavoriteDriverView driverView;
    /**
     * Stays null until the load started in addSelfToMapView completes. The rename, stick and
     * delete handlers index into it by position.
     */
    private List<SearchAddress> favorites;

    public FavoriteDriver(NewMapView mapView) {
        super(mapView);
        createDriverView();
        // The actionListener field initializer has already run at this point, because instance
        // initializers execute after super() returns and before the rest of the constructor body.
        bindActionListener();
    }

    private void bindActionListener() {
        driverView.setActionListener(actionListener);
    }

    private FavoriteDriverView.OnActionListener actionListener = new FavoriteDriverView.OnActionListener() {

        @Override
        public void onRightUp(boolean isDouble) {
        }

        @Override
        public void onRightDown(boolean isDouble) {
        }

        @Override
        public void onLeftUp(boolean isDouble) {
        }

        @Override
        public void onLeftDown(boolean isDouble) {
            // The left-down key acts like the back button and returns through the host Activity.
            goBackInActivity();
        }

        @Override
        public void onCenter(boolean isDouble) {
            mMapView.onLeftMenuHomeClick(0);
        }

        @Override
        public void onBackClick() {
            goBackInActivity();
        }

        // Does nothing before addSelfToMapView has supplied DriverData. Otherwise it marks the
        // origin as the favorites screen and switches to destination search, reusing the same
        // DriverData object.
        @Override
        public void onAddClick() {
            if (mDriverData != null) {
                mDriverData.setOrderId(7);
                mDriverData.setFrom(BaseMapDriver.DRIVER_FAVORITE);
                mMapView.replaceDriver(BaseMapDriver.DRIVER_DESTINATION_SEARCH, mDriverData);
            }
        }

        @Override
        public void onLoadingMore() {

        }

        @Override
        public void onFavoriteItemClick(boolean isDouble, SearchAddress favorite) {
            if (favorite == null) return;
            String poi_id = favorite.getPoi_id();
            // A favorite with a null or empty POI id is routed from its stored data. One with an
            // id is first looked up again to get a fresh POI.
            if (poi_id == null || poi_id.length() == 0) {
                startRouteSelect(favorite, isDouble);
            } else {
                // The searching dialog appears once the request is subscribed. The result handler
                // dismisses it before checking anything, so every result that reaches the handler
                // clears it.
                MirrorBaseModel.searchPoiItemById(mContext, favorite).doOnRequest(subscription ->
                        SytarenDialogUtil.show(mContext.getString(net.fennora.sytaren.navi.R.string.searching)))
                        .subscribe(response -> {
                            SytarenDialogUtil.dismiss();
                            PoiItemSearchResult result = response.get();
                            if (result != null) {
                                int code = result.getCode();
                                // Only a success code with a non-null PoiItem leads to route
                                // selection. A success with no item shows a "no result" toast, and
                                // any other code goes to the shared error toast.
                                if (code == AMapException.CODE_AMAP_SUCCESS) {
                                    PoiItem poiItem = result.getPoiItem();
                                    if (poiItem != null) {
                                        startRouteSelect(SearchResultUtil.convert(poiItem), isDouble);
                                    } else {
                                        CToast.show(net.fennora.sytaren.navi.R.string.search_result_null);
                                    }
                                } else {
                                    BaseSearchModel.toastSearchResult(mContext, code, "");
                                }
                            }
                        });
            }
        }

        // clickFromMap receives the listener's isDouble flag. When it is true, the click is logged
        // to analytics before routing.
        private void startRouteSelect(SearchAddress address, boolean clickFromMap) {
            LocationInfo current = LocationProviderProxy.get().getCurrentLocation();
            if (current == null) {
                CToast.show(net.fennora.sytaren.navi.R.string.current_location_has_failure);
                return;
            }
            if (clickFromMap) {
                onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_FAVORITE_CLICK_ITEM_F.toString());
            }
            NaviLatLng destination = address.getExitNaviPoint();
            // With the 200 threshold, a destination 150 away shows the "nearby" toast and stops,
            // while one 201 away continues to route selection.
            float distance = MapUtil.calculateTowPointDistance(current.naviPoint, destination);
            if (distance <= MIN_ROUTE_PLAN_DISTANCE) {
                CToast.show(net.fennora.sytaren.navi.R.string.destination_is_nearby);
                return;
            }
            final NaviLatLng start = current.naviPoint;
            final NaviLatLng end = destination;
            // The Runnable is built and then run immediately on the same thread, so the swap
            // happens synchronously within this call.
            Runnable baseGetIntentAndStartSelectRouter = () -> {
                RouteSelectDriverData data = new RouteSelectDriverData();
                data.setStart(start);
                data.setEnd(end);
                data.setAddress(address.getName());
                data.setFavorite(address);
                // The route data is attached only when DriverData exists. Otherwise the click ends
                // without changing screens.
                if (mDriverData != null) {
                    mDriverData.setRouteSelectDriverData(data);
                    mDriverData.setFrom(BaseMapDriver.DRIVER_FAVORITE);
                    mMapView.replaceDriver(BaseMapDriver.DRIVER_ROUTE_SELECT, mDriverData);
                }
            };
            baseGetIntentAndStartSelectRouter.run();
        }

        @Override
        public void onFavoriteRenameClick(SearchAddress newFavorite, int position) {
            // The cached entry is renamed before saving. Because errors are mapped to null, the
            // view refreshes even when the save fails.
            favorites.get(position).setNew_name(newFavorite.getNew_name());
            BaseSearchModel.updateFavorite(mContext, newFavorite)
                    .onErrorReturn(throwable -> null)
                    .subscribe(result -> driverView.notify(favorites));
        }

        @Override
        public void onFavoriteShowRenameView(SearchAddress favorite, int position) {
            driverView.showFavoriteRenameDialog(favorite, position);
        }

        @Override
        public void onFavoriteStickClick(SearchAddress stickFavorite, boolean cancelStick, int position) {
            // Only the stick flag and stick time are copied into the cached entry. The list is
            // then re-sorted so a newly stuck item moves to the top, and this happens whether or
            // not the save succeeded.
            favorites.get(position).setIsStick(stickFavorite.getIsStick());
            favorites.get(position).setStickTime(stickFavorite.getStickTime());
            BaseSearchModel.updateFavorite(mContext, stickFavorite)
                    .onErrorReturn(throwable -> null)
                    .subscribe(result -> {
                        Collections.sort(favorites, stickComparator);
                        driverView.notify(favorites);
                    });
        }

        @Override
        public void onFavoriteDeleteClick(SearchAddress favorite) {
            // Errors map to 0, so the item is still removed from the cached list and the view is
            // refreshed after a failed delete.
            BaseSearchModel.removeFavorite(mContext, favorite)
                    .onErrorReturn(throwable -> 0)
                    .subscribe(result -> {
                        favorites.remove(favorite);
                        driverView.notify(favorites);
                    });
        }

        @Override
        public void onBroadcastText(String text) {
            // Speaks the given text through the voice bridge's text-to-speech.
            VoiceBridge.getImpl().ttsDirection(text);
        }
    };

    private void createDriverView() {
        driverView = new FavoriteDriverView(mContext);
    }

    /**
     * Order: stuck (1) items first, newest stick time first, then unstuck (0) items, newest time
     * first. Equal times return 0.
     * Any flag other than 0 or 1 compares as 0.
     */
    public static Comparator<SearchAddress> stickComparator = new Comparator<SearchAddress>() {
        @Override
        public int compare(SearchAddress o1, SearchAddress o2) {
            int o1IsStick = o1.getIsStick();
            int o2IsStick = o2.getIsStick();
            if (o1IsStick == 0) {
                if (o2IsStick == 0) {
                    // 时间 大 -> 小
                    long o1Time = o1.getTime();
                    long o2Time = o2.getTime();
                    // Two unstuck items with times 100 and 200 give Long.compare(200, 100) > 0, so
                    // the item with time 100 sorts after the one with 200.
                    return Long.compare(o2Time, o1Time);
                } else if (o2IsStick == 1) {
                    // A positive result places the unstuck o1 after the stuck o2.
                    return 1;
                }
            } else if (o1IsStick == 1) {
                if (o2IsStick == 0) {
                    return -1;
                } else if (o2IsStick == 1) {
                    // Among stuck items the stick time is compared, not the save time. The most
                    // recently stuck item comes first.
                    long o1Time = o1.getStickTime();
                    long o2Time = o2.getStickTime();
                    return Long.compare(o2Time, o1Time);
                }
            }
            return 0;
        }
    };


    @Override
    public void addSelfToMapView(DriverData driverData) {
        super.addSelfToMapView(driverData);
        // The view is added before the favorites finish loading, so it appears on the map
        // immediately.
        mMapView.getMapViewParent().addView(driverView);
        BaseSearchModel.getFavorites(mContext).subscribe(response -> {
            favorites = response.get();
            // Sorts the cached list in place, and the sort needs a non-null list. The view then
            // receives response.get() a second time.
            Collections.sort(favorites, stickComparator);
            driverView.onAddToMap(response.get());
        });
    }


    @Override
    public void onEasyConnect(boolean isConnect) {
        driverView.onEasyConnected(isConnect);
    }

    @Override
    public void onRemove() {
        // super is called first to end the page session. The view is then cleaned up before it is
        // detached from the parent.
        super.onRemove();
        driverView.onRemove();
        mMapView.getMapViewParent().removeView(driverView);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Passes the new theme to the view so its colors follow the app theme.
        driverView.onThemeChanged(theme);
    }

    @Override
    public Page page() {
        return Page.MAP_FAVORITE;
    }

    @Override
    public int type() {
        return DRIVER_FAVORITE;
    }
}
