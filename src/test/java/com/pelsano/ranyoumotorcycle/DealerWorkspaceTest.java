package com.pelsano.ranyoumotorcycle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.pelsano.ranyoumotorcycle.app.H5Config;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.ui.MainActivity;
import com.pelsano.ranyoumotorcycle.ui.common.DealerWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.model.AccessTokenInfo;
import stubs.server.BackendServer;

import static com.pelsano.ranyoumotorcycle.TestLogin.started;
import static com.pelsano.ranyoumotorcycle.TestLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A dealer's button on the main screen. Without the WeChat notice binding it asks for it (WeChat sign-in
 * through the JShare stand-in); bound, it opens the dealer H5 workspace with the login, and its JS bridge answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MotorcycleApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DealerWorkspaceTest {

    @Test
    public void dealerButtonBindsWeChatThenOpensTheWorkspaceSignedIn() throws Exception {
        BackendServer server = TestLogin.start();
        ActivityController<MainActivity> screen = null;
        ActivityController<DealerWebActivity> workspace = null;
        try {
            String mobile = "13800000041";
            String token = TestLogin.signIn(server, mobile);
            server.account(mobile).dealer = true;
            screen = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.Have_Motor, false));
            MainActivity main = screen.setup().get();
            View dealer = main.findViewById(R.id.ac_main_drag);
            assertTrue("a dealer gets the workspace button", waitUntil(() -> dealer.getVisibility() == View.VISIBLE));

            JShareInterface.answerNextAuthorization("Wechat", new AccessTokenInfo("at41", 7200, "rt41", "wx-open-41",
                    "{\"access_token\":\"at41\",\"openid\":\"wx-open-41\",\"unionid\":\"wx-union-41\"}"));
            dealer.performClick();
            Dialog[] ask = new Dialog[1];
            assertTrue("unbound, it asks for the WeChat binding", waitUntil(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs())
                    if (d.isShowing() && d.findViewById(R.id.dialog_dealer_bind_wx_sure) != null) ask[0] = d;
                return ask[0] != null;
            }));
            Thread.sleep(300); // taps closer than 200 ms apart are dropped
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            ask[0].findViewById(R.id.dialog_dealer_bind_wx_sure).performClick();
            Intent open = started(main, i -> i.getData() != null && i.getData().toString().contains("dealerWebview"));
            assertNotNull("bound, the workspace opens", open);
            assertEquals(1, TestLogin.call(server, token, "admin-center/wechat/officeAccount/getOfficeAccountNotifiedFlag", null)
                    .getAsJsonObject().get("unionIdFlag").getAsInt());

            workspace = Robolectric.buildActivity(DealerWebActivity.class, open).setup();
            WebView web = workspace.get().findViewById(R.id.ac_com_web_webView);
            String loaded = shadowOf(web).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith(H5Config.INSTANCE.getDealer_Function() + "?token=" + token + "&platform=android"));
            assertTrue(loaded, loaded.endsWith("&identifier=" + mobile + "&aid=" + server.account(mobile).id));
            workspace.get().getToken("onToken");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("javascript:onToken('" + token + "')", shadowOf(web).getLastEvaluatedJavascript());
        } finally {
            JShareInterface.answerNextAuthorization(null, null);
            if (workspace != null) workspace.pause().stop().destroy();
            if (screen != null) screen.pause().stop().destroy();
            server.stop();
        }
    }
}
