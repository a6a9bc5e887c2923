package com.pelsano.ranyoumotorcycle.ui.community;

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
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the community tests: the backend stand-in (on a free port the app is pointed at), accounts and waits. */
final class CommunityRig {
    /**
     * Each rig starts its own server, so tests share no accounts or posts.
     */
    final BackendServer server;

    CommunityRig() throws Exception {
        // Port 0 lets the system choose a free port; baseUrl() carries the port chosen.
        server = BackendServer.start(0);
        // Both HttpConfig and EasyHttp get the address. Setting only one would leave the other's
        // requests on its old address.
        HttpConfig.INSTANCE.setBaseUrl(server.baseUrl());
        com.zhouyou.http.EasyHttp.getInstance().setBaseUrl(server.baseUrl());
    }

    /** Logs an account in over HTTP (SMS code), names it, and returns its token. */
    String account(String mobile, String nick) throws Exception {
        // The code must be requested first; lastCode reads what the server recorded for this
        // mobile.
        call(null, "user-center/internal/userToken/getVerificationCode?mobile=" + mobile, null);
        JsonObject login = new JsonObject();
        login.addProperty("authType", "1");
        login.addProperty("loginType", "2");
        login.addProperty("identifier", mobile);
        login.addProperty("verificationCode", server.lastCode(mobile));
        // The token comes from the login's data. Later calls send it to act as this account.
        String token = call(null, "user-center/internal/login/v2/app", login).getAsJsonObject().get("userToken").getAsString();
        JsonObject name = new JsonObject();
        name.addProperty("nickName", nick);
        // The nickname set here is the name the tests look for on screen.
        call(token, "user-center/account/modifyNickName", name);
        return token;
    }

    /** Signs the app in as the account of this token, storing what its login screens store. */
    void signInApp(String token, String mobile) throws Exception {
        // The bean is built through Gson from JSON holding only the mobile and the token. Its
        // other fields stay as Gson leaves absent ones.
        Gson gson = new Gson();
        JsonObject bean = new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("mobile", mobile);
        bean.add("accountInfo", info);
        bean.addProperty("userToken", token);
        LoginBean login = gson.fromJson(bean, LoginBean.class);
        // Makes the app's own requests carry this token. The account-info fetch below goes through
        // TestLogin instead.
        HttpConfig.INSTANCE.addComHeader(login);
        MMKVDataUtils.INSTANCE.setLoginBean(login);
        MotorcycleApp.Companion.instance().setUserInfo(
                gson.fromJson(call(token, "user-center/account/getAccountInfoDetail", null), UserInfo.class));
        // what MainActivity's start stores: the upload bucket (its endpoints are fixed when first read)
        com.pelsano.ranyoumotorcycle.app.HttpAdminCenter.INSTANCE.setOSS_Config(server.baseUrl() + "admin-center/oss/config");
        com.pelsano.ranyoumotorcycle.app.HttpAdminCenter.INSTANCE.setOSS_Policy(server.baseUrl() + "admin-center/oss/policy");
        // The upload bucket and path are fetched over HTTP and stored where the app reads them.
        JsonObject oss = call(null, "admin-center/oss/config", null).getAsJsonObject();
        MMKVDataUtils.INSTANCE.setOssConfig(oss.get("bucketName").getAsString(), oss.get("urlPath").getAsString());
    }

    /** A call to the stand-in as another device would make it (GET without body, POST JSON); returns data. */
    JsonElement call(String token, String path, JsonObject body) throws Exception {
        // A null token sends no login; a null body makes the call a GET.
        return com.pelsano.ranyoumotorcycle.TestLogin.call(server, token, path, body);
    }

    /** Publishes a text post (under the given topics) as the account of this token; returns its id. */
    String post(String token, String content, long... topicIds) throws Exception {
        JsonObject p = new JsonObject();
        com.google.gson.JsonArray topics = new com.google.gson.JsonArray();
        // With no topic ids the list goes out empty, as [] rather than left out.
        for (long t : topicIds) topics.add(t);
        p.add("topicIdsList", topics);
        p.addProperty("content", content);
        p.addProperty("category", 0);
        p.addProperty("vehicleType", "1");
        // The server returns the new post's id as the data string.
        return call(token, "bbs-center/dynamicTrackManage/insertV1", p).getAsString();
    }

    /** Publishes a video post (a 1920x1080 clip with this cover picture) as the account of this token; returns its id. */
    String videoPost(String token, String content, String cover) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("content", content);
        p.addProperty("category", 1);
        com.google.gson.JsonArray media = new com.google.gson.JsonArray();
        JsonObject video = new JsonObject();
        video.addProperty("imgUrl", server.baseUrl() + "image/business/bbs/dynamic/ride.mp4");
        video.addProperty("surfacePlot", cover);
        // A landscape 1920×1080 clip; the numbers are sent as given.
        video.addProperty("width", 1920);
        video.addProperty("height", 1080);
        media.add(video);
        p.add("dynamicUrlDTOList", media);
        return call(token, "bbs-center/dynamicTrackManage/insertV1", p).getAsString();
    }

    /** Runs the main looper until the condition holds (requests finish on other threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // With the looper paused, the main looper runs only when the wait drives it, so callbacks
        // land only inside a wait.
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(what, condition);
    }

    /** The window of the dialog shown last (XPopup popups show in one), or null when none shows. */
    static android.view.View dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only the latest dialog counts. Once it is dismissed this returns null, even if an
        // earlier dialog still shows.
        return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
    }

    /** The view of this id in a dialog that shows, the latest first (a request's progress dialog may show after it), or null. */
    @SuppressWarnings("unchecked")
    static <T extends android.view.View> T inDialog(int id) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Walks from the newest to the oldest, skipping dialogs no longer showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.view.View v = shown.get(i).isShowing() ? shown.get(i).getWindow().getDecorView().findViewById(id) : null;
            if (v != null) return (T) v;
        }
        return null;
    }

    /** Clicks the view showing this text in the dialog shown last (or its clickable parent). */
    static void clickInDialog(String text) {
        // With no dialog showing, find gets null and returns null, so this fails with the message
        // below.
        android.view.View v = find(dialog(), text);
        if (v == null) throw new AssertionError("the dialog shows no " + text);
        while (!v.isClickable() && v.getParent() instanceof android.view.View) v = (android.view.View) v.getParent();
        v.performClick();
    }

    private static android.view.View find(android.view.View v, String text) {
        // Unlike CommunityFeedTest.find, this does not check visibility.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The list (androidx.recyclerview.widget.RecyclerView) that shows the text. */
    static android.view.View listShowing(android.view.View root, String text) {
        // Returns the innermost RecyclerView whose visible text contains the text, so a tab's list
        // is chosen over a pager's list around it.
        if (root instanceof androidx.recyclerview.widget.RecyclerView && CommunityFeedTest.texts(root).contains(text)) {
            android.view.View inner = null;
            for (int i = 0; i < ((androidx.recyclerview.widget.RecyclerView) root).getChildCount() && inner == null; i++) inner = listShowing(((androidx.recyclerview.widget.RecyclerView) root).getChildAt(i), text);
            return inner != null && inner instanceof androidx.recyclerview.widget.RecyclerView ? inner : root;
        }
        if (root instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.view.View v = listShowing(((android.view.ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    void stop() { server.stop(); }
}
