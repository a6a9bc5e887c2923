/*
 * Click handler on LoginActivity that opens WebViewActivity with the extra webStyle set to 1, the
 * same value UserAgreementSpanClick sends.
 */
package app.login;

import android.content.Intent;
import android.view.View;

import com.galrevan.ite.mine.activity.LoginActivity;
import com.galrevan.ite.mine.activity.WebViewActivity;

public class OpenUserAgreementClick implements View.OnClickListener {

    public final LoginActivity activity;

    public OpenUserAgreementClick(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webStyle", 1);
        activity.startActivity(intent);
    }

}
