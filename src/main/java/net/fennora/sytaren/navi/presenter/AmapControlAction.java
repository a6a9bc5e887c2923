package net.fennora.sytaren.navi.presenter;

import android.content.Context;
import android.location.Location;

import net.fennora.sytaren.mapengine.inter.IMapControlAction;
import net.fennora.sytaren.mirror.MirrorNaviCard;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;

/**
 * The map-engine actions on the AMap map: plan home or company, position, state.
 */
public class AmapControlAction implements IMapControlAction {

    /**
     * strategyComplex is the saved address to plan to: 0 home, 1 company.
     */
    @Override
    public void checkPlan(Context context, int strategyComplex) {
        MirrorNaviCard.checkPlan(context, strategyComplex);
    }

    @Override
    public Location getCurrentLocation() {
        LocationInfo info = LocationProviderProxy.get().getCurrentLocation();
        // With no known fix, callers get null, not a position at 0,0.
        if (info == null) {
            return null;
        }
        // Only latitude and longitude are copied. Time, speed, bearing and accuracy stay unset,
        // and "amap" only labels the provider.
        Location location = new Location("amap");
        location.setLatitude(info.latitude);
        location.setLongitude(info.longitude);
        return location;
    }

    @Override
    public boolean isOnNavigation() {
        // This is a static call, unlike isPlaning, which goes through the manager instance.
        return NaviDataManager.isOnNavigation();
    }

    @Override
    public boolean isPlaning() {
        return NaviDataManager.get().isPlaning();
    }
}
