package com.pelsano.ranyoumotorcycle.ui.my;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.adapter.circle.MyCarAdapter;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My vehicles (ui/my/MyCarActivity; its only opener is the older my page MyMainFragment's btFence, which nothing
 * opens, so the screen is started as that button does): the rider's vehicles listed
 * with the default one marked, another one made the default after the rider confirms, and a plate set on a row
 * (a plate of the wrong form is refused on the phone).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = MotorcycleApp.class)
public class MyCarActivityTest {
    private BackendServer server;
    private ActivityController<MyCarActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = CarTestSupport.startSignedIn();
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("41", 1, null, null)); // the first one is the default
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("42", 1, null, null));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private static View row(RecyclerView rv, int position) throws InterruptedException {
        CarTestSupport.waitUntil("row " + position + " laid out", () -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog dialogWith(int id) throws InterruptedException {
        CarTestSupport.waitUntil("dialog shown", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void setPlate(RecyclerView rv, String plate) throws InterruptedException {
        row(rv, 1).findViewById(R.id.ivSetPlate).performClick();
        Dialog input = dialogWith(R.id.dialog_bottom_input_edit);
        ((EditText) input.findViewById(R.id.dialog_bottom_input_edit)).setText(plate);
        input.findViewById(R.id.dialog_bottom_input_sure).performClick();
        CarTestSupport.waitUntil("input closed", () -> !input.isShowing());
    }

    @Test
    public void vehiclesListedDefaultSwitchedPlateSet() throws Exception {
        controller = Robolectric.buildActivity(MyCarActivity.class).setup();
        RecyclerView rv = controller.get().findViewById(R.id.rv);
        MyCarAdapter cars = (MyCarAdapter) rv.getAdapter();
        CarTestSupport.waitUntil("vehicles listed", () -> cars.getData().size() == 2);
        assertTrue(cars.getItem(0).isSelect());
        assertFalse(cars.getItem(1).isSelect());

        row(rv, 1).performClick(); // make the second one the default: asked first
        dialogWith(R.id.sure).findViewById(R.id.sure).performClick();
        CarTestSupport.waitUntil("default moved", () -> cars.getData().size() == 2 && cars.getItem(1).isSelect() && !cars.getItem(0).isSelect());
        assertEquals("VIN42", cars.getSelectVin());
        JsonObject second = server.account(CarTestSupport.MOBILE).vehicles.get(1);
        assertEquals("true", second.get("isDefault").getAsString());

        setPlate(rv, "浙A1234"); // one character short: refused on the phone
        CarTestSupport.waitUntil("refused", () -> "请输入正确的车牌号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", second.get("license").getAsString());

        setPlate(rv, "浙A12345");
        CarTestSupport.waitUntil("plate shown", () -> "浙A12345".equals(plate(rv).getText().toString()));
        assertEquals("浙A12345", second.get("license").getAsString());
    }

    private static TextView plate(RecyclerView rv) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(1);
        return h == null ? new TextView(rv.getContext()) : h.itemView.findViewById(R.id.tvCarNum);
    }
}
