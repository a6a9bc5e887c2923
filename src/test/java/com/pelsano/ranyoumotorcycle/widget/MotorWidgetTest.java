package com.pelsano.ranyoumotorcycle.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;
import com.pelsano.ranyoumotorcycle.ui.start.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import stubs.server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget shows the default vehicle's state and unlocks it with a tap (the T-Box control). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = MotorcycleApp.class)
public class MotorWidgetTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CarTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Hands the widget's own broadcasts (its taps and refresh) to the provider, as the system does for a placed widget. */
    private static void deliver(Application app, MotorWidget provider, String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent i : sent.toArray(new Intent[0]))
            if (action.equals(i.getAction())) { sent.remove(i); provider.onReceive(app, i); return; }
        throw new AssertionError("no broadcast " + action + " in " + sent);
    }

    @Test
    public void widgetShowsTheLockedBikeAndUnlocksIt() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v31", 1, "QJ-31", "k31"));
        server.vehicle.addEquip("v31", "锁车", "lockNet", 0);
        server.vehicle.setOnline("v31", true);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(MotorWidget.class, R.layout.motor_widget);
        MotorWidget provider = (MotorWidget) widgets.getAppWidgetProviderFor(id);
        CarTestSupport.waitUntil("the widget shows the bike", () -> "已锁车".equals(text(widgets.getViewFor(id), R.id.text_lock_state)),
                () -> text(widgets.getViewFor(id), R.id.text_update_result));
        View widget = widgets.getViewFor(id);
        assertEquals("180", text(widget, R.id.text_endurance));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ll_lock_state).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.rl_find).getVisibility());
        widget.findViewById(R.id.rl_location).performClick(); // opens the app on its motor tab, through the splash
        assertEquals(SplashActivity.class.getName(), CarTestSupport.screenOf(shadowOf(app).getNextStartedActivity()));

        widget.findViewById(R.id.ll_lock_state).performClick();
        deliver(app, provider, app.getPackageName() + "." + MotorWidget.ACTION_LOCK_CLICK);
        CarTestSupport.waitUntil("the unlock reaches the T-Box", () -> server.vehicle.controls().contains("v31:powerOn"));
        CarTestSupport.waitUntil("the widget asks for a refresh", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())));
        deliver(app, provider, AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        CarTestSupport.waitUntil("the widget shows it unlocked", () -> "已解锁".equals(text(widgets.getViewFor(id), R.id.text_lock_state)));
    }

    /** The widget's refresh tap asks this widget itself to update: the update names MotorWidget, as an implicit one reaches no widget. */
    @Test
    public void refreshTapAddressesTheWidget() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v33", 1, "QJ-33", "k33"));
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(MotorWidget.class, R.layout.motor_widget);
        MotorWidget provider = (MotorWidget) widgets.getAppWidgetProviderFor(id);
        CarTestSupport.waitUntil("the widget shows the bike", () -> "180".equals(text(widgets.getViewFor(id), R.id.text_endurance)));
        widgets.getViewFor(id).findViewById(R.id.text_update).performClick();
        deliver(app, provider, app.getPackageName() + "." + MotorWidget.ACTION_UPDATE_CLICK);
        Intent update = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())).findFirst().orElse(null);
        assertEquals(new ComponentName(app, MotorWidget.class), update.getComponent());
        assertArrayEquals(new int[]{id}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }
}
