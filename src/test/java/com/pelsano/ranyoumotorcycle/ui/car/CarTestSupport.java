package com.pelsano.ranyoumotorcycle.ui.car;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsano.ranyoumotorcycle.app.HttpConfig;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;
import com.zhouyou.http.EasyHttp;

import net.fennora.sytaren.ec.EcManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubs.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the vehicle-tab, link and head-unit tests: the backend stand-in with a signed-in rider and a bound
 * vehicle, the vehicle link's start, the main looper.
 */
public final class CarTestSupport {
    /**
     * The rider every test signs in as and binds vehicles to.
     */
    public static final String MOBILE = "13800000001";

    private CarTestSupport() {}

    /** Starts the backend on a free port, points the app at it (another test may have moved it), and signs the rider in as the login screen does. */
    public static BackendServer startSignedIn() throws Exception {
        // the rider agreed to the privacy terms: the AMap part of MotorcycleApp.initAfterPrivacyAgree
        Application app = RuntimeEnvironment.getApplication();
        // The AMap map, location and search parts each take both the privacy shown and agreed
        // calls before use.
        MapsInitializer.updatePrivacyShow(app, true, true);
        MapsInitializer.updatePrivacyAgree(app, true);
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        ServiceSettings.updatePrivacyShow(app, true, true);
        ServiceSettings.updatePrivacyAgree(app, true);
        // Port 0 lets the system choose a free port.
        BackendServer server = BackendServer.start(0);
        // Both the app's HttpConfig and EasyHttp keep a base URL, so both are pointed at this
        // server.
        HttpConfig.INSTANCE.setBaseUrl(server.baseUrl());
        EasyHttp.getInstance().setBaseUrl(server.baseUrl());
        // A code is requested first, so lastCode has one for the login call.
        call(server, "user-center/internal/userToken/getVerificationCode", "{\"mobile\":\"" + MOBILE + "\"}");
        JsonObject login = call(server, "user-center/internal/login/v2/app", "{\"authType\":\"1\",\"loginType\":\"2\",\"identifier\":\""
                + MOBILE + "\",\"verificationCode\":\"" + server.lastCode(MOBILE) + "\"}");
        // The login answer carries the rider's login under "data".
        LoginBean bean = new Gson().fromJson(login.get("data"), LoginBean.class);
        MMKVDataUtils.INSTANCE.setLoginBean(bean);
        // The common request headers are built from the login bean.
        HttpConfig.INSTANCE.addComHeader(bean);
        // what MainVM stores at start (oss/config): screens build their OSS client from it
        JsonObject oss = call(server, "admin-center/oss/config", "{}").getAsJsonObject("data");
        MMKVDataUtils.INSTANCE.setOssConfig(oss.get("bucketName").getAsString(), oss.get("urlPath").getAsString());
        return server;
    }

    /** Another rider signs up (an account for the mobile), without touching the app's login. */
    static void register(BackendServer server, String mobile) throws Exception {
        call(server, "user-center/internal/userToken/getVerificationCode", "{\"mobile\":\"" + mobile + "\"}");
        call(server, "user-center/internal/login/v2/app", "{\"authType\":\"1\",\"loginType\":\"2\",\"identifier\":\""
                + mobile + "\",\"verificationCode\":\"" + server.lastCode(mobile) + "\"}");
    }

    /** A bound vehicle (beans/car/SimpleMotorInfo.kt); terminalType 4 = Bluetooth only, else a T-Box. */
    public static JsonObject vehicle(String id, int terminalType, String bleName, String presetKey) {
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("fuel", 2);
        // For a T-Box vehicle bleName and presetKey are null and are sent as JSON nulls.
        v.addProperty("bleName", bleName);
        v.addProperty("presetKey", presetKey);
        v.addProperty("brand", "QJ");
        v.addProperty("modelName", "SRK 250");
        v.addProperty("picPathNew", "");
        // Only terminal type 4 has no T-Box; any other value counts as having one.
        v.addProperty("hasTBox", terminalType != 4);
        // vin and imei follow the id, e.g. "31" gives "VIN31" and "IMEI31".
        v.addProperty("vin", "VIN" + id);
        v.addProperty("imei", "IMEI" + id);
        v.addProperty("license", "");
        v.addProperty("isShare", false);
        v.addProperty("isAcidBattery", false);
        v.addProperty("nickName", "My " + id);
        v.addProperty("isOutDate", false);
        v.addProperty("brandCode", "2");
        v.addProperty("vmid", "m1");
        v.addProperty("isIntelligentUnit", false);
        v.addProperty("terminalType", terminalType);
        return v;
    }

    /** Bluetooth and location allowed and on, as the rider grants them. */
    static void allowBluetooth() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.NEARBY_WIFI_DEVICES);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The vehicle link's pre-init marks it started for the life of the process: unmarked, the next pre-init checks the licence again. */
    public static void unmarkLinkStarted() {
        ((AtomicBoolean) ReflectionHelpers.getField(EcManager.getManager(), "initialized")).set(false);
    }

    /** External storage mounted, as on a phone: EryaSDK.init empties <external cache>/log, the app's own (without it, /log). */
    public static void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Runs the main looper (where the app's HTTP results and BLE events land) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        waitUntil(what, condition, () -> "");
    }

    /** The same, saying what was seen (state) when it times out. */
    public static void waitUntil(String what, BooleanSupplier condition, Supplier<String> state) throws InterruptedException {
        // Duration.ZERO runs the looper without moving its clock.
        if (!waitUntil(Duration.ZERO, condition)) throw new AssertionError("timed out waiting for: " + what + " " + state.get());
    }

    /**
     * Runs the main looper until the condition holds, its clock on by step each round (for code that times itself on
     * that clock; not at all for Duration.ZERO); false if it still fails after a minute (a loaded machine is slow).
     */
    public static boolean waitUntil(Duration step, BooleanSupplier condition) throws InterruptedException {
        // The one-minute limit is on the wall clock, not on the looper's clock.
        long end = System.currentTimeMillis() + 60_000;
        // The looper is run once before the first check. That is why a condition that already
        // holds still lands pending work.
        if (step.isZero()) shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) return false;
            // The pause gives HTTP and BLE threads time to post their results.
            Thread.sleep(40);
            if (step.isZero()) shadowOf(Looper.getMainLooper()).idle();
            else shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        return true;
    }

    /** The list measured and laid out on a phone-sized screen, so that its items can be tapped. */
    public static RecyclerView laidOut(RecyclerView list) {
        // The width is exactly 1080 and the height at most 1920; the list is then laid out to its
        // measured height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The screen that the manifest's intent filters give a link to (null if none takes it). */
    public static String screenOf(Intent link) {
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        return screen == null ? null : screen.activityInfo.name;
    }

    private static JsonObject call(BackendServer server, String path, String json) throws Exception {
        // This plain connection bypasses the app's HTTP client, so the app's headers and login are
        // not involved.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) { out.write(json.getBytes(StandardCharsets.UTF_8)); }
        // getInputStream throws on an error status, so a failed call fails the test.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
