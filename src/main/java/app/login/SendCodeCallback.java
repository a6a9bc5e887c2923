/*
 * Handles the reply to requesting a verification code while on CheckNumActivity. Success only logs
 * the reply and hides the progress bar, because this screen does not navigate. Failure cancels the
 * timer stored under "login" and shows a failure toast.
 */
package app.login;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrevan.ite.mine.activity.CheckNumActivity;

import java.util.Timer;

import app.network.UserRepository;
import app.timer.VerifyTimerManager;

public class SendCodeCallback implements UserRepository.ResultCallback {

    public final CheckNumActivity activity;

    public SendCodeCallback(CheckNumActivity checkNumActivity) {
        this.activity = checkNumActivity;
    }

    @Override
    public void onResult(Object result) {
        // The result must be a String; anything else throws ClassCastException.
        String success = (String) result;
        Log.e("DTQ", "获取验证码" + " success = " + success);
        activity.progrssbarGetchecknum.setVisibility(View.GONE);
    }

    @Override
    public void onError(Throwable error) {
        // get returns null when no timer is stored under "login", hence the check.
        Timer timer = VerifyTimerManager.getInstance().timerMap.get("login");
        if (timer != null) {
            timer.cancel();
        }
        Toast.makeText(activity, "验证码获取失败", Toast.LENGTH_SHORT).show();
    }
}
