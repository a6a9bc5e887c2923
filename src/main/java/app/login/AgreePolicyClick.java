/*
 * Click handler for the agree button of the privacy dialog: it closes the dialog held in
 * LoginActivity.privacyDialog and records consent as isAgree = true in the "mpreference"
 * preferences.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.galrevan.ite.mine.activity.LoginActivity;

import app.city.AppSession;

public class AgreePolicyClick implements View.OnClickListener {

    public final LoginActivity activity;

    public AgreePolicyClick(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.privacyDialog.dismiss();
        AppSession.getInstance();
        SharedPreferences.Editor editor = activity.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isAgree", true);
        // commit writes synchronously, so the flag is stored before onClick returns.
        editor.commit();
    }

}
