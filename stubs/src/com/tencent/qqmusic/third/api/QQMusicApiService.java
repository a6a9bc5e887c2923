// Stand-in for the QQ Music app's API service (action com.tencent.qqmusic.third.api.QQMusicApiService): answers "hi",
// and refuses every authorisation (no QQ Music account can be signed in here), so QQ Music stays locked.
package com.tencent.qqmusic.third.api;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener;

import java.util.ArrayList;
import java.util.List;

public class QQMusicApiService extends Service {
    /** QQ Music's "not authorised" answer. */
    public static final int ERROR_NOT_AUTHORISED = 7;
    /** Methods called, in order. */
    public static final List<String> calls = new ArrayList<>();

    public static final IQQMusicApi.Stub BINDER = new IQQMusicApi.Stub() {
        @Override
        public Bundle execute(String method, Bundle params) {
            calls.add(method);
            Bundle result = new Bundle();
            result.putInt("code", "hi".equals(method) ? 0 : ERROR_NOT_AUTHORISED);
            return result;
        }

        @Override
        public void executeAsync(String method, Bundle params, IQQMusicApiCallback callback) throws RemoteException {
            callback.onReturn(execute(method, params));
        }

        // Listeners are ignored, so no events arrive, unlike QQ Music, which sends player events
        // to them.
        @Override
        public void registerEventListener(List<String> events, IQQMusicApiEventListener listener) {
        }

        @Override
        public void unregisterEventListener(List<String> events, IQQMusicApiEventListener listener) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return BINDER;
    }
}
