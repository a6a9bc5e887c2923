/*
 * Completion listener for the verification code input view; it keeps a final reference to the
 * CheckNumActivity it was created for.
 */
package app.login;

import com.galrevan.ite.mine.activity.CheckNumActivity;
import com.galrevan.ite.mine.view.VerificationCodeInput;

public class CodeInputListener implements VerificationCodeInput.OnCompleteListener {

    public final CheckNumActivity activity;

    public CodeInputListener(CheckNumActivity activity) {
        this.activity = activity;
    }

}
