/*
 * Handles the disagree tap on the login page. It stores isAgree as false in the "mpreference"
 * preferences, then closes both the welcome screen and the login screen.
 */
package app.login;

import android.content.SharedPreferences;
import android.view.View;

import app.city.AppSession;
import com.galrevan.ite.WelcomeActivity;
import com.galrevan.ite.mine.activity.LoginActivity;

/**
 * 登录页面，点击了不同意的情况
 */
public class LogoutClickListener implements android.view.View.OnClickListener {
    public final LoginActivity activity;
    public LogoutClickListener(LoginActivity owner){
        activity = owner;
    }
    @Override
    public void onClick(View v) {
        SharedPreferences sharedPreferences = AppSession.getInstance().getSharedPreferences(activity,"mpreference");
        // 更新值为false
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAgree", false);
        editor.commit();

        // This uses the static WelcomeActivity.instance, so that activity must have been created
        // before this tap.
        WelcomeActivity.instance.finish();
        activity.finish();
    }
}
