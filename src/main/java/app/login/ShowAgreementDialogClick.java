/*
 * Click handler on LoginActivity that replaces the current privacy dialog with an AgreementDialog
 * asking for consent to the privacy policy and the service agreement. Both titles are colored with
 * blue_speed_text and made clickable through ClickSpan, which opens the matching page via
 * PrivacyPolicySpanClick or UserAgreementSpanClick. The new dialog cannot be cancelled, so the
 * user must pick either the agree button or the disagree-and-exit button. isAgree is reset to
 * false when it is shown.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galrevan.ite.R;
import com.galrevan.ite.mine.activity.LoginActivity;

import app.city.AppSession;
import app.agreement.AgreementDialog;
import app.agreement.ClickSpan;

public class ShowAgreementDialogClick implements View.OnClickListener {

    public final LoginActivity activity;

    public ShowAgreementDialogClick(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The previous dialog is dismissed before the field is overwritten below; after that, no
        // reference to it is left to close it.
        activity.privacyDialog.dismiss();
        // This title keeps a leading space; the color and click spans both cover the whole text,
        // so a tap anywhere on it opens the policy page.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(" 《隐私保护政策》");
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.blue_speed_text)),
                0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickSpan(new PrivacyPolicySpanClick(activity)),
                0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spannableString2 = new SpannableStringBuilder("《软件服务协议》");
        spannableString2.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.blue_speed_text)),
                0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ClickSpan(new UserAgreementSpanClick(activity)),
                0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The closing sentence gets no spans and stays plain text.
        SpannableStringBuilder spannableString3 = new SpannableStringBuilder("后，我们才能为您提供相关服务。");
        AgreementDialog.AgreementDialogBuilder privacyDialogBuilder
                = new AgreementDialog.AgreementDialogBuilder(activity);
        AgreeClickListener agreeClick = new AgreeClickListener(activity);
        privacyDialogBuilder.positiveText = "同意";
        privacyDialogBuilder.positiveListener = agreeClick;
        LogoutClickListener disagreeClick = new LogoutClickListener(activity);
        privacyDialogBuilder.negativeText = "不同意并退出";
        privacyDialogBuilder.negativeListener = disagreeClick;
        privacyDialogBuilder.message = "根据政策要求，您只有同意";
        // Each entry pairs a piece of text with its styled builder, which carries the color and
        // click spans set above.
        privacyDialogBuilder.links.put("《软件服务协议》",
                spannableString2);
        privacyDialogBuilder.links.put("《隐私保护政策》",
                spannableString);
        privacyDialogBuilder.links.put("后，我们才能为您提供相关服务。",
                spannableString3);
        AgreementDialog privacyDialog = privacyDialogBuilder.build();
        // Handlers that dismiss activity.privacyDialog, such as AgreePolicyClick, now act on this
        // new dialog.
        activity.privacyDialog = privacyDialog;
        // Back presses and outside taps cannot close it, so one of the two buttons must be used.
        activity.privacyDialog.setCancelable(false);
        activity.privacyDialog.show();
        AppSession.getInstance();
        SharedPreferences.Editor editor = activity.getSharedPreferences("mpreference", Context.MODE_PRIVATE).edit();
        // Consent is recorded as withdrawn when the dialog is shown, and the change is committed
        // synchronously.
        editor.putBoolean("isAgree", false);
        editor.commit();
    }

}
