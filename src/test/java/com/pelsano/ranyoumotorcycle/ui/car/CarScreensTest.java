package com.pelsano.ranyoumotorcycle.ui.car;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsano.ranyoumotorcycle.R;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.utils.BluetoothDataUtils;
import com.pelsano.ranyoumotorcycle.utils.BluetoothOperate;
import com.pelsano.ranyoumotorcycle.utils.DialogUtils;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import stubs.server.BackendServer;
import stubs.server.MotorcycleBle;
import stubs.server.VehicleBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Screens the vehicle tab opens with the vehicle's carId (its control-grid links): NFC card keys,
 * family sharing, the anti-theft alarm, vehicle and light settings, the phone key and OTA over BLE, the geofence,
 * the driving records, booking maintenance and buying the 4G service.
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

    /** The card keys of a networked bike are listed, and the NFC switch is set on the server. */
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

    /** Inviting a family member by mobile, then taking the invitation back; an unknown mobile is refused. */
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

    /** The anti-theft alarm is armed on the bike over BLE, then saved to the server. */
    @Test
    public void antiTheftArmedOverBle() throws Exception {
        MotorcycleBle bike = connectedBike("QJ-SRK-07", "AA:BB:CC:DD:EE:07", "v7");
        DefendBlueActivity a = open(DefendBlueActivity.class, "v7");
        CarTestSupport.waitUntil("settings read from the bike", () -> bike.received.stream().anyMatch(c -> c.startsWith("28FE")));
        CompoundButton defend = a.findViewById(R.id.defend_switch);
        CarTestSupport.waitUntil("settings shown", () -> true);
        defend.setChecked(true);
        a.saveDefendInfo();
        CarTestSupport.waitUntil("bike armed", () -> bike.defend);
        CarTestSupport.waitUntil("saved on the server", () -> server.vehicle.isDefendOn("v7"));
    }

    /** The bike's sounds come from the server; a lock sound chosen is set on the bike over BLE, then saved on the server. */
    @Test
    public void lockSoundChosenOverBle() throws Exception {
        MotorcycleBle bike = connectedBike("QJ-SRK-17", "AA:BB:CC:DD:EE:17", "v17");
        server.vehicle.addSound("v17", 2, "s1", "默认", "");
        server.vehicle.addSound("v17", 2, "s2", "清脆", "");
        SoundManageActivity a = open(SoundManageActivity.class, "v17");
        RecyclerView types = a.findViewById(R.id.recycler_system_sound);
        CarTestSupport.waitUntil("the sound types listed", () -> types.getAdapter().getItemCount() == 1);
        CarTestSupport.laidOut(types).findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView[] sounds = new RecyclerView[1];
        CarTestSupport.waitUntil("the lock sounds offered", () -> ShadowDialog.getLatestDialog() != null && (sounds[0] =
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sound_manage_recycler_system)) != null
                && sounds[0].getAdapter().getItemCount() == 2);
        CarTestSupport.laidOut(sounds[0]).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_dialog_sound_rbt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sound_manage_sure).performClick();
        CarTestSupport.waitUntil("set on the bike", () -> "02".equals(bike.params.get("0713")), () -> bike.received.toString());
        CarTestSupport.waitUntil("saved on the server", () -> server.vehicle.soundChosen("v17", 2).equals("s2 on"));
    }

    /** The bike reads the card, then reports a card key made and the server saves it: the add-card dialog closes and tells its caller once. */
    @Test
    public void imitatedCardReportedOnce() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v20", 1, null, null));
        NfcKeyActivity a = open(NfcKeyActivity.class, "v20");
        List<Boolean> told = new ArrayList<>();
        DialogUtils.Companion.showImitateNfcDialog(a, "v20", ok -> { told.add(ok); return Unit.INSTANCE; });
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup popup = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue("shown", CarTestSupport.waitUntil(Duration.ofMillis(100), () -> popup.getChildAt(0).getVisibility() == View.VISIBLE));
        ((BluetoothDataUtils.BlueNfcListener) popup).onImitateNfcStatusUpdate("01"); // the bike's status: reading the card
        assertTrue("reading shown", CarTestSupport.waitUntil(Duration.ofMillis(100),
                () -> popup.findViewById(R.id.lottie).getVisibility() == View.VISIBLE));
        ((BluetoothDataUtils.BlueNfcListener) popup).onImitateNfcStatusUpdate("02"); // the bike's status: card key made
        assertTrue("saved and closed", CarTestSupport.waitUntil(Duration.ofMillis(100),
                () -> server.vehicle.cards("v20").size() == 1 && !told.isEmpty() && !d.isShowing()));
        CarTestSupport.waitUntil("idle", () -> true);
        assertEquals(Collections.singletonList(true), told);
    }

    /** A Bluetooth-only bike of the rider, found and authenticated as the vehicle tab does it. */
    private MotorcycleBle connectedBike(String name, String mac, String vid) throws Exception {
        MotorcycleBle bike = new MotorcycleBle(name, mac, "0123456789abcdef");
        CarTestSupport.allowBluetooth();
        bike.advertise();
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle(vid, 4, bike.name, bike.presetKey));
        BluetoothOperate ble = BluetoothOperate.Companion.getMInstance();
        ble.scanBle(Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get(), bike.name, bike.presetKey, false);
        CarTestSupport.waitUntil("BLE authenticated", ble::isConnected);
        return bike;
    }

    /** The settings grid shows the bike's own value (read over BLE); a switch is set on the bike, then saved on the server. */
    @Test
    public void vehicleSettingSetOverBleAndSaved() throws Exception {
        MotorcycleBle bike = connectedBike("QJ-SRK-08", "AA:BB:CC:DD:EE:08", "v8");
        bike.params.put("0719", "01"); // side-stand alert on, at the bike
        server.vehicle.addSetting("v8", "侧撑提醒", "sideSupportBlue", "0");
        MotorSetActivity a = open(MotorSetActivity.class, "v8");
        RecyclerView list = a.findViewById(R.id.recycler);
        CompoundButton[] on = new CompoundButton[1];
        CarTestSupport.waitUntil("bike's value shown", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
            return h != null && (on[0] = h.itemView.findViewById(R.id.item_motor_set_switch)).isChecked();
        });
        on[0].setPressed(true);
        on[0].performClick();
        CarTestSupport.waitUntil("set on the bike", () -> "00".equals(bike.params.get("0719")));
        CarTestSupport.waitUntil("saved on the server", () -> "0".equals(server.vehicle.condition("v8", "0719")));
    }

    /** The projector light is switched on at the bike over BLE, then saved on the server. */
    @Test
    public void projectorLightSetOverBle() throws Exception {
        MotorcycleBle bike = connectedBike("QJ-SRK-13", "AA:BB:CC:DD:EE:13", "v13");
        server.vehicle.addSetting("v13", "投影灯", "projectorsLightSetBlue", "0");
        LightSetActivity a = open(LightSetActivity.class, "v13");
        CompoundButton projector = a.findViewById(R.id.switch_projector_lights);
        CarTestSupport.waitUntil("projector shown", () -> a.findViewById(R.id.ll_projector_lights).getVisibility() == android.view.View.VISIBLE);
        CarTestSupport.waitUntil("lights read from the bike", () -> bike.received.stream().anyMatch(c -> c.startsWith("20FE")));
        Thread.sleep(300);
        CarTestSupport.waitUntil("idle", () -> true);
        projector.setPressed(true);
        projector.performClick();
        CarTestSupport.waitUntil("on at the bike", () -> "01".equals(bike.params.get("0731")));
        CarTestSupport.waitUntil("saved on the server", () -> "1".equals(server.vehicle.condition("v13", "0731")));
    }

    /** A Bluetooth-only bike that is not connected: a light switched off is refused (the rider is asked to connect), and the switch stays as the bike has it. */
    @Test
    public void lightSwitchRefusedWhileBikeNotConnected() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v19", 4, "QJ-SRK-19", "0123456789abcdef"));
        server.vehicle.addSetting("v19", "投影灯", "projectorsLightSetBlue", "1");
        server.vehicle.addSetting("v19", "氛围灯", "atmosphereLightSetBlue", "{\"color\":0,\"light\":50,\"mode\":1,\"frequency\":0}");
        LightSetActivity a = open(LightSetActivity.class, "v19");
        CompoundButton projector = a.findViewById(R.id.switch_projector_lights), atmosphere = a.findViewById(R.id.switch_atmosphere_lights);
        CarTestSupport.waitUntil("lights shown on", () -> projector.isChecked() && atmosphere.isChecked());
        for (CompoundButton light : new CompoundButton[]{projector, atmosphere}) {
            BluetoothOperate.Companion.getMInstance().disBle(); // not connected (an OTA screen of an earlier test may reconnect its bike)
            light.setPressed(true);
            light.performClick();
            assertTrue(a.getResources().getResourceEntryName(light.getId()), light.isChecked());
            CarTestSupport.waitUntil("idle", () -> true);
        }
        assertTrue(server.vehicle.controls().isEmpty());
    }

    /** With the bike paired, the phone key is switched on at the bike (level 1) and saved with the phone's MAC. */
    @Test
    public void phoneKeyOpenedOverBle() throws Exception {
        MotorcycleBle bike = connectedBike("QJ-SRK-09", "AA:BB:CC:DD:EE:09", "v11");
        android.bluetooth.BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
        org.robolectric.Shadows.shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(adapter.getRemoteDevice(bike.mac)));
        MobileKeyActivity a = open(MobileKeyActivity.class, "v11");
        android.widget.TextView status = a.findViewById(R.id.ac_mobile_key_status);
        CarTestSupport.waitUntil("key shown off", () -> "未开启".contentEquals(status.getText()));
        a.findViewById(R.id.btn_open).performClick();
        CarTestSupport.waitUntil("key on at the bike", () -> "01".equals(bike.params.get("0727")));
        CarTestSupport.waitUntil("saved on the server", () -> "A1B2C3D4E5F6:1".equals(server.vehicle.mobileKey("v11")));
        assertEquals("已连接", status.getText().toString());
    }

    /** The firmware is downloaded, sent to the bike over BLE with YModem, flashed, and the task marked installed. */
    @Test
    public void otaOverBle() throws Exception {
        MotorcycleBle bike = connectedBike("QJ-SRK-10", "AA:BB:CC:DD:EE:10", "v12");
        byte[] fw = new byte[300];
        for (int i = 0; i < fw.length; i++) fw[i] = (byte) (i * 7);
        server.rawRoute("ota/fw1.bin", (ex, q) -> {
            ex.sendResponseHeaders(200, fw.length);
            try (java.io.OutputStream out = ex.getResponseBody()) { out.write(fw); }
        });
        server.vehicle.addOtaFile("v12", "fw1", "1", "1.0.1", server.baseUrl() + "ota/fw1.bin", fw.length);
        OtaActivity a = open(OtaActivity.class, "v12");
        android.widget.TextView status = a.findViewById(R.id.text_ota_status);
        CarTestSupport.waitUntil("new version shown", () -> "发现新版本".contentEquals(status.getText()));
        a.findViewById(R.id.ll_image_agree).performClick();
        a.findViewById(R.id.btn_ota_update).performClick();
        CarTestSupport.waitUntil("firmware sent", () -> bike.otaDone && "传输完成".contentEquals(status.getText()),
                () -> status.getText() + " " + bike.received + " " + bike.firmware.size());
        org.junit.Assert.assertArrayEquals(fw, bike.firmware.toByteArray());
        Thread.sleep(300); // clickWithTrigger lets one click of a view through per 200 ms
        a.findViewById(R.id.btn_ota_update).performClick(); // 立即升级
        CarTestSupport.waitUntil("flashed", () -> bike.updated && "升级成功".contentEquals(status.getText()),
                () -> status.getText() + " " + bike.received);
        CarTestSupport.waitUntil("task installed", () -> server.vehicle.otaState("v12", "fw1") == 5);
    }

    /** On a phone whose language writes a decimal comma, the new version's size is shown. */
    @Test
    public void otaSizeShownWhereTheDecimalSeparatorIsAComma() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v12", 4, "QJ-SRK-10", "0123456789abcdef"));
            server.vehicle.addOtaFile("v12", "fw1", "1", "1.0.1", server.baseUrl() + "ota/fw1.bin", 3 * 1024 * 1024);
            OtaActivity a = open(OtaActivity.class, "v12");
            android.widget.TextView size = a.findViewById(R.id.text_ota_size);
            CarTestSupport.waitUntil("size shown", () -> "版本大小: 3.0MB".contentEquals(size.getText()), () -> String.valueOf(size.getText()));
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    /** A firmware of a module type the app does not know yet is listed under a generic name. */
    @Test
    public void otaOfAnUnknownModuleTypeListed() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v17", 1, null, null));
        server.vehicle.addOtaFile("v17", "fw9", "18", "2.0.0", server.baseUrl() + "ota/fw9.bin", 300);
        OtaActivity a = open(OtaActivity.class, "v17");
        android.widget.TextView status = a.findViewById(R.id.text_ota_status);
        CarTestSupport.waitUntil("new version shown", () -> "发现新版本".contentEquals(status.getText()));
        RecyclerView files = CarTestSupport.laidOut(a.findViewById(R.id.recycler_ota));
        android.widget.TextView title = files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ota_update_desc_title);
        assertEquals("升级固件:" + a.getString(android.R.string.unknownName), title.getText().toString());
    }

    /** A service and its program are chosen from the server's list on the create screen; the booking
     *  (vehicle, service, date, dealer) is submitted with the rider's note. */
    @Test
    public void maintenanceBooked() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v14", 1, null, null));
        server.vehicle.addMaintenanceProgram("保养", "1", "更换机油", "更换机滤");
        MaintenanceCreateActivity create = Robolectric.buildActivity(MaintenanceCreateActivity.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("qjmotor://motorcycle/maintenanceCreate?motorId=v14"))).setup().get();
        android.widget.TextView content = create.findViewById(R.id.ac_maintenance_create_motor_content);
        content.performClick();
        RecyclerView[] groups = new RecyclerView[1];
        CarTestSupport.waitUntil("the services listed", () -> ShadowDialog.getLatestDialog() != null
                && (groups[0] = ShadowDialog.getLatestDialog().findViewById(R.id.recycler)).getAdapter().getItemCount() == 1);
        RecyclerView programs = CarTestSupport.laidOut(groups[0]).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler);
        CarTestSupport.laidOut(programs).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("保养 | 更换机油", content.getText().toString());
        long day = System.currentTimeMillis() + 86_400_000L;
        com.pelsano.ranyoumotorcycle.beans.car.MaintenanceDetail booking = new com.pelsano.ranyoumotorcycle.beans.car.MaintenanceDetail(
                "", "v14", "SRK 250", "", "", "1", "保养", "更换机油", day, "QJ 门店", "D001", "", "");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MaintenanceSubmitActivity.class).putExtra("submitParam", booking);
        MaintenanceSubmitActivity a = Robolectric.buildActivity(MaintenanceSubmitActivity.class, i).setup().get();
        assertEquals("保养 | 更换机油", ((android.widget.TextView) a.findViewById(R.id.ac_maintenance_submit_maintenance)).getText().toString());
        ((EditText) a.findViewById(R.id.ac_maintenance_submit_edit)).setText("刹车有异响");
        a.findViewById(R.id.ac_maintenance_create_motor_next).performClick();
        CarTestSupport.waitUntil("booked", () -> server.vehicle.appointments().size() == 1 && a.isFinishing());
        com.google.gson.JsonObject b = server.vehicle.appointments().get(0);
        assertEquals("D001", b.get("dealerCode").getAsString());
        assertEquals("刹车有异响", b.get("problem").getAsString());
        assertEquals(String.valueOf(day), b.get("appointmentDate").getAsString());
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(a).getResultCode());
    }

    /** A 4G package is ordered for the vehicle and paid with Alipay; the payment service answers unpaid, so the order stays unpaid. */
    @Test
    public void serviceOrderedButUnpaid() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v15", 1, null, null));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CarInternetActivity.class).putExtra(CarInternetActivity.Motor_Id, "v15");
        CarInternetActivity a = Robolectric.buildActivity(CarInternetActivity.class, i).setup().get();
        CarTestSupport.waitUntil("package and pay shown", () -> a.findViewById(R.id.ac_car_internet_btn_pay).getVisibility() == android.view.View.VISIBLE);
        a.findViewById(R.id.ac_car_internet_zfb).performClick();
        a.findViewById(R.id.ac_car_internet_btn_pay).performClick();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(a);
        Intent[] result = new Intent[1];
        CarTestSupport.waitUntil("pay result shown", () -> (result[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(false, result[0].getBooleanExtra("pay_result", true));
        com.google.gson.JsonObject order = server.market.orders(CarTestSupport.MOBILE).get(0);
        assertEquals(stubs.server.MarketBackend.SOURCE_GPS, order.get("sourceType").getAsInt());
        assertEquals(stubs.server.MarketBackend.ORDER_UNPAID, order.get("orderStatus").getAsInt());
        assertEquals("v15", order.getAsJsonArray("items").get(0).getAsJsonObject().get("vid").getAsString());
    }

    /** The fence set earlier is shown; switching it off and saving keeps the change on the server. */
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

    /** The fence's time picker opens at the time shown; confirming it untouched keeps that time. */
    @Test
    public void geofenceTimePickerKeepsTheShownTime() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("8", 1, null, null));
        server.vehicle.putFence("8", 31.23, 121.47, 800, true, "1,3,5", "08:00", "18:00");
        ElectronicFenceActivity a = open(ElectronicFenceActivity.class, "8");
        android.widget.TextView end = a.findViewById(R.id.ac_electric_fence_end);
        CarTestSupport.waitUntil("fence shown", () -> "18:00".contentEquals(end.getText()));
        end.performClick();
        android.view.View[] sure = new android.view.View[1];
        CarTestSupport.waitUntil("the time picker", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.getWindow().getDecorView().findViewById(R.id.loop_hour) != null)
                    sure[0] = d.getWindow().getDecorView().findViewById(R.id.sure);
            return sure[0] != null;
        });
        sure[0].performClick();
        assertEquals("18:00", end.getText().toString());
    }
    /** The dashcam videos are listed by type; a chosen one is deleted on the server. */
    @Test
    public void drivingRecordsListedAndDeleted() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v10", 1, null, null));
        String first = server.vehicle.addRecord("v10", 0, "ride-1.mp4");
        server.vehicle.addRecord("v10", 0, "ride-2.mp4");
        server.vehicle.addRecord("v10", 1, "photo-1.jpg");
        DrivingRecordsActivity a = open(DrivingRecordsActivity.class, "v10");
        RecyclerView list = a.findViewById(R.id.ac_driving_records_recycler);
        CarTestSupport.waitUntil("videos listed", () -> list.getAdapter().getItemCount() == 2);
        a.findViewById(R.id.widget_title_right_text).performClick(); // 编辑
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        a.findViewById(R.id.ac_driving_records_option_btn).performClick();
        CarTestSupport.waitUntil("deleted", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(2, server.vehicle.records("v10").size());
        assertTrue(server.vehicle.records("v10").stream().noneMatch(r -> first.equals(r.get("id").getAsString())));
        a.findViewById(R.id.ac_driving_records_type_image).performClick();
        CarTestSupport.waitUntil("pictures listed", () -> list.getAdapter().getItemCount() == 1);
    }

    /** Switching to the pictures while choosing videos to delete ends the choosing; a picture tapped then opens. */
    @Test
    public void drivingRecordsTypeSwitchEndsEditing() throws Exception {
        server.bindVehicle(CarTestSupport.MOBILE, CarTestSupport.vehicle("v10", 1, null, null));
        server.vehicle.addRecord("v10", 0, "ride-1.mp4");
        server.vehicle.addRecord("v10", 1, "photo-1.jpg");
        DrivingRecordsActivity a = open(DrivingRecordsActivity.class, "v10");
        RecyclerView list = a.findViewById(R.id.ac_driving_records_recycler);
        CarTestSupport.waitUntil("videos listed", () -> list.getAdapter().getItemCount() == 1);
        a.findViewById(R.id.widget_title_right_text).performClick(); // 编辑
        a.findViewById(R.id.ac_driving_records_type_image).performClick();
        com.pelsano.ranyoumotorcycle.adapter.car.DrivingRecordsAdapter records = (com.pelsano.ranyoumotorcycle.adapter.car.DrivingRecordsAdapter) list.getAdapter();
        CarTestSupport.waitUntil("pictures listed", () -> records.getData().size() == 1 && "photo-1.jpg".equals(records.getData().get(0).getVideoName()));
        assertEquals("编辑", ((android.widget.TextView) a.findViewById(R.id.widget_title_right_text)).getText().toString());
        assertEquals(android.view.View.GONE, a.findViewById(R.id.ac_driving_records_option_ll).getVisibility());
        CarTestSupport.laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent shown = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(com.pelsano.ranyoumotorcycle.ui.common.BigImagePageActivity.class.getName(), shown == null ? null : shown.getComponent().getClassName());
    }
}
