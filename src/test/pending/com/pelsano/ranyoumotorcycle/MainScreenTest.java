package com.pelsano.ranyoumotorcycle;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.app.HttpConfig;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo;
import com.pelsano.ranyoumotorcycle.ui.MainActivity;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import stubs.server.MainAppBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10 and 72 with the main screen itself: MainActivity opened as the login screens open it
 * (a rider without a vehicle), its five tabs, the unread badge, the "my" tab with the profile,
 * and a share code found on the clipboard opening its content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MotorcycleApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainScreenTest {

    private static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    @Test
    public void mainShowsTheTabsTheProfileAndOpensAClipboardShareCode() throws Exception {
        BackendServer server = TestLogin.start();
        try {
            String mobile = "13800000009";
            String token = TestLogin.viaHttp(server, mobile);
            JsonObject name = new JsonObject();
            name.addProperty("nickName", "rider9");
            TestLogin.call(server, token, "user-center/account/modifyNickName", name);
            String aid = server.account(mobile).id;
            server.main.sendMessage(aid, MainAppBackend.MSG_FANS, "rider7 follows you", "");
            server.main.putShortUrl("ab12", "https://h5.example/activity/1");

            // signed in as the login screens leave it
            MMKVDataUtils.INSTANCE.setPrivacyVersion("1.0.0");
            LoginBean bean = TestLogin.bean(mobile, token);
            MMKVDataUtils.INSTANCE.setLoginBean(bean);
            HttpConfig.INSTANCE.addComHeader(bean);
            MotorcycleApp.Companion.instance().setUserInfo(new Gson().fromJson(
                    TestLogin.call(server, token, "user-center/account/getAccountInfoDetail", null), UserInfo.class));
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("share", "qjmotor:ab12"));

            Intent open = new Intent().putExtra(MainActivity.Have_Motor, false);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
            BottomNavigationView tabs = main.findViewById(R.id.ac_main_navigation);
            assertEquals(5, tabs.getMenu().size());
            assertEquals("购车", tabs.getMenu().getItem(2).getTitle().toString());

            Intent[] opened = new Intent[1];
            assertTrue("the share code opens its page", waitUntil(() -> {
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next != null && next.getData() != null && next.getData().toString().contains("comWebview")) opened[0] = next;
                return opened[0] != null;
            }));
            assertEquals("qjmotor://motorcycle/comWebview?url=https://h5.example/activity/1", opened[0].getData().toString());

            assertTrue("the unread message shows on the my tab", waitUntil(() ->
                    tabs.getBadge(R.id.menu_my) != null && tabs.getBadge(R.id.menu_my).getNumber() == 1));

            tabs.setSelectedItemId(R.id.menu_my);
            assertTrue("the my tab shows the profile", waitUntil(() -> {
                TextView nick = main.findViewById(R.id.fg_my_name);
                return nick != null && "rider9".equals(nick.getText().toString());
            }));
        } finally {
            server.stop();
        }
    }
}
