/*
 * Receives the result of requesting a login verification code from LoginActivity. On success it
 * shows a toast, re-enables the get-code button, hides the progress bar and opens CheckNumActivity
 * with phoneNum, secretPhoneNum and the WeChat-binding flag as extras. On failure it shows an
 * error toast, cancels the timer stored under "login" and has LoginActivity restore the get-code
 * button.
 */
package app.login;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrevan.ite.mine.activity.CheckNumActivity;
import com.galrevan.ite.mine.activity.LoginActivity;

import java.util.Timer;

import app.account.LoginSession;
import app.connect.LogBuilder;
import app.network.UserRepository;
import app.timer.VerifyTimerManager;

public class GetCodeCallback implements UserRepository.ResultCallback {

    /**
     * 被操作对象
     */
    public final LoginActivity activity;

    public GetCodeCallback(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onResult(Object result) {
        // The result must be a String; anything else throws ClassCastException here.
        String success = (String) result;
        activity.runOnUiThread(new CodeSentToast(this));
        Log.e("DTQ", "获取验证码" + " success = " + success);
        activity.bgGetcheck.setEnabled(true);
        activity.progrssbarGetchecknum.setVisibility(View.GONE);
        Intent intent = new Intent(activity, CheckNumActivity.class);
        intent.putExtra("secretPhoneNum", activity.secretPhoneNum);
        intent.putExtra("phoneNum", activity.phoneNum);
        // The number is also kept in the static LoginSession.phoneNum, apart from the intent.
        LoginSession.phoneNum = activity.phoneNum;
        intent.putExtra("isWxBandPhone", activity.isWxBindPhone);
        String viewText = null;
        // tempCode is always sent as null.
        intent.putExtra("tempCode", viewText);
        intent.putExtra("isGetCheck", true);
        activity.startActivity(intent);
    }

    @Override
    public void onError(Throwable error) {
        Log.e("DTQ", LogBuilder.create("获取验证码 error = ").append(error.getMessage()).toString());

        Toast.makeText(activity, "验证码获取失败", Toast.LENGTH_SHORT).show();
        // get returns null when no timer is stored under the "login" key, hence the check before
        // cancel.
        Timer timer = VerifyTimerManager.getInstance().timerMap.get("login");
        if (timer != null) {
            timer.cancel();
        }

        activity.updateGetCheckButton(true);
    }

}
