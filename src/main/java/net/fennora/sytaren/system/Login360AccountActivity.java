package net.fennora.sytaren.system;

import android.app.Activity;
import android.os.Bundle;

import net.fennora.sytaren.common.utils.CToast;

/**
 * Page of the 360 account sign-in. The 360 sign-in service can't be had here: the page tells the
 * user and returns "cancelled" to the login page.
 */
public class Login360AccountActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CToast.show("360账号登录不可用");
        // The login page gets cancelled with no data.
        setResult(RESULT_CANCELED);
        finish();
    }
}
