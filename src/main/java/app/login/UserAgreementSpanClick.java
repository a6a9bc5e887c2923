/*
 * Click handler attached through ClickSpan to the 《软件服务协议》 text in the agreement dialog; it opens
 * WebViewActivity with webStyle 1, the same extra OpenUserAgreementClick sends.
 */
package app.login;

import android.content.Intent;
import android.view.View;

import com.galrevan.ite.mine.activity.LoginActivity;
import com.galrevan.ite.mine.activity.WebViewActivity;

public class UserAgreementSpanClick implements View.OnClickListener {

    public final LoginActivity activity;

    public UserAgreementSpanClick(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webStyle", 1);
        activity.startActivity(intent);
    }

}
