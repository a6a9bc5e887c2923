/*
 * Shows a grid of eight nearby categories, each searched within the same radius, in the map view's
 * parent. Selecting an item speaks its name; clicking one records a statistic when selected, then
 * runs a category search behind a progress dialog. A non-empty result is packed, with the view's
 * current page, into the stored driver data, and the map switches to driver type 4 with this
 * driver's type 11 recorded as its origin, so that coming back can restore the page. Empty or
 * failed searches only show a toast, and for a selected item the empty case is also spoken.
 */
package net.fennora.sytaren.navi.driver;

import com.amap.api.services.core.AMapException;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.LongConsumer;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.bean.NearbyBean;
import net.fennora.sytaren.navi.driver.bean.NearbyDriverData;
import net.fennora.sytaren.navi.driver.bean.PoiResultData;
import net.fennora.sytaren.navi.driver.bean.SearchResultDriverData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.driver.model.NearbyDriverModel;
import net.fennora.sytaren.navi.driver.view.NearbyDriverView;
import net.fennora.sytaren.theme.Theme;

public class NearbyDriver extends BaseMapDriver {

    private NearbyDriverView nearbyView;
    /**
     * Eight category entries, indexed by the positions that onItemChecked and onItemClick receive.
     */
    private List<NearbyBean> nearbyItems;

    /**
     * The items are built after the listener is bound; the view only receives them in
     * addSelfToMapView.
     */
    public NearbyDriver(NewMapView mapView) {
        super(mapView);

        new NearbyDriverModel();
        createNearbyView();
        bindActionListener();
        createNearbyItems();
    }

    @Override
    public int type() {
        return 11;
    }

    @Override
    public void addSelfToMapView(DriverData driverData) {
        super.addSelfToMapView(driverData);
        // Added to the map view's parent rather than the map view, and removed from that same
        // parent in onRemove.
        mMapView.getMapViewParent().addView(nearbyView);
        nearbyView.setWrcGuideVisibility(false);
        // Kept so a successful search can extend and pass it on; if it is null, a successful
        // search only closes the dialog.
        mDriverData = driverData;

        // Page 0 unless the incoming data carries a nearby page, which a search started here
        // stores before switching drivers.
        int page = 0;
        if (driverData != null) {
            NearbyDriverData nearbyDriverData = driverData.getNearbyDriverData();
            if (nearbyDriverData != null) {
                page = nearbyDriverData.getPage();
            }
        }
        nearbyView.onAddToMap(page, nearbyItems);
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Closes any searching dialog that is still showing.
        SytarenDialogUtil.dismiss();
        mMapView.getMapViewParent().removeView(nearbyView);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        nearbyView.onThemeChanged(theme);
    }

    @Override
    public Page page() {
        return Page.MAP_NEARBY;
    }

    private void bindActionListener() {
        nearbyView.setActionListener(actionListener);
    }

    /**
     * Every category uses a radius of 35000, and its last argument equals its list position.
     */
    private void createNearbyItems() {
        nearbyItems = new ArrayList<>();
        nearbyItems.add(new NearbyBean(R.drawable.driver_nearby_item_park, mContext.getString(R.string.park), 35000, 0));
        nearbyItems.add(new NearbyBean(R.drawable.driver_nearby_item_gas_station, mContext.getString(R.string.gas_station), 35000, 1));
        nearbyItems.add(new NearbyBean(R.drawable.driver_nearby_item_food, mContext.getString(R.string.food), 35000, 2));
        nearbyItems.add(new NearbyBean(R.drawable.driver_nearby_item_atm, mContext.getString(R.string.atm), 35000, 3));
        nearbyItems.add(new NearbyBean(R.drawable.driver_nearby_item_supermarket, mContext.getString(R.string.supermarket), 35000, 4));
        nearbyItems.add(new NearbyBean(R.drawable.driver_nearby_item_maintenance, mContext.getString(R.string.maintenance), 35000, 5));
        nearbyItems.add(new NearbyBean(R.drawable.driver_nearby_item_hospital, mContext.getString(R.string.hospital), 35000, 6));
        nearbyItems.add(new NearbyBean(R.drawable.driver_nearby_item_hotel, mContext.getString(R.string.hotel), 35000, 7));
    }

    private void createNearbyView() {
        nearbyView = new NearbyDriverView(mContext, false);
    }

