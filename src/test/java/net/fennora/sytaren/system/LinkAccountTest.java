package net.fennora.sytaren.system;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.response.AfterEntity;
import net.fennora.sytaren.common.httpapi.response.BeforeEntity;
import net.fennora.sytaren.common.httpapi.response.UserRewardInfoEntity;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.system.fragment.personal.BindPhoneFragment;
import net.fennora.sytaren.system.fragment.personal.ChangeNickname;
import net.fennora.sytaren.system.fragment.personal.LoginFragment;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.EcApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The link's own account: the login page as the link opens it when a page needs a user
 * (ActivityBridge.toLoginFragment, from the talkie home or the map), its SMS code request and
 * phone login against the link's server stand-in ("fennora.server"), a wrong code refused, then
 * the nickname changed on the profile's nickname page, and another phone bound with its SMS code (a wrong
 * code binds nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkAccountTest {
    private EcApiServer server;
    private ActivityController<PageHost> host;

    /** The link's page host, BaseActivity as EcActivity is, without the link's start (its ports); the pages go into its content view. */
    public static class PageHost extends BaseActivity {
        @Override
        public int getFragmentContainerId() {
            return android.R.id.content;
        }

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // the taps' debounce keeps the last tap's time in statics, and each test's clock starts again
            ReflectionHelpers.setStaticField(net.fennora.sytaren.common.view.OnSingleClickListener.class, "gLastClickTime", 0L);
            ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(net.fennora.sytaren.common.view.OnSingleClickListener.class, "mSingleClickByName").clear();
            super.onCreate(savedInstanceState);
        }

        /** Ends the host and what its start made: the page bridge, the activity stack's callbacks, the Wi-Fi Direct helper's thread. */
        public static void end(ActivityController<PageHost> host) {
            if (host != null) host.pause().stop().destroy();
            ActivityBridge.getImpl().release();
            net.fennora.sytaren.ActivityStackManager.getInstance().onDestroy();
            Object helper = ReflectionHelpers.getStaticField(net.fennora.sytaren.common.base.WifiDirectConnectHelper.class, "instance");
            if (helper != null) {
                Object executor = ReflectionHelpers.getField(helper, "mWifiDirectExecutor");
                ((android.os.Handler) ReflectionHelpers.getField(executor, "mHandler")).getLooper().quitSafely();
                ReflectionHelpers.setStaticField(net.fennora.sytaren.common.base.WifiDirectConnectHelper.class, "instance", null);
            }
        }
    }

    @After
    public void tearDown() {
        PageHost.end(host);
        if (server != null) server.stop();
        System.clearProperty("fennora.server");
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        CarTestSupport.unmarkLinkStarted();
        ReflectionHelpers.setStaticField(net.fennora.sytaren.utils.Config.class, "buildFlavor", "");
    }

    @Test
    public void smsCodeLogsInAndNicknameIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new EcApiServer();
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        // the account bridge keeps the Application it was made with: this test's app gets its own
        ReflectionHelpers.setStaticField(net.fennora.sytaren.bridge.HttpSyncBridge.class, "sInstance", null);
        System.setProperty("fennora.server", server.start());
        // an earlier test's start may have left the link marked as started
        CarTestSupport.unmarkLinkStarted();
        try {
            EcManager.getManager().preInit(app, ""); // as MotorcycleApp does; refused (no SDK licence file, see EcStartTest)
        } catch (RuntimeException refused) {
            // what initApp does after the licence check: the activity stack and the themes
            net.fennora.sytaren.ActivityStackManager.getInstance().onCreate(app);
            ThemeManager.get().init(app, null);
        }
        host = Robolectric.buildActivity(PageHost.class).setup();
        ActivityBridge.getImpl().toLoginFragment("IM_HOME");
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment login = (LoginFragment) ActivityBridge.getImpl().getTopFragment();
        View page = login.getView();

        ((EditText) page.findViewById(R.id.et_phone)).setText("13800138000");
        View get = page.findViewById(R.id.btn_get);
        get.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        get.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> server.smsCodes.containsKey("13800138000"));
        assertFalse("the code button waits out its countdown", get.isEnabled());
        String code = server.smsCodes.get("13800138000");

        // a wrong code: the server refuses, no token is kept, the login button comes back
        EditText codeField = page.findViewById(R.id.et_verification_code);
        View loginButton = page.findViewById(R.id.btn_login);
        codeField.setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a tap, not a double tap
        loginButton.performClick();
        assertFalse(loginButton.isEnabled());
        waitFor(loginButton::isEnabled);
        assertEquals("", Accounts.getToken(app));

        codeField.setText(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        loginButton.performClick();
        // the account is stored off the main thread, the token first: wait for all of it
        waitFor(() -> !Accounts.getToken(app).isEmpty() && !Accounts.getUserName(app).isEmpty() && !Accounts.getUserId(app).isEmpty());
        assertEquals("u13800138000", Accounts.getUserId(app));
        assertEquals("rider8000", Accounts.getUserName(app));
        assertFalse("the code is used up", server.smsCodes.containsKey("13800138000"));
        waitFor(() -> !(ActivityBridge.getImpl().getTopFragment() instanceof LoginFragment));

        // profile: the nickname page, as the personal details page opens it
        ActivityBridge.getImpl().addFragment(ChangeNickname.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        View nickPage = ActivityBridge.getImpl().getTopFragment().getView();
        ((EditText) nickPage.findViewById(R.id.et_nick_name)).setText("  Night Rider ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        nickPage.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "Night Rider".equals(Accounts.getUserName(app)));
        assertEquals("Night Rider", server.users.get("13800138000").get("nick_name").getAsString());

        // binding another phone, as the personal details page opens it: a wrong code binds nothing
        ActivityBridge.getImpl().addFragment(BindPhoneFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        View bindPage = ActivityBridge.getImpl().getTopFragment().getView();
        ((EditText) bindPage.findViewById(R.id.et_phonenumber)).setText("13900139000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bindPage.findViewById(R.id.btn_identifying_code).performClick();
        waitFor(() -> server.smsCodes.containsKey("13900139000"));
        String bindCode = server.smsCodes.get("13900139000");
        EditText bindCodeField = bindPage.findViewById(R.id.et_identifying_code);
        bindCodeField.setText(String.format("%06d", (Integer.parseInt(bindCode) + 1) % 1000000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bindPage.findViewById(R.id.btn_next).performClick();
        waitFor(() -> server.bindRefusals.get() == 1);
        assertEquals("13800138000", server.users.get("13800138000").get("phone_num").getAsString());
        bindCodeField.setText(bindCode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bindPage.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "13900139000".equals(net.fennora.sytaren.utils.SpUtil.getString(app, "PHONE", "")));
        assertEquals("13900139000", server.users.get("13800138000").get("phone_num").getAsString());
    }

    /**
     * The profile's change notices (PersonalInfoChangeManager, which the login, profile and third-party
     * binding pages post to): a listener that registers another while a notice is delivered lets
     * the delivery end, and the next notice reaches both.
     */
    @Test
    public void listenerRegisteredDuringANoticeGetsTheNext() throws Exception {
        MainApplication.setInstance(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(PersonalInfoChangeManager.class, "instance", null); // its thread, for this test
        PersonalInfoChangeManager manager = PersonalInfoChangeManager.get();
        List<String> heard = new CopyOnWriteArrayList<>();
        PersonalInfoChangeManager.RefreshListener second = type -> {
            heard.add("second " + type);
            return false;
        };
        manager.addListener(type -> {
            heard.add("first " + type);
            manager.addListener(second);
            return false;
        });
        try {
            manager.notifyChange(1);
            waitFor(() -> heard.contains("first 1"));
            waitFor(() -> !manager.isRefreshing());
            manager.notifyChange(0);
            waitFor(() -> heard.contains("second 0"));
        } finally {
            ReflectionHelpers.<android.os.HandlerThread>getField(manager, "handlerThread").quit();
            ReflectionHelpers.setStaticField(PersonalInfoChangeManager.class, "instance", null);
        }
    }

    /**
     * A reward in a server answer (Accounts.saveUserRewardInfo, as the profile and binding pages
     * call it) with an empty counter: the main thread goes on and the profile still gets its
     * change notice.
     */
    @Test
    public void rewardWithAnEmptyCounterStillNotifiesTheProfile() throws Exception {
        MainApplication.setInstance(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(PersonalInfoChangeManager.class, "instance", null); // its thread, for this test
        PersonalInfoChangeManager manager = PersonalInfoChangeManager.get();
        List<Integer> heard = new CopyOnWriteArrayList<>();
        manager.addListener(type -> {
            heard.add(type);
            return false;
        });
        UserRewardInfoEntity reward = new UserRewardInfoEntity();
        BeforeEntity before = new BeforeEntity();
        before.setCredits("10");
        before.setExperience("");
        before.setLevel("1");
        AfterEntity after = new AfterEntity();
        after.setCredits("12");
        after.setExperience("");
        after.setLevel("1");
        reward.setBefore(before);
        reward.setAfter(after);
        reward.setUpgrade_credit("1");
        reward.setUpgrade_exp("0");
        reward.setUpgrade_level("0");
        try {
            Accounts.saveUserRewardInfo(reward, 5);
            waitFor(() -> heard.contains(PersonalInfoChangeManager.CHANGE_CREDIT));
        } finally {
            ReflectionHelpers.<android.os.HandlerThread>getField(manager, "handlerThread").quit();
            ReflectionHelpers.setStaticField(PersonalInfoChangeManager.class, "instance", null);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        com.pelsano.ranyoumotorcycle.ui.car.CarTestSupport.waitUntil(Duration.ofMillis(50), done);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
