/*
 * Clickable span in the consent text that opens the privacy screen from the dialog's context. It
 * is drawn underlined in orange. The dialog itself stays open behind the new activity.
 */
package com.calrorel.camera.dialog;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calrorel.gkdnavi.PrivacyActivity;
import com.garsavex.resource.R;

public final class PrivacyPolicySpan extends ClickableSpan {
    public final PrivacyPolicyDialog dialog;

    public PrivacyPolicySpan(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog's context is used to start PrivacyActivity, so it must be able to launch
        // activities.
        Intent intent = new Intent(dialog.getContext(), PrivacyActivity.class);
        dialog.getContext().startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Overrides the default link color so this phrase matches the other span's look.
        textPaint.setColor(dialog.getContext().getResources().getColor(R.color.orange_old));
        textPaint.setUnderlineText(true);
    }
}
