package com.galrevan.ite;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.galrevan.ite.fragment.link.html.HtmlFragment;
import com.galrevan.ite.mine.activity.AppAddActivity;
import com.galrevan.ite.mine.activity.LabActivity;
import com.galrevan.ite.mine.activity.PhoneAppActivity;
import com.galrevan.ite.mine.rotate.WindowRotateService;
import com.galrevan.ite.recorder.ScreenRecorder;
import com.galrevan.sdk.EryaSDK;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import city.LocationHolder;
import model.FuncItem;
import web.JsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The link screen's phone-side functions: a phone app projected to the dash, and the vendor's H5 page. */
@RunWith(RobolectricTestRunner.class)
public class PhoneOnDashTest {
    private ActivityController<Main2Activity> controller;
    private Main2Activity link;

    @Before
    public void open() {
        Context app = RuntimeEnvironment.getApplication();
        // Stored before the link screen is built, so its function list is made with the phone-apps
        // switch already on.
        app.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit().putBoolean("mirror", true).commit();
        ScreenRecorder.instance = null;    // an earlier test's recorder holds that test's context
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CarTestSupport.mountExternalStorage();
        EryaSDK.init(RuntimeEnvironment.getApplication());
        EryaSDK.startConnect(host);
        // The link screen is built from the intent that startConnect started on the host, so init
        // and startConnect must come first.
        controller = Robolectric.buildActivity(Main2Activity.class, shadowOf(host).getNextStartedActivity()).setup();
        link = controller.get();
    }

    @After
    public void close() {
        idle();                            // ButterKnife takes clicks again (a static switch) only after this
        controller.pause().stop().destroy();
        link.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit().clear().commit();   // kept across tests
    }

    @Test
    public void chosenAppIsLaunchedWithForcedRotationOnceTheScreenMayBeCaptured() throws Exception {
        PackageInfo music = new PackageInfo();
        music.packageName = "com.example.music";
        ShadowPackageManager pm = shadowOf(link.getPackageManager());
        pm.installPackage(music);
        ComponentName main = new ComponentName(music.packageName, music.packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);

        link.linkFragment.openFunction(item("实验室"));
        LabActivity lab = Robolectric.buildActivity(LabActivity.class, shadowOf(link).getNextStartedActivity()).setup().get();
        lab.findViewById(R.id.layout_add).performClick();
        idle();
        AppAddActivity chooser = Robolectric.buildActivity(AppAddActivity.class, shadowOf(lab).getNextStartedActivity()).setup().get();
        // waitUntil is followed by an assertion, so a condition that never holds fails here and
        // not as a null dereference below.
        waitFor(() -> chooser.noAddAdapter != null);
        int row = 0;
        while (!music.packageName.equals(chooser.noAddApps.get(row).packageName)) row++;
        // Adding it through the adapter's callback is what gives the phone-app list exactly the
        // one item awaited below.
        chooser.noAddAdapter.callback.onAdd(row);

        link.linkFragment.openFunction(item("手机应用"));
        PhoneAppActivity apps = Robolectric.buildActivity(PhoneAppActivity.class, shadowOf(link).getNextStartedActivity()).setup().get();
        waitFor(() -> apps.appAdapter != null && apps.appAdapter.getItemCount() == 1);
        apps.appAdapter.appListCallback.onItemClick(0);
        assertEquals(1001, shadowOf(apps).getNextStartedActivityForResult().requestCode);   // screen capture is asked

        // The same request code with RESULT_OK is what lets the chosen app be launched.
        apps.onActivityResult(1001, Activity.RESULT_OK, new Intent());
        assertEquals(music.packageName, shadowOf(apps).getNextStartedActivity().getComponent().getPackageName());
        // Started services are queued in start order; a null from an emptied queue ends the loop
        // with a NullPointerException.
        Intent rotate = shadowOf(apps).getNextStartedService();       // (the link screen's traffic monitor came first)
        while (!WindowRotateService.class.getName().equals(rotate.getComponent().getClassName())) {
            rotate = shadowOf(apps).getNextStartedService();
        }
        assertEquals(music.packageName, rotate.getStringExtra("packageName"));
    }

    @Test
    public void vendorPageGetsTheLocationThroughItsBridge() {
        link.linkFragment.openFunction(item("服务"));
        idle();
        HtmlFragment page = (HtmlFragment) link.getSupportFragmentManager().findFragmentByTag("HtmlFragment");
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("erya/h5/index.html"));

        // Set before the bridge call, because the answer reads the city at that moment.
        LocationHolder.Holder.INSTANCE.city = "杭州市";
        ((JsBridge) shadowOf(page.webView).getJavascriptInterface("erya")).requestGetUserLocation();   // as the page script calls it
        // The answer reaches the WebView only after the main looper has run.
        idle();
        String answer = shadowOf(page.webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:onUserLocation(") && answer.contains("杭州市"));
    }

    /**
     * Matches the exact title; a missing entry fails with its title in the message.
     */
    private FuncItem item(String title) {
        for (FuncItem item : link.linkFragment.funcItems) {
            if (title.equals(item.title)) return item;
        }
        throw new AssertionError("no entry " + title);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(java.time.Duration.ZERO, condition);
        assertTrue(condition.getAsBoolean());
    }
}
