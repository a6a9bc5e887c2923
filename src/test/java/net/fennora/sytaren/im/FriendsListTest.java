package net.fennora.sytaren.im;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.WifiDirectConnectHelper;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.fragment.ImInviteFriendFragment;
import net.fennora.sytaren.im.presenter.ImSettingPresenter;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.ThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.server.EcApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends list: from the talkie room's settings, "invite friends" opens the invite page,
 * which loads the rider's friends from the talkie API (the link's app server stand-in) and lists
 * those not in the room yet.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsListTest {
    /** The app's page host: BaseActivity with its fragment container. */
    public static class Host extends BaseActivity {
        @Override
        public int getFragmentContainerId() {
            return android.R.id.content;
        }
    }

    private EcApiServer api;
    private ActivityController<Host> host;

    private boolean wifiDirectHelperMade;
    private PXCService linkBefore;

    @Before
    public void rememberSingletons() {
        wifiDirectHelperMade = ReflectionHelpers.getStaticField(WifiDirectConnectHelper.class, "instance") == null;
        linkBefore = ReflectionHelpers.getStaticField(PXCService.class, "sInstance");
    }

    @After
    public void tearDown() {
        if (host != null) host.pause().stop().destroy();
        if (wifiDirectHelperMade) {
            // the page's activity made the Wi-Fi Direct helper with its own context (and P2P manager):
            // its thread ends and the next test makes its own
            WifiDirectConnectHelper helper = ReflectionHelpers.getStaticField(WifiDirectConnectHelper.class, "instance");
            if (helper != null) {
                Handler handler = ReflectionHelpers.getField(ReflectionHelpers.getField(helper, "mWifiDirectExecutor"), "mHandler");
                handler.getLooper().quit();
            }
            ReflectionHelpers.setStaticField(WifiDirectConnectHelper.class, "instance", null);
        }
        // the page's run makes the projection service, and with it the link's singleton on this
        // test's app: both go back to how the test found them
        PXCService link = ReflectionHelpers.getStaticField(PXCService.class, "sInstance");
        if (link != null && link != linkBefore) {
            link.release();
            ReflectionHelpers.setStaticField(PXCService.class, "sInstance", linkBefore);
            MediaProjectService projection = ReflectionHelpers.getStaticField(MediaProjectService.class, "mMediaProjectService");
            if (projection != null && ReflectionHelpers.getField(projection, "mPxcForCar") == link.getPXCForCar()) {
                projection.getImageReaderThread().quit();
                ReflectionHelpers.setStaticField(MediaProjectService.class, "mMediaProjectService", null);
            }
        }
        if (api != null) api.stop();
        System.clearProperty("fennora.server");
        // the link's servers are read once from the setting: the next test reads its own
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
    }

    @Test
    public void invitePageListsTheFriendsNotInTheRoom() throws Exception {
        api = new EcApiServer();
        ReflectionHelpers.setField(BuildConfigBridge.getImpl(), "environment", null);
        System.setProperty("fennora.server", api.start());
        api.addFriend("11", "Ann", true);
        api.addFriend("12", "Bob", false);
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        ThemeManager.get().init(app, null);
        host = Robolectric.buildActivity(Host.class).setup();

        IUser bob = new IUser();
        bob.setId("12");
        List<IUser> members = new ArrayList<>();
        members.add(bob);
        new ImSettingPresenter(host.get(), null).onInviteFriendClick(members);
        shadowOf(Looper.getMainLooper()).idle();
        BaseFragment page = ActivityBridge.getImpl().getTopFragment();
        assertTrue(page instanceof ImInviteFriendFragment);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 200 && rows.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            collect(page.getView(), rows);
        }
        assertEquals("only Ann, who is not in the room, can be invited", "[Ann]", rows.toString());
    }

    private static void collect(View v, List<String> rows) {
        if (v instanceof CheckBox) rows.add(((CheckBox) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), rows);
        }
    }
}
