package com.pelsano.ranyoumotorcycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsano.ranyoumotorcycle.app.HttpConfig;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Accounts on the backend stand-in, made over HTTP as another phone would make them. */
public final class TestLogin {
    private TestLogin() { }

    /** The backend stand-in on a free port, with the app pointed at it. */
    static BackendServer start() throws Exception {
        BackendServer s = BackendServer.start(0);
        HttpConfig.INSTANCE.setBaseUrl(s.baseUrl());
        com.zhouyou.http.EasyHttp.getInstance().setBaseUrl(s.baseUrl());
        return s;
    }

    /** A call as the app makes it (GET without body, POST JSON); returns "data" of a success envelope. */
    public static JsonElement call(BackendServer s, String token, String path, JsonObject body) throws Exception {
        // Paths are given without a leading slash and appended to baseUrl as they are.
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + path).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        // A body makes the call a POST. A null body leaves the default GET.
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) { os.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        }
        // getInputStream throws on an HTTP error status, so only an envelope sent with a success
        // status is parsed here.
        JsonObject env = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        // A respCode other than OK fails with the path and the whole envelope in the message.
        assertEquals(path + ": " + env, BackendServer.OK, env.get("respCode").getAsInt());
        return env.get("data");
    }

    /** The respCode of a GET as the app makes it. */
    static int code(BackendServer s, String token, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + path).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        // No assertion here, so callers can check refusals as well as successes.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("respCode").getAsInt();
    }

    /** Logs in with an SMS code (making the account on first login); returns the token. */
    static String viaHttp(BackendServer s, String mobile) throws Exception {
        call(s, null, "user-center/internal/userToken/getVerificationCode?mobile=" + mobile, null);
        JsonObject login = new JsonObject();
        login.addProperty("authType", "1");
        login.addProperty("loginType", "2");
        login.addProperty("identifier", mobile);
        login.addProperty("verificationCode", s.lastCode(mobile));
        return call(s, null, "user-center/internal/login/v2/app", login).getAsJsonObject().get("userToken").getAsString();
    }

    /** An account with a nickname and a password (set as "forgot password" sets it: md5, with an SMS code). */
    static void withPasswordAndName(BackendServer s, String mobile, String password, String nick) throws Exception {
        // Logging in first gives the token that the nickname change needs.
        String token = viaHttp(s, mobile);
        JsonObject name = new JsonObject();
        name.addProperty("nickName", nick);
        call(s, token, "user-center/account/modifyNickName", name);
        // A fresh code is requested for the reset, so lastCode now returns that one rather than
        // the login's.
        call(s, null, "user-center/internal/userToken/getVerificationCode?mobile=" + mobile, null);
        JsonObject reset = new JsonObject();
        reset.addProperty("identifier", mobile);
        reset.addProperty("verificationCode", s.lastCode(mobile));
        // The password is sent as 32 hex digits of its MD5, not as plain text.
        reset.addProperty("credential", md5(password));
        call(s, null, "user-center/internal/login/forgetPassword", reset);
    }

    /** Logs in over HTTP and leaves the app signed in as the login screens leave it; returns the token. */
    static String signIn(BackendServer s, String mobile) throws Exception {
        String token = viaHttp(s, mobile);
        MMKVDataUtils.INSTANCE.setPrivacyVersion("1.0.0");
        LoginBean bean = bean(mobile, token);
        MMKVDataUtils.INSTANCE.setLoginBean(bean);
        HttpConfig.INSTANCE.addComHeader(bean);
        // Account details are fetched with the new token after the bean and headers are stored.
        MotorcycleApp.Companion.instance().setUserInfo(new Gson().fromJson(
                call(s, token, "user-center/account/getAccountInfoDetail", null), UserInfo.class));
        return token;
    }

    /** Runs the main looper, its clock on, until the condition holds (at most a minute). */
    static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(100), done);
        // The condition is read again after the wait, so false means it did not hold when the wait
        // ended.
        return done.getAsBoolean();
    }

    /** The next activity started from this one that the condition accepts, waiting for it (null if none). */
    static Intent started(Activity from, Predicate<Intent> which) throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Drains started intents in order. Intents the condition rejects are consumed and
            // lost, and scanning stops at the first match, leaving later ones queued.
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; )
                if (which.test(next)) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** The LoginBean the login screens store for this account. */
    static LoginBean bean(String mobile, String token) {
        // Only the mobile and the token are filled in; Gson leaves every other LoginBean field at
        // its default.
        JsonObject bean = new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("mobile", mobile);
        bean.add("accountInfo", info);
        bean.addProperty("userToken", token);
        return new Gson().fromJson(bean, LoginBean.class);
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so a digest whose first byte is 0x0f still gives 32 digits,
        // not 31. Signum 1 keeps the number positive.
        return String.format("%032x", new BigInteger(1, d));
    }
}
