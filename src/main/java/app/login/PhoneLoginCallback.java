/*
 * Handles the reply to a phone-number and verification-code login from CheckNumActivity. For a
 * JSON body whose statusCode is 200, the data object is parsed into LoginResult. Nickname, avatar
 * URL, user id, token and isLogin = true are then committed to the "mpreference" preferences, a
 * Credentials event is posted on the default EventBus, and
 * ActivityStack.finishUntil("Main2Activity") is called. Any other status clears the code input and
 * toasts the server's errorMsg. Unparseable JSON or a transport error shows a generic
 * login-failure toast.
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

import app.account.LoginResult;
import app.city.ActivityStack;
import app.city.AppSession;
import app.network.UserRepository;
import app.util.Credentials;

public class PhoneLoginCallback implements UserRepository.ResultCallback {

    /**
     * 被操作对象
     */
    public final CheckNumActivity activity;

    public PhoneLoginCallback(CheckNumActivity checkNumActivity) {
        this.activity = checkNumActivity;
    }

    @Override
    public void onResult(Object result) {
        // The result must be a String holding JSON.
        String success = (String) result;
        Log.e("DTQ", "手机号验证码登录" + " success = " + success);
        try {
            JSONObject loginResultJson = new JSONObject(success);
            // optInt yields 0 when statusCode is missing or not a number, which falls into the
            // error branch; for example, {"statusCode":401,"errorMsg":"..."} toasts that message.
            int statusCode = loginResultJson.optInt("statusCode");
            if (statusCode == 200) {
                JSONObject data = loginResultJson.optJSONObject("data");
                Gson gson = new Gson();
                // The type token supplies LoginResult as the target type to Gson.
                LoginResult loginResult = gson.fromJson(data.toString(), new LoginResultTypeToken(this).getType());

                AppSession.getInstance();
                // Each key goes through its own editor with a synchronous commit, so all five
                // values are stored before the Credentials event is posted.
                SharedPreferences.Editor nickNameEditor = activity.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
                nickNameEditor.putString("myNickName", loginResult.nickName);
                nickNameEditor.commit();

                AppSession.getInstance();
                SharedPreferences.Editor urlEditor = activity.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
                urlEditor.putString("myURL", loginResult.avatar);
                urlEditor.commit();

                AppSession.getInstance();
                SharedPreferences.Editor userIdEditor = activity.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
                userIdEditor.putString("userId", loginResult.userId);
                userIdEditor.commit();

                AppSession.getInstance();
                SharedPreferences.Editor tokenEditor = activity.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
                tokenEditor.putString("mytoken", loginResult.token);
                tokenEditor.commit();

                AppSession.getInstance();
                SharedPreferences.Editor loginEditor = activity.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
                loginEditor.putBoolean("isLogin", true);
                loginEditor.commit();

                // Credentials carries the four values just saved, in the order nickname, avatar,
                // user id, token.
                EventBus.getDefault().post(new Credentials(loginResult.nickName, loginResult.avatar, loginResult.userId, loginResult.token));

                ActivityStack activityStack = ActivityStack.getInstance();
                // This runs only after the preferences are committed and the event is posted.
                activityStack.finishUntil("Main2Activity");
            } else {
                // The entered code is cleared so a new one can be typed.
                activity.inputCommandView.clearInput();
                String errorMsg = loginResultJson.optString("errorMsg");
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException jsonException) {
            // Only org.json parsing failures are caught here; they show the same toast as a
            // transport error.
            jsonException.printStackTrace();
            Toast.makeText(activity, "登录失败,请稍候再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable error) {
        // A transport failure gives the same toast as a malformed reply, and the error message is
        // logged.
        Toast.makeText(activity, "登录失败,请稍候再试", Toast.LENGTH_SHORT).show();
        Log.e("DTQ", "登录" + " error = " + error.getMessage());
    }
}
