package net.fennora.sytaren.navi;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import net.fennora.sytaren.amap3d.database.YoungSQLiteOpenHelper;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.utils.MyUuid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites, home and work through BaseSearchModel, as the search drivers call it, into navi/database. */
@RunWith(RobolectricTestRunner.class)
public class NaviFavoritesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
    }

    private static <T> T await(Observable<T> o) throws InterruptedException {
        List<T> got = new ArrayList<>();
        o.subscribe(got::add);
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, got.size());
        return got.get(0);
    }

    private static SearchAddress place(String name, String lat, String lng) {
        SearchAddress a = new SearchAddress();
        a.setName(name);
        a.setDistrict("黄浦区");
        a.setPoint_latitude(lat);
        a.setPoint_longitude(lng);
        return a;
    }

    @Test
    public void favouriteIsStoredFoundNearbyAndRemoved() throws Exception {
        int id = await(BaseSearchModel.addFavorite(app, place("外滩", "31.2400", "121.4900")));
        assertTrue(id > 0);
        List<SearchAddress> all = await(BaseSearchModel.getFavorites(app)).get();
        assertEquals(1, all.size());
        assertEquals("外滩", all.get(0).getName());

        SearchAddress near = place("外滩", "31.2401", "121.4901");
        assertTrue("a point a few metres off is the same favourite",
                await(BaseSearchModel.getFavorite(app, near)).get().isFavorite());
        assertFalse("far away it is not", await(BaseSearchModel.getFavorite(app, place("外滩", "31.30", "121.49"))).get().isFavorite());

        assertEquals(1, (int) await(BaseSearchModel.removeFavorite(app, near)));
        assertTrue(await(BaseSearchModel.getFavorites(app)).get().isEmpty());
    }

    @Test
    public void homeAndWorkAreSavedAndNoPointIsRefused() throws Exception {
        assertNull("home saved, work not set yet", await(BaseSearchModel.setHomeDestination(app, place("家", "31.20", "121.40"))).get());
        Destination home = await(BaseSearchModel.setCompanyDestination(app, place("公司", "31.22", "121.45"))).get();
        assertNotNull(home);
        assertEquals(31.20, home.getLatitude(), 1e-6);
        assertEquals("公司", UserDestinationsDao.get().queryItem(app, 1).getDest_address());
        assertNotNull(UserDestinationsDao.get().getHomeLocation(app));

        assertNull(await(BaseSearchModel.setHomeDestination(app, new SearchAddress())).get());
        assertEquals(31.20, UserDestinationsDao.get().queryItem(app, 0).getLatitude(), 1e-6);
    }

    /** Favourites kept by an older version of the app (its store at version 9) are still listed after the update. */
    @Test
    public void favouritesFromAnOlderStoreAreListedAfterTheUpdate() throws Exception {
        forgetStore();
        app.deleteDatabase("young.db");
        SQLiteDatabase old = app.openOrCreateDatabase("young.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE favorite(_id integer primary key autoincrement, id integer, uuid text, user_id text, time long, "
                + "type integer, sync_service integer DEFAULT 0, ad_code text, edit_status integer, district text, poi_id text, "
                + "point_latitude text, point_longitude text, name text)");
        old.execSQL("CREATE TABLE common_destination(_id integer primary key autoincrement, uuid text, user_id text, time long, "
                + "order_id integer, dest_name text, dest_address text, sync_service integer DEFAULT 0, key_points text, "
                + "strategy integer DEFAULT -1, latitude text, longitude text)");
        ContentValues v = new ContentValues();
        v.put("uuid", MyUuid.getUuid(app));
        v.put("time", 1L);
        v.put("edit_status", 0);
        v.put("name", "外滩");
        old.insert("favorite", null, v);
        old.setVersion(9);
        old.close();
        try {
            List<SearchAddress> all = await(BaseSearchModel.getFavorites(app)).get();
            assertEquals(1, all.size());
            assertEquals("外滩", all.get(0).getName());
        } finally {
            forgetStore();
        }
    }

    private static void forgetStore() {
        SQLiteOpenHelper helper = ReflectionHelpers.getStaticField(YoungSQLiteOpenHelper.class, "instance");
        if (helper != null) helper.close();
        ReflectionHelpers.setStaticField(YoungSQLiteOpenHelper.class, "instance", null);
    }
}