    private NearbyDriverView.OnActionListener actionListener = new NearbyDriverView.OnActionListener() {
        @Override
        public void onBackClick() {
            // Back and left-down both leave through goBackInActivity, whether or not the gesture
            // completed.
            goBackInActivity();
        }

        @Override
        public void onLeftDown(boolean complete) {
            goBackInActivity();
        }

        @Override
        public void onCenter(boolean complete) {
            // Treated as the left menu's home click with argument 0.
            mMapView.onLeftMenuHomeClick(0);
        }

        @Override
        public void onItemChecked(int position, boolean isSelected) {
            // Items are spoken only when selected, using the name stored at that position.
            if (isSelected) {
                VoiceBridge.getImpl().ttsDirection(nearbyItems.get(position).getName());
            }
        }

        @Override
        public void onItemClick(int position, final NearbyBean nearbyBean, boolean isSelected) {
            // Only selected clicks are counted, each with its own motion key; positions outside 0
            // to 7 send nothing but are still searched.
            switch (position) {
                /**
                 * 发送统计数据
                 */
                case 0:
                    if (isSelected) {
                        onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_NEARBY_CLICK_PARK_F.toString());
                    }
                    break;
                case 1:
                    if (isSelected) {
                        onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_NEARBY_CLICK_GAS_STATION_F.toString());
                    }
                    break;
                case 2:
                    if (isSelected) {
                        onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_NEARBY_CLICK_FOOD_F.toString());
                    }
                    break;
                case 3:
                    if (isSelected) {
                        onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_NEARBY_CLICK_ATM_F.toString());
                    }
                    break;
                case 4:
                    if (isSelected) {
                        onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_NEARBY_CLICK_SUPER_MARK_F.toString());
                    }
                    break;
                case 5:
                    if (isSelected) {
                        onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_NEARBY_CLICK_MAINTAIN_F.toString());
                    }
                    break;
                case 6:
                    if (isSelected) {
                        onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_NEARBY_CLICK_HOTEL_F.toString());
                    }
                    break;
                case 7:
                    if (isSelected) {
                        onStatusAction(NewMotion.GLOBAL_WRC_CLICK, Motion.MAP_NEARBY_CLICK_HOSPITAL_F.toString());
                    }
                    break;
                default:
                    break;
            }
            // The search runs for every click, selected or not, using the clicked bean.
            NearbyDriverModel.getNearbyByPoiName(mContext, nearbyBean)
                    .doOnRequest(new LongConsumer() {
                        @Override
                        public void accept(long n) {
                            // The dialog text names the category being searched.
                            SytarenDialogUtil.show(String.format(mContext.getString(R.string.on_searching), nearbyBean.getName()));
                        }
                    })
                    .onErrorReturn(new Function<Throwable, PoiResultData>() {
                        @Override
                        public PoiResultData apply(Throwable throwable) {
                            return null;
                        }
                    })
                    .subscribe(new Consumer<PoiResultData>() {
                        @Override
                        public void accept(PoiResultData poiResultData) {
                            // A failed search reaches the error consumer below, which dismisses
                            // the searching dialog.
                            if (poiResultData != null) {
                                SytarenDialogUtil.dismiss();
                                int rCode = poiResultData.getCode();
                                // Leaving this screen needs a success code and at least one
                                // address.
                                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                                    List<SearchAddress> addressList = poiResultData.getAddresses();
                                    if (addressList != null && !addressList.isEmpty()) {
                                        SearchResultDriverData searchResultDriverData = new SearchResultDriverData();
                                        searchResultDriverData.setKeyWord(nearbyBean.getName());
                                        searchResultDriverData.setPoiItems(addressList);
                                        NearbyDriverData driverData = new NearbyDriverData();
                                        // Remembers the view's current page so that coming back
                                        // restores it.
                                        driverData.setPage(nearbyView.getCurrentPage());

                                        if (mDriverData != null) {
                                            // 11 is this driver's type(), recorded as the screen
                                            // the next driver came from.
                                            mDriverData.setFrom(11);
                                            mDriverData.setSearchResultDriverData(searchResultDriverData);
                                            mDriverData.setNearbyDriverData(driverData);
                                            // Swaps this driver for type 4, which receives the
                                            // keyword and the addresses.
                                            mMapView.replaceDriver(4, mDriverData);
                                        }
                                    } else {
                                        // The radius is divided by 1000 with integer division, so
                                        // 35000 gives "35" and 1500 would give "1".
                                        CToast.show(String.format(mContext.getString(R.string.no_search_nearby), Integer.toString(nearbyBean.getRadiusInMeters() /1000), nearbyBean.getName()));
                                        // The same message is spoken only for a selected item.
                                        if (isSelected) {
                                            VoiceBridge.getImpl().ttsDirection(String.format(mContext.getString(R.string.no_search_nearby), Integer.toString(nearbyBean.getRadiusInMeters() / 1000), nearbyBean.getName()));
                                        }
                                    }
                                } else {
                                    // Other result codes become a toast from the shared search
                                    // model.
                                    BaseSearchModel.toastSearchResult(mContext, rCode, nearbyBean.getName());
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // Closing the dialog is all that happens on failure; the screen stays
                            // as it is.
                            SytarenDialogUtil.dismiss();
                        }
                    });
        }
    };
}
