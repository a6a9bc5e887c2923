package net.fennora.sytaren.phone;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.phone.helper.CustomContactsHelper;
import net.fennora.sytaren.phone.listener.LoadCustomContactsListener;
import net.fennora.sytaren.phone.model.CustomContact;
import net.fennora.sytaren.phone.speech.SlaverPhone;
import net.fennora.sytaren.phone.utils.PhoneUtils;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.presenter.VoiceSlaver;
import net.fennora.sytaren.speech.utils.XmlUtils;
import net.fennora.sytaren.mirror.HeadUnitRequestsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.HeadUnitStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice dialling: a recognised "打电话给张三" (telephone intent, parsed as IFlytekASR parses the
 * recogniser's answer) reaches SlaverPhone, the voice session's phone slaver, which finds 张三 in
 * the phone's contacts and, on its action, dials him with the phone's call activity. Speech is off
 * without a head unit on the link, and an unknown name dials nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceDialTest {
    private HeadUnitStandIn hu;

    @After
    public void tearDown() throws InterruptedException {
        if (hu != null) hu.close();
        HeadUnitRequestsTest.endLink(null);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SlaverPhone.class, "sInstance", null);
        // the call check 5 s after dialling ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        PhoneUtils.setIsCallPhoneInYilian(false);
    }

    /** "打电话给<name>" as the recogniser understands it: telephone, DIAL, the name slot. */
    private static SlaverPhone.SlaverPhoneResult hear(SlaverPhone slaver, String name) {
        return (SlaverPhone.SlaverPhoneResult) slaver.process(XmlUtils.parseContentToSRDAta("{\"intent\":{\"text\":\"打电话给" + name
                + "\",\"service\":\"telephone\",\"operation\":\"DIAL\",\"semantic\":{\"slots\":{\"name\":\"" + name + "\"}}}}"), false);
    }

    @Test
    public void spokenNameIsFoundInContactsAndDialled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ReflectionHelpers.setStaticField(PXCService.class, "sInstance", null);
        ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SlaverPhone.class, "sInstance", null);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.setupContentProvider(ContactsT9Test.PhoneContacts.class, ContactsContract.AUTHORITY);
        List<List<CustomContact>> loaded = new ArrayList<>();
        CustomContactsHelper.getInstance().setListener(new LoadCustomContactsListener() {
            @Override
            public void loadContactsSuccess(List<CustomContact> contactsList) {
                loaded.add(contactsList);
            }

            @Override
            public void loadContactsFail() {
                loaded.add(new ArrayList<>());
            }
        });
        CustomContactsHelper.getInstance().loadContactsByForce(true);
        for (int i = 0; i < 300 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CustomContactsHelper.getInstance().setListener(null);
        SlaverPhone slaver = SlaverPhone.getsInstance();
        slaver.initPhoneContact(); // as SpeechBridge does when speech starts

        assertEquals("no head unit: speech is off", VoiceSlaver.ProcessResultCode.None, hear(slaver, "张三").getResult());

        assertTrue(PXCService.getInstance(app).startListener(true).isSuccess);
        hu = new HeadUnitStandIn("127.0.0.1", 10922);
        HeadUnitRequestsTest.joinHeadUnit(hu, HeadUnitStandIn.clientInfo("HU-STANDIN-53"));

        SlaverPhone.SlaverPhoneResult unknown = hear(slaver, "王五");
        assertEquals(VoiceSlaver.ProcessResultCode.TTS_With_NotSure, unknown.getResult());

        SlaverPhone.SlaverPhoneResult result = hear(slaver, "张三");
        assertEquals(VoiceSlaver.ProcessResultCode.Succeed, result.getResult());
        assertTrue(result.getTTS(), result.getTTS().endsWith("张三"));
        result.doAction();
        Intent call = null;
        for (int i = 0; i < 100 && call == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            call = shadowApp.getNextStartedActivity();
        }
        assertNotNull("the phone's call activity is opened", call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
        assertNull("one call only", shadowApp.getNextStartedActivity());
    }
}
