package com.galrevan.ite.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Display;

import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.NaviInfo;
import com.galrevan.ite.Main2Activity;
import com.galrevan.ite.R;
import com.galrevan.ite.ble.BleNaviBean;
import com.galrevan.ite.ble.CrossBean;
import com.galrevan.ite.fragment.link.main.LinkFragment;
import com.galrevan.ite.navi.activity.RoutechooseActivity;
import com.galrevan.ite.navi.presentation.GPSGuidePresentation;
import com.galrevan.ite.navi.presentation.NaviPresentation;
import com.galrevan.ite.navi.view.NaviEnlargeProgressbar;
import com.galrevan.sdk.EryaSDK;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.link.DisplayListener;
import app.navi.ui2.NaviGuideView;
import app.model.NaviInfo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dash's screen: the idle map once the link's display exists, then a navigation started on the route screen; the guide panel's bar redrawn. */
@RunWith(RobolectricTestRunner.class)
public class DashNaviTest {
    public final List<BleNaviBean> toDash = new CopyOnWriteArrayList<>();
    private Main2Activity link;

    public final List<CrossBean> crosses = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onNavi(BleNaviBean bean) { toDash.add(bean); }

    @Subscribe
    public void onCross(CrossBean bean) { crosses.add(bean); }

    @After
    public void tearDown() {
        if (GPSGuidePresentation.instance != null) GPSGuidePresentation.instance.dismiss();
        if (NaviPresentation.INSTANCE != null) NaviPresentation.INSTANCE.dismiss();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        LinkFragment.display = null;
    }

    @Test
    public void idleMapShowsOnTheDashAndTellsWhenTheNetworkIsLost() {
        NaviPresentation idle = showDash();
        assertTrue(idle.isShowing());
        assertEquals(LinkFragment.display, idle.getDisplay());
        assertEquals(idle.mapViewLayout, idle.mapView.getParent());

        ConnectivityManager cm = (ConnectivityManager) link.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        link.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNotNull(idle.noNetworkView);
        assertEquals(idle.mapLayout, idle.noNetworkView.getParent());

        shadowOf(cm).setActiveNetworkInfo(wifi);
        link.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNull(idle.noNetworkView);
    }

    @Test
    public void startOnTheRouteScreenGuidesOnTheDash() throws Exception {
        showDash();
        EventBus.getDefault().register(this);
        shadowOf((LocationManager) link.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NaviInfo2 end = new NaviInfo2();
        end.name = "中关村大厦";
        Bundle bundle = new Bundle();
        bundle.putSerializable("endInfo", end);
        RoutechooseActivity route = Robolectric.buildActivity(RoutechooseActivity.class,
                new Intent(link, RoutechooseActivity.class).putExtra("endBundle", bundle)).setup().get();

        route.pageViews.get(0).findViewById(R.id.btn_startnavi).performClick();
        idle();
        GPSGuidePresentation guide = GPSGuidePresentation.instance;
        assertTrue(guide.isShowing());
        assertEquals("中关村大厦", link.naviDestination);
        assertTrue(guide.naviStartPending);              // the planned route starts once the view is loaded
        assertTrue(route.isFinishing());                 // back to the link screen

        // AMap's guidance: the next turn on the dash's panel, the prompt spoken, the turn sent to the dash
        NaviInfo info = new NaviInfo();
        info.setIconType(2);
        info.setCurStepRetainDistance(1234);
        info.setNextRoadName("北四环西路");
        info.setPathRetainDistance(5600);
        info.setPathRetainTime(3900);
        guide.onNaviInfoUpdate(info);
        assertEquals("1.2", guide.guideView.distanceView.getText().toString());
        assertEquals("北四环西路", guide.guideView.nextStreetView.getText().toString());
        assertEquals("5.6公里 | 1小时5分钟", guide.guideView.distanceTimeView.getText().toString());
        assertEquals(2, toDash.size());
        assertEquals("0", toDash.get(0).getType());
        assertEquals("1234", toDash.get(1).getData().getCurStepRetainDistance());
        guide.onGetNavigationText(1, "前方右转");
        assertEquals("前方右转", shadowOf(guide.tts).getLastSpokenText());

        // a junction ahead: its picture goes to the dash as a PNG, then is taken off
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        guide.showCross(new AMapNaviCross(0, png.toByteArray(), png.toByteArray()));
        guide.hideCross();
        long until = System.currentTimeMillis() + 5_000;
        while (crosses.size() < 2 && System.currentTimeMillis() < until) Thread.sleep(20);
        CrossBean shown = "1".equals(crosses.get(0).getType()) ? crosses.get(0) : crosses.get(1);   // encoded on its own thread
        assertEquals("40", shown.getWidth());
        assertEquals((byte) 0x89, shown.getData()[0]);                // PNG
        assertTrue(crosses.stream().anyMatch(c -> "0".equals(c.getType())));

        guide.onArriveDestination();                     // arrival ends the guidance, the idle map comes back
        idle();
        assertNull(GPSGuidePresentation.instance);
        assertEquals("2", toDash.get(toDash.size() - 1).getType());
    }

    @Test
    public void guidePanelsBarKeepsOneShapeAcrossRedraws() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NaviEnlargeProgressbar bar = new NaviGuideView(host).findViewById(R.id.navibar);
        bar.layout(0, 0, 342, 120);
        Canvas canvas = new Canvas(Bitmap.createBitmap(342, 120, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        int points = bar.bgPath.approximate(1f).length;
        bar.setProgress(0.5f);
        bar.draw(canvas);
        assertEquals(points, bar.bgPath.approximate(1f).length);
    }

    private NaviPresentation showDash() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CarTestSupport.mountExternalStorage();
        EryaSDK.init(RuntimeEnvironment.getApplication());
        EryaSDK.startConnect(host);
        link = Robolectric.buildActivity(Main2Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        int id = ShadowDisplayManager.addDisplay("w800dp-h480dp");
        Display dash = ((DisplayManager) link.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(id);
        // what the recorder does once it has created the dash's display
        new DisplayListener.ShowTask(new DisplayListener(link.linkFragment), dash).run();
        idle();
        return NaviPresentation.INSTANCE;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
