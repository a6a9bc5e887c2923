/*
 * Carries out the navigation bridge calls for builds that include the AMap navigation code. It
 * chooses between AMap and Baidu sources by asking the NaviBridge singleton for its flags, not its
 * own. Its own enableBaidu, enableNavi and enableWeather always return false. With navigation
 * enabled, city and location come from AMap navigation data or the LBS proxy; otherwise they come
 * from the Baidu location controller. Route requests go to the main thread and either stop a
 * running navigation first or add a route driver to the map layer.
 */
package net.fennora.sytaren.bridge;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.reflect.AMapReflectUtil;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.EcActivity;
import net.fennora.sytaren.baidumap.BMapLocationController;
import net.fennora.sytaren.baidumap.BaiduMapEntryHelper;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.ReflectUtil;
import net.fennora.sytaren.group.GroupAppLication;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.driver.bean.NavigationCompleteData;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.navi.utils.AMapMotoLicenseUtil;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.GaoDeInnerTTSEngine;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class NaviBridgeImpl implements NaviBridgeInterface {

    @Override
    public void autoJoinGroup() {
        GroupAppLication.reStoreRoom(true, true);
    }

    @Override
    public boolean enableBaidu() {
        return false;
    }

    @Deprecated
    @Override
    public boolean enableNavi() {
        return false;
    }

    @Deprecated
    @Override
    public boolean enableWeather() {
        return false;
    }

    @Override
    public String getCurrentCity() {
        // Reads the city cached under "cityName", or an empty string if none was saved.
        String city = SpUtil.getString(MainApplication.getInstance(), "cityName", "");
        // The cached city is used only when AMap navigation is enabled; otherwise Baidu is asked
        // when it is enabled. An empty cache with navigation on skips Baidu entirely and returns
        // null.
        if (!TextUtils.isEmpty(city) && NaviBridge.getImpl().enableNavi()) {
            return city;
        } else if (NaviBridge.getImpl().enableBaidu()) {
            return BMapLocationController.get().getCurrentCity();
        }
        return null;
    }

    @Override
    public Location getCurrentLocation() {
        // Prefers the live navigation fix (provider "GPS"), then the last LBS fix (provider
        // "LBS"). Only latitude and longitude are copied, so the other fields keep their Location
        // defaults.
        if (NaviBridge.getImpl().enableNavi()) {
            AMapNaviLocation location = NaviDataManager.get().getCurrentLocation();
            if (location == null) {
                LocationInfo info = LocationProviderProxy.get().getCurrentLocation();
                if (info != null) {
                    Location loc = new Location("LBS");
                    loc.setLatitude(info.latitude);
                    loc.setLongitude(info.longitude);
                    return loc;
                }
            } else {
                NaviLatLng latLng = location.getCoord();
                if (latLng != null) {
                    Location loc = new Location("GPS");
                    loc.setLatitude(latLng.getLatitude());
                    loc.setLongitude(latLng.getLongitude());
                    return loc;
                }
            }
        } else if (NaviBridge.getImpl().enableBaidu()) {
            Location loc = new Location("GPS");
            double latitude = BMapLocationController.get().getLatitude();
            double longitude = BMapLocationController.get().getLongitude();
            // Both coordinates must be above zero, so an unset 0,0 reading returns null rather
            // than a location at 0,0.
            if (latitude > 0 && longitude > 0) {
                loc.setLatitude(latitude);
                loc.setLongitude(longitude);
                return loc;
            }
        }
        return null;
    }

    @Override
    public Object getGaoDeInnerTTSEngine() {
        if (NaviBridge.getImpl().enableNavi()) {
            // Builds a new engine on each call, and returns null when AMap navigation is disabled.
            return new GaoDeInnerTTSEngine();
        }
        return null;
    }

    @Override
    public boolean isConnectNiType(Context context) {
        return PXCService.getInstance(context).getPXCForCar().isNiProduct();
    }

    @Override
    public boolean isSupportBaidu() {
        return BaiduMapEntryHelper.getInstance().isSupportBaidu();
    }

    @Override
    public void onBackHomeClick() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // Only an EcActivity on top handles the click; any other top activity, or none, ignores
        // it.
        if (activity instanceof EcActivity) ((EcActivity) activity).onHomeClick();
    }

    @Override
    public void setupLicenseForTesting(String licenseId, String deviceId) {
        try {
            L.d("NaviBridgeImpl", "setupLicenseForTesting() licenseId = " + licenseId + ", deviceId = " + deviceId);
            // Both ids must be non-empty. Throwable is caught so that errors from the license
            // utility, linkage errors included, are only logged.
            if (!TextUtils.isEmpty(licenseId) && !TextUtils.isEmpty(deviceId)) {
                AMapMotoLicenseUtil.setupLicenseForTesting(licenseId, deviceId);
            }
        } catch (Throwable e) {
            L.d("NaviBridgeImpl", "setupLicenseForTesting: " + e.getMessage());
        }
    }

    @Override
    public void startLbsOnce() {
        LocationProviderProxy.get().startLbsOnce();
    }

    @Override
    public void startLbsOnce(OnResultListener listener) {
        // On the AMap engine a one-shot LBS listener reports the result. Otherwise the Baidu
        // controller reports it when the custom config supports Baidu navigation. If neither
        // applies, the listener is never called.
        if (MapEngineController.get().isPreMapTypeGd()) {
            LocationProviderProxy.get().startLbsOnce(new LocationProviderProxy.ILocationListener() {
                @Override
                public void onLbsLocationProvider(LocationInfo info) {
                    super.onLbsLocationProvider(info);
                    // The listener removes itself on its first fix or error, so the caller hears
                    // exactly one result from this request.
                    LocationProviderProxy.get().removeLbsLocationProviderListener(this);
                    listener.onResult(true);
                }

                @Override
                public void onLocationError(int locationMode, String info) {
                    super.onLocationError(locationMode, info);
                    L.e("NaviBridgeImpl", "onLocationError: " + locationMode + ", " + info);
                    LocationProviderProxy.get().removeLbsLocationProviderListener(this);
                    listener.onResult(false);
                }
            });
        } else if (CustomMadeManager.config().supportBaiduNavi()) {
            final BMapLocationController bMapLocationController = BMapLocationController.get();
            bMapLocationController.addCityCodeCallback(new BaiduCallBack() {
                @Override
                public boolean isError() {
                    listener.onResult(false);
                    return false;
                }

                @Override
                public boolean isSuccess() {
                    listener.onResult(true);
                    return false;
                }
            });
        }
    }

    @Override
    public void startNavi(final Location startLoc, final Location endLoc, String name, String from) {
        L.d("NaviBridgeImpl", String.format("startNavi() start:%s,end:%s,address:%s,from:%s", startLoc, endLoc, name, from));
        // The block runs on the main thread with a delay argument of 400, so startLoc and endLoc
        // are read only then, and a null location fails there, not in the caller.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            final Bundle bundle = new Bundle();
            bundle.putInt("Type", 6);
            bundle.putParcelable("ROUTE_START", new NaviLatLng(startLoc.getLatitude(), startLoc.getLongitude()));
            bundle.putParcelable("ROUTE_END", new NaviLatLng(endLoc.getLatitude(), endLoc.getLongitude()));
            // The destination carries endLoc with name as its address, converted by
            // SearchResultUtil before it goes in the bundle.
            LocationInfo info = new LocationInfo(endLoc);
            info.address = name;
            bundle.putParcelable("ROUTE_DESTINATION_INFO", SearchResultUtil.convert(info));
            bundle.putString("ROUTE_FROM", from);
            // While navigating, the current navigation is stopped first, and the new AMapLayer
            // replaces all layers only when onNavigationComplete fires. The callback unregisters
            // itself so a later completion doesn't reopen this route.
            if (NaviDataManager.isOnNavigation()) {
                NavigationDataCallback callback = new NavigationDataCallback() {
                    @Override
                    public void onNavigationComplete(NavigationCompleteData data) {
                        super.onNavigationComplete(data);
                        NaviDataManager.get().unRegisterDataCallback(this);
                        LayerManager.get().replaceAll(new AMapLayer(), bundle);
                    }
                };
                NaviDataManager.get().registerDataCallback(callback);
                NaviDataManager.get().stopNavigation(NavigationPage.SPEECH, NavigationStopType.CLICK);
            } else {
                // Otherwise the topmost non-speech layer decides: an AMapLayer gets a new
                // MirrorRouteDriver, and any other layer is replaced by a fresh AMapLayer.
                Layer top = LayerManager.get().getTopExcludeSpeech();
                L.d("NaviBridgeImpl", "toRoutePlan() ->>> top: " + top);
                if (top instanceof AMapLayer) {
                    AMapLayer layer = (AMapLayer) top;
                    MirrorBaseDriver driver = layer.getTopDriver();
                    if (driver instanceof MirrorRouteDriver) {
                        MirrorRouteDriver route = (MirrorRouteDriver) driver;
                        // Keeps the existing route driver's voice presenter alive, since a new
                        // route driver is added or swapped in right after.
                        route.setDestroyVoicePresenter(false);
                    }
                    // With map home supported the new driver is added above the current one;
                    // otherwise it replaces the top driver.
                    if (KeyConfig.sdkConfig().supportMapHome()) {
                        layer.addDriver(new MirrorRouteDriver(), bundle);
                    } else {
                        layer.replaceDriver(new MirrorRouteDriver(), bundle);
                    }
                } else {
                    LayerManager.get().replaceAll(new AMapLayer(), bundle);
                }
            }
        }, 400);
    }

    @Override
    public void toMotoLogin(OnMotoLoginListener listener) {
        ReflectUtil.onMotoLogin(listener);
    }

    @Override
    public void updatePrivacy(Context context) {
        // Marks privacy as shown and agreed in the AMap SDK through reflection, passing the
        // application context rather than the given one.
        AMapReflectUtil.updatePrivacyShow(context.getApplicationContext(), true, true);
        AMapReflectUtil.updatePrivacyAgree(context.getApplicationContext(), true);
    }
}
