package com.pelsano.ranyoumotorcycle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.adapter.my.MessageCenterAdapter;
import com.pelsano.ranyoumotorcycle.app.Constants;
import com.pelsano.ranyoumotorcycle.app.HttpAdminCenter;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.beans.user.MessageType;
import com.pelsano.ranyoumotorcycle.ui.login.LoginActivity;
import com.pelsano.ranyoumotorcycle.ui.my.AccountSafeActivity;
import com.pelsano.ranyoumotorcycle.ui.my.MessageCenterActivity;
import com.pelsano.ranyoumotorcycle.ui.my.ModifyPasswordActivity;
import com.pelsano.ranyoumotorcycle.ui.my.MsgFansActivity;
import com.pelsano.ranyoumotorcycle.ui.my.NotifySetActivity;
import com.pelsano.ranyoumotorcycle.ui.my.PersonDataActivity;
import com.pelsano.ranyoumotorcycle.ui.my.SettingActivity;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;
import com.pelsano.ranyoumotorcycle.widget.dialog.BottomPicDialog;
import com.pelsano.ranyoumotorcycle.widget.dialog.PersonRealTipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.MainAppBackend;

import static com.pelsano.ranyoumotorcycle.TestLogin.started;
import static com.pelsano.ranyoumotorcycle.TestLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "my" tab's own screens when signed in: the message centre, editing the profile (nickname and avatar
 * reach the backend stand-in), and account security: changing the password with an SMS code, deleting the
 * account, and settings' logging out (both end the session and return to the login screen); the WeChat
 * notification switches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MotorcycleApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyPagesTest {
    /**
     * A fresh backend per test, started in setUp and stopped in tearDown.
     */
    private BackendServer server;
    /**
     * Every controller a test opens, so tearDown can destroy them even after a failed assertion.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestLogin.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy(); // their EventBus subscriptions end
        server.stop();
    }

    /**
     * setup runs create, start and resume. The controller is registered for teardown.
     */
    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        opened.add(c);
        return c.get();
    }

    /** Confirms the NoticeUserDialog that the screen shows. */
    private static void confirm() throws InterruptedException {
        // Waits for the newest dialog with a sure button, since the dialog appears after the
        // click's work runs.
        assertTrue("the confirmation shows", waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
    }

    private static void assertBackAtLogin(Activity from) throws InterruptedException {
        // The first started intent with a component, so any data-only intents are skipped.
        Intent next = started(from, i -> i.getComponent() != null);
        assertNotNull("the login screen opens", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The session also ends locally: the saved token is empty.
        assertTrue(MMKVDataUtils.INSTANCE.getUserToken().isEmpty());
    }

    @Test
    public void messageCentreListsTheNewestMessageOfEachKind() throws Exception {
        String mobile = "13800000011";
        String token = TestLogin.signIn(server, mobile);
        // Sent before the screen opens, so the first load already includes it.
        server.main.sendMessage(server.account(mobile).id, MainAppBackend.MSG_FANS, "rider7 follows you", "");

        MessageCenterActivity screen = open(MessageCenterActivity.class);
        MessageCenterAdapter rows = (MessageCenterAdapter) ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter();
        assertTrue("the fans row shows the new message", waitUntil(() -> {
            for (MessageType row : rows.getData())
                if (row.getType() == Constants.MESSAGE_MAIN_TYPE_FANS && row.getCount() == 1
                        && "rider7 follows you".equals(row.getContent())) return true;
            return false;
        }));

        // the fans list (opened on its link) shows the message and marks the list read
        ActivityController<MsgFansActivity> c = Robolectric.buildActivity(MsgFansActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(MsgFansActivity.Scheme_Url))).setup();
        opened.add(c);
        RecyclerView fans = c.get().findViewById(R.id.ac_msg_fans_recycler);
        assertTrue("the fans list shows it", waitUntil(() -> fans.getAdapter().getItemCount() == 1));
        assertTrue("the message is read", waitUntil(() -> {
            // The pending count comes back as a string, hence "0". The checked exception is
            // rethrown as an AssertionError, because the lambda can't throw it.
            try { return "0".equals(TestLogin.call(server, token, "admin-center/message/pending/count", null).getAsString()); }
            catch (Exception e) { throw new AssertionError(e); }
        }));
    }

    @Test
    public void editedNicknameAndAvatarReachTheServer() throws Exception {
        String mobile = "13800000013";
        String token = TestLogin.signIn(server, mobile);
        JsonObject name = new JsonObject();
        name.addProperty("nickName", "rider0");
        TestLogin.call(server, token, "user-center/account/modifyNickName", name);
        // what MainActivity's start stores: the upload bucket
        HttpAdminCenter.INSTANCE.setOSS_Config(server.baseUrl() + "admin-center/oss/config");
        HttpAdminCenter.INSTANCE.setOSS_Policy(server.baseUrl() + "admin-center/oss/policy");
        // Fetched with no token: the config route needs no login.
        JsonObject oss = TestLogin.call(server, null, "admin-center/oss/config", null).getAsJsonObject();
        MMKVDataUtils.INSTANCE.setOssConfig(oss.get("bucketName").getAsString(), oss.get("urlPath").getAsString());

        PersonDataActivity screen = open(PersonDataActivity.class);
        EditText nick = screen.findViewById(R.id.edit_nickname);
        assertTrue("the profile loads", waitUntil(() -> "rider0".equals(nick.getText().toString())));

        // the avatar: the picture sheet hands over the picked picture, which goes up to the object storage
        screen.findViewById(R.id.header_upload).performClick();
        Dialog[] sheet = new Dialog[1];
        // The assignment inside the lambda keeps the sheet for later, so the real-person sheet
        // below can be told apart from it.
        assertTrue("the picture sheet shows", waitUntil(() -> (sheet[0] = ShadowDialog.getLatestDialog()) != null));
        // The BottomPicDialog is the content view's first child, not the Dialog itself.
        BottomPicDialog pick = (BottomPicDialog) ((android.view.ViewGroup) sheet[0].getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // Calls the sheet's callback directly, as the picker would after a choice.
        pick.getMChooseFileCallBack().invoke(Collections.singletonList(picture));
        // Passes only once the stored avatar address has the upload prefix.
        assertTrue("the avatar reaches the server", waitUntil(() -> server.account(mobile).avatar != null
                && server.account(mobile).avatar.contains("business/user/header/")));

        // Only spaces, so the nickname is blank after trimming.
        nick.setText("  ");
        screen.findViewById(R.id.person_data_save).performClick();
        Thread.sleep(300); // the save button takes one tap per 200 ms
        // Gives any request a full second to run, so the two checks below aren't passing merely
        // because nothing ran yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("a blank nickname is not sent", screen.isFinishing());
        assertEquals("rider0", server.account(mobile).nickName);
        // The earlier second of looper time has already cleared the 200 ms tap window.
        nick.setText("rider13");
        screen.findViewById(R.id.person_data_save).performClick();
        assertTrue("saved, the screen closes", waitUntil(screen::isFinishing));
        assertEquals("rider13", server.account(mobile).nickName);

        // the real-person check: a photo taken in its sheet goes up and is matched against the avatar
        PersonDataActivity again = open(PersonDataActivity.class);
        assertTrue("the profile loads", waitUntil(() -> "rider13".equals(((EditText) again.findViewById(R.id.edit_nickname)).getText().toString())));
        again.findViewById(R.id.person_real).performClick();
        // Compared with the avatar sheet, so the earlier dialog is not taken for this one.
        assertTrue("the check's sheet shows", waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != sheet[0]));
        ((PersonRealTipDialog) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0)).getCallBack().invoke(picture);
        assertTrue("the rider is authenticated", waitUntil(() -> {
            try { return TestLogin.call(server, token, "user-center/account/getPersonalDataInfo", null).getAsJsonObject().get("authenticationFlag").getAsInt() == 1; }
            catch (Exception e) { throw new AssertionError(e); }
        }));
        picture.delete();
    }

    @Test
    public void accountSecurityChangesThePasswordWithTheSmsCode() throws Exception {
        String mobile = "13800000015";
        TestLogin.signIn(server, mobile);
        // Any code already sent during sign-in is recorded, so only a new one proves the screen
        // sent its own. A null here still works.
        String before = server.lastCode(mobile);
        ModifyPasswordActivity screen = open(ModifyPasswordActivity.class);
        assertTrue("the screen sends a code on opening", waitUntil(() -> server.lastCode(mobile) != null
                && !server.lastCode(mobile).equals(before)));
        ((EditText) screen.findViewById(R.id.ac_modify_pwd_new_edit)).setText("ride2026");
        ((EditText) screen.findViewById(R.id.ac_modify_pwd_edit_code)).setText(server.lastCode(mobile));
        screen.findViewById(R.id.ac_modify_pwd_save).performClick();
        assertTrue("changed, the screen closes", waitUntil(screen::isFinishing));

        JsonObject login = new JsonObject();
        login.addProperty("authType", "1");
        login.addProperty("loginType", "1");
        login.addProperty("identifier", mobile);
        // The credential is the MD5 of the new password, as the stored passwordMd5 is.
        login.addProperty("credential", TestLogin.md5("ride2026"));
        // A non-null answer from the login proves the new password works.
        assertNotNull(TestLogin.call(server, null, "user-center/internal/login/v2/app", login));
    }

    @Test
    public void notificationSwitchesNeedTheWeChatBindingAndReachTheServer() throws Exception {
        String mobile = "13800000016";
        String token = TestLogin.signIn(server, mobile);
        String flags = "admin-center/wechat/officeAccount/getOfficeAccountNotifiedFlag";
        NotifySetActivity unbound = open(NotifySetActivity.class);
        CompoundButton off = unbound.findViewById(R.id.ac_notify_set_maintenance_switch);
        // With no binding the screen turns the switch back off, and no flag reaches the server.
        off.setChecked(true);
        assertTrue("without WeChat the switch springs back", waitUntil(() -> !off.isChecked()));
        assertEquals(0, TestLogin.call(server, token, flags, null).getAsJsonObject().get("maintenanceFlag").getAsInt());

        // bound as the WeChat authorisation leaves it
        TestLogin.call(server, token, "admin-center/wechat/officeAccount/postOfficeAccountNotifiedUnionId?unionId=wx-u16", null);
        NotifySetActivity bound = open(NotifySetActivity.class);
        // Waits until the bind state shows the bound label, so the switch below is toggled on a
        // screen that has loaded the binding.
        assertTrue(waitUntil(() -> "解除绑定".equals(((TextView) bound.findViewById(R.id.ac_notify_set_bind_state)).getText().toString())));
        ((CompoundButton) bound.findViewById(R.id.ac_notify_set_maintenance_switch)).setChecked(true);
        assertTrue("the maintenance notice is on at the server", waitUntil(() -> {
            try {
                return TestLogin.call(server, token, flags, null).getAsJsonObject().get("maintenanceFlag").getAsInt() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void deletingTheAccountAndLoggingOutEndTheSession() throws Exception {
        String mobile = "13800000014";
        TestLogin.signIn(server, mobile);
        AccountSafeActivity safety = open(AccountSafeActivity.class);
        safety.findViewById(R.id.ac_my_setting_account_cancel).performClick();
        confirm();
        assertBackAtLogin(safety);
        assertTrue(server.main.isDeleted(server.account(mobile).id));

        // Deleting the account cleared the session, so logging out needs a new sign-in and its
        // token.
        String token = TestLogin.signIn(server, mobile);
        SettingActivity settings = open(SettingActivity.class);
        // The exit option's click listener sits on its inner widget_com_option_ll, not on the
        // outer view.
        settings.findViewById(R.id.ac_my_setting_exit).findViewById(R.id.widget_com_option_ll).performClick();
        confirm();
        assertBackAtLogin(settings);
        // The old token is checked on the server, not just dropped by the app.
        assertEquals("the server forgot the token", BackendServer.TOKEN_EXPIRED,
                TestLogin.code(server, token, "user-center/account/getAccountInfoDetail"));
    }
}
