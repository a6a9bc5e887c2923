package com.pelsano.ranyoumotorcycle.ui.community;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nearby feed (the community tab's "附近" channel) and nearby riders (NearbyPersonActivity), with
 * location allowed and on, and the fix that AMap hands the page's listener (no AMap engine locates on the host).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NearbyTest {
    private CommunityRig rig;
    private ActivityController<?> opened;

    @Before
    public void start() throws Exception {
        rig = new CommunityRig();
        Application app = RuntimeEnvironment.getApplication();
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void stop() {
        if (opened != null) opened.pause().stop().destroy();
        rig.stop();
    }

    @Test
    public void nearbyFeedShowsPostsOfTheRidersCity() throws Exception {
        String author = rig.account("13900000061", "西湖边");
        JsonObject here = new JsonObject(), there = new JsonObject();
        here.addProperty("content", "断桥边的早骑");
        here.addProperty("address", "浙江省杭州市西湖区断桥");
        here.addProperty("latitude", 30.26);
        here.addProperty("longitude", 120.15);
        there.addProperty("content", "长安街夜骑");
        there.addProperty("address", "北京市北京市东城区长安街");
        there.addProperty("latitude", 39.9);
        there.addProperty("longitude", 116.4);
        rig.call(author, "bbs-center/dynamicTrackManage/insertV1", here);
        rig.call(author, "bbs-center/dynamicTrackManage/insertV1", there);
        String me = rig.account("13900000062", "rider");
        rig.signInApp(me, "13900000062");

        opened = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = (AppCompatActivity) opened.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommunityFragment.Companion.newInstance()).commitNow();
        CommunityRig.waitFor("the channel tabs", () -> CommunityFeedTest.texts(host).contains("附近"));
        CommunityFeedTest.clickText(host, "附近");
        CommunityRig.waitFor("the nearby page asking AMap", () -> nearby(host) != null && listener(nearby(host)) != null);
        listener(nearby(host)).onLocationChanged(fix(30.25, 120.16, "浙江省", "杭州市"));
        CommunityRig.waitFor("the post from the rider's city", () -> CommunityFeedTest.texts(host).contains("断桥边的早骑"));
        assertFalse(CommunityFeedTest.texts(nearby(host).requireView()).contains("长安街夜骑"));
    }

    /** AMap answers with an error instead of a fix: the nearby feed still loads, without a city. */
    @Test
    public void nearbyFeedLoadsWhenTheFixFails() throws Exception {
        String author = rig.account("13900000067", "湖畔");
        JsonObject here = new JsonObject();
        here.addProperty("content", "定位失败也能看到的早骑");
        here.addProperty("address", "浙江省杭州市西湖区断桥");
        here.addProperty("latitude", 30.26);
        here.addProperty("longitude", 120.15);
        rig.call(author, "bbs-center/dynamicTrackManage/insertV1", here);
        String me = rig.account("13900000068", "rider");
        rig.signInApp(me, "13900000068");

        opened = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = (AppCompatActivity) opened.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CommunityFragment.Companion.newInstance()).commitNow();
        CommunityRig.waitFor("the channel tabs", () -> CommunityFeedTest.texts(host).contains("附近"));
        CommunityFeedTest.clickText(host, "附近");
        CommunityRig.waitFor("the nearby page asking AMap", () -> nearby(host) != null && listener(nearby(host)) != null);
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        listener(nearby(host)).onLocationChanged(failed);
        CommunityRig.waitFor("the nearby feed", () -> CommunityFeedTest.texts(nearby(host).requireView()).contains("定位失败也能看到的早骑"));
    }

    @Test
    public void nearbyRidersOfTheCityNearestFirst() throws Exception {
        String me = rig.account("13900000063", "湖边骑士");
        // the other riders' phones searched from where they are (each search keeps the searcher's fix)
        search(rig.account("13900000064", "北方来客"), 39.90, 116.40, "北京市");
        search(rig.account("13900000065", "远一点"), 30.10, 120.30, "杭州市");
        search(rig.account("13900000066", "隔壁车友"), 30.26, 120.17, "杭州市");
        rig.call(me, "user-center/nearest/account/postFirstNearRealAccountInfo", new JsonObject()); // info completed before
        rig.signInApp(me, "13900000063");

        opened = Robolectric.buildActivity(NearbyPersonActivity.class).setup();
        NearbyPersonActivity page = (NearbyPersonActivity) opened.get();
        CommunityRig.waitFor("the page asking AMap", () -> listener(page) != null);
        listener(page).onLocationChanged(fix(30.25, 120.16, "浙江省", "杭州市"));
        java.lang.reflect.Field list = NearbyPersonActivity.class.getDeclaredField("mNearUserAdapter");
        list.setAccessible(true);
        java.util.List<?> riders = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.get(page)).getData();
        CommunityRig.waitFor("the riders nearby", () -> riders.size() == 2);
        assertEquals("隔壁车友", ((com.pelsano.ranyoumotorcycle.beans.user.NearUser) riders.get(0)).getNickName());
        assertEquals("远一点", ((com.pelsano.ranyoumotorcycle.beans.user.NearUser) riders.get(1)).getNickName());
        assertTrue(CommunityFeedTest.texts(page.getWindow().getDecorView()).contains("隔壁车友"));
    }

    private void search(String token, double lat, double lon, String city) throws Exception {
        JsonObject at = new JsonObject();
        at.addProperty("appLatitude", String.valueOf(lat));
        at.addProperty("appLongitude", String.valueOf(lon));
        at.addProperty("currCity", city);
        rig.call(token, "user-center/nearest/account/getNearestUserPage", at);
    }

    private static AMapLocation fix(double lat, double lon, String province, String city) {
        AMapLocation l = new AMapLocation("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setProvince(province);
        l.setCity(city);
        l.setDistrict("西湖区");
        l.setErrorCode(0);
        return l;
    }

    private static CommunityNearbyFragment nearby(AppCompatActivity host) {
        for (Fragment f : host.getSupportFragmentManager().getFragments())
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof CommunityNearbyFragment && c.isResumed()) return (CommunityNearbyFragment) c;
        return null;
    }

    /** The listener the page gave its AMapLocationClient (set once it starts locating). */
    private static AMapLocationListener listener(Object page) {
        try {
            java.lang.reflect.Field f = page.getClass().getDeclaredField("mLocationListener");
            f.setAccessible(true);
            return (AMapLocationListener) f.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
