package net.fennora.sytaren.im;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.fragment.ImInviteFriendFragment;
import net.fennora.sytaren.im.presenter.ImSettingPresenter;
import net.fennora.sytaren.theme.ThemeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.server.EcApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends list (job 48): from the talkie room's settings, "invite friends" opens the invite page,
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

    @After
    public void tearDown() {
        if (host != null) host.pause().stop().destroy();
        if (api != null) api.stop();
        System.clearProperty("fennora.server");
    }

    @Test
    public void invitePageListsTheFriendsNotInTheRoom() throws Exception {
        api = new EcApiServer();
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
