package com.galrevan.ite;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.EditText;

import com.galrevan.ite.fragment.link.main.LinkFragment;
import com.galrevan.ite.navi.presentation.NaviPresentation;
import com.galrevan.ite.recorder.ScreenRecorder;
import com.galrevan.ite.wifi.WifiServer;
import com.galrevan.sdk.EryaSDK;
import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplayManager;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.link.DisplayListener;
import data.CarDataSessionManager;

import stubs.server.BackendServer;
import stubs.server.DashStandIn;
import stubs.server.EryaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the link relays to a paired dash and back (after asking for background location): the phone's clock, the number (and contact name) the
 * rider dials, the dash's touches on the picture it shows; and the name the rider gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class DashRelayTest {
    private BackendServer server;
    private DashStandIn dash;
    private ActivityController<Main2Activity> controller;
    private Main2Activity link;
    private LinkFragment fragment;

    /** The phone's address book: one contact, stored with the country code. */
    public static class Contacts extends ContentProvider {
        /**
         * Query ignores the selection and always returns the same single row.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so the row's two values fill the first two
            // requested columns. addRow throws if the projection has a different number of
            // columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Stored with the country code, while the number dialled below has none; the lookup
            // must still find it.
            cursor.addRow(new Object[]{"张三", "+8613900139000"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void open() throws Exception {
        server = BackendServer.start(0);
        new EryaBackend(server);
        System.setProperty("erya.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // Registered under the contacts authority so the app's name lookup reaches this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WifiServer wifi = Robolectric.buildService(WifiServer.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WifiServer.class), wifi.onBind(null));
        ScreenRecorder.instance = null;
        Main2Activity.callIdle = true;                        // a call an earlier test left ringing is over
        NaviPresentation.INSTANCE = null;                     // and the picture it showed went with its looper
        dash = new DashStandIn("iTE-M3", "0C:DA:5D:00:00:03");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CarTestSupport.mountExternalStorage();
        EryaSDK.init(app);
        EryaSDK.startConnect(host);
        controller = Robolectric.buildActivity(Main2Activity.class, shadowOf(host).getNextStartedActivity()).setup();
        link = controller.get();
        fragment = link.linkFragment;
    }

    @After
    public void close() {
        dash.close();
        fragment.stopPing();
        // The presentation and the static display outlive the activity, so both are cleared for
        // the next test.
        if (NaviPresentation.INSTANCE != null) NaviPresentation.INSTANCE.dismiss();
        LinkFragment.display = null;
        controller.pause().stop().destroy();
        link.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit().clear().commit();
        if (ScreenRecorder.instance != null) {
            ScreenRecorder.instance.finishRecord();   // its frame clock would go on posting into the tests after this one
            if (ScreenRecorder.instance.tcpUdpClient != null) ScreenRecorder.instance.tcpUdpClient.close();
        }
        System.clearProperty("erya.server");
        server.stop();
    }

    /** Connect is tapped (after the permission screen), the dash is found, picked and connected. */
    private void pair() {
        fragment.startConnectBtn.performClick();
        // READ_CONTACTS is needed for the caller's name lookup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // 8888 is the permission screen's request code.
        link.onActivityResult(8888, Activity.RESULT_OK, null);
        dash.advertise();
        idle();
        fragment.deviceList.performItemClick(null, 0, 0);
        dash.acceptConnection();
        idle();
        // Stopped in every test here, so no ping failure releases the link mid-test.
        fragment.stopPing();
    }

    @Test
    public void pairingAsksForBackgroundLocationAndTellsTheDashTheClockAndTheDialledContact() throws Exception {
        pair();
        idle();                                               // ButterKnife takes clicks again after this
        assertTrue(link.permissionBottomDialog.isShowing());  // location is not allowed in the background
        link.permissionBottomDialog.findViewById(R.id.layout_set).performClick();
        Intent settings = shadowOf(link).getNextStartedActivity();
        // Other activities may be started first; they are skipped until the app details screen.
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(link).getNextStartedActivity();
        }
        // The settings screen must be opened for this app's package.
        assertEquals("package:" + link.getPackageName(), settings.getDataString());

        JsonObject time = dash.nextBle("time", 5000).getAsJsonObject("data");
        // The timestamp is in seconds and must lie within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time.get("timestamp").getAsLong()) < 60);
        assertEquals(TimeZone.getDefault().getID(), time.get("timeZone").getAsString());

        dash.notifyJson("{\"fun\":\"info\",\"data\":{\"tuid\":\"ITE-0003\",\"version\":3}}");   // a dash that shows calls
        // Waits for the app state the info report sets before anything is dialled.
        waitFor(() -> common.AppState.current == 3);
        idle();                                               // the call relay starts on the main looper
        Intent dialled = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        // The dialled number goes in as the broadcast's result data, which is where an outgoing
        // call broadcast carries it.
        link.sendOrderedBroadcast(dialled, null, null, null, Activity.RESULT_OK, "13900139000", null);
        idle();
        JsonObject call = dash.nextBle("phone", 5000);
        // Type "2" for a dialled call. The name comes from Contacts despite the differing country
        // code.
        assertEquals("2", call.get("type").getAsString());
        assertEquals("13900139000", call.getAsJsonObject("data").get("phoneNum").getAsString());
        assertEquals("张三", call.getAsJsonObject("data").get("phoneName").getAsString());
    }

    @Test
    public void dashTouchesReachThePictureItShows() throws Exception {
        pair();
        ScreenRecorder.get().wifi.hotspotListener.onOpen("iTE-link", "erya1234");   // as HotspotStarter hands it on
        dash.joinWifi(dash.nextBle("wifi", 15000));
        dash.sendInts(DashStandIn.SIZE, 1280, 480);
        ScreenRecorder recorder = ScreenRecorder.instance;
        waitFor(() -> recorder.isRecording);
        if (NaviPresentation.INSTANCE == null) {              // what the recorder does once it has the dash's display
            int id = ShadowDisplayManager.addDisplay("w800dp-h480dp");
            Display display = ((DisplayManager) link.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(id);
            // Runs the show task directly, with a display added to the shadow display manager.
            new DisplayListener.ShowTask(new DisplayListener(fragment), display).run();
        }
        Window window = NaviPresentation.INSTANCE.getWindow();
        // Kept so every call can be forwarded and the presentation still handles the touches.
        Window.Callback shown = window.getCallback();
        List<String> touches = new CopyOnWriteArrayList<>();
        // Records only touch dispatches; every call, these included, still reaches the original
        // callback.
        window.setCallback((Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("dispatchTouchEvent")) {
                        MotionEvent e = (MotionEvent) args[0];
                        // Recorded as action@x,y. ACTION_DOWN is 0 and ACTION_UP is 1, so a down
                        // at 300,200 reads "0@300,200".
                        touches.add(e.getAction() + "@" + (int) e.getX() + "," + (int) e.getY());
                    }
                    return method.invoke(shown, args);
                }));

        dash.sendInts(DashStandIn.TOUCH, MotionEvent.ACTION_DOWN, 300, 200);
        dash.sendInts(DashStandIn.TOUCH, MotionEvent.ACTION_UP, 300, 200);
        waitFor(() -> touches.size() == 2);
        // The coordinates arrive exactly as the dash sent them.
        assertEquals("[0@300,200, 1@300,200]", touches.toString());
    }

    @Test
    public void renamedDashIsReconnectedUnderItsNameWhenTheLinkOpensAgain() throws Exception {
        CarDataSessionManager.getDaoSession(link).carNameDao.deleteAll();   // the session is static
        pair();
        idle();                                               // ButterKnife takes clicks again after this
        fragment.modifyNameIV.performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("我的仪表");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("我的仪表", fragment.connnectNameTV.getText().toString());

        controller.pause().stop().destroy();                  // the rider leaves; next time the dash is found again
        idle();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        EryaSDK.startConnect(host);
        controller = Robolectric.buildActivity(Main2Activity.class, shadowOf(host).getNextStartedActivity()).setup();
        link = controller.get();
        fragment = link.linkFragment;
        idle();
        // The permission screen's result is fed back with the same request code.
        fragment.startConnectBtn.performClick();
        link.onActivityResult(8888, Activity.RESULT_OK, null);
        dash.advertise();
        idle();
        // The dash is accepted without an item pick, so the link must take the known dash.
        dash.acceptConnection();                              // nothing was picked: the known dash is taken
        idle();
        fragment.stopPing();
        assertEquals("已连接", fragment.statusTV.getText().toString());
        // The name given before the restart is shown again. It lives in the car name table, not in
        // the screen.
        assertEquals("我的仪表", fragment.connnectNameTV.getText().toString());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(java.time.Duration.ZERO, condition);
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
