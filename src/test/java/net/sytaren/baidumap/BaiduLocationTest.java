package net.sytaren.baidumap;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.mapengine.inter.IMapControlSetting;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.sytaren.baidumap.inter.BdGetLocationCallBack;
import net.sytaren.baidumap.inter.OnSuggestionListener;
import net.sytaren.baidumap.model.SuggestionNode;
import net.sytaren.baidumap.utils.BdFlowManager;
import net.sytaren.baidumap.utils.BdLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location from the phone on the Baidu map engine: the Baidu map view starts
 * BdLocationManager, fixes from the phone's providers reach its listeners, and the map engine's
 * actions answer the current position from it while Baidu is the chosen engine.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduLocationTest {

    private static Location fix(double lat, double lng, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void phoneFixReachesListenersAndTheBaiduEngine() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(app.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        List<double[]> got = new ArrayList<>();
        BdGetLocationCallBack cb = (lat, lng, adCode) -> got.add(new double[]{lat, lng});
        BdLocationManager.get().startLocationOnce(app, cb);
        shadowOf(lm).simulateLocation(fix(31.2304, 121.4737, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(got.size() >= 1);
        assertEquals(31.2304, got.get(got.size() - 1)[0], 1e-6);
        assertEquals(121.4737, BdLocationManager.get().getLongitude(), 1e-6);

        MapEngineController.get().admitCurrentMap(MapEngineController.MAP_ENGINE_BD);
        Location current = MapEngineController.get().getActions().getCurrentLocation();
        assertNotNull(current);
        assertEquals(31.2304, current.getLatitude(), 1e-6);

        // a listener removed no longer hears later fixes
        BdLocationManager.get().removeCallbackListener(cb);
        int before = got.size();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        shadowOf(lm).simulateLocation(fix(31.30, 121.50, System.currentTimeMillis() + 2000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, got.size());
        assertEquals(31.30, BdLocationManager.get().getLatitude(), 1e-6);
    }

    private static NaviSpeechItem item(String title, double lat, double lng) {
        NaviSpeechItem i = new NaviSpeechItem();
        i.setTitle(title);
        i.setLat(lat);
        i.setLng(lng);
        return i;
    }

    /** Home/work saved through the engine's settings are found by the Baidu search, nearest first. */
    @Test
    public void savedPlacesAreSearchedNearestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        MapEngineController.get().admitCurrentMap(MapEngineController.MAP_ENGINE_BD);
        IMapControlSetting settings = MapEngineController.get().getSettings();
        settings.updateAddress(app, 0, item("家园小区", 31.20, 121.40));
        settings.updateAddress(app, 1, item("家乐福公司", 31.30, 121.50));
        Destination home = settings.getAddress(0);
        assertEquals("家园小区", home.getDest_name());
        assertEquals(31.20, home.getLatitude(), 1e-6);

        List<String> events = new ArrayList<>();
        List<SuggestionNode> found = new ArrayList<>();
        BdFlowManager.get().registerSearchListener(new OnSuggestionListener() {
            public void OnSuggestionStart(String tag) { events.add("start"); }
            public void OnSuggestionResult(String tag, ArrayList<SuggestionNode> list) { events.add("result"); found.addAll(list); }
            public void OnSuggestionError(String tag, String msg) { events.add("error"); }
        });
        BdFlowManager.get().getObjectiveAdress("家", 2, "31.29,121.49");
        assertEquals(2, found.size());
        assertEquals("家乐福公司", found.get(0).name);
        BdFlowManager.get().searchSuggestion("机场", 2);
        assertEquals(java.util.Arrays.asList("start", "result", "start", "error"), events);
    }
}
