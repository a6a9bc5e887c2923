package net.fennora.sytaren.navi.location;

import android.Manifest;
import android.app.Application;
import android.location.Location;

import com.amap.api.location.AMapLocation;

import net.fennora.sytaren.common.base.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location from the car's GPS: the NMEA provider, once started, turns the car's $GPRMC
 * sentences into GPS fixes for its listener (in AMap's coordinates); other sentences, and
 * sentences while stopped, give none.
 */
@RunWith(RobolectricTestRunner.class)
public class NmeaLocationTest {
    private NmeaLocationProvider provider;

    @After
    public void tearDown() {
        if (provider != null) provider.destroy();
    }

    @Test
    public void carSentencesBecomeFixesWhileStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<AMapLocation> fixes = new CopyOnWriteArrayList<>();
        provider = new NmeaLocationProvider(app, new GpsLocationProvider.IGpsLocationListener() {
            @Override
            public void onLocationProvider(AMapLocation location) {
                fixes.add(location);
            }

            @Override
            public void onLocationProvider(Location location) {
            }

            @Override
            public void onLocationError(int errCode, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onGpsSatellitesUpdate(int satellitesUsedInFix) {
            }
        });
        String rmc = "$GPRMC,083015.000,A,3130.000,N,12130.000,E,10.0,90.0,120524,,,A*6B";
        NmeaLocationProvider.onNmeaReceived(rmc);
        provider.startLocating();
        for (int i = 0; i < 100 && !provider.isStarted.get(); i++) Thread.sleep(20);
        NmeaLocationProvider.onNmeaReceived("$GPGGA,083015.000,3130.000,N,12130.000,E,1,08,0.9,545.4,M,,,,*47");
        NmeaLocationProvider.onNmeaReceived(rmc);
        for (int i = 0; i < 100 && fixes.isEmpty(); i++) Thread.sleep(20);
        Thread.sleep(100);

        assertEquals("one fix: the sentence before start and the GGA give none", 1, fixes.size());
        AMapLocation fix = fixes.get(0);
        assertEquals(31.5, fix.getLatitude(), 0.01);
        assertEquals(121.5, fix.getLongitude(), 0.01);
        assertEquals(10.0 * 0.514444, fix.getSpeed(), 0.001);
        assertEquals(90f, fix.getBearing(), 0.001);
        assertEquals(31.5, provider.getLocation().getLatitude(), 1e-4);

        provider.stopLocating();
        for (int i = 0; i < 100 && provider.isStarted.get(); i++) Thread.sleep(20);
        NmeaLocationProvider.onNmeaReceived(rmc);
        Thread.sleep(200);
        assertEquals("none once stopped", 1, fixes.size());
    }

    @Test
    public void sentenceWithoutAFixLeavesTheProviderRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<AMapLocation> fixes = new CopyOnWriteArrayList<>();
        provider = new NmeaLocationProvider(app, new GpsLocationProvider.IGpsLocationListener() {
            @Override
            public void onLocationProvider(AMapLocation location) {
                fixes.add(location);
            }

            @Override
            public void onLocationProvider(Location location) {
            }

            @Override
            public void onLocationError(int errCode, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onGpsSatellitesUpdate(int satellitesUsedInFix) {
            }
        });
        provider.startLocating();
        for (int i = 0; i < 100 && !provider.isStarted.get(); i++) Thread.sleep(20);
        // the receiver has no fix yet: time and date, status void, no coordinates
        NmeaLocationProvider.onNmeaReceived("$GPRMC,083014.000,V,,,,,,,120524,,,N*53");
        NmeaLocationProvider.onNmeaReceived("$GPRMC,083015.000,A,3130.000,N,12130.000,E,10.0,90.0,120524,,,A*6B");
        for (int i = 0; i < 100 && fixes.isEmpty(); i++) Thread.sleep(20);

        assertEquals("the fix after the void sentence still arrives", 1, fixes.size());
        assertEquals(31.5, fixes.get(0).getLatitude(), 0.01);
    }

    @Test
    public void southWestAndBadSentences() {
        Location l = NmeaLocationProvider.parseLocationFromString("$GPRMC,230000.000,A,3345.000,S,07030.000,W,,,010126,,,A");
        assertEquals(-33.75, l.getLatitude(), 1e-4);
        assertEquals(-70.5, l.getLongitude(), 1e-4);
        assertEquals(0f, l.getSpeed(), 0f);
        assertTrue(!l.hasBearing());
        assertNull("too few fields", NmeaLocationProvider.parseLocationFromString("$GPRMC,230000.000,A"));
        assertNull("bad date", NmeaLocationProvider.parseLocationFromString("$GPRMC,xx,A,3345.000,S,07030.000,W,,,yy,,,A"));
    }
}
