package net.fennora.sytaren.navi.driver;

import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.model.BaseSearchDriverModel;
import net.fennora.sytaren.navi.driver.view.DestinationSearchDriverView;
import net.fennora.sytaren.theme.Theme;

/**
 * The destination search page of the phone map: typed keywords give input tips; a tip opens the
 * place, a keyword searches it, the "go" button plans the route.
 */
public class DestinationSearchDriver extends BaseMapDriver {

    private final DestinationSearchDriverView view;
    private final BaseSearchDriverModel model;

    public DestinationSearchDriver(NewMapView mapView) {
        super(mapView);
        model = new BaseSearchDriverModel(this);
        view = new DestinationSearchDriverView(mContext);
        view.setActionListener(actionListener);
    }

    @Override
    public int type() {
        return DRIVER_DESTINATION_SEARCH;
    }

    @Override
    public Page page() {
        return Page.MAP_DESTINATION_SEARCH;
    }

    @Override
    public void addSelfToMapView(DriverData driverData) {
        super.addSelfToMapView(driverData);
        mMapView.getMapViewParent().addView(view);
        // The view is filled only when data came with the page, but the text watcher below is
        // added on every add.
        if (driverData != null) {
            view.onAddToMap(driverData);
        }
        view.addEditTextWatcher();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // The view is told first, and only then taken off the parent.
        view.onRemove();
        mMapView.getMapViewParent().removeView(view);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        view.onThemeChanged(theme);
    }

    private final DestinationSearchDriverView.OnActionListener actionListener = new DestinationSearchDriverView.OnActionListener() {
        @Override
        public void onBackClick() {
            goBackInActivity();
        }

        // All three actions name this driver's type as the page they come from, and pass true.
        @Override
        public void onKeywordItemClick(SearchAddress searchAddress) {
            model.searchPoiByKeyWord(mContext, searchAddress, DRIVER_DESTINATION_SEARCH, true);
        }

        @Override
        public void onPoiItemClick(SearchAddress searchAddress) {
            model.displayPoi(mContext, searchAddress, DRIVER_DESTINATION_SEARCH, true);
        }

        @Override
        public void onItemNavigationClick(SearchAddress searchAddress) {
            model.navigationPoi(mContext, searchAddress, DRIVER_DESTINATION_SEARCH, true);
        }
    };
}
