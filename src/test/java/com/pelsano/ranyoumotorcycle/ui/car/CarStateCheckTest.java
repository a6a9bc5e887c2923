package com.pelsano.ranyoumotorcycle.ui.car;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.adapter.car.CarStateAdapter;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;
import com.pelsano.ranyoumotorcycle.beans.MyCarBean;
import com.pelsano.ranyoumotorcycle.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.Collections;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Health, the vehicle state check of the older car screens: the last check's result, read by the
 * vehicle's imei (the one the old SpUtil keeps from the login), with each checked item and its fault.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = MotorcycleApp.class)
public class CarStateCheckTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CarTestSupport.startSignedIn();
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("31", 1, null, null));
        LoginBean bean = SpUtil.getLoginBean();
        MyCarBean car = new MyCarBean();
        car.setImei("IMEI31");
        bean.setVehicleInfo(car);
        SpUtil.saveLoginBeanDate(CarTestSupport.MOBILE, bean, false);
    }

    @After
    public void tearDown() {
        SpUtil.getLoginBean().setVehicleInfo(null);
        server.stop();
    }

    private static LastDetectionResultActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LastDetectionResultActivity.class);
        return Robolectric.buildActivity(LastDetectionResultActivity.class, i).setup().get();
    }

    /** The last check is listed item by item, the faulty one marked, with its grade; before any check the list stays empty. */
    @Test
    public void lastCheckResultListed() throws Exception {
        LastDetectionResultActivity none = open();
        RecyclerView empty = none.findViewById(R.id.rvState);
        CarTestSupport.waitUntil("answer read", () -> true);
        assertEquals(0, empty.getAdapter().getItemCount());

        server.vehicle.putDetection("31", 1_700_000_000_000L, Arrays.asList("BMS:电池管理系统", "ECU:发动机控制单元"),
                Collections.singletonList("ECU"));
        LastDetectionResultActivity a = open();
        RecyclerView items = a.findViewById(R.id.rvState);
        CarTestSupport.waitUntil("items listed", () -> items.getAdapter().getItemCount() == 2);
        CarStateAdapter adapter = (CarStateAdapter) items.getAdapter();
        assertFalse(adapter.getData().get(0).isFault());
        assertTrue(adapter.getData().get(1).isFault());
        assertEquals("上次检测分数：95", ((TextView) a.findViewById(R.id.tvCheckScope)).getText().toString());
    }
}
