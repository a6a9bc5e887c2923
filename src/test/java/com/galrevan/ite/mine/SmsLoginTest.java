package com.galrevan.ite.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galrevan.ite.mine.activity.CheckNumActivity;
import com.galrevan.ite.mine.activity.LoginActivity;
import com.galrevan.ite.mine.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import stubs.server.EryaBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login of the second screen link: the agreement, then an SMS code, against the Erya login server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    private static final String PHONE = "13800138000", WX_PHONE = "13900139000";
    private BackendServer server;
    private EryaBackend erya;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        erya = new EryaBackend(server);
        System.setProperty("erya.server", server.baseUrl());
        RuntimeEnvironment.getApplication().getSharedPreferences("mpreference", Context.MODE_PRIVATE)
                .edit().putBoolean("isAgree", true).commit();
    }

    @After
    public void stopServer() {
        System.clearProperty("erya.server");
        server.stop();
    }

    @Test
    public void codeIsSentAndAWrongThenRightCodeLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.rlAgree);                         // agree to the terms
        click(login.btnWeixin);                       // switch to the phone form (agreement is asked again)
        click(login.rlAgree);
        login.editPhone.setText("138 0013 8000");
        click(login.bgGetcheck);

        Intent next = waitFor(() -> erya.lastCode(PHONE) != null, () -> shadowOf(login).getNextStartedActivity());
        assertEquals(CheckNumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phoneNum"));

        CheckNumActivity check = Robolectric.buildActivity(CheckNumActivity.class, next).setup().get();
        String code = erya.lastCode(PHONE);
        String wrong = code.equals("000000") ? "111111" : "000000";
        type(check, wrong);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), () -> true);
        assertEquals("", ((EditText) check.inputCommandView.getChildAt(0)).getText().toString());
        assertFalse(prefs().getBoolean("isLogin", false));

        type(check, code);
        waitFor(() -> prefs().getBoolean("isLogin", false), () -> true);
        assertEquals(PHONE, erya.logins.get(0));
        assertTrue(erya.boundWx.isEmpty());           // a phone login: no WeChat code, so nothing is bound
        assertEquals(String.valueOf(Math.abs(PHONE.hashCode())), prefs().getString("userId", null));   // the reply's user
        assertEquals(32, prefs().getString("mytoken", "").length());
        assertEquals("Rider8000", prefs().getString("myNickName", null));
    }

    @Test
    public void bindingThePhoneToAWeChatLoginKeepsTheRepliedUserAndToken() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.rlAgree);
        click(login.btnWeixin);
        click(login.rlAgree);
        login.editPhone.setText("139 0013 9000");   // another number: the code sent to PHONE may still count
        click(login.bgGetcheck);
        Intent next = waitFor(() -> erya.lastCode(WX_PHONE) != null, () -> shadowOf(login).getNextStartedActivity());
        next.putExtra("tempCode", "wx-temp").putExtra("isWxBandPhone", true);   // as after a WeChat login

        CheckNumActivity check = Robolectric.buildActivity(CheckNumActivity.class, next).setup().get();
        type(check, erya.lastCode(WX_PHONE));
        waitFor(() -> prefs().getBoolean("isLogin", false), () -> true);
        assertEquals(WX_PHONE, erya.boundWx.get("wx-temp"));
        assertEquals(String.valueOf(Math.abs(WX_PHONE.hashCode())), prefs().getString("userId", null));
        assertEquals(32, prefs().getString("mytoken", "").length());
    }

    @Test
    public void firstStartAsksToAgreeAndShowsTheAgreement() {
        prefs().edit().putBoolean("isAgree", false).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.privacyDialog.isShowing());
        click(login.privacyDialog.findViewById(com.galrevan.ite.R.id.btn_agree));
        assertFalse(login.privacyDialog.isShowing());
        assertTrue(prefs().getBoolean("isAgree", false));

        click(login.tvXieyi);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertTrue(shadowOf(web.webviewEcard).getLastLoadedUrl().endsWith("/service.html"));
    }

    @Test
    public void weChatLoginNeedsTheAgreementAndTheWeChatClient() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.rlWxlogin);
        assertEquals("请先同意软件许可协议与服务协议", ShadowToast.getTextOfLatestToast());
        click(login.rlAgree);
        click(login.rlWxlogin);                       // no WeChat on this phone: nobody is signed in
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("isLogin", false));

        click(login.tvYinsi);                         // the privacy page
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf(web.webviewEcard).getLastLoadedUrl().endsWith("/privacy.html"));
    }

    /** A tap; ButterKnife's click guard is released on the next main looper turn. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(CheckNumActivity check, String code) {
        for (int i = 0; i < code.length(); i++) {
            ((EditText) check.inputCommandView.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mpreference", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (the HTTP answer arrives on it), then reads. */
    private static <T> T waitFor(BooleanSupplier condition, java.util.function.Supplier<T> read) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        T value = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() && (value = read.get()) != null) {
                return value;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
        assertNotNull("timed out", value);
        return value;
    }
}
