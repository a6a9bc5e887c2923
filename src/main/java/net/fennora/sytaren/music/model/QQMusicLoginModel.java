package net.fennora.sytaren.music.model;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.music.qq.QQMusicApi;

/** Asks QQ Music whether the app is authorised (logged in); tells the caller only when it is not. */
public class QQMusicLoginModel {

    public void requestLogin(Runnable onNotLogin) {
        QQMusicApi.getInstance(MainApplication.getInstance()).requestAuth(new QQMusicApi.AuthListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onAuthError() {
                onNotLogin.run();
            }

            // Any error code, not only an auth error, is treated as not logged in; success calls
            // nothing.
            @Override
            public void onError(int code) {
                onNotLogin.run();
            }
        }, 0);
    }
}
