package com.pelsano.ranyoumotorcycle;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsano.ranyoumotorcycle.adapter.my.MessageCenterAdapter;
import com.pelsano.ranyoumotorcycle.app.Constants;
import com.pelsano.ranyoumotorcycle.app.HttpConfig;
import com.pelsano.ranyoumotorcycle.beans.user.MessageType;
import com.pelsano.ranyoumotorcycle.app.MotorcycleApp;
import com.pelsano.ranyoumotorcycle.beans.LoginBean;
import com.pelsano.ranyoumotorcycle.beans.user.UserInfo;
import com.pelsano.ranyoumotorcycle.ui.common.ComWebActivity;
import com.pelsano.ranyoumotorcycle.ui.my.MessageCenterActivity;
import com.pelsano.ranyoumotorcycle.utils.MMKVDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import stubs.server.BackendServer;
import stubs.server.MainAppBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre opened when signed in. PENDING: the list stays empty although the stand-in answers (see report). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MotorcycleApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyPagesTest {

    private static String signIn(BackendServer server, String mobile) throws Exception {
        String token = TestLogin.viaHttp(server, mobile);
        MMKVDataUtils.INSTANCE.setPrivacyVersion("1.0.0");
        LoginBean bean = TestLogin.bean(mobile, token);
        MMKVDataUtils.INSTANCE.setLoginBean(bean);
        HttpConfig.INSTANCE.addComHeader(bean);
        MotorcycleApp.Companion.instance().setUserInfo(new Gson().fromJson(
                TestLogin.call(server, token, "user-center/account/getAccountInfoDetail", null), UserInfo.class));
        return token;
    }

    @Test
    public void messageCentreListsTheNewestMessageOfEachKind() throws Exception {
        BackendServer server = TestLogin.start();
        try {
            String mobile = "13800000011";
            signIn(server, mobile);
            server.main.sendMessage(server.account(mobile).id, MainAppBackend.MSG_FANS, "rider7 follows you", "");

            MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
            MessageCenterAdapter rows = (MessageCenterAdapter) ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter();
            boolean shown = false;
            for (int i = 0; i < 100 && !shown; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(25);
                for (MessageType row : rows.getData())
                    shown |= row.getType() == Constants.MESSAGE_MAIN_TYPE_FANS && row.getCount() == 1
                            && "rider7 follows you".equals(row.getContent());
            }
            assertTrue("the fans row shows the new message: " + rows.getData(), shown);
        } finally {
            server.stop();
        }
    }
}
