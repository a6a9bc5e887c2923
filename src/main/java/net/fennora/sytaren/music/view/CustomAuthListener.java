/*
 * Receives the result of the SDK's authorization flow and reports it on the EventBus, tagging
 * every event with the login action given at construction. On success it logs the returned bundle
 * with both tokens masked, stores the access and refresh tokens with their expiry times in
 * preferences, clears MusicSource and resyncs history, then posts a login-success event.
 * Cancellation and SDK exceptions post a login-failed event instead.
 */
package net.fennora.sytaren.music.view;

import android.app.Application;
import android.os.Bundle;

import com.ximalaya.ting.android.opensdk.auth.call.IXmlyAuthListener;
import com.ximalaya.ting.android.opensdk.auth.exception.XmlyAuthException;
import com.ximalaya.ting.android.opensdk.auth.exception.XmlyException;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.utils.SpMusicUtil;
import net.fennora.sytaren.music.data.source.MusicSource;
import net.fennora.sytaren.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAuthListener implements IXmlyAuthListener {
    private static final String TAG = "CustomAuthListener";
    private final String loginAction;

    public CustomAuthListener(String loginAction) {
        this.loginAction = loginAction;
    }

    @Override
    public void onComplete(Bundle bundle) {
        if (null != bundle) {
            try {
                JSONObject jsonObject = new JSONObject();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    // mask tokens so they do not end up in the log
                    if ("access_token".equals(key) || "refresh_token".equals(key)) {
                        value = "***";
                    }
                    jsonObject.put(key, value);
                }
                // Logging has its own try, so a JSON error here cannot stop the tokens from being
                // saved.
                String jos = jsonObject.toString(2);
                L.d(TAG, "onComplete() -> " + jos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                long loginTime = System.currentTimeMillis();
                String access_token = bundle.getString("access_token");
                // A missing or non-numeric expires_in throws here before anything is stored; the
                // outer catch logs it and neither a success nor a failure event is posted.
                int expires_in = Integer.parseInt(bundle.getString("expires_in")); // 单位为s
                String refresh_token = bundle.getString("refresh_token");

                // The 1000L makes the product long, so large values cannot overflow int:
                // expires_in 7200 gives loginTime + 7,200,000 ms.
                long expiryTime = loginTime + expires_in * 1000L;
                // The refresh token always gets a fixed 30 days, 2,592,000,000 ms, whatever the
                // response says.
                long refreshExpiryTime = loginTime + 30 * 24 * 60 * 60 * 1000L;

                Application context = MainApplication.getInstance();
                // Without an application instance nothing is stored and no event is posted.
                if (context != null) {
                    SpMusicUtil.put(context, "xmly_access_token", access_token);
                    SpMusicUtil.put(context, "xmly_access_token_effective_time", expiryTime);
                    SpMusicUtil.put(context, "xmly_refresh_token", refresh_token);
                    SpMusicUtil.put(context, "xmly_refresh_token_effective_time", refreshExpiryTime);

                    MusicSource.get().deleteAll();
                    MusicSource.get().justSyncHistory(context);
                    EventBus.getDefault().post(new EventCenter<>(EventCenter.XMLY_LOGIN_SUCCESS, loginAction));
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
    }

    @Override
    public void onCancel() {
        L.d(TAG, "取消授权");
        EventBus.getDefault().post(new EventCenter<>(EventCenter.XMLY_LOGIN_FAILED, loginAction));
    }

    @Override
    public void onXmlyException(XmlyException e) {
        String msg = e.getMessage();
        if (e instanceof XmlyAuthException) {
            String errCode = ((XmlyAuthException) e).getErrorCode();
            String errDesc = ((XmlyAuthException) e).getErrorDesc();
            L.d(TAG, String.format("%s %s %s", msg, errCode, errDesc));
        } else {
            L.d(TAG, msg);
        }
        EventBus.getDefault().post(new EventCenter<>(EventCenter.XMLY_LOGIN_FAILED, loginAction));
    }
}
