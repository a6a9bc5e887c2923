package com.pelsano.ranyoumotorcycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.igexin.sdk.message.GTNotificationMessage;
import com.pelsano.ranyoumotorcycle.adapter.community.PersonalDynamicAdapter;
import com.pelsano.ranyoumotorcycle.adapter.my.InviteFriendAdapter;
import com.pelsano.ranyoumotorcycle.app.H5Config;
import com.pelsano.ranyoumotorcycle.app.HttpConfig;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.beans.InviteBillBean;
import com.pelsano.ranyoumotorcycle.services.GtIntentService;
import com.pelsano.ranyoumotorcycle.ui.MainActivity;
import com.pelsano.ranyoumotorcycle.ui.community.DynamicDetailActivity;
import com.pelsano.ranyoumotorcycle.ui.login.BoundActivity;
import com.pelsano.ranyoumotorcycle.ui.login.BoundMobileActivity;
import com.pelsano.ranyoumotorcycle.ui.login.LoginActivity;
import com.pelsano.ranyoumotorcycle.ui.my.AboutUsActivity;
import com.pelsano.ranyoumotorcycle.ui.my.AccountSafeActivity;
import com.pelsano.ranyoumotorcycle.ui.my.FriendBillActivity;
import com.pelsano.ranyoumotorcycle.ui.my.InviteFriendActivity;
import com.pelsano.ranyoumotorcycle.ui.my.MsgInteractActivity;
import com.pelsano.ranyoumotorcycle.ui.my.MyDynamicActivity;
import com.pelsano.ranyoumotorcycle.ui.my.SettingActivity;
import com.pelsano.ranyoumotorcycle.ui.my.SuggestActivity;
import com.pelsano.ranyoumotorcycle.ui.my.ThemeModeActivity;
import com.pelsano.ranyoumotorcycle.ui.start.SplashActivity;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.model.AccessTokenInfo;
import stubs.server.BackendServer;

