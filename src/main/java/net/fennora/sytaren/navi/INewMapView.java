package net.fennora.sytaren.navi;

import android.view.ViewGroup;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.helper.MapViewHelper;
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData;

/**
 * The main map view: driver stack, map state and camera.
 */
public interface INewMapView {

    boolean isDriverOnTop();

    boolean onBackPressed();

    void backPreDriver(DriverData driverData);

    void backHomeWidgetDriver();

    void replaceDriver(final int driverFlag, final DriverData adapterData);

    boolean isOnHomeWidgetDriver();

    MapViewHelper getMapViewHelper();

    void onTopFragmentPop(int newTopFragmentId, String newTopFrgmentTag);

    void onDriverResume();

    void onHomeActivityPause();

    void onHomeActivityResume();

    void moveCurrentLocation();

    void onLeftMenuHomeClick(int position);

    void showMapView();

    void hiddenMapView();

    boolean isTrafficEnabled();

    void setTrafficEnabled(boolean enabled);

    boolean isMapNightMode();

    int getCurrentDriverType();

    ViewGroup getMapViewParent();

    /**
     * The map itself. getMapViewParent gives the group it sits in.
     */
    TextureMapView getMapView();

    void onNavigationSettingChange(String key, int value);

    /**
     * This overload is for boolean settings, and the int form carries numeric ones.
     */
    void onNavigationSettingChange(String key, boolean value);

    void onNaviSettingChanged(PathStrategy pathStrategy, boolean block, boolean magic);

    void onNavigationEnd(AgainNavigationData againNavigationData);

    void zoomTo(float zoomLevel);

    void zoomIn();

    void zoomOut();

    void moveToPoint(LatLng position, float zoomLevel);

    void moveToPoint(LatLng position);

    LatLngBounds getMapBounds();
}
