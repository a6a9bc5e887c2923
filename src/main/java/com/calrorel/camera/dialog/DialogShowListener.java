/*
 * Sizes and positions the privacy dialog's window once it is shown. The window gets a transparent
 * background and is centered, full width with 16dp side insets, and only as tall as its content.
 */
package com.calrorel.camera.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;

import com.calrorel.gkdnavi.utils.ScreenUtils;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final PrivacyPolicyDialog dialog;

    public DialogShowListener(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Without a window there is nothing to style, so the dialog keeps its theme defaults.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
            window.gravity = Gravity.CENTER;
            window.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // MATCH_PARENT width plus 16dp decor padding on each side leaves a visible margin
            // around the content.
            dialog.getWindow().getDecorView().setPadding(ScreenUtils.dp2px(dialog.getContext(), 16), 0, ScreenUtils.dp2px(dialog.getContext(), 16), 0);
            // The edited LayoutParams take effect only once written back to the window.
            dialog.getWindow().setAttributes(window);
        }
    }
}
