package com.pelsano.ranyoumotorcycle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsano.baselib.utils.ActivityManager;
import com.pelsano.ranyoumotorcycle.app.HttpConfig;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;
import com.pelsano.ranyoumotorcycle.ui.MainActivity;
import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;
import com.pelsano.ranyoumotorcycle.ui.login.ForgetPwdActivity;
import com.pelsano.ranyoumotorcycle.ui.login.LoginActivity;
import com.pelsano.ranyoumotorcycle.ui.login.NickNameActivity;
import com.pelsano.ranyoumotorcycle.ui.login.PasswordLoginActivity;
import com.pelsano.ranyoumotorcycle.ui.login.VerificationLoginActivity;
import com.pelsano.ranyoumotorcycle.ui.start.PrivacyActivity;
import com.pelsano.ranyoumotorcycle.ui.start.SplashActivity;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (privacy consent, splash with a saved login), the logins (phone + SMS
 * code, password, one-tap carrier login refused) and the password reset, each opened as the program opens
 * it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MotorcycleApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartAndLoginTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestLogin.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // consent ran the vehicle link's pre-init: a later one must check the licence again
        CarTestSupport.unmarkLinkStarted();
    }

    /** Runs the main looper until the activity has started another one (the HTTP answers arrive on it). */
    private static Intent nextStarted(Activity from) throws InterruptedException {
        return nextStarted(from, 100);
    }

    private static Intent nextStarted(Activity from, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(25);
        }
        return null;
    }

    /** Runs the main looper, its clock on, until the condition holds (at most a minute). */
    private static boolean waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(100), done);
        return done.getAsBoolean();
    }

    /** Taps the title's right text, when it shows, and answers the screen that it opens. */
    private static String opensFromTitle(Activity a) {
        View right = a.findViewById(R.id.widget_title_right_text);
        if (!right.isShown() || !right.performClick()) return null;
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunAsksForConsentAndTheLinkLicenceRefuses() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        // an earlier test's pre-init may have left the link marked as started
        CarTestSupport.unmarkLinkStarted();
        // consent runs the modules' inits: without the vendor's licence asset the vehicle link refuses there
        RuntimeException refused = assertThrows(RuntimeException.class,
                () -> privacy.findViewById(R.id.ac_privacy_agree).performClick());
        assertTrue(refused.getMessage().contains("license-plugin"));
    }

    @Test
    public void savedLoginGoesStraightToMainWithItsVehicle() throws Exception {
        MMKVDataUtils.INSTANCE.setPrivacyVersion("1.0.0");
        // log in once as another phone would, then save it as the login screens do
        String mobile = "13800000001";
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("id", "v1");
        vehicle.addProperty("modelName", "QJ 350");
        String token = TestLogin.viaHttp(server, mobile);
        server.bindVehicle(mobile, vehicle);
        LoginBean bean = TestLogin.bean(mobile, token);
        MMKVDataUtils.INSTANCE.setLoginBean(bean);
        HttpConfig.INSTANCE.addComHeader(bean);

        // opened on a route shared from the map (GaoDeRedirectUrlUtils' link), which MainActivity takes on
        String route = "exampleapp://motorcycle/routePlan?slat=31.2&slon=121.4&sname=A&dlat=31.3&dlon=121.5&dname=B";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://motorcycle/splash?targetSchemeUrl=" + Uri.encode(route)));
        assertEquals(SplashActivity.class.getName(), CarTestSupport.screenOf(link));
        for (int i = 1; i <= 2; i++) { // two guide pages, each shown until it is tapped
            JsonObject guide = new JsonObject();
            guide.addProperty("id", "g" + i);
            guide.addProperty("sortIndex", i);
            server.addGuidePage(guide);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        View page = splash.findViewById(R.id.ac_splash_image);
        assertTrue("the guide pages show", waitUntil(page::hasOnClickListeners));
        page.performClick();
        assertNull("the second page shows", shadowOf(splash).getNextStartedActivity());
        page.performClick();
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MainActivity.Have_Motor, false));
        assertEquals(route, next.getStringExtra(MainActivity.Param_1));
        assertEquals(mobile, MotorcycleApp.Companion.instance().getUserInfo().getMobile());
    }

    @Test
    public void smsLoginChecksTheCodeAndAsksANewRiderForANickname() throws Exception {
        MMKVDataUtils.INSTANCE.setPrivacyVersion("1.0.0");
        String mobile = "13800000002";
        Intent open = new Intent().putExtra(VerificationLoginActivity.Mobile, mobile);
        VerificationLoginActivity screen = Robolectric.buildActivity(VerificationLoginActivity.class, open).setup().get();
        TextView tip = screen.findViewById(R.id.ac_verification_login_tip);
        assertTrue("the screen asks for a code on opening",
                waitUntil(() -> tip.getText().toString().startsWith("验证码已发送至手机")));
        String code = server.lastCode(mobile);
        assertNotNull(code);
        assertEquals("the title's password login shows and opens it", PasswordLoginActivity.class.getName(),
                opensFromTitle(screen));

        String wrong = code.equals("000000") ? "111111" : "000000";
        type(screen, R.id.ac_verification_login_edit, wrong);
        assertEquals(null, nextStarted(screen, 30));
        assertTrue(MMKVDataUtils.INSTANCE.getUserToken().isEmpty());

        type(screen, R.id.ac_verification_login_edit, code);
        Intent next = nextStarted(screen);
        assertEquals(NickNameActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(server.account(mobile));
    }

    /** The carrier SDK (a stand-in: no SDK key, no mobile network) grants no token; the SMS login stays. */
    @Test
    public void oneTapLoginWithoutACarrierTokenFallsBackToTheSmsLogin() throws Exception {
        MMKVDataUtils.INSTANCE.setPrivacyVersion("1.0.0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View oneTap = login.findViewById(R.id.ac_login_mobile);
        assertTrue("the failed environment check hides one-tap", waitUntil(() -> oneTap.getVisibility() == View.GONE));
        oneTap.performClick();
        assertEquals("no token, no login", null, nextStarted(login, 20));
        assertTrue(MMKVDataUtils.INSTANCE.getUserToken().isEmpty());
        assertEquals("the SMS login stays", View.VISIBLE, login.findViewById(R.id.ac_login_next).getVisibility());
    }

    @Test
    public void passwordLoginSavesTheTokenAndOpensMain() throws Exception {
        MMKVDataUtils.INSTANCE.setPrivacyVersion("1.0.0");
        String mobile = "13800000003";
        TestLogin.withPasswordAndName(server, mobile, "secret1", "rider3");
        Intent open = new Intent().putExtra(PasswordLoginActivity.Mobile, mobile);
        PasswordLoginActivity screen = Robolectric.buildActivity(PasswordLoginActivity.class, open).setup().get();
        assertEquals("the title's reset entry shows and opens the reset screen", ForgetPwdActivity.class.getName(),
                opensFromTitle(screen));
        type(screen, R.id.ac_pwd_login_pwd, "wrong");
        screen.findViewById(R.id.ac_pwd_login_btn).performClick();
        assertEquals(null, nextStarted(screen, 30));

        type(screen, R.id.ac_pwd_login_pwd, "secret1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps closer than 200 ms are dropped
        screen.findViewById(R.id.ac_pwd_login_btn).performClick();
        Intent next = nextStarted(screen);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isHaveMotor", true));
        assertFalse(MMKVDataUtils.INSTANCE.getUserToken().isEmpty());
        assertEquals(mobile, MMKVDataUtils.INSTANCE.getLoginMobile());
    }

    /** A screen that went to the background and came back is, once closed, no longer the app's top screen. */
    @Test
    public void screenClosedAfterReturningFromTheBackgroundLeavesTheActivityStack() throws Exception {
        MMKVDataUtils.INSTANCE.setPrivacyVersion("1.0.0");
        Intent open = new Intent().putExtra(PasswordLoginActivity.Mobile, "13800000005");
        ActivityController<PasswordLoginActivity> screen = Robolectric.buildActivity(PasswordLoginActivity.class, open).setup();
        screen.pause().stop(); // the home key
        screen.restart().resume(); // back to the app
        assertSame(screen.get(), ActivityManager.INSTANCE.getTopActivity());
        screen.pause().stop().destroy(); // the back key
        assertNotSame(screen.get(), ActivityManager.INSTANCE.getTopActivity());
    }

    @Test
    public void forgottenPasswordIsResetOnlyWithTheSentCode() throws Exception {
        String mobile = "13800000004";
        TestLogin.withPasswordAndName(server, mobile, "secret1", "rider4");
        Intent open = new Intent().putExtra(ForgetPwdActivity.Mobile, mobile);
        ForgetPwdActivity screen = Robolectric.buildActivity(ForgetPwdActivity.class, open).setup().get();
        TextView tip = screen.findViewById(R.id.ac_forget_pwd_tip);
        assertTrue("the screen sends a code on opening",
                waitUntil(() -> tip.getText().toString().startsWith("验证码已通过短信发送至手机")));
        String code = server.lastCode(mobile);
        type(screen, R.id.ac_forget_pwd_new_edit, "abc12345");
        type(screen, R.id.ac_forget_pwd_edit_code, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.ac_forget_pwd_save).performClick();
        Thread.sleep(1000); // lets the refusal arrive; taps closer than 200 ms are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.isFinishing());
        assertEquals(TestLogin.md5("secret1"), server.account(mobile).passwordMd5);

        type(screen, R.id.ac_forget_pwd_edit_code, code);
        screen.findViewById(R.id.ac_forget_pwd_save).performClick();
        assertTrue(waitUntil(screen::isFinishing));
        assertEquals(TestLogin.md5("abc12345"), server.account(mobile).passwordMd5);
    }
}
