package com.pelsano.ranyoumotorcycle.ui.car;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;
import stubs.server.VehicleBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Screens the vehicle tab opens with the vehicle's carId (its control-grid links): NFC card keys,
 * family sharing, the anti-theft alarm over BLE and the geofence.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = MotorcycleApp.class)
public class CarScreensTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CarTestSupport.startSignedIn();
    }

    @After
    public void tearDown() {
        BluetoothOperate.Companion.getMInstance().disBle();
        server.stop();
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, String carId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("carId", carId);
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Job 37: the card keys of a networked bike are listed, and the NFC switch is set on the server. */
    @Test
    public void nfcKeysListedAndSwitchSet() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v5", 1, null, null));
        server.vehicle.addNfcKey("v5", "0000AB12", "112233445566");
        NfcKeyActivity a = open(NfcKeyActivity.class, "v5");
        RecyclerView keys = a.findViewById(R.id.nfc_recycler);
        CarTestSupport.waitUntil("key listed", () -> keys.getAdapter() != null && keys.getAdapter().getItemCount() == 1);
        CompoundButton nfc = a.findViewById(R.id.nfc_switch);
        CarTestSupport.waitUntil("switch enabled", nfc::isEnabled);
        nfc.setPressed(true);
        nfc.performClick();
        CarTestSupport.waitUntil("NFC on at the server", () -> nfc.isEnabled() && server.vehicle.isNfcOn("v5"));
        assertTrue(nfc.isChecked());
    }

    /** Job 38: inviting a family member by mobile, then taking the invitation back; an unknown mobile is refused. */
    @Test
    public void familyInviteAndUndo() throws Exception {
        CarTestSupport.register(server, "13900000002");
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v6", 1, null, null));
        FamilySharingActivity a = open(FamilySharingActivity.class, "v6");
        invite(a, "13900000002");
        CarTestSupport.waitUntil("invitation kept", () -> server.vehicle.shares("v6").size() == 1);
        invite(a, "13700000000"); // no such rider
        CarTestSupport.waitUntil("idle", () -> true);
        assertEquals(1, server.vehicle.shares("v6").size());

        RecyclerView family = a.findViewById(R.id.recycler_family);
        CarTestSupport.waitUntil("member listed", () -> family.getAdapter().getItemCount() == 1);
        family.measure(0, 0);
        family.layout(0, 0, 1080, 1920);
        family.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_family_share_status).performClick();
        CarTestSupport.waitUntil("invitation taken back",
                () -> server.vehicle.shares("v6").get(0).get("state").getAsInt() == VehicleBackend.SHARE_CANCELED);
    }

    private static void invite(FamilySharingActivity a, String mobile) throws InterruptedException {
        a.findViewById(R.id.btn_invite).performClick();
        CarTestSupport.waitUntil("invite dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_edit)).setText(mobile);
        d.findViewById(R.id.dialog_sure).performClick();
        Thread.sleep(600); // clickWithTrigger lets one click through per interval
    }

    /** Job 39: the anti-theft alarm is armed on the bike over BLE, then saved to the server. */
    @Test
    public void antiTheftArmedOverBle() throws Exception {
        MotorcycleBle bike = new MotorcycleBle("QJ-SRK-07", "AA:BB:CC:DD:EE:07", "0123456789abcdef");
        CarTestSupport.allowBluetooth();
        bike.advertise();
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v7", 4, bike.name, bike.presetKey));
        BluetoothOperate ble = BluetoothOperate.Companion.getMInstance();
        ble.scanBle(Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get(), bike.name, bike.presetKey, false);
        CarTestSupport.waitUntil("BLE authenticated", ble::isConnected);

        DefendBlueActivity a = open(DefendBlueActivity.class, "v7");
        CarTestSupport.waitUntil("settings read from the bike", () -> bike.received.stream().anyMatch(c -> c.startsWith("28FE")));
        CompoundButton defend = a.findViewById(R.id.defend_switch);
        CarTestSupport.waitUntil("settings shown", () -> true);
        defend.setChecked(true);
        a.saveDefendInfo();
        CarTestSupport.waitUntil("bike armed", () -> bike.defend);
        CarTestSupport.waitUntil("saved on the server", () -> server.vehicle.isDefendOn("v7"));
    }

    /** Job 46: the fence set earlier is shown; switching it off and saving keeps the change on the server. */
    @Test
    public void geofenceShownAndSaved() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("8", 1, null, null));
        server.vehicle.putFence("8", 31.23, 121.47, 800, true, "1,3,5", "08:00", "18:00");
        ElectronicFenceActivity a = open(ElectronicFenceActivity.class, "8");
        CompoundButton on = a.findViewById(R.id.ac_electric_fence_switch);
        CarTestSupport.waitUntil("fence shown", on::isChecked);
        on.setChecked(false);
        a.findViewById(R.id.widget_title_right_text).performClick();
        CarTestSupport.waitUntil("fence saved", () -> server.vehicle.fence("8").get("isOpen").getAsInt() == 0);
        assertEquals(800, server.vehicle.fence("8").get("radii").getAsInt());
        assertEquals("1,3,5", server.vehicle.fence("8").get("repeatDate").getAsString());
    }
}
