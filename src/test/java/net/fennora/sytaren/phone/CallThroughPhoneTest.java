package net.fennora.sytaren.phone;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls through the phone: a number the rider picks on the head unit's dialler or
 * contacts (PhoneUtils.clickCallPhone) is cleaned of its country code and separators, remembered
 * for the call screen, and, with no car Bluetooth call path, dialled by the phone's own call
 * activity.
 */
@RunWith(RobolectricTestRunner.class)
public class CallThroughPhoneTest {

    @org.junit.After
    public void tearDown() {
        PhoneUtils.setIsCallPhoneInYilian(false);
    }

    @Test
    public void pickedNumberIsCleanedRememberedAndDialledByThePhone() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);

        PhoneUtils.clickCallPhone(app, "客服", "+86 138-0013-8000", 0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent call = shadowApp.getNextStartedActivity();
        assertNotNull("the phone's call activity is opened", call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
        assertEquals("客服", SpUtil.getString(app, "phone_name", ""));
        assertEquals("13800138000", SpUtil.getString(app, "phone_number", ""));
        // the call check 5 s later finds the call placed and drops its listener
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void phoneWithoutCallActivityOpensTheDialerInstead() {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        // a phone whose only phone app is a dialer: ACTION_CALL finds no activity, ACTION_DIAL does
        shadowApp.checkActivities(true);
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, dial);

        PhoneUtils.clickCallPhone(app, "客服", "13800138000", 0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowApp.getNextStartedActivity();
        assertNotNull("the dialer is opened with the number", opened);
        assertEquals(Intent.ACTION_DIAL, opened.getAction());
        assertEquals("tel:13800138000", opened.getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }
}
