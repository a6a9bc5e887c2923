package net.fennora.sytaren.navi;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import net.fennora.sytaren.amap3d.database.YoungSQLiteOpenHelper;
import net.fennora.sytaren.amap3d.database.dao.UserFootMarkDao;
import net.fennora.sytaren.amap3d.database.model.FootMarkModel;
import net.fennora.sytaren.amap3d.database.model.FootMarkResult;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.response.FootMarkResponse;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.inter.listener.IPlanRoutesListener;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.navi.speech.SlaverNavAction;
import net.fennora.sytaren.navi.speech.SlaverSimpleNavi;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Navigation by voice: "导航回家" (navigate home) reaches SlaverSimpleNavi, one of the
 * skills SpeechBridge registers, which takes the rider's saved home; its action plans from the
 * current position, and with no position fix the rider is told so. Without a saved address the
 * skill says so at once. "切换到白天模式" and "切换到夜间模式" (SlaverNavAction) set the light and the
 * dark map. The route plan (NaviDataManager.planRoutes, as the route page and
 * the voice start call it): offline it fails at once with the network hint; online, with AMap's
 * navigation SDK not at hand (its privacy consent not given here, and its native engine can't load
 * on this host), it fails with code 911 after the page was told that planning starts.
 * Footprints: the trips that the server's footprint list answers (as the footprint page
 * and the login hand it to UserFootMarkDao) are kept for the rider once each, as already synced;
 * a trip under 500 m is dropped from the list and the store.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviTripTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        forgetStore(); // an earlier test's, with its saved places
        NaviDataManager.get().init(app, KeyConfig.get().getNaviMode());
    }

    @After
    public void tearDown() {
        NaviDataManager.get().destroy();
        forgetStore();
    }

    /** The store's helper keeps the database of the test that opened it: each test opens its own. */
    private static void forgetStore() {
        android.database.sqlite.SQLiteOpenHelper helper = ReflectionHelpers.getStaticField(YoungSQLiteOpenHelper.class, "instance");
        if (helper != null) helper.close();
        ReflectionHelpers.setStaticField(YoungSQLiteOpenHelper.class, "instance", null);
    }

    private static SRData said(String text) {
        SRData data = new SRData();
        data.setRawText(text);
        return data;
    }

    private static void idleUntil(CompletableFuture<?> done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void navigateHomeByVoice() throws Exception {
        SearchAddress home = new SearchAddress();
        home.setName("家");
        home.setPoint_latitude("31.2000");
        home.setPoint_longitude("121.4000");
        CompletableFuture<Object> saved = new CompletableFuture<>();
        BaseSearchModel.setHomeDestination(app, home).subscribe(saved::complete);
        idleUntil(saved);

        SlaverSimpleNavi skill = new SlaverSimpleNavi(app);
        assertEquals(VoiceSlaver.ProcessResultCode.Exit, skill.process(said("导航去公司"), false).getResult());
        VoiceSlaver.ProcessResult result = skill.process(said("导航回家"), false);
        assertEquals(VoiceSlaver.ProcessResultCode.Succeed, result.getResult());
        assertEquals(31.2, ((NaviSpeechItem) result.getObject()).getLat(), 1e-6);

        CompletableFuture<String> heard = new CompletableFuture<>();
        result.setFinishListener(r -> heard.complete(r.getResult() + " " + r.getTTS()));
        result.doAction();
        assertEquals("Exit 未获取到当前位置", heard.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void dayAndNightMapByVoice() {
        SlaverNavAction skill = new SlaverNavAction();
        skill.dispatchMvw("切换到白天模式").doAction();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThemeMode.LIGHT, ThemeSetting.getMapMode(app));
        skill.dispatchMvw("切换到夜间模式").doAction();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThemeMode.DARK, ThemeSetting.getMapMode(app));
    }

    @Test
    public void serverFootprintsAreKeptOnceAndShortTripsDropped() {
        SpUtil.put(app, "user_id", "rider-7");
        FootMarkResponse answer = GsonUtils.fromJson("{\"total_num\":3,\"navi_history\":["
                + "{\"navi_code\":\"n1\",\"origin_name\":\"家\",\"destination_name\":\"外滩\",\"distance\":12000,\"max_sph\":16.5,\"start_time\":1000,\"spend_time\":600},"
                + "{\"navi_code\":\"n2\",\"origin_name\":\"公司\",\"destination_name\":\"路口\",\"distance\":300,\"max_sph\":8,\"start_time\":2000,\"spend_time\":60},"
                + "{\"navi_code\":\"n1\",\"origin_name\":\"家\",\"destination_name\":\"外滩\",\"distance\":12000,\"max_sph\":16.5,\"start_time\":1000,\"spend_time\":600}]}",
                FootMarkResponse.class);
        UserFootMarkDao.get().addFromService(app, answer.getNavi_history());
        UserFootMarkDao.get().addFromService(app, answer.getNavi_history());

        FootMarkResult trips = UserFootMarkDao.get().queryAllFromFootMark(app);
        assertEquals(1, trips.getNativeData().size());
        FootMarkModel trip = trips.getNativeData().get(0);
        assertEquals("n1", trip.getNavigation_code());
        assertEquals("rider-7", trip.getUser_id());
        assertEquals(1600, trip.getNavigation_end_time());
        assertEquals(12000, trips.getDistance());
        assertTrue("server trips are not uploaded again", UserFootMarkDao.get().getNoSyncServiceData(app).isEmpty());
        assertEquals("the short trip left the store too", 1, UserFootMarkDao.get().queryNativeCount(app));
    }

    @Test
    public void planFailsOfflineAndWithoutTheNaviSdk() throws Exception {
        List<String> heard = new ArrayList<>();
        IPlanRoutesListener listener = new IPlanRoutesListener() {
            @Override public void onPrePlan(boolean isRePlan) { heard.add("planning"); }
            @Override public void onPlanFailure(int errCode, String msg) { heard.add(errCode + " " + msg); }
            @Override public void onPlanSuccess(List<RouteData> routes) { heard.add("routes"); }
        };
        NaviLatLng start = new NaviLatLng(31.20, 121.40);
        NaviLatLng end = new NaviLatLng(31.25, 121.49);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        NaviDataManager.get().planRoutes(app, start, end, null, listener);
        assertEquals("-1 " + app.getString(R.string.stander_network_avoid), heard.remove(0));
        assertTrue(heard.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        NaviDataManager.get().planRoutes(app, start, end, null, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("planning", heard.get(0));
        assertEquals("911 planRoutes() AMapNavi is null", heard.get(1));
        assertEquals(2, heard.size());
    }
}
