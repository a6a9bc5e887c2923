/*
 * Clickable span in the consent text that opens the user-agreement screen, drawn underlined in
 * orange. It mirrors PrivacyPolicySpan except for the activity it launches.
 */
package com.calrorel.camera.dialog;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calrorel.gkdnavi.UserAgreementActivity;
import com.garsavex.resource.R;

public final class UserAgreementSpan extends ClickableSpan {
    public final PrivacyPolicyDialog dialog;

    public UserAgreementSpan(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The activity is started from the dialog's context without dismissing the dialog, so the
        // user returns to it.
        Intent intent = new Intent(dialog.getContext(), UserAgreementActivity.class);
        dialog.getContext().startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Uses the same color and underline as the privacy span so both links look alike.
        textPaint.setColor(dialog.getContext().getResources().getColor(R.color.orange_old));
        textPaint.setUnderlineText(true);
    }
}
