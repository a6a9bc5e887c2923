/*
 * Handles the agree tap on the login page's privacy dialog: it dismisses the dialog and records
 * consent as isAgree true in the "mpreference" preferences.
 */
package app.login;

import android.content.SharedPreferences;
import android.view.View;

import app.city.AppSession;
import com.galrevan.ite.mine.activity.LoginActivity;

/**
 * 登录页面，点击了同意的情况
 */
public class AgreeClickListener implements android.view.View.OnClickListener {
    public final LoginActivity activity;
    public AgreeClickListener(LoginActivity owner){
        activity = owner;
    }
    @Override
    public void onClick(View v) {//如果是同意，就把对话框消失
        activity.privacyDialog.dismiss();

        SharedPreferences sharedPreferences = AppSession.getInstance().getSharedPreferences(activity,"mpreference");
        // 更新值为true
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAgree", true);
        // commit() writes synchronously, so the flag is stored before the click returns.
        // LogoutClickListener writes the same key with false.
        editor.commit();
    }
}
