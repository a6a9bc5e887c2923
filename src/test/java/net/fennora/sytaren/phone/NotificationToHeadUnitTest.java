package net.fennora.sytaren.phone;

import android.app.Application;
import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import net.fennora.sytaren.NotificationService;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;
import net.fennora.sytaren.sdk_communication.PXCService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Once the head unit asks for the phone's messages (C2P 0x10740), a WeChat or SMS
 * notification that the phone's notification listener sees goes to it as P2C
 * PHONE_NOTIFICATION_MESSAGE (0x20420: icon block, then JSON), WeChat text without its count and
 * sender prefix; other apps' notifications do not.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationToHeadUnitTest {
    private HeadUnitStandIn hu;

    @After
    public void tearDown() throws InterruptedException {
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(null);
    }

    private static StatusBarNotification posted(Application app, String pkg, String title, String text) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        Notification n = new Notification.Builder(app, "msg").setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, n, Process.myUserHandle(), 0L);
    }

    private static JSONObject json(HeadUnitStandIn.Frame frame) throws Exception {
        String text = new String(frame.payload, StandardCharsets.UTF_8);
        return new JSONObject(text.substring(text.indexOf('{')));
    }

    @Test
    public void weChatAndSmsReachTheHeadUnit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // a link made by an earlier test keeps that test's app
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        PXCService.getInstance(app).startListener(true);
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        HeadUnitRequestsTest.joinHeadUnit(hu, HeadUnitStandIn.clientInfo("HU-STANDIN-1"));
        hu.send(0x10740, "{\"enabled\":1}");

        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        listener.onNotificationPosted(posted(app, "com.tencent.mm", "Ann", "[2条]Ann: See you at the bridge"));
        HeadUnitStandIn.Frame weChat = hu.awaitP2C(0x20420, 5000);
        assertNotNull(weChat);
        assertEquals("Ann", json(weChat).getString("title"));
        assertEquals("See you at the bridge", json(weChat).getString("context"));

        listener.onNotificationPosted(posted(app, "com.example.game", "Game", "New level"));
        listener.onNotificationPosted(posted(app, "com.android.mms", "10086", "Your code is 1234"));
        HeadUnitStandIn.Frame sms = hu.awaitP2C(0x20420, 5000);
        assertNotNull(sms);
        assertEquals("Your code is 1234", json(sms).getString("context"));
        assertNull("only WeChat, QQ and SMS go to the head unit", hu.awaitP2C(0x20420, 500));
    }
}
