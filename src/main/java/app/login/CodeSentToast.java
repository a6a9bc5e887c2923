/*
 * Runnable that shows a short "verification code sent" toast on the owning GetCodeCallback's
 * LoginActivity; GetCodeCallback posts it through runOnUiThread so the toast is built on the main
 * thread.
 */
package app.login;

import android.widget.Toast;

public class CodeSentToast implements Runnable {

    public final GetCodeCallback owner;

    public CodeSentToast(GetCodeCallback getCodeCallback) {
        this.owner = getCodeCallback;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity, "验证码已发送", Toast.LENGTH_SHORT).show();
    }
}
