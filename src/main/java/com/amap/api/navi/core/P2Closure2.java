/*
 * Relays each NMEA sentence from the older GpsStatus.NmeaListener interface to the provider's
 * listener, when one is set.
 */
package com.amap.api.navi.core;

import android.location.GpsStatus;

final class P2Closure2 implements GpsStatus.NmeaListener {

    final LocationProvider provider;

    P2Closure2(LocationProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void onNmeaReceived(long timestamp, String nmeaSentence) {
        if (provider.listener != null) {
            provider.listener.onNmeaReceived(timestamp, nmeaSentence);
        }
    }
}
