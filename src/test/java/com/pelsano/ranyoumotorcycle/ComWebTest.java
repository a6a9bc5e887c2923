package com.pelsano.ranyoumotorcycle;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.pelsano.ranyoumotorcycle.app.H5Config;
import com.pelsano.ranyoumotorcycle.app.HttpConfig;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page (ComWebActivity) opened from a scheme link when signed in, with its JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MotorcycleApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ComWebTest {

    @Test
    public void webPageGetsTheLoginParamsAndTheBridgeReturnsAResult() throws Exception {
        BackendServer server = TestLogin.start();
        try {
            String token = TestLogin.signIn(server, "13800000012");
            Intent open = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("qjmotor://motorcycle/comWebview?url=https://h5.example/points&title=Points&id=7"));
            ComWebActivity screen = Robolectric.buildActivity(ComWebActivity.class, open).setup().get();
            String loaded = shadowOf((WebView) screen.findViewById(R.id.ac_com_web_webView)).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith("https://h5.example/points?id=7&token=" + token + "&platform=android"));
            assertTrue(loaded, loaded.endsWith("&identifier=13800000012&aid=" + server.account("13800000012").id));

            // the login goes into the storage of the opened host's pages only, not of a page it links or redirects to
            WebView web = screen.findViewById(R.id.ac_com_web_webView);
            shadowOf(web).getWebViewClient().onPageFinished(web, "https://other.example/landing");
            assertNull(shadowOf(web).getLastEvaluatedJavascript());
            shadowOf(web).getWebViewClient().onPageFinished(web, "https://h5.example/points/rules");
            assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains(token));

            screen.finishSelfWithParam("paid", ComWebActivity.ResultOK);
            assertTrue(screen.isFinishing());
            assertEquals("paid", shadowOf(screen).getResultIntent().getStringExtra(ComWebActivity.Result));

            // a page of the app's own H5 base (the rider's points) loads from the server and calls the bridge
            screen = Robolectric.buildActivity(ComWebActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse(H5Config.ComWebView_Scheme + H5Config.INSTANCE.getUser_Integral()))).setup().get();
            String page = shadowOf((WebView) screen.findViewById(R.id.ac_com_web_webView)).getLastLoadedUrl()
                    .replace(HttpConfig.INSTANCE.getBaseH5Url(), server.baseUrl() + "h5/");
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(page).openConnection();
            assertEquals(java.net.HttpURLConnection.HTTP_OK, c.getResponseCode());
            assertTrue(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("android.getToken"));
        } finally {
            server.stop();
        }
    }
}
