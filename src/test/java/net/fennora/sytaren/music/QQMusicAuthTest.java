package net.fennora.sytaren.music;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.tencent.qqmusic.third.api.QQMusicApiService;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.data.source.local.QPlayController;
import net.fennora.sytaren.music.model.QQMusicLoginModel;
import net.fennora.sytaren.music.qq.QQMusicApi;
import net.fennora.sytaren.music.qq.QQMusicRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app binds QQ Music's API service (the stand-in app, which refuses sign-in), greets
 * it, and asks for authorisation; the refusal reaches the login model as "not logged in".
 */
@RunWith(RobolectricTestRunner.class)
public class QQMusicAuthTest {
    @Test
    public void refusedAuthReportsNotLoggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        // the API singleton outlives other tests' applications: this test binds its own
        org.robolectric.util.ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService").setPackage("com.tencent.qqmusic");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.tencent.qqmusic", QQMusicApiService.class.getName()), QQMusicApiService.BINDER);
        QQMusicRequest.init();

        QPlayController.discoverQQMusic(app);
        ShadowLooper.idleMainLooper();
        assertTrue(QQMusicApi.getInstance(app).isServiceConnected());

        CountDownLatch notLoggedIn = new CountDownLatch(1);
        new QQMusicLoginModel().requestLogin(notLoggedIn::countDown);
        for (int i = 0; i < 100 && notLoggedIn.getCount() > 0; i++) {
            notLoggedIn.await(50, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(notLoggedIn.getCount() == 0);
        assertTrue(QQMusicApiService.calls.contains("requestAuth"));
    }

    /** QQ Music grants authorisation (code 0) but sends no token: that too reaches the login model as "not logged in". */
    @Test
    public void authWithoutTokenReportsNotLoggedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainApplication.setInstance(app);
        org.robolectric.util.ReflectionHelpers.setStaticField(QQMusicApi.class, "mInstance", null);
        IQQMusicApi.Stub noToken = new IQQMusicApi.Stub() {
            @Override public Bundle execute(String method, Bundle params) {
                Bundle result = new Bundle();
                result.putInt("code", 0);
                return result;
            }
            @Override public void executeAsync(String method, Bundle params, IQQMusicApiCallback callback) throws RemoteException {
                callback.onReturn(execute(method, params));
            }
            @Override public void registerEventListener(List<String> events, IQQMusicApiEventListener listener) { }
            @Override public void unregisterEventListener(List<String> events, IQQMusicApiEventListener listener) { }
        };
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService").setPackage("com.tencent.qqmusic");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.tencent.qqmusic", QQMusicApiService.class.getName()), noToken);
        QQMusicRequest.init();

        QPlayController.discoverQQMusic(app);
        ShadowLooper.idleMainLooper();
        assertTrue(QQMusicApi.getInstance(app).isServiceConnected());

        CountDownLatch notLoggedIn = new CountDownLatch(1);
        new QQMusicLoginModel().requestLogin(notLoggedIn::countDown);
        for (int i = 0; i < 100 && notLoggedIn.getCount() > 0; i++) {
            notLoggedIn.await(50, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(notLoggedIn.getCount() == 0);
    }
}
