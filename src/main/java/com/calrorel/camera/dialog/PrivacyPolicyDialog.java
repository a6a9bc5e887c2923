/*
 * Shows a non-cancelable first-run consent dialog and records the user's choice in shared
 * preferences under "has_agree_protocol". checkPolicyDialog is the entry point. If consent is
 * already stored, it initializes the application and calls agree at once. Otherwise it shows this
 * dialog. The agree button stores true, initializes the application and calls agree. The disagree
 * button stores nothing and calls disagree. The body text embeds two clickable spans that open the
 * user-agreement and privacy screens.
 */
package com.calrorel.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrorel.gkdnavi.utils.SpUtils;
import com.example.ipcamera.application.BsdzApplication;
import com.garsavex.resource.R;

public class PrivacyPolicyDialog extends Dialog {
    /**
     * May be null for the dialog's buttons, which check before calling it.
     */
    public Callback callback;

    /**
     * 是否同意隐私政策
     */
    public static void allowPrivacyPolicy(boolean allow) {
        // Writes the same preference key that isAllowPrivacyPolicy reads and the agree button
        // sets.
        SpUtils.putBoolean(BsdzApplication.getAppContext(), "has_agree_protocol", allow);
    }

    /**
     * 检查隐私政策窗口
     *
     * @param callback 已同意或点了同意后执行的回调
     */
    public static void checkPolicyDialog(Context mContext, Callback callback) {
        // The callback is not null-checked on this path, so callers must pass one.
        if (isAllowPrivacyPolicy()) {
            //初始化应用
            BsdzApplication.getInstance().initApp();
            callback.agree();
        } else {
            new PrivacyPolicyDialog(mContext, callback).show();
        }
    }

    /**
     * 是否同意隐私政策
     */
    public static boolean isAllowPrivacyPolicy() {
        return SpUtils.getBoolean(BsdzApplication.getAppContext(), "has_agree_protocol", false);
    }

    public PrivacyPolicyDialog(Context context, Callback callback) {
        super(context, R.style.BSDZ_CustomDialog);
        this.callback = callback;
        setupViews();
    }

    public final void setupViews() {
        // Back press and outside taps are both disabled, so only the two buttons can close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bsdz_dialog_protocol, null);
        setContentView(view);
        setOnShowListener(new DialogShowListener(this));
        TextView privacyPolicy = view.findViewById(R.id.tv_protocol);
        // Dismiss, persist consent, initialize the app, then notify. Consent is saved before
        // initApp runs, so later checkPolicyDialog calls skip the dialog.
        view.findViewById(R.id.tv_agree).setOnClickListener(v -> {
            dismiss();
            SpUtils.putBoolean(getContext(), "has_agree_protocol", true);
            //初始化应用
            BsdzApplication.getInstance().initApp();
            if (callback != null) {
                callback.agree();
            }
        });
        // No preference is written, so the dialog appears again on the next check.
        view.findViewById(R.id.tv_disagree).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.disagree();
            }
        });
        privacyPolicy.append(getContext().getString(R.string.welcome_use_app));
        privacyPolicy.append("\r\n");
        privacyPolicy.append(getContext().getString(R.string.protocol1));

        privacyPolicy.append("\r\n");

        privacyPolicy.append(getContext().getString(R.string.you_can_read_the_full_version));
        // The link template carries "{0}" and "{1}" placeholders, which are filled with the
        // agreement and policy titles below.
        String protocolLink = getContext().getString(R.string.protocol_link);

        String protocolAgreement = getContext().getString(R.string.user_agreement);
        protocolLink = protocolLink.replace("{0}", protocolAgreement);
        String protocolPolicy = getContext().getString(R.string.software_protocol);
        protocolLink = protocolLink.replace("{1}", protocolPolicy);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(protocolLink);
        // Each span range is found by locating the first occurrence of its title in the filled
        // template. The range runs from there for the title's length.
        int userAgreementEsIndex = protocolLink.indexOf(protocolAgreement);

        spannableStringBuilder.setSpan(new UserAgreementSpan(this), userAgreementEsIndex, userAgreementEsIndex + protocolAgreement.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyPolicyEsIndex = protocolLink.indexOf(protocolPolicy);

        spannableStringBuilder.setSpan(new PrivacyPolicySpan(this), privacyPolicyEsIndex, privacyPolicyEsIndex + protocolPolicy.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The spans stay attached because a SpannableStringBuilder is appended rather than a plain
        // String.
        privacyPolicy.append(spannableStringBuilder);
        privacyPolicy.append(getContext().getString(R.string.learn_our_protect));

        privacyPolicy.append("\r\n");
        privacyPolicy.append(getContext().getString(R.string.protocol3));
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void agree();

        void disagree();
    }
}
