package com.pelsano.ranyoumotorcycle;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.ui.MainActivity;
import com.pelsano.ranyoumotorcycle.ui.car.SingleDealerActivity;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;
import stubs.server.MainAppBackend;

import static com.pelsano.ranyoumotorcycle.TestLogin.started;
import static com.pelsano.ranyoumotorcycle.TestLogin.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen itself and its H5 pages: MainActivity opened as the login
 * screens open it (a rider without a vehicle): the update offer, its five tabs, a share code found on the
 * clipboard opening its content, the unread badge, the "my" tab with the profile and its H5 pages
 * (points, orders, coupons, feedback), and the service tab's nearest dealer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MotorcycleApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainScreenTest {

    private static Intent web(MainActivity main, String page) throws InterruptedException {
        return started(main, i -> i.getData() != null && i.getData().toString().contains(page));
    }

    @Test
    public void mainShowsTheTabsTheProfileTheServiceAndOpensClipboardCodesAndH5Pages() throws Exception {
        BackendServer server = TestLogin.start();
        ActivityController<MainActivity> screen = null;
        try {
            String mobile = "13800000009";
            String token = TestLogin.signIn(server, mobile);
            JsonObject name = new JsonObject();
            name.addProperty("nickName", "rider9");
            TestLogin.call(server, token, "user-center/account/modifyNickName", name);
            server.main.sendMessage(server.account(mobile).id, MainAppBackend.MSG_FANS, "rider7 follows you", "");
            server.main.putShortUrl("ab12", "https://h5.example/activity/1");
            server.setLatestVersion("9.9.9", 99999, "http://127.0.0.1:1/app.apk", "faster maps", false);
            JsonObject dealer = new JsonObject();
            dealer.addProperty("dealerName", "QJ Chaoyang");
            dealer.addProperty("dealerAdd", "1 Motor Road");
            server.main.addDealer(dealer);
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("share", "qjmotor:ab12"));

            screen = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.Have_Motor, false));
            MainActivity main = screen.setup().get();
            BottomNavigationView tabs = main.findViewById(R.id.ac_main_navigation);
            assertEquals(5, tabs.getMenu().size());
            assertEquals("购车", tabs.getMenu().getItem(2).getTitle().toString());

            // the update check offers the new version; "later" remembers it as ignored
            Dialog[] shown = new Dialog[1];
            assertTrue("the update dialog shows", waitUntil(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs())
                    if (d.findViewById(R.id.dialog_app_update_content) != null) shown[0] = d;
                return shown[0] != null;
            }));
            Dialog update = shown[0];
            assertEquals("faster maps", ((TextView) update.findViewById(R.id.dialog_app_update_content)).getText().toString());
            update.findViewById(R.id.dialog_app_update_cancel).performClick();
            assertTrue(MMKVDataUtils.INSTANCE.getIgnoreVersion("99999"));

            Intent shared = web(main, "comWebview");
            assertNotNull("the share code opens its page", shared);
            assertEquals("qjmotor://motorcycle/comWebview?url=https://h5.example/activity/1", shared.getData().toString());

            assertTrue("the unread message shows on the my tab", waitUntil(() ->
                    tabs.getBadge(R.id.menu_my) != null && tabs.getBadge(R.id.menu_my).getNumber() == 1));

            tabs.setSelectedItemId(R.id.menu_my);
            assertTrue("the my tab shows the profile", waitUntil(() -> {
                TextView nick = main.findViewById(R.id.fg_my_name);
                return nick != null && "rider9".equals(nick.getText().toString());
            }));
            main.findViewById(R.id.fg_my_points).performClick();
            assertNotNull("points", web(main, "user/my-integral"));
            main.findViewById(R.id.fg_my_option_feedback).performClick();
            assertNotNull("feedback", web(main, "admin/submit-sales-feedback"));
            RecyclerView options = main.findViewById(R.id.fg_my_option_recycler);
            assertTrue(waitUntil(() -> options.findViewHolderForAdapterPosition(3) != null));
            options.findViewHolderForAdapterPosition(2).itemView.performClick();
            assertNotNull("orders", web(main, "market/order-list"));
            options.findViewHolderForAdapterPosition(3).itemView.performClick();
            assertNotNull("coupons", web(main, "user/pocket"));

            tabs.setSelectedItemId(R.id.menu_service);
            assertTrue("the service tab shows the nearest dealer", waitUntil(() -> {
                TextView dealerName = main.findViewById(R.id.tv_dealer_near_name);
                return dealerName != null && "QJ Chaoyang".equals(dealerName.getText().toString());
            }));
            main.findViewById(R.id.iv_service_dealer).performClick();
            Intent chosen = started(main, i -> i.getComponent() != null);
            assertEquals(SingleDealerActivity.class.getName(), chosen.getComponent().getClassName());
        } finally {
            if (screen != null) screen.pause().stop().destroy(); // its message refresh timer and EventBus subscriptions end
            server.stop();
        }
    }

    /** A forced update downloads the APK from the address the server gives and hands it to the installer. */
    @Test
    public void forcedUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        BackendServer server = TestLogin.start();
        ActivityController<MainActivity> screen = null;
        try {
            TestLogin.signIn(server, "13800000042");
            // FileProvider keeps each authority's folders in a static cache: an earlier test's temporary folders are not this test's
            for (java.lang.reflect.Field f : androidx.core.content.FileProvider.class.getDeclaredFields())
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && java.util.Map.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    ((java.util.Map<?, ?>) f.get(null)).clear();
                }
            byte[] apk = new byte[300_000];
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
            server.rawRoute("download/app.apk", (ex, r) -> {
                ex.sendResponseHeaders(200, apk.length);
                try (java.io.OutputStream out = ex.getResponseBody()) { out.write(apk); }
            });
            server.setLatestVersion("9.9.9", 99999, server.baseUrl() + "download/app.apk", "faster maps", true);

            screen = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.Have_Motor, false));
            MainActivity main = screen.setup().get();
            Dialog[] shown = new Dialog[1];
            assertTrue("the update dialog shows", waitUntil(() -> {
                for (Dialog d : ShadowDialog.getShownDialogs())
                    if (d.findViewById(R.id.dialog_app_update_sure) != null) shown[0] = d;
                return shown[0] != null;
            }));
            assertEquals("a forced update can't be put off", android.view.View.GONE,
                    shown[0].findViewById(R.id.dialog_app_update_cancel).getVisibility());
            shown[0].findViewById(R.id.dialog_app_update_sure).performClick();
            Intent install = null;
            for (int wait = 0; wait < 4 && install == null; wait++)  // the download runs on the app's own threads: up to ~12 s on a busy machine
                install = started(main, i -> "application/vnd.android.package-archive".equals(i.getType()));
            assertNotNull("the installer opens", install);
            assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".fileprovider", install.getData().getAuthority());
            java.io.File saved = new java.io.File(com.brinonex.utillibrary.util.FileUtils.getDiskCacheDir(main), "9.9.9.apk");
            assertTrue(java.util.Arrays.equals(apk, java.nio.file.Files.readAllBytes(saved.toPath())));
            saved.delete();
        } finally {
            if (screen != null) screen.pause().stop().destroy();
            server.stop();
        }
    }
}