import static com.pelsano.ranyoumotorcycle.TestLogin.started;
import static com.pelsano.ranyoumotorcycle.TestLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main app's account and settings screens: WeChat sign-in binding a phone, third-party binding in account
 * security, invite friends, theme / about / environment switch, feedback, my posts, and a tapped push
 * opening its screen, each from where the program opens it, against the backend stand-in. The sign-in
 * SDK (JShare) is a plain stand-in; a test sets its next answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MotorcycleApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountAndSettingsTest {
    private BackendServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestLogin.start();
        MMKVDataUtils.INSTANCE.setPrivacyVersion("1.0.0");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        JShareInterface.answerNextAuthorization(null, null);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        server.stop();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static Intent startedScreen(Activity from, Class<?> screen) throws InterruptedException {
        return started(from, i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
    }

    /** Taps closer than 200 ms apart are dropped by clickWithTrigger. */
    private static void pause() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void weChatSignInBindsAPhoneWithItsSmsCodeThenOpensMain() throws Exception {
        String mobile = "13800000021";
        TestLogin.withPasswordAndName(server, mobile, "secret1", "rider21");
        JShareInterface.answerNextAuthorization("Wechat", new AccessTokenInfo("at21", 7200, "rt21", "wx-open-21",
                "{\"access_token\":\"at21\",\"expires_in\":7200,\"openid\":\"wx-open-21\",\"refresh_token\":\"rt21\","
                        + "\"scope\":\"snsapi_userinfo\",\"unionid\":\"wx-union-21\"}"));
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.ic_privacyPolicy).performClick();
        login.findViewById(R.id.ac_login_wxLogin).performClick();
        Intent toBind = startedScreen(login, BoundMobileActivity.class);
        assertNotNull("an unbound WeChat account asks for a phone", toBind);
        assertEquals("wx-union-21", toBind.getStringExtra(BoundMobileActivity.UnionId));

        BoundMobileActivity enter = open(BoundMobileActivity.class, toBind);
        ((EditText) enter.findViewById(R.id.ac_bound_mobile_edit)).setText(mobile);
        enter.findViewById(R.id.ac_bound_mobile_btn).performClick();
        BoundActivity bound = open(BoundActivity.class, startedScreen(enter, BoundActivity.class));
        assertTrue("the code is sent on opening", waitUntil(() -> server.lastCode(mobile) != null
                && text(bound, R.id.ac_bound_tip).startsWith("验证码已发送至手机")));
        String code = server.lastCode(mobile);
        ((EditText) bound.findViewById(R.id.ac_bound_edit_code)).setText(code.equals("000000") ? "111111" : "000000");
        bound.findViewById(R.id.ac_bound_btn).performClick();
        pause();
        assertNull("a wrong code binds nothing", server.account(mobile).wechatId);

        ((EditText) bound.findViewById(R.id.ac_bound_edit_code)).setText(code);
        bound.findViewById(R.id.ac_bound_btn).performClick();
        assertTrue("bound at the server", waitUntil(() -> "wx-union-21".equals(server.account(mobile).wechatId)));
        assertNotNull("bound, the WeChat sign-in opens main", startedScreen(bound, MainActivity.class));
        assertEquals(mobile, MMKVDataUtils.INSTANCE.getLoginMobile());
    }

    @Test
    public void accountSecurityBindsAndUnbindsQq() throws Exception {
        String mobile = "13800000022";
        TestLogin.signIn(server, mobile);
        AccountSafeActivity safety = open(AccountSafeActivity.class, new Intent());
        assertEquals("未绑定", text(safety, R.id.ac_my_setting_account_bind_qq_value));
        JShareInterface.answerNextAuthorization("QQ", new AccessTokenInfo("at22", 7200, "rt22", "qq-open-22", "{}"));
        safety.findViewById(R.id.ac_my_setting_account_bind_qq).performClick();
        assertTrue(waitUntil(() -> "已绑定".equals(text(safety, R.id.ac_my_setting_account_bind_qq_value))));
        assertEquals("qq-open-22", server.account(mobile).qqId);

        pause();
        safety.findViewById(R.id.ac_my_setting_account_bind_qq).performClick();
        assertTrue(waitUntil(() -> "未绑定".equals(text(safety, R.id.ac_my_setting_account_bind_qq_value))));
        assertNull(server.account(mobile).qqId);
    }

    @Test
    public void inviteFriendsListsTheInviteesAndHandsTheShareBillOn() throws Exception {
        String mobile = "13800000023";
        TestLogin.signIn(server, mobile);
        String me = server.account(mobile).id;
        server.main.recordInvite(me, "13900000001", 1, 2, null);
        server.main.recordInvite(me, "13900000002", 2, 0, "该手机号已注册");
        server.main.addPoster(server.baseUrl() + "img/bg1.png", server.baseUrl() + "img/poster1.png");

        InviteFriendActivity screen = open(InviteFriendActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.ac_invite_friend_recycler);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("该手机号已注册", ((InviteFriendAdapter) list.getAdapter()).getData().get(1).getFailMessage());
        assertEquals(View.GONE, screen.findViewById(R.id.ac_invite_friend_recycler_empty).getVisibility());

        InviteBillBean bill = null;
        for (int i = 0; i < 20 && bill == null; i++) { // the bill arrives on its own request
            pause();
            screen.findViewById(R.id.ac_invite_friend_bill).performClick();
            bill = startedScreen(screen, FriendBillActivity.class).getParcelableExtra(FriendBillActivity.Bill_List);
        }
        assertNotNull(bill);
        assertEquals(1, bill.getBillPic().size());
        assertTrue(bill.getShareUrl(), bill.getShareUrl().endsWith("?from=app&userId=" + me));
    }

    @Test
    public void settingsSwitchTheEnvironmentInAboutAndTheTheme() throws Exception {
        TestLogin.signIn(server, "13800000024");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        assertEquals("个人信息", text(settings, R.id.widget_com_option_title));   // the first row's title
        settings.findViewById(R.id.ac_my_setting_about).findViewById(R.id.widget_com_option_ll).performClick();
        AboutUsActivity about = open(AboutUsActivity.class, startedScreen(settings, AboutUsActivity.class));
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE; // a debug build offers the environments
        for (int i = 0; i < 4; i++) about.findViewById(R.id.ac_about_us_name).performClick();
        assertNull("four taps do nothing", ShadowDialog.getLatestDialog());
        about.findViewById(R.id.ac_about_us_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开发环境");
        assertNotNull("the environments are offered", row);
        ((View) row.getParent()).performClick();
        assertEquals(1, MMKVDataUtils.INSTANCE.getNetEnvironment());
        System.setProperty("motorcycle.server.dev", "http://127.0.0.1:18081"); // the next start takes the dev server
        assertEquals("http://127.0.0.1:18081/", HttpConfig.INSTANCE.environmentServer());
        System.clearProperty("motorcycle.server.dev");
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;

        pause();
        settings.findViewById(R.id.ac_my_setting_theme).findViewById(R.id.widget_com_option_ll).performClick();
        ThemeModeActivity theme = open(ThemeModeActivity.class, startedScreen(settings, ThemeModeActivity.class));
        assertTrue("light is the saved default", ((RadioButton) theme.findViewById(R.id.radioBtn_delay_1)).isChecked());
        RadioButton dark = theme.findViewById(R.id.radioBtn_delay_2);
        dark.setPressed(true); // only the rider's own tap switches
        dark.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, MMKVDataUtils.INSTANCE.getThemeMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void feedbackReachesTheServerAndClosesTheScreen() throws Exception {
        String mobile = "13800000025";
        TestLogin.signIn(server, mobile);
        // what MainActivity's start stores: the upload bucket (the screen can add pictures and a log)
        JsonObject oss = TestLogin.call(server, null, "admin-center/oss/config", null).getAsJsonObject();
        MMKVDataUtils.INSTANCE.setOssConfig(oss.get("bucketName").getAsString(), oss.get("urlPath").getAsString());
        SuggestActivity screen = open(SuggestActivity.class, new Intent());
        screen.findViewById(R.id.ac_suggest_commit).performClick();
        pause();
        assertTrue("an empty opinion is not sent", server.main.feedback().isEmpty() && !screen.isFinishing());
        ((EditText) screen.findViewById(R.id.etContent)).setText("the map freezes at night");
        assertEquals("24/200", text(screen, R.id.tvNum));
        screen.findViewById(R.id.ac_suggest_commit).performClick();
        assertTrue(waitUntil(screen::isFinishing));
        JsonObject sent = server.main.feedback().get(server.main.feedback().size() - 1);
        assertEquals("the map freezes at night", sent.get("description").getAsString());
        assertEquals(server.account(mobile).id, sent.get("aid").getAsString());
    }

    @Test
    public void myPostsListOnlyMyOwnAndOpenTheirDetail() throws Exception {
        String token = TestLogin.signIn(server, "13800000027");
        String other = TestLogin.viaHttp(server, "13800000028");
        JsonObject post = new JsonObject();
        post.addProperty("category", 0);
        post.addProperty("content", "someone else's ride");
        TestLogin.call(server, other, "bbs-center/dynamicTrackManage/insertV1", post);
        post.addProperty("content", "my first ride");
        String id = TestLogin.call(server, token, "bbs-center/dynamicTrackManage/insertV1", post).getAsString();

        MyDynamicActivity screen = open(MyDynamicActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.ac_my_dynamic_recycler);
        PersonalDynamicAdapter posts = (PersonalDynamicAdapter) list.getAdapter();
        assertTrue(waitUntil(() -> posts.getData().size() == 1 && list.findViewHolderForAdapterPosition(0) != null));
        assertEquals("my first ride", posts.getData().get(0).getContent());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(id, startedScreen(screen, DynamicDetailActivity.class).getStringExtra("dynamicId"));
    }

    @Test
    public void tappedPushStartsTheAppWhichOpensTheMessageScreen() throws Exception {
        TestLogin.signIn(server, "13800000026");
        Application app = RuntimeEnvironment.getApplication();
        GtIntentService push = Robolectric.setupService(GtIntentService.class);
        GTNotificationMessage interaction = new GTNotificationMessage("app", "1", "m1", "cid", "新互动", "rider7 赞了你",
                null, null, "{\"mainType\":\"4\",\"msgType\":\"1\",\"url\":\"\"}");
        interaction.setPkgName(app.getPackageName());
        push.onNotificationMessageClicked(app, interaction);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(MsgInteractActivity.Scheme_Url, launch.getStringExtra(SplashActivity.Target_Scheme_Url));

        SplashActivity splash = open(SplashActivity.class, launch);
        Intent toMain = startedScreen(splash, MainActivity.class);
        assertEquals(MsgInteractActivity.Scheme_Url, toMain.getStringExtra(MainActivity.Param_1));
        MainActivity main = open(MainActivity.class, toMain);
        Intent target = started(main, i -> i.getData() != null && i.getData().toString().equals(MsgInteractActivity.Scheme_Url));
        assertNotNull("main opens the message screen's link", target);
        assertEquals(app.getPackageName(), target.getPackage());
    }

    @Test
    public void tappedVehiclePushWithoutALinkStartsTheAppAtTheVehicleMessages() throws Exception {
        TestLogin.signIn(server, "13800000029");
        Application app = RuntimeEnvironment.getApplication();
        GtIntentService push = Robolectric.setupService(GtIntentService.class);
        GTNotificationMessage vehicle = new GTNotificationMessage("app", "2", "m2", "cid", "车辆消息", "车辆已熄火",
                null, null, "{\"mainType\":\"2\",\"msgType\":\"1\"}");
        vehicle.setPkgName(app.getPackageName());
        push.onNotificationMessageClicked(app, vehicle);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("qjmotor://motorcycle/comWebview?url=" + H5Config.INSTANCE.getMsg_Motor(),
                launch.getStringExtra(SplashActivity.Target_Scheme_Url));
    }
}
