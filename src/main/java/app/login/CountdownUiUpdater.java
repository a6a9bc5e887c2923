/*
 * Turns each countdown tick from VerifyTimerManager into the resend label of CheckNumActivity,
 * posting the work to the UI thread because tv_time is a view. A tick of zero ends the countdown:
 * LoginSession.canResend becomes true and the label reads "重新获取" in white. Any other value blocks
 * resending and shows the remaining seconds in grey.
 */
package app.login;

import android.graphics.Color;

import com.galrevan.ite.mine.activity.CheckNumActivity;

import app.account.LoginSession;
import app.connect.LogBuilder;
import app.timer.VerifyTimerManager;

public class CountdownUiUpdater implements VerifyTimerManager.CountdownCallback {

    public final CheckNumActivity activity;

    public CountdownUiUpdater(CheckNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(final int seconds) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seconds == 0) {
                    LoginSession.canResend = true;
                    activity.tv_time.setTextColor(Color.parseColor("#ffffff"));
                    activity.tv_time.setText("重新获取");
                } else {
                    LoginSession.canResend = false;
                    activity.tv_time.setTextColor(Color.parseColor("#8C909C"));
                    // For seconds = 42 the label reads "重新获取(42s)".
                    activity.tv_time.setText(LogBuilder.create("重新获取(").append(seconds).append("s)").toString());
                }
            }
        });
    }

}
