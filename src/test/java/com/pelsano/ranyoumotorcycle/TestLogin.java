package com.pelsano.ranyoumotorcycle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;

/** Accounts on the backend stand-in, made over HTTP as another phone would make them. */
final class TestLogin {
    private TestLogin() { }

    /** The backend stand-in on a free port, with the app pointed at it. */
    static BackendServer start() throws Exception {
        BackendServer s = BackendServer.start(0);
        com.pelsano.ranyoumotorcycle.app.HttpConfig.INSTANCE.setBaseUrl(s.baseUrl());
        com.zhouyou.http.EasyHttp.getInstance().setBaseUrl(s.baseUrl());
        return s;
    }

    /** A call as the app makes it (GET without body, POST JSON); returns "data" of a success envelope. */
    static JsonElement call(BackendServer s, String token, String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + path).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) { os.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
        }
        JsonObject env = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(path + ": " + env, BackendServer.OK, env.get("respCode").getAsInt());
        return env.get("data");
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
        String token = viaHttp(s, mobile);
        JsonObject name = new JsonObject();
        name.addProperty("nickName", nick);
        call(s, token, "user-center/account/modifyNickName", name);
        call(s, null, "user-center/internal/userToken/getVerificationCode?mobile=" + mobile, null);
        JsonObject reset = new JsonObject();
        reset.addProperty("identifier", mobile);
        reset.addProperty("verificationCode", s.lastCode(mobile));
        reset.addProperty("credential", md5(password));
        call(s, null, "user-center/internal/login/forgetPassword", reset);
    }

    /** The LoginBean the login screens store for this account. */
    static LoginBean bean(String mobile, String token) {
        JsonObject bean = new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("mobile", mobile);
        bean.add("accountInfo", info);
        bean.addProperty("userToken", token);
        return new Gson().fromJson(bean, LoginBean.class);
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
