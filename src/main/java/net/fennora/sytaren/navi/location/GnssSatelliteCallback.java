/*
 * Reports to an AndroidGpsLocationProvider how many satellites the GNSS engine used in its latest
 * solution, and restarts the provider when the engine stops.
 */
package net.fennora.sytaren.navi.location;

import android.location.GnssStatus;

import net.fennora.sytaren.utils.L;

class GnssSatelliteCallback extends GnssStatus.Callback {

    /**
     * Must be assigned before the callback is registered, since both methods dereference it.
     */
    AndroidGpsLocationProvider provider;

    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
        int count = status.getSatelliteCount();
        int satellitesUsedInFix = 0;
        // Satellites of unknown constellation are skipped even when used: of 10 listed with 6
        // used, one of them unknown, 5 is reported.
        for (int i = 0; i < count; i++) {
            if (status.getConstellationType(i) != GnssStatus.CONSTELLATION_UNKNOWN) {
                if (status.usedInFix(i)) {
                    satellitesUsedInFix++;
                }
            }
        }
        provider.notifySatellites(satellitesUsedInFix);
    }

    @Override
    public void onStopped() {
        // Stop then start restarts the provider; a failed start is logged rather than propagated.
        provider.stop();
        try {
            provider.start();
        } catch (Exception e) {
            e.printStackTrace();
            L.e("AndroidGpsLocationProvider", e);
        }
    }
}
