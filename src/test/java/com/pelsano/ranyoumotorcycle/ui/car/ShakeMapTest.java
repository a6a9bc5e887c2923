package com.pelsano.ranyoumotorcycle.ui.car;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The vibration alert map, opened from a vehicle message's link (msgId): the bike's last fix with a note when it is
 * not from the moment of the shake, or the empty page when the T-Box had no fix.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = MotorcycleApp.class)
public class ShakeMapTest {
    private BackendServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = CarTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        server.stop();
    }

    private ShakeMapActivity open(String msgId) {
        ActivityController<ShakeMapActivity> c = Robolectric.buildActivity(ShakeMapActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qjmotor://motorcycle/shakeMap?msgId=" + msgId))).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void alertShowsTheLastFixOrTheEmptyPage() throws Exception {
        String aid = server.account(CarTestSupport.MOBILE).id;
        String stale = server.main.sendVehicleAlert(aid, 1, 1_700_000_000_000L, "31.2304", "121.4737", false);
        String noFix = server.main.sendVehicleAlert(aid, 1, 1_700_000_000_000L, null, null, false);

        ShakeMapActivity map = open(stale);
        View tip = map.findViewById(R.id.rl_shake_tip);
        CarTestSupport.waitUntil("the note on the fix", () -> tip.getVisibility() == View.VISIBLE
                && ((TextView) map.findViewById(R.id.text_tip_content)).getText().toString().startsWith("暂未找到爱车震动时"));
        assertEquals(View.VISIBLE, map.findViewById(R.id.ac_shake_map_mapView).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.ll_empty).getVisibility());

        ShakeMapActivity empty = open(noFix);
        CarTestSupport.waitUntil("the empty page", () -> empty.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE
                && empty.findViewById(R.id.ac_shake_map_mapView).getVisibility() == View.GONE);
        assertFalse(empty.findViewById(R.id.text_tip_content).isShown());   // the note's text goes with its strip
    }
}
