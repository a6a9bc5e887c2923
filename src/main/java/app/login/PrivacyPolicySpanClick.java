/*
 * Click handler attached through ClickSpan to the 《隐私保护政策》 text in the agreement dialog; it opens
 * WebViewActivity with webStyle 2, the same extra OpenPrivacyPolicyClick sends.
 */
package app.login;

import android.content.Intent;
import android.view.View;

import com.galrevan.ite.mine.activity.LoginActivity;
import com.galrevan.ite.mine.activity.WebViewActivity;

public class PrivacyPolicySpanClick implements View.OnClickListener {

    public final LoginActivity activity;

    public PrivacyPolicySpanClick(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webStyle", 2);
        activity.startActivity(intent);
    }

}
