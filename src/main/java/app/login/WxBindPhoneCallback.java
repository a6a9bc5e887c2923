/*
 * Handles the reply to binding a phone number to a WeChat login from CheckNumActivity. For a JSON
 * body whose statusCode is 200, the data object is parsed into BindPhoneResult. The login keys and
 * isLogin = true are then committed to "mpreference", a Credentials event is posted on the default
 * EventBus, and ActivityStack.finishUntil("Main2Activity") is called. Other statuses clear the
 * code input and toast the server's errorMsg. A JSON parse error or a transport error shows a
 * bind-failure toast.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.galrevan.ite.mine.activity.CheckNumActivity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import app.account.BindPhoneResult;
import app.city.ActivityStack;
import app.city.AppSession;
import app.connect.LogBuilder;
import app.network.UserRepository;
import app.util.Credentials;

public class WxBindPhoneCallback implements UserRepository.ResultCallback {

    /**
     * 被操作对象
     */
    public final CheckNumActivity activity;

    public WxBindPhoneCallback(CheckNumActivity checkNumActivity) {
        this.activity = checkNumActivity;
    }

    @Override
    public void onResult(Object result) {
        // The result must be a String holding JSON; anything else throws ClassCastException.
        String success = (String) result;
        Log.e("DTQ", "微信绑定手机号" + " success = " + success);
        try {
            JSONObject loginResultJson = new JSONObject(success);
            // optInt yields 0 when statusCode is missing or not a number, so such a reply takes
            // the error branch; for example, {"statusCode":500,"errorMsg":"..."} toasts that
            // message.
            int statusCode = loginResultJson.optInt("statusCode");
            if (statusCode == 200) {
                JSONObject data = loginResultJson.optJSONObject("data");
                Gson gson = new Gson();
                // The type token gives Gson BindPhoneResult as the target type; only its userId
                // and token are used below.
                BindPhoneResult bindPhoneResult = gson.fromJson(data.toString(), new BindPhoneResultTypeToken(this).getType());

                AppSession.getInstance();
                // Each key is written through its own editor and committed synchronously, before
                // the event is posted.
                // The binding reply (BindPhoneResult) carries no nickname or picture, so these two
                // keys are written as null; the user id and token below are the reply's.
                SharedPreferences.Editor nickNameEditor = activity.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
                nickNameEditor.putString("myNickName", null);
                nickNameEditor.commit();

                AppSession.getInstance();
                SharedPreferences.Editor urlEditor = activity.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
                urlEditor.putString("myURL", null);
                urlEditor.commit();

                AppSession.getInstance();
                SharedPreferences.Editor userIdEditor = activity.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
                userIdEditor.putString("userId", bindPhoneResult.userId);
                userIdEditor.commit();

                AppSession.getInstance();
                SharedPreferences.Editor tokenEditor = activity.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
                tokenEditor.putString("mytoken", bindPhoneResult.token);
                tokenEditor.commit();

                AppSession.getInstance();
                SharedPreferences.Editor loginEditor = activity.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
                loginEditor.putBoolean("isLogin", true);
                loginEditor.commit();

                // The event mirrors what was stored: null nickname and avatar, then the reply's
                // user id and token.
                EventBus.getDefault().post(new Credentials(null, null, bindPhoneResult.userId, bindPhoneResult.token));

                ActivityStack activityStack = ActivityStack.getInstance();
                // This runs only after all five preference writes and the event post.
                activityStack.finishUntil("Main2Activity");
            } else {
                // The entered code is cleared so a new one can be typed.
                activity.inputCommandView.clearInput();
                String errorMsg = loginResultJson.optString("errorMsg");
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            // Here, unlike in PhoneLoginCallback, a parse failure also clears the entered code.
            activity.inputCommandView.clearInput();
            Toast.makeText(activity, "绑定手机号失败,请稍候再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable error) {
        Log.e("DTQ", LogBuilder.create("微信绑定手机号 error = ").append(error.getMessage()).toString());
        // A transport error logs its message and shows the same bind-failure toast, but leaves the
        // entered code in place.
        Toast.makeText(activity, "绑定手机号失败,请稍候再试", Toast.LENGTH_SHORT).show();
    }

}
